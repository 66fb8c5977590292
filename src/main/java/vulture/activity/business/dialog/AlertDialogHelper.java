package vulture.activity.business.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;

/**
 * Shows the app's two-button prompt (PromptDialogFragment) for callers that hold plain dialog
 * click listeners. Each button closes the prompt, then calls its listener with the button's id.
 */
public class AlertDialogHelper {

	private AlertDialogHelper() {
	}

	public static DialogFragment show(FragmentManager fm, DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener, String title, String content, int okButtonResId,
			int cancelButtonResId) {
		return PromptDialogFragment.showPromptDialog(fm, callback(okListener, DialogInterface.BUTTON_POSITIVE),
				callback(cancelListener, DialogInterface.BUTTON_NEGATIVE), title, content, okButtonResId,
				cancelButtonResId);
	}

	private static PromptDialogFragment.PromptCallback callback(final DialogInterface.OnClickListener listener,
			final int which) {
		if (listener == null) {
			return null;
		}
		return new PromptDialogFragment.PromptCallback() {
			@Override
			public void onButtonClicked() {
				listener.onClick(null, which);
			}
		};
	}
}
