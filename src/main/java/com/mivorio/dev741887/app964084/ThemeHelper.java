/*
 * Static access to resource-defined theme settings; any Context can reach the resources.
 */
package com.mivorio.dev741887.app964084;

import android.content.Context;

public final class ThemeHelper {

    private ThemeHelper() {
    }

    /** The index of the app's theme, from the theme_index resource. */
    public static int getThemeIndex(final Context context) {
        return context.getResources().getInteger(R.integer.theme_index);
    }
}
