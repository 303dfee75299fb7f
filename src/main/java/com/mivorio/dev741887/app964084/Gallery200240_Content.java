/*
 * Shows the bundled gallery photos in a swipeable pager, one PhotoViewerFragment per entry of the
 * photo file array, and offers caption toggling, sharing and setting a photo as wallpaper from the
 * options and context menus. The inner adapter builds each page from three parallel string arrays
 * (file names, titles, captions) and keeps weak references to live pages, so a caption toggle can
 * reach every page still in memory. Sharing copies the asset into internal storage and hands it
 * out through a file provider URI. Setting a wallpaper first checks the external storage write
 * permission, then either streams the asset to WallpaperManager or copies it to a public pictures
 * folder, registers it with the MediaStore and offers an attach-data chooser. The wallpaperPending
 * flag links a WallpaperManager call to the broadcast receiver that reports success, and caption
 * visibility survives recreation through the saved instance state.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery200240_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int lastPosition = -1;
    /**
     * When true, onCreate opens the pager at the page passed in the "index_position" extra.
     */
    private boolean restorePosition = true;

    /**
     * Read once when the activity is built; when false, the wallpaper entries are removed from
     * both menus and setWallpaper and setWallpaperViaIntent return at once.
     */
    private boolean wallpaperSupported = true && !BuildFlags.isWallpaperDisabled();

    private boolean shareEnabled = true;
    /**
     * Serves both as the caption state of a fresh start and as the switch that keeps or removes
     * the captions item in the options menu.
     */
    private boolean captionsEnabledByDefault = true;

    /** Listen for wallpaper change events so we can say 'Wallpaper set successfully' */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Static, so one helper is shared by every instance of this activity.
     */
    private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();

    @Override
    protected boolean isParentReachable() {
        return activityHelper.isReachable(this, "material");
    }

    /**
     * Set to true just before WallpaperManager.setStream and cleared either by the receiver once
     * the change broadcast arrives or by the IOException handler.
     */
    private boolean wallpaperPending = false;
    /**
     * Assigned 2 in requestWallpaperAndSet before the rationale dialog can fire, so the dialog's
     * request uses the same code that onRequestPermissionsResult checks for.
     */
    private int permissionRequestCode;
    /**
     * Field initialisers run in declaration order, so this takes the value of
     * captionsEnabledByDefault; onCreate then overwrites it.
     */
    private boolean captionsVisible = captionsEnabledByDefault;
    /**
     * Stays null until onCreate loads it; each fragment built by the adapter receives it.
     */
    private PhotoSettings photoSettings = null;

    @Override
    protected int getDetailOverridesResId() {
        // use the pinned variants of the unpinned detail styles
        int result = super.getDetailOverridesResId();
        // Only the two unpinned styles are swapped, e.g. DetailOverrides_UnpinnedNoImage becomes
        // DetailOverrides_PinnedNoImage; any other style id is returned unchanged.
        if(result == R.style.DetailOverrides_UnpinnedWithBackgroundImage){
            result = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }else if(result == R.style.DetailOverrides_UnpinnedNoImage){
            result = R.style.DetailOverrides_PinnedNoImage;
        }
        return result;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery200240_activity_title);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery200240_activity_title);

        if (savedInstanceState != null)	{
            // A saved bundle without the key falls back to visible captions.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }else{
            captionsVisible = captionsEnabledByDefault;
        }

        // Loaded before the adapter is attached, because getItem passes photoSettings to every new
        // fragment.
        photoSettings = PhotoSettings.load(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; the receiver lives for the whole activity.
        registerReceiver(wallpaperReceiver, filter);
        
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = findViewById(R.id.pager);
        // Converts 16 dp to pixels for the gap between pages, e.g. 32 px at a density of 2.0.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,  getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        if(restorePosition){
            int startPosition = -1;
            Bundle params = getIntent().getExtras();
            if (params != null) {
                // A missing extra yields -1, which leaves the pager on its first page.
                startPosition = params.getInt("index_position", -1);
            }
            if (startPosition != -1) {
                // ViewPager clamps an index outside the adapter range to the first or last page.
                pager.setCurrentItem(startPosition, false);
            }
        }

        // The same banner load is repeated by onDelayedAdLoad.
        AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.BannerPlacement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.BannerPlacement.CONTENT);
    }

    /**
     * Returns null when sharing is off, when the position has no photo, or when any step of the
     * copy or URI lookup throws.
     */
    private Intent createShareImageIntent(int position) {
        if (!shareEnabled) {
            return null;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");

        String photoAssetPath = getPhotoAssetPath(position);
        if (photoAssetPath == "") {
            return null;
        }
        // Keeps the extension with its dot, e.g. "beach.jpg" gives ".jpg".
        String extension = photoAssetPath.substring(photoAssetPath.lastIndexOf("."));

        // The current time in milliseconds names the copy, e.g. 1234567890123.jpg, so each share
        // writes a new file.
        String tempFilename = System.currentTimeMillis() + extension;

        // The copy goes into internal storage, which other apps can read only through the provider
        // URI built below.
        File sharedFile = new File(getFilesDir(), tempFilename);

        InputStream inputStream = null;
        FileOutputStream outputStream = null;

        try {
            inputStream = getAssets().open(photoAssetPath);
            byte[] buf = new byte[1024];
            int len;
            outputStream = new FileOutputStream(sharedFile);
            // Copies in 1024-byte chunks and stops when read returns 0 or -1.
            while((len = inputStream.read(buf, 0, 1024)) > 0){
                outputStream.write(buf,0,len);
            }
            outputStream.close();
            inputStream.close();

            // The authority is the package name plus ".provider", and it must match the provider
            // declared for this app.
            Uri uri = FileProviderWrapper.getUriForFile(
                    getApplicationContext(),
                    getPackageName() + ".provider", sharedFile);
            // Without this grant the receiving app could not open the content URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

        } catch(Exception ex) {
            // Closes whatever was opened before the failure; the success path closes both streams
            // itself.
            try {
                if (inputStream != null) inputStream.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException ignored) {
            }
            return null;
        }
        return shareIntent;
    }

    /**
     * Wraps the share intent in a chooser titled with share_using; a null from either check
     * reaches the callers, which then start nothing.
     */
    private Intent createShareChooser(int position) {

        if (!shareEnabled) {
            return null;
        }

        Intent shareIntent = createShareImageIntent(position);
        if (shareIntent==null) {
            return null;
        }

        return Intent.createChooser(shareIntent, getString(R.string.share_using));
    }

    /**
     * Maps a page index to an asset path, e.g. index 2 with entry "p3.jpg" gives
     * "Gallery200240/gallery_0/p3.jpg"; a negative or too-large index or a blank entry gives "".
     */
    private String getPhotoAssetPath(int position) {
        String[] photos = getResources().getStringArray(R.array.Gallery200240_photo_files);
        if (position < 0 || position >= photos.length || photos[position].isEmpty()){
            return "";
        }
        return "Gallery200240/gallery_0/" + photos[position];
    }

    @Override
    public void onPageSelected(int page) {

        // Drops the pager's pageListener before the newly selected page is brought up to date.
        pager.pageListener = null;
        updateFragment(page, captionsVisible, false);
    }

    /**
     * The adapter's instantiateItem returns the page already added for that position or builds one
     * through getItem, so this also records the page in the weak reference map.
     */
    private void updateFragment(int page, boolean captionsVisible, boolean animate) {

        // An index outside the pages returns without effect, so callers may pass position + 1 on
        // the last page.
        if (page < 0 || page >= pagerAdapter.getCount()) {
            return;
        }

        PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, page);
        if (fragment != null) {
            fragment.updateState(captionsVisible, animate);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // keep the caption state of the visible pages in sync while scrolling
        updateFragment(position, captionsVisible, false);
        // While scrolling, up to two pages show at once: position and the one to its right.
        updateFragment(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {

            // With captions off by default the toggle is removed from the menu entirely.
            if (!captionsEnabledByDefault) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperSupported) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // The share item is added in code under id R.id.share, which onOptionsItemSelected
            // matches.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.captions:
                // The current page animates its change; the loop then updates every other page
                // still held through a weak reference, without animation.
                captionsVisible = !captionsVisible;
                int currentItem = pager.getCurrentItem();
                updateFragment(currentItem, captionsVisible, true);
                for (int index = 0; index < pagerAdapter.getCount(); index++) {
                    Fragment fragment = null;
                    // Positions never instantiated have no entry, and destroyed pages have cleared
                    // references; both give a null fragment and are skipped.
                    WeakReference<Fragment> fragmentRef = pagerAdapter.fragments.get(index);
                    if (fragmentRef != null) {
                        fragment = fragmentRef.get();
                    }
                    PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
                    if (index != currentItem && photoFragment != null){
                        photoFragment.updateState(captionsVisible, false);
                    }
                }
                return true;
                
            case R.id.set_as_wallpaper:
                requestWallpaperAndSet();
                return true;

            case R.id.share:
                Intent shareIntent = createShareChooser(pager.getCurrentItem());
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void requestWallpaperAndSet() {

        permissionRequestCode = 2;
        int permissionState = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            // True when the user has refused before without asking not to be asked again, so a
            // dialog explains the request first.
            boolean shouldProvideRationale =
                    ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (shouldProvideRationale) {
                showPermissionRationale(
                        getString(R.string.file_save_permission_request),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Both dialog buttons share this listener; only the positive
                                // button starts the request.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    // Request permission
                                    ActivityCompat.requestPermissions(Gallery200240_Content.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            permissionRequestCode);
                                }
                            }
                        });
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            // With the permission already granted, the current page is set at once.
            setWallpaper(pager.getCurrentItem());
        }
    }

    private void showPermissionRationale(String text, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Results for any code other than 2 belong to the superclass.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // An interrupted request returns an empty array, and a refusal leaves the wallpaper unset
        // without any message.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperSupported) {
            // The group id carries the action (1 wallpaper, 3 share), while the item id is 0 for
            // both; onContextItemSelected switches on the group.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int currentItem = pager.getCurrentItem();
        if(currentItem != -1){
            Intent shareIntent;
            switch(item.getGroupId()){
                case 1:
                    if (wallpaperSupported) {
                        requestWallpaperAndSet();
                    }
                    return true;
                // Group 2 is consumed without any action.
                case 2:
                    return true;
                case 3:
                    if (shareEnabled) {
                        shareIntent = createShareChooser(currentItem);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
            }
        }
        return super.onContextItemSelected(item);
    }
    
    /**
     * Streams the asset straight to WallpaperManager only below Gingerbread when WallpaperHelper
     * reports no wallpaper manager support; every other case goes through the attach-data intent.
     */
    private void setWallpaper(int position) {

        if (!wallpaperSupported) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD &&
                !WallpaperHelper.supportsWallpaperManager()) {
            String photoPath = getPhotoAssetPath(position);
            if(photoPath == ""){
                return;
            }
            try {
                // Raised before setStream so that the ACTION_WALLPAPER_CHANGED broadcast it
                // triggers shows the success toast; an IOException lowers it again and shows the
                // failure toast.
                wallpaperPending = true;
                InputStream photoAssetStream = getResources().getAssets().open(photoPath);
                WallpaperManager wm = WallpaperManager.getInstance(this);
                wm.setStream(photoAssetStream);
                photoAssetStream.close();

                getActivityTitleForAnalytics();
            }catch (IOException ex) {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }else {
            setWallpaperViaIntent(position);
        }
    }

    /**
     * Copies the photo to public storage, finds or creates its MediaStore entry, and lets the user
     * pick an app to use the image through ACTION_ATTACH_DATA.
     */
    private void setWallpaperViaIntent(int position){


        if (!wallpaperSupported) {
            return;
        }

        String photoPath = getPhotoAssetPath(position);
        if(photoPath == ""){
            return;
        }
        Uri photoUri = getPhotoUri(position, true);
        Uri contentUri = getMediaUriForFile(this, new File(photoUri.getPath()));
        // No MediaStore row could be found or created, so no chooser is shown.
        if (contentUri == null) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(contentUri, "image/*");
        intent.putExtra("mimeType", "image/*");
        // The chosen app gets read and write access to the MediaStore URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent choose = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
        choose.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        getActivityTitleForAnalytics();
        try{
            startActivity(choose);
        }catch (ActivityNotFoundException ex){
            if(WallpaperHelper.canLaunchWallpaperSetter()){
                WallpaperHelper.launchWallpaperSetter(this);
                return;
            }
            try {
                if(photoPath == ""){
                    return;
                }
                try {
                    wallpaperPending = true;
                    InputStream photoAssetStream = getResources().getAssets().open(photoPath);
                    WallpaperManager wm = WallpaperManager.getInstance(this);
                    wm.setStream(photoAssetStream);
                    photoAssetStream.close();

                    getActivityTitleForAnalytics();
                }catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }

            }catch(NullPointerException npe){

            }
        }
    }

    /**
     * Looks up the MediaStore content uri of an image file.
     */
    private static Uri getMediaUriForFile(Context context, File file) {
        // Looks the file up by its absolute path in the DATA column, e.g. a match with _ID 42
        // yields the images URI with "42" appended.
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // If the file does not exist in the MediaStore
            //  but does exist on disk, add it to the MediaStore.
            if (file.exists()) {
                // Only the path is stored, and insert returns the URI of the new row.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                // A file missing from both the MediaStore and the disk yields null.
                return null;
            }
        }
    }

    /**
     * Copies the asset at this position into a pictures subfolder under a name not yet taken and
     * returns that copy's file: URI; with wallpaper false the whole original name is the prefix,
     * so "p.jpg" becomes "p.jpg.jpg".
     */
    private Uri getPhotoUri(int position, boolean wallpaper) {

        String photoPath = getPhotoAssetPath(position);
        if(photoPath == ""){
            return null;
        }
        Uri photoUri = Uri.parse(photoPath);
        if(photoUri == null){
            return null;
        }

        Uri wallpaperUri = null;

        String prefix;
        String suffix;

        String originalFilename = photoUri.getLastPathSegment();
		// extract extension from source path
        String extension = originalFilename.substring(originalFilename.lastIndexOf("."));
		// Wallpaper copies share the prefix "wallpaper", so repeated copies become wallpaper.jpg,
		// wallpaper1.jpg and so on.
		if(wallpaper){
            if(originalFilename != null && !"".equals(originalFilename)){
				prefix = "wallpaper";
				suffix = extension;
            }else{
                prefix = "wallpaper";
				suffix = ".jpg";
            }
		} else {
			if(originalFilename == null || "".equals(originalFilename)){
				prefix = "image";
				suffix = ".jpg";
			} else {
				prefix = originalFilename;
				suffix = extension;
			}
		}

        File cacheDir = null;
        // From Froyo on, the public pictures directory comes from the platform; older releases
        // build the same layout under external storage by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            cacheDir = new File(
                    Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Army Wallpaper HD");
        } else {
            cacheDir = new File(
                    Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator
                            + "Army Wallpaper HD");
        }

		// Create the storage directory if it does not exist
		if (!cacheDir.exists()) {
            cacheDir.mkdirs();
		}
		
		File file = null;

        String cacheDirPath = cacheDir.getAbsolutePath();
        if(cacheDirPath != null){
            cacheDirPath = uniqueFileName(cacheDirPath, prefix, suffix);
        }
        if(cacheDirPath != null){
            wallpaperUri = Uri.parse(cacheDirPath);
            if(wallpaperUri != null){
                // getPath drops the scheme, turning the URI back into a plain file path.
                file = new File(wallpaperUri.getPath());
            }
        }
		
		if (file != null) {
            try {
                AssetFileDescriptor fd;
                // openFd works only on assets stored uncompressed in the package; otherwise it
                // throws, the exception is just printed, and the URI is still returned without a
                // copied file.
                fd = getResources().getAssets().openFd(photoPath);
                copyAsset(fd, file);
                // Asks the media scanner to index the new file so that gallery apps can see it.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, wallpaperUri));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return wallpaperUri;
    }

	/** Returns a file uri in the given directory whose name is not taken yet; prefix and suffix form the name */
    private static String uniqueFileName(String folderPath, String prefix, String suffix){
        /* if the target filename exists increment a numbered suffix until a free filename is found */
        String fileName = prefix + suffix;
        // Tries prefix + suffix first, then inserts 1, 2, 3 and so on, e.g. with wallpaper.jpg and
        // wallpaper1.jpg present, the result ends in wallpaper2.jpg.
        File file = new File(folderPath, fileName);
        int counter = 0;
        while(file.exists()){
            counter++;
            fileName = prefix + counter + suffix;
            file = new File(folderPath, fileName);
        }
        return "file://" + folderPath + File.separator + fileName;
    }

	/** Copies the content of an asset descriptor into the given file */
    private static void copyAsset(AssetFileDescriptor assetFileDescriptor, File outputFilePath) throws IOException {
        // Copies in 8 KB chunks until read returns -1.
        byte[] buffer = new byte[8192];
        int length;
        InputStream input = null;
        OutputStream output = null;
        try {
            input = new BufferedInputStream(assetFileDescriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(outputFilePath));
            while ((length = input.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The caller sees the same IOException after it is printed.
            throw e;
        } finally {
            try {
                if (input != null)
                    input.close();
                if (output != null)
                    output.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * An inner class, so it reads the activity's resources, captionsVisible and photoSettings; as
     * a state pager adapter it destroys pages away from the current one and rebuilds them on
     * demand.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps a position to its live page; weak references let destroyed pages be collected even
         * while their entries remain in the map.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        
        @Override
        public int getCount() {
            // The page count is the length of the photo file array, read anew on each call.
            return getResources().getStringArray(R.array.Gallery200240_photo_files).length;
        }

        @Override
        public Fragment getItem(int position) {
            Resources res = getResources();
            if (res != null) {
                String[] imageFileNames = res.getStringArray(R.array.Gallery200240_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery200240_photo_titles);
                // The three arrays are parallel: titles and captions must be at least as long as
                // the file array, or indexing them throws.
                String[] descriptions = res.getStringArray(R.array.Gallery200240_photo_captions);

                if (imageFileNames != null && titles != null && descriptions != null) {
                    // A new page takes the current caption state, so pages created after a toggle
                    // already match it.
                    return PhotoViewerFragment.newInstance(
                            "Gallery200240/gallery_0/" + imageFileNames[position],
                            titles[position],
                            descriptions[position],
                            captionsVisible,
                            photoSettings);
                }
            }

            // Reached only when resources or an array are unavailable.
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            WeakReference<Fragment> weakRef = fragments.get(position);
            if (weakRef != null) {
                // Clears the reference so the caption loop in onOptionsItemSelected skips this
                // page.
                weakRef.clear();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object object = super.instantiateItem(container, position);
            if (object != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) object;
                WeakReference<Fragment> weakRef = fragments.get(position);
                if (weakRef != null) {
                    weakRef.clear();
                }
                // Replaces any older reference for the same position with the page now in use.
                fragments.put(position, new WeakReference<Fragment>(fragment));
            }
            return object;
        }
    }
    
    /**
     * Listen for wallpaper change events so we can say 'Wallpaper set successfully'
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only after a WallpaperManager call from this screen; changes made any other
            // way show no toast.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle toSave){
        super.onSaveInstanceState(toSave);
        if(toSave != null){
            // Stored under "CaptionState", the key that both onCreate and onRestoreInstanceState
            // read.
            toSave.putBoolean("CaptionState", captionsVisible);
        }
    }

    protected void onRestoreInstanceState(Bundle restore){
        if (restore != null) {
            // Runs after onCreate and onStart, so it overwrites the value onCreate read from the
            // same bundle.
            captionsVisible = restore.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(restore);
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }
}
