/*
 * Checks that the app-start event is tracked on the first activity start, and again only when the
 * app comes back after the last pause is older than the session interval. It also checks that the
 * first-use date is written only once. Tracked events are read back from the calls the local
 * backend recorded, so every count is taken relative to what earlier tests in the same process
 * already sent.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.qualeren.beauty.camera.tayacn13.BlankActivity;
import com.telmeno.core.sensorsdata.SensorsDataTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Awaits;
import backend.BackendServer;
import com.alibaba.fastjson.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppStartTrackerTest {

    /**
     * Gives the $resume_from_background flag of each $AppStart event in arrival order, dropping
     * the first skip of them. The && short-circuits, so skip only counts down on $AppStart events:
     * with skip 2, the first two see 2 and 1 before the decrement and are dropped, and the third
     * sees 0 and is kept.
     */
    private static List<Boolean> appStarts(int skip) {
        List<Boolean> resumed = new ArrayList<>();
        for (BackendServer.Call call : BackendServer.calls(SensorsDataTracker.PATH_TRACK)) {
            JSONObject body = call.json();
            if ("$AppStart".equals(body.getString("event")) && skip-- <= 0) {
                resumed.add(body.getJSONObject("properties").getBoolean("$resume_from_background"));
            }
        }
        return resumed;
    }

    @Test
    public void appStartTrackedOnlyAfterSessionIntervalAndFirstDateStoredOnce() throws Exception {
        BackendServer.start();
        // Recorded calls outlive a test, so starts sent before this one are skipped by count.
        int before = appStarts(0).size();
        AppEnv.init(RuntimeEnvironment.getApplication(), AppEnvTest.appSettings().build());

        ActivityController<BlankActivity> controller = Robolectric.buildActivity(BlankActivity.class).setup();
        Awaits.until(() -> appStarts(before).size() == 1);
        DateStorage dates = new DateStorage();
        assertEquals(DateFormatUtil.format(System.currentTimeMillis(), "yyyy-MM-dd"), dates.getDate());
        // A date no run can produce, so the check at the end shows the second start did not write
        // the date again.
        dates.setDate("2001-02-03");

        // back within the interval: the same session
        controller.pause().stop().start().resume();
        // back after the interval since the last pause: a new start
        controller.pause().stop();
        // Moves the last pause 31 s back, past the interval, without waiting; start() alone must
        // then count as a new start, before any resume.
        new SessionClock().setLastPauseTime(System.currentTimeMillis() - 31_000);
        controller.start();

        Awaits.until(() -> appStarts(before).size() >= 2);
        // Leaves time for a wrongly repeated event to arrive, so the exact-list check below
        // catches it.
        Thread.sleep(300);
        assertEquals(Arrays.asList(false, true), appStarts(before));
        assertEquals("2001-02-03", dates.getDate());
    }
}
