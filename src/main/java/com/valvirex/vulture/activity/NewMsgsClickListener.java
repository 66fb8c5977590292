/*
 * Click handler that opens NewMsgsActivity; the intent is built from MainActivity's static context
 * and started through the stored activity instance, and the clicked view is ignored.
 */
package com.valvirex.vulture.activity;

import android.content.Intent;
import android.view.View;

import com.valvirex.vulture.activity.business.NewMsgsActivity;

class NewMsgsClickListener implements View.OnClickListener {
    final MainActivity mainActivity;

    NewMsgsClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        Intent newMsgIntent = new Intent(MainActivity.getContext(), NewMsgsActivity.class);
        mainActivity.startActivity(newMsgIntent);
    }
}
