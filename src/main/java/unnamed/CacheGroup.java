/*
 * Serves an ad from a loader taken out of a cache instead of requesting a new one. create() builds
 * the group and adopts that loader through addCacheAdLoader. Each load result, failure or success,
 * goes through dispatchLoadResult, which sets the loaded flag and posts a listener callback to the
 * UI thread. isReady and fetchLoader read that flag and the current loader, and swap in another
 * cached loader when the current one cannot be used. show() discards a shown or expired loader,
 * searches the cache for a replacement, applies the show limit, and then shows through handOverTo
 * or showPreparedLoader.
 */
package unnamed;

import android.app.Activity;

import com.telmeno.core.adcore.ad.loader.AdLoader;
import com.telmeno.core.adcore.core.AdWorker;
import com.telmeno.core.adcore.core.bean.ErrorInfo;
import com.telmeno.core.base.utils.log.LogUtils;
import com.telmeno.core.base.utils.thread.ThreadUtils;

/**
 * Ad group that serves an ad already held in a cache instead of requesting one. The mode named in
 * logPrefix (shared virtual or pure cache) comes from adWorker.isSharedVirtual() at construction.
 */
public class CacheGroup extends StratifyGroup {
    /**
     * logPrefix is replaced with one that also carries the strategy ID and the mode hint. Every
     * log line in this class starts with it.
     */
    public CacheGroup(AdContext context) {
        super(context);
        String hint = adWorker.isSharedVirtual() ?
                "[共享虚拟位加载模式]" : "[纯缓存加载模式]";
        logPrefix = "广告组[" + groupName + "]，策略ID[" + context.getStrategyId() + "],分层["+ layerName + "]，" + hint + "：";
    }

    /**
     * The passed loader becomes both the current and the initial loader before the group is
     * returned.
     */
    public static CacheGroup create(AdContext context, AdLoader cacheAdLoader) {
        CacheGroup group = new CacheGroup(context);
        group.addCacheAdLoader(cacheAdLoader);
        return group;
    }

    /**
     * adListener is copied to a local once, so the null check and the call use the same reference.
     * dispatchLoadResult posts this to the UI thread.
     */
    private void notifyFilled() {
        LogUtils.logi(logTag, logPrefix + "回调有填充，触发监听", logFlag);
        AdEventListener adEventListener = adListener;
        if (adEventListener != null) {
            adEventListener.onAdLoaded();
        }
    }

    /**
     * This is the failure twin of notifyFilled and is posted the same way. With a null listener it
     * does nothing.
     */
    private void notifyNoAd() {
        AdEventListener adEventListener = adListener;
        if (adEventListener != null) {
            adEventListener.onAdFailed("无广告");
        }
    }

    /**
     * The current loader is treated as a fresh load result, so a cache hit takes the same
     * dispatchLoadResult path as a real load. The outcome depends on that loader's filled flag.
     */
    private void deliverCached() {
        onLoadSuccess(currentLoader);
    }

    @Override
    public void release() {

    }

    @Override
    public AdLoader fetchLoader(boolean fromCache) {
        // Returns null until a load result marks the group loaded. With a current loader it
        // returns getInnerLoader() of that loader, not the loader itself.
        if (loaded) {
            if (currentLoader != null) {
                return currentLoader.getInnerLoader();
            } else if(fromCache){
                // With no current loader and fromCache true, one cached loader is made current and
                // returned. getCacheLoader is given false, the value isReady passes for a loader
                // that is not a high-price cache.
                AdLoader cached = getCacheLoader(false);
                if (cached != null) {
                    LogUtils.logi(logTag, logPrefix + "重新从缓存获取成功，" + cached.getAdId(), logFlag);
                    setCurrentLoader(cached);
                    return getCurrentLoader();
                }
            }
        }
        return null;
    }



    /**
     * A loader is ready when isShareCache, isCache and isHighPriceCache are all false, or else when it is not shown and has not
     * expired. Otherwise one cache loader is swapped in and the check repeats; a null current
     * loader is never ready.
     */
    @Override
    public boolean isReady() {
        AdLoader adLoader = getCurrentLoader();
        if (adLoader != null) {
            if (!adLoader.isShareCache() && !adLoader.isCache() && !adLoader.isHighPriceCache()) {
                // 可以展示，总的show逻辑在 show()
                return true;
            }
            if (!adLoader.isShown() && !AdExpiry.isExpired(adLoader)) {
                // 可以展示，总的show逻辑在 show()
                return true;
            }
        } else {
            return false;
        }
        // 尝试从缓存中获取一次再判定是否能展示
        AdLoader fromCache = getCacheLoader(adLoader.isHighPriceCache());
        if (fromCache != null) {
            LogUtils.logi(logTag, logPrefix + "重新从缓存获取成功，" + fromCache.getAdId(), logFlag);
            traceLog.append("call deleteAdLoader in CacheGroup.isReady(); ");
            // The old loader is deleted before the swap, so the recursive call checks only the new
            // one. The recursion stops at a ready loader or when the cache returns null.
            deleteAdLoader(adLoader);
            setCurrentLoader(fromCache);
            return isReady();
        }
        return false;
    }

    @Override
    public void notifyCacheReady() {
        // A destroyed group ignores the signal. Otherwise currentLoader must be non-null, because
        // its ad ID is logged before delivery is posted to the UI thread.
        if (isDestroyed()) {
            return;
        }
        LogUtils.logi(logTag, logPrefix + "从缓存获取成功，" + currentLoader.getAdId());
        ThreadUtils.runInUIThread(this::deliverCached, false);
    }

    @Override
    public void onLoadFailed(final AdLoader adLoader) {
        LogUtils.logi(logTag, logPrefix + "子位置[" + adLoader.getSceneAdId() + "]，" + adLoader.getAdId() + " 加载失败", logFlag);
        // Failure and success both route to dispatchLoadResult, which decides by adLoader.filled.
        dispatchLoadResult(adLoader);
    }

    @Override
    public void onLoadSuccess(final AdLoader adLoader) {
        // deliverCached passes currentLoader as it is at run time. If that is null, the call is
        // ignored here.
        if (adLoader == null) return;
        LogUtils.logi(logTag, logPrefix + "子位置[" + adLoader.getSceneAdId() + "]，" + adLoader.getAdId() + " 加载成功", logFlag);
        dispatchLoadResult(adLoader);
    }

    @Override
    public void show(Activity activity, int viewType) {
        LogUtils.logi(logTag, logPrefix + "调用show", logFlag);
        // Until a load result sets loaded, every call ends in the -500 failure at the bottom.
        if (loaded) {
            final AdLoader adLoader = getCurrentLoader();
            // With no current loader, shared virtual mode with a listener reports error 506; every
            // other case reports 509.
            if (adLoader == null) {
                if (getAdWorker() != null && getAdWorker().isSharedVirtual()) {
                    if (adListener != null) {
                        notifyShowFailed(new ErrorInfo(506, "该虚拟位广告正在加载中"));
                        return;
                    }
                }
                LogUtils.logi(logTag, logPrefix + "加载失败，回调", logFlag);
                notifyShowFailed(new ErrorInfo(509, "没有广告填充"));
                return;
            }
            adLoader.setGroup(this);
            LogUtils.logi(logTag, logPrefix + "加载成功，调用AdLoader.show", logFlag);
            boolean isShown = adLoader.isShown();
            boolean isExpired = AdExpiry.isExpired(adLoader);
            // The already-shown message wins: a loader that is both shown and expired reports the
            // shown text, and only an unshown expired one reports expiry.
            if (isShown || isExpired){
                String errorMsg = "该广告位已经展示过了";
                if(!isShown) {
                    errorMsg = "该广告位已经过期了";
                }
                LogUtils.logi(logTag, logPrefix + errorMsg + "，" + adLoader.getAdId(), logFlag);
                deleteAdLoader(adLoader);
                // The replacement is polled for the same high-price kind. If the poll hands back
                // the loader just deleted, it counts as nothing found, so the recursive show
                // cannot retry the same loader.
                AdLoader fromCache = pollCacheLoader(adLoader.isHighPriceCache(), true);
                if (fromCache == adLoader) {
                    fromCache = null;
                }
                if (fromCache != null) {
                    LogUtils.logi(logTag, logPrefix + "重新从缓存获取成功，" + fromCache.getAdId(), logFlag);
                    traceLog.append("call deleteAdLoader in CacheGroup.show(); 1 ");
                    removeAdLoader(adLoader, false);
                    setCurrentLoader(fromCache);
                    // show starts over with the new loader. It ends once a loader is neither shown
                    // nor expired, or the cache has nothing left.
                    show(activity, viewType);
                } else {
                    LogUtils.logi(logTag, logPrefix + "获取不到缓存的AdLoader返回展示失败", logFlag);
                    // Both failure paths pass a "code-message" reason to the loader before
                    // notifying the listener. Shared virtual mode with a listener uses 506 instead
                    // of 503.
                    if (getAdWorker() != null && getAdWorker().isSharedVirtual()) {
                        if (adListener != null) {
                            String reason = "506" + "-" + "该虚拟位广告正在加载中";
                            adLoader.reportShowError(reason);
                            notifyShowFailed(new ErrorInfo(506, "该虚拟位广告正在加载中"));
                            return;
                        }
                    }
                    // reportShowError receives "code-message", e.g. "503-" followed by errorMsg.
                    String reason = "503" + "-" + errorMsg;
                    adLoader.reportShowError(reason);
                    ErrorInfo errorInfo = new ErrorInfo(503, errorMsg);
                    notifyShowFailed(errorInfo);
                }
                return;
            }
            LogUtils.logd(logTag, logPrefix + "展示本次[纯缓存]的广告，尝试从缓存池拿更高ecpm的广告 " + adLoader.getAdId());
            // frequencyControlled is computed once and passed to whichever cache search runs
            // below.
            boolean frequencyControlled = DisplayLimitUtils.isFrequencyControlled(adLoader);
            AdLoader newShowAd;
            // Outside shared virtual mode, findBetterCacheLoader returns a single candidate. In
            // shared mode, findSharedCacheLoaders returns a pair, and only the first element can
            // replace the current loader.
            if (!sharedVirtualMode){
                AdLoader cacheAdLoader = findBetterCacheLoader(adLoader,frequencyControlled);
                if (cacheAdLoader != null) {
                    traceLog.append("call deleteAdLoader in CacheGroup.show(); 2 ");
                    deleteAdLoader(adLoader);
                    setCurrentLoader(cacheAdLoader);
                    // The load record for the replaced loader is written only when isShareCache() is false.
                    if(!adLoader.isShareCache()){
                        recordLoad(loadRecord,adLoader);
                        getAdWorker().putLoadItem(loadRecord);
                    }
                    newShowAd = cacheAdLoader;
                    LogUtils.logd(logTag, logPrefix + "检测到缓存池的广告，ecpm: " + cacheAdLoader.getEcpm() + " 比当前广告ecpm: " +
                            adLoader.getEcpm() + " 高，优先展示缓存的广告");
                }else{
                    // With no cached replacement and a show limit on the current loader, the group
                    // gives up. loaded becomes false, so later show() calls take the -500 path
                    // until another load result arrives.
                    if (DisplayLimitUtils.isShowLimited(adLoader)){
                        LogUtils.logw(logTag, logPrefix + "纯缓存触发展示限制行为，又没找到可用的缓存，回调为失败 ");
                        // As the log says, releaseUse() lowers the reference count by one before giving
                        // up.
                        if(adLoader.isShareCache()){
                            LogUtils.logd(logTag, logPrefix + "修正引用计数，减一");
                            adLoader.releaseUse();
                        }
                        //触发展示限制后，不转为实时请求，直接返回失败
                        TrackUploader.uploadShowLimit(adLoader.getStatisticsAdBean(),1);
                        loaded = false;
                        if(adListener != null){
                            String errorMsg = "纯缓存触发展示限制行为，又没找到可用的缓存，回调为失败 ";
                            notifyShowFailed(new ErrorInfo(-500, errorMsg));
                        }
                        return;
                    }
                    newShowAd = adLoader;
                    LogUtils.logd(logTag, logPrefix + "继续展示本次实时请求的广告，缓存池没有更高ecpm的广告");
                }
            }else{
                // loaders must hold at least two entries. Index 0 is the replacement candidate,
                // and index 1 is used only by SharedLoaderBinder.bind.
                AdLoader[] loaders = findSharedCacheLoaders(adLoader,frequencyControlled);
                AdLoader loader = loaders[0];
                AdLoader vLoader  = loaders[1];
                if (loader != null) {
                    // Shared mode calls releaseUse() on the replaced loader before deleting it.
                    if (adLoader.isShareCache()){
                        adLoader.releaseUse();
                    }
                    traceLog.append("call deleteAdLoader in CacheGroup.show(); 3 ");
                    deleteAdLoader(adLoader);
                    setCurrentLoader(loader);
                    if(!adLoader.isShareCache()){
                        recordLoad(loadRecord,adLoader);
                        getAdWorker().putLoadItem(loadRecord);
                    }
                    // Unlike the non-shared branch, a show-limit upload is still sent here even
                    // though a replacement was found.
                    if(DisplayLimitUtils.isShowLimited(adLoader)){
                        TrackUploader.uploadShowLimit(adLoader.getStatisticsAdBean(),1);
                    }
                    newShowAd = loader;
                    LogUtils.logd(logTag, logPrefix + "检测到缓存池的广告，ecpm: " + loader.getEcpm() + " 比当前广告ecpm: " +
                            adLoader.getEcpm() + " 高，优先展示缓存的广告");
                }else {
                    // This is the same give-up path as the non-shared branch: the reference count
                    // is corrected for shared-cache loaders, the limit is uploaded, loaded is
                    // cleared and -500 is reported.
                    if (DisplayLimitUtils.isShowLimited(adLoader)){
                        LogUtils.logw(logTag, logPrefix + "纯缓存触发展示限制行为，又没找到可用的缓存，回调为失败 ");
                        if(adLoader.isShareCache()){
                            LogUtils.logd(logTag, logPrefix + "修正引用计数，减一");
                            adLoader.releaseUse();
                        }
                        //触发展示限制后，不转为实时请求，直接返回失败
                        TrackUploader.uploadShowLimit(adLoader.getStatisticsAdBean(),1);
                        loaded = false;
                        if (adListener != null) {
                            String errorMsg = "纯缓存触发展示限制行为，又没找到可用的缓存，回调为失败 ";
                            notifyShowFailed(new ErrorInfo(-500, errorMsg));
                        }
                        return;
                    }
                    newShowAd = adLoader;
                    LogUtils.logd(logTag, logPrefix + "继续展示本次实时请求的广告，缓存池没有更高ecpm的广告");
                }
                AdWorker worker = adWorker;
                // Binds only under the same isBoundTo condition that selects the handOverTo path below.
                if(worker != null && ! worker.isBoundTo(null,newShowAd)){
                    SharedLoaderBinder.bind(newShowAd,adLoader,vLoader);
                }

            }
            // Read once so the null check and the isBoundTo call see the same worker.
            AdWorker worker = adWorker;
            // With a worker whose isBoundTo is false, the ad is shown through the loader handOverTo gives. A
            // null worker or a true isBoundTo goes to showPreparedLoader.
            if (worker != null && !worker.isBoundTo(null, newShowAd)) {
                // The loader returned by handOverTo, not newShowAd, is bound to this group and
                // shown. It receives this group's show context, position, params and listener.
                AdLoader showAdLoader = newShowAd.handOverTo(showContext,getAdWorker(), showPosition,showParams,adListener);
                showAdLoader.setGroup(this);
                showAdLoader.showAd(activity, viewType);
            }else{
                showPreparedLoader(newShowAd);
            }
        } else {
            LogUtils.logi(logTag, logPrefix + "加载失败", logFlag);
            notifyShowFailed(new ErrorInfo(-500, "加载失败"));
        }
    }

    /**
     * If the loader's getGroup() is already a CacheGroup, it is adopted as is. Otherwise it is removed
     * with deleteAdLoader and bound to this group with setGroup(this).
     */
    public final void addCacheAdLoader(AdLoader cacheAdLoader) {
        // Both fields are set before the early return, so they hold even for a loader that already
        // belongs to a CacheGroup.
        currentLoader = cacheAdLoader;
        initialLoader = cacheAdLoader;
        if (cacheAdLoader.getGroup() != null && cacheAdLoader.getGroup() instanceof CacheGroup){
            return;
        }
        traceLog.append("call deleteAdLoader in CacheGroup.addCacheAdLoader(); ");
        deleteAdLoader(cacheAdLoader);
        // Both fields are set again after deleteAdLoader, so they point at the adopted loader
        // whatever that call changed.
        currentLoader = cacheAdLoader;
        initialLoader = cacheAdLoader;
        cacheAdLoader.setGroup(this);
    }

    /**
     * The decision rests on adLoader.filled, not on which callback arrived. loaded is updated at
     * once on the calling thread, while the listener call is posted to the UI thread. A destroyed
     * group ignores the result and leaves loaded as it was.
     */
    public final void dispatchLoadResult(AdLoader adLoader) {
        if (isDestroyed()) {
            return;
        }
        if (adLoader.filled) {
            loaded = true;
            AdLoader aLoader = getCurrentLoader();
            // adInfo stays empty when there is no current loader and is used only in the log.
            String adInfo = "";
            if (aLoader != null) {
                adInfo = "广告[" + aLoader.getSource() + ", " + aLoader.getAdId() + ", " + aLoader.getEcpm() + "]";
            }
            LogUtils.logi(logTag, logPrefix + "子位置[" + adLoader.getSceneAdId() + "]，" + adLoader.getAdId() + " 回调加载成功，id是： " + adLoader.getAdId(), logFlag);
            LogUtils.logi(logTag, logPrefix + "回调有填充, " + adInfo, logFlag);
            ThreadUtils.runInUIThread(this::notifyFilled);
        } else {
            loaded = false;
            ThreadUtils.runInUIThread(this::notifyNoAd);
        }
    }
}
