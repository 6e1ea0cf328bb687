/*
 * Loads one feed ad through the ad SDK's native loader and wraps it for the ad core. loadAd()
 * sends the slot from buildAdSlot(). On a non-empty result it keeps the first ad in feedAd, builds
 * CsjNativeAdData around it, passes its media extra info on, and reports success to adListener.
 * getBiddingToken() builds the same kind of slot, and destroy() releases feedAd.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.telmeno.core.adcore.ad.data.PositionConfigBean;
import com.telmeno.core.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

public class CsjFeedLoader extends BaseAdLoader {
    public TTFeedAd feedAd;
    public CsjFeedLoader(Context context, AdRequestInfo adUnitInfo, PositionConfigBean.PositionConfigItem positionConfigItem,
                         AdEventListener adLoaderListener, AdConfig adConfig, String sceneAdId) {
        super(context, adUnitInfo, positionConfigItem, adLoaderListener, adConfig, sceneAdId);
        supportRenderControl = true;
    }

    @Override
    public void loadAd() {
        getAdNative().loadFeedAd(buildAdSlot(), new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                LogUtils.logi(logTag,
                        "CSJLoader onError sceneAdId:" + sceneAdId + ",position:" + positionId + ",code: " + errorCode +", message: " + errorMsg);
                // Errors take two paths: handleLoadFailure, and reportLoadFailure with a
                // "code-message" string. For example, code 20001 with message x gives "20001-x".
                handleLoadFailure();
                reportLoadFailure(errorCode+"-"+errorMsg);

            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                LogUtils.logi(logTag,
                        "CSJLoader onFeedAdLoad sceneAdId:" + sceneAdId + ",position:" + positionId );
                // Only the first ad is kept, matching setAdCount(1). A null or empty list goes to
                // handleLoadFailure but, unlike onError, sends no reportLoadFailure.
                if (null != list && !list.isEmpty()) {
                    feedAd = list.get(0);
                    nativeAdData = new CsjNativeAdData(feedAd,adListener,CsjFeedLoader.this);
                    handleMediaExtraInfo(list.get(0).getMediaExtraInfo());
                    if (null != adListener) {
                        adListener.onAdLoaded();
                    }
                } else {
                    handleLoadFailure();
                }
            }
        });
    }

    @Override
    public String getBiddingToken() {
        // A fresh slot is built for each call, so the token reflects positionId and bidResponse as
        // they are at that moment.
        return TTAdSdk.getAdManager().getBiddingToken(buildAdSlot(), false, 5);
    }

    @Override
    public void destroy() {
        super.destroy();
        // feedAd is nulled after destroy, so a second destroy() does not release it again.
        if (null != feedAd) {
            feedAd.destroy();
            feedAd = null;
        }
    }

    @Override
    public JSONObject getRawJson() {
        try {
            // get bn Object from the superclass of the feed ad
            Field field = feedAd.getClass().getSuperclass().getDeclaredField("bn");
            field.setAccessible(true);
            Object bn = field.get(feedAd);
            // return bn.iz()
            Method method = bn.getClass().getDeclaredMethod("iz");
            return (JSONObject) method.invoke(bn);
        } catch (Throwable t) {
            // Any reflective failure, such as a missing field or method, is rethrown unchanged and
            // unwrapped, as an unchecked throw.
            throw sneakyThrow(t);
        }
    }


    @Override
    public void show(Activity activity) {
        doShow();
    }

    /**
     * Image size 640 by 320, one ad and orientation 1 are fixed. applyAdSlotConfig can change the
     * builder before the render-control and bid options are added.
     */
    public final AdSlot buildAdSlot() {
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(positionId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(640, 320)
                .setUserID(getUserId())
                .setMediaExtra(getMediaExtra())
                .setOrientation(1);
        applyAdSlotConfig(builder);
        if (supportRenderControl) {
            builder.supportRenderControl();
        }
        // withBid is added only when bidResponse is non-empty.
        if (!TextUtils.isEmpty(bidResponse)) {
            builder.withBid(bidResponse);
        }
        return builder.build();
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast to T a no-op at run time, so the original throwable escapes
        // unchanged. The RuntimeException return type only lets callers write throw
        // sneakyThrow(t).
        throw (T) thrown;
    }

}
