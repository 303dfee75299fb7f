/*
 * Base activity that takes its theme overrides, layout and Up behaviour from abstract hooks read
 * in a fixed order in onCreate: the detail style goes onto the theme, then the framework's create
 * runs, then the subclass's layout, then the Up arrow. The Up item only finishes the screen.
 * ActivityHelper decides reachability by comparing the parent class names with the activity's own
 * class.
 */
package com.mivorio.dev741887.app964084;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens. Each screen says whether it is a detail screen, which screens are
 * its parents and which layout it shows; onCreate applies the detail theme overrides, shows the
 * layout and, when a parent is reachable, the Up arrow, which finishes the screen.
 */
public abstract class MivorioActivity extends FragmentActivity {

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    /** Class names of the screens that this one returns to. */
    public abstract String[] getParentClassNamesArray();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    /** Sets the screen's layout. */
    protected abstract void setContentView();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // Applied before super.onCreate and setContentView so the window and the inflated
            // layout read the overridden attributes; force true lets the overrides replace values
            // the base theme set.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        // Calls the subclass's no-argument hook, not Activity.setContentView(int); the subclass
        // must set its layout there.
        setContentView();

        final ActionBar actionBar = getActionBar();
        // All three must hold; getActionBar returns null for a theme without an action bar.
        if (isToolbarEnabled() && actionBar != null && isParentReachable()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes this screen instead of starting a parent, so whatever screen lies below
            // in the task shows again; returning true consumes the click.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(final int titleResId) {
        setTitle(titleResId);
    }

    /** Called when ads are loaded late; screens with ad places load them again. */
    public void onDelayedAdLoad() {
    }

    /** The style laid over the theme of a detail screen. */
    protected int getDetailOverridesResId() {
        // Detail screens get this style unless a subclass overrides this method.
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    public static class ActivityHelper {

        public boolean isParentReachable(final MivorioActivity activity, final String style) {
            return isReachable(activity, style);
        }

        /** True when the activity's parent classes name a class other than its own. */
        public boolean isReachable(final MivorioActivity activity, final String style) {
            // Example: parents {"", "a.Index"} on a screen of class a.Detail gives true at the
            // second entry; {null, "a.Detail"} gives false.
            final String[] parents = activity.getParentClassNamesArray();
            // A null array, an empty one, or entries that are all null, empty or this class's own
            // name give false.
            if (parents != null) {
                for (final String parent : parents) {
                    if (parent != null && !parent.isEmpty()
                            && !parent.equals(activity.getClass().getName())) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
