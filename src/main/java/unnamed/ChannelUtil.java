/*
 * Reads the channel name from the app's manifest meta-data, falling back to DEFAULT_CHANNEL.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The app's channel: the manifest's "CHANNEL" meta-data, else DEFAULT_CHANNEL.
 */
public class ChannelUtil {

    public static final String DEFAULT_CHANNEL = "0";

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // metaData is null when the application declares no meta-data at all.
            Object channel = meta == null ? null : meta.get("CHANNEL");
            // A numeric manifest value comes back as a number, hence String.valueOf; an empty
            // value also falls back to DEFAULT_CHANNEL.
            if (channel != null && !String.valueOf(channel).isEmpty()) {
                return String.valueOf(channel);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return DEFAULT_CHANNEL;
    }
}
