/*
 * Shows a grid of bundled asset photos and lets the user open one, set it as wallpaper or share
 * it. onCreate sizes square thumbnails from the display and wires PhotoGridAdapter, whose
 * PhotoHolder views forward taps to onPhotoClick and build a context menu whose group id picks the
 * action in onContextItemSelected. The wallpaper path may first request storage permission,
 * keeping the chosen photo in pendingPosition until onRequestPermissionsResult. It then copies the
 * asset into the public pictures folder and offers it through a chooser, with a direct
 * WallpaperManager write as fallback. wallpaperPending links those direct writes to
 * WallpaperReceiver, which shows a toast once a change broadcast arrives.
 */
package com.mivorio.dev741887.app964084;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery200240 extends MivorioActivity implements PhotoClickListener {
    /**
     * Read once at class load; when false it removes the wallpaper menu entry and turns both
     * wallpaper methods into no-ops.
     */
    private static boolean wallpaperEnabled = (!BuildFlags.isWallpaperDisabled());
    /**
     * Gates the share menu entry, the share case in onContextItemSelected and startSharing.
     */
    private static boolean shareEnabled = true;
    /**
     * Shared by all instances; used here only to decide whether the parent activity can be
     * reached.
     */
    private static ActivityHelper activityHelper = new ActivityHelper();
    /**
     * Request code the rationale dialog passes to requestPermissions; set to 2 before use so it
     * matches the case handled in onRequestPermissionsResult.
     */
    int permissionRequestCode;
    /**
     * Filled from ThemeHelper on the first onCreate; -1 means the theme has not been read yet.
     */
    int themeIndex = -1;
    PhotoGridAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * pendingPosition holds the photo waiting for a storage permission grant before its wallpaper
     * can be set.
     */
    private int pendingPosition, selectedPosition = -1;
    /**
     * Set just before a direct WallpaperManager write so WallpaperReceiver shows a single success
     * toast; cleared on failure or after the toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Thumbnail edge in pixels and grid column count, both computed in onCreate from the display
     * width.
     */
    private int itemSize = 0;
    private int spanCount = 0;
    /**
     * 1 selects a grid with spacing decoration; 0 or any other value gives a single-column list.
     */
    private int layoutType = 1;
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
    @Override
    protected boolean isDetailActivity() {
        return false;
    }
    @Override
    protected boolean isParentReachable() {
        return activityHelper.isParentReachable(this, "material");
    }
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery200240_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set up to receive notifications about wallpapers being changed
        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver only listens while the
        // activity exists.
        registerReceiver(wallpaperReceiver, filter);

        if (themeIndex == -1)
            themeIndex = ThemeHelper.getThemeIndex(this);

        setToolbarTitle(R.string.Gallery200240_activity_title);
        
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null)
        {
            final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            final int width = display.getWidth(), height = display.getHeight();
            // Aims for about three thumbnails across the shorter side of the screen.
            final int preferredThumbSize = Math.min(width / 3, height / 3);
            // Columns are the width divided by the thumb size, rounded up: 1080x1920 gives 360 px
            // and 3 columns; 1920x1080 gives 360 px and 5.33, so 6 columns.
            spanCount = width/preferredThumbSize;
            if (spanCount < (double)display.getWidth() / preferredThumbSize)
                spanCount++;
            // Each column then gets an equal share of the width, rounded down, for example 1920/6
            // = 320 px.
            itemSize = display.getWidth() / spanCount;

            // Content changes don't alter the RecyclerView's own size, which lets it skip full
            // relayouts.
            recyclerView.setHasFixedSize(true);
            switch (layoutType)
            {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoGridAdapter(this, itemSize, this);
            // Spacing is added only for the grid layout.
            if (layoutType == 1)
                recyclerView.addItemDecoration(new ItemSpacingDecoration(this, 4.0f));
            recyclerView.setAdapter(adapter);
        }

        // Ad support
        final LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // Loads an ad into the content ad area; onDelayedAdLoad repeats the same call later.
        AdLoader.loadContentAd(this, contentAdLayout);

     }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; without it the registered receiver would leak
        // past the activity.
        unregisterReceiver(wallpaperReceiver); // Unregister wallpaper change receiver
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        // Ad support
        final LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadContentAd(this, contentAdLayout);
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // The item id carries the adapter position set in PhotoHolder.onCreateContextMenu; -1,
        // meaning no position, goes to the superclass.
        final int position = item.getItemId();
        if(position == -1 ){
            return super.onContextItemSelected(item);

        }
        // Group ids come from onCreateContextMenu: 1 sets the wallpaper and 3 shares the photo.
        switch(item.getGroupId()) {

            case 1:
                if (wallpaperEnabled) {
                    // Stored before any dialog so the rationale dialog requests with code 2, and
                    // so the position survives until the permission result arrives.
                    permissionRequestCode = 2;
                    pendingPosition = position;
                    // The wallpaper flow writes a copy into the public pictures folder, so write
                    // access to external storage is required first.
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        // When a rationale should be shown, a dialog explains the request and only
                        // its OK button asks for the permission; cancel leaves the wallpaper
                        // unchanged.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface di, int i) {
                                    switch (i) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery200240.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                        default:
                                            break;
                                    }
                                }
                            };

                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(getString(R.string.file_save_permission_request))
                                    .setPositiveButton(android.R.string.ok, dialogClickListener)
                                    .setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
                            // Leaves the switch while the dialog is open; the method still returns
                            // true.
                            break;
                        } else {
                            // No rationale needed, so the permission is requested straight away
                            // with the same code 2.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                        }
                    } else {
                        // Permission is already held, so the wallpaper is set at once.
                        setWallpaper(pendingPosition);
                    }
                }
                break;
            case 2:
                // Group 2 is consumed without any action.
                break;
            case 3:
                if (shareEnabled)
                    startSharing(position);
                break;
            default:
                // Unknown groups go to the superclass; handled groups fall through to return true.
                return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        switch(requestCode){
            case 2:
                // An empty grantResults means the request was interrupted; only a grant of the
                // single requested permission proceeds, using the position saved before the
                // request.
                if(grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)){
                    setWallpaper(pendingPosition);
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private String getPhotoAssetPath(final int position) {
        // position indexes the photo files array, and an out-of-range value throws; an empty entry
        // yields an empty path that callers treat as no photo.
        final String[] photoFiles = getResources().getStringArray(R.array.Gallery200240_photo_files);
        if (!photoFiles[position].isEmpty()) {
            // Example: entry a.jpg becomes Gallery200240/gallery_0/a.jpg inside the assets.
            return "Gallery200240" + "/gallery_" + 0 + "/" + photoFiles[position];
        }
        return "";
    }

    private void setWallpaper(final int position) {
        if (wallpaperEnabled) {
            InputStream stream;

            // From Gingerbread on, or when WallpaperHelper supports set-as, the chooser route is
            // used; the direct stream write below runs only otherwise.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.supportsSetAs()) {
                setWallpaperViaIntent(position);
            } else {
                final String assetPath = getPhotoAssetPath(position);
                if (assetPath != "") {
                    try {
                        // Flagged before writing so the wallpaper-changed broadcast that follows
                        // is reported by WallpaperReceiver.
                        wallpaperPending = true;
                        stream = getResources().getAssets().open(assetPath);
                        final WallpaperManager wm = WallpaperManager.getInstance(this);
                        wm.setStream(stream);
                        stream.close();
                        getActivityTitleForAnalytics();
                    } catch (final IOException e) {
                        // A failed write sends no broadcast, so the flag is cleared here and the
                        // user is told directly.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
           }
        }
    }

    private void setWallpaperViaIntent(final int position) {
        if (wallpaperEnabled) {
            final String assetPath = getPhotoAssetPath(position);
            if (assetPath != "") {
                // Copy the asset to the pictures folder to set it as the wallpaper
                final Uri uriPrivate = getPhotoUri(position, wallpaperEnabled);
                // Looks up the copy in the media store, or registers it there, so the chooser
                // receives a content URI rather than a file path.
                final Uri uri = getMediaUriForFile(this, new File(uriPrivate.getPath()));

                if (uri != null) {
                    // ACTION_ATTACH_DATA with an image type lets the user pick an app that can use
                    // the image, such as setting it as wallpaper.
                    final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Grants the chosen app read and write access to the media URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    final Intent chooserIntent = Intent.createChooser(intent,
                            getString(R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try {
                        // A successful launch ends here; the chosen app, not this activity,
                        // applies the wallpaper.
                        startActivity(chooserIntent);
                        return;
                    } catch (final ActivityNotFoundException e) {
                        // No app can handle the intent; WallpaperHelper's fallback takes
                        // precedence over a direct write.
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.showFallback(this);
                            return;
                        }
                        try {
                            if (assetPath != "") {
                                try {
                                    // Same direct-write path as setWallpaper, including the
                                    // pending flag used for the success toast.
                                    wallpaperPending = true;
                                    final InputStream stream = getResources().getAssets().open(assetPath);
                                    final WallpaperManager wm = WallpaperManager.getInstance(this);
                                    wm.setStream(stream);
                                    stream.close();
                                    getActivityTitleForAnalytics();
                                } catch (final IOException e1) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        catch (NullPointerException ignoreE)
                        {
                        }
                    }
                }
            }
        }

    }

    private static Uri getMediaUriForFile(final Context context, final File file) {
        final String filePath = file.getAbsolutePath();
        final Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {
                        MediaStore.Images.Media._ID
                },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] {
                    filePath
                }, null);

        // moveToFirst fails on an empty cursor, so a path not yet indexed falls into the insert
        // branch; the cursor is closed on both branches.
        if (cursor != null && cursor.moveToFirst()) {
            final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            final Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // An existing file is registered with only its path; a missing file yields null, which
            // makes setWallpaperViaIntent do nothing.
            if (file.exists()) {
                final ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    @Override
    public final void onPhotoClick(final int position) {
        // Navigate to the Detail activity passing in the selected position
        try {
            // Loads the detail activity by name at run time; if the class can't be found, the tap
            // is silently ignored.
            final Class<?> detailClazz = Class.forName("com.mivorio.dev741887.app964084.Gallery200240_Content");
            final Intent intent = new Intent(this, detailClazz);
            // If the detail activity is already in the task, the activities above it are cleared
            // instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Passes the tapped adapter position under the index_position key.
            intent.putExtra("index_position", position);
            
            ActivityLauncher.start(this, intent);
        }
        catch (ClassNotFoundException cnfe)
        {           
        }      
    }

    /**
     * Picks the first free name as base plus ext, then base1 plus ext, base2 plus ext and so on;
     * if wallpaper.jpg and wallpaper1.jpg exist, wallpaper2.jpg is chosen. The result is a
     * non-null file URI string.
     */
    private static String uniqueFileName(String folderPath, String baseName, String extension)
    {
        File file = new File(folderPath, baseName + extension);
        int index = 0;
        while (file.exists())
        {
            ++index;
            file = new File(folderPath, baseName + index + extension);
        }

        return "file://" + folderPath + File.separator + file.getName();   
    }

    /**
     * Streams the asset into destination in 8 KB chunks, overwriting any existing file; IO errors
     * are logged and rethrown to the caller.
     */
    private static void copyAsset(AssetFileDescriptor assetFd, File destination) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(assetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destination));

            final byte[] buf = new byte[8192];
            int len;

            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        }
        finally {
            // Both streams are closed in the finally block even when copying fails; an exception
            // thrown while closing replaces any earlier one.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Copies the photo at position into the public pictures folder, requests a media scan of the
     * copy, and returns its file URI, or null when the position has no photo.
     */
    private Uri getPhotoUri(final int position, final boolean wallpaper) {
        final String assetPath = getPhotoAssetPath(position);
        Uri photoUri;

        if (assetPath != "") {
            final Uri uri = Uri.parse(assetPath);
            if (uri != null) {
                String originalFileName = uri.getLastPathSegment();
                String privateFileName = originalFileName;
                // The extension is taken from the last dot, so a.jpg gives .jpg.
                String privateFileExt = privateFileName.substring(privateFileName.lastIndexOf("."));
                // For wallpapers the base name becomes wallpaper while the original extension is
                // kept, so photo.png becomes wallpaper.png before numbering.
                if (wallpaper) {
                    if (originalFileName == null || "".equals(originalFileName)) {                    
                        privateFileName = "wallpaper";
                        privateFileExt = ".jpg";
                    }
                    else {
                        privateFileExt = originalFileName.substring(originalFileName.lastIndexOf("."));
                        privateFileName = "wallpaper";                        
                    }
                }
                else {
                    // Other copies keep their original name; image.jpg is used only when the name
                    // is empty.
                    if (originalFileName == null || "".equals(originalFileName)) {                    
                        privateFileName = "image";
                        privateFileExt = ".jpg";
                    }
                }

                File folder;
                // Froyo and later use the public Pictures directory API; older releases build the
                // same Pictures subfolder under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    String assetsFolder = "Army Wallpaper HD";
                    folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator+assetsFolder);
                }
                else {
                    String assetsFolder = "Pictures" + File.separator + "Army Wallpaper HD";
                    folder = new File(Environment.getExternalStorageDirectory() + File.separator + assetsFolder);
                }

                // The folder has to exist before the free-name search and the copy.
                if (!folder.exists()) {
                     folder.mkdirs();
                }

                final String folderPath = folder.getAbsolutePath();
                String uniqueFile = uniqueFileName(folderPath, privateFileName, privateFileExt);
                if (uniqueFile != null) {
                    final Uri privateUri = Uri.parse(uniqueFile);
                    File destination = null;
                    if (privateUri != null) {
                        destination = new File(privateUri.getPath());
                        photoUri = privateUri;
                    }
                    else {
                        photoUri = null;
                    }

                    if (destination != null) {
                        try {
                            final AssetFileDescriptor sourceFd = getResources().getAssets().openFd(assetPath);
                            // On a copy error the exception is logged and the URI is still
                            // returned.
                            copyAsset(sourceFd, destination);
                            // Asks the media scanner to index the new file so it shows up in the
                            // media store and in gallery apps.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, privateUri));
                        } catch (final IOException e) {
                            e.printStackTrace();
                        }
                    }

                    return photoUri;
                }
            }
        }

        return null;
    }

    /**
     * Shares through the app's FileAssetProvider, so no copy is made; the provider's query and
     * openAssetFile map the URI path back to the asset.
     */
    private void startSharing(final int position) {
        if (!shareEnabled) {
            return;
        }

        Intent sharingIntent = null;

        if (shareEnabled) {
            sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("image/jpeg");

            final String assetPath = getPhotoAssetPath(position);
            if (assetPath != "")
            {
                // The asset path is appended to the provider's authority, and the provider strips
                // the leading slash to recover the asset name.
                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev741887.app964084.provider.FileAssetProvider/" + assetPath));
                // Wrapped in a chooser so the user picks the receiving app each time.
                sharingIntent = Intent.createChooser(sharingIntent, getString(R.string.share_using));
            }
            else {
                // No photo at this position, so nothing is started.
                sharingIntent = null;
            }
        }

        if (sharingIntent != null) {
            startActivity(sharingIntent);
        }
    }

    /**
     * Receiver for wallpaper change notifications.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // Ignores wallpaper changes this activity did not start; clearing the flag limits the
            // toast to one per direct write.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Binds entries of the photo index array to square thumbnails; being static, it reaches the
     * activity only through the PhotoClickListener passed in.
     */
    public static final class PhotoGridAdapter extends RecyclerView.Adapter {

        /**
         * Thumbnails come from the photo index array, while the wallpaper and share actions read
         * the photo files array at the same position.
         */
        int fileArrayRes = R.array.Gallery200240_photo_index_files;

        private PhotoSettings photoSettings = null;

        private final LayoutInflater inflater;
        Resources resources;
        String[] photoFiles;
        private int thumbSize;
        private PhotoClickListener clickListener;

        @Override
        public final int getItemCount() {
            // The item count follows the index array loaded in the constructor.
            return photoFiles.length;
        }

        @SuppressWarnings("StringConcatenationMissingWhitespace")
        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            final PhotoHolder holder = (PhotoHolder)viewHolder;
            if (holder != null) {
                final ImageView thumbnail = holder.thumbnail;
                if (thumbnail != null) {
                    // Same asset folder layout as getPhotoAssetPath; for example, entry t.jpg
                    // gives Gallery200240/gallery_0/t.jpg.
                    final String assetPath = "Gallery200240" + "/gallery_" + 0 + "/" + photoFiles[position];
                    final ThumbnailRequest request = new ThumbnailRequest(thumbnail, assetPath);
                    // When loadThumbnail returns a drawable at once, it is shown and the tag is
                    // cleared; otherwise the tag stays on the view alongside the ThumbnailRequest
                    // that was handed over.
                    thumbnail.setTag(assetPath);
                    final BitmapDrawable drawable = photoSettings.loadThumbnail(assetPath, request);
                    if (drawable != null)
                    {
                        thumbnail.setImageDrawable(drawable);
                        thumbnail.setTag(null);
                    }
                }
            }
        }

        public PhotoGridAdapter(final Context context, final int size, final PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            photoSettings = PhotoSettings.getInstance(context);
            resources = context.getResources();
            // Read once, so the item count stays fixed for the adapter's lifetime.
            photoFiles = resources.getStringArray(fileArrayRes);
            thumbSize = size;
            clickListener = listener;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);

            // Each holder gets the thumbnail size computed in onCreate and the activity as its
            // click listener.
            return new PhotoHolder(view, thumbSize, clickListener);
        }

        /**
         * Sizes its thumbnail as a square and turns taps and long presses into activity callbacks.
         */
        public static final class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            private PhotoClickListener listener;

            public PhotoHolder(View view, int size, PhotoClickListener listen) {
                super(view);

                listener = listen;
                view.setOnClickListener(this);

                // A context menu is registered only when at least one menu action is enabled.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null)
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            }

            @Override
            public final void onClick(final View view) {
                if (this.listener != null) {
                    // The adapter position may be -1 while the adapter is updating; it is passed
                    // on unchanged.
                    final int position = getAdapterPosition();
                    listener.onPhotoClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(final ContextMenu menu, final View view, final ContextMenu.ContextMenuInfo menuInfo) {
                // The position is stored as the item id so onContextItemSelected knows which photo
                // was picked; group ids 1 and 3 choose the action.
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
