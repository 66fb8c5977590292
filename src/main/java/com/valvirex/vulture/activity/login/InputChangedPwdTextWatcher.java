package com.valvirex.vulture.activity.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class InputChangedPwdTextWatcher implements TextWatcher {

    final InputChangedPwdActivity activity;

    InputChangedPwdTextWatcher(InputChangedPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, so the complete button is enabled exactly when the field holds at
        // least one character.
        activity.completeButton.setEnabled(!TextUtils.isEmpty(s));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
