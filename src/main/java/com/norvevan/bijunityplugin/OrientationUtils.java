/*
 * Reports whether screen rotation is locked by reading the system's auto-rotate setting.
 */
package com.norvevan.bijunityplugin;

import android.app.Activity;
import android.provider.Settings;

/**
 * Reads the system's screen rotation setting.
 */
public final class OrientationUtils {

    private OrientationUtils() {}

    /**
     * @return true when the system's auto-rotate setting is off.
     */
    public static boolean isLockedOrientation(Activity activity) {
        // A missing setting defaults to 0 and so counts as locked.
        return Settings.System.getInt(activity.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 0;
    }
}
