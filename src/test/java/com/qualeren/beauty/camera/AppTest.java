/*
 * Each test boots MainActivity under Robolectric against a local BackendServer started once for
 * the class. It drives the app through the module_plugin method channel with call, then checks the
 * events the app sends on module_plugin_event and the calls the backend recorded. Every test gets
 * its own ANDROID_ID, so backendCalls can separate its calls from earlier tests' calls on the
 * shared server. await pumps the main looper with its clock moving until a condition holds,
 * failing after ten seconds.
 */
package com.qualeren.beauty.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.EditText;
import backend.BackendServer;
import com.qualeren.beauty.camera.console.ConsoleSession;
import com.telmeno.core.R;
import com.telmeno.core.support.functions.setting.FeedbackActivity;
import com.telmeno.core.support.functions.setting.SettingActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import com.telmeno.core.adcore.ad.loader.cache.AdCachePool;
import unnamed.AdSdk;
import unnamed.AdTrackingTest;
import unnamed.AppEnv;
import unnamed.CacheGroup;
import unnamed.TrackUploader;

/** The app's jobs, through MainApplication, MainActivity, ModulePlugin and the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * The reply of methods that answer with a fixed message: getPrivacyAgreed, triggerBehavior
     * with a numeric code and any unknown method all return this exact text.
     */
    private static final String FIXED_REPLY = "{\"action\":\"action_get_version\",\"msg\":\"\",\"data\":{\"value\":\"haha\",\"extra\":\"\"}}";
    /**
     * Static so the count runs across tests in one JVM, giving device-1, device-2 and so on.
     */
    private static int devices;

    /**
     * Synchronized because events can be added while a test reads the list; hasEvent also takes
     * the list's lock, since streaming a synchronized list is not itself synchronized.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private String deviceId;
    private ActivityController<MainActivity> main;

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    @Before
    public void start() throws Exception {
        deviceId = "device-" + (++devices);
        // Set before the activity is built, so the app's device id, which getDeviceId returns and
        // the backend sees in phead, is this test's.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        // Registered before setup so that events sent during start-up, such as appToFront, are
        // captured; each event is stored in its string form.
        BinaryMessenger.listen("module_plugin_event", event -> events.add(String.valueOf(event)));
        AdTrackingTest.clearMTracks();
        // setup() takes the activity through create, start, resume and visible, and the privacy
        // dialog is showing by the time it returns.
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** MainApplication turned restrict mode on; the SDK's default is off for the tests after. */
    @After
    public void leaveRestrictMode() {
        AppEnv.setRestrictMode(RuntimeEnvironment.getApplication(), false);
    }

    private void answerPrivacy(boolean agree) {
        // Clicks a button on the dialog Robolectric saw created last; the positive button agrees,
        // the negative declines.
        ShadowAlertDialog.getLatestAlertDialog().getButton(agree ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
    }

    /**
     * Sends the method to the module_plugin channel and returns whatever reply arrived before
     * invokeMethod returned; a result delivered later is missed, and call then returns null.
     */
    private static Object call(String method, Object arguments) {
        // A one-element array because the anonymous Result cannot assign a local variable.
        Object[] reply = new Object[1];
        BinaryMessenger.invokeMethod("module_plugin", method, arguments, new MethodChannel.Result() {
            @Override public void success(Object result) { reply[0] = result; }
            // An error becomes the text error: followed by the message, which the triggerBehavior
            // check with code x expects.
            @Override public void error(String code, String message, Object details) { reply[0] = "error:" + message; }
            @Override public void notImplemented() { reply[0] = "notImplemented"; }
        });
        return reply[0];
    }

    /**
     * Unlike Awaits.until, idleFor advances the looper clock by 20 ms each round, so delayed tasks
     * such as retries and timers come due.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The fields of this device's calls on path, each call's joined by a space. */
    private List<String> backendCalls(String path, String... fields) {
        List<String> values = new ArrayList<>();
        for (BackendServer.Call call : BackendServer.calls(path)) {
            // Calls from other tests' devices share the server, so only calls whose phead deviceId
            // matches are kept. Example: fields adPosId and event give strings like 20001
            // M_prepare.
            if (deviceId.equals(call.json().getJSONObject("phead").getString("deviceId"))) {
                values.add(Arrays.stream(fields).map(call.json()::getString).collect(Collectors.joining(" ")));
            }
        }
        return values;
    }

    private boolean hasEvent(String name) {
        synchronized (events) {
            // Events are JSON strings, so an event is matched by its first key: the name
            // appToFront matches {"appToFront":""}.
            return events.stream().anyMatch(e -> e.startsWith("{\"" + name + "\""));
        }
    }

    @Test
    public void agreeingSetsUpAdsTracksActivationAndDeliversAttribution() throws Exception {
        assertEquals("必拍相机", AppEnv.getTrackSettings().getAppName());
        assertTrue(AppEnv.isRestrictMode());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Before agreeing, getPrivacyAgreed answers but sends no agreed event, and no attribution
        // is stored yet.
        assertEquals(FIXED_REPLY, call("getPrivacyAgreed", null));
        assertFalse(hasEvent("privacyAgreementDialogAfterAgreed"));
        assertEquals("null", call("getAttributeJsonString", null));

        // Agreeing starts attribution, and once its callback event arrives restrict mode is
        // expected to be off.
        answerPrivacy(true);
        await(() -> hasEvent("attributionCallback"));
        assertFalse(AppEnv.isRestrictMode());
        assertTrue(hasEvent("privacyAgreementDialogAfterAgreed"));
        await(() -> backendCalls("/api/sensors/track", "event").contains("app_activation"));
        // Once attribution has arrived, the stored attribution JSON carries activityChannel 0.
        assertTrue(((String) call("getAttributeJsonString", null)).contains("\"activityChannel\":\"0\""));
        // Cleared so the await below can pass only on a new agreed event, which getPrivacyAgreed
        // sends once the user has agreed.
        events.clear();
        call("getPrivacyAgreed", null);
        await(() -> hasEvent("privacyAgreementDialogAfterAgreed"));
    }

    @Test
    public void disagreeingLeavesAllUndone() throws Exception {
        answerPrivacy(false);
        // Gives background work 300 ms and runs what it posted, so a request sent after declining
        // would show up before the checks.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppEnv.isRestrictMode());
        assertFalse(hasEvent("privacyAgreementDialogAfterAgreed"));
        assertTrue(backendCalls("/api/device/activate", "phead").isEmpty());
        assertTrue(backendCalls("/api/device/activate/query", "type").isEmpty());
    }

    @Test
    public void attributionIsRetriedThreeTimesWhenTheBackendHasNone() throws Exception {
        // Answers the attribution query with an empty object and keeps the real handler, which
        // finally restores because the server is shared with later tests.
        BackendServer.Handler real = BackendServer.answer("/api/device/activate/query", c -> BackendServer.Answer.json(new Object()));
        try {
            answerPrivacy(true);
            // Four queries: the first one and three retries.
            await(() -> backendCalls("/api/device/activate/query", "type").size() == 4);
            // Waits again and recounts to show that no fifth query follows.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(4, backendCalls("/api/device/activate/query", "type").size());
            assertFalse(hasEvent("attributionCallback"));
        } finally {
            BackendServer.answer("/api/device/activate/query", real);
        }
    }

    @Test
    public void frontAndBackEvents() throws Exception {
        await(() -> hasEvent("appToFront"));
        // Pausing and stopping the only activity sends the app to the background.
        main.pause().stop();
        await(() -> hasEvent("appToBackend"));
        // a destroyed activity hears no more foreground events
        MainActivity destroyed = main.destroy().get();
        assertFalse(EventBus.getDefault().isRegistered(destroyed));
    }

    @Test
    public void methodsWithoutAds() throws Exception {
        answerPrivacy(true);
        call("gotoSetting", null);
        call("gotoSystemSetting", null);
        call("gotoFeedBack", null);
        List<String> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // The system settings intent has no component, so its action is recorded instead.
            started.add(intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction());
        }
        assertEquals(Arrays.asList(FeedbackActivity.class.getName(), Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                SettingActivity.class.getName()), started); // newest first
        // The individuation switch in SettingActivity starts on, and turning it off changes what
        // loadIndividuationInfo answers.
        assertEquals(true, call("loadIndividuationInfo", null));
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CompoundButton individuation = setting.findViewById(R.id.ssdk_setting_individuation);
        assertTrue(individuation.isChecked());
        individuation.setChecked(false);
        assertEquals(false, call("loadIndividuationInfo", null));
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.ssdk_feedback_content)).setText("nice app");
        feedback.findViewById(R.id.ssdk_feedback_submit).performClick();
        await(() -> backendCalls("/api/feedback", "content").contains("nice app"));

        assertEquals(FIXED_REPLY, call("triggerBehavior", Map.of("code", "12", "value", "v")));
        await(() -> backendCalls("/api/behavior", "pointId").contains("12"));
        // A non-numeric code fails parsing, and the NumberFormatException's message comes back as
        // a channel error.
        assertEquals("error:For input string: \"x\"", call("triggerBehavior", Map.of("code", "x", "value", "v")));

        String alias = "com.qualeren.beauty.camera.tayacn13.BlankActivity";
        // Switching to the alias disables the MainActivity component and enables the alias;
        // switching back disables the alias again.
        call("setAppIcon", alias);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class)));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(new ComponentName(RuntimeEnvironment.getApplication(), alias)));
        call("setAppIcon", MainActivity.class.getName());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(RuntimeEnvironment.getApplication(), alias)));

        assertEquals("init", call("initBilling", null));
        // Launching billing ends with billingState false and one order whose userId is the given
        // phone number.
        call("launchBilling", Map.of("productId", "vip1", "isAlipay", true, "phoneNum", "13800000000"));
        await(() -> events.contains("{\"billingState\":false}"));
        assertEquals(Arrays.asList("13800000000"), backendCalls("/api/order/create", "userId"));

        call("reportEvent", Map.of("name", "e1", "values", Map.of("k", 1)));
        call("reportEventMore", Arrays.asList(Map.of("name", "e2", "values", Map.of()), Map.of("name", "e3", "values", Map.of())));
        await(() -> backendCalls("/api/sensors/track", "event").containsAll(Arrays.asList("e1", "e2", "e3")));

        assertEquals(deviceId, call("getDeviceId", null));
        call("userLogout", null);
        await(() -> backendCalls("/api/user/logout", "phead").size() == 1);
        // An unknown method gets the fixed reply rather than notImplemented.
        assertEquals(FIXED_REPLY, call("noSuchMethod", null));
    }

    @Test
    public void adMethods() throws Exception {
        answerPrivacy(true);
        // Waits for the user info fetched after agreeing before making any ad call.
        await(() -> AppEnv.getUserInfo() != null);
        call("preLoadAd", null);
        assertTrue(AdSdk.getInstance().isPreLoaded());
        // Preloading fills the normal cache for position 20001.
        await(() -> AdCachePool.normalPool().getNormalCache("20001", null, false, false) != null);
        call("showRewardAd", null);
        await(() -> hasEvent("rewardAdFinish"));
        ModulePlugin plugin = ((MainApplication) RuntimeEnvironment.getApplication()).getModulePlugin();
        // After the show, the reward worker holds a CacheGroup.
        assertTrue(plugin.getRewardAdWorker().getGroup() instanceof CacheGroup);
        assertTrue(events.contains("{\"rewardAdShow\":\"\"}"));
        assertTrue(events.contains("{\"rewardAdFinish\":true}"));

        call("showAd", null);
        await(() -> hasEvent("insertAdShowedEvent"));
        // Advancing the clock one second shows that the insert ad does not close on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(hasEvent("insertAdClosedEvent"));
        call("closeAd", null);
        await(() -> hasEvent("insertAdClosedEvent"));
        // A second closeAd, with no ad open, must return without throwing.
        call("closeAd", null);

        call("loadSplashAd", null);
        await(() -> hasEvent("splashAdLoaded"));
        call("showSplashAd", null);
        await(() -> hasEvent("splashAdFinish"));
        events.clear();
        // loadSplashAdAndShow loads and shows in one call, so both splash events arrive after the
        // clear.
        call("loadSplashAdAndShow", null);
        await(() -> hasEvent("splashAdFinish"));
        assertTrue(hasEvent("splashAdLoaded"));
        // Each of the three positions used above must have uploaded all three M-track events, read
        // as adPosId and event joined by a space.
        for (String position : Arrays.asList("20001", "40001", "20")) {
            await(() -> backendCalls(TrackUploader.PATH_AD_TRACK, "adPosId", "event").containsAll(Arrays.asList(
                    position + " M_prepare", position + " M_get", position + " M_show")));
        }
    }

    @Test
    public void theStartOpensTheSevenScreensFromTheConsole() throws Exception {
        // Destroys this test's activity so that only the console session's activity is running.
        main.pause().stop().destroy();
        String[] screens = {"BlankActivity", "EmptyScreenActivity", "PlaceholderActivity", "StubActivity",
            "IdleActivity", "FillerActivity", "DummyActivity"};
        // The script agrees, opens settings and tries a screen that has no class, whose
        // ClassNotFoundException must be printed as an error; then it opens each screen.
        StringBuilder script = new StringBuilder("agree\ngotoSetting\nopen NoSuchScreen\n");
        for (String screen : screens) {
            script.append("open ").append(screen).append('\n');
        }
        // The real streams are kept and restored in finally, so later tests read and print
        // normally even when the session fails.
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            System.setIn(new ByteArrayInputStream(script.toString().getBytes()));
            System.setOut(new PrintStream(printed, true));
            new ConsoleSession().session();
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        String text = printed.toString();
        assertTrue(text, text.contains("READY MainActivity (privacy dialog shown)"));
        assertTrue(text, text.contains("EVENT {\"privacyAgreementDialogAfterAgreed\":\"\"}"));
        assertTrue(text, text.contains("STARTED " + SettingActivity.class.getName() + " (opened)"));
        assertTrue(text, text.contains("ERROR java.lang.ClassNotFoundException"));
        for (String screen : screens) {
            assertTrue(text, text.contains("OPENED " + screen + " showing FrameLayout"));
        }
        assertTrue(text, text.contains("EVENT {\"appToBackend\":\"\"}"));
        assertTrue(text, text.trim().endsWith("BYE"));
    }
}
