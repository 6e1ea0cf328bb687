/*
 * Static facade over the SDK. init stores the Application and the settings that the other methods
 * read, so it must run before them. Most calls post JSON to a backend path through NetWorker and
 * pass the answer to a callback or to the log. Restrict mode gates device activation, ad tracking
 * and the Android id. showPrivacyDialog stores the user's agreement in shared preferences, so the
 * user is asked only once.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.telmeno.core.R;
import com.telmeno.core.adcore.core.AdWorker;
import com.telmeno.core.base.common.ad.SceneAdRequest;

import com.telmeno.core.base.common.account.UserInfoBean;
import com.telmeno.core.base.net.NetWorker;
import com.telmeno.core.base.services.IInnerBuyService;
import com.telmeno.core.base.services.IUserService;
import com.telmeno.core.base.services.ModuleService;
import com.telmeno.core.base.utils.device.Machine;
import com.telmeno.core.base.services.function.FunctionInnerBuy;
import com.telmeno.core.base.utils.log.LogUtils;
import com.telmeno.core.deviceActivate.DeviceActivateBean;
import com.telmeno.core.sensorsdata.SensorsDataTracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's entry: init starts it with the app's settings; the rest reads its state.
 */
public class AppEnv {

    public static final String PATH_ACTIVATE = "/api/device/activate";
    public static final String PATH_ACTIVATE_QUERY = "/api/device/activate/query";
    public static final String PATH_AD_STATUS = "/api/ad/status";
    public static final String PATH_BEHAVIOR = "/api/behavior";
    public static final String PATH_LOGOUT = "/api/user/logout";
    /** The error code AgreementCallback gets when the user disagrees with the privacy policy. */
    public static final int PRIVACY_DISAGREED = -1;
    /**
     * Preferences file and key that hold the privacy agreement; renaming either makes every user
     * see the dialog again.
     */
    private static final String PREFS = "ssdk_privacy";
    private static final String KEY_AGREED = "agreed";

    /**
     * Set by init and updateConfig and null before them; getContext, getApplication and the
     * network posts that pass it depend on it.
     */
    private static Application application;
    private static TrackSettings trackSettings;
    /** While on (before the user agreed to the privacy policy) nothing is tracked or activated. */
    private static volatile boolean restrictMode;

    /**
     * Keeps the settings, turns logs on or off as set, logs the start (AdLogger), registers the
     * module services and the two lifecycle trackers, and starts the network queue.
     */
    public static void init(Application app, TrackSettings settings) {
        application = app;
        trackSettings = settings;
        LogUtils.setLogEnable(settings.isEnableLog());
        AdLogger.logPreInit(false);
        AdLogger.logInitInfo(settings);
        // Registers the services here, before getInnerBuy and getUserInfo look them up.
        ModuleService.init(app);
        // Lifecycle callbacks registered here see only the activities whose events come after this
        // call.
        app.registerActivityLifecycleCallbacks(new ActivityTracker(settings));
        app.registerActivityLifecycleCallbacks(new AppStartTracker());
        NetWorker.getRequestQueue(app);
        // Posts only if restrict mode is already off and the settings enable activation; otherwise
        // a later setRestrictMode(false) triggers it.
        activateDevice();
    }

    /**
     * Turns restrict mode on or off; turning it off allows the Android id and activates the device
     * when the settings ask.
     */
    public static void setRestrictMode(Context context, boolean restrict) {
        // Set before activateDevice, which returns early while restrict mode is on.
        restrictMode = restrict;
        PrivacyConfig.getInstance().setAndroidIdAllowed(!restrict);
        // Each call with false posts a new activation when the settings enable it.
        activateDevice();
    }

    public static boolean isRestrictMode() {
        return restrictMode;
    }

    /** Replaces the settings given to init. */
    public static void updateConfig(Application app, TrackSettings settings) {
        // Unlike init, this registers no services or trackers and starts no activation; it only
        // changes later reads of the settings and the log switch.
        application = app;
        trackSettings = settings;
        LogUtils.setLogEnable(settings.isEnableLog());
    }

    private static void activateDevice() {
        // Null settings means neither init nor updateConfig has run.
        if (restrictMode || trackSettings == null || !trackSettings.isEnableActivate()) {
            return;
        }
        // Once the device is activated, its user is known to the backend and is fetched.
        NetWorker.postJson(application, PATH_ACTIVATE, new JSONObject(),
                response -> UserInfoManager.getInstance(application).refreshUserInfo(),
                error -> LogUtils.logw(null, "device not activated: " + error));
    }

    /** Asks the backend whether the device passes its ad check. */
    public static void checkAdStatus(Activity activity, AdCallback callback) {
        // Uses the activity only for its application context. An answer without "pass" reaches
        // onResult as false, the default of optBoolean.
        NetWorker.postJson(activity.getApplicationContext(), PATH_AD_STATUS, new JSONObject(),
                response -> callback.onResult(response.optBoolean("pass")), error -> callback.onFailed());
    }

    /**
     * Asks the user to agree to the privacy policy, once: an earlier agreement is answered at once.
     */
    public static void showPrivacyDialog(Activity activity, AgreementCallback callback) {
        // Read before any UI is built, so a stored agreement calls onAgreed synchronously and no
        // dialog is shown.
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_AGREED, false)) {
            callback.onAgreed();
            return;
        }
        // Not cancelable, so the back key cannot close the dialog without an answer.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.ssdk_privacy_title)
                .setMessage(R.string.ssdk_privacy_message)
                .setCancelable(false)
                .setPositiveButton(R.string.ssdk_privacy_agree, (dialog, which) -> {
                    // apply updates the in-memory preferences at once, so a showPrivacyDialog
                    // called from inside onAgreed already sees the flag set.
                    prefs.edit().putBoolean(KEY_AGREED, true).apply();
                    callback.onAgreed();
                })
                .setNegativeButton(R.string.ssdk_privacy_disagree, (dialog, which) -> callback.onError(PRIVACY_DISAGREED))
                .show();
    }

    /** Tracks an analytics event (nothing is sent in restrict mode). */
    public static void trackEvent(String event, JSONObject properties) {
        // A JSONException from the tracker is logged here and does not reach the caller.
        try {
            SensorsDataTracker.getInstance().track(event, properties);
        } catch (JSONException e) {
            LogUtils.loge(null, "event " + event + " not tracked: " + e);
        }
    }

    /**
     * Asks the backend for the device's attribution; the callback gets null when it has none (or
     * cannot be reached).
     */
    public static void queryDeviceActivate(int type, ActivateCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("type", type);
        } catch (JSONException e) {
            // put with a fixed, non-null name does not throw here, so the checked exception is
            // wrapped as unchecked instead of being declared.
            throw new IllegalStateException(e);
        }
        NetWorker.postJson(application, PATH_ACTIVATE_QUERY, params, response -> {
            // An answer without activityChannel means there is no attribution and is passed on as
            // null; otherwise fastjson maps the whole answer onto DeviceActivateBean.
            DeviceActivateBean bean = response.has("activityChannel")
                    ? JSON.parseObject(response.toString(), DeviceActivateBean.class) : null;
            // Logged even when bean is null; a missing blackCode is logged as the default value of
            // optString.
            AdLogger.logAttribution(bean, response.optString("blackCode"));
            callback.onResult(bean);
        }, error -> callback.onResult(null));
    }

    /** Reports a custom behaviour (a point id and its value) of the user to the backend. */
    public static void triggerBehavior(int pointId, String value) {
        JSONObject params = new JSONObject();
        try {
            params.put("pointId", pointId);
            params.put("value", value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // isSnapped and isHappen only go to the log; the caller gets no answer either way.
        NetWorker.postJson(application, PATH_BEHAVIOR, params,
                response -> AdLogger.logReturnPoint(pointId, value, response.optBoolean("isSnapped"),
                        response.optBoolean("isHappen")),
                error -> LogUtils.logw(null, "behavior " + pointId + " not reported: " + error));
    }

    /**
     * Starts the ad preload: the ads of the positions the global config names are loaded ahead and
     * kept in the cache for the position's next worker.
     */
    public static void preLoadAd() {
        // Marked before the config fetch, so isPreLoaded is true while the fetch is still pending
        // and also if it fails.
        AdSdk.getInstance().onPreLoad();
        AdConfigManager.fetchGlobalConfig(application, config -> {
            // A config that names no preload positions preloads nothing.
            if (config.preloadPositions == null) {
                return;
            }
            for (String positionId : config.preloadPositions) {
                // A one-element array lets the anonymous callback reach a worker that is assigned
                // only after the callback is built.
                AdWorker[] worker = new AdWorker[1];
                worker[0] = new AdWorker(application, new SceneAdRequest(positionId), null, new DialogAdCallback() {
                    @Override
                    public void onAdLoaded() {
                        // a loaded, unshown ad goes to the cache when its worker is destroyed
                        worker[0].destroy();
                    }
                });
                worker[0].load();
            }
        });
    }

    /** The in-app purchase service. */
    public static FunctionInnerBuy getInnerBuy() {
        return ModuleService.getService(IInnerBuyService.class);
    }

    /** Logs the user out at the backend, then fetches the device's user anew. */
    public static void logout(Activity activity) {
        NetWorker.postJson(activity.getApplicationContext(), PATH_LOGOUT, new JSONObject(),
                response -> UserInfoManager.getInstance(activity.getApplicationContext()).refreshUserInfo(),
                error -> LogUtils.logw(null, "logout failed: " + error));
    }

    /** The settings given to init (also read as the SDK config). */
    public static TrackSettings getTrackSettings() {
        return trackSettings;
    }

    public static Context getContext() {
        return application;
    }

    public static Application getApplication() {
        return application;
    }

    public static boolean isLogEnabled() {
        return LogUtils.isLogEnable();
    }

    /** The channel set in the settings, else ChannelUtil.DEFAULT_CHANNEL. */
    public static String getChannel() {
        // Both a null channel and an empty one fall back to the default, and so does a call made
        // before any settings are given.
        String channel = trackSettings == null ? null : trackSettings.getChannel();
        return TextUtils.isEmpty(channel) ? ChannelUtil.DEFAULT_CHANNEL : channel;
    }

    public static String getDeviceId(Context context) {
        return Machine.getDeviceAndroidId(context);
    }

    /** The user the user service holds, or null before one is known. */
    public static UserInfoBean getUserInfo() {
        // A missing user service yields null instead of a NullPointerException.
        IUserService userService = ModuleService.getService(IUserService.class);
        return userService == null ? null : userService.getUserInfo();
    }

    /** Ad tracking runs once the settings are given, and not in restrict mode (before agreement). */
    public static boolean isTrackSupported() {
        // False before init or updateConfig, while trackSettings is still null.
        return trackSettings != null && !restrictMode;
    }

    /** The debug filter of ad sources (FilterConfig) applies only in debug builds. */
    public static boolean isFilterEnabled() {
        // False before init or updateConfig, while trackSettings is still null.
        return trackSettings != null && trackSettings.isDebug();
    }

    public static Activity getTopActivity() {
        // Reflects only the activities ActivityTracker has seen since init registered it.
        return ActivityTracker.getCurrentActivity();
    }
}
