/*
 * First step of a password reset. The user picks an area code, whose default is guessed from the
 * SIM by CountryCodeActivity, and enters a phone number. The service is asked to send a reset
 * code. On success it opens ResetPwdActivity with the phone number and area code. The isNavigating
 * flag is set once that screen starts and cleared in onResume, and onMessage drops every message
 * while it is set.
 */
package vulture.activity.login;

import android.content.Intent;
import android.log.LogWriter;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.widget.Button;
import android.widget.TextView;

import com.valvirex.libra.web.api.rest.data.RestMessage;
import com.valvirex.shared.Msg;

import java.util.concurrent.atomic.AtomicBoolean;

import vulture.activity.R;
import vulture.activity.base.BaseActivity;
import vulture.activity.business.dialog.PromptDialogFragment;
import vulture.util.AlertUtil;
import vulture.util.CommonUtils;

public class ForgetPwdActivity extends BaseActivity {

    /**
     * Request code for the country picker, matched in onActivityResult.
     */
    public static final int REQUEST_SELECT_COUNTRY = 1;

    public static final String EXTRA_PHONE_NUMBER = "key_phone_number";
    public static final String EXTRA_AREA_CODE = "key_area_code";


    private TextView areaCodeView;
    private TextView areaNameView;
    TextView phoneNumberView;
    Button nextButton;

    String phoneNumber;
    private String areaCode;
    private String areaName;

    /**
     * Atomic flag shared by startActivity, onResume and onMessage to drop late replies once the
     * next screen has opened.
     */
    private AtomicBoolean isNavigating = new AtomicBoolean(false);

    @Override
    public void onCreate(Bundle onSaveState){
        super.onCreate(onSaveState);
        setContentView(R.layout.activity_forget_pwd);

        areaCodeView = (TextView) findViewById(R.id.text_area_code);
        areaNameView = (TextView) findViewById(R.id.text_area_name);
        phoneNumberView = (TextView) findViewById(R.id.text_phone_number);
        nextButton = (Button)findViewById(R.id.reg_next_step_button);

        // Both calls detect the SIM country separately; each returns null when the code is not
        // found in CountryCodes.
        areaCode = CountryCodeActivity.getCountryCode(getBaseContext());
        areaName = CountryCodeActivity.getCountryName(getBaseContext());

        areaCodeView.setText("+" + areaCode);
        areaNameView.setText(areaName);

        phoneNumberView.addTextChangedListener(new ForgetPwdInputWatcher(this));

        nextButton.setOnClickListener(new ForgetPwdSendSmsClickListener(this));
        areaCodeView.setOnClickListener(new ForgetPwdCountryCodeClickListener(this));
    }

    @Override
    protected void onResume(){
        super.onResume();
        this.isNavigating.set(false);
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        if (requestCode == REQUEST_SELECT_COUNTRY && resultCode == RESULT_OK) {

            // The picker returns a country name, not a code. It is matched by trimmed name against
            // field 1, and when nothing matches the previous code and name are shown again.
            String countryName = data.getStringExtra(CountryCodeActivity.EXTRA_COUNTRY_CODE_KEY);
            if (countryName != null) {
                String[] tmp = getResources().getStringArray(R.array.CountryCodes);
                for (int i = 0; i < tmp.length; i++) {
                    String[] countryCode = tmp[i].split(",");
                    if (countryCode[1].trim().equals(countryName.trim())) {
                        areaCode = countryCode[0];
                        areaName = countryCode[1];
                        break;
                    }
                }
                areaCodeView.setText("+" + areaCode);
                areaNameView.setText(areaName);
            }
        }
    }


    /**
     * The number is sent as "+code-number", so areaCode "44" and phoneNumber "1234" give
     * "+44-1234". The channel is passed through unchanged.
     */
    void sendActivationCode(String channel) {

        nextButton.setEnabled(false);
        showLoading(R.string.loading);
        try {

            getService().sendActivationCodeForResetPwd("+" + areaCode + "-" + phoneNumber, CommonUtils.getSerialNumber(this), channel);

        } catch (RemoteException e) {
            LogWriter.warn("NEMO_UI", "error while call sendActivationCode", e);
        }

    }

    private void showResetPwdError(){

        PromptDialogFragment.showPromptDialog(getFragmentManager(), new ForgetPwdNoOpDialogListener(this), null, getString(R.string.dialog_alert_title), getString(R.string.pwd_reset_error_4101), R.string.OK, -1);
    }

    @Override
    public void onMessage(Message msg) {

        // Checked first, so while the reset screen is open no reply changes this screen.
        if (this.isNavigating.get()) {
            return;
        }

        // result of sending the activation code
        if (Msg.Business.BS_SEND_ACTIVATION_CODE_RESET_PWD_RESPONSE == msg.what) {

            stopLoading();

            // A null payload means the code was sent. The flag is set inside openResetPwdScreen,
            // and the button is re-enabled for the return trip.
            if (msg.obj == null) {
                // go to next step
                openResetPwdScreen();
                nextButton.setEnabled(true);

            } else if (msg.obj instanceof RestMessage) {

                RestMessage restMsg = (RestMessage) msg.obj;
                if (restMsg != null) {

                    switch (restMsg.getErrorCode()) {
                        case 2030:
                            AlertUtil.toastText(R.string.invalid_phone_format);
                            break;
                        case 2036:
                            AlertUtil.toastText(R.string.invalid_phone_number);
                            break;
                        case 2031:
                            // verification code already sent
                            AlertUtil.toastText(R.string.phone_code_already_sent);
                            break;
                        case 4101:
                            showResetPwdError();
                            break;
                    }
                }

                nextButton.setEnabled(true);

            } else if (msg.obj instanceof Exception) {

                LogWriter.error("failure with exception", ((Exception) msg.obj ).getMessage());
                AlertUtil.toastText(R.string.http_connect_failure_exception);
                nextButton.setEnabled(true);
            }else if(msg.arg1 == 403){

                showResetPwdError();
                nextButton.setEnabled(true);
            }
        }
    }


    private void openResetPwdScreen() {

        Intent data = new Intent(this, ResetPwdActivity.class);
        data.putExtra(EXTRA_PHONE_NUMBER, phoneNumber);
        data.putExtra(EXTRA_AREA_CODE, areaCode);

        startActivity(data);
        // Set after startActivity, so replies are ignored until this screen's onResume clears the
        // flag.
        this.isNavigating.set(true);
    }
}
