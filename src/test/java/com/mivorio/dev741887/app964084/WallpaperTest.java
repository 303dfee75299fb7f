/*
 * Drives the set-as-wallpaper action from the grid and the detail screen and checks its result.
 * The asset must be copied under Pictures/Army Wallpaper HD, and a chooser must offer ATTACH_DATA
 * on a MediaStore URI with read and write grants. Other tests follow the storage permission
 * through request, denial, rationale dialog and grant. With unresolvable intents the bytes must go
 * to WallpaperManager.setStream, and only the app's own change may toast, once. The
 * package-private helpers contextItem, indexCell and detailPhoto also serve ShareTest.
 */
package com.mivorio.dev741887.app964084;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.android.internal.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private static void grantStorage() {
        // The grant is made on the application, so it also covers activities that were built
        // before the call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
    }

    /** Opens the view's context menu and returns the item of the group. */
    static MenuItem contextItem(final View view, final int group) {
        // createContextMenu fills this menu through the view's registered listener, with no long
        // press needed.
        final ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        view.createContextMenu(menu);
        // Every photo menu must carry the header Photo; any other header fails before an item is
        // looked at.
        assertEquals("Photo", menu.getHeaderTitle().toString());
        for (int i = 0; i < menu.size(); i++) {
            // Items are matched by group, not by item id, and the first item in the group wins; in
            // these tests group 1 is wallpaper and group 3 is share.
            if (menu.getItem(i).getGroupId() == group) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no item in group " + group);
    }

    static View indexCell(final Activity index, final int position) {
        // A position with no bound holder gives null and then NullPointerException, so only
        // laid-out cells can be used.
        return ((RecyclerView) index.findViewById(R.id.recycler))
                .findViewHolderForAdapterPosition(position).itemView;
    }

    static View detailPhoto(final Gallery200240_Content detail, final int position) {
        // The second get() unwraps what the adapter keeps for that position; the page's fragment
        // must already have its view.
        return detail.pagerAdapter.fragments.get(position).get().getView().findViewById(R.id.photo);
    }

    private static File copy(final String name) {
        // This is the expected copy location: the public Pictures folder plus the app's own
        // subfolder.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Army Wallpaper HD/" + name);
    }

    /** The copy holds the asset's bytes and the started chooser offers its MediaStore uri. */
    private static void assertWallpaperOffered(final Activity activity, final String name,
            final String photo) throws Exception {
        try (InputStream asset = activity.getAssets().open("Gallery200240/gallery_0/" + photo)) {
            // Byte-for-byte equality with the asset shows the copy is whole and not re-encoded.
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy(name).toPath()));
        }
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The data must be a MediaStore images entry, so the copy has to be registered with the
        // media store, not shared as a file or provider URI.
        assertTrue(attach.getData().toString().startsWith("content://media/external/images/media/"));
        // Masking keeps other flags out of the comparison while requiring both grants.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
                attach.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
    }

    @Test
    public void indexCopiesEachChoiceUnderItsOwnNameAndOffersIt() throws Exception {
        grantStorage();
        final Activity index = Robolectric.buildActivity(Gallery200240.class).setup().get();
        // Cell 1 is forest_camp.jpg; the item in group 1 must have item id 1 as well.
        final MenuItem wallpaper = contextItem(indexCell(index, 1), 1);
        assertEquals("Set as wallpaper", wallpaper.getTitle().toString());
        assertEquals(1, wallpaper.getItemId());

        assertTrue(index.onContextItemSelected(wallpaper));
        // The second choice is saved as wallpaper1.jpg, so it does not overwrite the first copy.
        assertWallpaperOffered(index, "wallpaper.jpg", "forest_camp.jpg");
        assertTrue(index.onContextItemSelected(contextItem(indexCell(index, 0), 1)));
        assertWallpaperOffered(index, "wallpaper1.jpg", "desert_patrol.jpg");
    }

    @Test
    public void detailSetsCurrentPhotoFromOptionsAndPhotoMenus() throws Exception {
        grantStorage();
        final Gallery200240_Content detail = Robolectric.buildActivity(Gallery200240_Content.class,
                new Intent().putExtra("index_position", 2)).setup().get();
        assertTrue(shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper));
        assertWallpaperOffered(detail, "wallpaper.jpg", "harbour_watch.jpg");

        assertTrue(detail.onContextItemSelected(contextItem(detailPhoto(detail, 2), 1)));
        assertWallpaperOffered(detail, "wallpaper1.jpg", "harbour_watch.jpg");
    }

    @Test
    public void indexRequestsPermissionAndSetsOnlyOnGrant() {
        final Activity index = Robolectric.buildActivity(Gallery200240.class).setup().get();
        // Without the permission nothing is copied yet; the app asks with request code 2 instead.
        index.onContextItemSelected(contextItem(indexCell(index, 2), 1));
        final ShadowActivity.PermissionsRequest request = shadowOf(index).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] { PERMISSION }, request.requestedPermissions);
        // Robolectric records the permission request as a started activity; consuming it here lets
        // later checks see only what follows.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(index).getNextStartedActivity().getAction());

        index.onRequestPermissionsResult(2, new String[] { PERMISSION },
                new int[] { PackageManager.PERMISSION_DENIED });
        // A denial starts nothing and writes no file.
        assertNull(shadowOf(index).getNextStartedActivity());
        assertFalse(copy("wallpaper.jpg").exists());

        grantStorage();
        // The grant result alone, with no new menu choice, must finish the pending wallpaper
        // action.
        index.onRequestPermissionsResult(2, new String[] { PERMISSION },
                new int[] { PackageManager.PERMISSION_GRANTED });
        assertTrue(copy("wallpaper.jpg").exists());
        assertNotNull(shadowOf(index).getNextStartedActivity());
    }

    @Test
    public void detailRationaleDialogRequestsOnPositiveButton() throws Exception {
        // With the rationale flag set, the app must show its explanation dialog before requesting
        // anything.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(PERMISSION, true);
        final Gallery200240_Content detail = Robolectric.buildActivity(Gallery200240_Content.class,
                new Intent().putExtra("index_position", 1)).setup().get();
        shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper);
        assertNull(shadowOf(detail).getLastRequestedPermission());

        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs anything the click posted before the request is read back.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(detail).getLastRequestedPermission().requestCode);

        grantStorage();
        detail.onRequestPermissionsResult(2, new String[] { PERMISSION },
                new int[] { PackageManager.PERMISSION_GRANTED });
        // index_position 1 is forest_camp.jpg, so that is the photo the pending action must copy
        // after the grant.
        assertWallpaperOffered(detail, "wallpaper.jpg", "forest_camp.jpg");
    }

    /**
     * Takes the wallpaper that setStream writes. Robolectric's own shadow can't load on SDK 35: it
     * names a class of SDK 36.
     */
    @Implements(WallpaperManager.class)
    public static class ShadowWallpaperStream {
        /**
         * Static so that the test can read from the class what the shadow last received.
         */
        static byte[] written;

        @Implementation
        protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which)
                throws IOException {
            written = data.readAllBytes();
            // Any positive id will do here, because the test only checks the bytes.
            return 1;
        }
    }

    @Test
    @Config(shadows = ShadowWallpaperStream.class)
    public void withoutChooserSetsStreamAndToastsOwnChangeOnce() throws Exception {
        grantStorage();
        // startActivity now throws for intents that no activity resolves, so without a chooser the
        // app has to write the wallpaper itself through setStream.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        final Activity index = Robolectric.buildActivity(Gallery200240.class).setup().get();
        final Intent changed = new Intent(Intent.ACTION_WALLPAPER_CHANGED);
        // A change the app did not cause must show no toast.
        index.sendBroadcast(changed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        index.onContextItemSelected(contextItem(indexCell(index, 0), 1));
        try (InputStream asset = index.getAssets().open("Gallery200240/gallery_0/desert_patrol.jpg")) {
            assertArrayEquals(asset.readAllBytes(), ShadowWallpaperStream.written);
        }
        // The first change broadcast after the app's own setStream must toast.
        index.sendBroadcast(changed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
        // A further broadcast adds no toast, so the app reacts only once to its own change.
        index.sendBroadcast(changed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
