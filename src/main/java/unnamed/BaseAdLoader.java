/*
 * Shared layer for source loaders that use the TTAdNative client. It builds the request slot from
 * the code id, the user, the media extra, container-sized images and an optional bid answer, and
 * it keeps what the source returns about the ad. It shows native ads by inflating a
 * BottomButtonAdView into the container from adConfig. Subclasses set nativeAdData and
 * bidResponse; doShow reports a failure through reportShowError and the listener when either the
 * ad or the container is missing.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.telmeno.core.adcore.ad.data.PositionConfigBean;
import com.telmeno.core.adcore.ad.loader.AdLoader;
import com.telmeno.core.adcore.core.bean.ErrorInfo;
import com.telmeno.core.base.common.account.UserInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Base of the source loaders (CSJ, GDT): the source's ad request, the bid answer to load with, the
 * ad's extra info and raw JSON, and the native show in the caller's container.
 */
public abstract class BaseAdLoader extends AdLoader {

    /** The bid answer (ad markup) to load with, or empty to load without a bid. */
    public String bidResponse;
    /** Whether slots are built with render control. */
    public boolean supportRenderControl;
    /** The ad shown by the SDK's own view, set by loaders of native ads. */
    public NativeAdData<?> nativeAdData;
    /**
     * Null until handleMediaExtraInfo runs; afterwards it holds the very map the source passed in.
     */
    public Map<String, Object> mediaExtraInfo;
    /**
     * Built on first use and reused for every later request.
     */
    private TTAdNative adNative;
    /**
     * Set only by a successful doShow, so close before a show does nothing.
     */
    private BaseInteractionView interactionView;

    public BaseAdLoader(Context context, AdRequestInfo adRequestInfo, PositionConfigBean.PositionConfigItem positionConfigItem,
                        AdEventListener listener, AdConfig adConfig, String sceneAdId) {
        super(context, adRequestInfo, positionConfigItem, listener, adConfig, sceneAdId);
    }

    /** The loaded ad's data as its source keeps it. */
    public abstract JSONObject getRawJson();

    /** Shows the loaded native ad in the caller's container through the SDK's view. */
    public void doShow() {
        // A missing ad or a missing container ends the show with code -1 and a message naming what
        // is missing; the ad is checked first.
        ViewGroup container = adConfig == null ? null : adConfig.getContainer();
        if (nativeAdData == null || container == null) {
            String message = nativeAdData == null ? "没有原生广告" : "没有展示容器";
            reportShowError(message);
            adListener.onAdShowFailedWithError(new ErrorInfo(-1, message));
            return;
        }
        // The view adds itself to the container; bindAd fills it in and starts its countdown.
        interactionView = new BottomButtonAdView(container.getContext(), container);
        interactionView.bindAd(nativeAdData);
    }

    @Override
    public void doShow(Activity activity) {
        // The activity is not used; the container from adConfig decides where the ad appears.
        doShow();
    }

    @Override
    public void close() {
        // Closes as not skipped, so the listener hears onAdClosed; the view ignores any repeated
        // close.
        if (interactionView != null) {
            interactionView.close(false);
        }
    }

    /** Keeps the ad's extra info from the source; a CSJ ad's request id goes to the statistics. */
    public void handleMediaExtraInfo(Map<String, Object> extraInfo) {
        mediaExtraInfo = extraInfo;
        // Only a source whose type is "CSJ" has its request_id copied; a missing key stores null.
        if (extraInfo != null && "CSJ".equals(adRequestInfo.getSourceType())) {
            Object requestId = extraInfo.get("request_id");
            statisticsAdBean.setCsjRequestId(requestId == null ? null : requestId.toString());
        }
    }

    public TTAdNative getAdNative() {
        if (adNative == null) {
            adNative = TTAdSdk.getAdManager().createAdNative(context);
        }
        return adNative;
    }

    /** The slot of a reward video request. */
    public AdSlot getAdSlot() {
        // Requests one ad with deep links allowed, and sets the user and the media extra that the
        // source hands back with the reward. Container sizing and the bid are applied after these
        // fixed settings.
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(positionId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setUserID(getUserId())
                .setMediaExtra(getMediaExtra())
                .setOrientation(1);
        applyAdSlotConfig(builder);
        // A null or empty bid answer builds a plain request without withBid.
        if (!TextUtils.isEmpty(bidResponse)) {
            builder.withBid(bidResponse);
        }
        return builder.build();
    }

    /** Sizes the slot's images to the caller's container once it has a size. */
    public void applyAdSlotConfig(AdSlot.Builder builder) {
        ViewGroup container = adConfig == null ? null : adConfig.getContainer();
        // A container not yet laid out has a width or height of 0, and the image size is then left
        // unset.
        if (container != null && container.getWidth() > 0 && container.getHeight() > 0) {
            builder.setImageAcceptedSize(container.getWidth(), container.getHeight());
        }
    }

    /** The user the reward is verified for: the app's user id, or empty before one is known. */
    public String getUserId() {
        UserInfoBean user = AppEnv.getUserInfo();
        // A null user and a user with a null id both give an empty string.
        return user == null || user.getUserId() == null ? "" : user.getUserId();
    }

    /** What the source hands back with the reward: the position and the path it was asked from. */
    public String getMediaExtra() {
        try {
            // putOpt skips a null adPath, so the JSON then carries only positionId, for example
            // {"positionId":"p1"}.
            return new JSONObject().put("positionId", sceneAdId).putOpt("adPath", statisticsAdBean.getAdPath()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity getActivity() {
        // Null when the loader was created with a context that is not an activity.
        return context instanceof Activity ? (Activity) context : null;
    }
}
