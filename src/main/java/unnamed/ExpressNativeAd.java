/*
 * Loads and shows one interaction-style express ad through the ad SDK. loadAd builds an AdSlot,
 * takes the first ad returned, attaches download and interaction listeners, and renders it. Only a
 * successful render reports the ad as loaded, while load errors, empty results and render failures
 * all go to handleLoadFailure. show reattaches the listeners and displays the stored ad in an
 * activity, and destroy or close release it. adStyle, read from the position config, sets the
 * requested view height.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.telmeno.core.adcore.ad.data.PositionConfigBean;
import com.telmeno.core.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

@Deprecated
public class ExpressNativeAd extends BaseAdLoader {

    /**
     * Set from the first loaded ad. destroy clears this field, while close destroys the ad but
     * keeps the reference.
     */
    public TTNativeExpressAd expressAd;
    /**
     * Kept so that show can attach the same listener again before displaying the ad.
     */
    public TTNativeExpressAd.AdInteractionListener interactionListener;
    /**
     * Style code from the position config; adjustSize maps it to a view height.
     */
    public int adStyle;

    public ExpressNativeAd(Context context, AdRequestInfo adRequestInfo, PositionConfigBean.PositionConfigItem positionConfigItem, AdEventListener adEventListener, AdConfig adConfig, String sceneAdId) {
        super(context, adRequestInfo, positionConfigItem, adEventListener, adConfig, sceneAdId);
        adStyle = positionConfigItem.getAdStyle();
    }

    @Override
    public void loadAd() {
        AdSlot adSlot = buildAdSlot();
        getAdNative().loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.loge(logTag, "CSJLoader onError i : " + code + ", s: " + message);
                // The reported reason joins code and message; for example, code 20001 with message
                // "no fill" gives "20001-no fill".
                reportLoadFailure(code + "-" + message);
                handleLoadFailure();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.size() == 0) {
                    handleLoadFailure();
                    return;
                }
                // Only the first ad in the list is used.
                expressAd = list.get(0);
                handleMediaExtraInfo(expressAd.getMediaExtraInfo());
                expressAd.setDownloadListener(new DownloadListener(ExpressNativeAd.this));
                interactionListener = new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        LogUtils.logi(logTag, "CSJLoader onAdClicked");
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdDismiss() {
                        LogUtils.logi(logTag, "CSJLoader onAdDismiss");
                        if (adListener != null) {
                            adListener.onAdClosed();
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        LogUtils.logi(logTag, "CSJLoader onAdShow");
                        if (adListener != null) {
                            adListener.onAdShowed();
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        LogUtils.loge(logTag, "CSJLoader onError 模板draw 渲染出错 ： " + msg);
                        handleLoadFailure();
                    }

                    // Load success is signalled here, after rendering, rather than when the ad
                    // list arrives.
                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        if (adListener != null) {
                            adListener.onAdLoaded();
                        }
                    }
                };
                expressAd.setExpressInteractionListener(interactionListener);
                expressAd.render();

            }
        });
    }

    @Override
    public String getBiddingToken() {
        // Builds the slot the same way loadAd does before asking the SDK for a bidding token.
        return TTAdSdk.getAdManager().getBiddingToken(buildAdSlot(), true, 2);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
    }

    @Override
    public void close() {
        // Unlike destroy, this leaves expressAd set and skips the superclass cleanup.
        if (expressAd != null) {
            expressAd.destroy();
        }
    }

    @Override
    public JSONObject getRawJson() {
        try {
            // Uses reflection to read the SDK ad's field cu and call its no-argument method iz,
            // returning the JSONObject result. Any failure, including a null expressAd, is
            // rethrown unchecked.
            Field cuField = expressAd.getClass().getDeclaredField("cu");
            cuField.setAccessible(true);
            Object cu = cuField.get(expressAd);
            Method iz = cu.getClass().getDeclaredMethod("iz");
            return (JSONObject) iz.invoke(cu);

        } catch (Throwable tr) {
            throw rethrow(tr);
        }
    }

    /**
     * Width 350 and height from adjustSize. The bid response is added only when non-empty, and
     * applyAdSlotConfig runs after the defaults.
     */
    public final AdSlot buildAdSlot() {
        // Example: with adStyle 53 this requests a 350 x 525 express view, and the image size is
        // always 640 x 320.
        final AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(positionId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(350, adjustSize(350))
                .setImageAcceptedSize(640, 320);
        if (!TextUtils.isEmpty(bidResponse)) {
            builder.withBid(bidResponse);
        }

        applyAdSlotConfig(builder);
        return builder.build();
    }

    @Override
    public void show(Activity activity) {
        // Listeners are set again before showing; nothing happens unless an ad is loaded and an
        // activity is given.
        if (expressAd != null && activity != null) {
            expressAd.setDownloadListener(new DownloadListener(ExpressNativeAd.this));
            expressAd.setExpressInteractionListener(interactionListener);
            expressAd.showInteractionExpressAd(activity);
        }
    }

    /**
     * Integer division runs before multiplication. For width 350, style 52 gives 350, style 53
     * gives 175*3 = 525, style 54 gives 116*2 = 232, and any other style gives 0.
     */
    public final int adjustSize(int width) {
        if (adStyle == 52) {
            return width;
        } else if (adStyle == 53) {
            return width / 2 * 3;
        } else if (adStyle == 54) {
            return width / 3 * 2;
        }
        return 0;
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates unchanged. T
        // is inferred as RuntimeException at the call site, which lets callers write throw
        // rethrow(tr) without a throws clause.
        throw (T) thrown;
    }
}
