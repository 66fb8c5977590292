/*
 * Click listener that only finishes the connect-by-number activity. It sets no result and does no
 * other work.
 */
package vulture.activity.business.actions;

import android.view.View;

class ConnectNemoByNumberCancelClickListener implements View.OnClickListener
{
    final NemoConnectNemoByNumberFromPlusActivity activity;

    ConnectNemoByNumberCancelClickListener(NemoConnectNemoByNumberFromPlusActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.finish();
    }

}
