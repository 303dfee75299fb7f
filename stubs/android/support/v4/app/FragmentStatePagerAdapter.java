package android.support.v4.app;

import android.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's FragmentStatePagerAdapter, on the framework's PagerAdapter
 * and FragmentManager. Each page is a fragment added to the pager under a tag made from the
 * pager's id and the position, so that a recreated activity finds the fragments that the
 * framework restored; a page's fragment is reused while it lives and removed when its page is
 * destroyed. Changes are committed in finishUpdate.
 */
public abstract class FragmentStatePagerAdapter extends com.android.internal.widget.PagerAdapter {

    private final android.app.FragmentManager fragmentManager;
    private final SparseArray<android.app.Fragment> pages = new SparseArray<android.app.Fragment>();
    private FragmentTransaction transaction;

    public FragmentStatePagerAdapter(FragmentManager fm) {
        fragmentManager = fm.framework;
    }

    /** Makes the fragment of a page that has none yet. */
    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        android.app.Fragment fragment = pages.get(position);
        if (fragment != null) {
            return fragment;
        }
        final String tag = "page:" + container.getId() + ":" + position;
        fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = getItem(position);
            transaction().add(container.getId(), fragment, tag);
        }
        pages.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        pages.remove(position);
        // Unlike the library, the fragment's state is not saved before removal, so a page made
        // again gets a fresh fragment from getItem, and setPrimaryItem sets no menu visibility.
        transaction().remove((android.app.Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            transaction.commitAllowingStateLoss();
            transaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((android.app.Fragment) object).getView() == view;
    }

    private FragmentTransaction transaction() {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        return transaction;
    }
}
