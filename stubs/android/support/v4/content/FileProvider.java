package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the support library's FileProvider. The paths XML named in the provider's
 * "android.support.FILE_PROVIDER_PATHS" meta-data lists roots (files-path, cache-path,
 * external-path) under names; a file below a root is served as content://authority/name/relative.
 */
public class FileProvider extends ContentProvider {

    private static final String META_DATA_PATHS = "android.support.FILE_PROVIDER_PATHS";

    /** This provider's roots, read once when it is attached. */
    private Map<String, File> providerRoots;

    public static Uri getUriForFile(Context context, String authority, File file) {
        final String path = canonical(file);
        // The paths XML is read again on every call, where the library caches roots per authority;
        // the first root in XML order that holds the file wins, where the library picks the
        // longest.
        for (Map.Entry<String, File> root : roots(context, authority).entrySet()) {
            final String rootPath = canonical(root.getValue());
            if (path.startsWith(rootPath + File.separator)) {
                return new Uri.Builder().scheme("content").authority(authority)
                        .appendPath(root.getKey())
                        .appendEncodedPath(Uri.encode(path.substring(rootPath.length() + 1), "/"))
                        .build();
            }
        }
        throw new IllegalArgumentException("Failed to find configured root that contains " + path);
    }

    /** The roots of the paths XML by name. */
    private static Map<String, File> roots(Context context, String authority) {
        final PackageManager pm = context.getPackageManager();
        final ProviderInfo info = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null) {
            throw new IllegalArgumentException("Unknown authority " + authority);
        }
        final Map<String, File> roots = new LinkedHashMap<String, File>();
        try (XmlResourceParser parser = info.loadXmlMetaData(pm, META_DATA_PATHS)) {
            if (parser == null) {
                throw new IllegalArgumentException("Missing " + META_DATA_PATHS + " meta-data");
            }
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                final File base;
                switch (parser.getName()) {
                    case "files-path":
                        base = context.getFilesDir();
                        break;
                    case "cache-path":
                        base = context.getCacheDir();
                        break;
                    case "external-path":
                        base = android.os.Environment.getExternalStorageDirectory();
                        break;
                    default:
                        // Other tags such as root-path or external-files-path, which the library
                        // accepts, are skipped here.
                        continue;
                }
                final String path = parser.getAttributeValue(null, "path");
                roots.put(parser.getAttributeValue(null, "name"), path == null ? base : new File(base, path));
            }
        } catch (org.xmlpull.v1.XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Failed to parse " + META_DATA_PATHS + " meta-data", e);
        }
        return roots;
    }

    private static String canonical(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file, e);
        }
    }

    /** The file that a URI of this provider names, below its root. */
    private File getFileForUri(Uri uri) {
        final String name = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
        final File root = providerRoots.get(name);
        if (root == null) {
            throw new IllegalArgumentException("Unable to find configured root for " + uri);
        }
        final String relative = uri.getEncodedPath().substring(name.length() + 2);
        return new File(root, Uri.decode(relative));
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        // Unlike the library, there is no check that the provider is unexported and grants URI
        // permissions.
        providerRoots = roots(context, info.authority);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        final File file = getFileForUri(uri);
        // The projection is ignored and both columns always come back, while the library returns
        // only the columns asked for.
        final MatrixCursor cursor = new MatrixCursor(
                new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE });
        cursor.addRow(new Object[] { file.getName(), file.length() });
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        final String name = getFileForUri(uri).getName();
        final String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(getFileForUri(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return getFileForUri(uri).delete() ? 1 : 0;
    }
}
