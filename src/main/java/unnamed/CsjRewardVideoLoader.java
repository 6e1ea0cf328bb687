/*
 * Loads and shows a rewarded video through TTAdNative, turning the SDK's load and playback
 * callbacks into calls on adListener, stats reports and show monitoring. loadAd requests the ad;
 * on success it stores the ad, builds one interaction listener, attaches it and signals
 * onAdLoaded. doShow later reattaches that same listener, starts monitoring under monitorKey and
 * starts playback. monitorKey links startMonitor in doShow to stopMonitor in onAdShow or
 * onVideoError. rewardVideoAd and rewardInteractionListener stay null until a load succeeds, so
 * doShow does nothing before then.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.telmeno.core.adcore.ad.data.PositionConfigBean;
import com.telmeno.core.adcore.ad.loader.manager.AdActionControl;
import com.telmeno.core.adcore.core.bean.ErrorInfo;
import com.telmeno.core.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import lombok.Lombok;

import org.json.JSONObject;

/**
 * 穿山甲激励视频广告
 */
public class CsjRewardVideoLoader extends BaseAdLoader {

    public TTRewardVideoAd rewardVideoAd;
    public TTRewardVideoAd.RewardAdInteractionListener rewardInteractionListener;
    public String monitorKey;
    public ArrayList<String> stubActivityNames;

    public CsjRewardVideoLoader(Context context, AdRequestInfo requestInfo, PositionConfigBean.PositionConfigItem positionConfig, AdEventListener listener, AdConfig adConfig, String sceneAdId) {
        super(context, requestInfo, positionConfig, listener, adConfig, sceneAdId);
        // The key is plain concatenation: position type 5 and hash 123 give "CSJ5123"; the same
        // string goes to startMonitor and stopMonitor so the two calls match.
        monitorKey = "CSJ"+positionConfig.getAdPositionType()+hashCode();
        stubActivityNames = new ArrayList<>();
        // The list holds one package prefix and is handed to startMonitor in doShow.
        stubActivityNames.add("com.bytedance.sdk.openadsdk.stub.activity.");
    }

    @Override
    public void loadAd() {
        // The slot comes from getAdSlot(), the same one getBiddingToken uses; results arrive later
        // on this listener.
        getAdNative().loadRewardVideoAd(getAdSlot(), new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                LogUtils.loge(logTag, CsjRewardVideoLoader.this.toString() + " CSJLoader onError,sceneAdId:"
                        + sceneAdId + ",position:" + positionId + ",code: " + code + ", message: " + message);
                // Local failure handling runs first, then the report joins code and message with a
                // dash: code 7 and message "m" give "7-m".
                handleLoadFailure();
                reportLoadFailure(code + "-" + message);
            }

            // Both cache callbacks are empty; the loaded signal comes only from
            // onRewardVideoAdLoad.
            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                LogUtils.logi(logTag, CsjRewardVideoLoader.this.toString() + " CSJLoader onRewardVideoAdLoad,sceneAdId:"
                        + sceneAdId + ",position:" + positionId);
                // The ad is stored before anything else because the listener below, doShow and
                // getRawJson all read this field.
                rewardVideoAd = ad;
                handleMediaExtraInfo(rewardVideoAd.getMediaExtraInfo());
                rewardVideoAd.setDownloadListener(new DownloadListener(CsjRewardVideoLoader.this));
                // The listener is built once per successful load and kept in a field so doShow can
                // attach it again.
                rewardInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        LogUtils.logi(logTag, "CSJLoader onAdShow,sceneAdId:"+sceneAdId+",position:"+positionId);
                        // The boolean from stopMonitor is recorded as whether the show came with a
                        // view.
                        boolean result=AdActionControl.getInstance().stopMonitor(monitorKey);
                        statisticsAdBean.setIsShowWithView(result);
                        // The request id is saved under "CSJ", and the returned flag is stored as
                        // the same-resource mark.
                        boolean sameSourceFlag = AdActionControl.getInstance().saveResuourceId("CSJ", statisticsAdBean.getCsjRequestId());
                        statisticsAdBean.setIsSameResource(sameSourceFlag);
                        if (adListener != null) {
                            adListener.onAdShowed();
                        }
                        // With no adConfig an empty source id is reported.
                        AdStatsReporter.getInstance(application).onVideoShow(adConfig != null ? adConfig.getSourceId() : "");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogUtils.logi(logTag, "CSJLoader onAdVideoBarClick");
                        if (adListener != null) {
                            statisticsAdBean.setIsCilckSame(AdActionControl.getInstance().isClickSame());
                            adListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdClose() {
                        LogUtils.logi(logTag, CsjRewardVideoLoader.this.toString() + " CSJLoader onAdClose");
                        if(adListener != null){
                            // Every close with a listener present calls onStimulateSuccess before
                            // onAdClosed.
                            adListener.onStimulateSuccess();
                            statisticsAdBean.setIsCilckSame(AdActionControl.getInstance().isClickSame());
                            adListener.onAdClosed();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtils.logi(logTag, CsjRewardVideoLoader.this.toString() + " CSJLoader onVideoComplete");
                        if (adListener != null) {
                            adListener.onVideoFinish();
                        }
                        AdStatsReporter.getInstance(application).onVideoStop();
                    }

                    @Override
                    public void onVideoError() {
                        // The monitor is stopped here as in onAdShow, since playback has ended
                        // with an error.
                        AdActionControl.getInstance().stopMonitor(monitorKey);
                        LogUtils.logi(logTag, CsjRewardVideoLoader.this.toString() + " CSJLoader onVideoError sceneAdId:" + sceneAdId + ",position:"+positionId);
                        AdStatsReporter.getInstance(application).onVideoStop();
                        // realExpireTime is 1 when the current time is past the ad's expiration
                        // timestamp, 0 when not, and -1 with no ad; only 1 appends the expiry note
                        // to the report.
                        int realExpireTime = rewardVideoAd != null ?
                                (System.currentTimeMillis() > rewardVideoAd.getExpirationTimestamp() ? 1 : 0) : -1;
                        reportShowError("500-穿山甲激励视频：onVideoError" + (realExpireTime == 1 ? " 广告过期" : ""));
                        // The listener is told through reportError with code -500.
                        reportError(-500, "穿山甲激励视频：onVideoError");
                    }

                    @Override
                    @Deprecated
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        LogUtils.logi(logTag, "CSJLoader onRewardVerify");
                        if (adListener != null) {
                            // adListener is the loader's own ErrorAdListener, which passes a
                            // failed verification on only to an outer ErrorAdListener.
                            if (rewardVerify) {
                                adListener.onRewardFinish();
                            } else {
                                ((ErrorAdListener) adListener).onRewardVerifyFailed(new ErrorInfo(errorCode, errorMsg));
                            }
                        }
                    }

                    // Empty; reward results reach the listener through onRewardVerify.
                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {

                    }

                    @Override
                    public void onSkippedVideo() {
                        if(adListener!=null){
                            adListener.onSkippedVideo();
                        }
                    }
                };
                // Attached now and again in doShow.
                rewardVideoAd.setRewardAdInteractionListener(rewardInteractionListener);
                if(adListener!=null){
                    // onAdLoaded fires only after the ad is stored and its listener attached, so a
                    // show triggered from it finds both fields set.
                    adListener.onAdLoaded();
                }
            }

        });
    }



    @Override
    public String getBiddingToken() {
        // The token is requested for the same slot that loadAd uses.
        return TTAdSdk.getAdManager().getBiddingToken(getAdSlot(), true, 7);
    }

    @Override
    public boolean isRewardVideoAd() {
        return true;
    }

    /**
     * Reads the private field "ge" from the loaded ad by reflection and invokes that object's
     * no-argument method "iz", returning the result as a JSONObject. Each checked reflection
     * exception is rethrown through Lombok.sneakyThrow, so callers get it without a throws clause.
     * A load must have succeeded first, since rewardVideoAd is dereferenced directly.
     */
    @Override
    public JSONObject getRawJson() {
        try {
            Field field = null;
            try {
                field = rewardVideoAd.getClass().getDeclaredField("ge");
                field.setAccessible(true);
                Object obj = field.get(rewardVideoAd);
                Method method = obj.getClass().getDeclaredMethod("iz");
                return (JSONObject) method.invoke(obj);
            } catch (NoSuchFieldException e) {
                throw Lombok.sneakyThrow(e);
            }
        } catch (NoSuchMethodException e) {
            throw Lombok.sneakyThrow(e);
        } catch (IllegalAccessException e) {
            throw Lombok.sneakyThrow(e);
        } catch (InvocationTargetException e) {
            throw Lombok.sneakyThrow(e);
        }
    }

    @Override
    public void doShow(Activity activity) {
        // With no loaded ad or no activity the call returns silently.
        if (rewardVideoAd != null && activity != null) {
            // The listener is reattached, then monitoring starts before playback so the onAdShow
            // stopMonitor call has a running monitor to end.
            rewardVideoAd.setRewardAdInteractionListener(rewardInteractionListener);
            AdActionControl.getInstance().startMonitor(monitorKey,stubActivityNames);
            rewardVideoAd.showRewardVideoAd(activity);
        }
    }


    /**
     * An ErrorAdListener receives the code and message; any other listener gets only
     * onAdShowFailed; with no listener nothing happens.
     */
    public final void reportError(int errorCode,String message){
        if(adListener!=null){
            if(adListener instanceof ErrorAdListener){
                ((ErrorAdListener)adListener).onAdShowFailedWithError(new ErrorInfo(errorCode,message));
            }else{
                adListener.onAdShowFailed();
            }
        }
    }

}
