package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the support library's ViewPager: the framework's own copy does the work. Its page
 * listener has the shrunk names the app implements, and is handed the framework's events.
 */
public class ViewPager extends com.android.internal.widget.ViewPager {

    public interface OnPageChangeListener {
        /** The page at position is scrolled by offset, a fraction of its width. */
        void a(int position, float positionOffset);

        /** The scroll state changed. */
        void a(int state);

        /** The page became the selected one. */
        void b(int page);
    }

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageChangeListener(final OnPageChangeListener listener) {
        setOnPageChangeListener(listener == null ? null
                : new com.android.internal.widget.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.a(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                listener.b(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.a(state);
            }
        });
    }
}
