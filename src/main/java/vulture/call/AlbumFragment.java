package vulture.call;

import android.log.LogWriter;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.utils.SafeHandler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvirex.libra.web.api.rest.data.Promotion;
import com.valvirex.libra.web.api.rest.data.UserProfile;
import com.valvirex.shared.Msg;

import vulture.activity.ResourceIds.DrawableIds;
import vulture.activity.ResourceIds.LayoutIds;
import vulture.activity.ResourceIds.ViewIds;
import vulture.activity.base.ServiceFragment;
import vulture.api.CallService;
import vulture.image.ImageLoader2;
import vulture.util.CommonUtils;

/**
 * The "myself" tab: the user's name and picture (opens the profile), the current promotion with a
 * red tip while unread, help and feedback, the shop pages and the settings.
 */
public class AlbumFragment extends ServiceFragment {

    View rootView;
    /** The promotion on screen; null when there is none. */
    Promotion promotion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogWriter.info("MainActivity AlbumFragment onCreateView.");
        rootView = inflater.inflate(LayoutIds.myself_fragment, container, false);
        rootView.findViewById(ViewIds.action_item_name).setOnClickListener(new OpenUserProfileListener(this));
        rootView.findViewById(ViewIds.action_item_promotion).setOnClickListener(new PromotionClickListener(this));
        rootView.findViewById(ViewIds.action_item_faq).setOnClickListener(new FaqClickListener(this));
        rootView.findViewById(ViewIds.action_item_buy_nemo).setOnClickListener(new OpenBuyNemoWebListener(this));
        rootView.findViewById(ViewIds.action_item_ipeiban).setOnClickListener(new OpenIpeibanWebListener(this));
        rootView.findViewById(ViewIds.action_item_setting).setOnClickListener(new OpenSettingListener(this));
        if (getService() != null) {
            showProfile();
        }
        showPromotion();
        return rootView;
    }

    @Override
    protected void onServiceBound(CallService service) {
        super.onServiceBound(service);
        showProfile();
        loadPromotion();
    }

    private void showProfile() {
        UserProfile profile = null;
        try {
            profile = getService().getCurrentProfile();
        } catch (RemoteException e) {
            LogWriter.error("AlbumFragment getCurrentProfile failed", e);
        }
        if (profile == null || rootView == null) {
            return;
        }
        ((TextView) rootView.findViewById(ViewIds.action_item_name_tv)).setText(profile.getDisplayName());
        if (!TextUtils.isEmpty(profile.getProfilePicture())) {
            ImageLoader2.getInstance().loadImage(CommonUtils.getImageHttpUri(profile.getProfilePicture()),
                    rootView.findViewById(ViewIds.action_item_profile_pic), DrawableIds.contact_photo_default);
        }
    }

    /** Reads the current promotion from the service and shows it. */
    void loadPromotion() {
        if (getService() == null) {
            return;
        }
        try {
            promotion = getService().getPromotion();
        } catch (RemoteException e) {
            LogWriter.error("AlbumFragment getPromotion failed", e);
        }
        showPromotion();
    }

    /**
     * Shows the promotion as it is now; once it has been read, the service is told, which marks it
     * read and answers with 4213 (the main screen then clears the tab badge).
     */
    void refreshPromotion() {
        if (promotion != null && promotion.isHasRead() && getService() != null) {
            try {
                getService().updatePromotion2HasRead();
            } catch (RemoteException e) {
                LogWriter.error("AlbumFragment mark promotion read failed", e);
            }
        }
        showPromotion();
    }

    private void showPromotion() {
        if (rootView == null) {
            return;
        }
        View entry = rootView.findViewById(ViewIds.action_item_promotion);
        if (promotion == null) {
            entry.setVisibility(View.GONE);
            return;
        }
        entry.setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(ViewIds.promotion_text)).setText(promotion.getText());
        rootView.findViewById(ViewIds.promotion_redtip).setVisibility(promotion.isHasRead() ? View.GONE : View.VISIBLE);
        ImageView thumbnail = (ImageView) rootView.findViewById(ViewIds.promotion_thumbnail);
        if (!TextUtils.isEmpty(promotion.getThumbnail())) {
            ImageLoader2.getInstance().loadImage(CommonUtils.getImageHttpUri(promotion.getThumbnail()), thumbnail, 0);
        }
    }

    @Override
    protected Messenger createMessenger() {
        return new Messenger(new PromotionMessageHandler(this));
    }

    /** 4211 to 4214: the promotion changed (new, expired, read); it is read again. */
    private static final class PromotionMessageHandler extends SafeHandler {
        private PromotionMessageHandler(AlbumFragment fragment) {
            super(fragment);
        }

        @Override
        public void handleMessage(Object fragment, Message msg) {
            switch (msg.what) {
                case Msg.Business.BS_PROMOTION_RESPONSE:
                case Msg.Business.BS_RECEIVE_NEW_PROMOTION:
                case Msg.Business.BS_UPDATE_PROMOTION_TO_READ:
                case Msg.Business.BS_STOP_PROMOTION:
                    ((AlbumFragment) fragment).loadPromotion();
                    break;
                default:
                    break;
            }
        }
    }
}
