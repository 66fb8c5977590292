/*
 * Scrolls the fill-user-info form to its bottom whenever the resize layout reports a change,
 * whether the keyboard was shown or hidden.
 */
package vulture.activity.login;

import vulture.activity.base.widget.ResizeLayout;

/**
 * 布局监听动作
 */
class ResizeKeyboardListener implements ResizeLayout.ResizeLayoutListener {

    final FillUserInfoActivity activity;

    ResizeKeyboardListener(FillUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResize(boolean keyboardShown) {
        activity.scrollToBottom();
    }
}
