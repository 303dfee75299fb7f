/*
 * Checks the two share paths. A grid cell's context menu shares a URI on the asset authority,
 * whose provider must serve the asset's bytes, type and columns. The detail screen copies the
 * photo into files storage and shares it through FileProviderWrapper with read permission. Each
 * test triggers a share, pulls the SEND intent out of the recorded chooser with sharedIntent(),
 * then reads the URI back through the activity's ContentResolver and compares it with the asset
 * bytes from asset(). Menu items come from WallpaperTest's helpers, where group 3 is share.
 */
package com.mivorio.dev741887.app964084;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * The asset's path below the assets folder follows this prefix unchanged, as the expected URI
     * below shows.
     */
    private static final String ASSET_AUTHORITY =
            "content://com.mivorio.dev741887.app964084.provider.FileAssetProvider/";

    /** The intent inside the chooser that the activity started last. */
    private static Intent sharedIntent(final Activity activity) {
        // The returned intent is consumed, so every call needs its own share action, and a start
        // left over from an earlier action would be read first.
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    private static byte[] read(final InputStream in) throws Exception {
        // Closing the passed-in stream here releases the provider's descriptor even when
        // readAllBytes throws.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    private static byte[] asset(final Activity activity, final String name) throws Exception {
        // This is the same relative path that the share URI carries after the authority, so the
        // bytes compared are the ones the provider should serve.
        return read(activity.getAssets().open("Gallery200240/gallery_0/" + name));
    }

    @Test
    public void indexSharesAssetThatFileAssetProviderServes() throws Exception {
        final Activity index = Robolectric.buildActivity(Gallery200240.class).setup().get();
        // Group 3 picks the share item of cell 0, whose asset is desert_patrol.jpg.
        assertTrue(index.onContextItemSelected(
                WallpaperTest.contextItem(WallpaperTest.indexCell(index, 0), 3)));
        final Intent send = sharedIntent(index);
        assertEquals("image/jpeg", send.getType());
        final Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals(ASSET_AUTHORITY + "Gallery200240/gallery_0/desert_patrol.jpg", uri.toString());

        final ContentResolver resolver = index.getContentResolver();
        final byte[] bytes = asset(index, "desert_patrol.jpg");
        assertEquals("image/jpeg", resolver.getType(uri));
        assertArrayEquals(bytes, read(resolver.openInputStream(uri)));
        // A null projection asks for all columns; mime_type and _data are extra to the two
        // OpenableColumns.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("desert_patrol.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(bytes.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
            // _data holds the bare file name, not a path on disk.
            assertEquals("desert_patrol.jpg", cursor.getString(cursor.getColumnIndex("_data")));
        }
    }

    @Test
    public void unknownAssetHasNoSizeAndCannotBeOpened() {
        final Activity index = Robolectric.buildActivity(Gallery200240.class).setup().get();
        final Uri uri = Uri.parse(ASSET_AUTHORITY + "Gallery200240/gallery_0/missing.jpg");
        try (Cursor cursor = index.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // -1 means the SIZE column is absent, not zero: a missing asset still gets a row, with
            // the name but no size.
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
            assertEquals("missing.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }
        final FileNotFoundException e = assertThrows(FileNotFoundException.class,
                () -> index.getContentResolver().openInputStream(uri));
        // The message is fixed exactly, including the full URI.
        assertEquals("Unable to open file " + uri, e.getMessage());
    }

    @Test
    public void detailSharesCopyThroughFileProviderWrapper() throws Exception {
        // index_position 1 opens the pager on forest_camp.jpg, the asset read below.
        final Gallery200240_Content detail = Robolectric.buildActivity(Gallery200240_Content.class,
                new Intent().putExtra("index_position", 1)).setup().get();
        assertTrue(shadowOf(detail).clickMenuItem(R.id.share));
        final Intent send = sharedIntent(detail);
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        final Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals("com.mivorio.dev741887.app964084.provider", uri.getAuthority());

        final ContentResolver resolver = detail.getContentResolver();
        final byte[] bytes = asset(detail, "forest_camp.jpg");
        assertEquals("image/jpeg", resolver.getType(uri));
        assertArrayEquals(bytes, read(resolver.openInputStream(uri)));
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            final String name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            // The display name is the copy's name in files storage, so the copy must still exist
            // after the share.
            assertTrue(new File(detail.getFilesDir(), name).exists());
            assertEquals(bytes.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }

        // The photo's context menu (group 3) must share through the same authority as the options
        // item.
        assertTrue(detail.onContextItemSelected(
                WallpaperTest.contextItem(WallpaperTest.detailPhoto(detail, 1), 3)));
        assertEquals(uri.getAuthority(),
                sharedIntent(detail).getParcelableExtra(Intent.EXTRA_STREAM, Uri.class).getAuthority());

        // A copy that cannot be written starts no share, and the screen stays.
        final File filesDir = detail.getFilesDir();
        // File.delete removes only empty folders, so the children go first.
        for (File file : filesDir.listFiles()) {
            assertTrue(file.delete());
        }
        // With a plain file where the files folder was, writing the copy fails.
        assertTrue(filesDir.delete() && filesDir.createNewFile());
        assertTrue(shadowOf(detail).clickMenuItem(R.id.share));
        // null shows that no chooser was started after the failed copy.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void fileOutsideDeclaredPathsHasNoUri() {
        final Activity detail = Robolectric.buildActivity(Gallery200240_Content.class).setup().get();
        // A file under the cache folder is taken to lie outside this authority's roots, so
        // IllegalArgumentException is expected instead of a URI.
        assertThrows(IllegalArgumentException.class, () -> FileProviderWrapper.getUriForFile(detail,
                "com.mivorio.dev741887.app964084.provider", new File(detail.getCacheDir(), "a.jpg")));
    }
}
