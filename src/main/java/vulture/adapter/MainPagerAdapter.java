/*
 * Supplies the main screen's tabs from three fragments created in the constructor, in the order
 * device monitor, circles and album, and fans page changes and key events out to those that
 * implement KeyEventListener. Titles come from the array passed in, and getCount uses its length,
 * so that array sets how many positions getItem is asked for.
 */
package vulture.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.log.LogWriter;
import android.support.v13.app.FragmentPagerAdapter;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import vulture.call.AlbumFragment;
import vulture.call.CircleListFragment;
import vulture.call.KeyEventListener;
import vulture.call.MonitorDeviceListFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

    /**
     * Tab constants 0 to 2 match the order in which the constructor adds the fragments.
     */
    public static final int TAB_MONITOR = 0;
    public static final int TAB_CIRCLES = 1;
    public static final int TAB_OTHER = 3;
    public static final int TAB_ALBUM = 2;
    
    private List<Fragment> fragments = new ArrayList<>();

    private String titles[];

    /**
     * This constructor leaves titles unset and adds no fragments.
     */
    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }
    
    public MainPagerAdapter(String[] title, FragmentManager fm, Context context) {
        super(fm);
        this.titles = title;
        fragments.add(new MonitorDeviceListFragment());
        fragments.add(new CircleListFragment());
        fragments.add(new AlbumFragment());
        // Tells the listening fragments right after creation that tab 0 is selected.
        onPageSelected(0);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed when notifyDataSetChanged
        // runs, so it rebuilds all of them.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return titles.length;
    }
    
    /**
     * Each listening fragment receives the selected index, not only the fragment on that page.
     */
    public void onPageSelected(int position) {
        LogWriter.info("MainFragmentAdapter, onPageChanged, selected:" + position);
        for (int i = 0; i < fragments.size(); ++i) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof KeyEventListener) {
                LogWriter.info("MainFragmentAdapter, onPageChanged, index:" + i +", selected:" + position);
                ((KeyEventListener) fragment).onCallIndexSelected(position);
            }
        }
    }
    
    /**
     * Offers the key to listeners in list order, stops at the first that reports it handled, and
     * returns false when none does.
     */
    public boolean dispatchKeyEvent(int keyCode, KeyEvent event) {
        boolean processed = false;
        for (int i = 0; i < fragments.size(); ++i) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof KeyEventListener) {
                processed = ((KeyEventListener) fragment).onKeyEvent(keyCode, event);
                if (processed) {
                    break;
                }
            }
        }
        return processed;
    }

}
