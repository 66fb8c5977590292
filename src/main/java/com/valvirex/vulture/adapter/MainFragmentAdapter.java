/*
 * Supplies the main screen's pages from four fragments that the titled constructor creates once
 * and indexes by the PAGE_ constants. Page changes and key events are passed on to those fragments
 * that implement KeyEventListener, in page order.
 */
package com.valvirex.vulture.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.log.LogWriter;
import android.pager.FragmentPageAdapter;
import android.view.KeyEvent;

import com.valvirex.vulture.fragment.CircleAlbumListProxyFragment;
import com.valvirex.vulture.fragment.ExplorerFragment;
import com.valvirex.vulture.fragment.KeyEventListener;
import com.valvirex.vulture.fragment.MonitorDeviceListFragment;
import com.valvirex.vulture.fragment.MyselfFragment;

import java.util.ArrayList;
import java.util.List;

public class MainFragmentAdapter extends FragmentPageAdapter {
    /**
     * Index i holds the page for PAGE_ constant i; only the titled constructor fills it.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    public static final int PAGE_DEVICE = 0;
    public static final int PAGE_ALBUM = 1;
    public static final int PAGE_EXPLORER = 2;
    public static final int PAGE_MYSELF = 3;

    private String[] titles;

    public MainFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public MainFragmentAdapter(String[] titles, FragmentManager fm, Context context) {
        super(fm);
        this.titles = titles;
        this.fragments.add(PAGE_DEVICE, new MonitorDeviceListFragment());
        this.fragments.add(PAGE_ALBUM, new CircleAlbumListProxyFragment());
        this.fragments.add(PAGE_EXPLORER, new ExplorerFragment());
        this.fragments.add(PAGE_MYSELF, new MyselfFragment());
        
        // The device page is reported as selected during construction, before any page-change
        // event arrives.
        this.notifyPageSelected(PAGE_DEVICE);
    }
    
    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        // The count follows titles, so titles must not have more entries than the four fragments
        // or getItem would fail.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    // Always recreate pages on data set changes
    @Override
    public int getItemPosition(Object object) {
        return -2;
    }
    
    /**
     * Every KeyEventListener fragment receives the selected index, in page order, including
     * fragments whose pages are not selected.
     */
    public void notifyPageSelected(int position) {
        LogWriter.info("MainFragmentAdapter, onPageChanged, selected:" + position);
        for (int i = 0; i < this.fragments.size(); i++) {
            Fragment fragment = this.fragments.get(i);
            if (fragment instanceof KeyEventListener) {
                LogWriter.info("MainFragmentAdapter, onPageChanged, index:" + i + ", selected:"
                        + position);
                ((KeyEventListener) fragment).onKeyAction(position);
            }
        }
    }
    
    
    /**
     * Offers the key to the listener fragments in page order and stops at the first one that
     * returns true; returns false if none takes it.
     */
    public boolean dispatchKeyEvent (int keyCode, KeyEvent keyEvent) {
       boolean result = false;
       
       for (int i = 0; i < this.fragments.size(); i++) {
           Fragment fragment = this.fragments.get(i);
           if (fragment instanceof KeyEventListener) {
               result = ((KeyEventListener) fragment).onKeyEvent(keyCode, keyEvent);
               if (result)
                   break;
           }
       }
       
       return result;
    }
}
