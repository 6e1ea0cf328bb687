/*
 * Checks AppEnv.init and ModuleService. init registers the user and support services, tracks the
 * top activity, gives the default channel and turns logging on or off. A second ModuleService.init
 * keeps the services the first one set up. appSettings is shared with other tests, which change
 * single fields on the builder it returns.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.qualeren.beauty.camera.tayacn13.BlankActivity;
import com.telmeno.core.base.services.ISupportService;
import com.telmeno.core.base.services.IUserService;
import com.telmeno.core.base.services.ModuleService;
import com.telmeno.core.base.utils.log.LogUtils;
import com.telmeno.core.common.UserService;

import backend.BackendServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppEnvTest {

    /** The settings MainApplication builds. */
    static TrackSettings.Builder appSettings() {
        return TrackSettings.builder().debug(false).appType(1).productId("YOUR_PRODUCT_ID")
                .versionName("1.1.1").versionCode(111).appName("必拍相机").enableActivate(true)
                .enableAttribution(true).testMode(false).enableLog(true);
    }

    @Test
    public void initRegistersServicesAndTrackersAndSetsLogs() throws Exception {
        BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AppEnv.init(app, appSettings().build());

        // After init the user service resolves to UserService, and the support service resolves to
        // the empty implementation.
        assertTrue(ModuleService.getService(IUserService.class) instanceof UserService);
        assertTrue(ModuleService.getService(ISupportService.class) instanceof ISupportService.EmptyService);
        Activity activity = Robolectric.setupActivity(BlankActivity.class);
        assertSame(activity, AppEnv.getTopActivity());
        // No channel was set, so AppEnv answers ChannelUtil.DEFAULT_CHANNEL.
        assertEquals(ChannelUtil.DEFAULT_CHANNEL, AppEnv.getChannel());

        assertTrue(AppEnv.isLogEnabled());
        LogUtils.logi("AppEnvTest", "on");
        // init can be called again to change the settings. After it, logi writes nothing, so only
        // the "on" line is logged under the tag.
        AppEnv.init(app, appSettings().enableLog(false).build());
        assertFalse(AppEnv.isLogEnabled());
        LogUtils.logi("AppEnvTest", "off");
        assertEquals(1, ShadowLog.getLogsForTag("AppEnvTest").size());
    }

    @Test
    public void secondServiceInitChangesNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // This test does not need AppEnv.init, because ModuleService.init is called directly.
        ModuleService.init(app);
        IUserService first = ModuleService.getService(IUserService.class);
        ModuleService.init(app);
        // The second init does not replace the registered services: the same user service instance
        // is returned.
        assertSame(first, ModuleService.getService(IUserService.class));
    }
}
