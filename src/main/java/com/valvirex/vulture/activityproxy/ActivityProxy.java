/*
 * Routes module messages that arrive through onMessage. A call-info message is unpacked and used
 * to start the call screen, and every other message is forwarded to the MessageReceiver given at
 * construction. Some forwarded codes are also copied onto a private handler, whose dispatchMessage
 * turns them into a call-active flag on AudioConfig or into system notifications. The stored
 * Context is used to launch the activity, to build notifications and to check whether the app's
 * own task is on top, which tells the call screen whether it started from the background.
 */
package com.valvirex.vulture.activityproxy;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.log.LogWriter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.utils.SafeHandler;
import android.utils.SysNotificationBuilder;
import android.utils.StringUtil;

import api.enums.RemoteUriType;
import api.config.AudioConfig;
import api.intent.CallIntent;
import api.types.CallInfo;
import api.types.RemoteUri;

import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.call.CallActivity;

import java.util.List;

import module.core.Module;
import module.core.ModuleContainer;
import module.core.ModuleTag;

import rest.data.ToNotificationBar;
import rest.data.UserDevice;
import rest.data.UserProfile;

public class ActivityProxy implements Module {
    private  Handler handler;

    /**
     * Handler bound to its owning proxy through SafeHandler; handleMessage receives that owner and
     * casts it back to ActivityProxy before dispatching.
     */
    static class ProxyHandler extends SafeHandler {

        public ProxyHandler(ActivityProxy activityProxy) {
            super(activityProxy);

        }

        @Override
        public void handleMessage(Object owner, Message msg) {
            ActivityProxy proxy = (ActivityProxy) owner;
            dispatchMessage(proxy, msg);
        }

        public void dispatchMessage(ActivityProxy module, Message msg) {
            switch (msg.what) {
            case 1000:
            case 1001:
                // Both codes share one branch: 1000 gives true and 1001 gives false, and that
                // value becomes the call-active flag.
                boolean isCallOn = msg.what != 1001;
                module.notifyCallState(isCallOn);
                break;
            case 4007:
                // msg.obj is cast by showNotifications to a list of ToNotificationBar.
                module.showNotifications(msg.obj);
                break;
            default:
                // Code 4004 is also copied to this handler by onMessage but has no case here, so
                // it ends in default and only the receiver acts on it.
                break;
            }
        }
    }

    private ModuleContainer container;
    private MessageReceiver messageProxy;
    private Context context;

    public ActivityProxy(MessageReceiver proxy, Context context) {
        this.messageProxy = proxy;
        this.context = context;
        // The handler is created in the constructor, so onMessage can post copies from its first
        // call.
        handler = new ProxyHandler(this);
    }

    private boolean isAppForeground() {
        String packageName = context.getPackageName();
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is fetched. An empty list means the app is not in the foreground.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        // Compares the top activity's package with this app's own package; another app on top
        // counts as not foreground.
        String name = tasks.get(0).topActivity.getPackageName();
        if (name.equals(packageName)) {
            return true;
        }
        return false;
    }

    @Override
    public ModuleTag getModuleTag() {
        return ModuleTag.ACTIVITY_PROXY_MODULE;
    }

    @Override
    public void onMessage(ModuleTag tag, Message msg) {
        // call info: show the call screen
        if (msg.what == 3002) {
            // Call-info messages are handled only here and are never passed to messageProxy.
            onCallInfoMessage(msg);
        } else {

            if (messageProxy != null) {

                // these are also handled locally on the handler thread
                if (msg.what == 1000
                        || msg.what == 1001
                        || msg.what == 4004
                        || msg.what == 4007) {

                    // Message.obtain(msg) gives the handler its own copy, because the original
                    // Message is also passed on to messageProxy just below.
                    Message msg2 = Message.obtain(msg);
                    handler.sendMessage(msg2);

                }
                // Every code except call info reaches the receiver, whether or not a copy was
                // posted above.
                messageProxy.processMessage(msg);

            } else {
                // With no receiver, the message is only logged, and even the handler codes are
                // dropped.
                LogWriter.warn("did not find any message proxy to handle:"
                        + msg.what);
            }
        }
    }

    private void onCallInfoMessage(Message msg) {
        CallInfo info = (CallInfo) msg.getData().getSerializable("callInfo");

        int index = msg.getData().getInt("callIndex");

        // Defaults to false when the bundle has no such key.
        boolean isSvcOrHard = msg.getData().getBoolean("isSvcOrHard", false);

        showCallActivity(index, info, isSvcOrHard);
    }

    private void showCallActivity(int callIndex, CallInfo info,
            boolean isSvcOrHard) {
        try {
            RemoteUri remoteUri = new RemoteUri(info.getRemoteURI());

            UserProfile profile = null;

            UserDevice userDevice = null;
            // Hard and NEMONO remote types are described by a UserDevice, every other type by a
            // UserProfile, so exactly one of the two is null when passed to CallIntent.
            if (remoteUri.getRemoteType() == RemoteUriType.HARD
                    || remoteUri.getRemoteType() == RemoteUriType.NEMONO) {
                userDevice = new UserDevice();

                // A URI value that does not parse as a long gives id -1 instead of throwing; for
                // example "abc" yields -1.
                userDevice.setId(StringUtil.parseLong(remoteUri.getUriValue(), -1));
                userDevice.setDisplayName(info.getRemoteName());
            } else {
                profile = new UserProfile();
                profile.setId(StringUtil.parseLong(remoteUri.getUriValue(), -1));
                profile.setDisplayName(info.getRemoteName());
            }
            
            // Checked just before the launch so the call screen learns through callFromBg whether
            // it was started while the app was in the background.
            boolean isRunningBackground = !isAppForeground();
            
            Intent callInIntent = new Intent(context,
                    CallActivity.class);

            CallIntent.putExtra(callInIntent,
                               "intent.action.call.incoming_call", profile,
                               userDevice, info.getPeerType(),
                               info.getCallMode(), remoteUri, "", "app_contact");
            
            // NEW_TASK is needed because the activity is started from a plain Context rather than
            // from an Activity.
            callInIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            callInIntent.putExtra("callIndex", callIndex);
            callInIntent.putExtra("callFromBg", isRunningBackground);
            callInIntent.putExtra("isSvcOrHard", isSvcOrHard);
            callInIntent.putExtra("remoteName", info.getRemoteName());
            
            callInIntent.putExtra("caller_number", info.getCallerNumber());

          
            LogWriter.info(String.format("MainTabActivity -> showCallActivity will start activity, intent.action: %s", callInIntent.getAction()));
            this.context.startActivity(callInIntent);
        } catch (Exception e) {
            // Any failure, such as a null info, is logged and the call screen is simply not shown.
            LogWriter.error("MainTabActivity -> showCallActivity exception", e);
        }
    }

    @Override
    public void setContainer(ModuleContainer container) {
        this.container = container;

    }

    @Override
    public void destroy() {

    }

    /**
     * Receiver supplied at construction; it gets every message except call info.
     */
    public interface MessageReceiver {
        public void processMessage(Message msg);
    }
    

    /**
     * Each call builds a fresh AudioConfig from the context and sets the flag on it; nothing
     * happens when context is null.
     */
    private void notifyCallState(boolean active) {

        if (context != null) {
            AudioConfig audioConfig = new AudioConfig(context);
            audioConfig.setCallActive(active);
        }

    }

    private void showNotifications(Object obj) {
        @SuppressWarnings("unchecked")
        List<ToNotificationBar> toNotificationBarList = (List<ToNotificationBar>) obj;
        // A null or empty list shows nothing.
        if (toNotificationBarList == null || toNotificationBarList.size() <= 0) {
            return;
        }
        for (ToNotificationBar notification : toNotificationBarList) {
            // on Xiaomi devices only some models get the notification
            if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                // Exceptions on this branch are swallowed so one failing entry does not stop the
                // rest, while on every other device an exception leaves the loop.
                try {
                    if (Build.MODEL.startsWith("201")
                            || Build.MODEL.startsWith("HM 1")) {
                        this.showNotificationBar(notification);
                    }
                } catch (Exception ep) {

                }
            } else {
                this.showNotificationBar(notification);
            }

        }
    }

    private void showNotificationBar(ToNotificationBar notification) {
        // The title is always the app name, and the text and target activity come from the entry;
        // the current time in milliseconds is narrowed to an int for the numeric argument.
        SysNotificationBuilder.build(this.context,
                this.context.getString(R.string.app_name),
                notification.getContent(), 0, false,
                (int) System.currentTimeMillis(),
                notification.getHandlerActivity());
    }
    
}
