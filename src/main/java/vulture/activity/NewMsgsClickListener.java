/*
 * Opens NewMsgsActivity on a click; the intent takes MainActivity.getInstance() as its context and
 * is started from the stored activity.
 */
package vulture.activity;

import android.content.Intent;
import android.view.View;

import vulture.activity.business.NewMsgsActivity;

class NewMsgsClickListener implements View.OnClickListener
{
    final MainActivity activity;

    NewMsgsClickListener(final MainActivity parent)
    {
        activity = parent;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(MainActivity.getInstance(), NewMsgsActivity.class);
        activity.startActivity(intent);
    }

}
