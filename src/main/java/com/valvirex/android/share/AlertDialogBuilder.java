package com.valvirex.android.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import vulture.util.NemoAlertDialogBuilder;

/**
 * A confirmation dialog with a message, a cancel and a confirm button; the listener hears which
 * one was pressed.
 */
public class AlertDialogBuilder {

    public interface AlertDialogClickListener {
        void customAlertDialogOnClick(AlertDialogBuilder builder, boolean cancel);
    }

    private final Context context;
    private String message;
    private String cancelText;
    private String confirmText;
    private AlertDialogClickListener listener;

    public AlertDialogBuilder(Context context) {
        this.context = context;
    }

    public AlertDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public AlertDialogBuilder setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public AlertDialogBuilder setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public AlertDialogBuilder setListener(AlertDialogClickListener listener) {
        this.listener = listener;
        return this;
    }

    public AlertDialog show() {
        return new NemoAlertDialogBuilder(context).setMessage(message)
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.customAlertDialogOnClick(AlertDialogBuilder.this, true);
                        }
                    }
                }).setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.customAlertDialogOnClick(AlertDialogBuilder.this, false);
                        }
                    }
                }).show();
    }
}
