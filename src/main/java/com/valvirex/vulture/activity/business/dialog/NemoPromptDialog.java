/*
 * Shows a prompt with a title, a message, a positive button and an optional negative button, each
 * wired to a caller-supplied callback. newInstance replaces any fragment already under FLAG, puts
 * the texts and button string resource ids into the arguments, sets the callbacks straight on the
 * instance, and commits only when a positive button text id is given. setArguments copies the
 * bundle into fields, and onCreateDialog reads those fields to build the view. The callbacks are
 * not kept in the bundle, so if the system recreates the fragment they are null and the buttons
 * only dismiss.
 */
package com.valvirex.vulture.activity.business.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valvirex.vulture.R;

import vulture.util.NemoAlertDialogBuilder;

public class NemoPromptDialog extends DialogFragment {

    /**
     * Tag under which newInstance looks for an earlier prompt to replace and adds the new one.
     */
    public static final String FLAG = "dialog_prompt";

    private TextView contentText;

    /**
     * String resource id for the positive button; newInstance treats 0 as "do not show".
     */
    private int okButtonText;

    /**
     * String resource id for the negative button; 0 or less gives a dialog with only the positive
     * button.
     */
    private int cancelButtonText;

    private String title;

    private String content;

    /**
     * Held only in memory, so both click handlers check for null before calling.
     */
    DialogCallback okCallback;

    DialogCallback cancelCallback;

    public static DialogFragment newInstance(FragmentManager manager, DialogCallback okCallback,
            DialogCallback cancelCallback,
            String title, String content, int okButtonText, int cancelButtonText) {
        // Removing the old prompt and adding the new one share this transaction, so the
        // replacement lands in a single commit.
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment prev = manager.findFragmentByTag(NemoPromptDialog.FLAG);
        if (prev != null) {
            transaction.remove(prev);
        }
        NemoPromptDialog dialog = new NemoPromptDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putInt("okButtonText", okButtonText);
        bundle.putInt("cancelButtonText", cancelButtonText);
        dialog.setArguments(bundle);
        dialog.setOkCallback(okCallback);
        dialog.setCancelCallback(cancelCallback);
        // With okButtonText 0 the transaction is never committed, so nothing is shown and any
        // earlier prompt stays in place, yet the unattached dialog is still returned.
        if (okButtonText != 0) {
            transaction.add(dialog, NemoPromptDialog.FLAG);
            // Allowing state loss lets the commit go through after the activity has saved its
            // state, at the risk that the add is lost if that state is restored.
            transaction.commitAllowingStateLoss();
        }
        return dialog;
    }

    @Override
    public void setArguments(Bundle args) {
        // args must be non-null, since the getters below are called on it directly; a missing int
        // key reads as 0.
        super.setArguments(args);
        title = args.getString("title");
        content = args.getString("content");
        okButtonText = args.getInt("okButtonText");
        cancelButtonText = args.getInt("cancelButtonText");

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // No parent is passed, because the builder attaches the view to the dialog.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_prompt, null);
        TextView titleText = (TextView) view.findViewById(R.id.title_text);
        titleText.setText(title);
        contentText = (TextView) view.findViewById(R.id.input_dialog_prompt_content);
        contentText.setText(content);
        Dialog dialog;
        // Example: cancelButtonText 0 takes the else branch and builds a single-button dialog.
        if (cancelButtonText > 0) {
            dialog = new NemoAlertDialogBuilder(getActivity())
                    .setView(view)
                    .setPositiveButton(okButtonText,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The dialog is dismissed first and the callback runs
                                    // afterwards, so a callback that opens another prompt does not
                                    // overlap this one.
                                    dialog.dismiss();
                                    if (okCallback != null) {
                                        okCallback.onButtonClicked();
                                    }
                                }
                            }
                    )
                    .setNegativeButton(cancelButtonText,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (cancelCallback != null) {
                                        cancelCallback.onButtonClicked();
                                    }
                                }
                            }).create();
        } else {
            dialog = new NemoAlertDialogBuilder(getActivity())
                    .setView(view)
                    .setPositiveButton(okButtonText,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (okCallback != null) {
                                        okCallback.onButtonClicked();
                                    }
                                }
                            }
                    ).create();
        }
        // With cancelling off and the back key swallowed below, the buttons are the only way to
        // close the prompt.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key; every other key returns false and gets
                // default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        // This runs before the dialog is shown, which requestWindowFeature requires; the title
        // comes from title_text in the layout instead of the window.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public void setOkCallback(DialogCallback okCallback) {
        this.okCallback = okCallback;
    }

    public void setCancelCallback(DialogCallback cancelCallback) {
        this.cancelCallback = cancelCallback;
    }

    public interface DialogCallback {

        void onButtonClicked();
    }
}
