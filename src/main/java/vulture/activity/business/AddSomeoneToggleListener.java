package vulture.activity.business;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import vulture.comp.SlipButton;

/**
 * The "add someone home" switch of a device request: checked shows the agree button and hides the
 * back button, unchecked does the reverse, so exactly one of the two is visible.
 */
class AddSomeoneToggleListener implements SlipButton.OnToggleChangedListener {
	final Activity activity;
	final Button agreeButton;
	final Button backButton;

	AddSomeoneToggleListener(Activity activity, Button agreeButton, Button backButton) {
		this.activity = activity;
		this.agreeButton = agreeButton;
		this.backButton = backButton;
	}

	@Override
	public void onToggleChanged(boolean checked) {
		if (checked) {
			agreeButton.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.GONE);
		} else {
			backButton.setVisibility(View.VISIBLE);
			agreeButton.setVisibility(View.GONE);
		}
	}
}
