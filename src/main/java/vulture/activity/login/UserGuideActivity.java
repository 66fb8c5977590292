/*
 * First-run guide screen that turns off back through the base class and wires four views to
 * listeners, two of which open the QR scanner. An options menu adds a skip entry, and choosing it
 * goes to the main screen through goToMain.
 */
package vulture.activity.login;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import vulture.activity.ResourceIds.LayoutIds;
import vulture.activity.ResourceIds.StringIds;
import vulture.activity.ResourceIds.ViewIds;
import vulture.activity.base.NemoBaseActivity;

/**
 * User guide activity with a skip action in the menu.
 *
 */
public class UserGuideActivity extends NemoBaseActivity {
    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_user_guide);
        setBackEnabled(false);
        // The bind_nemo and ic_user_guide_nemo views both lead to the scanner; the phone and
        // see_others_nemo views get UserGuideAddFriendListener and UserGuideBindNemoListener.
        findViewById(ViewIds.bind_nemo).setOnClickListener(
                new ScanQrClickListener(UserGuideActivity.this));
        findViewById(ViewIds.ic_user_guide_nemo).setOnClickListener(
                new ScanQrClickListenerTwo(UserGuideActivity.this));
        findViewById(ViewIds.ic_user_guide_phone).setOnClickListener(
                new UserGuideAddFriendListener(UserGuideActivity.this));
        findViewById(ViewIds.see_others_nemo).setOnClickListener(
                new UserGuideBindNemoListener(UserGuideActivity.this));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is added by title only, with no id, so onOptionsItemSelected has to recognise
        // it by comparing titles.
        MenuItem menuItem = menu.add(StringIds.skip);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Comparing the resolved skip string with the title works because menu.add used the same
        // resource; any other item goes straight to super.
        if (getResources().getString(StringIds.skip).equals(item.getTitle())) {
            goToMain ();
        }
        // super runs even after goToMain, so the base handling still applies to the skip item.
        return super.onOptionsItemSelected(item);
    }

}
