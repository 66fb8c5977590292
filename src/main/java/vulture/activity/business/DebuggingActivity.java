/*
 * Shows diagnostic details and a feedback entry. In debug builds it shows session text, version
 * text and a button for debug settings; in other builds those views are hidden and only the
 * feedback button remains. When the call service connects, it fills the session and version text
 * and creates an uploader aimed at the debug log upload URI. onDestroy cancels that uploader if
 * one was created.
 */
package vulture.activity.business;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.utils.UploadLogUtil;
import android.utils.VersionUtil;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valvirex.libra.web.api.rest.data.LoginResponse;

import config.AppConfig;
import vulture.activity.ResourceIds;
import vulture.activity.base.NemoBaseActivity;
import vulture.api.CallService;
import vulture.api.prefs.DebugPreferences;
import vulture.api.types.Uris;

public class DebuggingActivity extends NemoBaseActivity {

	private TextView loginInfoText;
	private TextView versionInfoText;
	
	private DialogFragment dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.LayoutIds.activity_debugging);
		 
		loginInfoText = (TextView) findViewById(ResourceIds.ViewIds.setting_login_info);
		versionInfoText = (TextView) findViewById(ResourceIds.ViewIds.setting_version_info);
		
		Button configDebugBtn = (Button)findViewById(ResourceIds.ViewIds.config_debug_button);
		
		// In non-debug builds the text views are GONE, but onServiceAvailable still fills them;
		// the text just never appears.
		if (AppConfig.isDebug()) {
			configDebugBtn.setOnClickListener(new DebuggingSettingsClickListener(this));
		} else {
		    loginInfoText.setVisibility(View.GONE);
			versionInfoText.setVisibility(View.GONE);
			configDebugBtn.setVisibility(View.GONE);
		}
		
		findViewById(ResourceIds.ViewIds.feedback_button).setOnClickListener(new DebuggingRefreshClickListener(this));
	}

	/**
	 * Reached through the feedback button's listener; it only starts FeedbackActivity.
	 */
	final void openFeedback() {
		Intent intent = new Intent(this, FeedbackActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onServiceAvailable(CallService service) {
		// A null service skips only the session text. The version is still shown and the uploader
		// is still created.
		if (null != service) {
			showLoginInfo(service);
		}
		
		// Each call creates and assigns a new uploader to the field.
		this.showVersionInfo();
		//init the logUploader
        logUploader = new UploadLogUtil(this, null, Uris.getDebugLogUpload().toString(), UploadLogUtil.UploadType.UploadTypeLog);
	}
	
	@Override
	protected void onDestroy(){
	    //cancel the log upload
	    if(null!=logUploader){
	        logUploader.cancel();
	    }
	    super.onDestroy();
	}

	/**
	 * Builds lines for the server URL, "[profile id] identity", "[device id] device name", the
	 * WebSocket status and the local IP. A null response or a RemoteException leaves the text
	 * unchanged.
	 */
	private void showLoginInfo(CallService service) {
		if (loginInfoText != null) {
			try {
				LoginResponse response = service.getSessionInfo();
				if (response != null) {
					String content = response.getServerUrl() + "\n";
					content += "[" + response.getUserProfile().getId()
							+ "] " + response.getIndentity();

					content += "\n[" + response.getUserDevice().getId() + "]"
							+ response.getUserDevice().getDisplayName();

					DebugPreferences prefs = new DebugPreferences(this);
					// The status comes from a stored debug preference, not from checking the
					// socket itself.
					content += "\n\nWebSocket: "
							+ (prefs.getPushModuleActive() ? "connected    ^_^"
									: "disconnected    T T");

					content += "\n\nLocal IP: "+service.getIpAddr();

					loginInfoText.setText(content);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Joins the resource label and version name, for example "Version : 2.1.0".
	 */
	private void showVersionInfo() {
		String title = getResources().getString(
				ResourceIds.StringIds.version);

		String version = VersionUtil.getVersionName(this);

		versionInfoText.setText(title + " : " + version);
	}
	
	/**
	 * Null until onServiceAvailable assigns it.
	 */
	private UploadLogUtil logUploader;
}
