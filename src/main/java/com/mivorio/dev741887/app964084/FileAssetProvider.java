/*
 * Serves files bundled in the app's assets through the content-provider interface, read-only. The
 * path of a content URI, minus its leading slash, is used as the asset name. query reports one row
 * with display name, optional size, MIME type and data for that asset. openAssetFile and
 * openTypedAssetFile return an asset file descriptor for it. onCreate must run first, because it
 * fills the AssetManager field that every other lookup reads. Insert, delete, update and openFile
 * change or return nothing, and every URI is typed image/jpeg.
 */
package com.mivorio.dev741887.app964084;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Provides access to assets
 */
public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate and null until then, so query and the open methods depend on the framework
     * having created the provider first.
     */
    private AssetManager assets;

    @Override
    @SuppressWarnings("UnnecessaryBoxing")
    public Cursor query(final Uri uri, final String[] projection, final String selection,
            final String[] selectionArgs, final String sortOrder) {
        // Drops the leading slash of the path, so a URI whose path is /dir/a.jpg names the asset
        // dir/a.jpg.
        final String filename = uri.getPath().substring(1);

        // Stays 0 when openFd fails, for example for an asset stored compressed; a 0 here later
        // removes the SIZE column.
        long length = 0;
        if (filename != null)
        {
            try {
                AssetFileDescriptor afd = assets.openFd(filename);
                if (afd != null)
                {
                    length = afd.getLength();
                    try
                    {
                        // Only the length is needed, so the descriptor is closed at once and any
                        // failure to close is ignored.
                        afd.close();
                    }
                    catch (IOException ignore)
                    {
                    }
                }
            } catch (IOException ignore)
            {
            }
        }

        String[] columns;

        // A zero length is treated as unknown, so the SIZE column is left out rather than
        // reporting 0 bytes.
        if (length == 0)
            columns = new String[] { MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.DATA };
        else
            columns = new String[] { MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.DATA };

        MatrixCursor mc = new MatrixCursor(columns);

        // Row values must follow the column order chosen above; the last path segment fills both
        // display name and data, and the MIME type is fixed.
        if (length == 0)
            mc.addRow(new Object[] {uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        else
            mc.addRow(new Object[] {uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment()});
        return mc;
    }

    @Override
    public String getType(final Uri uri) {
        // Every URI is reported as JPEG, whatever the asset actually holds.
        return "image/jpeg";
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        // Nothing is stored; the provider only exposes existing assets.
        return null;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection,
            final String[] selectionArgs) {
        return 0;
    }

    @Override
    public ParcelFileDescriptor openFile(final Uri uri, final String mode) throws FileNotFoundException {
        // Plain file descriptors are not offered; contents go out through the asset-descriptor
        // methods below.
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, final String mode) throws FileNotFoundException {
        // Same path-to-asset-name rule as query; the requested mode is not checked.
        final String filename = uri.getPath().substring(1);
        if (filename == null)
            throw new FileNotFoundException(fileNotFoundMessage(uri));

        try {
            return assets.openFd(filename);
        } catch (IOException e) {
            // Any IOException, such as a missing or compressed asset, is reported as
            // FileNotFoundException, the only checked exception this override may throw.
            throw new FileNotFoundException(fileNotFoundMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException
    {
        // The MIME filter and options are ignored; the result is the same descriptor openAssetFile
        // would return.
        final String filename = uri.getPath().substring(1);
        if (filename == null)
            throw new FileNotFoundException(fileNotFoundMessage(uri));

        try {
            return assets.openFd(filename);
        } catch (IOException e) {
            throw new FileNotFoundException(fileNotFoundMessage(uri));
        }
    }

    @Override
    public boolean onCreate() {
        // Caches the AssetManager for all later calls; returning true marks the provider as
        // successfully loaded.
        assets = getContext().getAssets();
        return true;
    }

    private static String fileNotFoundMessage(final Uri uri) {
        // Formats the app's string resource with the URI as argument, which needs the application
        // singleton to be available.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }
}
