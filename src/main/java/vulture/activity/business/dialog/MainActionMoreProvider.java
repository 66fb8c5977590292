/*
 * Action bar item whose icon opens a drop-down popup with the current user's name and picture, an
 * optional badge on the settings entry, and a list of menu items. onCreateActionView inflates the
 * icon and stores the inflater that onClick reuses, so onClick can work only after the action view
 * exists. Each tap builds a new popup and stores it in popupWindow. MoreItemClickListener sends a
 * tapped item's view id to MainActivity.onMenuAction and then dismisses that stored popup.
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
public class MainActionMoreProvider extends ActionProvider implements View.OnClickListener{
    /**
     * Replaced on every icon tap; package-visible so MoreItemClickListener can dismiss the latest
     * popup.
     */
    PopupWindow popupWindow;
    //The context from the menu inflater
    private Context context;
    //The LayoutInflater from the context
    private LayoutInflater inflater;
    /**
     * Read on every tap to decide whether the settings entry gets a badge.
     */
    private BadgeSettings badgeSettings;
    public ImageLoader2 imageLoader;

    public MainActionMoreProvider(Context context){
        super(context);
        this.context = context;
        this.badgeSettings = new BadgeSettings(this.context);
        imageLoader = ImageLoader2.getInstance();
    }
    
    
    @Override
    public View onCreateActionView() {
        // Kept in a field because onClick inflates the popup layout with it.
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
        // While there is no profile, the name and picture views keep the content they were
        // inflated with.
        UserProfile userProfile = MainActivity.getInstance().getUserProfile();
        if (userProfile != null) {
            String name = userProfile.getDisplayName();
            TextView userNameTextView = (TextView) popViewContent.findViewById(ViewIds.action_item_name_tv);
            userNameTextView.setText(name);
            String imageServiceKey = userProfile.getProfilePicture();
            // The picture is loaded only when the profile has a key; a null key leaves the
            // inflated image in place.
            if(imageServiceKey != null) {
                ImageView profileView = (ImageView) popViewContent.findViewById(ViewIds.action_item_profile_pic);
                imageLoader.loadImage(CommonUtils.getImageHttpUri(imageServiceKey), profileView, 0);
            }
        }
        if (this.badgeSettings.shouldShowBadge() == true) {
            TextView settingTextView = (TextView) popViewContent.findViewById(ViewIds.action_item_setting_text);
            // A new BadgeView is made for each popup, because the content view is inflated again
            // on every tap.
            BadgeView badgeView = new BadgeView(this.context, settingTextView, true);
            badgeView.setText("1");
            badgeView.setBadgeMargin(6);
            badgeView.show();
        }

        // The popup is focusable, so it receives key events and touches while shown.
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
        // Only direct children of the container get the shared listener, so each one must carry
        // the view id that onMenuAction acts on; nested views get no listener.
        for (int i = 0; i < popItemLayout.getChildCount(); i++) {
            popItemLayout.getChildAt(i).setOnClickListener(itemClickListener);
        }

    }
    
    /**
     * Created once per provider at construction and shared by every popup it opens.
     */
    public View.OnClickListener itemClickListener = new MoreItemClickListener(this);
    
}
