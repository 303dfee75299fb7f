/*
 * Robolectric tests of the detail screen, Gallery200240_Content. Each test builds the activity
 * through a full setup() lifecycle, with the start page as the index_position extra, and inspects
 * pages through the pager adapter's fragment list. Caption fades run on the paused main looper, so
 * tests advance its clock to finish them, while decoded photos come from a background thread and
 * need deliverDecodedImages. Together the tests cover opening and paging, the captions toggle
 * across live and later pages, recreation, and the action bar, theme and Up item.
 */
package com.mivorio.dev741887.app964084;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DetailScreenTest {

    private static ActivityController<Gallery200240_Content> open(final int position) {
        return Robolectric.buildActivity(Gallery200240_Content.class,
                new Intent().putExtra("index_position", position)).setup();
    }

    private static View page(final Gallery200240_Content detail, final int position) {
        // Reaches the fragment for a position through the adapter's list; that page must have been
        // created and still hold a view.
        return detail.pagerAdapter.fragments.get(position).get().getView();
    }

    private static int captions(final Gallery200240_Content detail, final int position) {
        return page(detail, position).findViewById(R.id.caption_panel).getVisibility();
    }

    /** Runs the caption fades to their end. */
    private static void finishAnimations() {
        // Two seconds outlasts the fades, so each animation ends and its end action sets the final
        // visibility.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void opensAtGivenPageAndSwipesToNeighbours() throws Exception {
        final Gallery200240_Content detail = open(2).get();
        // Waits for the background decode so the page's photo is set before it is checked.
        GalleryIndexTest.deliverDecodedImages();
        assertEquals(2, detail.pager.getCurrentItem());
        // The page margin is 16dp truncated to pixels; at density 1 that is 16.
        assertEquals((int) (16 * detail.getResources().getDisplayMetrics().density), detail.pager.getPageMargin());
        final View page = page(detail, 2);
        assertEquals("Harbour Watch", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("A lookout over the grey harbour.",
                ((TextView) page.findViewById(R.id.caption)).getText().toString());
        assertNotNull(((ImageView) page.findViewById(R.id.photo)).getDrawable());

        // Jumps without smooth scrolling; idling runs the pager's posted work so the neighbour
        // pages exist.
        detail.pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, detail.pager.getCurrentItem());
        // Page 0 now exists as the neighbour of page 1, since ViewPager keeps one page on each
        // side by default.
        assertEquals("Desert Patrol", ((TextView) page(detail, 0).findViewById(R.id.title)).getText().toString());

        // Without the extra the screen opens at page 0.
        assertEquals(0, Robolectric.buildActivity(Gallery200240_Content.class).setup().get().pager.getCurrentItem());
    }

    @Test
    public void captionsToggleOnCurrentLiveAndLaterPages() {
        final Gallery200240_Content detail = open(0).get();
        // Page 1 is live as the neighbour of page 0 before anything is toggled.
        assertEquals(View.VISIBLE, captions(detail, 1));
        // clickMenuItem returns true when the activity handles the captions item.
        assertTrue(shadowOf(detail).clickMenuItem(R.id.captions));
        assertEquals("other live page switches at once", View.GONE, captions(detail, 1));
        assertEquals("current page fades", View.VISIBLE, captions(detail, 0));
        finishAnimations();
        // Once the fade ends, the current page's panel is GONE as well.
        assertEquals(View.GONE, captions(detail, 0));

        // Moving to page 2 creates it after the toggle, so its panel must take the hidden state at
        // creation.
        detail.pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("page made later", View.GONE, captions(detail, 2));

        shadowOf(detail).clickMenuItem(R.id.captions);
        finishAnimations();
        // Toggling again shows captions on the current page after its fade and on page 1, its live
        // neighbour.
        assertEquals(View.VISIBLE, captions(detail, 2));
        assertEquals(View.VISIBLE, captions(detail, 1));
    }

    @Test
    public void captionStateSurvivesRecreation() {
        final ActivityController<Gallery200240_Content> controller = open(1);
        // Captions are hidden on page 1 and the fade is finished before recreating.
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        finishAnimations();
        // recreate destroys and rebuilds the activity from its saved state; idling lets the
        // restored pager settle.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        final Gallery200240_Content detail = controller.get();
        // The rebuilt screen keeps page 1 and the hidden captions on it and on its neighbour, and
        // the toggle still works from that state.
        assertEquals(1, detail.pager.getCurrentItem());
        assertEquals(View.GONE, captions(detail, 1));
        assertEquals(View.GONE, captions(detail, 2));
        shadowOf(detail).clickMenuItem(R.id.captions);
        finishAnimations();
        assertEquals(View.VISIBLE, captions(detail, 1));
    }

    @Test
    public void detailHasTitleThemeAndUpThatReturns() {
        final Gallery200240_Content detail = open(0).get();
        final ActionBar actionBar = detail.getActionBar();
        // The detail screen shows the app title with the Up arrow enabled.
        assertEquals("Army Wallpapers", actionBar.getTitle().toString());
        assertNotEquals(0, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        final TypedArray background = detail.getTheme().obtainStyledAttributes(
                new int[] { android.R.attr.windowBackground });
        // The detail overrides must give an opaque black window background; the default 0 would
        // fail the check.
        assertEquals(0xFF000000, background.getColor(0, 0));
        background.recycle();

        // Up is consumed and finishes the screen.
        assertTrue(shadowOf(detail).clickMenuItem(android.R.id.home));
        assertTrue(detail.isFinishing());
    }
}
