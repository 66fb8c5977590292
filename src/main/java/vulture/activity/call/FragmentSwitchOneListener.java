/*
 * Click handler that makes the preview fragment select option 1; FragmentSwitchZeroListener
 * selects option 0.
 */
package vulture.activity.call;

import android.view.View;

class FragmentSwitchOneListener implements View.OnClickListener {
    final CallPreviewFragment fragment;

    FragmentSwitchOneListener(CallPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.selectOption(1);
    }
}
