/*
 * Writes a device toggle's new state into its DeviceItem and shows a toast whenever the owning
 * adapter is left with no checked devices.
 */
package vulture.adapter;

import vulture.activity.ResourceIds;
import vulture.comp.SlipButton;
import vulture.model.DeviceItem;
import vulture.util.AlertUtil;

class NemoCheckListener implements SlipButton.OnToggleChangedListener {
    final NemoAdapter owner;
    final DeviceItem item;
    
    NemoCheckListener(NemoAdapter adapter, DeviceItem it) {
        owner = adapter;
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
