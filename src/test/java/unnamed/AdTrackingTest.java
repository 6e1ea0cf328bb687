/*
 * Checks what the ad workers report as they load and show: the M-track events uploaded for each
 * load-and-show cycle, the lines logged under the XM_MTS tag at their Android log levels, and the
 * behaviour event sent for a shown splash ad. setUp starts the backend, opens an activity, empties
 * the ad pools and clears the static M_TRACKS map, so each test starts with no cached ad and no
 * reporter left over. Events are read back from the backend's ad-track calls and filtered by their
 * phead timestamp.
 */
package unnamed;

import static com.telmeno.core.adcore.AdLoadingTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.telmeno.core.adcore.core.AdWorker;
import com.telmeno.core.base.common.ad.SceneAdRequest;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import backend.BackendServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** M-track reporting, the SDK's logs and its behaviours, as the ad workers run them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdTrackingTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        activity = Robolectric.setupActivity(Activity.class);
        AdCacheTest.clearPools();
        clearMTracks();
    }

    /** Drops the positions' M-track reporters, as a new process starts with none. */
    public static void clearMTracks() throws ReflectiveOperationException {
        // M_TRACKS is a private static field of AdWorker. Reflection reaches it, and get(null)
        // reads the static value.
        Field tracks = AdWorker.class.getDeclaredField("M_TRACKS");
        tracks.setAccessible(true);
        ((Map<?, ?>) tracks.get(null)).clear();
    }

    /**
     * Each call reinitialises AppEnv with product p1, so a test can switch logging or the track
     * URL midway.
     */
    private void init(boolean log, String trackUrl) {
        AppEnv.init(RuntimeEnvironment.getApplication(), TrackSettings.builder().productId("p1").enableLog(log).trackUrl(trackUrl).build());
    }

    private AdWorker loaded(String positionId, AdConfig config, AdCacheTest.Heard heard) throws InterruptedException {
        AdWorker worker = new AdWorker(activity, new SceneAdRequest(positionId), config, heard);
        worker.load();
        await(() -> !heard.list.isEmpty());
        return worker;
    }

    /** The ad events sent from time since on (a late upload of an earlier test's is not one). */
    private static List<JSONObject> adEvents(long since) {
        // An event is kept when its timestamp is at or after since. Callers take since from the
        // wall clock just before their own actions.
        return BackendServer.calls(TrackUploader.PATH_AD_TRACK).stream().map(BackendServer.Call::json)
                .filter(event -> event.getJSONObject("phead").getLongValue("timestamp") >= since).collect(Collectors.toList());
    }

    @Test
    public void mTrackUploadsOneSessionPerCycleAndAnMGetBeforeAShowWithoutOne() throws Exception {
        // as the app: no track URL, restrict mode on until the privacy agreement
        init(false, null);
        // While restrict mode is on, the load of position 20 happens with M-track disabled in the
        // settings.
        AppEnv.setRestrictMode(RuntimeEnvironment.getApplication(), true);
        loaded("20", null, new AdCacheTest.Heard());
        assertFalse(AppEnv.getTrackSettings().isMTrackEnabled());
        AppEnv.setRestrictMode(RuntimeEnvironment.getApplication(), false);
        long from = System.currentTimeMillis();
        AdCacheTest.Heard heard = new AdCacheTest.Heard();
        AdWorker worker = loaded("20001", null, heard);
        worker.show(activity);
        await(() -> heard.has("closed"));
        worker.show(activity);
        worker.load();
        // Six events in all: three for the first cycle, two for the failed second show and one for
        // the reload.
        await(() -> adEvents(from).size() == 6);

        Map<String, List<String>> sessions = new TreeMap<>();
        for (JSONObject event : adEvents(from)) {
            sessions.computeIfAbsent(event.getString("sessionId"), id -> new ArrayList<>()).add(event.getString("event"));
        }
        // Each session's events are sorted, and the sessions are ordered by size, because neither
        // upload order nor session ids are fixed.
        sessions.values().forEach(Collections::sort);
        List<List<String>> cycles = sessions.values().stream().sorted((a, b) -> b.size() - a.size()).collect(Collectors.toList());
        // load + show; a show without an M_get (it failed: already shown); the next load
        assertEquals(Arrays.asList(Arrays.asList("M_get", "M_prepare", "M_show"), Arrays.asList("M_get", "M_show"),
                Arrays.asList("M_get")), cycles);
        assertTrue(heard.has("showFailed:503"));
    }

    private static List<String> logs(int level) {
        return ShadowLog.getLogsForTag("XM_MTS").stream().filter(item -> item.type == level)
                .map(item -> item.msg).collect(Collectors.toList());
    }

    private static boolean logged(int level, String start) {
        return logs(level).stream().anyMatch(msg -> msg.startsWith(start));
    }

    @Test
    public void loggerPrintsEachStepAtItsLevelAndNothingWhenLogsAreOff() throws Exception {
        // The privacy setting is fixed before init, whose pre-init check is asserted next.
        PrivacyConfig.getInstance().setAndroidIdAllowed(false);
        ShadowLog.clear();
        init(true, null);
        // logged matches by prefix, so a line that carries extra values after the asserted text
        // still counts.
        assertTrue(logged(Log.ERROR, "【预初始化】检测未禁用安卓id"));
        assertTrue(logged(Log.INFO, "【初始化】sdk版本"));
        assertTrue(logged(Log.ERROR, "【初始化】接口环境测试服，release正式模式"));
        AdCacheTest.Heard heard = new AdCacheTest.Heard();
        AdWorker worker = loaded("20001", null, heard);
        worker.show(activity);
        await(() -> heard.has("closed"));
        worker.show(activity);
        // Position 99 is loaded to get a failed fill, which is logged with msg=404.
        loaded("99", null, new AdCacheTest.Heard());
        assertTrue(logged(Log.INFO, "【广告】广告源CSJ, 版本："));
        assertTrue(logged(Log.INFO, "【广告】物理位20001广告请求填充成功, stgId=stg-20001"));
        assertTrue(logged(Log.INFO, "【广告】物理位20001展示成功"));
        assertTrue(logged(Log.INFO, "【广告】物理位20001展示失败: code=503"));
        assertTrue(logged(Log.INFO, "【广告】物理位99广告请求填充失败, msg=404"));
        // Five seconds of looper time pass so that a delayed check runs and writes the error line
        // asserted next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(logged(Log.ERROR, "【合规】未调用停运/注销检测方法"));

        ShadowLog.clear();
        init(false, null);
        loaded("20001", null, new AdCacheTest.Heard()).show(activity);
        // With logging off, a load and a show plus 61 seconds of delayed work still write nothing
        // under the tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(ShadowLog.getLogsForTag("XM_MTS").isEmpty());
    }

    private static List<JSONObject> behaviours(long from) {
        return adEvents(from).stream().filter(event -> "behavior".equals(event.getString("event"))).collect(Collectors.toList());
    }

    @Test
    public void splashEcpmIsReportedForShownSplashAdsOnly() throws Exception {
        init(false, null);
        long from = System.currentTimeMillis();
        AdCacheTest.Heard reward = new AdCacheTest.Heard();
        // The reward ad is shown first so the test can check that its ecpm is not reported. Only
        // the splash show may yield a behaviour event.
        loaded("20001", null, reward).show(activity);
        await(() -> reward.has("closed"));
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        AdConfig config = new AdConfig();
        // The config carries a container set as the activity's content. It is passed to the
        // position 20 worker for its show.
        config.setContainer(container);
        AdCacheTest.Heard splash = new AdCacheTest.Heard();
        loaded("20", config, splash).show(activity);
        await(() -> splash.has("showed") && !behaviours(from).isEmpty());
        List<JSONObject> behaviours = behaviours(from);
        assertEquals(1, behaviours.size());
        // Exactly one behaviour is sent. It has type 6 and carries the splash ecpm as the
        // two-decimal string 20.00.
        assertEquals(6, behaviours.get(0).getIntValue("type"));
        assertEquals("20.00", behaviours.get(0).getString("value"));
    }
}
