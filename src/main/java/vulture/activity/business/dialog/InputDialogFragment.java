/*
 * Shows a dialog with a title, a prompt line and one text field, and hands the typed text to a
 * callback supplied by the caller. The static showInputDialog builds a new fragment and packs
 * title, prompt, initial text, hint and input type into its arguments. It shows the fragment in a
 * transaction that first removes any earlier fragment under the same tag. setArguments copies
 * those values into fields and onCreateDialog builds the view from them. InputOkListener reads
 * inputText and callback when the positive button is pressed.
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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import vulture.activity.ResourceIds.LayoutIds;
import vulture.activity.ResourceIds.StringIds;
import vulture.activity.ResourceIds.ViewIds;
import vulture.util.NemoAlertDialogBuilder;

public class InputDialogFragment extends DialogFragment{

    public static interface InputCallback{
        void onInputEntered(String text);
    }

    /**
     * Tag used to find an earlier input dialog, so a second call replaces the first instead of
     * stacking on top of it.
     */
    public static final String TAG = "dialog_input";

    private int titleResId;

    private int contentResId;

    private String initText;
    private String hintText;
    private int inputType;

    /**
     * Package-visible so InputOkListener can read it; while it is null, pressing OK does nothing.
     */
    InputCallback callback;

    /**
     * Assigned in onCreateDialog; InputOkListener reads it, so it holds a view only after the
     * dialog has been created.
     */
    EditText inputText;
    private TextView promptView;

    /**
     * Same as the full overload but with a null hint.
     */
    public static DialogFragment showInputDialog(FragmentManager fm, InputCallback callback, String initText,
            int titleId, int contentId, int inputType) {
        return showInputDialog(fm, callback, initText, null, titleId, contentId, inputType);
    }
    
    public static DialogFragment showInputDialog(FragmentManager fm, InputCallback callback, String initText,
            String placeHolderText, int titleId, int contentId, int inputType) {
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag(TAG);
        if (prev != null) {
            ft.remove(prev);
        }

        // Puts the transaction on the back stack, so back pops the dialog and restores any removed
        // one.
        ft.addToBackStack(null);

        DialogFragment dialogFragment = new InputDialogFragment();

        Bundle args = new Bundle();
        args.putInt("titleResource", titleId);
        args.putInt("contentResource", contentId);
        args.putString("initText", initText);
        args.putString("promptText", placeHolderText);
        args.putInt("inputType", inputType);

        dialogFragment.setArguments(args);

        // show commits the transaction asynchronously, so the callback set on the next line is in
        // place before the dialog view is built or any button can be pressed.
        dialogFragment.show(ft, TAG);
        ((InputDialogFragment) dialogFragment).setCallback(callback);

        return dialogFragment;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Overridden so the fields are filled as soon as arguments are set; a missing int key
        // reads as 0 and a missing string as null.
        titleResId = args.getInt("titleResource");
        contentResId = args.getInt("contentResource");
        initText = args.getString("initText");
        inputType = args.getInt("inputType");
        hintText = args.getString("promptText");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogView = LayoutInflater.from(getActivity()).inflate(LayoutIds.dialog_input, null);
        TextView titleView = (TextView) dialogView.findViewById(ViewIds.title_text);
        // titleResId must name a real string resource; the 0 left by a missing argument makes
        // getString throw.
        titleView.setText(getResources().getString(this.titleResId));
        inputText = (EditText) dialogView.findViewById(ViewIds.input_dialog_text);
        promptView = (TextView) dialogView.findViewById(ViewIds.input_dialog_prompt_content);
        promptView.setText(this.contentResId);
        inputText.setInputType(this.inputType);
        inputText.setText(this.initText);
        // 设定placeHolder字串
        inputText.setHint(this.hintText);
        
        Dialog dlg = new NemoAlertDialogBuilder(getActivity()).setView(dialogView)
                .setPositiveButton(StringIds.sure, new InputOkListener(this))
                .setNegativeButton(StringIds.cancel, new InputCancelListener(this)).create();
        // Drops the platform title bar because the layout draws its own title_text.
        dlg.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(true);

        return dlg;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Asks for the soft keyboard to appear with the dialog; getDialog() returns the dialog
        // here because onCreateDialog has already run.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public void setCallback(InputCallback callback) {
        this.callback = callback;
    }
 
}
