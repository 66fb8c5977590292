/*
 * Click handler that sends action code 2 with no Bundle to the owning video fragment's listener.
 */
package vulture.activity.call;

import android.view.View;

class FragmentButtonListener implements View.OnClickListener {
    final CallVideoFragment owner;

    FragmentButtonListener(CallVideoFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        this.owner.listener.sendAction(2, null);
    }
}
