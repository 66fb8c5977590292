/*
 * Forwards each page selection to the main pager adapter and, when the selected page is the circle
 * list, clears unread shares. With exactly one circle, it asks the service to mark that circle's
 * shares read and then refreshes MainActivity's tab 1 badge. The scroll callbacks do nothing.
 */
package vulture.activity;

import android.app.Fragment;
import android.log.LogWriter;
import android.os.RemoteException;
import android.support.v4.view.ViewPager;

import com.valvirex.libra.web.api.rest.data.NemoCircle;

import java.util.List;

import vulture.adapter.CircleListData;
import vulture.call.AlbumFragment;
import vulture.call.CircleListFragment;

class MainPageChangeListener implements ViewPager.OnPageChangeListener
{

    final MainActivity activity;

    MainPageChangeListener(final MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position)
    {
        // The adapter is told first, whatever the page type.
        activity.pagerAdapter.onPageSelected(position);
        Fragment f =  activity.pagerAdapter.getItem(position);
        if (f instanceof CircleListFragment)
        {
            CircleListData circleListData = ((CircleListFragment) f).getCircleListData();
            // Without list data nothing is marked read.
            if (null != circleListData)
            {
                List<NemoCircle> circles = circleListData.circles;
                // Only with exactly one circle are that circle's shares marked read and the circle
                // badge refreshed. Zero or several circles leave both untouched.
                if (circles != null && circles.size() == 1)
                {
                    try
                    {
                        activity.getService().updateShare2HasRead(
                                circles.get(0).getNemo().getId());
                        MainActivity.getInstance().refreshCircleBadge();
                    }
                    catch (RemoteException e)
                    {
                        // When marking shares read throws, the badge refresh is skipped and the
                        // badge keeps its old count.
                        LogWriter.error("clean read count failed!", e);
                    }

                }
            }
        }
        else if (f instanceof AlbumFragment)
        {
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2)
    {

    }

    @Override
    public void onPageScrollStateChanged(int arg0)
    {

    }

}
