/*
 * Adapts the SDK's UnifiedInterstitialAD to BaseAdLoader. loadAd needs an Activity; it builds a
 * listener that forwards SDK callbacks to adListener and the base failure reporting, creates the
 * ad, applies the video option and starts the load. doShow, the bidding notifications, close and
 * destroy later act on the same gdtAd field. These guard against it being null, except getRawJson,
 * which expects a created ad.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.telmeno.core.adcore.ad.data.PositionConfigBean;
import com.telmeno.core.base.utils.log.LogUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import org.json.JSONObject;

/**
 * 腾讯优量汇 插屏封装类
 */
public class GdtInterstitialLoader extends BaseAdLoader {

    /**
     * Stays null until loadAd gets past the Activity check, so the null guards below also cover a
     * load that failed early.
     */
    public UnifiedInterstitialAD gdtAd; // 封装优量汇 插屏广告对象

    public GdtInterstitialLoader(Context context, AdRequestInfo adRequestInfo, PositionConfigBean.PositionConfigItem positionConfigItem, AdEventListener adEventListener, AdConfig adConfig, String sceneAdId) {
        super(context, adRequestInfo, positionConfigItem, adEventListener, adConfig, sceneAdId);
    }

    @Override
    public void loadAd() {
        // 以下参数为Android Context，获取Application Context不支持插屏的显示，所以此处不推荐直接传入Application Context
        if (getActivity() == null) {
            // The failure is recorded through both handleLoadFailure and reportLoadFailure before
            // returning, and the toast appears only in debug builds. No SDK object is created, so
            // gdtAd stays null.
            LogUtils.logi(logTag, "GDT 插屏 不支持使用非Activity类型的context！");
            handleLoadFailure();
            reportLoadFailure("GDT 插屏 不支持使用非Activity类型的context！");
            if (AppEnv.getTrackSettings().isDebug()) {
                Toast.makeText(context, "广告位 " + positionId + " GDT 插屏 不支持使用非Activity类型的context！", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        UnifiedInterstitialADListener gdtAdListener = new UnifiedInterstitialADListener() {

            /**
             * 广告加载成功后，可以在此回调拿到广告素材信息
             */
            @Override
            public void onADReceive() {
                LogUtils.logi(logTag, "GDTLoader onADReceive");
                // The callback reads the gdtAd field rather than a local, relying on the
                // assignment below having finished before loadAD can trigger it.
                updateEcpm(gdtAd.getECPM(), gdtAd.getECPMLevel());
                // 透传 getExtraInfo 获取渠道返回的扩展字段
                handleMediaExtraInfo(gdtAd.getExtraInfo());
                // adLoaded is set before onAdLoaded so a listener that queries the loader already
                // sees it as loaded.
                adLoaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onRenderSuccess() {

            }

            /**
             * 广告渲染失败
             */
            @Override
            public void onRenderFail() {

            }

            /**
             * 广告曝光
             */
            @Override
            public void onADExposure() {
                LogUtils.logi(logTag, "GDTLoader onADExposure");
                if (adListener != null) {
                    adListener.onAdShowed();
                }
            }

            /**
             * 广告点击回调
             */
            @Override
            public void onADClicked() {
                LogUtils.logi(logTag, "GDTLoader onADClicked");
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onVideoCached() {
            }

            /**
             * 插屏广告关闭后回调
             */
            @Override
            public void onADClosed() {
                LogUtils.logi(null, "GDTLoader onADClosed");
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            /**
             * 请求广告失败提示
             */
            @Override
            public void onNoAD(AdError error) {
                // The bid result is reported before the failure handling, and the failure text is
                // the error code and message joined by a hyphen.
                LogUtils.logi(logTag, "GDTLoader onNoAD: " + error.getErrorMsg());
                reportBidResult("", 0, 3);
                handleLoadFailure();
                reportLoadFailure(error.getErrorCode() + "-" + error.getErrorMsg());
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADOpened() {

            }
        };

        Activity activity = getActivity();
        // An empty bidResponse uses the plain constructor; otherwise the token is passed so the load
        // is tied to that bid.
        if (TextUtils.isEmpty(bidResponse)) {
            gdtAd = new UnifiedInterstitialAD(activity, positionId, gdtAdListener);
        } else {
            gdtAd = new UnifiedInterstitialAD(activity, positionId, gdtAdListener, null, bidResponse);
        }
        // Video options are applied before load and again before show, because doShow may run later
        // with a new setting.
        applyVideoOption();
        gdtAd.loadAD();
    }

    /**
     * 回传媒体竞价失败
     */
    @Override
    public void sendBiddingLoss(String advertiser, int ecpm) {
        if (gdtAd != null) {
            // Nothing is logged or sent when no ad was created, so a loss on a failed load is
            // dropped.
            LogUtils.logd(logTag, "平台：" + getAdRequestInfo().getSourceType() + "，代码位：" + positionId + " 回传媒体竞价失败，输给第三方ADN：" + advertiser + "，输给的ecpm：" + ecpm);
            gdtAd.sendLossNotification(ecpm, 1, advertiser);
        }
    }

    /**
     * 回传媒体竞价成功
     */
    @Override
    public void sendBiddingWin() {
        if (gdtAd != null){
            // Sends the base class's winPrice; skipped when no ad exists.
            gdtAd.sendWinNotification(winPrice);
        }
    }

    @Override
    public void doShow(Activity activity) {
        if (gdtAd != null) {
            // Re-applied right before show so a videoMuteMode changed after loading still takes
            // effect.
            applyVideoOption();
            gdtAd.show(activity);
        }
    }

    @Override
    public void close() {
        if (gdtAd != null) {
            gdtAd.close();
        }
    }

    @Override
    public boolean isBiddingSupported() {
        return true;
    }

    /**
     * 设置视频配置
     */
    public final void applyVideoOption() {
        // Mode 0 leaves the SDK defaults untouched. Mode 1 mutes both autoplay and the detail
        // page. Any other non-zero value, such as 2, builds an option with both unmuted.
        if (gdtAd != null && videoMuteMode != 0) {
            // 区分静音播放和非静音播放
            // 0：默认为非静音播放
            boolean isMuted = videoMuteMode == 1;
            // 控制自动播放和进入详情页/落地页时是否静音
            final VideoOption videoOption = new VideoOption.Builder().setAutoPlayMuted(isMuted).setDetailPageMuted(isMuted).build();
            gdtAd.setVideoOption(videoOption);
        }
    }

    /**
     * 获取广告的原始数据
     */
    @Override
    public JSONObject getRawJson() {
        //a
        Object a = ReflectUtils.getFieldValue(gdtAd, gdtAd.getClass().getSuperclass().getSuperclass(), "a");
        //c
        Object ac = ReflectUtils.getFieldValue(a, a.getClass(), "c");
        //c
        Object acc = ReflectUtils.getFieldValue(ac, ac.getClass(), "c");
        //d
        Object accd = ReflectUtils.getFieldValue(acc, acc.getClass(), "d");
        //d
        Object accdd = ReflectUtils.getFieldValue(accd, accd.getClass(), "d");
        //y
        Object accddy = ReflectUtils.getFieldValue(accdd, accdd.getClass(), "y");
        //M
        Object rawJson = ReflectUtils.getFieldValue(accddy, accddy.getClass().getSuperclass(), "M");
        // Reads a chain of seven fields by reflection, starting from the class two levels above
        // gdtAd's class. Each step calls getClass on the previous result, so gdtAd and every link
        // must be non-null. The last value must be a JSONObject for this cast to succeed.
        return (JSONObject) rawJson;
    }

    @Override
    public void destroy() {
        // The base cleanup runs first, then the SDK object is released if one was created.
        super.destroy();
        if (gdtAd != null) {
            gdtAd.destroy();
        }
    }
}
