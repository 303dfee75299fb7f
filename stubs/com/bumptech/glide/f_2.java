package com.bumptech.glide;

import com.bumptech.glide.load.DecodeFormat;

/**
 * Stand-in for Glide's builder under the shrunk name the app's module configures: the field g
 * is the DecodeFormat that decoding uses, Glide's default until a module sets it.
 */
public final class f_2 {

    public DecodeFormat g = DecodeFormat.DEFAULT;
}
