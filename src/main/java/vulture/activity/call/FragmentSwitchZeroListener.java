/*
 * Click handler that makes the preview fragment select option 0; FragmentSwitchOneListener selects
 * option 1.
 */
package vulture.activity.call;

import android.view.View;

class FragmentSwitchZeroListener implements View.OnClickListener {
    final CallPreviewFragment fragment;

    FragmentSwitchZeroListener(CallPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.selectOption(0);
    }
}
