/*
 * Modal confirmation dialog with a title, a message and one or two buttons whose clicks go to
 * callbacks supplied by the caller. showPromptDialog stores the texts and button resource ids as
 * arguments, attaches both callbacks, and adds the fragment under a fixed tag after removing any
 * earlier one. onCreateDialog picks the two-button form when the cancel id is positive and the
 * single-button form otherwise. It blocks outside touches, cancelling and the back key, so a
 * button must be pressed.
 */
package vulture.activity.business.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import vulture.activity.ResourceIds.LayoutIds;
import vulture.activity.ResourceIds.ViewIds;
import vulture.util.NemoAlertDialogBuilder;

public class PromptDialogFragment extends DialogFragment {

    public static interface PromptCallback {
        void onButtonClicked();
    }

    /**
     * Key used to find and replace an earlier prompt in showPromptDialog.
     */
    public static final String TAG = "dialog_prompt";

    private String title;

    private String content;

    private TextView contentView;

    private int okButtonTextResId;

    private int cancelButtonTextResId;

    /**
     * Package-visible for the button listeners; either callback may be null, and then that button
     * only dismisses.
     */
    PromptCallback okCallback;

    PromptCallback cancelCallback;

    public static DialogFragment showPromptDialog(FragmentManager fm, PromptCallback okCallback,
            PromptCallback cancelCallback, String title, String content, int okButtonResId, int cancelButtonId) {
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag(TAG);
        if (prev != null) {
            ft.remove(prev);
        }

        DialogFragment dialogFragment = new PromptDialogFragment();

        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        args.putInt("okButtonText", okButtonResId);
        args.putInt("cancelButtonText", cancelButtonId);

        // setArguments is overridden, so title, content and button ids are copied into fields
        // here, before the fragment is attached.
        dialogFragment.setArguments(args);
        ((PromptDialogFragment) dialogFragment).setOkCallback(okCallback);
        ((PromptDialogFragment) dialogFragment).setCancelCallback(cancelCallback);

        // With an OK id of 0 the fragment is built and returned but never added, so nothing shows
        // and the removal of an earlier prompt is never committed either.
        if (okButtonResId != 0) {
            ft.add(dialogFragment, TAG);
            // Commits even after the activity has saved its state, where a plain commit would
            // throw; the change may then be lost on restore.
            ft.commitAllowingStateLoss();
        }

        return dialogFragment;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        title = args.getString("title");
        content = args.getString("content");
        okButtonTextResId = args.getInt("okButtonText");
        cancelButtonTextResId = args.getInt("cancelButtonText");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogView = LayoutInflater.from(getActivity()).inflate(LayoutIds.dialog_prompt, null);
        TextView titleView = (TextView) dialogView.findViewById(ViewIds.title_text);
        titleView.setText(this.title);
        contentView = (TextView) dialogView.findViewById(ViewIds.input_dialog_prompt_content);
        contentView.setText(this.content);
        Dialog dlg;

        // Example: a cancel id of 0 gives the single-button form with PromptSingleButtonListener,
        // and any positive id adds a negative button.
        if (cancelButtonTextResId > 0) {
            dlg = new NemoAlertDialogBuilder(getActivity()).setView(dialogView)
                    .setPositiveButton(okButtonTextResId, new PromptPositiveListener(this))
                    .setNegativeButton(cancelButtonTextResId, new PromptNegativeListener(this)).create();
        } else {
            dlg = new NemoAlertDialogBuilder(getActivity()).setView(dialogView).setPositiveButton(okButtonTextResId,
                    new PromptSingleButtonListener(this)).create();
        }

        // Together with the key listener below, this leaves the buttons as the only way for the
        // user to close the dialog.
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setOnKeyListener(new PromptBackKeyListener(this));
        dlg.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

        return dlg;
    }

    public void setOkCallback(PromptCallback callback) {
        this.okCallback = callback;
    }

    public void setCancelCallback(PromptCallback callback) {
        this.cancelCallback = callback;
    }

}
