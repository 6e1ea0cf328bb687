/*
 * Runs one ad position as a waterfall. Candidates are first filtered and banded by bid-derived
 * eCPM intervals, then requested a few layers at a time. startSerialLoad waits for the strategy
 * config if needed; then, on a worker thread, buildWaterfallItems sorts candidates by effective
 * eCPM and numbers runs of equal eCPM as layers, and buildLoaders turns them into chained
 * AdLoaders. Control then returns to the main-thread handler, which starts the first check:
 * findDropRange picks a layer range and requestRange starts the idle loaders in it under a
 * per-loader timeout. Every loader result or timeout goes through notifyResult and handler
 * messages 2 and 3 back into checkNextLayer, while checkEarlyWin can declare a winner and stop all
 * further probing through biddingWon.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.telmeno.core.adcore.ad.data.AutoStrategyConfig;
import com.telmeno.core.adcore.ad.data.PositionConfigBean;
import com.telmeno.core.adcore.ad.loader.AdLoader;
import com.telmeno.core.adcore.ad.loader.config.GlobalConfigBean;
import com.telmeno.core.adcore.ad.loader.config.GlobalConfigHolder;
import com.telmeno.core.base.utils.log.LogUtils;
import com.telmeno.core.base.utils.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Hybrid bidding + waterfall algorithm.
 */
public abstract class BidWaterfallUnit extends StratifyGroup {

    /**
     * Tag for the detailed per-item logs, kept apart from unitTag, which carries the milestone
     * logs.
     */
    public final String logTag = "xmscenesdk_AUTO_STG_" + sdkTag;
    /**
     * Candidates in descending eCPM order, each with its layer index. It is null until
     * buildLoaders publishes an unmodifiable list and becomes null again after release, so the
     * checks that iterate it must run only in between.
     */
    public List<WaterfallItem> waterfallItems;
    /**
     * True while a range check is queued or running on the worker thread; it is acquired in
     * checkNextLayer and cleared in runCheck's finally block.
     */
    public final AtomicBoolean checkRunning;
    /**
     * Set when a check is asked for while another is running, so runCheck can post one extra check
     * afterwards instead of losing it.
     */
    public final AtomicBoolean pendingRecheck = new AtomicBoolean(false);
    /**
     * Copied into the loader build params as the bidding flag.
     */
    public boolean isBidding;
    public final PositionConfigBean positionConfig;
    /**
     * Set to an empty bid result while startSerialLoad waits for the strategy config, and passed
     * on through reportBidUnit.
     */
    public AdBidHelper.BidInfo bidResult;
    /**
     * Main-looper handler that drives the unit: 1 starts the first layer, 2 carries a loader
     * result, 3 runs a range check, and 4 is a per-loader timeout whose obj is the AdLoader.
     */
    public final Handler mainHandler;
    /**
     * Keys of loaders whose result was already forwarded, so a loader that timed out and later
     * answers is reported only once.
     */
    public final Set<String> requestedKeys;
    /**
     * Once true, no further layers are probed; set by checkEarlyWin on a win and by setFinished.
     */
    public final AtomicBoolean biddingWon;
    /**
     * Maps each loader to the ChannelGate that decides whether it may be requested now and that
     * receives its result.
     */
    public final LoaderSelector loaderSelector;

    public BidWaterfallUnit(AdContext adContext, PositionConfigBean positionConfigBean) {
        super(adContext);
        positionConfig = positionConfigBean;
        checkRunning = new AtomicBoolean(false);
        biddingWon = new AtomicBoolean(false);
        requestedKeys = new HashSet<>();
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message message) {
                int msgType = message.what;
                if (msgType == 1) {
                    // start processing layer
                    onLayerDone();
                } else if (msgType == 2) {
                    int waterfallIndex;
                    // arg1 is 2 for a fill and 1 for a failure. A failure is forwarded with index
                    // -1, so the later check and its logs treat it as not filled.
                    boolean filled = message.arg1 == 2;
                    if (filled) {
                        waterfallIndex = message.arg2;
                    } else {
                        waterfallIndex = -1;
                    }
                    String positionId = (String) message.obj;
                    String action = filled ? "填充成功" : "填充失败";
                    String msg = "代码位[" + positionId + "]" + action;
                    // After a win nothing more is requested; only the last-layer report is still
                    // triggered.
                    if (biddingWon.get()) {
                        String result = msg + "，但瀑布流已产生组内竟胜结果，不需要再上/下探";
                        LogUtils.logi(unitTag, logPrefix + result);
                        reportLastLayer();
                        return;
                    }
                    // Hands over to message 3 instead of checking here, so the check runs in a
                    // later main-loop turn; arg1 now carries the index.
                    obtainMessage(3, waterfallIndex, 0, positionId).sendToTarget();
                } else if (msgType == 3) {
                    String positionId = (String) message.obj;
                    int index = message.arg1;
                    // A unit that has finished loading ignores late checks.
                    if (finished) {
                        return;
                    }
                    checkNextLayer(positionId, index);
                } else if (msgType == 4) {
                    // fetch timeout
                    onLoadTimeout((AdLoader) message.obj);
                }
            }
        };
        loaderSelector = new LoaderSelector();
    }

    /**
     * Prefers the third-party eCPM and falls back to the reveal eCPM when it is null or exactly
     * 0.0: third 12.5 gives 12.5, while third null with reveal 5.0 gives 5.0. Sorting, layer
     * numbering and interval matching all use this value, so they agree.
     */
    public static double getEffectiveEcpm(final PositionConfigBean.PositionConfigItem positionConfigItem) {
        double ecpm = positionConfigItem.getThirdEcpm() == null ? 0.0 : positionConfigItem.getThirdEcpm();
        if (ecpm == 0.0) {
            return positionConfigItem.getRevealEcpm();
        }
        return ecpm;
    }

    /**
     * Completion of the config wait. It applies the bid result first, which sets bidDone, and then
     * restarts startSerialLoad, so the second pass skips the wait.
     */
    private void onBidResult(ValueCallback<Boolean> callback, Boolean success) {
        callback.onResult(success);
        startSerialLoad();
    }

    /**
     * Called when the timeout task completes; it takes that task off the wait queue.
     */
    public static void cancelTask(TimeoutTask timeoutTask) {
        AutoStrategyWaitQueue.getInstance().cancel(timeoutTask);
    }

    /**
     * Returns true only when it has queued a wait for the strategy config, which tells
     * startSerialLoad to stop for now. The wait is considered only when bidding is not available,
     * on layer 1, and before the bid map has been built.
     */
    public boolean checkBidding() {
        AutoStrategyConfig autoStrategyConfig;
        if (!isBiddingAvailable()) {
            if (layerIndex == 1 && !bidDone) {
                LogUtils.logd(unitTag, logPrefix + "该广告位没有配置Bidding，需要在【瀑布流首层】执行前才生成Ecpm分段");
                ValueCallback<Boolean> resultCallback = success -> onBidCallback(success);
                autoStrategyConfig = AdConfigManager.getAutoStrategyConfig();
                // strategy config not ready yet: wait for it
                if (autoStrategyConfig == null && !AutoStrategyWaitQueue.getInstance().hasRunningTask()) {
                    ValueCallback<Boolean> block = success -> onBidResult(resultCallback, success);
                    CallbackWrapper callbackWrapper = new CallbackWrapper(block);
                    TimeoutTask timeoutTask = new TimeoutTask(callbackWrapper, 60, Boolean.FALSE);
                    // When the task completes, it takes itself off the wait queue.
                    timeoutTask.setOnComplete(() -> cancelTask(timeoutTask));
                    AutoStrategyWaitQueue.getInstance().enqueue(timeoutTask);
                    return true;
                }
                // The config is already present, or another wait is already running: the bid map
                // is built at once, false is returned and loading continues.
                resultCallback.onResult(autoStrategyConfig != null);
            }
        }
        return false;
    }

    /**
     * Builds the bid map from every ad platform at eCPM 0.0 and sets bidDone whatever the success
     * value is, which keeps checkBidding from waiting again.
     */
    private void onBidCallback(Boolean success) {
        notifyBidState(AdBidHelper.isBidEnabled(context));
        bindBidMap(buildEcpmMap(), this);
        bidDone = true;
    }

    /**
     * Empty means a null map, no entries, or only null values; in that case startSerialLoad
     * reports and finishes without requesting anything.
     */
    public final boolean isBidMapEmpty() {
        Map<String, AdBidHelper.BidInfo> bids = bidInfoMap;
        if (bids != null && bids.size() != 0) {
            boolean hasValue = false;
            for (AdBidHelper.BidInfo bidInfo : bidInfoMap.values()) {
                if (bidInfo != null) {
                    hasValue = true;
                    break;
                }
            }
            return !hasValue;
        }
        return true;
    }

    /**
     * Worker-thread body of a check. The finally block releases checkRunning on every path. The
     * pending replay below runs only when the check reached requestRange, because the early
     * returns for a win or a null range leave the method first.
     */
    private void runCheck(String positionId, int index) {
        try {
            if (biddingWon.get()) {
                if (LogUtils.isLogEnable()) {
                    // Here index > 0 marks a fill, because failures and replays arrive with -1.
                    String action = index > 0 ? "填充成功" : "填充失败";
                    String msg = "代码位[" + positionId + "]" + action;
                    LogUtils.logi(unitTag, logPrefix + msg + "，瀑布流已产生组内竟胜结果，不需要再上/下探");
                }
                return;
            }
            int[] dropRange = findDropRange();
            if (dropRange == null) {
                return;
            }
            requestRange(dropRange[0], dropRange[1]);
            LogUtils.logi(unitTag, logPrefix + "代码位[" + positionId + "]触发的检查完成");
        } finally {
            checkRunning.compareAndSet(true, false);
        }
        // Clears the flag atomically so only one replay is posted. The replay carries a null
        // positionId, which silences the per-position logs in checkNextLayer.
        if (pendingRecheck.compareAndSet(true, false)) {
            if (biddingWon.get()) {
                return;
            }
            LogUtils.logi(unitTag, logPrefix + "补发一次下探事件，防止事件丢失");
            mainHandler.obtainMessage(3, -1, 0, null).sendToTarget();
        }
    }

    /**
     * Layer setup on the worker thread; the message posted by scheduleLayerStart moves the actual
     * start back to the main thread.
     */
    private void startLayer() {
        List<WaterfallItem> items = buildWaterfallItems();
        buildLoaders(items);
        scheduleLayerStart();
    }

    @Override
    public void setFinished() {
        // Reuses the win flag, so a finished unit stops probing just as it does after an early
        // win.
        biddingWon.set(true);
    }

    @WorkerThread
    public List<WaterfallItem> buildWaterfallItems() {
        LogUtils.logd(unitTag, logPrefix + "开始预处理瀑布流数据");
        ArrayList<WaterfallItem> items = new ArrayList<>();
        ArrayList<PositionConfigBean.PositionConfigItem> configItems = positionConfig.getAdConfig();
        String adId;
        double ecpm;
        if (configItems != null && configItems.size() > 0) {
            for (PositionConfigBean.PositionConfigItem configItem : configItems) {
                ecpm = getEffectiveEcpm(configItem);
                AdBidHelper.BidInfo bidInfo = getBidInfo(configItem.getAdPlatform());
                AutoStrategyConfig.EcpmInterval ecpmInterval = null;
                if (bidInfo != null) {
                    ecpmInterval = AdBidHelper.getInterval(ecpm, bidInfo);
                }
                if (ecpmInterval != null) {
                    // An item whose eCPM is below a positive minEcpm of its BidInfo is dropped
                    // even though an interval matched; a minEcpm of 0 or less turns this check
                    // off.
                    double bidMaxEcpm = bidInfo.minEcpm;
                    if (bidMaxEcpm > 0.0 && ecpm < bidMaxEcpm) {
                        adId = configItem.getAdId();
                        LogUtils.logw(unitTag, logPrefix + "代码位[" + adId + "], bid Ecpm[" + bidInfo.ecpm + "] ,代码位Ecpm[" + ecpm + "]小于bid最高价Ecpm[" + bidMaxEcpm + "]，直接丢弃");
                    } else {
                        WaterfallItem item = new WaterfallItem();
                        WaterfallItem.setBidInfo(item, bidInfo);
                        WaterfallItem.setAdItem(item, configItem);
                        WaterfallItem.setInterval(item, ecpmInterval);
                        items.add(item);
                        if (isLogEnabled()) {
                            LogUtils.logi(logTag, logPrefix + "代码位[" + configItem.getAdId() + "],[" + configItem.getAdPlatform() +
                                    "], ecpm[" + ecpm + "], bid Ecpm[" + bidInfo.ecpm + "], 匹配到的瀑布流Ecpm分段为：[" +
                                    ecpmInterval.getEcpmGapLow() + "," + ecpmInterval.getEcpmGapHigh() + ")");
                        }
                    }
                } else {
                    if (bidInfo == null) {
                        if (isLogEnabled()) {
                            adId = configItem.getAdId();
                            LogUtils.logw(logTag, logPrefix + "代码位[" + adId + "],["
                                    + configItem.getAdPlatform() + "]，ecpm[" + ecpm + "], AdSource["
                                    + configItem.getAdPlatform() + "] 没有匹配到有效的【Bid】Ecpm区段，该广告源不加载");
                        }
                    } else {
                        if (isLogEnabled()) {
                            adId = configItem.getAdId();
                            LogUtils.logw(logTag, logPrefix + "代码位[" + adId + "],["
                                    + configItem.getAdPlatform() + "]，ecpm[" + ecpm + "], bid Ecpm["
                                    + bidInfo.ecpm + "] 没有匹配到有效的瀑布流Ecpm区段，直接丢弃");
                        }
                    }
                }
            }
        }

        // Highest effective eCPM first. waterfallItems keeps this order, and checkEarlyWin,
        // findBestFilled and findFirstPending depend on it when they walk the list top-down.
        Collections.sort(items, new EcpmComparator());
        // The sentinel makes the first item open sequence 1, and equal eCPMs share a number: eCPMs
        // 10, 10, 8, 5 get layer indices 1, 1, 2, 3.
        double lastEcpm = -999.0;
        int seq = 0;
        for (WaterfallItem item : items) {
            ecpm = getEffectiveEcpm(WaterfallItem.getAdItem(item));
            if (lastEcpm != ecpm) {
                seq += 1;
            }
            WaterfallItem.setIndex(item, seq);
            if (isLogEnabled()) {
                String positionId = WaterfallItem.getAdItem(item).getAdId();
                LogUtils.logd(logTag, logPrefix + "代码位[" + positionId + "]，ecpm[" + ecpm + "]，生成序号：" + seq);
            }
            lastEcpm = ecpm;
        }
        LogUtils.logd(logTag, logPrefix + "预处理瀑布流数据完成，当前可加载列表项：" + items.size());
        return items;
    }

    public boolean isLogEnabled() {
        return LogUtils.isLogEnable();
    }

    @Override
    public void startSerialLoad() {
        LogUtils.logd(unitTag, logPrefix + "使用动态裁减瀑布流功能，串行加载广告配置");
        // Clears forwarded-result keys and every pending handler message, including loader
        // timeouts from an earlier run, so the new run starts fresh.
        requestedKeys.clear();
        mainHandler.removeCallbacksAndMessages(null);

        // When a config wait was queued, loading resumes later from onBidResult.
        if (checkBidding()) {
            bidResult = AdBidHelper.BidInfo.create(context, 0.0, 0.0, "EMPTY");
            return;
        }

        // Without bid data no item can get an interval, so the unit reports the bid result and
        // finishes.
        if (isBidMapEmpty()) {
            LogUtils.logw(unitTag, "自动化策略功能，获取Ecpm分段失败，所有瀑布流都不触发加载");
            reportBidUnit();
            finishLoad();
            return;
        }

        ThreadUtils.runInGlobalWorkThread(() -> startLayer());
    }

    /**
     * Cancels the pending timeout first so it cannot mark the channel timed out after a real
     * result. It then checks for an early win before the base class handles the result and before
     * the result is forwarded to the next check.
     */
    @Override
    public void onLoadSuccess(AdLoader adLoader) {
        cancelTimeout(adLoader);
        checkEarlyWin(adLoader);
        super.onLoadSuccess(adLoader);
        notifyResult(adLoader, true);
    }

    /**
     * Same order as onLoadSuccess, with the result forwarded as a failure.
     */
    @Override
    public void onLoadFailed(AdLoader adLoader) {
        cancelTimeout(adLoader);
        checkEarlyWin(adLoader);
        super.onLoadFailed(adLoader);
        notifyResult(adLoader, false);
    }

    /**
     * Turns each item into an AdLoader carrying its BidInfo, interval and layer index. Items for
     * which the builder returns no loader are dropped, so every published item has a loader and
     * later code reads getLoader without null checks.
     */
    @WorkerThread
    public void buildLoaders(List<WaterfallItem> items) {
        LogUtils.logd(unitTag, logPrefix + "开始构建瀑布流AdLoader");
        ArrayList<WaterfallItem> filteredItems = new ArrayList<>();
        GlobalConfigBean.ConfigEntry globalConfig = GlobalConfigHolder.getInstance().getConfigEntry(getConfigKey());
        // A filter config exists only when the environment enables filtering; if any build reports
        // a filtered source, one toast is shown.
        FilterConfig filterConfig = AppEnv.isFilterEnabled() ? new FilterConfig() : null;
        LoaderChain loaderChain = new LoaderChain(getContext());
        LoaderBuilder.BuildParams params = buildBidParams();
        boolean filtered = false;

        for (WaterfallItem item : items) {
            PositionConfigBean.PositionConfigItem adItem = WaterfallItem.getAdItem(item);
            LoaderBuilder.BuildResult result = LoaderBuilder.build(params, adItem, globalConfig, filterConfig);
            filtered |= result.filtered;
            AdLoader adLoader = result.loader;
            if (adLoader == null) {
                continue;
            }
            AdBidHelper.BidInfo bidInfo = WaterfallItem.getBidInfo(item);
            AutoStrategyConfig.EcpmInterval interval = WaterfallItem.getInterval(item);
            adLoader.setRequestParams(bidInfo, interval);
            adLoader.index = WaterfallItem.getIndex(item);
            WaterfallItem.setLoader(item, adLoader);
            filteredItems.add(item);
            loaderChain.add(adLoader);
            attachLoader(adLoader);
        }

        if (filtered) {
            Toast.makeText(AppEnv.getApplication(), "注意！已过滤指定广告源", Toast.LENGTH_SHORT).show();
        }
        if (isLogEnabled() && filteredItems.size() > 0) {
            for (WaterfallItem item : filteredItems) {
                String adId = WaterfallItem.getAdItem(item).getAdId();
                LogUtils.logi(logTag, logPrefix + "AdLoader 代码位[" + adId + "]，ecpm[" +
                        WaterfallItem.getLoader(item).getEcpm() + "]，序号：" +
                        WaterfallItem.getLoader(item).index + "，构建成功");
            }
        }

        // Published only after all loaders are built. The layer-start message is posted after this
        // method returns, so the checks see a complete list.
        waterfallItems = Collections.unmodifiableList(filteredItems);
        getStatusListener().onLoaderCount(positionId, waterfallItems.size());
        LogUtils.logd(unitTag, logPrefix + "构建瀑布流链路 完成");
    }


    /**
     * Forwards a loader result once per loader key. It records the key, tells the loader's channel
     * gate, and posts message 2 with arg1 set to 2 for a fill or 1 for a failure, and the layer
     * index in arg2.
     */
    public void notifyResult(AdLoader adLoader, boolean filled) {
        if (isRequested(adLoader)) {
            return;
        }
        requestedKeys.add(adLoader.getKey());
        ChannelGate channelGate = getChannel(adLoader);
        channelGate.onResult(adLoader, filled);
        mainHandler.obtainMessage(2, (filled ? 2 : 1), adLoader.index, adLoader.getAdId()).sendToTarget();
    }

    /**
     * Not a pure query: it delegates to checkEarlyWin, so a call can declare the win and remove
     * loaders that have not started.
     */
    @Override
    public boolean isEarlyWinBlocked(AdLoader adLoader) {
        return checkEarlyWin(adLoader);
    }

    /**
     * A loader also counts as timed out when its own channel timeout fired, even if the base rule
     * says it has not.
     */
    @Override
    public boolean isTimeout(AdLoader adLoader) {
        return super.isTimeout(adLoader) || adLoader.isChannelTimeout();
    }

    /**
     * Entry point of every check. The compare-and-set lets only one check run at a time; a call
     * that loses it only sets pendingRecheck, and runCheck then replays one check. A null or empty
     * positionId skips the logs.
     */
    public void checkNextLayer(String positionId, int index) {
        if (checkRunning.compareAndSet(false, true)) {
            if (LogUtils.isLogEnable() && !TextUtils.isEmpty(positionId)) {
                String action = index > 0 ? "下标[" + index + "]填充成功，检查是否有更高Ecpm代码位需要填充" : "填充失败，并触发新一轮[下探]检查";
                LogUtils.logi(unitTag, logPrefix + "代码位[" + positionId + "]" + action);
            }
            ThreadUtils.runInGlobalWorkThread(() -> runCheck(positionId, index));
        } else {
            if (LogUtils.isLogEnable() && !TextUtils.isEmpty(positionId)) {
                String action = index > 0 ? "下标[" + index + "]填充成功，但不重复检查下探" : "填充失败或通道超时，但不重复检查下探";
                LogUtils.logi(unitTag, logPrefix + "上一轮下探正在检查中，代码位[" + positionId + "]" + action);
            }
            pendingRecheck.set(true);
        }
    }

    /**
     * Skipped when no status listener is set.
     */
    public final void notifyBidState(boolean enabled) {
        if (getStatusListener() != null) {
            getStatusListener().setBidEnabled(positionId, enabled);
        }
    }

    /**
     * Also exhausted when no item survived building, so onLayerDone finishes at once.
     */
    @Override
    public boolean isExhausted() {
        if (!super.isExhausted()) {
            List<WaterfallItem> items = waterfallItems;
            if (items != null && items.size() != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks whether the highest layer already has a filled loader whose channel has not timed
     * out; if so, marks the group as won and removes the loaders that have not started yet.
     */
    public final boolean checkEarlyWin(AdLoader adLoader) {
        String adId;
        if (adLoader != null) {
            adId = adLoader.getAdId();
        } else {
            adId = "";
        }
        if (isLogEnabled()) {
            LogUtils.logd(logTag, logPrefix + "代码位[" + adId + "]有结果，开始检查是否提前竟胜");
        }
        List<WaterfallItem> items = waterfallItems;
        // Nothing to check when there are no items or a win already exists; this path returns
        // true, the same as a win.
        if (items != null && items.size() != 0 && !biddingWon.get()) {
            WaterfallItem winner = null;
            boolean hasPrevious = false;
            int prevIndex = 0;
            // Walks the items from highest eCPM. Items that already failed or timed out are passed
            // over; the first item still waiting or loading pins its layer, and only later items
            // with that same index may still win. Example: 1 failed, 2 loading, 2 filled wins on
            // the filled item; 1 loading, 2 filled gives no win, since index 2 differs from the
            // pinned 1.
            for (WaterfallItem item : waterfallItems) {
                int index = WaterfallItem.getIndex(item);
                if (hasPrevious) {
                    if (isLogEnabled()) {
                        LogUtils.logd(logTag, logPrefix + "检查是否有同一层下标[" + prevIndex + "]的其它代码位");
                    }
                    if (prevIndex != index) {
                        if (isLogEnabled()) {
                            LogUtils.logd(logTag, logPrefix + "无下标为[" + prevIndex + "]的其它代码位,检查完成，不能提前竟胜");
                        }
                        break;
                    }
                }
                // A set loading flag means requestRange started the item; requested then means a
                // result has come back.
                if (WaterfallItem.getLoadingFlag(item).get()) {
                    if (WaterfallItem.getLoader(item).requested) {
                        if (WaterfallItem.getLoader(item).filled && !WaterfallItem.getLoader(item).isChannelTimeout()) {
                            if (isLogEnabled()) {
                                String status = getLoaderStatus(WaterfallItem.getLoader(item));
                                LogUtils.logd(logTag, logPrefix + "代码位[" + WaterfallItem.getLoader(item).getAdId() + "]，下标[" + index
                                        + "]，" + status + "，提前竟胜");
                            }
                            winner = item;
                            break;
                        }
                        if (isLogEnabled()) {
                            String status = getLoaderStatus(WaterfallItem.getLoader(item));
                            LogUtils.logd(logTag, logPrefix + "代码位[" + WaterfallItem.getLoader(item).getAdId() + "]，下标[" + index + "]，"
                                    + status);
                        }
                        // A resolved failure updates prevIndex but leaves hasPrevious as it was,
                        // so it does not pin a layer.
                        prevIndex = index;
                        continue;
                    }
                    if (isLogEnabled()) {
                        LogUtils.logd(logTag, logPrefix + "代码位[" + WaterfallItem.getLoader(item).getAdId() + "]，下标[" + index
                                + "]，加载中");
                    }
                } else if (isLogEnabled()) {
                    LogUtils.logd(logTag, logPrefix + "代码位[" + WaterfallItem.getLoader(item).getAdId() + "]，下标[" + index
                            + "]，等待执行");
                }
                prevIndex = index;
                hasPrevious = true;
            }
            if (winner != null) {
                AdLoader winnerLoader = WaterfallItem.getLoader(winner);
                biddingWon.set(true);
                LogUtils.logd(unitTag, logPrefix + "自动策略-瀑布流 触发提前竟胜，代码位["
                        + winnerLoader.getAdId() + "],下标[" + winnerLoader.index + "], ecpm：" + winnerLoader.getEcpm()
                        + ", 清除剩余未加载的代码位");
                AdLoader nextLoader;
                // Reads the next link before removeAdLoader may unlink the current loader; only
                // loaders that never started are removed, and started ones keep running.
                for (AdLoader loader = headLoader; loader != null; loader = nextLoader) {
                    nextLoader = loader.getNextLoader();
                    if (!loader.isStarted()) {
                        removeAdLoader(loader, true);
                        if (isLogEnabled()) {
                            LogUtils.logd(logTag, logPrefix + "清除未加载的代码位[" + loader.getAdId()
                                    + "],下标[" + loader.index + "]");
                        }
                    }
                }
            }
            return winner != null;
        }
        if (isLogEnabled()) {
            LogUtils.logd(logTag, logPrefix + "代码位[" + adId
                    + "]有结果，但前面代码位已提前竟胜，不需要再检查");
        }
        return true;
    }

    /**
     * Falls back to the EMPTY entry when the platform has none of its own, and returns null if
     * neither exists.
     */
    public final AdBidHelper.BidInfo getBidInfo(String key) {
        if (!bidInfoMap.containsKey(key)) {
            key = "EMPTY";
        }
        return bidInfoMap.get(key);
    }

    /**
     * Returns the first item, in eCPM order, that has not started or is still loading. Resolved
     * items are skipped, but once a fill index dropIndex is known, a resolved item with a higher
     * index ends the search with null.
     */
    public WaterfallItem findFirstPending(int dropIndex) {
        for (WaterfallItem item : waterfallItems) {
            if (!WaterfallItem.getLoadingFlag(item).get()) {
                return item;
            } else if (!WaterfallItem.getLoader(item).requested) {
                return item;
            } else {
                if (dropIndex > 0 && WaterfallItem.getIndex(item) > dropIndex) {
                    LogUtils.logi(unitTag, logPrefix + "上/下探，检查结束");
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Starts every idle item whose layer index lies in the inclusive range [start, end]. Items
     * already started are left alone, and an item the channel gate refuses stays idle for a later
     * check.
     */
    public void requestRange(int start, int end) {
        for (WaterfallItem item : waterfallItems) {
            if (WaterfallItem.getIndex(item) < start || WaterfallItem.getIndex(item) > end) {
                continue;
            }
            if (WaterfallItem.getLoadingFlag(item).get()) {
                if (isLogEnabled()) {
                    AdLoader loader = WaterfallItem.getLoader(item);
                    String status = getLoaderStatus(loader);
                    LogUtils.logd(logTag, logPrefix + "代码位[" + loader.getAdId() + "]，下标[" +
                            WaterfallItem.getIndex(item) + "] " + status + "，忽略");
                }
            } else {
                ChannelGate channelGate = getChannel(WaterfallItem.getLoader(item));
                boolean canRequest = channelGate.canRequest(WaterfallItem.getLoader(item));
                if (canRequest) {
                    getStatusListener().onRequestStart(positionId);
                    // The flag is set before the timeout is armed, so from here on checkEarlyWin
                    // and findFirstPending see the item as started.
                    WaterfallItem.getLoadingFlag(item).set(true);
                    scheduleTimeout(WaterfallItem.getLoader(item));
                    LogUtils.logi(unitTag, logPrefix + "代码位[" + WaterfallItem.getLoader(item).getAdId() + "]，下标[" +
                            WaterfallItem.getIndex(item) + "]，通道[" + channelGate.getChannelName() + "] 开始请求广告");
                } else {
                    LogUtils.logd(unitTag, logPrefix + "代码位[" + WaterfallItem.getLoader(item).getAdId() + "]，下标[" +
                            WaterfallItem.getIndex(item) + "]，通道[" + channelGate.getChannelName() + "] 不满足并行策略限制，跳过请求");
                }
            }
        }
    }

    public ChannelGate getChannel(AdLoader adLoader) {
        return this.loaderSelector.select(adLoader);
    }

    /**
     * Builds a status label: an optional channel-timeout prefix, then filled, failed or loading
     * once the loader is requested, otherwise loading or waiting depending on whether it has
     * started.
     */
    public final String getLoaderStatus(AdLoader adLoader) {
        String timeoutPrefix = adLoader.isChannelTimeout() ? "通道已超时," : "";
        String state;
        if (adLoader.requested) {
            if (adLoader.filled) {
                state = "已填充成功";
            } else {
                state = adLoader.isFailedFill() ? "已填充失败" : "加载中";
            }
        } else {
            state = adLoader.isStarted() ? "加载中" : "等待执行";
        }
        return timeoutPrefix + state;
    }

    /**
     * Logs every loader in chain order and the best loader so far, only while logging is on; the
     * base report then always runs.
     */
    @Override
    public void reportUnitStatus() {
        if (isLogEnabled()) {
            LogUtils.logd(logTag, logPrefix + "开始检查当前Unit状态");
            AdLoader adLoader = headLoader;
            while (adLoader != null) {
                String status = getLoaderStatus(adLoader);
                LogUtils.logd(logTag, logPrefix + "代码位[" + adLoader.getAdId() + "],下标["
                        + adLoader.index + "]，" + status);
                adLoader = adLoader.getNextLoader();
            }
            if (bestLoader != null) {
                LogUtils.logi(logTag, logPrefix + "当前加载成功的最高Ecpm代码位[" + bestLoader.getAdId() +
                        "],下标[" + bestLoader.index + "],ecpm[" + bestLoader.getEcpm() + "]");
            }
            LogUtils.logd(logTag, logPrefix + "检查当前Unit状态结束");
        }
        super.reportUnitStatus();
    }

    public boolean isRequested(AdLoader adLoader) {
        return requestedKeys.contains(adLoader.getKey());
    }

    @Override
    public void onReset() {

    }

    /**
     * Arms a per-loader timeout as message 4 on the main handler, keyed by the loader object so
     * cancelTimeout removes only this one; startSerialLoad and release clear it together with all
     * other messages.
     */
    public final void scheduleTimeout(AdLoader adLoader) {
        Handler handler = getHandler();
        Message message = handler.obtainMessage(4, adLoader);
        handler.sendMessageDelayed(message, timeoutMs);
    }

    /**
     * A timeout counts as a failure. The loader is flagged, the failure is forwarded and recorded
     * in requestedKeys so a late real result is not forwarded again, an early win is checked among
     * the rest, and then checkAllLoaded runs.
     */
    public final void onLoadTimeout(AdLoader adLoader) {
        LogUtils.logw(unitTag, logPrefix + "代码位[" + adLoader.getAdId() + "], 通道加载超时，移出通道并检查下探");
        adLoader.markChannelTimeout();
        notifyResult(adLoader, false);
        checkEarlyWin(adLoader);
        LogUtils.logd(unitTag, logPrefix + "检查是否提前竟胜");
        checkAllLoaded();
    }

    public final void cancelTimeout(AdLoader adLoader) {
        getHandler().removeMessages(4, adLoader);
    }

    /**
     * Reached after a win; reports the unit only on the last layer.
     */
    public void reportLastLayer() {
        if (isLastLayer()) {
            LogUtils.logd(unitTag, logPrefix + "最后一层，广告有结果，补充触发上报Unit");
            reportUnitStatus();
        }
    }

    /**
     * Gathers unit settings for LoaderBuilder; the filter and source flags come from cacheConfig.
     */
    public LoaderBuilder.BuildParams buildBidParams() {
        LoaderBuilder.BuildParams params = new LoaderBuilder.BuildParams();
        params.positionId = positionId;
        params.biddingEnabled = isBidding;
        params.adType = adType;
        params.positionConfig = positionConfig;
        params.adSource = adSource;
        params.useSourceFilter = cacheConfig.getFilterFlag();
        params.onlySource = cacheConfig.getSourceFlag();
        return params;
    }

    public final Handler getHandler() {
        return mainHandler;
    }

    /**
     * Compares by layer index first and is true when adLoader1 has the larger index. Within one
     * layer, the loader later in waterfallItems wins, and a loader not found there counts as
     * position 0.
     */
    @Override
    public boolean isBetterThan(AdLoader adLoader1, AdLoader adLoader2) {
        int index1 = adLoader1.index;
        int index2 = adLoader2.index;
        int seq1 = 0;
        int seq2 = 0;
        int currentSequence = 0;

        if (index1 == index2) {
            for (WaterfallItem item : waterfallItems) {
                currentSequence += 1;
                if (WaterfallItem.getLoader(item) == adLoader1) {
                    seq1 = currentSequence;
                } else if (WaterfallItem.getLoader(item) == adLoader2) {
                    seq2 = currentSequence;
                }
                if (seq1 > 0 && seq2 > 0) {
                    break;
                }
            }
            return seq1 > seq2;
        } else {
            return index1 > index2;
        }
    }

    @Override
    public void onStateChanged(boolean enabled) {
    }

    /**
     * Maps each configured ad platform to 0.0; a platform listed several times appears once, and
     * the map is empty when there is no config.
     */
    public final Map<String, Double> buildEcpmMap() {
        Map<String, Double> ecpmMap = new HashMap<>();
        if (positionConfig != null && positionConfig.getAdConfig() != null) {
            for (final PositionConfigBean.PositionConfigItem positionConfigItem : positionConfig.getAdConfig()) {
                ecpmMap.put(positionConfigItem.getAdPlatform(), 0.0);
            }
        }
        return ecpmMap;
    }

    /**
     * Layer index of the highest-eCPM loader that filled without a channel timeout, or -1. Indices
     * start at 1, so callers test > 0 for a fill.
     */
    public final int findBestFilled() {
        for (WaterfallItem item : waterfallItems) {
            if (WaterfallItem.getLoader(item).requested && WaterfallItem.getLoader(item).filled && !WaterfallItem.getLoader(item).isChannelTimeout()) {
                LogUtils.logd(unitTag, logPrefix + "当前已填充的最高Ecpm代码位[" + WaterfallItem.getLoader(item).getEcpm() +
                        "]，下标[" + WaterfallItem.getIndex(item) + "]");
                return WaterfallItem.getIndex(item);
            }
        }
        return -1;
    }

    /**
     * With a fill at index d, returns [first pending index, d] so every layer above the fill is
     * tried. Without a fill, returns the first pending index to that index plus the drop number,
     * capped at the last index: pending 2 with drop 3 gives [2, 5], or [2, 4] if the last index is
     * 4. Null means nothing is left to request.
     */
    @WorkerThread
    public int[] findDropRange() {
        int dropIndex = findBestFilled();
        WaterfallItem item = findFirstPending(dropIndex);
        if (item == null) {
            if (LogUtils.isLogEnable()) {
                int rangeEnd;
                if (dropIndex == -1) {
                    rangeEnd = WaterfallItem.getIndex(waterfallItems.get(waterfallItems.size() - 1));
                } else {
                    rangeEnd = dropIndex;
                }
                String range = dropIndex > 0 ? "瀑布流区间[1," + rangeEnd + "]" : "瀑布流列表";
                LogUtils.logw(unitTag, logPrefix + range + "已全部有结果，不需要再填充");
            }
            return null;
        } else if (dropIndex > 0) {
            int[] dropRange = new int[2];
            dropRange[0] = WaterfallItem.getIndex(item);
            dropRange[1] = dropIndex;
            return dropRange;
        } else {
            int index = WaterfallItem.getIndex(item);
            GlobalConfigBean globalConfigBean = AdConfigManager.getGlobalConfig();
            // The drop number falls back to 3 when the global config is missing.
            int dropNum = globalConfigBean != null ? globalConfigBean.waterfallDropNum : 3;
            index += dropNum;
            index = Math.min(WaterfallItem.getIndex(waterfallItems.get(waterfallItems.size() - 1)), index);
            if (LogUtils.isLogEnable()) {
                LogUtils.logd(unitTag, logPrefix + "搜索到当前请求中的最高Ecpm代码位[" +
                        WaterfallItem.getLoader(item).getAdId() + "], ecpm[" +
                        WaterfallItem.getLoader(item).getEcpm() + "], 下标[" +
                        WaterfallItem.getIndex(item) + "], 下探数[" + dropNum + "]，下探区间[" +
                        WaterfallItem.getIndex(item) + "," + index + "]");
            }
            int[] dropRange = new int[2];
            dropRange[0] = WaterfallItem.getIndex(item);
            dropRange[1] = index;
            return dropRange;
        }
    }

    /**
     * Starts the first check with no positionId and index -1, so the range is taken from the top
     * pending item downward.
     */
    public void startFirstLayer() {
        traceLog.append("自动策略瀑布流-第[1]层开始执行; ");
        checkNextLayer(null, -1);
    }

    /**
     * Clears all handler messages, loader timeouts included, and drops the item list before the
     * base release.
     */
    @Override
    public void release() {
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        requestedKeys.clear();
        waterfallItems = null;
        super.release();
    }

    public void reportBidUnit() {
        if (getStatusListener() != null) {
            getStatusListener().setBidResult(positionId, bidResult);
        }
    }

    /**
     * Runs on the main thread from message 1 once the loaders exist. With no items it finishes at
     * once; otherwise it starts the first check and records headLoader as the layer's first
     * loader.
     */
    @MainThread
    public void onLayerDone() {
        trackedLoaders.clear();
        if (isExhausted()) {
            LogUtils.logd(unitTag, this.logPrefix + "整一层的代码位全部匹配不上Ecpm区段，直接开始下一层的请求");
            finishLoad();
            return;
        }
        startFirstLayer();
        currentLayer.firstLoader = headLoader;
    }

    /**
     * Posts message 1 only while the unit is not finished.
     */
    public void scheduleLayerStart() {
        if (!finished) {
            mainHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Orders higher effective eCPM first and returns 0 only for the same instance.
     */
    public static final class EcpmComparator implements Comparator<WaterfallItem> {
        @Override
        public int compare(WaterfallItem adItem1, WaterfallItem adItem2) {
            double ecpm1 = getEffectiveEcpm(WaterfallItem.getAdItem(adItem1));
            double ecpm2 = getEffectiveEcpm(WaterfallItem.getAdItem(adItem2));
            if (adItem1 == adItem2) {
                return 0;
            }
            return ecpm1 > ecpm2 ? -1 : 1;
        }
    }

    /**
     * Per-candidate state from building through loading: config item, bid info, matched interval,
     * layer index and loader.
     */
    public static final class WaterfallItem {
        public int index;
        public PositionConfigBean.PositionConfigItem adItem;
        public AutoStrategyConfig.EcpmInterval interval;
        public AdBidHelper.BidInfo bidInfo;
        public AdLoader loader;
        /**
         * Set once requestRange starts the item; it is atomic because it is set on the worker
         * thread and read where results are handled.
         */
        public final AtomicBoolean loading = new AtomicBoolean(false);

        /**
         * Each setter returns the value it stored; the getters below read the field directly.
         */
        public static int setIndex(WaterfallItem item, int i) {
            item.index = i;
            return i;
        }

        public static AdBidHelper.BidInfo setBidInfo(WaterfallItem item, AdBidHelper.BidInfo bidInfo) {
            item.bidInfo = bidInfo;
            return bidInfo;
        }

        public static AutoStrategyConfig.EcpmInterval setInterval(WaterfallItem item, AutoStrategyConfig.EcpmInterval ecpmInterval) {
            item.interval = ecpmInterval;
            return ecpmInterval;
        }

        public static PositionConfigBean.PositionConfigItem setAdItem(WaterfallItem item, PositionConfigBean.PositionConfigItem positionConfigItem) {
            item.adItem = positionConfigItem;
            return positionConfigItem;
        }

        public static AdLoader setLoader(WaterfallItem item, AdLoader adLoader) {
            item.loader = adLoader;
            return adLoader;
        }

        public static int getIndex(WaterfallItem item) {
            return item.index;
        }

        public static AdLoader getLoader(WaterfallItem item) {
            return item.loader;
        }

        public static AtomicBoolean getLoadingFlag(WaterfallItem item) {
            return item.loading;
        }

        public static AdBidHelper.BidInfo getBidInfo(WaterfallItem item) {
            return item.bidInfo;
        }

        public static PositionConfigBean.PositionConfigItem getAdItem(WaterfallItem item) {
            return item.adItem;
        }


        public static AutoStrategyConfig.EcpmInterval getInterval(WaterfallItem item) {
            return item.interval;
        }
    }
}
