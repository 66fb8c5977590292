/*
 * Lets the user type feedback and send it through the service. onCreate starts the send button
 * disabled, attaches a text watcher plus click and long-click listeners (each given this
 * activity), and asks for the soft keyboard to be shown. onServiceAvailable builds an
 * UploadLogUtil aimed at the debug-log upload URI, with the log upload type.
 */
package vulture.activity.business;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextWatcher;
import android.utils.UploadLogUtil;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import vulture.activity.ResourceIds.LayoutIds;
import vulture.activity.ResourceIds.StringIds;
import vulture.activity.ResourceIds.ViewIds;
import vulture.activity.base.NemoBaseActivity;
import vulture.api.CallService;
import vulture.api.types.Uris;
import vulture.util.AlertUtil;

public class FeedbackActivity extends NemoBaseActivity {

	Button sendButton;
	private TextWatcher textWatcher;
	EditText feedbackText;
	/**
	 * Null until onServiceAvailable creates it.
	 */
	UploadLogUtil uploadLogUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_feedback);
		sendButton = (Button) findViewById(ViewIds.send_feedback_bt);
		textWatcher = new FeedbackTextWatcher(this);
		feedbackText = (EditText) findViewById(ViewIds.FeedbackEditText);
		feedbackText.addTextChangedListener(textWatcher);
		sendButton.setOnClickListener(new FeedbackClickListener(this));
		// Starts disabled; nothing in this class enables it again, so that is left to the
		// listeners given this activity.
		sendButton.setEnabled(false);
		sendButton.setOnLongClickListener(new FeedbackLongClickListener(this));
		// Opens the soft keyboard as the window appears, so the text field can be typed into at
		// once.
		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		setTitle(StringIds.feedback);
	}

	/**
	 * Passes the typed text to sendFeedback. The success toast and finish happen even when the call
	 * throws.
	 */
	final void sendFeedback() {
		try {
			getService().sendFeedback(feedbackText.getText().toString());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		AlertUtil.toastText(StringIds.feedback_success);
		this.finish();
	}

	@Override
	protected void onServiceAvailable(CallService service) {
		super.onServiceAvailable(service);

		// The second argument is passed as null; the URI is handed over in string form.
		uploadLogUtil = new UploadLogUtil(this, null, Uris.getDebugLogUpload()
				.toString(), UploadLogUtil.UploadType.UploadTypeLog);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onMessageReceived(Message msg) {
		super.onMessageReceived(msg);
	}
}
