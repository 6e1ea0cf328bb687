/*
 * Picks which cached ad loader, if any, should replace the current loader mAdLoader for an ad
 * source. Both selection methods query up to four cache pools (high price, share, normal, backup),
 * each gated by its own switch or by the position config. They then compare the winner against the
 * current loader by eCPM and, on a tie, by loaderPriority. findBestCachedAd reduces single pool
 * results pairwise with higherEcpmLoader, while findBestCachedAds ranks whole pool arrays in a
 * TreeSet of CachedLoaderItem wrappers and also reports a runner-up. Unless acquire is true, an
 * accepted loader is marked used before it is returned.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.telmeno.core.adcore.ad.data.PositionConfigBean;
import com.telmeno.core.adcore.ad.loader.AdLoader;
import com.telmeno.core.adcore.ad.loader.cache.AdCachePool;
import com.telmeno.core.adcore.ad.loader.config.AdLoaderConfig;
import com.telmeno.core.adcore.core.AdWorker;
import com.telmeno.core.base.utils.log.LogUtils;

import java.util.Collection;
import java.util.TreeSet;

public class AdCacheSelector {

    /**
     * Ranks a loader for tie-breaking on equal eCPM: null is -1, a loader that is not cached is
     * 10, a cached one with no pool flag is 9, then high price is 8, share is 7 and fromCache is
     * 6. Flags are tested in that order, so a loader that is both high price and share ranks 8.
     */
    public static int loaderPriority(@Nullable AdLoader loader) {
        if (loader == null) {
            return -1;
        }
        boolean highPriceCache = loader.isHighPriceCache();
        boolean shareCache = loader.isShareCache();
        boolean fromCache = loader.isFromCache();
        boolean isCache = loader.isCache();
        // Cached, but tagged by none of the three pool flags.
        boolean isPopCache = isCache && !highPriceCache && !shareCache && !fromCache;
        int level;
        if (!loader.isCache()) {
            level = 10;
        } else if (isPopCache) {
            level = 9;
        } else if (highPriceCache) {
            level = 8;
        } else if (shareCache) {
            level = 7;
        } else if (fromCache) {
            level = 6;
        } else {
            level = 0;
        }
        return level;
    }

    /**
     * Returns whichever argument has the larger getEcpm, and loader1 wins a tie. A null argument
     * loses, and if both are null the result is null. Example: eCPMs 4.0 and 4.0 return loader1,
     * while 3.0 and 4.0 return loader2.
     */
    public static AdLoader higherEcpmLoader(AdLoader loader1, AdLoader loader2) {
        if (loader2 != null) {
            if (loader1 != null && loader1.getEcpm() >= loader2.getEcpm()) {
                return loader1;
            }
            return loader2;
        } else {
            return loader1;
        }
    }

    /**
     * Same search as findBestCachedAd with acquire false, so any non-null loader returned has been
     * marked used.
     */
    public static AdLoader findCachedAd(String adSource, AdWorker adWorker, AdLoader mAdLoader, boolean fill) {
        return findBestCachedAd(adSource, adWorker, mAdLoader, fill, false);
    }

    /**
     * Returns the best pooled loader to use instead of mAdLoader. It returns null when no pool
     * yields one, when the best one is mAdLoader itself, or when it loses to mAdLoader on eCPM or
     * priority. The same mAdLoader and fill are passed to every pool query.
     */
    public static AdLoader findBestCachedAd(String adSource, AdWorker adWorker, AdLoader mAdLoader, boolean fill, boolean acquire) {
        AdLoader highPriceCacheAd = null;
        AdLoader backupLoader = null;
        AdLoader shareLoader = null;
        AdLoader cacheAd = null;

        // With no current loader the baseline is -1, so any cached loader with a non-negative eCPM
        // passes the comparisons below.
        double currentLoaderEcpm = mAdLoader != null ? mAdLoader.getEcpm() : -1;

        // bean may be null; the normal pool is then skipped, and the two switches receive the null
        // bean as well.
        PositionConfigBean bean = AdConfigManager.getPositionConfig(adSource);
        String adPosId = adWorker.getAdPositionId();
        String highPricePosId = adWorker.getHighPricePositionId();
        String shareAdPosId = adWorker.getSharePositionId();
        String backupPosId = adWorker.getBackupPositionId();
        String logTag = adWorker.getLogTag();

        // 从高价缓存池获取缓存广告
        if (HighPriceCacheSwitch.getInstance().isSupported(adSource, bean)) {
            LogUtils.logd(logTag, "支持从高价广告池获取广告");
            highPriceCacheAd = AdCachePool.highPricePool().getHighPriceCache(highPricePosId, mAdLoader, fill, true);
            if (highPriceCacheAd != null) {
                LogUtils.logd(logTag, "高价广告池中查询广告 " + highPriceCacheAd.getAdId());
                LogUtils.logd(logTag, "高价广告池中查询广告ECPM " + highPriceCacheAd.getEcpm());
            } else {
                LogUtils.logd(logTag, "高价广告池无缓存广告");
            }
        } else {
            LogUtils.logd(logTag, "不支持从高价广告池查询广告");
        }

        // 从共享广告池查询是否存在可用广告
        if (AdLoaderConfig.isSharePoolEnabled()) {
            LogUtils.logd(logTag, "支持从共享广告池中查询广告");
            shareLoader = AdCachePool.sharePool().getShareCache(shareAdPosId, adSource, adWorker.getAdType(), mAdLoader, fill, true);
            if (shareLoader != null) {
                LogUtils.logd(logTag, "共享广告池中查询广告 " + shareLoader.getAdId());
                LogUtils.logd(logTag, "共享广告池中查询广告ECPM " + shareLoader.getEcpm());
            } else {
                LogUtils.logd(logTag, "共享广告池无缓存广告");
            }
        } else {
            LogUtils.logd(logTag, "不支持从共享广告池查询广告");
        }

        // 如果配置允许，从普通广告池查询是否存在可用广告
        if (bean != null && bean.isEnableCache()) {
            LogUtils.logd(logTag, "支持从普通广告池配置支持缓存");
            cacheAd = AdCachePool.normalPool().getNormalCache(adPosId, mAdLoader, fill, true);
            if (cacheAd != null) {
                LogUtils.logd(logTag, "普通广告池中查询广告 " + cacheAd.getAdId());
                LogUtils.logd(logTag, "普通广告池中查询广告ECPM " + cacheAd.getEcpm());
            } else {
                LogUtils.logd(logTag, "普通广告池无缓存广告");
            }
        } else {
            LogUtils.logd(logTag, "广告池配置不支持缓存，不从普通缓存池获取广告");
        }

        // 从兜底广告池查询是否存在可用广告
        if (BackupPoolSwitch.getInstance().isSupported(adSource, bean)) {
            LogUtils.logd(logTag, "支持从兜底广告池查询广告");
            backupLoader = AdCachePool.backupPool().getBackupCache(backupPosId, mAdLoader, fill);
            if (backupLoader != null) {
                LogUtils.logd(logTag, "兜底广告池中查询广告 " + backupLoader.getAdId());
                LogUtils.logd(logTag, "兜底广告池中查询广告ECPM " + backupLoader.getEcpm());
            } else {
                LogUtils.logd(logTag, "兜底广告池无缓存广告");
            }
        } else {
            LogUtils.logd(logTag, "不支持从兜底广告池查询广告");
        }

        // The nesting decides who wins on equal eCPM: cacheAd beats highPriceCacheAd, which beats
        // backupLoader, which beats shareLoader. Example: normal 5.0, high price 5.0 and share 6.0
        // picks the share loader; with share at 5.0 instead, the normal one wins.
        AdLoader bestLoader = higherEcpmLoader(cacheAd,
                higherEcpmLoader(highPriceCacheAd,
                        higherEcpmLoader(backupLoader, shareLoader)));


        if (bestLoader != null) {
            // Identity check: when the pools return the loader already in use, nothing is
            // replaced.
            if (bestLoader == mAdLoader) {
                LogUtils.logd(logTag, "最终加载的缓存广告位就是当前广告自己，不需要再做处理");
                return null;
            }
            double cacheEcpm = bestLoader.getEcpm();
            LogUtils.logd(logTag, "胜出的缓存广告位 " + bestLoader.getSource() + " - " + bestLoader.getAdId() + ", ecpm: " + cacheEcpm);
            // When filling and the current loader is display limited, the eCPM and priority checks
            // are skipped, so even a cheaper cached loader is accepted.
            if (fill && mAdLoader != null && DisplayLimitUtils.isDisplayLimited(mAdLoader)) {
                LogUtils.logd(logTag, "考虑到相对高价的缓存都处于展示时间限制中，最终使用低价的缓存广告位ecpm: " + cacheEcpm);
            } else {
                if (cacheEcpm < currentLoaderEcpm) {
                    LogUtils.logd(logTag, "最终加载的缓存广告位ecpm: " + cacheEcpm + " 小于当前使用的广告ecpm: " + currentLoaderEcpm + ",不使用缓存");
                    return null;
                }

                // On equal eCPM the decision falls to loaderPriority, and the current loader keeps
                // its place unless the cached one ranks strictly higher. Example: a current loader
                // that is not cached (10) against a plain cached loader (9) returns null; a
                // current fromCache loader (6) against a high price loader (8) takes the cache.
                if (cacheEcpm == currentLoaderEcpm) {
                    int cacheP = loaderPriority(bestLoader);
                    int currentP = loaderPriority(mAdLoader);
                    if (currentP >= cacheP) {
                        LogUtils.logd(logTag, "Ecpm相同：" + cacheEcpm + "，缓存池广告位[" + bestLoader.getAdId() + "]优先级低于当前使用的广告["
                                + mAdLoader.getAdId() + "], 不使用缓存");
                        return null;
                    }
                }
            }

            // With acquire true the caller gets the loader without it being marked used.
            if (!acquire) {
                bestLoader.markUsed();
            }
            return bestLoader;
        } else {
            return null;
        }
    }

    /**
     * Wraps each non-null loader in a new CachedLoaderItem and adds it to items. A null array or
     * null elements add nothing. A single AdLoader argument arrives as a one-element array, so
     * passing a null loader adds nothing. In a TreeSet, an item that compares equal to one already
     * present is not added.
     */
    public static void addNonNullWrapped(Collection<CachedLoaderItem> items, AdLoader... loaders){
        if (loaders != null) {
            for (AdLoader loader: loaders) {
                if (loader != null) {
                    items.add(new CachedLoaderItem(loader));
                }
            }
        }
    }

    /**
     * Returns a two-slot array: slot 0 holds the cached loader to switch to, or null, and slot 1
     * holds a runner-up for the caller. The pools return arrays rather than single loaders, and
     * all of their entries are ranked together.
     */
    public static AdLoader[] findBestCachedAds(String adSource, AdWorker adWorker, AdLoader mAdLoader, boolean fill, boolean acquire) {
        AdLoader bestLoader = null;
        AdLoader nextLoader = null;

        double currentLoaderEcpm = mAdLoader != null ? mAdLoader.getEcpm() : -1;

        PositionConfigBean bean = AdConfigManager.getPositionConfig(adSource);
        String adPosId = adWorker.getAdPositionId();
        String highPricePosId = adWorker.getHighPricePositionId();
        String shareAdPosId = adWorker.getSharePositionId();
        String backupPosId = adWorker.getBackupPositionId();
        String logTag = adWorker.getLogTag();

        AdLoader[] result = new AdLoader[2];
        AdLoader[] highPriceLoaders = null;

        // 从高价缓存池获取缓存广告
        if (HighPriceCacheSwitch.getInstance().isSupported(adSource, bean)) {
            LogUtils.logd(logTag, "支持从高价广告池获取广告");
            highPriceLoaders = AdCachePool.highPricePool().getHighPriceCaches(highPricePosId, mAdLoader, fill);
            // Only the first entry of each pool's array is logged; bestLoader is reassigned after
            // each pool and recomputed from the sorted set below.
            bestLoader = highPriceLoaders != null ? highPriceLoaders[0] : null;
            if (bestLoader != null) {
                LogUtils.logd(logTag, "高价广告池中查询广告 " + bestLoader.getAdId());
                LogUtils.logd(logTag, "高价广告池中查询广告ECPM " + bestLoader.getEcpm());
            } else {
                LogUtils.logd(logTag, "高价广告池无缓存广告");
            }
        } else {
            LogUtils.logd(logTag, "不支持从高价广告池查询广告");
        }

        AdLoader[] shareLoaders = null;
        
        // 从共享广告池查询是否存在可用广告
        if (AdLoaderConfig.isSharePoolEnabled()) {
            LogUtils.logd(logTag, "支持从共享广告池中查询广告");
            shareLoaders = AdCachePool.sharePool().getShareCaches(shareAdPosId, adSource, adWorker.getAdType(), mAdLoader, fill);
            bestLoader = shareLoaders != null ? shareLoaders[0] : null;
            if (bestLoader != null) {
                LogUtils.logd(logTag, "共享广告池中查询广告 " + bestLoader.getAdId());
                LogUtils.logd(logTag, "共享广告池中查询广告ECPM " + bestLoader.getEcpm());
            } else {
                LogUtils.logd(logTag, "共享广告池无缓存广告");
            }
        } else {
            LogUtils.logd(logTag, "不支持从共享广告池查询广告");
        }


        // 如果配置允许，从普通广告池查询是否存在可用广告
        AdLoader[] cachedAdLoaders = null;
        if (bean != null && bean.isEnableCache()) {
            LogUtils.logd(logTag, "支持从普通广告池配置支持缓存");
            cachedAdLoaders = AdCachePool.normalPool().getNormalCaches(adPosId, mAdLoader, fill);
            bestLoader = cachedAdLoaders != null ? cachedAdLoaders[0]: null;
            if (bestLoader != null) {
                LogUtils.logd(logTag, "普通广告池中查询广告 " + bestLoader.getAdId());
                LogUtils.logd(logTag, "普通广告池中查询广告ECPM " + bestLoader.getEcpm());
            } else {
                LogUtils.logd(logTag, "普通广告池无缓存广告");
            }
        } else {
            LogUtils.logd(logTag, "广告池配置不支持缓存，不从普通缓存池获取广告");
        }

        // 从兜底广告池查询是否存在可用广告
        AdLoader[] backupAdLoaders = null;
        if (BackupPoolSwitch.getInstance().isSupported(adSource, bean)) {
            LogUtils.logd(logTag, "支持从兜底广告池中查询广告");
            backupAdLoaders = AdCachePool.backupPool().getBackupCaches(backupPosId, mAdLoader, fill);
            bestLoader = backupAdLoaders != null ? backupAdLoaders[0] : null;
            if (bestLoader != null) {
                LogUtils.logd(logTag, "兜底广告池中查询广告 " + bestLoader.getAdId());
                LogUtils.logd(logTag, "兜底广告池中查询广告ECPM " + bestLoader.getEcpm());
            } else {
                LogUtils.logd(logTag, "兜底广告池无缓存广告");
            }
        } else {
            LogUtils.logd(logTag, "不支持从兜底广告池查询广告");
        }

        // 对各缓存池的广告加载器排序
        TreeSet<CachedLoaderItem> treeSet = new TreeSet<>();
        // Insertion order here decides nothing; the set's first element under CachedLoaderItem's
        // own comparison becomes bestLoader, whichever pool supplied it.
        addNonNullWrapped(treeSet, cachedAdLoaders);
        addNonNullWrapped(treeSet, highPriceLoaders);
        addNonNullWrapped(treeSet, backupAdLoaders);
        addNonNullWrapped(treeSet, shareLoaders);

        CachedLoaderItem first = !treeSet.isEmpty() ? treeSet.first() : null;
        CachedLoaderItem second = null;


        bestLoader = first != null ? first.loader : null;

        // The current loader joins the set only after bestLoader is taken from first, so it can
        // become the runner-up but never bestLoader. higher(first) returns the next element after
        // first, which may therefore be mAdLoader's wrapper; if that wrapper compares equal to an
        // existing item, it is not inserted.
        addNonNullWrapped(treeSet, mAdLoader);
        if (first != null && !treeSet.isEmpty()) {
            second = treeSet.higher(first);
        }
        nextLoader = second != null ? second.loader : null;

        // Slot 0 stays null on every early return; only a fully accepted bestLoader fills it.
        result[0] = null;
        result[1] = nextLoader;

        if (bestLoader != null) {
            if (bestLoader == mAdLoader) {
                LogUtils.logd(logTag, "最终加载的缓存广告位就是当前广告自己，不需要再做处理");
                return result;
            }
            double cacheEcpm = bestLoader.getEcpm();
            LogUtils.logd(logTag, "胜出的缓存广告位 " + bestLoader.getSource() + " - " + bestLoader.getAdId() + ", ecpm: " + cacheEcpm);
            if (fill && mAdLoader != null && DisplayLimitUtils.isDisplayLimited(mAdLoader)) {
                LogUtils.logd(logTag, "考虑到相对高价的缓存都处于展示时间限制中，最终使用低价的缓存广告位ecpm: " + cacheEcpm);
            } else {
                if (cacheEcpm < currentLoaderEcpm) {
                    LogUtils.logd(logTag, "胜出的缓存广告位ecpm: " + cacheEcpm + " 小于当前使用的广告ecpm: " + currentLoaderEcpm + ", 不使用缓存");
                    // A cached winner that is cheaper than the current loader is not used now, but
                    // it replaces the set's runner-up in slot 1.
                    result[1] = bestLoader;
                    return result;
                }

                if (cacheEcpm == currentLoaderEcpm) {
                    int cacheP = loaderPriority(bestLoader);
                    int currentP = loaderPriority(mAdLoader);
                    if (currentP >= cacheP) {
                        LogUtils.logd(logTag, "Ecpm相同：" + cacheEcpm + "，缓存池广告位[" + bestLoader.getAdId() + "]优先级低于当前使用的广告["
                                + mAdLoader.getAdId() + "], 继续使用原来的广告");
                        // An equal-eCPM winner without a higher priority leaves slot 1 holding the
                        // runner-up from the set.
                        return result;
                    }
                }
            }

            // As in findBestCachedAd, acquire true skips markUsed; the loader in slot 1 is never
            // marked here.
            if (!acquire) {
                bestLoader.markUsed();
            }

            result[0] = bestLoader;
        }
        return result;
    }

}
