/*
 * Forwards a popup item's view id to MainActivity.onMenuAction, then dismisses the provider's
 * popupWindow, which the provider assigns before wiring this listener to the items.
 */
package vulture.activity.business.dialog;

import android.view.View;

import vulture.activity.MainActivity;

/**
 * main activit dialog listener
 * 
 */
class NotificationItemClickListener implements View.OnClickListener {

    final MainActionNotificationProvider provider;

    NotificationItemClickListener(MainActionNotificationProvider provider) {
        this.provider = provider;
    }

    // 转发到主界面相应的动作响应，然后关闭弹窗
    @Override
    public void onClick(View v) {
        int id = v.getId();
        MainActivity.getInstance().onMenuAction(id);
        this.provider.popupWindow.dismiss();
    }
}
