/*
 * Password-reset screen reached with a phone number and area code in its intent. It joins them as
 * "+area-number", collects an activation code and a new password, and asks the background service
 * to update the profile. A 60-second resend countdown starts in onCreate through
 * ResetPwdCountdownRunnable posted on the resend button. Service replies arrive in onMessage as
 * 4085 for the update, 4080 for the login that follows a successful update, and 4081 for resend
 * requests. Back is intercepted to show a confirmation dialog.
 */
package com.valvirex.vulture.activity.login;

import android.log.LogWriter;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.utils.MtaSDKWrapper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import api.ServiceInterface;
import api.device.DeviceInfoProvider;
import api.business.LoginParams;

import com.valvirex.android.utils.ImageUtils;
import com.valvirex.android.utils.StringValidator;
import com.valvirex.android.utils.ToastUtils;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.BaseActivity;
import com.valvirex.vulture.activity.business.dialog.NemoPromptDialog;

import rest.data.LoginResponse;
import rest.data.RestMessage;

public class ResetPwdActivity extends BaseActivity {

	/**
	 * Starting value of countdown, shown in the resend label.
	 */
	private static final int COUNTDOWN_SECONDS = 60;
	
	TextView  activationCodeText;
	
	TextView  newPwdText;
	
	Button    nextStepButton;
	
	TextView  resendButton;
	
	String fullPhoneNumber;

	boolean timerActive;

	/**
	 * Remaining seconds, which startCountdown formats into the resend label.
	 */
	volatile int countdown = COUNTDOWN_SECONDS;

	/**
	 * Starts true and is set false in onPause; nothing in this class sets it true again.
	 */
	boolean isActive = true;
	
	/**
	 * Static, so the value from the most recent onCreate is shared by all instances.
	 * loginAfterReset calls getDeviceId2 itself instead of reading this.
	 */
	static String deviceId = null;
	
	private TextView ivrChannelText;
	
	private String areaCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activation_code_reset_pwd);

		//get phone number passed by intent
		fullPhoneNumber = getIntent().getStringExtra("key_phone_number");
		// The screen cannot work without a number. It finishes at once, and return skips all view
		// setup.
		if (null == fullPhoneNumber) {
			this.finish();
			return;
		}
		
		//get area code passed by intent
		areaCode = getIntent().getStringExtra("key_area_code");
		if (null == areaCode) {
			this.finish();
			return;
		}
		
		deviceId = ImageUtils.getDeviceId2(this);
		// For example, areaCode "12" and number "3456" give "+12-3456". This combined form is what
		// the service calls and the sent-message note use.
		fullPhoneNumber = "+" + areaCode + "-" + fullPhoneNumber;
		
		activationCodeText = (TextView) findViewById(R.id.text_activation_code);
		newPwdText = (TextView) findViewById(R.id.text_new_pwd);
		nextStepButton = (Button) findViewById(R.id.next_step_button_acia);
	
		resendButton = (TextView) findViewById(R.id.resent_button);
		
		ivrChannelText = (TextView)findViewById(R.id.IVR_channel);
		
	
		TextView noteMsgSentText = (TextView)findViewById(R.id.note_msg_sent);	
		noteMsgSentText.setText(getResources().getString(R.string.note_msg_sent, fullPhoneNumber));
		
		activationCodeText.addTextChangedListener(new ResetPwdTwoFieldWatcher(this));
		
		newPwdText.addTextChangedListener(new ResetPwdFieldWatcher(this));

		nextStepButton.setOnClickListener(new ResetPwdSubmitClickListener(this));
		
		resendButton.setOnClickListener(new ResetPwdResendClickListener(this));
		
		ivrChannelText.setOnClickListener(new ResetPwdIvrClickListener(this));
		
		// The countdown starts at creation, so the resend label shows COUNTDOWN_SECONDS
		// immediately.
		startCountdown();
    }
    
    /**
     * Shows the current countdown in the resend label and posts ResetPwdCountdownRunnable to the
     * button's UI-thread queue, to run one second later.
     */
    final void startCountdown() {
    	resendButton.setText(getResources().getString(R.string.resend_with_timer, countdown));
		resendButton.postDelayed(new ResetPwdCountdownRunnable(this), 1000L);
   }
    
    @Override
    protected void onPause() {
    	this.isActive = false;
    	super.onPause();
    }
    
    final void showIvrDialog() {
    	
    	//mta
		MtaSDKWrapper.trackCustomKVEvent("ivr", "ivr_promoted_by_app_from_resetpwd");
		
    	NemoPromptDialog.newInstance(getFragmentManager(),
				new ResetPwdIvrAppConfirmCallback(this),
				new ResetPwdIvrAppCancelCallback(this),
				this.getResources().getString(R.string.dialog_alert_title), 
				this.getResources().getString(R.string.prompt_try_IVR),
				R.string.sure, R.string.cancel);
    }
    
	/**
	 * Checks the new password locally first; only a valid one is sent with the full number and
	 * activation code, and the reply arrives as message 4085.
	 */
	final void submitNewPassword() {
		try {

			String newPwd = this.newPwdText.getText().toString();
			if (!StringValidator.isValidPassword(newPwd)) {
				ToastUtils.showMessage(R.string.prompt_for_new_pwd_invalid);
			} else {
				getAIDLService().updateProfile(fullPhoneNumber, activationCodeText.getText().toString(),
						newPwd);
				// The loading dialog and button disable come after the remote call, so a
				// RemoteException skips them and the button stays usable.
				popupDialog(R.string.loading);
				this.nextStepButton.setEnabled(false);
			}
		} catch (RemoteException e) {
		}
	}

	/**
	 * Logs in with the full number, the password still in newPwdText, the device model, system and
	 * app versions, and the device id. The loading dialog from submitNewPassword stays up until
	 * the 4080 reply hides it.
	 */
	private void loginAfterReset() {
		DeviceInfoProvider devInfoProvider = new DeviceInfoProvider(this);
		try {
			getAIDLService().login(
					new LoginParams(fullPhoneNumber, newPwdText.getText().toString(), devInfoProvider.getDeviceModel(),
							devInfoProvider.getSystemVersion(), devInfoProvider.getAppVersion(), ImageUtils
									.getDeviceId2(this), 1));
		} catch (RemoteException e) {
			// After a remote failure no 4080 reply will come, so the dialog is hidden here.
			hideDialog();
			onRequestException(e);
		}
		
	}

	/**
	 * Ignores the exception's details and shows only the generic error toast.
	 */
	public void onRequestException(Exception ex) {

		ToastUtils.showError();
	}


	public void onLoginError(RestMessage message) {
		ToastUtils.showMessage(R.string.login_failure_accound_pwd_no_match);
	}


	/**
	 * Confirms the reset with a toast, then moves on to the main activity.
	 */
	public void onLoginSuccess(LoginResponse response) {
		ToastUtils.showMessage(R.string.pwd_reset_succeed);
		goMainActivity();
	}
	
	@Override
	protected void onSaveInstanceState (Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	

	/**
	 * Single-OK alert shown for error code 4101, handled by ResetPwdSilentDialogCallback.
	 */
	private void showResetPwdPrompt() {
		NemoPromptDialog.newInstance(getFragmentManager(),
				new ResetPwdSilentDialogCallback(this),
				null,
				getString(R.string.dialog_alert_title),
				getString(R.string.prompt_for_reset_pwd_4101),
				R.string.OK,
				-1);
	}
	
	/**
	 * Single-OK alert shown for error code 2037, handled by ResetPwdNoOpDialogCallback.
	 */
	private void showForgetPwdFailedDialog() {
		NemoPromptDialog.newInstance(getFragmentManager(),
				new ResetPwdNoOpDialogCallback(this),
				null,
				getString(R.string.title_forget_pwd_failed),
				getString(R.string.pwd_reset_error_2037),
				R.string.OK,
				-1);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home goes through onBackPressed, so it shows the same confirmation dialog as Back.
		if (item.getItemId() == android.R.id.home) {
			this.onBackPressed();
		}
		// Returns true for every item, so each selection is treated as consumed.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is routed to onBackPressed's dialog; super.onKeyDown is not called for any
		// key.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			onBackPressed();
		}
		return false;
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called, so Back alone does not close the screen. The goback
		// button is handled by ResetPwdFinishDialogCallback and waiting by
		// ResetPwdIdleDialogCallback.
		NemoPromptDialog.newInstance(getFragmentManager(),
				new ResetPwdFinishDialogCallback(this),
				new ResetPwdIdleDialogCallback(this),
				this.getResources().getString(R.string.dialog_alert_title), 
				this.getResources().getString(R.string.prompt_activation_code_tips),
				R.string.goback, R.string.waiting);
	}
	

	@Override
	public void onMessage(Message message) {
		
		if (4085 == message.what) {
			// arg1 200 goes straight to loginAfterReset without hiding the loading dialog, which
			// the 4080 reply hides later.
			if (message.arg1 == 200) {
				loginAfterReset();
			} else if (message.arg1 == 400){
				hideDialog();
				// Under arg1 400, obj must be a RestMessage or null for this cast to succeed.
				RestMessage restMessage = (RestMessage) message.obj;
				if (restMessage != null) {
					switch (restMessage.getErrorCode()) {
					case 2014:
						ToastUtils.showMessage(R.string.prompt_for_new_pwd_invalid);
						break;
					case 2034:
						ToastUtils.showMessage(R.string.invalid_activation_code);
						break;
					case 4101:
						showResetPwdPrompt();
						break;
					case 2037:
						showForgetPwdFailedDialog();
						break;	
					default:
						// do nothing.
						break;
					}
				}
				
				this.nextStepButton.setEnabled(true);
				
				
			} else {
				// Any other arg1 casts obj to Exception for logging, then shows the generic error
				// and re-enables the button.
				hideDialog();
				LogWriter.error("failure with exception, unknown.", (Exception) message.obj);
				ToastUtils.showError();
				this.nextStepButton.setEnabled(true);
			}
		} else if (4080 == message.what) {
			// The login reply is dispatched by payload type after the dialog is hidden; an
			// unrecognised type shows nothing.
			hideDialog();
			Object obj = message.obj;
			if (obj instanceof Exception) {
				onRequestException((Exception) obj);
			} else if (obj instanceof RestMessage) {
				onLoginError((RestMessage) obj);
			} else if (obj instanceof LoginResponse) {
				onLoginSuccess((LoginResponse) obj);
			}
		} else if (4081 == message.what) {
			// Resend replies: a null payload shows the code-sent toast. This branch leaves the
			// dialog and the next-step button untouched.
			if (message.obj == null) {
				ToastUtils.showMessage(R.string.phone_code_already_sent);
			} else if (message.obj instanceof RestMessage) {
				RestMessage restMessage = (RestMessage) message.obj;
				if (restMessage != null) {
					switch (restMessage.getErrorCode()) {
					case 2030:
						ToastUtils.showMessage(R.string.invalid_phone_format);
						break;
					case 2031:
						ToastUtils.showMessage(R.string.phone_code_already_sent);
						break;
					case 2032:
						ToastUtils.showMessage(R.string.phone_already_reg);
						break;
					case 4101:
						ToastUtils.showMessage(R.string.reset_password_error_4101);
						break;	
					default:
						// do nothing.
						break;
					}
				}
			}
		}
	}
	
	public void requestPasswordReset(String phoneNumberText, String pwd) {

		ServiceInterface intf = getAIDLService();
		// Skips the call when getAIDLService returns null. A RemoteException is only printed.
		if (intf != null) {

			try {
				intf.registerDevice("reset_password", pwd, phoneNumberText, fullPhoneNumber);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

}
