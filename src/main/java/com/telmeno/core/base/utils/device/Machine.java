/*
 * Reads device identifiers from the system's secure settings.
 */
package com.telmeno.core.base.utils.device;

import android.content.Context;
import android.provider.Settings;

/**
 * Device facts.
 */
public class Machine {

    /**
     * The device's Android id, or "" when the system has none.
     */
    public static String getDeviceAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure.getString can return null; turning that into an empty string lets
        // callers concatenate or compare the id without a null check.
        return id == null ? "" : id;
    }
}
