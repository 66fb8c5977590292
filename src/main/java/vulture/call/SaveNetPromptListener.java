package vulture.call;

import vulture.activity.ResourceIds;
import vulture.activity.business.dialog.PromptDialogFragment;
import vulture.util.AlertUtil;

class SaveNetPromptListener implements PromptDialogFragment.PromptCallback {

	final MonitorDeviceListFragment owner;
	
	SaveNetPromptListener(MonitorDeviceListFragment owner){
		this.owner = owner;
	}

	@Override
	public void onButtonClicked() {
		// Confirming the prompt turns save-network mode on, then shows the save-network toast.
		MonitorDeviceListFragment.updateSaveNetMode(owner, true, false);
		AlertUtil.toastText(ResourceIds.StringIds.save_net_promot);
	}
}
