package vulture.activity.base;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.content.LocalBroadcastManager;
import android.utils.SafeHandler;

import vulture.util.AlertUtil;
import vulture.util.NemoProgressDialog;

/**
 * Base of the account screens (log in, register, passwords, invitations) and of a few screens
 * that share their flow. Service messages arrive in onMessage through the messenger from
 * getMessenger, which the binding registers with the service.
 */
public class BaseActivity extends VultureBaseActivity {

    private NemoProgressDialog loadingDialog;

    @Override
    protected Messenger createMessenger() {
        return getMessenger();
    }

    /**
     * A screen that registers a messenger of its own returns null here.
     */
    protected Messenger getMessenger() {
        return new Messenger(new MessageHandler(this));
    }

    protected void onMessage(Message msg) {
    }

    private static final class MessageHandler extends SafeHandler {
        private MessageHandler(BaseActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Object object, Message msg) {
            // A copy, because the original is recycled once handling returns.
            ((BaseActivity) object).onMessage(Message.obtain(msg));
        }
    }

    protected void setActionBarVisible(boolean visible) {
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        if (visible) {
            actionBar.show();
        } else {
            actionBar.hide();
        }
    }

    protected void showLoading(int messageId) {
        stopLoading();
        loadingDialog = new NemoProgressDialog(this);
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage(getString(messageId));
        loadingDialog.show();
    }

    protected void stopLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    protected void showPrompt(String prompt) {
        AlertUtil.popupKickedOut(null, this, prompt);
    }

    protected void sendLocalBroadcast(String action) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
    }

    /**
     * Ends the account flow: the main screen becomes the only one in a fresh task.
     */
    protected void finishPage() {
        Intent intent = new Intent("intent.nemo.main.activity");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        stopLoading();
        super.onDestroy();
    }
}
