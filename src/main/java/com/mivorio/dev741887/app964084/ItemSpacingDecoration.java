/*
 * Gives every grid cell the same pixel margin on all four sides, converted once from dp.
 */
package com.mivorio.dev741887.app964084;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/** Spaces the grid's cells by the same number of dp on every side. */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public ItemSpacingDecoration(final Context context, final float dp) {
        // Converted once at construction and truncated: 4dp at density 1.5 is 6px, while 2.5dp
        // gives 3.75 and becomes 3. Since every cell gets it on all sides, neighbouring cells end
        // up two spacings apart.
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view,
            final com.android.internal.widget.RecyclerView parent, final RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
