/*
 * Reports a click on a cell's remove badge to the owning grid adapter's listener through
 * onRemoveClick with the circle captured at bind time; a null listener ignores it.
 */
package com.valvirex.vulture.adapter;

import android.view.View;

import rest.model.NemoCircleCollModel;

class CircleRemoveClickListener implements View.OnClickListener {
    final NemoCircleGridAdapter owner;
    final NemoCircleCollModel circle;

    CircleRemoveClickListener(NemoCircleGridAdapter owner, NemoCircleCollModel circle) {
        this.owner = owner;
        this.circle = circle;
    }

    @Override
    public void onClick(View view) {
        if (owner.listener != null) {
            owner.listener.onRemoveClick(circle);
        }
    }
}
