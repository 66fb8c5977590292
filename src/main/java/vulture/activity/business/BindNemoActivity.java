/*
 * Offers two ways to bind a device, by owner phone or by serial number. Each row gets its own
 * click listener built with this activity, and getCurrentProfileId reads the signed-in profile id
 * from the call service.
 */
package vulture.activity.business;

import android.os.Bundle;
import android.os.RemoteException;
import android.widget.LinearLayout;

import vulture.activity.ResourceIds;
import vulture.activity.base.NemoBaseActivity;

// bind nemo activity.
public class BindNemoActivity extends NemoBaseActivity {

	private LinearLayout snButton;
	private LinearLayout ownerPhoneButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceIds.LayoutIds.activity_bind_nemo);

		ownerPhoneButton = (LinearLayout)findViewById(ResourceIds.ViewIds.bind_nemo_by_owner_phone);
		ownerPhoneButton.setOnClickListener(new BindNemoClickListener(this));
		
		snButton = (LinearLayout)findViewById(ResourceIds.ViewIds.bind_nemo_by_sn);
		snButton.setOnClickListener(new BindNemoNoOpClickListener(this));
		
		setTitle(ResourceIds.StringIds.bind_nemo);
	}


	/**
	 * Returns 0 when the remote call throws a RemoteException, so a result of 0 means no id was
	 * read.
	 */
	final long getCurrentProfileId() {
		long id = 0;
		try {
			id = getService().getCurrentProfile().getId();
		} catch (RemoteException e) {
			
		}
		return id;
	}
}
