/*
 * Names the points at which the interstitial helper runs a caller's action; getState() returns one
 * of these values.
 */
package com.mivorio.dev741887.app964084;

/** When InterstitialHelperBase.show runs its action, as getState() returns it. */
public final class ActionTiming {

    public static final int IMMEDIATELY = 0;
    public static final int AFTER_SHOW = 1;
    public static final int ON_DISMISS = 2;
    public static final int ON_COMPLETE = 3;

    private ActionTiming() {
    }
}
