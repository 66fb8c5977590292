package vulture.activity.business.actions;

import android.view.KeyEvent;
import android.view.View;

class ConnectNemoByNumberEnterKeyListener implements View.OnKeyListener
{
    final NemoConnectNemoByNumberFromPlusActivity activity;

    ConnectNemoByNumberEnterKeyListener(NemoConnectNemoByNumberFromPlusActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        boolean handled = false;

        // Only the key-down of Enter calls submitNemoNumber, once per press. Returning true
        // consumes it; other keys pass on.
        if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            activity.submitNemoNumber();
            handled = true;
        }

        return handled;
    }
}
