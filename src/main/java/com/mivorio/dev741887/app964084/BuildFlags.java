/*
 * Exposes build switches as constants behind static getters; isWallpaperDisabled returns false as
 * built.
 */
package com.mivorio.dev741887.app964084;

/**
 * Build-time switches. They are read in static initialisers, so they are constants, not
 * resources.
 */
public final class BuildFlags {

    private static final boolean WALLPAPER_DISABLED = false;

    private BuildFlags() {
    }

    public static boolean isWallpaperDisabled() {
        return WALLPAPER_DISABLED;
    }
}
