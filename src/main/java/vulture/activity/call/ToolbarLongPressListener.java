/*
 * Long-click handler that counts long presses on the toolbar and resets the counter when the
 * buttons appear, so the next reveal needs three more; it returns true, which consumes the press.
 */
package vulture.activity.call;

import android.view.View;

class ToolbarLongPressListener implements View.OnLongClickListener {
    final Toolbar toolbar;

    ToolbarLongPressListener(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public boolean onLongClick(View v) {
        // The stats buttons appear after three long presses.
        toolbar.longPressCount++;
        if (toolbar.longPressCount >= 3) {
            toolbar.showStatsButtons();
            toolbar.longPressCount = 0;
        }
        return true;
    }
}
