/*
 * Writes a circle toggle's new state into its NemoCircleItem, then shows a toast whenever the
 * owning adapter is left with no checked circles.
 */
package vulture.adapter;

import vulture.activity.ResourceIds;
import vulture.comp.SlipButton;
import vulture.model.NemoCircleItem;
import vulture.util.AlertUtil;

class NemoCircleCheckListener implements SlipButton.OnToggleChangedListener {
    final NemoCircleAdapter2 owner;
    final NemoCircleItem item;
    
    NemoCircleCheckListener(NemoCircleAdapter2 adapt, NemoCircleItem it) {
        owner = adapt;
        item = it;
    }
    
    @Override
    public void onToggleChanged(boolean on) {
        item.setChecked(on);
        if (owner.getCheckedIds().length == 0) {
            AlertUtil
            .toastText(ResourceIds.StringIds.invit_with_no_nemo);
        }
    }
}
