/*
 * Pairs an ImageView with the asset path it asked for and applies a delivered drawable only while
 * that pairing still holds.
 */
package com.mivorio.dev741887.app964084;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Waits for an asset's drawable for an ImageView. The view may have been rebound to another
 * asset by the time the drawable arrives, so it is set only while the view's tag still names
 * this asset.
 */
public final class ThumbnailRequest {

    private final ImageView view;
    private final String assetPath;

    public ThumbnailRequest(final ImageView view, final String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
    }

    void onLoaded(final BitmapDrawable drawable) {
        // A null or different tag fails the check; clearing the tag afterwards marks the view as
        // filled, so a duplicate delivery is ignored.
        if (assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
