/*
 * Items are told apart only by view id. Dismissal goes through the provider's popupWindow field,
 * which the provider sets before the items get this listener.
 */
package vulture.activity.business.dialog;

import android.view.View;

import vulture.activity.MainActivity;

/**
 * main activit dialog listener
 * 
 */
class MoreItemClickListener implements View.OnClickListener {

    final MainActionMoreProvider provider;

    MoreItemClickListener(MainActionMoreProvider provider) {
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
