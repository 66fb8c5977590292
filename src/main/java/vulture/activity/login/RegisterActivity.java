/*
 * First registration step: the user picks an area code, enters a phone number and ticks the
 * license box, and the next button asks the bound service to send an activation code by SMS. The
 * number is sent as "+code-number" together with the device serial number. A reply with no payload
 * means success and opens ActivationCodeInputActivity, passing RegisterParams built from the
 * number. Error replies become toasts or a dialog that closes the screen. The navigating flag is
 * set when the next screen opens and cleared on resume, and while it is set every incoming message
 * is ignored.
 */
package vulture.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.log.LogWriter;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valvirex.libra.web.api.rest.data.RestMessage;
import com.valvirex.shared.Msg;

import org.apache.http.HttpStatus;

import java.util.concurrent.atomic.AtomicBoolean;

import vulture.activity.R;
import vulture.activity.base.BaseActivity;
import vulture.activity.business.dialog.PromptDialogFragment;
import vulture.api.model.RegisterParams;
import vulture.util.AlertUtil;
import vulture.util.CommonUtils;

public class RegisterActivity extends BaseActivity{


    /**
     * Intent extra key under which RegisterParams is passed to the activation code screen.
     */
    public static final String REGISTER_PARAM_KEY = "register_param_key";

    /**
     * Request code for the country picker, matched in onActivityResult.
     */
    public static final int REQUEST_COUNTRY_CODE = 1;

    TextView phoneNumberText;
    private TextView areaCodeText;
    private TextView areaNameText;
    private TextView licenseText;
    CheckBox licenseCheckBox;
    Button nextStepButton;

    /**
     * Built as "+" + areaCode + "-" + typed text at click time, e.g. "+44-5550100".
     */
    String phoneNumber;
    String areaCode;
    private String areaName;

    /**
     * True from the moment the activation screen is started until this screen resumes. While it is
     * true, onMessage drops every message.
     */
    private AtomicBoolean navigating = new AtomicBoolean(false);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);
        phoneNumberText = (TextView) findViewById(R.id.text_phone_number);
        areaCodeText = (TextView) findViewById(R.id.text_area_code);
        areaNameText = (TextView) findViewById(R.id.text_area_name);
        licenseCheckBox = (CheckBox) findViewById(R.id.accept_license_cb);
        nextStepButton = (Button) findViewById(R.id.reg_next_step_button);
        licenseText = (TextView) findViewById(R.id.license_content);
        areaCode = CountryCodeActivity.getCountryCode(getBaseContext());
        areaName = CountryCodeActivity.getCountryName(getBaseContext());
        areaCodeText.setText("+" + areaCode);
        areaNameText.setText(areaName);

        phoneNumberText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This watcher sets the button from the text alone, and the checkbox listener sets
                // it from the tick alone, so the button follows whichever of the two changed last.
                if (s.length() != 0) {
                    nextStepButton.setEnabled(true);

                } else {
                    nextStepButton.setEnabled(false);

                }
            }
        });

        areaCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this, CountryCodeActivity.class);
                startActivityForResult(intent, REQUEST_COUNTRY_CODE);
            }
        });

        areaNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this, CountryCodeActivity.class);
                startActivityForResult(intent, REQUEST_COUNTRY_CODE);
            }
        });

        licenseCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    nextStepButton.setEnabled(true);
                } else {
                    nextStepButton.setEnabled(false);
                }
            }
        });

        licenseText.setOnClickListener(new ServiceLicenseClickListener(this));

        nextStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNumber = "+" + areaCode + "-" + phoneNumberText.getText().toString();
                // The code is asked for by SMS; the voice channel is "ivr".
                sendActivationCode("sms");

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        navigating.set(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Same lookup as on the login screen: each CountryCodes entry has the form "code,name",
        // and the entry whose name matches sets both fields. With no match, the old values are
        // shown again.
        if (requestCode == REQUEST_COUNTRY_CODE && resultCode == Activity.RESULT_OK) {
            String countryName = data.getStringExtra("country_code_param_key");
            if (countryName != null) {
                String[] countryCodes = getResources().getStringArray(R.array.CountryCodes);
                for (int i = 0; i < countryCodes.length; i++) {
                    String[] countryCode = countryCodes[i].split(",");
                    if (countryCode[1].trim().equals(countryName.trim())) {
                        areaCode = countryCode[0];
                        areaName = countryCode[1];
                        break;
                    }
                }
                areaCodeText.setText("+" + areaCode);
                areaNameText.setText(areaName);
            }
        }
    }

    /**
     * The button stays disabled and the loading indicator stays up until the reply handler runs. A
     * RemoteException is swallowed.
     */
    private void sendActivationCode(final String channel){
        nextStepButton.setEnabled(false);
        showLoading(R.string.loading);

        try {
            getService().sendActivationCode(phoneNumber, CommonUtils.getSerialNumber(this), channel);
        } catch (RemoteException e) {

        }
    }

    /**
     * Pressing OK closes the registration screen. The dialog is used for error code 4102 and for
     * an HTTP 403 reply.
     */
    private void showRegisterErrorDialog() {
        PromptDialogFragment.showPromptDialog(getFragmentManager(), new PromptDialogFragment.PromptCallback() {
                    @Override
                    public void onButtonClicked() {
                        finish();
                    }
                }, null,
                getString(R.string.dialog_alert_title), getString(R.string.register_error_4102),
                R.string.OK, -1);
    }

    @Override
    public void onMessage(Message msg) {


        // Returns before stopLoading, so messages that arrive after leaving for the activation
        // screen have no effect here.
        if (navigating.get()) {
            return;
        }

        switch (msg.what) {
            case Msg.Business.BS_SEND_ACTIVATION_CODE_RESPONSE:

                stopLoading();
                // A null payload is the success case. Any payload is treated as a failure.
                if (msg.obj == null) {
                    openActivationInput();
                    nextStepButton.setEnabled(true);
                } else {
                    if (msg.obj instanceof RestMessage) {
                        RestMessage response = (RestMessage) msg.obj;
                        if(response!=null){
                            switch (response.getErrorCode()) {
                                // Codes 2030 to 2032 each get their own toast, and 4102 gets the
                                // dialog. Unknown codes show nothing, but the button is still
                                // enabled again.
                                case 2030:
                                    AlertUtil.toastText(R.string.invalid_phone_format);
                                    break;

                                case 2031:
                                    AlertUtil.toastText(R.string.phone_code_already_sent);
                                    break;
                                case 2032:
                                    AlertUtil.toastText(R.string.phone_already_reg);
                                    break;

                                case 4102:
                                    showRegisterErrorDialog();
                                    break;

                                default:
                                    break;
                            }
                        }
                        nextStepButton.setEnabled(true);

                    } else if (msg.obj instanceof Exception) {
                        LogWriter.error("failure with exception ", ((Exception) msg.obj).getMessage());
                        AlertUtil.toastText(R.string.http_connect_failure_exception);
                        nextStepButton.setEnabled(true);
                    }else if (msg.arg1 == HttpStatus.SC_FORBIDDEN) {
                        showRegisterErrorDialog();
                    }
                }

                break;
            default:
                break;
        }
    }

    private void openActivationInput() {
        // The phone number is passed as both the first and the fifth argument, and every other
        // argument is null.
        RegisterParams registerRequest = new RegisterParams(phoneNumber,null, null ,null,phoneNumber, null);
        Intent registerIntent = new Intent(this, ActivationCodeInputActivity.class);
        registerIntent.putExtra(REGISTER_PARAM_KEY, registerRequest);
        startActivity(registerIntent);
        // Set after starting the next screen, so replies that arrive before this screen resumes
        // are ignored.
        navigating.set(true);
    }
}
