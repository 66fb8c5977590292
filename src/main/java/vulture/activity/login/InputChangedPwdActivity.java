/*
 * Lets the user set a new password, given the old one passed in the intent. The new password is
 * checked locally, sent with changePassword, and the BS_CHANGE_PWD_RESPONSE reply is handled in
 * onMessage.
 */
package vulture.activity.login;

import android.log.LogWriter;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.widget.Button;
import android.widget.EditText;

import com.valvirex.libra.web.api.rest.data.RestMessage;
import com.valvirex.shared.Msg;

import vulture.activity.R;
import vulture.activity.base.BaseActivity;
import vulture.util.AlertUtil;
import vulture.util.CheckUtil;

public class InputChangedPwdActivity extends BaseActivity {

	private EditText newPwdInput;
	private EditText confirmPwdInput;
	public static final String EXTRA_OLD_PWD_KEY = "InputChangedPwdActivity.KEY_OLD_PWD";
	Button completeButton;
	private String oldPwd;

	@Override
	public void onCreate(Bundle onSaveState) {
		super.onCreate(onSaveState);
		setContentView(R.layout.activity_input_changed_password);

		newPwdInput = (EditText) findViewById(R.id.text_input_pwd);
		confirmPwdInput = (EditText) findViewById(R.id.text_confirm_pwd);
		completeButton = (Button) findViewById(R.id.complete_button);
		oldPwd = getIntent().getStringExtra(EXTRA_OLD_PWD_KEY);

		newPwdInput.addTextChangedListener(new InputChangedPwdWatcher(this));

		// A missing old password aborts onCreate with an exception. The text watcher is already
		// attached at that point, but the click listener is not.
		if(oldPwd == null){
			throw new IllegalStateException("you must set oldPwd.");
		}

		completeButton.setOnClickListener(new InputChangedPwdSubmitClickListener(this));
	}

	/**
	 * Checks run in order: password format first, then a match with the confirmation field, then
	 * the service call. The loading indicator and the disabled button follow only when the call
	 * does not throw.
	 */
	final void submitPassword(){

		String newPwd = newPwdInput.getText().toString();
		if(!CheckUtil.checkPassword(newPwd)){
			AlertUtil.toastText(R.string.prompt_for_new_pwd_invalid);
		}else if(!newPwd.equals(confirmPwdInput.getText().toString())){
			AlertUtil.toastText(R.string.prompt_for_check_duplicate_input);
		}else{
			// send update pwd request
			try {
				getService().changePassword(oldPwd, newPwd);
				showLoading(R.string.loading);
				this.completeButton.setEnabled(false);

			} catch (RemoteException e) {
			}
		}
	}

	@Override
	public void onMessage(Message msg) {

		// result of the password change
		if (Msg.Business.BS_CHANGE_PWD_RESPONSE == msg.what) {

			stopLoading();

			// Status 200 shows a toast and closes the screen. Status 400 maps error codes 2014 and
			// 4101 to toasts.
			if (msg.arg1 == 200) {
				AlertUtil.toastText(R.string.prompt_for_changed_pwd_succeed);
				finish();
			} else if (msg.arg1 == 400) {

				RestMessage restMsg = (RestMessage) msg.obj;
				if (restMsg != null) {

					if (restMsg.getErrorCode() == 2014) {
						AlertUtil.toastText(R.string.prompt_for_new_pwd_invalid);
					}else if(restMsg.getErrorCode() == 4101){
						AlertUtil.toastText(R.string.prompt_for_new_pwd_4101);
					}
				}

			} else {
				// error
				if (msg.obj instanceof Exception) {
					// Only an Exception payload is logged and re-enables the button; other
					// payloads leave the screen as it is.
					LogWriter.error("failure with exception, unknown.", (Exception) msg.obj);
					completeButton.setEnabled(true);
				}
			}
		}
	}
}
