/*
 * Base activity that adds a readiness gate, push-message handling, one progress dialog and
 * navigation helpers to VultureBaseActivity. onCreate and onServiceBound each set one flag under a
 * shared lock, and whichever runs second triggers onServiceAvailable. Subclasses therefore get the
 * service only after both have happened. The messenger returned by createMessenger, which the
 * service connection registers, routes incoming messages through MessageHandler. MessageHandler
 * gives a copy of each message to onMessageReceived and then handles the kick-out, no-network and
 * must-update codes.
 */
package vulture.activity.base;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.TypedValue;
import android.utils.SafeHandler;
import android.view.View;
import android.widget.FrameLayout;

import com.valvirex.shared.Msg;

import java.util.List;

import vulture.activity.ResourceIds;
import vulture.api.CallService;
import vulture.util.AlertUtil;
import vulture.util.UpgradeUtil;

public class NemoBaseActivity extends VultureBaseActivity {
    /**
     * Guards both readiness flags. notifyIfReady re-enters this monitor from inside its callers'
     * synchronized blocks, which Java's reentrant locks allow.
     */
    private Object lock = new Object();
    private volatile boolean created;
    private volatile boolean serviceConnected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setImmersive(true);
        // One half of the readiness gate. onServiceBound supplies the other half, and
        // notifyIfReady fires the hook when both flags are true.
        synchronized (lock) {
            created = true;
            notifyIfReady();
        }
        Drawable drawable = getResources().getDrawable(ResourceIds.ColorIds.nemo_bg_color);
        getWindow().setBackgroundDrawable(drawable);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after onCreate has finished, so a content view set there is already in
        // place when the overlay is applied.
        applyContentOverlay();
    }

    /**
     * Does nothing unless the content root is a FrameLayout and the theme's windowContentOverlay
     * resolves to a non-zero resource id.
     */
    private void applyContentOverlay() {
        if (android.os.Build.VERSION.SDK_INT == 18) { // API 18: reapply the theme's content overlay as foreground
            View rootView = findViewById(android.R.id.content);
            if (rootView instanceof FrameLayout) {
                TypedValue tv = new TypedValue();
                if (getTheme().resolveAttribute(android.R.attr.windowContentOverlay, tv, true)) {
                    if (tv.resourceId != 0) {
                        ((FrameLayout)rootView).setForeground(getResources().getDrawable(tv.resourceId));
                    }
                }
            }
        }
    }

    /**
     * Final, so subclasses cannot skip the flag update; they receive the service through
     * onServiceAvailable instead.
     */
    @Override
    protected final void onServiceBound(CallService service) {
        super.onServiceBound(service);
        synchronized (lock) {
            serviceConnected = true;
            notifyIfReady();
        }
    }

    /**
     * Fires on every call made with both flags set. created is never cleared and serviceConnected
     * is set again on each bind, so a later rebind fires the hook again.
     */
    private void notifyIfReady() {
        synchronized (lock) {
            if (created && serviceConnected) {
                onServiceAvailable(getService());
            }
        }
    }

    /**
     * Called with lock held, after both onCreate and onServiceBound have run; it receives
     * getService() as it is at that moment.
     */
    protected void onServiceAvailable(CallService service) {
    }

    @Override
    protected Messenger createMessenger() {
        return new Messenger(new MessageHandler(this));
    }

    /**
     * Gets a copy of every message from the service, before MessageHandler's own handling runs.
     */
    protected void onMessageReceived(Message m) {
    }

    /**
     * Fetches only the most recent task and compares its top activity with this object's runtime
     * class, so a subclass instance matches only when that subclass is on top.
     */
    protected boolean isTopActivity() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(1);
        ComponentName topActivity = runningTaskInfo.get(0).topActivity;
        return topActivity.getClassName().equals(getClass().getName());
    }

    /**
     * Passes null to the service's kicked-out prompt and ignores a dead service. It then opens
     * login in a new, cleared task, so back cannot return here, with alert in the kicked_out_alert
     * extra.
     */
    protected void redirectToLogin(String alert) {
        try {
            getService().updateUserKickedOutPrompt(null);
        } catch (RemoteException e) {
        }
        Intent intent = new Intent().setAction("intent.nemo.login.activity");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("kicked_out_alert", alert);
        startActivity(intent);
    }

    private void redirectToLoginWithAlert(int messageId) {
        redirectToLogin(getResources().getString(messageId));
    }

    private void checkUpgrade() {
        UpgradeUtil upgradeUtil = new UpgradeUtil(this, getFragmentManager());
        upgradeUtil.checkVersion();
    }

    /**
     * Static nested class, so it holds no implicit reference to the activity. The activity goes to
     * SafeHandler, and handleMessage casts the object it receives back.
     */
    private static final class MessageHandler extends SafeHandler {
        private MessageHandler(NemoBaseActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Object object, Message msg) {
            dispatchMessage((NemoBaseActivity) object, msg);
        }

        public void dispatchMessage(NemoBaseActivity activity, Message msg) {
            // Message.obtain(msg) hands over a copy, because the original is recycled once
            // handling returns.
            activity.onMessageReceived(Message.obtain(msg));

            // arg1 carries the string id of the alert shown on the login screen
            if (Msg.Push.WS_KICKED_OUT == msg.what) {
                activity.redirectToLoginWithAlert(msg.arg1);
            }
            if (Msg.Network.NW_NO_NETWORK == msg.what) {
                AlertUtil.alertNoNetwork();
            }
            if (Msg.Push.WS_MUST_UPDATE == msg.what) {
                activity.checkUpgrade();
            }
        }
    }

    /**
     * At most one dialog per activity, because showProgress dismisses the previous one before
     * replacing it.
     */
    private ProgressDialog progressDialog;

    public void showProgress(CharSequence message) {
        showProgress("", message);
    }

    public void showProgress(int messageId) {
        showProgress("", getResources().getString(messageId));
    }

    /**
     * Non-cancelable and with no cancel listener, so the dialog stays up until hideProgress or a
     * later showProgress dismisses it.
     */
    public void showProgress(CharSequence title, CharSequence message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(null);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy, so the dialog window does not outlive the activity.
        hideProgress();
        super.onDestroy();
    }

    public final void goToMain() {
        Intent intent = new Intent("intent.nemo.main.activity");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Same as goToMain, but also passes message as the m_data extra.
     */
    protected final void goToMainWithMessage(String message) {
        Intent intent = new Intent("intent.nemo.main.activity");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("m_data", message);
        startActivity(intent);
        finish();
    }

    /**
     * One player shared by every instance of this class and its subclasses, created when the class
     * loads; releaseMediaPlayer releases it for all of them.
     */
    protected static MediaPlayer mediaPlayer = new MediaPlayer();
    public static void releaseMediaPlayer() {
        mediaPlayer.release();
    }

}
