/*
 * Starts activities through the interstitial helper, so a screen change follows the helper's ad
 * timing.
 */
package com.mivorio.dev741887.app964084;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    /** Starts the intent through the app's interstitial helper, which picks when it runs. */
    public static void start(final Activity activity, final Intent intent) {
        // The intent starts only when the helper runs this action, which may be now or after an
        // ad.
        AdLoader.getInterstitialHelper().show(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
