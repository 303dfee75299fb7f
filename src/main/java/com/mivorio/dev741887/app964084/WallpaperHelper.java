/*
 * Reports which wallpaper-setting routes the device has, from the running API level or from
 * whether the package manager resolves ACTION_SET_WALLPAPER, and starts the system setter.
 */
package com.mivorio.dev741887.app964084;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/** What the device offers for setting a wallpaper. */
public final class WallpaperHelper {

    private WallpaperHelper() {
    }

    /** Whether apps can be offered a photo through the "set as" chooser. */
    public static boolean supportsSetAs() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /** Whether WallpaperManager exists. */
    public static boolean supportsWallpaperManager() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
    }

    /** Whether an activity answers ACTION_SET_WALLPAPER. */
    public static boolean canLaunchWallpaperSetter() {
        // Resolved through the application instance, so this needs MivorioApplication.onCreate to
        // have run.
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    /**
     * The fallback is the system wallpaper setter, so it exists exactly when that setter can be
     * launched.
     */
    public static boolean hasFallback() {
        return canLaunchWallpaperSetter();
    }

    /** Starts the system's wallpaper setter. */
    public static void launchWallpaperSetter(final Activity activity) {
        // No resolve check happens here; startActivity throws ActivityNotFoundException when
        // nothing answers, so check canLaunchWallpaperSetter first.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    /**
     * The fallback starts the same system setter.
     */
    public static void showFallback(final Activity activity) {
        launchWallpaperSetter(activity);
    }
}
