/*
 * Drives the activation-code step of registration: it reads the RegisterParams passed under
 * "register_param_key", finishes at once if they are missing, shows the note about the sent code
 * and starts a resend countdown. Listener and runnable helpers are each given this activity and
 * can reach its package-private fields; they handle typing, submit, resend, the IVR option and
 * each countdown tick. Submitting calls verifyActivationCode, whose answer comes back through
 * onMessage as message 4082. A 200 forwards the params, now holding the typed code, to
 * FillUserInfoActivity. Back navigation never closes the screen directly and always raises a
 * prompt dialog first.
 */
package com.valvirex.vulture.activity.login;

import android.app.FragmentManager;
import android.content.Intent;
import android.log.LogWriter;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.utils.MtaSDKWrapper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import api.business.RegisterParams;

import com.valvirex.android.utils.ImageUtils;
import com.valvirex.android.utils.ToastUtils;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.BaseActivity;
import com.valvirex.vulture.activity.business.dialog.NemoPromptDialog;

import java.lang.ref.WeakReference;

import rest.data.RestMessage;

public class ActivationCodeInputActivity extends BaseActivity {

    /**
     * Starting value of countdown in seconds, so a fresh screen formats resend_with_timer with 60.
     */
    private static final int COUNTDOWN_SECONDS = 60;

    private TextView activationCodeInput;
    Button nextStepButton;
    TextView resendButton;
    private TextView ivrChannelButton;

    WeakReference<RegisterParams> registerParams;

    private FragmentManager fragmentManager;

    /**
     * Volatile and package-private; startCountdown reads it for each label update.
     */
    volatile int countdown = COUNTDOWN_SECONDS;

    static String deviceId = null;

    boolean ivrPending;
    boolean isActive = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation_code_input);
        registerParams = new WeakReference<>(
                (RegisterParams) getIntent().getParcelableExtra("register_param_key"));
        if (registerParams.get() == null) {
            finish();
            return;
        }
        fragmentManager = getFragmentManager();

        activationCodeInput = (TextView) findViewById(R.id.text_activation_code);
        nextStepButton = (Button) findViewById(R.id.next_step_button_acia);
        resendButton = (TextView) findViewById(R.id.resent_button);
        ivrChannelButton = (TextView) findViewById(R.id.IVR_channel);

        TextView noteMsgSend = (TextView) findViewById(R.id.note_msg_sent);

        // deviceId is static, so every instance writes the same shared field with the value from
        // ImageUtils.getDeviceId2.
        deviceId = ImageUtils.getDeviceId2(this);

        // The note_msg_sent format receives the login identifier from the params as its argument.
        noteMsgSend.setText(getResources().getString(R.string.note_msg_sent,registerParams.get().getLoginIdentifier()));

        activationCodeInput.addTextChangedListener(new ActivationCodeWatcher(this));

        nextStepButton.setOnClickListener(new ActivationCodeSubmitClickListener(this));
        // Resend starts disabled while the countdown runs; nothing in onCreate enables it again.
        resendButton.setEnabled(false);
        resendButton.setOnClickListener(new ActivationCodeResendClickListener(this));
        ivrChannelButton.setOnClickListener(new ActivationCodeIvrClickListener(this));

        startCountdown();
    }

    /**
     * Renders the current countdown into the resend label and schedules one
     * ActivationCodeCountdownRunnable on the button's queue for one second later; each call
     * schedules exactly one tick.
     */
    final void startCountdown() {
        resendButton.setText(getResources().getString(R.string.resend_with_timer, countdown));

        resendButton.postDelayed(new ActivationCodeCountdownRunnable(this), 1000);
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause; isActive starts true and no method in this class sets it
        // back to true.
        isActive = false;
        super.onPause();
    }

    /**
     * Records a custom analytics event, then offers the IVR option; the confirm and cancel
     * callbacks each receive this activity and decide what follows.
     */
    final void showIvrPrompt() {
        MtaSDKWrapper.trackCustomKVEvent("ivr", "ivr_promoted_by_app_from_register");
        NemoPromptDialog.newInstance(fragmentManager,
                new ActivationCodeIvrAppConfirmCallback(this),
                new ActivationCodeIvrAppCancelCallback(this),
                getResources().getString(R.string.dialog_alert_title),
                getResources().getString(R.string.prompt_try_IVR),
                R.string.sure, R.string.cancel);
    }

    
    
    /**
     * Home routes to the same confirm dialog as the back key; every item returns true, so none
     * falls through to superclass handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * super.onBackPressed is not called, so back only raises this prompt; the goback button is
     * tied to ActivationCodeFinishDialogCallback and waiting to
     * ActivationCodeSilentDialogCallback.
     */
    @Override
    public void onBackPressed() {
        NemoPromptDialog.newInstance(fragmentManager,
                new ActivationCodeFinishDialogCallback(this),new ActivationCodeSilentDialogCallback(this),
                getResources().getString(R.string.dialog_alert_title),
                getResources().getString(R.string.prompt_activation_code_tips),
                R.string.goback,R.string.waiting);
    }
    
    /**
     * Back shows the confirm prompt; false is returned for every key, so no key press is reported
     * as consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(KeyEvent.KEYCODE_BACK == keyCode) {
            onBackPressed();
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Passes null and -1 in place of the second callback and label, leaving OK as the single
     * labelled button.
     */
    private void showRegisterFailedDialog() {
        NemoPromptDialog.newInstance(getFragmentManager(),
                new ActivationCodeEmptyDialogCallback(this),
                        null, getString(R.string.title_register_failed),
                        getString(R.string.pwd_reset_error_2037),
                        R.string.OK,-1);
    }

    @Override
    public void onMessage(Message message) {
        // 4082: result of verifying the activation code
        if (4082 == message.what) {
            hideDialog();
            // arg1 is checked against 200 and 400; a 200 re-enables the button before navigating,
            // and for any other value obj is cast to Exception and logged.
            if (message.arg1 == 200) {
                nextStepButton.setEnabled(true);
                goToFillUserInfo();
            } else if (message.arg1 == 400) {
                RestMessage errMsg = (RestMessage) message.obj;
                if (errMsg != null) {
                    // 2034 gives an invalid-code toast and 2037 the register-failed dialog; other
                    // codes show nothing, but the button is re-enabled after the switch in every
                    // 400 case.
                    switch (errMsg.getErrorCode()) {
                        case 2034:
                            ToastUtils.showToast(R.string.invalid_activation_code);
                            break;
                        case 2037:
                            showRegisterFailedDialog();
                            break;
                        default:
                            break;
                    }
                }
                nextStepButton.setEnabled(true);
            } else {
                LogWriter.error("failure with exception, unknown.", (Exception) message.obj);
            }
        } else if (4081 == message.what) {
            // 4081: result of requesting a new activation code
            if (message.obj != null && message.obj instanceof RestMessage) {
                RestMessage errMsg = (RestMessage) message.obj;
                if (errMsg != null) {
                    // Only failures are acted on for 4081: 2030, 2032 and 2035 map to toasts, and
                    // a payload that is not a RestMessage is ignored.
                    switch (errMsg.getErrorCode()) {
                        case 2030:
                            ToastUtils.showToast(R.string.invalid_phone_format);
                            break;
                        case 2032:
                            ToastUtils.showToast(R.string.phone_already_reg);
                            break;
                        case 2035:
                            ToastUtils.showToast(R.string.phone_already_toofreq);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Shows the loading dialog, then sends the cell phone from the params and the typed code over
     * the AIDL service; onMessage hides the dialog when 4082 arrives.
     */
    final void verifyActivationCode() {
        try {
            popupDialog(R.string.loading);
            String cellphone = registerParams.get().getCellPhone();
            getAIDLService().verifyActivationCode(cellphone, activationCodeInput.getText().toString());
        } catch (RemoteException e) {
        }
    }

    /**
     * The typed code is written into the params before they are parcelled, because
     * FillUserInfoActivity reads them back from the same "register_param_key" extra and registers
     * with them.
     */
    private void goToFillUserInfo() {
        Intent intent = new Intent(this, FillUserInfoActivity.class);
        registerParams.get().setVerificationCode(activationCodeInput.getText().toString());
        intent.putExtra("register_param_key", registerParams.get());
        startActivity(intent);
    }

}
