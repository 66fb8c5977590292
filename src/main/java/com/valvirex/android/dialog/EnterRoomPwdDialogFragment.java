package com.valvirex.android.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.text.InputType;

import com.valvirex.vulture.R;

import vulture.activity.business.dialog.InputDialogFragment;

/**
 * Asks for the password of a dialed room (a conference, or a device that has one), in the
 * program's input dialog, and hands what was typed to the listener when OK is tapped.
 */
public class EnterRoomPwdDialogFragment {

    public interface UpdatePasswordListener {
        void update(String pwd);
    }

    private EnterRoomPwdDialogFragment() {
    }

    public static DialogFragment show(FragmentManager manager, final UpdatePasswordListener listener) {
        return InputDialogFragment.showInputDialog(manager, new InputDialogFragment.InputCallback() {
            @Override
            public void onInputEntered(String text) {
                listener.update(text);
            }
        }, "", R.string.prompt_password, R.string.enter_room_pwd,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
