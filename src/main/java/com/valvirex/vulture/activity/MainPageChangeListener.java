/*
 * Reacts to main ViewPager page selection by recording the new position in the pager adapter. When
 * the selected page is the circle-album list holding exactly one followed album, it tells the
 * service to unfollow that album's device and refreshes the unread count. Every selection,
 * whatever the fragment type, ends by notifying the activity through onPageSwitched.
 */
package com.valvirex.vulture.activity;

import android.app.Fragment;
import android.log.LogWriter;
import android.os.RemoteException;
import android.support.v4.view.ViewPager;

import com.valvirex.vulture.adapter.AlbumBundle;
import com.valvirex.vulture.fragment.CircleAlbumListProxyFragment;
import com.valvirex.vulture.fragment.MyselfFragment;

import java.util.List;

import rest.data.FamilyAlbum;

class MainPageChangeListener implements ViewPager.OnPageChangeListener {
    final MainActivity mainActivity;

    MainPageChangeListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onPageSelected(int position) {

        mainActivity.pagerAdapter.setCurrentPosition(position);

        Fragment currentFragment = mainActivity.pagerAdapter.getFragment(position);
        if (currentFragment instanceof CircleAlbumListProxyFragment) {
            CircleAlbumListProxyFragment orgFragment = (CircleAlbumListProxyFragment) currentFragment;
            AlbumBundle albumBundle = orgFragment.getAlbumBundle();
            if (null != albumBundle) {
                List<FamilyAlbum> followedFamilyAlbums = albumBundle.albums;
                // Only the single-album case reaches the service; a null list, an empty one or one
                // with two or more albums sends nothing.
                if (null != followedFamilyAlbums
                        && followedFamilyAlbums.size() == 1) {
                    try {
                        mainActivity.getAIDLService().unfollow(followedFamilyAlbums.get(0).getDeviceId());
                        mainActivity.updateUnreadCount();
                    } catch (RemoteException e) {
                        LogWriter.error("clean read count failed!", e);
                    }
                }
            }
        } else if (currentFragment instanceof MyselfFragment) {

        }
        mainActivity.onPageSwitched();
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
