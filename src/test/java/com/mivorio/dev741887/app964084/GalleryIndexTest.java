/*
 * Robolectric tests of the photo index screen, Gallery200240, and of the thumbnail path beneath
 * it. They check the launcher entry, title, grid size, span count and spacing, that every cell
 * gets an ARGB_8888 drawable with its tag cleared, that a late decode skips a view rebound to
 * another asset, and that a tap starts the detail screen once with the tapped position.
 * deliverDecodedImages is shared with DetailScreenTest, since decoding runs on a real background
 * thread that the main looper does not control.
 */
package com.mivorio.dev741887.app964084;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.android.internal.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {

    /** Lets the decoder thread finish and delivers its results on the main thread. */
    static void deliverDecodedImages() throws InterruptedException {
        // 25 rounds of 20 ms give the decoder about half a second of real time, and each round
        // idles the main looper to run the onLoaded posts made so far; slower decoding would leave
        // drawables unset.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void launcherShowsTitledGridOfEveryThumbnailInArgb8888() throws Exception {
        final Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        final List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        // The first activity answering MAIN with the LAUNCHER category in this package must be the
        // index.
        assertEquals(Gallery200240.class.getName(), launchers.get(0).activityInfo.name);

        final Activity activity = Robolectric.buildActivity(Gallery200240.class, main).setup().get();
        deliverDecodedImages();
        assertEquals("Army Wallpapers", activity.getActionBar().getTitle().toString());
        // The index is a root screen, so the Up arrow stays off.
        assertEquals(0, activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        final RecyclerView grid = activity.findViewById(R.id.recycler);
        final int thumbnails = activity.getResources()
                .getStringArray(R.array.Gallery200240_photo_index_files).length;
        assertEquals(thumbnails, grid.getAdapter().getItemCount());
        // Matching the child count as well means every cell was laid out, not only counted by the
        // adapter.
        assertEquals(thumbnails, grid.getChildCount());
        // 320 pixels wide: a third is 106, which leaves a gap, so 4 columns with 4dp spacing.
        assertEquals(4, ((com.android.internal.widget.GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The first cell's left edge equals one 4dp spacing from ItemSpacingDecoration, truncated
        // to pixels.
        assertEquals((int) (4 * activity.getResources().getDisplayMetrics().density), grid.getChildAt(0).getLeft());
        for (int i = 0; i < thumbnails; i++) {
            final ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            final BitmapDrawable drawable = (BitmapDrawable) thumbnail.getDrawable();
            assertNotNull("cell " + i, drawable);
            // ARGB_8888 shows PhotoSettings did not pick RGB_565 from the Glide module.
            assertEquals(Bitmap.Config.ARGB_8888, drawable.getBitmap().getConfig());
            // A null tag shows the drawable arrived through a matching ThumbnailRequest or a cache
            // hit.
            assertNull(thumbnail.getTag());
        }
    }

    @Test
    public void decodedImageSkipsViewReboundToAnotherAsset() throws Exception {
        final Activity activity = Robolectric.buildActivity(Gallery200240.class).setup().get();
        final String first = "Gallery200240/gallery_0/thumb_desert_patrol.jpg";
        final String second = "Gallery200240/gallery_0/thumb_forest_camp.jpg";
        // load builds a fresh instance with an empty cache, so the first request is a miss
        // whatever the app instance holds.
        final PhotoSettings settings = PhotoSettings.load(activity);
        final ImageView rebound = new ImageView(activity);
        rebound.setTag(first);
        // A miss returns null and queues the decode.
        assertNull(settings.loadThumbnail(first, new ThumbnailRequest(rebound, first)));
        // Rebinding before delivery makes onLoaded see a different tag.
        rebound.setTag(second);
        deliverDecodedImages();

        assertNull(rebound.getDrawable());
        assertEquals(second, rebound.getTag());
        // The decode was still cached, so this hit returns it without touching the null request.
        assertNotNull("decoded and cached", settings.loadThumbnail(first, null));
    }

    @Test
    public void tapOpensDetailAtTappedPositionOnce() throws Exception {
        final Activity activity = Robolectric.buildActivity(Gallery200240.class).setup().get();
        final RecyclerView grid = activity.findViewById(R.id.recycler);
        // Clicks the cell bound to position 2.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();

        final Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery200240_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("index_position", -1));
        // The launch must carry FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // A second started intent would mean one tap launched twice.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
