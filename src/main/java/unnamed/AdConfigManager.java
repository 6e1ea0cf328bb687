/*
 * Static caches fed by three fetches: position configs by id in a concurrent map, the global
 * config in GlobalConfigHolder, and the auto strategy in a volatile field. fetchPositionConfig
 * always starts the global fetch, answers from the map or posts for the position, and starts the
 * strategy fetch for bidding positions before answering. Each requesting flag, set under the class
 * lock, keeps its global or strategy fetch to one request at a time; callers asking for the global
 * config meanwhile are queued and all answered on success.
 */
package unnamed;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.telmeno.core.adcore.ad.data.AutoStrategyConfig;
import com.telmeno.core.adcore.ad.data.PositionConfigBean;
import com.telmeno.core.adcore.ad.data.proto.AdAutoStrategyResponse;
import com.telmeno.core.adcore.ad.loader.config.GlobalConfigBean;
import com.telmeno.core.adcore.ad.loader.config.GlobalConfigHolder;
import com.telmeno.core.base.net.NetWorker;
import com.telmeno.core.base.net.proto.ProtobufNetRequest;
import com.telmeno.core.base.utils.log.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ad configs from the backend, each kept once fetched: a position's config, the global config,
 * and the auto strategy of the bidding waterfall (a protobuf AdAutoStrategyResponse). When the auto
 * strategy arrives, the loads waiting for it (AutoStrategyWaitQueue) go on.
 */
public class AdConfigManager {

    private static final String TAG = "xmscenesdk_AD_CONFIG";
    public static final String PATH_POSITION = "/api/ad/position";
    public static final String PATH_GLOBAL = "/api/ad/global";
    public static final String PATH_STRATEGY = "/api/ad/strategy";

    /**
     * Entries are only added, never removed or refreshed; two fetches of the same id made before a
     * reply both post, and the later reply overwrites the earlier one.
     */
    private static final Map<String, PositionConfigBean> POSITIONS = new ConcurrentHashMap<>();
    /**
     * Volatile because the success callback sets it while isBidEnabled and getInterval read it; a
     * failed fetch leaves it null, so the next bidding position asks again.
     */
    private static volatile AutoStrategyConfig autoStrategyConfig;
    /**
     * True while a strategy request is out; set under the class lock and cleared by either
     * callback, so a failed request can be retried.
     */
    private static boolean strategyRequesting;
    /**
     * Without this flag, every fetchPositionConfig call made before the first reply would post
     * another global request.
     */
    private static boolean globalRequesting;
    /**
     * Callers that asked while the global config was unknown; cleared after a successful reply,
     * while on failure they stay queued until a later success answers them.
     */
    private static final List<ValueCallback<GlobalConfigBean>> GLOBAL_WAITING = new ArrayList<>();

    /** The kept config of a position, or null before it is fetched. */
    public static PositionConfigBean getPositionConfig(String positionId) {
        return POSITIONS.get(positionId);
    }

    public static AutoStrategyConfig getAutoStrategyConfig() {
        return autoStrategyConfig;
    }

    public static GlobalConfigBean getGlobalConfig() {
        return GlobalConfigHolder.getInstance().getConfig();
    }

    /**
     * Gives the position's config, kept or fetched (on the UI thread), or the failure's message.
     * A position that runs the bidding strategy also gets the auto strategy fetched.
     */
    public static void fetchPositionConfig(Context context, String positionId,
                                           ValueCallback<PositionConfigBean> onConfig, ValueCallback<String> onError) {
        // With a null callback this only makes sure the global fetch has started; the position
        // answer does not wait for it.
        fetchGlobalConfig(context, null);
        PositionConfigBean kept = POSITIONS.get(positionId);
        // A kept config still goes through onConfigured, so a bidding position also retries a
        // missing auto strategy.
        if (kept != null) {
            onConfigured(context, kept, onConfig);
            return;
        }
        post(context, PATH_POSITION, positionId, data -> {
            // fastjson parses the data object's JSON text into a PositionConfigBean.
            PositionConfigBean bean = JSON.parseObject(data.toString(), PositionConfigBean.class);
            POSITIONS.put(positionId, bean);
            onConfigured(context, bean, onConfig);
        }, onError);
    }

    private static void onConfigured(Context context, PositionConfigBean bean, ValueCallback<PositionConfigBean> onConfig) {
        // This only starts the strategy fetch; onConfig is called straight away and does not wait
        // for it.
        if (bean.isBidding()) {
            fetchAutoStrategyConfig(context);
        }
        onConfig.onResult(bean);
    }

    /** Fetches the global config once; the callback, if any, gets it when it is known. */
    public static synchronized void fetchGlobalConfig(Context context, ValueCallback<GlobalConfigBean> onConfig) {
        // Once the holder has a config, every call answers at once and never posts again.
        if (getGlobalConfig() != null) {
            if (onConfig != null) {
                onConfig.onResult(getGlobalConfig());
            }
            return;
        }
        // Queueing comes before the in-flight check, so a caller who arrives during a request is
        // answered when it completes.
        if (onConfig != null) {
            GLOBAL_WAITING.add(onConfig);
        }
        if (globalRequesting) {
            return;
        }
        globalRequesting = true;
        // A failure only clears the flag and keeps the queue, so the next call posts again.
        post(context, PATH_GLOBAL, null, data -> {
            // Stored in the holder first, so the loop below and every later call see it.
            GlobalConfigHolder.getInstance().setConfig(JSON.parseObject(data.toString(), GlobalConfigBean.class));
            globalRequesting = false;
            // Runs in the reply callback, outside the class lock; every waiting callback gets the
            // same config.
            for (ValueCallback<GlobalConfigBean> waiting : GLOBAL_WAITING) {
                waiting.onResult(getGlobalConfig());
            }
            GLOBAL_WAITING.clear();
        }, msg -> globalRequesting = false);
    }

    private static synchronized void fetchAutoStrategyConfig(Context context) {
        // Skips while a request is out or once the strategy is kept; after a success no further
        // request is ever made.
        if (strategyRequesting || autoStrategyConfig != null) {
            return;
        }
        strategyRequesting = true;
        ProtobufNetRequest.requestBuilder(context, AdAutoStrategyResponse.getDefaultInstance())
                .Url(NetWorker.getUrl(PATH_STRATEGY))
                .Success(response -> {
                    autoStrategyConfig = new AutoStrategyConfig(response);
                    strategyRequesting = false;
                    // Waiting loads are released on success and on failure alike, and the flag
                    // passed to completeAll tells them which happened.
                    AutoStrategyWaitQueue.getInstance().completeAll(true);
                })
                .Fail(error -> {
                    LogUtils.logw(TAG, "自动策略配置请求失败：" + error);
                    strategyRequesting = false;
                    AutoStrategyWaitQueue.getInstance().completeAll(false);
                })
                .build().request();
    }

    /**
     * Posts the position id with the common header; a reply with code 0 gives its data, any other
     * reply or error gives a message.
     */
    private static void post(Context context, String path, String positionId,
                             ValueCallback<JSONObject> onData, ValueCallback<String> onError) {
        JSONObject body = new JSONObject();
        try {
            // For the global fetch the id is null; org.json's put then drops the key, so the body
            // is {}.
            body.put("positionId", positionId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        NetWorker.postJson(context, path, body,
                response -> {
                    JSONObject data = response.optJSONObject("data");
                    // A nonzero code and a missing data object both count as failure; e.g. {code:
                    // 0} with no data gives "0-", and {code: 5, msg: "busy"} gives "5-busy".
                    if (response.optInt("code", -1) != 0 || data == null) {
                        onError.onResult(response.optInt("code", -1) + "-" + response.optString("msg"));
                    } else {
                        onData.onResult(data);
                    }
                },
                error -> {
                    LogUtils.logw(TAG, path + " 请求失败：" + error);
                    // A transport error gets the prefix -1, in the same code-dash-message shape as
                    // backend failures.
                    onError.onResult("-1-广告配置请求失败：" + error);
                });
    }
}
