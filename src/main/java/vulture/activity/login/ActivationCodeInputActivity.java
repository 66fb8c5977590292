/*
 * Verifies the SMS activation code for the registration request carried in the intent, then hands
 * that request, now holding the code, to FillUserInfoActivity. onCreate wires helper listener
 * objects that call back into the package-private fields and methods here. showResendCountdown
 * drives the label of the resend control. submitActivationCode starts the check through the
 * service, and the reply arrives later in onMessage. onMessage also handles replies to resend
 * requests and shows a toast for each known error code.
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

import java.lang.ref.WeakReference;

import vulture.activity.R;
import vulture.activity.base.BaseActivity;
import vulture.api.model.RegisterParams;
import vulture.util.AlertUtil;
import vulture.util.CommonUtils;

/**
 * Registration step that verifies the activation code sent for the RegisterParams passed in under
 * "register_param_key". On success it writes the code into that request and hands it on to
 * FillUserInfoActivity.
 */
public class ActivationCodeInputActivity extends BaseActivity {

    /**
     * Starting value of resendCountdown, which the resend label shows as a number of seconds.
     */
    private static final int RESEND_INTERVAL_SECONDS = 30;
    /**
     * Held weakly. onCreate finishes the screen when the intent carried no request, so later code
     * reads it through get() without its own null check.
     */
    WeakReference<RegisterParams> registerParamRef;
    Button nextButton;
    TextView resendView;
    /**
     * Static, so every instance shares one value; onCreate refreshes it from
     * CommonUtils.getSerialNumber.
     */
    static String serialNumber = null;

    private TextView activationCodeView;
    private TextView ivrChannelView;

    /**
     * Volatile, so a read on any thread sees the latest write. It starts at
     * RESEND_INTERVAL_SECONDS (30).
     */
    volatile int resendCountdown = RESEND_INTERVAL_SECONDS;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation_code_input);

        // The request must be read and checked before any view is touched; with no extra present,
        // finish() and the early return skip all setup.
        this.registerParamRef = new WeakReference<RegisterParams>((RegisterParams) getIntent().getParcelableExtra("register_param_key"));
        if(this.registerParamRef.get() == null){
            finish();
            return;
        }

        activationCodeView = (TextView)findViewById(R.id.text_activation_code);
        nextButton = (Button)findViewById(R.id.next_step_button_acia);
        resendView = (TextView) findViewById(R.id.resent_button);
        ivrChannelView = (TextView)findViewById(R.id.IVR_channel);

        TextView noteView = (TextView)findViewById(R.id.note_msg_sent);
        serialNumber = CommonUtils.getSerialNumber(this);
        noteView.setText(getResources().getString(R.string.note_msg_sent, registerParamRef.get().getLoginIdentifier()));

        this.activationCodeView.addTextChangedListener(new ActivationCodeWatcher(this));

        this.nextButton.setOnClickListener(new ActivationCodeSubmitClickListener(this));

        // Resend starts disabled. showResendCountdown at the end of onCreate then fills in the
        // timed label.
        this.resendView.setEnabled(false);
        this.resendView.setOnClickListener(new ResendSmsClickListener(this));

        this.ivrChannelView.setOnClickListener(new IvrDialogClickListener(this));

        showResendCountdown();
    }


    /**
     * Formats the label with the current resendCountdown, so 30 gives resend_with_timer with 30.
     * It then posts a ResendCountdownTask to the view's queue to run 1000 ms later.
     */
    void showResendCountdown(){
        resendView.setText(getResources().getString(R.string.resend_with_timer, resendCountdown));
        resendView.postDelayed(new ResendCountdownTask(this), 1000);
    }


    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onMessage(Message msg) {

        // result of the activation code check
        if (Msg.Business.BS_CHECK_ACTIVATION_CODE_RESPONSE == msg.what) {

            stopLoading();

            if (msg.arg1 == 200) {

                // Re-enabled before leaving, so the button is usable if the user comes back to
                // this screen.
                nextButton.setEnabled(true);
                openFillUserInfo();

            } else if (msg.arg1 == 400) {

                RestMessage restMsg = (RestMessage) msg.obj;
                if (restMsg != null) {

                    // Only error code 2034 produces a message. Any other code just falls through,
                    // and the button is re-enabled.
                    switch (restMsg.getErrorCode()) {
                        case 2034:
                            // verification code is wrong
                            AlertUtil.toastText(R.string.invalid_activation_code);
                            break;
                    }
                }
                nextButton.setEnabled(true);
            } else {
                // error
                LogWriter.error("failure with exception, unknown.", (Exception) msg.obj);
            }

        } else if (Msg.Business.BS_SEND_ACTIVATION_CODE_RESPONSE == msg.what) {

            // result of resending the activation code
            if (msg.obj == null) {
                // A null payload on the resend reply shows the "already sent" toast. A RestMessage
                // payload is mapped by error code below.
                AlertUtil.toastText(R.string.phone_code_already_sent);

            } else if (msg.obj instanceof RestMessage) {
                RestMessage restMsg = (RestMessage) msg.obj;
                if (restMsg != null) {

                    switch (restMsg.getErrorCode()) {
                        case 2030:
                            AlertUtil.toastText(R.string.invalid_phone_format);
                            break;
                        case 2032:
                            AlertUtil.toastText(R.string.phone_already_reg);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Shows the loading indicator, then asks the service to check the typed code against the
     * request's cell phone. The BS_CHECK_ACTIVATION_CODE_RESPONSE reply in onMessage hides the
     * indicator again.
     */
    final void submitActivationCode(){
        try {

            showLoading(R.string.loading);
            getService().checkVerificationCode(registerParamRef.get()
                    .getCellPhone(), activationCodeView.getText().toString());
        } catch (RemoteException e) {
        }
    }


    private void openFillUserInfo() {

        Intent data = new Intent(this, FillUserInfoActivity.class);
        // The code is written into the shared request before it is put in the intent, so the next
        // screen receives it.
        registerParamRef.get().setVerificationCode(activationCodeView.getText().toString());
        data.putExtra("register_param_key", registerParamRef.get());
        startActivity(data);
    }
}
