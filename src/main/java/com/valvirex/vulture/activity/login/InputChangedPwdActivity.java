/*
 * Lets the user set a new password by typing it twice, given the current password through the
 * launching intent. submitNewPassword checks the new value locally and then asks the bound service
 * to change the password. While the request runs, it shows a loading dialog and disables the
 * complete button. The service's answer arrives in onMessage as a message with what 4083, which
 * either finishes the screen or turns the button back on so the user can retry.
 */
package com.valvirex.vulture.activity.login;

import android.log.LogWriter;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.widget.Button;
import android.widget.EditText;

import com.valvirex.android.utils.StringValidator;
import com.valvirex.android.utils.ToastUtils;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.BaseActivity;

import rest.data.RestMessage;

public class InputChangedPwdActivity extends BaseActivity {

    // new password to edit
    private EditText pwdInput, confirmInput;
    Button completeButton;
    /**
     * Intent extra key holding the current password. The caller must set it, because onCreate
     * throws when it is absent.
     */
    public final static String KEY_OLD_PWD = "InputChangedPwdActivity.KEY_OLD_PWD";
    private String oldPwd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_input_changed_password);

        pwdInput = (EditText) findViewById(R.id.text_input_pwd);
        confirmInput = (EditText) findViewById(R.id.text_confirm_pwd);
        completeButton = (Button) findViewById(R.id.complete_button);

        oldPwd = getIntent().getStringExtra(InputChangedPwdActivity.KEY_OLD_PWD);

        pwdInput.addTextChangedListener(new InputChangedPwdTextWatcher(this));

        // The check comes after the views and text watcher are set up, so a missing extra still
        // stops the activity from being created.
        if (oldPwd == null) {
            throw new IllegalStateException("you must set oldPwd.");
        }

        completeButton.setOnClickListener(new InputChangedPwdClickListener(this));
    }

    /**
     * Checks run in order, and only the first failure shows a toast: the password format first,
     * then equality with the confirm field. The service is called only when both pass.
     */
    final void submitNewPassword() {
        String newPhone = pwdInput.getText().toString();

        if (!StringValidator.isValidPassword(newPhone)) {
            ToastUtils.showToast(R.string.prompt_for_new_pwd_invalid);
        } else if (!newPhone.equals(confirmInput.getText().toString())) {
            ToastUtils.showToast(R.string.prompt_for_check_duplicate_input);
        } else {
            try {
                getAIDLService().changePassword(oldPwd, newPhone);
                // The dialog and the disabled button stay until onMessage gets the 4083 reply. A
                // 400 reply or an Exception enables the button again, and a 200 reply closes the
                // screen.
                popupDialog(R.string.loading);
                completeButton.setEnabled(false);
            } catch (RemoteException e) {
            }
        }
    }

    @Override
    public void onMessage(Message msg) {
        // Messages with any other what value are ignored. For a 400 reply, a null RestMessage or
        // an error code other than the two checked here gives no toast.
        if (msg.what == 4083) {
            hideDialog();

            if (msg.arg1 == 200) {
                ToastUtils.showToast(R.string.prompt_for_changed_pwd_succeed);
                InputChangedPwdActivity.this.finish();
            } else if (msg.arg1 == 400) {
                completeButton.setEnabled(true);
                RestMessage restMessage = (RestMessage) msg.obj;
                if (restMessage != null) {
                    if (restMessage.getErrorCode() == 2014) {
                        ToastUtils.showToast(R.string.prompt_for_new_pwd_invalid);
                    }else if (restMessage.getErrorCode() == 4101){
                        ToastUtils.showToast(R.string.prompt_for_new_pwd_4101);
                    }
                }
            } else if (msg.obj instanceof Exception) {
                LogWriter.error("failure with exception, unknown.", (Exception) msg.obj);
                completeButton.setEnabled(true);
            }
        }
    }
}
