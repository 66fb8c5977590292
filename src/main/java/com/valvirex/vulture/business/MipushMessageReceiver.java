/*
 * Receives push SDK callbacks and keeps the latest push state in instance fields: registration id,
 * alias, account, topic and accepted time window. A command result changes that state only when
 * its result code is 0. A successful register result also passes the registration id to
 * PushNotificationKeeper, which forwards it to whichever callback is registered. Clicking a
 * notification whose extras hold a "key" starts the main-activity intent with that key. Arrived
 * messages only record their topic or alias, and pass-through messages are only logged.
 */
package com.valvirex.vulture.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.log.LogWriter;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MipushMessageReceiver extends PushMessageReceiver {

    private String mRegId;
    private long mResultCode = -1;

    private String mReason;
    private String mCommand;
    private String mMessage;
    private String mAccount;
    private String mAlias;
    private String mTopic;
    private String mStartTime;
    private String mEndTime;
    private String miPushTagString = "mipush";

    @SuppressLint("SimpleDateFormat")
    public static String getSimpleDate() {
        // Month-day plus 12-hour time with no AM/PM marker; for example, 3:05 pm on 7 March gives
        // "03-07 03:05:00".
        return new SimpleDateFormat("MM-dd hh:mm:ss").format(new Date());
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        LogWriter.info(miPushTagString, "onReceivePassThroughMessage is called. " +
                message.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        LogWriter.info("mipush onNotificationMessageClicked");

        // The topic takes precedence; the alias is recorded only when the message has no topic.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        Map<String, String> map = message.getExtra();
        // Notifications without extras stop here, so only those that carry a "key" extra open a
        // screen.
        if (map == null || map.size() == 0) {
            return;
        }
        String key = map.get("key");
        if (key != null) {
            startWebViewActivityBylinkKey(context, key);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        LogWriter.info(miPushTagString, "onNotificationMessageArrived is called. " +
                message.toString());
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        LogWriter.info(miPushTagString, "onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // A missing or short argument list gives null rather than throwing, so each branch can
        // read cmdArg1 and cmdArg2 without checks.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                mRegId = cmdArg1;
                // The registration id leaves the receiver only through the keeper, and it is
                // dropped if no callback is registered yet.
                PushNotificationKeeper.getInstance().HandleRegisterSuccess(mRegId);

            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                mAlias = cmdArg1;
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0) {
                mAccount = cmdArg1;
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0) {
                mAccount = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0) {
                // For an accepted time window, the first argument is the start and the second is
                // the end.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        } else {
            message.getReason();
        }
    }

    private void startWebViewActivityBylinkKey(Context context, String key) {
        // Implicit intent matched by action string; the link key travels in the key_link_Id extra.
        Intent intent = new Intent("intent.nemo.main.activity");
        intent.putExtra("key_link_Id", key);
        // Needed to start an activity from the receiver's non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // A failed start, for example when no activity handles the action, is logged and
            // swallowed so the push callback does not crash.
            context.startActivity(intent);
        } catch (Exception e) {
            LogWriter.info("ERROR " + e);
        }
        LogWriter.info("mipush link_key: " + key);
    }
}
