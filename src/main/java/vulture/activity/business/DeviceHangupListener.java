/*
 * When the prompt's button is pressed, calls the device activity's unbindDevice. The callback
 * passes no data of its own.
 */
package vulture.activity.business;

import vulture.activity.business.dialog.PromptDialogFragment;

class DeviceHangupListener implements PromptDialogFragment.PromptCallback {

	final DeviceDetailActivity activity;

	DeviceHangupListener(DeviceDetailActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onButtonClicked() {
		activity.unbindDevice();
	}

}
