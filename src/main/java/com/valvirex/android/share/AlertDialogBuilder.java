package com.valvirex.android.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import vulture.util.NemoAlertDialogBuilder;

/**
 * A message dialog with a cancel and a confirm button; the listener hears which was tapped.
 */
public class AlertDialogBuilder {

    public interface AlertDialogClickListener {
        void customAlertDialogOnClick(AlertDialogBuilder builder, boolean cancelled);
    }

    private final Context context;
    private String message;
    private String cancelText;
    private String confirmText;
    private AlertDialogClickListener clickListener;

    public AlertDialogBuilder(Context context) {
        this.context = context;
    }

    public AlertDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public AlertDialogBuilder setNegativeButton(String text) {
        return setCancelText(text);
    }

    public AlertDialogBuilder setPositiveButton(String text) {
        return setConfirmText(text);
    }

    public AlertDialogBuilder setCancelText(String text) {
        this.cancelText = text;
        return this;
    }

    public AlertDialogBuilder setConfirmText(String text) {
        this.confirmText = text;
        return this;
    }

    public AlertDialogBuilder setClickListener(AlertDialogClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public AlertDialogBuilder setListener(AlertDialogClickListener listener) {
        return setClickListener(listener);
    }

    public AlertDialog show() {
        return new NemoAlertDialogBuilder(context)
                .setMessage(message)
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        notifyClick(true);
                    }
                })
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        notifyClick(false);
                    }
                })
                .show();
    }

    private void notifyClick(boolean cancelled) {
        if (clickListener != null) {
            clickListener.customAlertDialogOnClick(this, cancelled);
        }
    }
}
