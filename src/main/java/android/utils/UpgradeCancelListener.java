/*
 * Dialog button handler that cancels the given UpgradeTask, runs its onCancelled directly, then
 * closes the dialog.
 */
package android.utils;

import android.content.DialogInterface;

class UpgradeCancelListener implements DialogInterface.OnClickListener {

	final UpgradeTask task;

	UpgradeCancelListener(UpgradeTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		task.cancel(true);
		task.onCancelled();
		dialog.dismiss();
	}
}
