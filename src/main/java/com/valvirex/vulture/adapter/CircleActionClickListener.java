/*
 * Reports a click on an action cell to the owning grid adapter's listener, passing the circle
 * captured when the cell was bound; the listener is read at click time.
 */
package com.valvirex.vulture.adapter;

import android.view.View;

import rest.model.NemoCircleCollModel;

class CircleActionClickListener implements View.OnClickListener {
    final NemoCircleGridAdapter owner;
    final NemoCircleCollModel circle;

    CircleActionClickListener(NemoCircleGridAdapter owner, NemoCircleCollModel circle) {
        this.owner = owner;
        this.circle = circle;
    }

    @Override
    public void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onActionClick(circle);
        }
    }
}
