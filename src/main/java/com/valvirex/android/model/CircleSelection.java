package com.valvirex.android.model;

import com.valvirex.libra.web.api.rest.data.UserNemoCircle;

/**
 * One member of a device's circle in a pick list, with whether it is the one picked.
 */
public class CircleSelection {
    private final UserNemoCircle circle;
    private boolean selected;

    public CircleSelection(UserNemoCircle circle) {
        this.circle = circle;
    }

    public UserNemoCircle getCircle() {
        return circle;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
