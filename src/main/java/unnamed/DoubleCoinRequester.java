/*
 * Posts a double request to PATH_DOUBLE through NetWorker, from a stored JSON string or from three
 * coin detail fields, and turns every outcome into a Result on the default EventBus. Every failure
 * gives multiple 0 with an error text; only a success carries the server's multiple with a null
 * error.
 */
package unnamed;

import android.content.Context;

import com.telmeno.core.base.net.NetWorker;
import com.telmeno.core.base.utils.log.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the backend to double the coins of a won reward (JSON posts with the common header), by a
 * stored JSON request or by the coin detail's fields. The outcome is posted on the EventBus as a
 * Result.
 */
public class DoubleCoinRequester {

    public static final String PATH_DOUBLE = "/api/coin/double";
    private static final String TAG = "DoubleCoinRequester";
    /**
     * Volatile so the double-checked getInstance sees a fully built instance.
     */
    private static volatile DoubleCoinRequester instance;
    private final Context context;

    private DoubleCoinRequester(Context context) {
        // Keeps the application context, so the singleton holds no Activity; the context of later
        // getInstance calls is ignored.
        this.context = context.getApplicationContext();
    }

    public static DoubleCoinRequester getInstance(Context context) {
        if (instance == null) {
            synchronized (DoubleCoinRequester.class) {
                if (instance == null) {
                    instance = new DoubleCoinRequester(context);
                }
            }
        }
        return instance;
    }

    /** Sends the stored request as it is (a JSON object). */
    public void requestWithJson(String json) {
        try {
            post(new JSONObject(json));
        } catch (JSONException e) {
            // A malformed string never reaches the network; subscribers see multiple 0 and the
            // parse message.
            EventBus.getDefault().post(new Result(0, "bad double request: " + e.getMessage()));
        }
    }

    public void requestDouble(String coinDetailId, int businessType, int coinDetailType) {
        JSONObject params = new JSONObject();
        try {
            params.put("coinDetailId", coinDetailId);
            params.put("businessType", businessType);
            params.put("coinDetailType", coinDetailType);
        } catch (JSONException e) {
            // The keys are literals, so the checked exception is not expected here and is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
        post(params);
    }

    private void post(JSONObject params) {
        NetWorker.postJson(context, PATH_DOUBLE, params,
                response -> {
                    JSONObject data = response.optJSONObject("data");
                    // A missing code reads as -1, so only code 0 with a data object counts as
                    // success.
                    if (response.optInt("code", -1) != 0 || data == null) {
                        EventBus.getDefault().post(new Result(0, response.optString("msg")));
                    } else {
                        // A data object without multiple gives 0.
                        EventBus.getDefault().post(new Result(data.optInt("multiple"), null));
                    }
                },
                error -> {
                    LogUtils.logw(TAG, "翻倍请求失败：" + error);
                    EventBus.getDefault().post(new Result(0, String.valueOf(error)));
                });
    }

    /** A double request's outcome: the multiple the coins were raised by, or the error. */
    public static class Result {
        public final int multiple;
        public final String error;

        public Result(int multiple, String error) {
            this.multiple = multiple;
            this.error = error;
        }
    }
}
