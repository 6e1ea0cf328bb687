/*
 * Builds intents for the settings and feedback activities and for the system's app details page,
 * and starts them all through one helper.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.telmeno.core.support.functions.setting.FeedbackActivity;
import com.telmeno.core.support.functions.setting.SettingActivity;

/**
 * Opens the SDK's settings and feedback screens and the system's settings of this app.
 */
public class NavigationUtil {

    public static void gotoSetting(Context context, Bundle extras) {
        Intent intent = new Intent(context, SettingActivity.class);
        // With null extras the settings screen starts with none.
        if (extras != null) {
            intent.putExtras(extras);
        }
        start(context, intent);
    }

    public static void gotoSystemSetting() {
        // The app details page is named by this app's package, which is taken from AppEnv's
        // context.
        Context context = AppEnv.getContext();
        start(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null)));
    }

    public static void gotoFeedBack(Context context) {
        start(context, new Intent(context, FeedbackActivity.class));
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
