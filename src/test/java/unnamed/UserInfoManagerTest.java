/*
 * Drives UserInfoManager's four request kinds against the local backend, recording the UserEvent
 * codes it posts on the default EventBus and the outcomes its callbacks report. Each request is
 * awaited before the next one starts, so the codes arrive in a fixed order. The second test swaps
 * in unparseable replies to check that every request reports failure and the stored bean is kept.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.telmeno.core.base.common.account.UserEvent;
import com.telmeno.core.base.common.account.UserInfoBean;
import com.telmeno.core.base.net.ICommonRequestListener;
import com.telmeno.core.base.net.NetWorker;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Awaits;
import backend.BackendServer;
import backend.BackendServer.Answer;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserInfoManagerTest {

    /**
     * What onUserEvent received, in posting order.
     */
    private final List<Integer> events = new ArrayList<>();
    private final List<String> outcomes = new ArrayList<>();
    private UserInfoManager manager;

    /**
     * Receives events only while registered in setUp; tearDown unregisters, so this instance hears
     * nothing from later tests.
     */
    @Subscribe
    public void onUserEvent(UserEvent event) {
        events.add(event.getWhat());
    }

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AppEnv.init(app, AppEnvTest.appSettings().enableActivate(false).build());
        // an earlier test's requests still in flight (a device activation's user fetch) are not this test's
        NetWorker.getRequestQueue(app).cancelAll(request -> true);
        EventBus.getDefault().register(this);
        manager = UserInfoManager.getInstance(app);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs the four requests one at a time, waiting on each one's result: refresh and balance each
     * post two events, the callback request two more, and fetchUserInfo none, so the waits go to 2
     * and 4 events, then to 1 and 2 outcomes.
     */
    private void runAll() throws InterruptedException {
        manager.refreshUserInfo();
        Awaits.until(() -> events.size() == 2);
        manager.requestBalance(1, 2, "check-in");
        Awaits.until(() -> events.size() == 4);
        manager.requestWithCallback(3, 1, "rename", new UserInfoCallback() {
            @Override public void onSuccess(UserInfoBean userInfo) { outcomes.add("ok " + userInfo.getCdid()); }
            @Override public void onFail(String msg) { outcomes.add("fail"); }
        });
        Awaits.until(() -> outcomes.size() == 1);
        manager.fetchUserInfo(new ICommonRequestListener<UserInfoBean>() {
            @Override public void onSuccess(UserInfoBean data) { outcomes.add("ok " + data.getCdid()); }
            @Override public void onFail(String msg) { outcomes.add("fail"); }
        });
        Awaits.until(() -> outcomes.size() == 2);
    }

    @Test
    public void requestsPostEventsInOrderAndKeepTheBean() throws Exception {
        runAll();
        // The backend makes each device's cdid as "cd-" plus its device id, and answers the info,
        // balance and update paths with that same user.
        String cdid = "cd-" + AppEnv.getDeviceId(RuntimeEnvironment.getApplication());
        // Each pair is a request's first code and then its success code: 1/2 for the refresh,
        // 21/22 for balance, 11/12 for the callback request.
        assertEquals(Arrays.asList(1, 2, 21, 22, 11, 12), events);
        assertEquals(Arrays.asList("ok " + cdid, "ok " + cdid), outcomes);
        assertEquals(cdid, AppEnv.getUserInfo().getCdid());
    }

    @Test
    public void failedRepliesPostFailureEventsAndKeepTheOldBean() throws Exception {
        manager.refreshUserInfo();
        Awaits.until(() -> events.size() == 2);
        // The bean from a good refresh, kept to show that failures leave it in place.
        UserInfoBean kept = manager.userInfo;
        events.clear();
        String[] paths = {UserInfoRequester.PATH_USER_INFO, UserInfoRequester.PATH_BALANCE, UserInfoRequester.PATH_UPDATE};
        List<BackendServer.Handler> saved = new ArrayList<>();
        for (String path : paths) {
            // Status 200 with a body that is not JSON, so each failure comes from reading the
            // reply, not from the HTTP status.
            saved.add(BackendServer.answer(path, call -> new Answer(200, "application/json",
                    "not json".getBytes(StandardCharsets.UTF_8))));
        }
        try {
            runAll();
        } finally {
            // Handlers are static and outlive the test, so the saved ones go back even when runAll
            // fails.
            for (int i = 0; i < paths.length; i++) {
                BackendServer.answer(paths[i], saved.get(i));
            }
        }
        // Only each request's second code changes on failure: 2 to 3, 22 to 23, 12 to 13.
        assertEquals(Arrays.asList(1, 3, 21, 23, 11, 13), events);
        assertEquals(Arrays.asList("fail", "fail"), outcomes);
        assertSame(kept, manager.userInfo);
    }
}
