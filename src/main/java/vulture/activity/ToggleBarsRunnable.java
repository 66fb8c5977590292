/*
 * Each run flips the action bar and the bottom bar together between shown and hidden. barsVisible
 * starts true, so the first run hides both bars; the flag belongs to each instance.
 */
package vulture.activity;

import android.view.View;

class ToggleBarsRunnable implements Runnable
{

    final ImageViewerActivity activity;
    private boolean barsVisible;

    ToggleBarsRunnable(final ImageViewerActivity parent)
    {
        activity = parent;

        barsVisible = true;
    }

    @Override
    public void run()
    {
        if (barsVisible)
        {
            barsVisible = false;
            activity.getActionBar().hide();
            activity.bottomBar.setVisibility(View.GONE);
        }
        else
        {
            barsVisible = true;
            activity.getActionBar().show();
            activity.bottomBar.setVisibility(View.VISIBLE);
        }
    }

}
