package com.valvirex.android.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import vulture.activity.ResourceIds.LayoutIds;
import vulture.activity.ResourceIds.StringIds;
import vulture.activity.ResourceIds.ViewIds;
import vulture.util.NemoAlertDialogBuilder;

/**
 * A dialog asking for one line of text, with a title, a hint, an input type, a length limit and a
 * first text; the listener hears whether it was cancelled and the text entered.
 */
public class InputDialogBuilder {

    public interface OnInputListener {
        void customAlertDialogOnClick(InputDialogBuilder builder, boolean cancel, String inputValue);
    }

    private final Context context;
    private String title;
    private String hint;
    private int inputType;
    private int maxLength;
    private String defaultText;
    private OnInputListener listener;

    public InputDialogBuilder(Context context) {
        this.context = context;
    }

    public InputDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public InputDialogBuilder setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public InputDialogBuilder setInputType(int inputType) {
        this.inputType = inputType;
        return this;
    }

    public InputDialogBuilder setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    public InputDialogBuilder setDefaultText(String defaultText) {
        this.defaultText = defaultText;
        return this;
    }

    public InputDialogBuilder setListener(OnInputListener listener) {
        this.listener = listener;
        return this;
    }

    public AlertDialog create() {
        View view = LayoutInflater.from(context).inflate(LayoutIds.dialog_input, null);
        ((TextView) view.findViewById(ViewIds.title_text)).setText(title);
        view.findViewById(ViewIds.input_dialog_prompt_content).setVisibility(View.GONE);
        final EditText input = (EditText) view.findViewById(ViewIds.input_dialog_text);
        input.setInputType(inputType);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        input.setHint(hint);
        input.setText(defaultText);
        return new NemoAlertDialogBuilder(context).setView(view)
                .setPositiveButton(StringIds.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.customAlertDialogOnClick(InputDialogBuilder.this, false, input.getText().toString());
                        }
                    }
                }).setNegativeButton(StringIds.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.customAlertDialogOnClick(InputDialogBuilder.this, true, input.getText().toString());
                        }
                    }
                }).create();
    }
}
