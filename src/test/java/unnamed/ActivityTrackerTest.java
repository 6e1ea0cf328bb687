/*
 * Checks that AppEnv follows activity lifecycles. It keeps the newest created activity as the top
 * one, posts EventBus events as the app comes to the foreground and changes state, and uploads
 * page lifecycle events to the track URL on the backend. The test class registers itself as a
 * subscriber, so its two handlers record each posted event in order. tearDown unregisters it so
 * the default bus keeps no reference to a finished test instance.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.qualeren.beauty.camera.tayacn13.BlankActivity;
import com.telmeno.core.base.net.NetWorker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Awaits;
import backend.BackendServer;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityTrackerTest {

    /**
     * Holds "foreground" and "state" plus the state number, in the order the subscribers receive
     * them.
     */
    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void onState(AppStateEvent event) {
        events.add("state" + event.getState());
    }

    @Subscribe
    public void onForeground(NotifyChangeForegroundEvent event) {
        events.add("foreground");
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void followsActivitiesPostsAppStateAndSendsPageEvents() throws Exception {
        BackendServer.start();
        EventBus.getDefault().register(this);
        // The track URL comes from NetWorker so that page events reach the test backend under
        // /api/track/page.
        String trackUrl = NetWorker.getUrl("/api/track/page");
        AppEnv.init(RuntimeEnvironment.getApplication(), AppEnvTest.appSettings().trackUrl(trackUrl).build());

        ActivityController<BlankActivity> first = Robolectric.buildActivity(BlankActivity.class).setup();
        assertSame(first.get(), AppEnv.getTopActivity());
        // This activity is only created, never started, yet it is already the top activity.
        ActivityController<BlankActivity> second = Robolectric.buildActivity(BlankActivity.class).create();
        assertSame(second.get(), AppEnv.getTopActivity());
        second.destroy();
        first.pause().stop();
        // The list holds one foreground event, then state 1, then state 2. It is complete without
        // waiting, because the lifecycle calls above ran on the test thread.
        assertEquals(Arrays.asList("foreground", "state1", "state2"), events);

        // Page events are uploaded asynchronously, so the test waits for at least four calls
        // before reading them.
        Awaits.until(() -> BackendServer.calls("/api/track/page").size() >= 4);
        List<String> pageEvents = new ArrayList<>();
        for (BackendServer.Call call : BackendServer.calls("/api/track/page")) {
            pageEvents.add(call.json().getString("event"));
        }
        // The events are sorted because upload order is not fixed. The second activity was never
        // started, so only the first adds a start and a stop to the two creates.
        pageEvents.sort(null);
        assertEquals(Arrays.asList("page_create", "page_create", "page_start", "page_stop"), pageEvents);
    }
}
