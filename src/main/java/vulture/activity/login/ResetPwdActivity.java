/*
 * Resets a password with an SMS or voice activation code. onCreate needs the phone number and area
 * code extras, builds the "+area-number" string, wires the watchers and listeners, and starts the
 * resend countdown. Submitting checks the new password and calls changePasswordReset; the replies
 * arrive in onMessageReceived. A 200 reset reply triggers a login with the new password, and that
 * login's reply either shows an error or toasts success and goes to main. Package helper classes
 * read and write the package-private fields directly.
 */
package vulture.activity.login;

import android.log.LogWriter;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.widget.Button;
import android.widget.TextView;

import com.valvirex.libra.web.api.rest.data.LoginResponse;
import com.valvirex.libra.web.api.rest.data.RestMessage;
import com.valvirex.shared.Msg;

import vulture.activity.ResourceIds.LayoutIds;
import vulture.activity.ResourceIds.StringIds;
import vulture.activity.ResourceIds.ViewIds;
import vulture.activity.base.NemoBaseActivity;
import vulture.activity.business.dialog.PromptDialogFragment;
import vulture.api.model.LoginParams;
import vulture.api.prefs.CpuInfoPreferences;
import vulture.util.AlertUtil;
import vulture.util.CheckUtil;
import vulture.util.CommonUtils;

/**
 * 重置密码.
 */
public class ResetPwdActivity extends NemoBaseActivity {

    /**
     * Seconds left before resend is allowed; ResendCodeClickListener resets it and
     * ResendTimerRunnable decrements it.
     */
    volatile int resendCountdown = RESEND_COUNTDOWN_SECONDS;
    /**
     * After onCreate this holds the prefixed form, e.g. area 86 and number 12345 give "+86-12345";
     * every service call here and in the helpers uses that form.
     */
    String phoneNumber;
    private String areaCode;
    /**
     * 设备序列号.
     */
    static String serialNumber = null;
    /**
     * resendButton is a TextView used as a button; the resend listener and timer change its text,
     * colour and enabled state.
     */
    TextView resendButton;
    TextView activationCodeView;
    TextView newPwdView;
    Button submitButton;
    private TextView ivrButton;
    private static final int RESEND_COUNTDOWN_SECONDS = 90;

    /**
         * {@inheritDoc}
         */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_activation_code_reset_pwd);
        phoneNumber = getIntent().getStringExtra("key_phone_number");
        // Without the phone extra no request can be built, so the screen finishes, and the return
        // keeps the rest of onCreate from touching views.
        if (phoneNumber == null) {
            finish();
            return;
        }
        areaCode = getIntent().getStringExtra("key_area_code");
        // The area code is equally required for the prefixed number, so a missing extra also ends
        // the screen.
        if (areaCode == null) {
            finish();
            return;
        }
        // Kept in a static field that IvrConfirmCallback and ResendCodeClickListener read as
        // ResetPwdActivity.serialNumber.
        serialNumber = CommonUtils.getSerialNumber(this);
        // This runs only after both null checks; from here on phoneNumber is the prefixed number
        // shown in the note and sent to the service.
        phoneNumber = "+" + areaCode + "-" + phoneNumber;
        activationCodeView = (TextView) findViewById(ViewIds.text_activation_code);
        newPwdView = (TextView) findViewById(ViewIds.text_new_pwd);
        submitButton = (Button) findViewById(ViewIds.next_step_button_acia);
        resendButton = (TextView) findViewById(ViewIds.resent_button);
        ivrButton = (TextView) findViewById(ViewIds.IVR_channel);
        TextView phoneNum = (TextView) findViewById(ViewIds.note_msg_sent);
        phoneNum.setText(getResources().getString(StringIds.note_msg_sent, phoneNumber));

        // The two watchers together keep submit enabled only while both the code and the new
        // password are non-empty.
        activationCodeView.addTextChangedListener(new ResetPwdActivationWatcher(this));
        newPwdView.addTextChangedListener(new ResetPwdPasswordWatcher(this));
        submitButton.setOnClickListener(new ResetPwdSubmitClickListener(this));
        resendButton.setOnClickListener(new ResendCodeClickListener(this));
        ivrButton.setOnClickListener(new IvrClickListener(this));

        // Shows the starting value of 90 and schedules the first ResendTimerRunnable one second
        // later.
        showResendCountdown();
    }

    /**
         * 刷新重发按钮上的倒计时，每秒一次.
         */
    final void showResendCountdown() {
        // resend_with_timer is a format string that receives the seconds left.
        resendButton.setText(getResources().getString(StringIds.resend_with_timer, resendCountdown));
        // Posting on the button's queue runs the tick on the UI thread after 1000 ms; each tick
        // still above zero calls back here, which forms a chain.
        resendButton.postDelayed(new ResendTimerRunnable(this), 1000);
    }

    /**
         * 校验新密码并提交验证码和新密码.
         */
    final void submitNewPassword() {
        try {
            String pwd = newPwdView.getText().toString();
            // An invalid password only shows a toast and returns before any service call, so
            // progress and the button stay as they were.
            if (!CheckUtil.checkPassword(pwd)) {
                AlertUtil.toastText(StringIds.prompt_for_new_pwd_invalid);
                return;
            }
            // If this call throws RemoteException, the two steps below are skipped, so no progress
            // is shown and submit stays enabled.
            getService().changePasswordReset(phoneNumber, activationCodeView.getText().toString(), pwd);
            showProgress(StringIds.loading);
            // Submit is enabled again only by a non-200 reset reply in onMessageReceived; the 200
            // path and the login reply never re-enable it.
            submitButton.setEnabled(false);
        } catch (android.os.RemoteException e) {
            // Ignored.
        }
    }

    /**
         * 用新密码登录.
         */
    private void loginWithNewPassword() {
        // CPU details from preferences and the serial number go into LoginParams with the prefixed
        // phone number and the typed new password.
        CpuInfoPreferences cpuInfoPreferences = new CpuInfoPreferences(this);
        try {
            getService()
                    .login(
                            new LoginParams(phoneNumber, newPwdView.getText().toString(), cpuInfoPreferences
                                    .getCpuFrequency(), cpuInfoPreferences.getCpuCoreCount(), cpuInfoPreferences
                                    .getCpuName(), CommonUtils.getSerialNumber(this), 1));
        } catch (RemoteException e) {
            // If the login call cannot be made, the progress shown since submit is hidden and the
            // no-network alert appears.
            hideProgress();
            showNetworkError(e);
        }
    }

    /**
         * 网络错误.
         * @param e 异常信息
         */
    public void showNetworkError(Exception e) {
        // The exception is not used; every network failure gets the same alert.
        AlertUtil.alertNoNetwork();
    }

    /**
         * 用新密码登录失败.
         * @param restMessage REST消息
         */
    public void showLoginFailure(RestMessage restMessage) {
        // The RestMessage is not inspected, so any login rejection shows the same toast.
        AlertUtil.toastText(StringIds.login_failure_accound_pwd_no_match);
    }

    /**
         * 重置密码成功.
         * @param response response
         */
    public void onResetPwdSucceeded(LoginResponse response) {
        AlertUtil.toastText(StringIds.pwd_reset_succeed);
        // After the success toast, navigation is left to the base activity's goToMain.
        goToMain();
    }

    /**
         * {@inheritDoc}
         */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the base behaviour runs; no field of this class is put in the bundle.
        super.onSaveInstanceState(outState);
    }

    /**
         * 显示重置密码错误的对话框.
         */
    private void showResetPwdErrorDialog() {
        PromptDialogFragment.PromptCallback callback = new ResetPwdErrorDialogCallback(this);
        // The prompt has a null cancel callback and -1 as the second button id, unlike the
        // two-button voice-call prompt.
        PromptDialogFragment.showPromptDialog(getFragmentManager(), callback, null, getString(StringIds.dialog_alert_title),
                    getString(StringIds.prompt_for_reset_pwd_4101), StringIds.OK, -1);
    }

    /**
         * 显示重置密码失败的对话框.
         */
    private void showForgetPwdFailedDialog() {
        PromptDialogFragment.PromptCallback callback = new ResetPwdFailedDialogCallback(this);
        // Built like the reset-error dialog: one OK callback that does nothing, and different
        // title and message strings.
        PromptDialogFragment.showPromptDialog(getFragmentManager(), callback, null, getString(StringIds.title_forget_pwd_failed),
                getString(StringIds.pwd_reset_error_2037), StringIds.OK, -1);
    }

    /**
         * {@inheritDoc}
         */
    @Override
    public void onMessageReceived(Message msg) {
        // Three reply types are handled: the reset reply, the login sent after a successful reset,
        // and the activation code send reply; any other what value is ignored.
        if (Msg.Business.BS_RESET_PWD_RESPONSE == msg.what) {
            // arg1 is compared as a status: 200 starts the login and leaves progress visible, 400
            // expects a RestMessage in obj, and any other value expects an Exception.
            if (msg.arg1 == 200) {
                // 用新密码登录.
                loginWithNewPassword();
            } else if (msg.arg1 == 400) {
                hideProgress();
                RestMessage restMessage = (RestMessage) msg.obj;
                if (restMessage != null) {
                    // Error codes other than the four listed show no message, but submit is still
                    // enabled again below.
                    switch (restMessage.getErrorCode()) {
                        case 2034:
                            AlertUtil.toastText(StringIds.invalid_activation_code);
                            break;
                        case 2037:
                            // show forget pwd failed dialog.
                            showForgetPwdFailedDialog();
                            break;
                        case 4101:
                            // show reset pwd error dialog.
                            showResetPwdErrorDialog();
                            break;
                        case 2014:
                            AlertUtil.toastText(StringIds.prompt_for_new_pwd_invalid);
                            break;
                        default:
                            break;
                    }
                }
                // This runs for every 400 reply, including one with a null RestMessage, so the
                // user can submit again.
                submitButton.setEnabled(true);
            } else {
                // Any other status expects an Exception in obj; the error is shown and submit is
                // enabled again.
                hideProgress();
                LogWriter.error("failure with exception, unknown.", (Exception) msg.obj);
                showNetworkError((Exception) msg.obj);
                submitButton.setEnabled(true);
                return;
            }
        } else if (Msg.Business.BS_LOGIN_RESPONSE == msg.what) {
            // result of the login with the new password.
            hideProgress();
            // Progress is hidden first, whatever the outcome. The runtime type of obj picks the
            // path, and any other type, null included, does nothing more.
            Object obj = msg.obj;
            if (obj instanceof Exception) {
                showNetworkError((Exception) obj);
            } else if (obj instanceof RestMessage) {
                showLoginFailure((RestMessage) obj);
            } else if (obj instanceof LoginResponse) {
                onResetPwdSucceeded((LoginResponse) obj);
            }
        } else if (Msg.Business.BS_SEND_ACTIVATION_CODE_RESPONSE == msg.what) {
            // A null obj shows the same phone_code_already_sent toast as error 2031.
            if (msg.obj == null) {
                AlertUtil.toastText(StringIds.phone_code_already_sent);
            } else if (msg.obj instanceof RestMessage) {
                RestMessage rm = (RestMessage) msg.obj;
                if (rm == null) {
                    return;
                }
                // Codes other than 2030, 2031 and 2032 show nothing.
                switch (rm.getErrorCode()) {
                    case 2030:
                        AlertUtil.toastText(StringIds.invalid_phone_format);
                        break;
                    case 2031:
                        AlertUtil.toastText(StringIds.phone_code_already_sent);
                        break;
                    case 2032:
                        AlertUtil.toastText(StringIds.phone_already_reg);
                        break;
                    default:
                        break;
                }
                return;
            }
        }
    }

}
