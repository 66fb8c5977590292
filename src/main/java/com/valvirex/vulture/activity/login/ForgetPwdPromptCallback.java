package com.valvirex.vulture.activity.login;

import com.valvirex.vulture.activity.business.dialog.NemoPromptDialog;

class ForgetPwdPromptCallback implements NemoPromptDialog.DialogCallback {

    final ForgetPwdActivity activity;

    ForgetPwdPromptCallback(ForgetPwdActivity activity) {
        this.activity = activity;
    }

    /**
     * Empty: a button click runs no code in the activity.
     */
    @Override
    public void onButtonClicked() {
    }
}
