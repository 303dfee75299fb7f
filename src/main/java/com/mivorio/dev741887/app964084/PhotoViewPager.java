/*
 * A ViewPager subclass with both constructors, for creation in code and from layout XML, plus a
 * package-visible page listener field.
 */
package com.mivorio.dev741887.app964084;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The detail screen's pager. */
public class PhotoViewPager extends ViewPager {

    ViewPager.OnPageChangeListener pageListener;

    public PhotoViewPager(final Context context) {
        super(context);
    }

    public PhotoViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
