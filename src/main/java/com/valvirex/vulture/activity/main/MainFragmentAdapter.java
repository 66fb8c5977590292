/*
 * Serves one page view per user device to a ViewPager. The pages are FamilyPageFragment objects
 * that are added to the container directly as views. updateDevices rebuilds the page list in input
 * order, matching devices by id so that existing pages are reused. setPrimaryItem keeps exactly
 * one page resumed as the user swipes, and resumeCurrentPage and pauseCurrentPage let the host
 * mirror its own lifecycle onto that page.
 */
package com.valvirex.vulture.activity.main;

import android.app.FragmentManager;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.valvirex.android.rest.model.UserDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class MainFragmentAdapter extends PagerAdapter {

    static Logger LOG = Logger.getLogger(MainFragmentAdapter.class.getSimpleName());

    /**
     * Page order always follows the order of the last list passed to updateDevices.
     */
    private List<FamilyPageFragment> fragments = new ArrayList<FamilyPageFragment>();

    private Context context;

    /**
     * Stays -1 until the presenter calls setCurrentUserId.
     */
    private long currentUserId = -1;

    private MainTitleBarFragment titleBarFragment;

    private FamilyPageFragment currentFragment;


    public MainFragmentAdapter(Context context, FragmentManager fm) {
        this.context = context;
    }

    public void setTitleBarFragment(MainTitleBarFragment titleBarFragment) {
        this.titleBarFragment = titleBarFragment;
    }

    public void resumeCurrentPage() {
        if (currentFragment != null) {
            currentFragment.resume();
        }
    }

    public void pauseCurrentPage() {
        if (currentFragment != null) {
            currentFragment.pause();
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // initView runs each time ViewPager instantiates the position, including when it
        // re-creates a page it destroyed earlier.
        FamilyPageFragment fragment = fragments.get(position);
        fragment.initView();
        container.addView(fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((FamilyPageFragment) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object and its view are the same instance, so identity is the correct test.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes ViewPager destroy and re-instantiate every page on each
        // notifyDataSetChanged. This lets reordered or updated pages show their new data.
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // ViewPager calls this repeatedly for the same page, so pause and resume run only when the
        // primary page actually changes.
        if (currentFragment != object) {
            if (currentFragment != null){
                currentFragment.pause();
            }
            currentFragment = (FamilyPageFragment) object;
            if (currentFragment != null){
                currentFragment.resume();
            }
            LOG.info("setPrimaryItem " + position + " " + object);
        }
    }

    public void setCurrentUserId(long userId) {
        this.currentUserId = userId;
    }

    public void updateDevices(List<UserDevice> myFamily) {
        // A null or empty input clears all pages. It notifies only when pages existed, which
        // avoids a needless rebuild.
        if (myFamily == null || myFamily.size() == 0) {
            if (fragments.size() != 0) {
                fragments.clear();
                notifyDataSetChanged();
            }
            return;
        }
        List<FamilyPageFragment> tmpFragments = new ArrayList<FamilyPageFragment>();
        for (UserDevice deviceListModel : myFamily) {
            FamilyPageFragment fragment = null;
            // Linear search by device id. If two pages share an id, the later match wins. Example:
            // with pages for ids 5 and 7 and input [7, 9], page 7 is reused with the new data, a
            // page for 9 is created, and page 5 is dropped.
            for (FamilyPageFragment memberFragment : this.fragments) {
                if (memberFragment.getUserDevice().getId() == deviceListModel.getId())
                    fragment = memberFragment;
            }
            if (fragment != null) {
                tmpFragments.add(fragment);
                fragment.setUserDevice(deviceListModel);
                continue;
            }
            fragment = new FamilyPageFragment(context, deviceListModel);
            // Only newly created pages get the title bar. Pages that are reused keep the title bar
            // they were given when they were created.
            fragment.setTitleBarFragment(titleBarFragment);
            tmpFragments.add(fragment);
        }
        // The list is refilled in place, so the field keeps the same list instance.
        fragments.clear();
        fragments.addAll(tmpFragments);
        notifyDataSetChanged();
    }

    public Object getFragmentAt(int page) {
        return fragments.get(page);
    }

}
