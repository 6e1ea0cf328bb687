/*
 * Tracks one ad position's prepare, get and show events in one shared TrackInfo and uploads them
 * through TrackUploader as M_prepare, M_get and M_show reports. A session id is created on prepare
 * and rotated by refreshSessionId. Two atomic flags record whether the current session is fresh
 * and whether an M_get was sent for it, so a show that arrives without a matching get first sends
 * a fill-in M_get. Show results pass through reportShowOutcome, which holds back the first timeout
 * failure per load item until reportDelayedShow is called. Each M_show carries fill and requesting
 * tier levels found by walking the StratifyGroup chain.
 */
package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;

import com.telmeno.core.adcore.ad.data.PositionConfigBean;
import com.telmeno.core.adcore.ad.loader.AdLoader;
import com.telmeno.core.adcore.core.AdWorker;
import com.telmeno.core.adcore.core.bean.ErrorInfo;
import com.telmeno.core.base.utils.SceneUtil;
import com.telmeno.core.base.utils.log.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class AdMTrackReporter {

    public final String posId;
    public final TrackInfo trackInfo;
    /**
     * True right after refreshSessionId issues a session id, and set back to false once an M_show
     * is reported directly. False tells the next M_get or show to rotate the session first.
     */
    public final AtomicBoolean sessionConsumed;
    /**
     * Set once an M_get is uploaded for the current session and cleared together with
     * sessionConsumed after a direct M_show. ensureShowSession reads it to add a missing M_get.
     */
    public final AtomicBoolean getCalled;
    /**
     * Uptime of the first show request since the last resetFirstShowTime. It stays null until
     * recordFirstShow runs with tracking enabled.
     */
    public Long firstShowTime;

    public AdMTrackReporter(String posId) {
        this.posId = posId;
        trackInfo = new TrackInfo();
        trackInfo.setAdPosId(posId);
        sessionConsumed = new AtomicBoolean(false);
        getCalled = new AtomicBoolean(false);
    }

    public long getFirstShowTime(String sessionId) {
        // With no recorded show this falls back to the current uptime, so elapsed time measured
        // from it comes out near zero instead of failing on null.
        long time = firstShowTime != null ? firstShowTime: SystemClock.uptimeMillis();
        LogUtils.logd("M_track", "返回广告位[" +posId + "], SessionId[" + sessionId + "]获取首次调用展示的时间：" + time);
        return time;
    }

    public TrackInfo getTrackInfo() {
        return trackInfo;
    }

    public final String extractAdId(AdConfig adConfig) {
        String adId = null;
        if(adConfig != null) {
            adId = adConfig.getAdId();
        }
        return adId;
    }

    /**
     * Turns MTrack on only when settings exist and tracking is supported. With preSource 1 (the
     * trackMGet path) and no session id yet, it also runs autoPrepare. The manual path passes 0,
     * so it only sets the flag.
     */
    public final void onPrepare(int preSource, String adid) {
        TrackSettings trackSettings = AppEnv.getTrackSettings();
        if(trackSettings != null && AppEnv.isTrackSupported()) {
            trackSettings.setMTrackEnabled(true);
            if(preSource == 1 && TextUtils.isEmpty(trackInfo.getSessionId())) {
                autoPrepare(adid);
            }
        }
    }

    public void setPreTakeTime(long preTakeTime) {
        trackInfo.setPreTakeTime(preTakeTime);
    }

    public void reportDelayedShow(StratifyGroup strategyGroup) {
        LogUtils.logd("M_track", "超时失败延迟上报的情况，开始上报MShow");
        // Sends the M_show that reportShowOutcome held back for a timed-out load item, using
        // whatever outcome trackInfo holds at this moment.
        reportMShow(strategyGroup);
    }

    /**
     * positionConfigBean must be non-null, because its getters are called without a check.
     */
    public void bindPositionConfig(PositionConfigBean positionConfigBean, String sessionId) {
        trackInfo.setAdPosId(this.posId);
        trackInfo.setAdPosName(positionConfigBean.getAdPosName());
        trackInfo.setAdPositionType(positionConfigBean.getAdPositionType());
        trackInfo.setAdPositionTypeName(positionConfigBean.getAdPositionTypeName());
        trackInfo.setVAdPosId(positionConfigBean.getVAdPosId());
        trackInfo.setVAdPosName(positionConfigBean.getVadPosName());
        trackInfo.setStgId(positionConfigBean.getStgId());
        trackInfo.setStgName(positionConfigBean.getStgName());
        trackInfo.setCrowdId(positionConfigBean.getCrowdId());
        trackInfo.setConfigSessionId(sessionId);
        PositionConfigBean.PositionConfigItem positionConfigItem = null;
        int priority = 0;
        // Priority comes from the last entry of the ad config list. With a null or empty list it
        // stays 0.
        if (positionConfigBean.getAdConfig() != null && positionConfigBean.getAdConfig().size() > 0) {
            positionConfigItem = positionConfigBean.getAdConfig().get(positionConfigBean.getAdConfig().size() - 1);
        }
        if (positionConfigItem != null) {
            priority = positionConfigItem.getPriorityS();
        }
        trackInfo.setPriorityS(priority);
    }

    public void trackMGet(AdLoader adLoader, AdConfig adConfig) {
        onPrepare(1, extractAdId(adConfig));
        // The session id stays null when settings are missing or tracking is unsupported, because
        // onPrepare then skips autoPrepare. In that case nothing is uploaded and getCalled is not
        // set.
        if(trackInfo.getSessionId() == null) {
            LogUtils.logd("M_track", "MGet功能未启用，不需要上报M_get");
            LogUtils.logd("M_track", "手动调用M_get，设置MTrack功能为开");
            return;
        }
        getCalled.set(true);
        long uptimeMillis = SystemClock.uptimeMillis();
        trackInfo.setMGetTime(uptimeMillis);
        // The first M_get time is kept once per prepare cycle. autoPrepare clears it, so the next
        // cycle records it again.
        if(trackInfo.getFirstMGetTime() == null) {
            trackInfo.setFirstMGetTime(uptimeMillis);
        }
        LogUtils.logd("M_track", "本次调用MGet的preTake耗时：" + (trackInfo.getMGetTime() - trackInfo.getPrepareTime()) + "，真实按第一次调用的preTake：" + trackInfo.getActualPreTake());
        if(adLoader != null) {
            trackInfo.setHasAd(true);
            trackInfo.setAdEcpm(adLoader.getStatisticsAdBean().getAdEcpm());
            trackInfo.setAdEcpmReveal(adLoader.getStatisticsAdBean().getAdEcpmReveal());
        } else {
            trackInfo.setHasAd(false);
        }

        // Like the first M_get time, firstPreTake is frozen at its first value until autoPrepare
        // resets it to null.
        if(trackInfo.getFirstPreTake() == null) {
            trackInfo.setFirstPreTake(trackInfo.getPreTake());
        }

        // A false flag means the previous session already had its M_show reported. The swap lets
        // only one caller rotate it, and refreshSessionId leaves the flag true.
        if(sessionConsumed.compareAndSet(false, true)) {
            LogUtils.logd("M_track", "上一次sessionId，已有展示，刷新sessionId");
            refreshSessionId();
        }
        LogUtils.logd("M_track", "上报M_get");
        TrackUploader.uploadMGet(trackInfo);
    }


    public final void ensureShowSession(AdWorker adWorker) {
        boolean sessionConsumed = this.sessionConsumed.get();
        boolean getCalled = this.getCalled.get();
        // There are three cases. A fresh session that already has an M_get needs nothing. A fresh
        // session without an M_get gets a fill-in M_get. A session whose show was already reported
        // is rotated first. After rotation the flag is true, so trackMGet's compareAndSet does not
        // rotate a second time.
        if( !(sessionConsumed && getCalled)) {
            if(!sessionConsumed) {
                LogUtils.logd("M_track", "触发M_show时，当前sessionId，已被使用过，补充一个M_get，并刷新sessionId");
                refreshSessionId();
            } else {
                LogUtils.logd("M_track", "触发M_show时，没有配套调用mGet，补一个M_get 事件");
            }
            trackMGetInner(adWorker.getLoader(), adWorker.getAdConfig());
        }
    }

    public void trackShow(AdWorker adWorker, AdLoader adLoader) {
        if (trackInfo.getSessionId() != null && AppEnv.getTrackSettings().isMTrackEnabled()) {
            if(adLoader != null) {
                trackInfo.setAdEcpm(adLoader.getStatisticsAdBean().getAdEcpm());
                trackInfo.setAdEcpmReveal(adLoader.getStatisticsAdBean().getAdEcpmReveal());
            }
            trackInfo.setShowSuccess(true);
            trackInfo.setShowResult(0);
            trackInfo.setShowCode(200);
            trackInfo.setErrorMessage("");
            LogUtils.logd("M_track", "updateOnAdShow");
            reportShowOutcome(adWorker);
        } else {
            LogUtils.logd("M_track", "M_get/M_show 功能未启用，不上报trackMShow");
        }
    }

    public void trackShowFail(AdWorker adWorker, AdLoader adLoader, ErrorInfo errorInfo) {
        // Errors with code 701 send no M_show at all, not even a failure report.
        if (errorInfo != null && errorInfo.getCode() == 701) {
            return ;
        }
        if (trackInfo.getSessionId() != null && AppEnv.getTrackSettings().isMTrackEnabled()) {
            if(adLoader != null) {
                trackInfo.setAdEcpm(adLoader.getStatisticsAdBean().getAdEcpm());
                trackInfo.setAdEcpmReveal(adLoader.getStatisticsAdBean().getAdEcpmReveal());
            }
            trackInfo.setShowSuccess(false);
            // Without errorInfo, the error code and message from earlier updates stay in trackInfo
            // and go out with this report.
            if (errorInfo != null) {
                trackInfo.setErrorCode(errorInfo.getCode());
                trackInfo.setErrorMessage(errorInfo.getMessage());
            }
            LogUtils.logd("M_track", "updateOnAdShowFail");
            reportShowOutcome(adWorker);
        } else {
            LogUtils.logd("M_track", "M_get/M_show 功能未启用，不上报trackMShow fail");
        }
    }

    public void recordFirstShow(AdWorker adWorker, String posId, String sessionId) {
        if (!AppEnv.getTrackSettings().isMTrackEnabled()) {
            return;
        }
        // Runs before the show time is taken, so the current session already has an M_get when the
        // show is recorded.
        ensureShowSession(adWorker);
        // Only the first call since resetFirstShowTime sets the time. Later calls just log, so
        // getFirstShowTime keeps measuring from the earliest show.
        if(firstShowTime == null) {
            long uptimeMillis = SystemClock.uptimeMillis();
            LogUtils.logd("M_track", "记录广告位[" +posId + "], SessionId[" + sessionId + "]首次调用展示的时间：" + uptimeMillis);
            firstShowTime = uptimeMillis;
        } else {
            LogUtils.logd("M_track", "广告位[" +posId + "], SessionId[" + sessionId + "]多次调用展示，当前时间为：" + SystemClock.uptimeMillis() + "，首次调用时间为：" + firstShowTime);
        }
    }

    /**
     * 根据分层组获取填充分层
     */
    public int getFillStgLevel(StratifyGroup adLoaderStratifyGroup) {
        LogUtils.logv("M_track", "getFillStgLevel ");
        // -1 means no group was given, and -2 means a level-0 waterfall had no first child.
        if (adLoaderStratifyGroup == null) {
            LogUtils.logv("M_track", "getFillStgLevel adLoaderStratifyGroup == null");
            return -1;
        }
        StratifyGroup firstWaterfallGroup = getFirstWaterfallGroup(adLoaderStratifyGroup);
        if (firstWaterfallGroup == null) {
            LogUtils.logv("M_track", "getFillStgLevel firstWaterfallGroup == null");
            return -2;
        }
        if(firstWaterfallGroup instanceof CacheGroup) {
            LogUtils.logv("M_track", "直接使用缓存的情况，不算填充");
            return -1;
        }
        int fillLevel = -1;
        StratifyGroup nextGroup = firstWaterfallGroup;
        // Tiers are checked in chain order, and the first tier that timed out or finished loading
        // gives the level. Example: tier 1 failed but has a successor, tier 2 is load-done, so the
        // result is 2. If the chain ends with no match, the result stays -1.
        while (true) {
            LogUtils.logv("M_track", "check adConfigs level : " + nextGroup.getLevel());
            // Timeout is tested before load state, so a timed-out tier counts as the fill level
            // whatever its load result.
            if (nextGroup.isTimeout()) {
                //判断是否超时，超时直接埋超时点
                fillLevel = nextGroup.getLevel();
                LogUtils.logv("M_track", "getFillStgLevel timeout fill level : " + fillLevel);
                break;
            }
            boolean hasNextLayer = nextGroup.getNextGroup() != null;
            boolean hasLoadFail = nextGroup.isLoadFailed();
            // When the last tier failed, the ad came from the cache pool, and it is reported as no
            // fill (-1).
            if(!hasNextLayer && hasLoadFail) {
                LogUtils.logv("M_track", "getFillStgLevel 搜索到最后一层自身加载失败，由缓存池捞到广告，这里算按无填充来埋点");
                fillLevel = -1;
                break;
            }
            if (nextGroup.isLoadDone()) {
                fillLevel = nextGroup.getLevel();
                LogUtils.logv("M_track", "getFillStgLevel isLoadDone level : " + fillLevel);
                break;
            }

            nextGroup = nextGroup.getNextGroup();
            if (nextGroup == null) {
                break;
            }
        }
        return fillLevel;
    }

    public String getSessionId() {
        return trackInfo.getSessionId();
    }

    public final void trackMGetInner(AdLoader adLoader, AdConfig adConfig) {
        LogUtils.logd("M_track", "调用 trackMGetInner");
        trackMGet(adLoader, adConfig);
    }

    public final void reportShowOutcome(AdWorker adWorker) {
        // Result code 500 marks a timeout failure. The first report for that load item is held
        // back by flagging the item, and any later report for the same item goes out directly.
        boolean timeOutFail = trackInfo.getResultCode() == 500;
        boolean shouldDirectReport = true;
        if(timeOutFail) {
            String currentLoadItem = trackInfo.getCurrentLoadId();
            if(!TextUtils.isEmpty(currentLoadItem)) {
                LoadItem loadItem = adWorker.findLoadItem(currentLoadItem);
                if(!loadItem.isShowReportDelayed()) {
                    loadItem.setShowReportDelayed(true);
                    shouldDirectReport = false;
                }
            }
        }
        // The requesting level is written in both branches, so a held-back report still carries
        // the level from this moment.
        trackInfo.setRequestingStgLevel(getRequestingStgLevel(adWorker.getGroup()));
        if(shouldDirectReport) {
            // Clearing both flags marks the session as shown, so the next trackMGet or
            // ensureShowSession rotates the session id.
            getCalled.set(false);
            sessionConsumed.set(false);
            reportMShow(adWorker.getGroup());
        } else {
            LogUtils.logd("M_track", "超时失败的情况，MShow延时上报");
        }
    }

    public void autoPrepare(String adid) {
        //自动触发设置M_prepare
        if (!TextUtils.isEmpty(adid)) {
            trackInfo.setAdId(adid);
        }
        if (!AppEnv.getTrackSettings().isMTrackEnabled()) {
            LogUtils.logd("M_track", "M_get/M_show 功能未启用，不调用M_prepare");
            return;
        }
        trackInfo.setPrepareTime(SystemClock.uptimeMillis());
        // State -1 marks an automatic prepare, while enableTrack sets 1. The two first-time fields
        // are reset so that this cycle's first M_get records them again.
        trackInfo.setTrackState(-1);
        trackInfo.setFirstPreTake(null);
        trackInfo.setFirstMGetTime(null);
        LogUtils.logd("M_track", "自动调用M_prepare");
        refreshSessionId();
        TrackUploader.uploadMPrepare(trackInfo);
    }

    /**
     * 获取第一个分层组
     */
    public final StratifyGroup getFirstWaterfallGroup(StratifyGroup adLoaderStratifyGroup) {
        // Only a level-0 waterfall wrapper is unwrapped to its first child. Any other group is the
        // start of the chain itself.
        if (adLoaderStratifyGroup.getLevel() == 0
                && adLoaderStratifyGroup instanceof WaterfallStratifyGroup) {
            return ((WaterfallStratifyGroup) adLoaderStratifyGroup).getFirstGroup();
        }
        return adLoaderStratifyGroup;
    }

    public void resetFirstShowTime() {
        trackInfo.setPreTakeTime(0);
        firstShowTime = null;
    }

    public void onManualPrepare(String adId) {
        //手动触发设置M_prepare
        onPrepare(0, adId);
        LogUtils.logd("M_track", "手动调用M_prepare，设置MTrack功能为开");
    }

    /**
     * 根据分层组获取请求中分层
     */
    public final int getRequestingStgLevel(StratifyGroup adLoaderStratifyGroup) {
        LogUtils.logv("M_track", "getRequestingStgLevel ");
        if (adLoaderStratifyGroup == null) {
            LogUtils.logv("M_track", "getRequestingStgLevel adLoaderStratifyGroup == null");
            return -1;
        }
        StratifyGroup firstWaterfallGroup = getFirstWaterfallGroup(adLoaderStratifyGroup);
        if (firstWaterfallGroup == null) {
            LogUtils.logv("M_track", "getRequestingStgLevel firstWaterfallGroup == null");
            return -2;
        }
        int loadedStgLevel = -1;
        StratifyGroup nextGroup = firstWaterfallGroup;
        // Failed tiers are skipped, and the first tier still requesting gives the level. Example:
        // tier 1 failed and tier 2 has not ended its request, so the result is 2. If any tier
        // reached load-done first, the result is -1.
        while (true) {
            LogUtils.logv("M_track", "check adConfigs level : " + nextGroup.getLevel());
            boolean isLoadDone = nextGroup.isLoadDone();
            if (isLoadDone) {
                // 已加载完成时没有请求中的分层
                LogUtils.logv("M_track", "getRequestingStgLevel isLoadDone level : " + nextGroup.getLevel());
                break;
            }
            boolean isLoadFail = nextGroup.isLoadFailed();
            if (isLoadFail) {
                nextGroup = nextGroup.getNextGroup();
                if (nextGroup == null) {
                    break;
                }
                continue;
            }
            int loadingStgLevel = -1;
            // A tier that is neither done nor failed but has ended its request is also passed
            // over.
            boolean isLoading = !nextGroup.isRequestEnded();
            if (isLoading) {
                loadingStgLevel = nextGroup.getLevel();
                loadedStgLevel = loadingStgLevel;
                LogUtils.logv("M_track", "getRequestingStgLevel isLoading level : " + loadingStgLevel);
                break;
            }
            nextGroup = nextGroup.getNextGroup();
            if (nextGroup == null) {
                break;
            }

        }
        return loadedStgLevel;
    }

    public void enableTrack() {
        //启用M_track
        trackInfo.setTrackState(1);
    }

    public final void refreshSessionId() {
        trackInfo.setSessionId(SceneUtil.newSessionId());
        LogUtils.logd("M_track", "设置新的SessionId " + trackInfo.getSessionId());
        // Every rotation marks the session fresh. Callers rely on this so the same flow does not
        // rotate twice.
        sessionConsumed.set(true);
    }

    public final void reportMShow(StratifyGroup adLoaderStratifyGroup) {
        // The fill level is computed at upload time, so a held-back report shows the chain as it
        // is when it is finally sent.
        trackInfo.setFillStgLevel(getFillStgLevel(adLoaderStratifyGroup));
        LogUtils.logd("M_track", "上报M_show");
        TrackUploader.uploadMShow(trackInfo);
    }

}
