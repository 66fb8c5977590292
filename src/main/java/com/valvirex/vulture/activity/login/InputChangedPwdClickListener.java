package com.valvirex.vulture.activity.login;

import android.view.View;

class InputChangedPwdClickListener implements View.OnClickListener {

    final InputChangedPwdActivity activity;

    InputChangedPwdClickListener(InputChangedPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // No checks here; each click goes straight to submitNewPassword.
        activity.submitNewPassword();
    }
}
