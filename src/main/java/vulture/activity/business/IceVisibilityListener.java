/*
 * Keeps the ICE activity's iceEnabled flag equal to the checkbox state. When checked, it shows the
 * ICE container; when unchecked, it hides it with INVISIBLE, so the container keeps its layout
 * space.
 */
package vulture.activity.business;

import android.view.View;
import android.widget.CompoundButton;

class IceVisibilityListener implements CompoundButton.OnCheckedChangeListener {

	final SettingDebuggingICEActivity	activity;

	IceVisibilityListener(
			SettingDebuggingICEActivity activity) {
		this.activity=activity;

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.iceEnabled=isChecked;
		activity.iceContainer.setVisibility(isChecked?View.VISIBLE:View.INVISIBLE);
		
	}

}
