/*
 * Toggles a stored ImageView, not the clicked view, using the owner's fade animations. A visible
 * image always fades out and becomes INVISIBLE; a hidden one fades in only when animateIn is true.
 */
package com.valvirex.vulture.adapter;

import android.view.View;
import android.widget.ImageView;

class ToggleVisibilityClickListener implements View.OnClickListener {
    final MonitorDeviceAdapter owner;
    final ImageView view;
    final boolean animateIn;

    ToggleVisibilityClickListener(MonitorDeviceAdapter owner, ImageView view, boolean animateIn) {
        this.owner = owner;
        this.view = view;
        this.animateIn = animateIn;
    }

    @Override
    public void onClick(View v) {
        if (view.getVisibility() == View.VISIBLE) {
            view.startAnimation(owner.fadeOutAnimation);
            view.setVisibility(View.INVISIBLE);
        } else if (animateIn) {
            view.startAnimation(owner.fadeInAnimation);
            view.setVisibility(View.VISIBLE);
        }
    }
}
