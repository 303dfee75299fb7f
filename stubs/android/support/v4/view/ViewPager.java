package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the support library's ViewPager: the framework's own copy does the work, and its
 * page listener is the framework's under the support library's name.
 */
public class ViewPager extends com.android.internal.widget.ViewPager {

    /**
     * Unlike the support library's standalone interface, this inherits its methods.
     */
    public interface OnPageChangeListener extends com.android.internal.widget.ViewPager.OnPageChangeListener {
    }

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
