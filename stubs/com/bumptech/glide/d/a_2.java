package com.bumptech.glide.d;

import com.bumptech.glide.f_2;

/** Stand-in for Glide's module interface under its shrunk name: a module configures the builder. */
public interface a_2 {

    void a(f_2 builder);
}
