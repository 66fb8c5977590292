/*
 * Passes the entry captured at bind time to the device-member adapter's listener when the select
 * button is clicked; a null listener at click time means nothing happens.
 */
package com.valvirex.vulture.adapter;

import android.view.View;

import rest.model.NemoCircleCollModel;

class SelectNemoMemberClickListener implements View.OnClickListener {
    final SelectNemoMemberAdapter owner;
    final NemoCircleCollModel circle;

    SelectNemoMemberClickListener(SelectNemoMemberAdapter owner, NemoCircleCollModel circle) {
        this.owner = owner;
        this.circle = circle;
    }

    @Override
    public void onClick(View view) {
        if (owner.listener != null) {
            owner.listener.onCallback(circle);
        }
    }
}
