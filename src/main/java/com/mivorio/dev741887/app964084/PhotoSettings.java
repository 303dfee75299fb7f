/*
 * Decodes asset images into BitmapDrawables for views and keeps them in an LRU cache keyed by
 * asset path. load asks the app's Glide module which decode format it sets and maps it to a Bitmap
 * config; getInstance keeps one such object for the app, while each load call builds an
 * independent one with an empty cache. Cache hits return synchronously; misses go to one shared
 * background thread, which caches the drawable and posts it to a ThumbnailRequest on the main
 * thread.
 */
package com.mivorio.dev741887.app964084;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the photos and thumbnails from the assets. Bitmaps are decoded off the main thread with
 * the Bitmap config that the app's Glide module sets, and kept in a memory cache.
 */
public final class PhotoSettings {

    /**
     * Created lazily by getInstance under the class lock.
     */
    private static PhotoSettings instance;
    /** One decoding thread serves every instance, however many screens load their own. */
    private static final ExecutorService DECODER = Executors.newSingleThreadExecutor();

    private final Context context;
    private final Bitmap.Config bitmapConfig;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Sized in bytes: an eighth of the memory the VM may use. */
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
                // The cap is maxMemory/8 bytes, for example 32 MB under a 256 MB limit, and
                // Math.min keeps the int cast from overflowing; each entry costs its bitmap's byte
                // count, so a 512 by 512 ARGB_8888 image takes 1,048,576 and an RGB_565 one half
                // that.
                @Override
                protected int sizeOf(final String key, final BitmapDrawable value) {
                    return value.getBitmap().getByteCount();
                }
            };

    private PhotoSettings(final Context context, final Bitmap.Config bitmapConfig) {
        this.context = context;
        this.bitmapConfig = bitmapConfig;
    }

    /** The app's one instance. */
    public static synchronized PhotoSettings getInstance(final Context context) {
        // Only the first caller's Context builds the instance; later callers' Contexts are
        // ignored.
        if (instance == null) {
            instance = load(context);
        }
        return instance;
    }

    /** Builds an instance whose decoding follows the Glide module's settings. */
    public static PhotoSettings load(final Context context) {
        final DecodeFormatRecorder builder = new DecodeFormatRecorder(context);
        // Runs the module's applyOptions against a recording builder only to learn the decode
        // format it picks.
        new GlideConfiguration().applyOptions(context, builder);
        // Only PREFER_RGB_565 selects RGB_565; any other format, including the recorder's starting
        // default, gives ARGB_8888.
        final Bitmap.Config config = builder.decodeFormat == DecodeFormat.PREFER_RGB_565
                ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
        // The application Context is kept because the instance is held statically and may outlive
        // the calling screen.
        return new PhotoSettings(context.getApplicationContext(), config);
    }

    /** A Glide builder that keeps the decode format a module sets, Glide's default until then. */
    private static final class DecodeFormatRecorder extends GlideBuilder {

        DecodeFormat decodeFormat = DecodeFormat.DEFAULT;

        DecodeFormatRecorder(final Context context) {
            super(context);
        }

        @Override
        public GlideBuilder setDecodeFormat(final DecodeFormat decodeFormat) {
            // Remembers the last format set, then passes it on so the builder behaves as usual.
            this.decodeFormat = decodeFormat;
            return super.setDecodeFormat(decodeFormat);
        }
    }

    /**
     * Returns the asset's drawable when it is cached. Otherwise returns null, decodes the asset
     * off the main thread and hands the drawable to the request on the main thread.
     */
    public BitmapDrawable loadThumbnail(final String assetPath, final ThumbnailRequest request) {
        // A hit returns at once without touching request, so request may be null only for an asset
        // already cached.
        final BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        // A miss for an asset already queued queues a second decode; the single thread runs them
        // in order and the later put replaces the earlier drawable.
        DECODER.execute(new Runnable() {
            @Override
            public void run() {
                final BitmapDrawable drawable = decode(assetPath);
                // When decoding fails nothing is cached and request is never called, so its view
                // keeps its tag and its current image.
                if (drawable != null) {
                    // put runs on the decoder thread; LruCache synchronises its own access.
                    cache.put(assetPath, drawable);
                    // Posted to the main looper because onLoaded changes the view.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            request.onLoaded(drawable);
                        }
                    });
                }
            }
        });
        // Null tells the caller the drawable will arrive later through request.
        return null;
    }

    private BitmapDrawable decode(final String assetPath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The config chosen by load is a preference; BitmapFactory may still decode some images in
        // another config.
        options.inPreferredConfig = bitmapConfig;
        final Resources resources = context.getResources();
        // try-with-resources closes the asset stream after decoding, also when decoding throws.
        try (InputStream in = resources.getAssets().open(assetPath)) {
            final Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            // decodeStream returns null for data it cannot decode, which is reported like a
            // missing asset.
            return bitmap == null ? null : new BitmapDrawable(resources, bitmap);
        } catch (IOException e) {
            // A missing or unreadable asset is logged and reported as null.
            e.printStackTrace();
            return null;
        }
    }
}
