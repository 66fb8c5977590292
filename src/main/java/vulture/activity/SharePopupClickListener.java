package vulture.activity;

import android.view.View;

import vulture.util.dialog.SelectSharePopupWindow;

class SharePopupClickListener implements View.OnClickListener
{

    final ImageViewerActivity activity;
    SelectSharePopupWindow popup;
    int selectedIndex;

    SharePopupClickListener(final ImageViewerActivity activity)
    {
        this.activity = activity;
        popup = new SelectSharePopupWindow(activity, new SharePickListener(SharePopupClickListener.this));
    }

    @Override
    public void onClick(View v)
    {

        // Records the page index when the popup opens; SharePickListener later reads it to fetch
        // the bitmap.
        selectedIndex = activity.viewPager.getCurrentItem();

        float density = activity.getResources().getDisplayMetrics().density;
        int offsetX = -v.getWidth();
        // Density is scaled before the cast to int, so 1.5 gives 315. At density 2 with a 48 px
        // anchor, the popup is raised by 2*210+48 = 468 px.
        int offsetY = -((int)(density * 210) + v.getHeight());

        popup.showAsDropDown(v, offsetX, offsetY);

    }

}
