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
		// Confirming the prompt enables watching with (true, false), then shows the save-network
		// toast.
		owner.applyWatchEnable(true,false);
		AlertUtil.toastText(ResourceIds.StringIds.save_net_promot);
	}
}
