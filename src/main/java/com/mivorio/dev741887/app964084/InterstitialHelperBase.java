/*
 * Base for interstitial ad helpers that hold a caller's action until a moment chosen by
 * getState(): before the ad, right after it is shown, on dismissal or on completion. show() stores
 * the action and either runs it at once or calls showAd, and when no ad is loaded it runs the
 * action immediately. Subclasses report the ad's end through onDismissed and onCompleted, which
 * run the stored action if its timing matches and request the next ad. runPendingAction clears the
 * action after running it, so each stored action runs at most once. The static fields hold audio
 * state shared across helpers and updated by AudioServiceReceiver.
 */
package com.mivorio.dev741887.app964084;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public abstract class InterstitialHelperBase {

    protected abstract void load();

    protected abstract boolean isLoaded();

    protected abstract boolean isLoading();

    protected abstract boolean isReady();

    protected abstract boolean canShow(Activity activity);

    /** Displays the loaded ad; its dismissal and completion come back through onDismissed and onCompleted. */
    protected abstract void showAd();

    /**
     * Called to determine what configured placement name this helper
     * refers to.
     *
     * @return a placement name
     */
    public String getPlacementName() {
        return "developer_forgot_about_this_one";
    }

    /** Runs the action at the point that getState() selects and returns whether an ad was loaded. */
    public final boolean show(Runnable action) {

        // Replaces any earlier action that has not run yet.
        pendingAction = action;

        if (getState() == ActionTiming.IMMEDIATELY) {
            runPendingAction();
            AdLoader.requestAd();
        }

        boolean result = isLoaded();
        if (result) {
            showAd();
        }
        // Without a loaded ad the action runs now whatever the timing, e.g. an ON_DISMISS caller
        // is not left waiting for a dismissal that never comes.
        if (!result || getState() == ActionTiming.AFTER_SHOW) {
            runPendingAction();
            AdLoader.requestAd();
        }
        return result;
    }

    private Runnable pendingAction;

    private void runPendingAction() {
        // Clearing the field after running keeps a later callback from running the same action
        // again.
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    protected final void onDismissed() {
        // ON_COMPLETE actions also run on dismissal, so an ad closed before completing still runs
        // them; onCompleted then finds nothing pending.
        if (getState() == ActionTiming.ON_DISMISS || getState() == ActionTiming.ON_COMPLETE) {
            runPendingAction();
        }

        // Maybe prefetch the next ad...
        AdLoader.requestAd();
    }

    protected final void onCompleted() {
        if (getState() == ActionTiming.ON_COMPLETE) {
            runPendingAction();
        }

        // Maybe prefetch the next ad...
        AdLoader.requestAd();
    }

    boolean enabled = true;

    /**
     * Returns one of the ActionTiming constants compared in show, onDismissed and onCompleted.
     */
    abstract protected int getState();

    protected void onCleanup() {

    }

    protected void onActivityCreated(Activity activity) {
    }

    static Context appContext;
    static AudioServiceReceiver audioReceiver;
    static LocalBroadcastManager localBroadcastManager;
    static boolean resumeAfterPause;
    static AudioItem lastAudioItem;

    public static class AudioServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "".equals(intent.getAction())) {
                String stateString = intent.getStringExtra("");
                // valueOf throws for a missing or unknown state name.
                AudioPlayer.PlaybackState state = AudioPlayer.PlaybackState.valueOf(stateString);
                switch (state){
                    case Playing:
                        break;
                    case Paused:
                        // Only the first pause after resumeAfterPause is set records the audio
                        // item, because the flag is cleared here.
                        if(resumeAfterPause){
                            lastAudioItem = intent.getParcelableExtra("");
                            resumeAfterPause = false;
                        }
                        break;
                    case Preparing:
                        break;
                    case Stopped:
                        break;
                }
            }
        }
    }

    protected void onActivityPaused(Activity activity){
    }
}
