/*
 * Asks for a phone number and area code and requests a password-reset code for them. The area code
 * and name are prefilled from the SIM lookups in CountryCodeActivity and can be changed through a
 * CountryCodeActivity result. A phone number passed in the intent is prefilled with the cursor at
 * its end. sendActivationCode posts "+area-number" over AIDL, and the 4084 reply in onMessage
 * either opens ResetPwdActivity or reports the error and re-enables the button; navigatedAway
 * mutes onMessage from the moment the reset screen starts until this activity resumes.
 */
package com.valvirex.vulture.activity.login;

import android.content.Intent;
import android.log.LogWriter;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.valvirex.android.utils.ImageUtils;
import com.valvirex.android.utils.ToastUtils;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.BaseActivity;
import com.valvirex.vulture.activity.business.dialog.NemoPromptDialog;

import java.util.concurrent.atomic.AtomicBoolean;

import rest.data.RestMessage;

public class ForgetPwdActivity extends BaseActivity {
    public final static int REQUEST_CODE_COUNTRY = 1;
    public final static String KEY_PHONE_NUMBER = "key_phone_number";
    public final static String KEY_AREA_CODE = "key_area_code";

    TextView phoneNumberInput;

    private TextView areaCodeText;
    private TextView areaNameText;

    Button nextStepButton;

    /**
     * Filled from the KEY_PHONE_NUMBER extra and sent together with the area code in
     * sendActivationCode.
     */
    String phoneNumber;

    private String areaCode;
    private String areaName;

    /**
     * Set true right after ResetPwdActivity starts and false in onResume, so replies arriving
     * while that screen is in front are dropped.
     */
    private AtomicBoolean navigatedAway = new AtomicBoolean(false);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);

        areaCodeText = (TextView) findViewById(R.id.text_area_code);
        areaNameText = (TextView) findViewById(R.id.text_area_name);
        phoneNumberInput = (TextView) findViewById(R.id.text_phone_number);
        nextStepButton = (Button) findViewById(R.id.reg_next_step_button);

        // getCountryName returns the matched first field and getCountryCode the second, so
        // areaCode gets the first field and areaName the second; both are null when the detected
        // value has no CountryCodes entry.
        areaCode = CountryCodeActivity.getCountryName(getBaseContext());
        areaName = CountryCodeActivity.getCountryCode(getBaseContext());
        areaCodeText.setText("+" + areaCode);
        areaNameText.setText(areaName);

        phoneNumber = getIntent().getStringExtra(KEY_PHONE_NUMBER);
        if (phoneNumber != null) {
            phoneNumberInput.setText(phoneNumber);
            CharSequence text = phoneNumberInput.getText();
            // Moves the cursor to the end of the prefilled number, only when the view's text is
            // Spannable.
            if (phoneNumberInput.getText() instanceof Spannable) {
                Selection.setSelection((Spannable) text, text.length());
            }
        }

        phoneNumberInput.addTextChangedListener(new ForgetPwdFieldWatcher(this));

        // Starts enabled only when a non-empty number was passed in.
        nextStepButton.setEnabled(!TextUtils.isEmpty(phoneNumber));
        nextStepButton.setOnClickListener(new ForgetPwdSubmitClickListener(this));
        areaCodeText.setOnClickListener(new ForgetPwdCountryCodeListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();

        navigatedAway.set(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The chosen region is matched against the trimmed second field of each CountryCodes
        // entry; with no match the previous areaCode and areaName stay and are shown again.
        if (requestCode == REQUEST_CODE_COUNTRY && resultCode == RESULT_OK) {
            String region = data.getStringExtra(CountryCodeActivity.EXTRA_COUNTRY_CODE);

            if (region != null) {

                String[] rl = getResources().getStringArray(
                        R.array.CountryCodes);

                for (int i = 0; i < rl.length; i++) {
                    String[] g = rl[i].split(",");
                    if (g[1].trim().equals(region.trim())) {
                        areaCode = g[0];
                        areaName = g[1];
                        break;
                    }
                }
                areaCodeText.setText("+" + areaCode);
                areaNameText.setText(areaName);
            }
        }
    }

    /**
     * The number is built from the fields, not from the argument: areaCode 1 and phoneNumber
     * 5550100 give "+1-5550100". The argument is sent as the third AIDL argument after the device
     * id, and the button stays disabled until a 4084 reply re-enables it.
     */
    final void sendActivationCode(String phone) {
        nextStepButton.setEnabled(false);

        popupDialog(R.string.loading);

        String activatePhone = "+" + areaCode + "-" + phoneNumber;

        try {
            getAIDLService().sendActivationCode(activatePhone, ImageUtils.getDeviceId2(this), phone);
        } catch (RemoteException e) {
            LogWriter.warn("NEMO_UI", "error while call sendActivationCode", e);
        }
    }
    private void showPwdResetError() {
        NemoPromptDialog.newInstance(getFragmentManager(),
                new ForgetPwdPromptCallback(this),
                null,
                getString(R.string.dialog_alert_title),
                getString(R.string.pwd_reset_error_4101),
                R.string.OK,-1);

    }

    private void showForgetPwdFailedDialog() {
        NemoPromptDialog.newInstance(getFragmentManager(),
                new ForgetPwdPromptDismissCallback(this),
                null,
                getString(R.string.title_forget_pwd_failed),
                getString(R.string.pwd_reset_error_2035),
                R.string.OK,-1);
    }

    @Override
    public void onMessage(Message message) {

        // Checked first, so no branch below runs, hideDialog included, while navigatedAway is
        // true.
        if (navigatedAway.get()) {
            return;
        }

        // 4084: result of requesting the password reset code
        if (4084 == message.what) {

            hideDialog();

            // A null payload is success; the reset screen starts and the button is re-enabled for
            // when the user returns.
            if (message.obj == null) {

                goToResetPassword();
                nextStepButton.setEnabled(true);
            } else if (message.obj instanceof RestMessage) {
                RestMessage errMsg = (RestMessage) message.obj;

                if (errMsg != null) {
                    switch (errMsg.getErrorCode()) {
                        case 2030:
                            ToastUtils.showToast(R.string.invalid_phone_format);
                            break;
                        case 2031:
                            ToastUtils.showToast(R.string.phone_code_already_sent);
                            break;
                        case 2035:
                            showForgetPwdFailedDialog();
                            break;
                        case 2036:
                            ToastUtils.showToast(R.string.invalid_phone_number);
                            break;
                        case 4101:
                            showPwdResetError();
                            break;
                        default:
                            break;
                    }
                }

                nextStepButton.setEnabled(true);
            } else if (message.obj instanceof Exception) {

                Exception e = (Exception) message.obj;
                LogWriter.error("failure with exception", e.getMessage());
                ToastUtils.showToast(R.string.http_connect_failure_exception);
                nextStepButton.setEnabled(true);
            } else if (message.arg1 == 403) {
                showPwdResetError();
                nextStepButton.setEnabled(true);
            }
        }
    }

    /**
     * Hands the number and area code to ResetPwdActivity under the keys this class defines, then
     * sets navigatedAway; this activity is not finished.
     */
    private void goToResetPassword() {
        Intent intent = new Intent(this, ResetPwdActivity.class);
        intent.putExtra(KEY_PHONE_NUMBER, this.phoneNumber);
        intent.putExtra(KEY_AREA_CODE, this.areaCode);
        startActivity(intent);

        navigatedAway.set(true);
    }
}
