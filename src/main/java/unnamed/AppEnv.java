package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.telmeno.core.base.common.account.UserInfoBean;
import com.telmeno.core.base.net.NetWorker;
import com.telmeno.core.base.services.IUserService;
import com.telmeno.core.base.services.ModuleService;
import com.telmeno.core.base.utils.device.Machine;
import com.telmeno.core.base.utils.log.LogUtils;

/**
 * The SDK's entry: init starts it with the app's settings; the rest reads its state.
 */
public class AppEnv {

    private static Application application;
    private static TrackSettings trackSettings;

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
        ModuleService.init(app);
        app.registerActivityLifecycleCallbacks(new ActivityTracker(settings));
        app.registerActivityLifecycleCallbacks(new AppStartTracker());
        NetWorker.getRequestQueue(app);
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
        String channel = trackSettings == null ? null : trackSettings.getChannel();
        return TextUtils.isEmpty(channel) ? ChannelUtil.DEFAULT_CHANNEL : channel;
    }

    public static String getDeviceId(Context context) {
        return Machine.getDeviceAndroidId(context);
    }

    /** The user the user service holds, or null before one is known. */
    public static UserInfoBean getUserInfo() {
        IUserService userService = ModuleService.getService(IUserService.class);
        return userService == null ? null : userService.getUserInfo();
    }

    /** Tracking needs a track URL in the settings. */
    public static boolean isTrackSupported() {
        return trackSettings != null && !TextUtils.isEmpty(trackSettings.getTrackUrl());
    }

    /** The debug filter of ad sources (FilterConfig) applies only in debug builds. */
    public static boolean isFilterEnabled() {
        return trackSettings != null && trackSettings.isDebug();
    }

    public static Activity getTopActivity() {
        return ActivityTracker.getCurrentActivity();
    }
}
