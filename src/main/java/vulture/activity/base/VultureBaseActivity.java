package vulture.activity.base;

import android.app.ActionBar;
import android.view.MenuItem;

/**
 * Base of the program's screens: the service binding of ServiceBoundActivity (getService,
 * onServiceBound, createMessenger) under the name that the screens extend, and the action bar's
 * back arrow.
 */
public class VultureBaseActivity extends ServiceBoundActivity {

    private boolean backEnabled;

    /** Shows the action bar's back arrow; tapping it closes the screen. */
    protected void setBackEnabled(boolean enabled) {
        backEnabled = enabled;
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enabled);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (backEnabled && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
