/*
 * Reports a click on a user cell to the owning grid adapter's listener through onItemClick,
 * passing the circle captured at bind time; a null listener makes it a no-op.
 */
package com.valvirex.vulture.adapter;

import android.view.View;

import rest.model.NemoCircleCollModel;

class CircleItemClickListener implements View.OnClickListener {
    final NemoCircleGridAdapter owner;
    final NemoCircleCollModel circle;

    CircleItemClickListener(NemoCircleGridAdapter owner, NemoCircleCollModel circle) {
        this.owner = owner;
        this.circle = circle;
    }

    @Override
    public void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onItemClick(circle);
        }
    }
}
