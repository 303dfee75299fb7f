package com.mivorio.dev741887.app964084;

import com.bumptech.glide.f_2;

public class GlideConfiguration implements com.bumptech.glide.d.a_2 {

    /**
     * Sets decoding to prefer ARGB_8888, four bytes per pixel.
     */
    @Override
    public final void a(f_2 builder) {
        builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
    }
}
