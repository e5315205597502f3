/*
 * Shows the pager's pages as fragments and batches all add, attach and detach calls of one pager
 * update into a single FragmentTransaction. instantiateItem and destroyItem open the transaction
 * lazily and finishUpdate commits it, so they rely on PagerAdapter's start and finish cycle.
 * setPrimaryItem gives the menu and the user-visible hint to the page now shown.
 */
package com.evraria.salonlibrary.widget.verticalviewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * PagerAdapter whose pages are fragments. A page's fragment is added under the tag made by
 * makeFragmentName, found again by that tag when the page comes back, and detached (not removed)
 * when the page leaves.
 */
public abstract class VerticalFragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    /**
     * Open transaction of the current update, or null between updates.
     */
    private FragmentTransaction curTransaction;
    private Fragment currentPrimaryItem;

    public VerticalFragmentPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    /**
     * The tag of the fragment of a page in the pager with id viewId.
     */
    protected String makeFragmentName(int viewId, int position) {
        // The container id keeps the tags of two pagers in one FragmentManager apart; container 7,
        // position 3 gives "android:switcher:7:3".
        return "android:switcher:" + viewId + ":" + position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        String name = makeFragmentName(container.getId(), position);
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        // A fragment that destroyItem detached earlier is still in the FragmentManager, so it is
        // reattached instead of rebuilt and keeps its state.
        if (fragment != null) {
            curTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            curTransaction.add(container.getId(), fragment, name);
        }
        // Every page except the current one starts with its menu and hint off; setPrimaryItem
        // turns them on for the page shown.
        if (fragment != currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        // Detaching drops the fragment's view but keeps the fragment in the FragmentManager under
        // its tag.
        curTransaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (curTransaction != null) {
            // Committed at once so the fragments' views exist when the pager checks them with
            // isViewFromObject; allowing state loss keeps a commit after state saving from
            // throwing.
            curTransaction.commitNowAllowingStateLoss();
            curTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
