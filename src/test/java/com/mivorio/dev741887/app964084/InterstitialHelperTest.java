/*
 * Tests InterstitialHelperBase through a subclass whose ad state the test sets, counting loads, ad
 * shows and runs of the action. They check that the action runs exactly once at the point its
 * ActionTiming selects, that without a ready ad it runs during show while a new ad is requested,
 * and that AdLoader.requestAd loads only an enabled helper that is neither loading nor loaded. The
 * last test checks how the audio receiver treats Paused and Playing broadcasts depending on
 * resumeAfterPause.
 */
package com.mivorio.dev741887.app964084;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperTest {

    /** An interstitial whose ad state the test sets. */
    static final class TestHelper extends InterstitialHelperBase {
        /**
         * The timing value getState reports, fixed per helper.
         */
        final int state;
        /**
         * Drives isLoaded, isReady and canShow together, so one flag makes an ad ready to show.
         */
        boolean loaded;
        boolean loading;
        /**
         * Incremented by each load() and showAd() call the base class makes.
         */
        int loads;
        int shows;

        TestHelper(final int state, final boolean loaded) {
            this.state = state;
            this.loaded = loaded;
        }

        @Override
        protected void load() {
            loads++;
        }

        @Override
        protected void showAd() {
            shows++;
        }

        @Override
        protected boolean isLoaded() {
            return loaded;
        }

        @Override
        protected boolean isLoading() {
            return loading;
        }

        @Override
        protected boolean isReady() {
            return loaded;
        }

        @Override
        protected boolean canShow(final Activity activity) {
            return loaded;
        }

        @Override
        protected int getState() {
            return state;
        }
    }

    /** Counts the runs of the action. */
    private int runs;
    /**
     * A lambda over the runs field, so every helper in a test adds to the same count.
     */
    private final Runnable action = () -> runs++;

    @After
    public void restoreAppHelper() {
        // Clears the static helper that some tests install, so it does not carry into later tests.
        AdLoader.interstitialHelper = null;
    }

    @Test
    public void actionRunsOnceAtTheSelectedPoint() {
        // For both timings show returns true with an ad ready and runs the action inside the call;
        // later callbacks must not run it again.
        for (int state : new int[] { ActionTiming.IMMEDIATELY, ActionTiming.AFTER_SHOW }) {
            runs = 0;
            final TestHelper helper = new TestHelper(state, true);
            assertTrue(helper.show(action));
            assertEquals(1, runs);
            helper.onDismissed();
            helper.onCompleted();
            assertEquals(1, runs);
        }

        runs = 0;
        final TestHelper onDismiss = new TestHelper(ActionTiming.ON_DISMISS, true);
        // ON_DISMISS: completion alone does nothing, the first dismissal runs the action and a
        // repeated dismissal does not.
        onDismiss.show(action);
        assertEquals("the loaded ad is shown", 1, onDismiss.shows);
        onDismiss.onCompleted();
        assertEquals(0, runs);
        onDismiss.onDismissed();
        onDismiss.onDismissed();
        assertEquals(1, runs);

        runs = 0;
        final TestHelper onComplete = new TestHelper(ActionTiming.ON_COMPLETE, true);
        // ON_COMPLETE: completion runs the action; after a second show, dismissal without
        // completion runs it as well.
        onComplete.show(action);
        assertEquals(0, runs);
        onComplete.onCompleted();
        assertEquals(1, runs);
        onComplete.show(action);
        onComplete.onDismissed();
        assertEquals("closing early still runs it", 2, runs);
    }

    @Test
    public void withoutAdActionRunsAtOnceAndNextAdIsRequested() {
        // Without a loaded ad, show returns false, runs the action during the call even for
        // ON_DISMISS, and asks for a load.
        for (int state : new int[] { ActionTiming.IMMEDIATELY, ActionTiming.ON_DISMISS }) {
            runs = 0;
            final TestHelper helper = new TestHelper(state, false);
            // Installed in AdLoader for the loop; restoreAppHelper clears it afterwards.
            AdLoader.interstitialHelper = helper;
            assertFalse(helper.show(action));
            assertEquals(1, runs);
            assertTrue(helper.loads > 0);
            // A dismissal with no pending action must not run it a second time.
            helper.onDismissed();
            assertEquals(1, runs);
        }
    }

    @Test
    public void requestAdLoadsOnlyAnEnabledIdleHelper() {
        final TestHelper helper = new TestHelper(ActionTiming.ON_DISMISS, false);
        AdLoader.interstitialHelper = helper;
        // Enabled, idle and not loaded: this one call loads.
        AdLoader.requestAd();
        assertEquals(1, helper.loads);
        // Each following call breaks one condition while the others are restored, so the count
        // must stay at 1.
        helper.loading = true;
        AdLoader.requestAd();
        helper.loading = false;
        helper.loaded = true;
        AdLoader.requestAd();
        helper.loaded = false;
        helper.enabled = false;
        AdLoader.requestAd();
        assertEquals(1, helper.loads);
    }

    @Test
    public void pausedBroadcastTakesItemOnlyWhileResumeIsPending() {
        final InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        final AudioItem earlier = new AudioItem();
        final Intent paused = new Intent("").putExtra("", AudioPlayer.PlaybackState.Paused.name());

        // With no resume pending, Paused leaves the remembered item unchanged.
        InterstitialHelperBase.lastAudioItem = earlier;
        InterstitialHelperBase.resumeAfterPause = false;
        receiver.onReceive(null, paused);
        assertSame(earlier, InterstitialHelperBase.lastAudioItem);

        // Playing does not clear a pending resume.
        InterstitialHelperBase.resumeAfterPause = true;
        receiver.onReceive(null, new Intent("").putExtra("", AudioPlayer.PlaybackState.Playing.name()));
        assertTrue(InterstitialHelperBase.resumeAfterPause);
        // Paused with a resume pending clears the flag and replaces the remembered item with the
        // broadcast's.
        receiver.onReceive(null, paused);
        assertFalse(InterstitialHelperBase.resumeAfterPause);
        // The one extra name holds the state, so the broadcast carries no item under it.
        assertNull(InterstitialHelperBase.lastAudioItem);
    }
}
