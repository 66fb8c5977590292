package com.valvirex.vulture.activity.login;

import com.valvirex.vulture.activity.business.dialog.NemoPromptDialog;

class ForgetPwdPromptDismissCallback implements NemoPromptDialog.DialogCallback {

    final ForgetPwdActivity activity;

    ForgetPwdPromptDismissCallback(ForgetPwdActivity activity) {
        this.activity = activity;
    }

    /**
     * Empty, so dismissing the prompt leaves the activity's state unchanged.
     */
    @Override
    public void onButtonClicked() {
    }
}
