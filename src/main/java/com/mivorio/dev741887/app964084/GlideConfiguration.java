/*
 * Glide module that makes decoded images prefer 32-bit ARGB_8888 pixels and registers no extra
 * components.
 */
package com.mivorio.dev741887.app964084;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {

    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        // Four bytes per pixel, e.g. a 1080x1920 image takes about 8.3 MB once decoded.
        builder.setDecodeFormat(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
