/*
 * Action bar item that, when its icon is tapped, drops down a popup with the user's name and
 * picture, a possible badge on the settings entry, and a row of items. It inflates the
 * main_action_provider and main_more_layout layouts and uses the action_item_more icon.
 * onCreateActionView stores the inflater that onClick needs, so a tap can only be handled once the
 * action view has been created. Each tap replaces popupWindow with a new popup.
 * NotificationItemClickListener forwards an item's view id to MainActivity.onMenuAction and then
 * dismisses that popup.
 */
package vulture.activity.business.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ActionProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valvirex.libra.web.api.rest.data.UserProfile;
import com.readystatesoftware.viewbadger.BadgeView;

import vulture.activity.MainActivity;
import vulture.activity.ResourceIds.DrawableIds;
import vulture.activity.ResourceIds.LayoutIds;
import vulture.activity.ResourceIds.ViewIds;
import vulture.api.prefs.BadgeSettings;
import vulture.image.ImageLoader2;
import vulture.util.CommonUtils;

/**
 * 定制下拉动作list
 * 
 */
public class MainActionNotificationProvider extends ActionProvider implements View.OnClickListener{
    /**
     * Holds the most recent popup; package-visible so NotificationItemClickListener can dismiss
     * it.
     */
    PopupWindow popupWindow;
    //The context from the menu inflater
    private Context context;
    //The LayoutInflater from the context
    private LayoutInflater inflater;
    /**
     * Consulted on each tap to decide whether the settings entry gets a badge.
     */
    private BadgeSettings badgeSettings;
    public ImageLoader2 imageLoader;

    public MainActionNotificationProvider(Context context){
        super(context);
        this.context = context;
        this.badgeSettings = new BadgeSettings(this.context);
        imageLoader = ImageLoader2.getInstance();
    }
    
    
    @Override
    public View onCreateActionView() {
        // Saved in a field for onClick, which inflates the popup content with it.
        inflater = LayoutInflater.from(context);
        View actionProviderView = inflater.inflate(LayoutIds.main_action_provider, null);
        ImageView moreImg = (ImageView) actionProviderView.findViewById(ViewIds.menu_more);
        moreImg.setImageResource(DrawableIds.action_item_more);
        moreImg.setOnClickListener(this);
        return actionProviderView;
    }
    
    @Override
    public void onClick(View v){
        final ViewGroup popViewContent = (ViewGroup) inflater.inflate(LayoutIds.main_more_layout, null, true);
        // With no profile, the name and picture views stay as inflated.
        UserProfile userProfile = MainActivity.getInstance().getUserProfile();
        if (userProfile != null) {
            String name = userProfile.getDisplayName();
            TextView userNameTextView = (TextView) popViewContent.findViewById(ViewIds.action_item_name_tv);
            userNameTextView.setText(name);
            String imageServiceKey = userProfile.getProfilePicture();
            // Without a picture key no image load is started.
            if(imageServiceKey != null) {
                ImageView profileView = (ImageView) popViewContent.findViewById(ViewIds.action_item_profile_pic);
                imageLoader.loadImage(CommonUtils.getImageHttpUri(imageServiceKey), profileView, 0);
            }
        }
        if (this.badgeSettings.shouldShowBadge() == true) {
            TextView settingTextView = (TextView) popViewContent.findViewById(ViewIds.action_item_setting_text);
            // The badge is rebuilt on every tap, since the popup content is inflated anew each
            // time.
            BadgeView badgeView = new BadgeView(this.context, settingTextView, true);
            badgeView.setText("1");
            badgeView.setBadgeMargin(6);
            badgeView.show();
        }

        // Passing true makes the popup focusable, so it takes key and touch input while open.
        ViewGroup popView = popViewContent;
        // 创建PopupWindow对象，指定宽度和高度
        this.popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置背景颜色为透明
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // 设置点击外边可以 dismiss
        this.popupWindow.setOutsideTouchable(true);
        
        // 在锚点 View 下方弹出
        this.popupWindow.showAsDropDown(v);

        /*
         * 注意，需要将弹出来的PopupWindow里面的VIEW也要设置对上层的点击事件
         */
        LinearLayout popItemLayout = (LinearLayout) popViewContent.findViewById(ViewIds.action_item_layout_container);
        // Only direct children of the container get the listener, and each is told apart only by
        // its view id; deeper views are left without one.
        for (int i = 0; i < popItemLayout.getChildCount(); i++) {
            popItemLayout.getChildAt(i).setOnClickListener(itemClickListener);
        }

    }
    
    /**
     * Built once when the provider is constructed and reused for all its popups.
     */
    public View.OnClickListener itemClickListener = new NotificationItemClickListener(this);
    
}
