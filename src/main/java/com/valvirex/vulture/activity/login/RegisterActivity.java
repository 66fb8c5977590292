/*
 * Registration screen that collects a phone number and a country, then asks the background service
 * to send a device code. RegisterTextWatcher enables the next step only while a number is entered
 * and the license box is checked. Country choice goes to CountryCodeActivity and comes back in
 * onActivityResult, where the pick is looked up in the CountryCodes array. The service reply
 * arrives in onMessage as code 4081. A null payload opens ActivationCodeInputActivity; other
 * payloads show a toast or dialog and re-enable the button. The activationPending flag is set on
 * that navigation and cleared in onResume, and it drops messages in between.
 */
package com.valvirex.vulture.activity.login;

import android.content.Intent;
import android.log.LogWriter;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import api.business.RegisterParams;

import com.valvirex.android.utils.ImageUtils;
import com.valvirex.android.utils.ToastUtils;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.BaseActivity;
import com.valvirex.vulture.activity.business.dialog.NemoPromptDialog;

import java.util.concurrent.atomic.AtomicBoolean;

import rest.data.RestMessage;

public class RegisterActivity extends BaseActivity {
	
	/**
	 * RegisterCountryCodeClickListener2 launches the picker with the literal 1, so this constant
	 * and that literal must stay equal for onActivityResult to match.
	 */
	public final static int REQUEST_COUNTRY_CODE = 1;
	
	/**
	 * Intent extra key under which goToActivationCode hands the RegisterParams to
	 * ActivationCodeInputActivity.
	 */
	public  final static String REGISTER_PARAM_KEY = "register_param_key";
	
	TextView phoneNumberText;
	
	private TextView areaCodeText;
	private TextView areaNameText;
	private TextView licenseText;
	
	/**
	 * Package-visible because RegisterTextWatcher reads its checked state when deciding whether to
	 * enable nextStepButton.
	 */
	CheckBox acceptLicenseCheckBox;
	
	Button nextStepButton;
	
	String phoneNumber;
	
	/**
	 * Digits shown after a '+' in areaCodeText. When a country is picked, it is replaced by the
	 * first field of the matching CountryCodes entry.
	 */
	String countryCode;
	
	private String areaName;
	
	// once set, incoming messages are ignored until the activity resumes
	private AtomicBoolean activationPending = new AtomicBoolean(false);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_register);
		
		phoneNumberText = (TextView) findViewById(R.id.text_phone_number);
		areaCodeText = (TextView) findViewById(R.id.text_area_code);
		areaNameText = (TextView) findViewById(R.id.text_area_name);
		acceptLicenseCheckBox = (CheckBox) findViewById(R.id.accept_license_cb);
		nextStepButton = (Button) findViewById(R.id.reg_next_step_button);
		licenseText = (TextView) findViewById(R.id.license_content);
		
		countryCode = CountryCodeActivity.getCountryName(getBaseContext());
		areaName = CountryCodeActivity.getCountryCode(getBaseContext());
		
		// The '+' is added only for display; countryCode itself is stored without it.
		areaCodeText.setText("+" + countryCode);
		areaNameText.setText(areaName);

		// Re-evaluates on each edit whether the next step may be enabled.
		phoneNumberText.addTextChangedListener(new RegisterTextWatcher(this));
		
		areaCodeText.setOnClickListener(new RegisterCountryCodeClickListener2(this));
		
		// The area-code and area-name views both open the same country picker with request code 1.
		areaNameText.setOnClickListener(new RegisterCountryCodeClickListener(this));
		
		
		acceptLicenseCheckBox.setOnCheckedChangeListener(new RegisterAgreementCheckedListener(this));
		licenseText.setOnClickListener(new RegisterWebPageClickListener(this));
		nextStepButton.setOnClickListener(new RegisterSubmitClickListener(this));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the flag when the user comes back lets onMessage handle service replies again,
		// for example to a later resubmission.
		activationPending.set(false);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only REQUEST_COUNTRY_CODE is handled; any other request code is ignored.
		switch (requestCode) {
		case REQUEST_COUNTRY_CODE: {
			if (resultCode == RESULT_OK) {
				//get selected area code
				String selectCountryCode = data.getStringExtra("country_code_param_key");
				if (selectCountryCode != null) {
					// Each CountryCodes entry is a comma-separated string. Its first field becomes
					// countryCode, its second becomes areaName, and the picker's result is
					// compared against the second field.
					String[] countriesArray = getResources().getStringArray(R.array.CountryCodes);
					String[] country;
					for (int i = 0; i < countriesArray.length; i++) {
						// Every entry needs at least two comma-separated fields, otherwise
						// indexing country[1] throws ArrayIndexOutOfBoundsException.
						country = countriesArray[i].split(",");
						// Both sides are trimmed only for the comparison. For an entry "12, Foo"
						// and a result "Foo", they match, countryCode becomes "12" and areaName "
						// Foo", the stored values keeping any spaces.
						if (country[1].trim().equals(selectCountryCode.trim())) {
							countryCode = country[0];
							areaName = country[1];
							// Stops at the first match. If nothing matches, the previous values
							// stay and are simply redisplayed below.
							break;
						}
					}
					
					areaCodeText.setText("+" + countryCode);
					areaNameText.setText(areaName);
				}
			}
			break;
		}
		}
	}
	
	/**
	 * Disables next step and shows the loading dialog before the remote call, so a second tap
	 * cannot resend while waiting. The reply comes back through onMessage as code 4081.
	 */
	final void submitRegister(String phoneNumber) {
		
		nextStepButton.setEnabled(false);
		popupDialog(R.string.loading);
		
		try {
			// The field this.phoneNumber and the phoneNumber argument fill different parameters of
			// registerDeviceCode.
			getAIDLService().registerDeviceCode(this.phoneNumber, ImageUtils.getDeviceId2(this), phoneNumber);
		} catch (RemoteException e) {
			// After a RemoteException no reply will arrive, so the dialog and button are restored
			// here instead of in onMessage.
			LogWriter.error("registerDeviceCode failed ", e.getMessage());
			hideDialog();
			nextStepButton.setEnabled(true);
		}
	}
	/**
	 * Alert with the register_error_4102 text and an OK button handled by
	 * RegisterNoOpDialogCallback. It is shown for error code 4102 and for an arg1 of 403.
	 */
	private void showRegisterErrorDialog() {
		NemoPromptDialog.newInstance(getFragmentManager(),
				new RegisterNoOpDialogCallback(this),
				null,
				getString(R.string.dialog_alert_title),
				getString(R.string.register_error_4102),
				R.string.OK,
				-1);	
	}
	
	/**
	 * Alert shown for error code 2035, with an OK button handled by RegisterNoOpDialogCallbackAlt.
	 */
	private void showRegisterFailedDialog() {
		NemoPromptDialog.newInstance(getFragmentManager(),
				new RegisterNoOpDialogCallbackAlt(this),
				null,
				getString(R.string.title_register_failed),
				getString(R.string.pwd_reset_error_2035),
				R.string.OK,
				-1);	
	}

	@Override
	public void onMessage(Message message) {
		
		// While the activation screen is in front, replies are dropped, so a further 4081 before
		// onResume cannot open ActivationCodeInputActivity again.
		if (activationPending.get()) {
			return;
		}
		
		switch (message.what) {
		case 4081: {
			// The loading dialog is hidden for every 4081 reply before the payload is examined.
			hideDialog();
			if (message.obj == null) {
				// A null payload is the success path; the button is re-enabled so it works if the
				// user comes back.
				goToActivationCode();
				nextStepButton.setEnabled(true);
				return;
			} else if (message.obj instanceof RestMessage) {
				RestMessage restMessage = (RestMessage) message.obj;
				if (restMessage != null) {
					// Each listed error code maps to one toast or dialog. Unlisted codes show
					// nothing, but the button is still re-enabled below.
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
					case 2050:
						ToastUtils.showMessage(R.string.reg_error_phonenumber_lack_0);
						break;
					case 4102:
						showRegisterErrorDialog();
						break;
					case 2035:
						showRegisterFailedDialog();
						break;
					default:
						// do nothing.
						break;
					}
				}
				nextStepButton.setEnabled(true);
				break;
			} else if (message.obj instanceof Exception) {
				Exception ex = (Exception) message.obj;
				LogWriter.error("failure with exception ", ex.getMessage());
				ToastUtils.showMessage(R.string.http_connect_failure_exception);
				nextStepButton.setEnabled(true);
				break;
			} else if (message.arg1 == 403){
				showRegisterErrorDialog();
				nextStepButton.setEnabled(true);
				break;
			}
			break;
		}
		}
	}
	
	/**
	 * Builds RegisterParams with the phone number in its first and fifth arguments and nulls
	 * elsewhere, then passes it to ActivationCodeInputActivity.
	 */
	private void goToActivationCode () {
		RegisterParams rp = new RegisterParams(phoneNumber, null, null, null, phoneNumber, null);
		Intent intent = new Intent(this, ActivationCodeInputActivity.class);
		intent.putExtra(REGISTER_PARAM_KEY, rp);
		this.startActivity(intent);
		// Set after startActivity, which returns before the new screen appears, so the flag is
		// already true when this activity pauses.
		activationPending.set(true);
	}// goToActivationCode
	
}
