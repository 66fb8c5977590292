/*
 * Shows the user's account and action panel: inflates the layout, hides or shows some entries
 * depending on the guide flag in the hosting activity's intent, and wires each entry to an
 * activity, a web page or a call on the bound CallService, posting an RxBus statistic for most
 * clicks. After binding, onServiceBound loads the profile, call badge and promotion and requests
 * new-feature data. Later replies arrive on the Messenger from createMessenger, and
 * FragmentHandler routes them to the update methods while the fragment is attached. Per-user
 * instruction read state lives in the instruction_version preferences, and the network and
 * observer modes live in LocalConfig.
 */
package com.valvirex.vulture.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.log.LogWriter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.utils.SafeHandler;
import android.utils.VersionUtil;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvirex.libra.web.api.rest.data.Promotion;
import com.valvirex.libra.web.api.rest.data.StatEvent;
import com.valvirex.libra.web.api.rest.data.StatIncrease;
import com.valvirex.libra.web.api.rest.data.StatStatus;
import com.valvirex.libra.web.api.rest.data.UserProfile;
import vulture.comp.SlipButton;
import com.valvirex.android.utils.HelpDialogUtils;
import com.valvirex.android.utils.AppEnvironment;
import com.readystatesoftware.viewbadger.BadgeView;
import vulture.api.prefs.BadgeSettings;
import vulture.api.prefs.LocalConfig;
import com.valvirex.android.share.AlertDialogBuilder;
import vulture.api.types.NetworkState;
import com.valvirex.shared.Msg;
import com.valvirex.vulture.R;
import vulture.activity.base.ServiceFragment;
import vulture.activity.business.AutoObserverSettingActivity;
import com.valvirex.vulture.activity.business.DialNemoActivity;
import vulture.activity.business.SettingActivity;
import vulture.activity.business.actions.ScanQrCodeActivity;
import vulture.activity.business.actions.UserProfileActivity;
import com.valvirex.vulture.api.business.CallRecord;
import com.valvirex.vulture.business.BaiduLocationManager;
import vulture.api.types.Uris;
import com.valvirex.vulture.utils.NewFeatureUtils;
import com.valvirex.vulture.utils.TransformationUtils;
import com.baidu.location.BDLocation;
import com.hwangjr.rxbus.RxBus;

import vulture.api.CallService;
import vulture.image.ImageLoader2;

import java.net.URI;
import java.util.List;
import java.util.logging.Logger;

/**
 * MyAND Explorer Fragment show the full explorer window.
 */
public class ExplorerFragment extends ServiceFragment implements ExplorerView {

    private static final Logger logger = Logger.getLogger("MyandExplorerFragment");
    /**
     * Intent extra read from the hosting activity in initViews; when true, the profile, add-device
     * and auto-observer entries are hidden and the logout entry is shown instead.
     */
    public static final String KEY_FROM_GUIDE = "key_from_guide";
    
    private View rootView;
    public ImageLoader2 imageLoader;

    private UserProfile userProfile;
    private BadgeView badgeView;
    private TextView badgeText;
    private SlipButton networkSwitch;// 移动网络指令开关

    /**
     * Local settings holding the save-network mode and observer mode; onServiceBound also passes
     * it the current user's id once the profile is known.
     */
    private LocalConfig settingsStore;

    private TextView autoObserverText;

    private NewFeatureUtils newFeatureUtils;

    private ImageView upgradeRedTip;
    private ImageView instructionRedTip;

    private BadgeSettings newFeatureStore;

    // promotion related
    private RelativeLayout promotionLayout;
    /**
     * Current promotion, set by PromotionTask or by promotion messages and cleared by a stop
     * message; while it is null, updatePromotion keeps the promotion row hidden.
     */
    private Promotion promotion;
    /**
     * Last started fetch, kept so loadPromotion can cancel it if it is still running.
     */
    private PromotionTask promotionTask;
    /**
     * Instruction version received in a BS_QUERY_INSTRUCTION_VERSION message, compared with the
     * per-user cached value in checkInstructionVersion and stored when newer.
     */
    private int versionCode;
    private String versionCodeString;
    /**
     * True between onAttach and onDetach; FragmentHandler drops every message while it is false,
     * so late replies do not update a detached fragment.
     */
    private boolean attached = false;

    /**
     * Starts true so the instruction red tip stays hidden until checkInstructionVersion reads the
     * stored flag or finds a newer version.
     */
    private boolean hasReadInstruction = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogWriter.info("RemoteScreen myselfFragment onCreateView.");
        imageLoader = ImageLoader2.getInstance();
        rootView = inflater.inflate(R.layout.myand_explorer_fragment, null);
        // initViews looks up every view through rootView, so rootView must be inflated before this
        // call.
        initViews();
        return rootView;
    }

    private void initViews() {
        // A missing extra counts as false, so the normal entries show and logout stays hidden.
        boolean isFromGuide = getActivity().getIntent().getBooleanExtra(KEY_FROM_GUIDE, false);
        networkSwitch = (SlipButton) rootView.findViewById(R.id.save_net_mode_switch);
        settingsStore = new LocalConfig(getActivity());

        promotionLayout = (RelativeLayout) rootView.findViewById(R.id.action_item_promotion);
        autoObserverText = (TextView) rootView.findViewById(R.id.auto_observer_text);
        promotionLayout.setVisibility(View.GONE);
        
        rootView.findViewById(R.id.action_item_name).setVisibility(isFromGuide ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.action_item_addnemo).setVisibility(isFromGuide ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.auto_observer).setVisibility(isFromGuide ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.tv_logout).setVisibility(isFromGuide ? View.VISIBLE : View.GONE);

        rootView.findViewById(R.id.back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        rootView.findViewById(R.id.layout_forum).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestForumTicket();
                RxBus.get().post(new StatIncrease("sidebar_community_enter"));
            }
        });

        rootView.findViewById(R.id.auto_observer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AutoObserverSettingActivity.class);
                startActivity(intent);
                RxBus.get().post(new StatIncrease("sidebar_autowatch_enter"));
            }
        });

        rootView.findViewById(R.id.action_featurenemo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // AppEnvironment.init returns the user id string that goes into the feature page
                // address, together with the last known longitude and latitude in that order.
                String userId = AppEnvironment.init(getActivity());
                BDLocation bdLocation = BaiduLocationManager.instance().getBdLocation();
                URI featureNemoURI = Uris.getFeatureNemoUri(Double.toString(bdLocation.getLongitude()), Double.toString(bdLocation.getLatitude()), userId);
                HelpDialogUtils.openWebPage(getActivity(), featureNemoURI.toString(), getString(R.string.featurenemo));
                RxBus.get().post(new StatIncrease("sidebar_online_service_enter"));
            }
        });

        rootView.findViewById(R.id.action_item_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), UserProfileActivity.class);
                startActivity(intent);
                RxBus.get().post(new StatIncrease("sidebar_account_enter"));
            }
        });

        rootView.findViewById(R.id.action_item_addnemo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ScanQrCodeActivity.class);
                startActivity(intent);
                RxBus.get().post(new StatIncrease("sidebar_add_nemo_enter"));
            }
        });

        rootView.findViewById(R.id.action_aboutnemo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
                RxBus.get().post(new StatIncrease("sidebar_about_enter"));
            }
        });

        rootView.findViewById(R.id.action_dail_nemo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The unread count is cleared and the badge refreshed before leaving; a
                    // RemoteException is only logged and the dial screen still opens.
                    if(getService() != null) {
                        getService().clearCallRecordUnreadCount();
                        refreshCallBadge();
                    }
                } catch (RemoteException e) {
                    LogWriter.error("clean read count failed!", e);
                }
                Intent intent = new Intent(getActivity(), DialNemoActivity.class);
                startActivity(intent);
                RxBus.get().post(new StatIncrease("app_myand_explorer_phone_click"));
            }
        });
        upgradeRedTip = (ImageView) rootView.findViewById(R.id.upgrade_redtip);

        // The row becomes visible only after updatePromotion runs with a non-null promotion, and
        // the click reads the promotion's id, URL and text.
        promotionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RxBus.get().post(new StatIncrease("sidebar_notification_enter"));
                // The read flag is set locally, the red tip hidden and the service told both that
                // the promotion was read and that it was consumed, all before the page opens; the
                // page title falls back to the app name when the promotion has no text.
                if (promotion != null) {
                    promotion.setHasRead(true);
                }
                rootView.findViewById(R.id.promotion_redtip).setVisibility(View.GONE);
                markPromotionRead();
                try {
                    getService().reportPromotionStatus("consumed", promotion.getId());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                HelpDialogUtils.openWebPage(getActivity(), Uris.appendSecurityKey(promotion
                        .getActivityUrl()), (TextUtils.isEmpty(promotion.getText()) ? getString(R.string.app_name) : promotion
                        .getText()));
            }
        });

        instructionRedTip = (ImageView) rootView.findViewById(R.id.instruction_upgrade_redtip);

        rootView.findViewById(R.id.action_item_nemo_classroom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marking read updates the stored per-user flag; the red tip itself hides on the
                // next updateInstructionRedTip, such as in onResume after the page closes.
                markInstructionRead();
                String targetURL = Uris.getInstructionPageUrl();
                HelpDialogUtils.openWebPage(getActivity(), targetURL,
                        getString(R.string.action_myand_classroom), true, true);
                RxBus.get().post(new StatIncrease("app_myand_explorer_instructions_click"));
            }
        });

        rootView.findViewById(R.id.tv_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmLogout();
            }
        });
        
        badgeText = (TextView) rootView.findViewById(R.id.badge);
        // The badge is drawn over badgeText; refreshCallBadge later sets its number and shows or
        // hides it.
        badgeView = new BadgeView(getActivity().getApplicationContext(), badgeText, false);
        badgeView.setBadgePosition(5);

        newFeatureStore = new BadgeSettings(getActivity());
        newFeatureUtils = new NewFeatureUtils(getActivity());
    }

    /**
     * Maps the stored observer mode to a label: 0 gives observer_auto, 1 observer_in_wifi and 2
     * observer_manual; any other value leaves the current text unchanged.
     */
    private void updateObserverText(int recordingMode){
        switch(recordingMode){
            case 0:
                autoObserverText.setText(R.string.observer_auto);
                break;
            case 1:
                autoObserverText.setText(R.string.observer_in_wifi);
                break;
            case 2:
                autoObserverText.setText(R.string.observer_manual);
                break;
        }
    }

    /**
     * Only sends the request; the ticket comes back later as a BS_QUERY_TMPKEY_RESPONSE message,
     * which opens the forum through openForumUrl. A RemoteException is ignored, so in that case
     * the click opens nothing.
     */
    private void requestForumTicket(){
        try {
            getService().getTmpKey();
        } catch (RemoteException e) {
           
        }
    }
    
    /**
     * get user profile from main service.
     * 
     * @return
     */
    public UserProfile getUserProfile() {
        // Returns null when the remote call throws; every caller here checks for null before using
        // the profile.
        UserProfile userProfile = null;
        try {
            userProfile = getService().getCurrentProfile();
        } catch (RemoteException e) {

        }
        return userProfile;
    }


    /**
     * Only the new-version flag decides the upgrade red tip; the new-feature flag is logged but
     * not used.
     */
    private void updateUpgradeRedTip(){
        logger.info("======>" + newFeatureStore.isNewVersionAvailable() + "======>" + newFeatureUtils.hasNewFeature());
        if (newFeatureStore.isNewVersionAvailable()){
            upgradeRedTip.setVisibility(View.VISIBLE);
        } else{
            upgradeRedTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onServiceBound(CallService iServiceProxy) {
        // Order matters: the profile is fetched first because setConfigVersion and
        // updateProfileView both read it, while queryNewFeature and loadPromotion only start
        // requests whose results arrive later as messages or on the task's completion.
        super.onServiceBound(iServiceProxy);
        userProfile = getUserProfile();
        queryNewFeature();
        loadPromotion();
        refreshCallBadge();
        if (userProfile != null) {
            settingsStore.setConfigVersion(userProfile.getId());
        }
        updateProfileView();
        updateObserverText(settingsStore.getObserverMode());
    }


    /**
     * mark promotion read.
     */
    private void markPromotionRead() {
        if (getService() != null) {
            try {
                getService().updatePromotion2HasRead();
            } catch (RemoteException e) {

            }
        }
    }
    private void queryNewFeature() {
        if (getService() != null) {
            try {
                getService().queryNewFeature();
            } catch (RemoteException e) {

            }
        }
    }

    /**
     * Adds up getHasRead over all call records and shows that sum on the badge, hiding it at zero;
     * for records returning 1, 0 and 1 the badge reads 2. Any exception other than
     * RemoteException, for example from a null list, is logged and leaves the badge as it was.
     */
    public void refreshCallBadge() {
        try {
            if (getService() != null) {
                List<CallRecord> callRecords = getService().getCallRecords();
                int count = 0;
                for (CallRecord record : callRecords) {
                    count += record.getHasRead();
                }
                if (count > 0) {
                    badgeView.setText(String.valueOf(count));
                    badgeView.show();
                } else {
                    badgeView.hide();
                }
            }
        } catch (RemoteException e) {
            LogWriter.error("aidl exception", e);
        } catch (Exception e) {
            e.printStackTrace();
            LogWriter.error("loadAlbumNotifications exception", e);
        }
    }

    private void updateProfileView() {

        // Without a profile the name keeps its layout text, but the network switch is still set
        // up.
        if (userProfile != null) {
            String displayName = userProfile.getDisplayName();

            TextView userName = (TextView) rootView.findViewById(R.id.action_item_name_tv);
            userName.setText(displayName);
        }

        networkSwitch.setChecked(settingsStore.isSaveNetMode());
        networkSwitch.setOnToggleListener(new SlipButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(boolean checkState) {
                // Comparing with the stored value makes a toggle that matches what is already
                // saved do nothing.
                if (checkState != settingsStore.isSaveNetMode()) {
                    onNetworkSwitched(checkState, true);
                }
            }
        });

    }

    /**
     * Saves the new mode, posts a status and an event statistic each carrying the current time and
     * on or off, and pushes the setting to the service only when the current network is mobile.
     */
    private void onNetworkSwitched(boolean checkState, boolean value) {
        settingsStore.setSaveNetMode(checkState);
        RxBus.get()
                .post(new StatStatus("sidebar_3G/4G_status", new String[]{String.valueOf(System.currentTimeMillis()), checkState ? "on" : "off"}));
        RxBus.get()
                .post(new StatEvent("sidebar_3G/4G_enter", new String[]{String.valueOf(System.currentTimeMillis()), checkState ? "on" : "off"}));
        if (isMobileNetwork()) {
            try {
                getService().sendSaveNetModeProvision(checkState);
            } catch (RemoteException e) {
                LogWriter.error("aidl error");
            }
        }
    }

    /**
     * False when no service is bound, the remote call fails or the state is null; true only for
     * the MOBILE network type.
     */
    private boolean isMobileNetwork() {
        boolean isMobile = false;
        if (getService() != null) {
            NetworkState networkState = null;
            try {
                networkState = getService().getNetworkState();
            } catch (RemoteException e) {

            }
            if (networkState != null && networkState.getType() == NetworkState.NetworkType.MOBILE) {
                isMobile = true;
            }
        }
        return isMobile;
    }

    /**
     * Handler behind the fragment's Messenger; it is constructed with the fragment, which
     * SafeHandler passes back as the reference argument of handleMessage.
     */
    private static final class FragmentHandler extends SafeHandler {

        private FragmentHandler(ExplorerFragment reference) {
            super(reference);
        }

        @Override
        public void handleMessage(Object reference, Message msg) {
            dispatchMessage((ExplorerFragment) reference, msg);
        }

        public void dispatchMessage(ExplorerFragment fragment, Message msg) {
            if (!fragment.attached) {
                return;
            }
            // Messages 4067 and 4068 with arg1 200 reload the profile and redraw the name and
            // network switch; other codes are matched against Msg.Business constants, and
            // unmatched codes are ignored.
            if (msg.what == 4068 || msg.what == 4067) {
                if (msg.arg1 == 200) {
                    fragment.userProfile = fragment.getUserProfile();
                    fragment.updateProfileView();
                }
            } else if (Msg.Business.BS_CLIENT_HAS_NEW_VERSION == msg.what
                    || Msg.Business.BS_UPDATE_NEW_FEATURE == msg.what) {
                fragment.updateUpgradeRedTip();
            } else if (Msg.Business.BS_PROMOTION_RESPONSE == msg.what
                    || Msg.Business.BS_RECEIVE_NEW_PROMOTION == msg.what) {
                if (msg.obj instanceof Promotion) {
                    fragment.promotion = (Promotion) msg.obj;
                    fragment.updatePromotion();
                }
            } else if (Msg.Business.BS_STOP_PROMOTION == msg.what) {
                fragment.promotion = null;
                fragment.updatePromotion();
            } else if (Msg.Business.BS_QUERY_TMPKEY_RESPONSE == msg.what) {
                // Only a 200 reply carrying a String ticket opens the forum.
                if (msg.arg1 == 200 && msg.obj instanceof String) {
                    fragment.openForumUrl((String) msg.obj);
                }
            } else if (Msg.Business.BS_SAVE_RECORD_RESPONSE == msg.what) {
                fragment.refreshCallBadge();
            } else if (Msg.Business.BS_QUERY_INSTRUCTION_VERSION == msg.what) {
                if (msg.arg1 == 200) {
                    // Missing keys give 0 and an empty string; a version of 0 never counts as
                    // newer than the default cache of 0.
                    fragment.versionCode = msg.getData().getInt("version_code", 0);
                    fragment.versionCodeString = msg.getData().getString("version_code_string", "");
                    fragment.checkInstructionVersion();
                }
            }
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attached = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads stored state on every resume, so the observer label and both red tips reflect
        // values stored while another screen was in front.
        updateObserverText(settingsStore.getObserverMode());
        updateUpgradeRedTip();
        updateInstructionRedTip();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    @Override
    protected Messenger createMessenger() {
        // Each Messenger wraps a new FragmentHandler bound to this fragment, so replies sent to it
        // reach dispatchMessage.
        return new Messenger(new FragmentHandler(this));
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves every key event unhandled by this fragment.
        return false;
    }

    /**
     * Missing parts use GONE, but the read red tip uses INVISIBLE so it keeps its space in the
     * row.
     */
    public void updatePromotion() {
        if (promotion == null) {
            promotionLayout.setVisibility(View.GONE);
        } else {
            if(!promotion.isHasRead()){
                rootView.findViewById(R.id.promotion_redtip).setVisibility(View.VISIBLE);
            }else{
                rootView.findViewById(R.id.promotion_redtip).setVisibility(View.INVISIBLE);
            }
            
            promotionLayout.setVisibility(View.VISIBLE);

            TextView promotionTextview = (TextView) rootView.findViewById(R.id.promotion_text);
            if (TextUtils.isEmpty(promotion.getText())) {
                promotionTextview.setVisibility(View.GONE);
            } else {
                // The transformed text is written back into the promotion, so the click handler's
                // page title uses it as well.
                promotion.setText(TransformationUtils.getString(promotion.getText()));
                promotionTextview.setText(promotion.getText());
                promotionTextview.setVisibility(View.VISIBLE);
            }

            ImageView promotionImageView = (ImageView) rootView.findViewById(R.id.promotion_thumbnail);

            if (TextUtils.isEmpty(promotion.getThumbnail())) {
                promotionImageView.setVisibility(View.GONE);
            } else {
                promotionImageView.setVisibility(View.VISIBLE);
                imageLoader.loadImage(promotion.getThumbnail(), promotionImageView, 0);
            }
        }
    }

    /**
     * Does nothing without a profile, because the preference keys use its id.
     */
    private void checkInstructionVersion() {
        if (userProfile != null) {
            SharedPreferences spf = getActivity()
                    .getSharedPreferences("instruction_version", Context.MODE_PRIVATE);
            int versionCodeCache = spf.getInt(
                    "user_" + userProfile.getId(), 0);
            hasReadInstruction = spf.getBoolean(
                    "user_has_read_" + userProfile.getId(), false);
            // Example: with 3 cached for this user and 4 received, 4 is stored, the read flag is
            // reset to false and the red tip appears; with 4 cached and 4 received, the stored
            // read flag decides.
            if (versionCode > versionCodeCache) {// new version
                SharedPreferences.Editor editor = getActivity()
                        .getSharedPreferences(
                                "instruction_version", Context.MODE_PRIVATE).edit();
                editor.putString("version_code_string",versionCodeString);
                editor.putInt("user_" + userProfile.getId(), versionCode);
                editor.putBoolean("user_has_read_" + userProfile.getId(), false);
                // commit writes synchronously, so the new version and flag are stored before the
                // red tip is refreshed.
                editor.commit();
                hasReadInstruction = false;
            }
            updateInstructionRedTip();
        }
    }

    private void updateInstructionRedTip() {
        if (hasReadInstruction) {
            instructionRedTip.setVisibility(View.INVISIBLE);
        } else {
            instructionRedTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes only while the tip is showing; it needs userProfile, which was non-null when
     * checkInstructionVersion cleared the flag.
     */
    private void markInstructionRead() {
        if (!hasReadInstruction) {
            SharedPreferences.Editor editor = getActivity()
                    .getSharedPreferences("instruction_version", Context.MODE_PRIVATE).edit();
            editor.putInt("user_" + userProfile.getId(), versionCode);
            editor.putBoolean("user_has_read_" + userProfile.getId(), true);
            editor.commit();
            hasReadInstruction = true;
        }
    }

    /**
     * Fetches the promotion from the service in doInBackground off the main thread and applies it
     * in onPostExecute on the main thread.
     */
    private class PromotionTask extends
            AsyncTask<Boolean, Void, Promotion> {

        /*
         * (non-Javadoc)
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected Promotion doInBackground(Boolean... params) {
            return fetchPromotion(params);
        }

        /*
         * (non-Javadoc)
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(Promotion promotion) {
            applyPromotion(promotion);
        }

        protected Promotion fetchPromotion(Boolean... params) {
            try {
                if (getService() != null) {
                    return getService().getPromotion();
                }
            } catch (RemoteException e) {
                LogWriter.error("aidl exception", e);
            }
            return null;
        }

        protected void applyPromotion(Promotion promotion) {
            // The field takes the result even when it is null, which makes updatePromotion hide
            // the promotion row.
            super.onPostExecute(promotion);
            ExplorerFragment.this.promotion = promotion;
            updatePromotion();
        }

    }

    private void loadPromotion() {
        if (getService() != null) {
            // A running older task is cancelled, and AsyncTask then skips its onPostExecute, so
            // its result cannot overwrite the newer one.
            if (promotionTask != null && promotionTask.getStatus() == AsyncTask.Status.RUNNING) {
                promotionTask.cancel(true);
            }
            promotionTask = new PromotionTask();
            promotionTask.execute(true);
        }
    }

    private void openForumUrl(String ticket) {
        String version = VersionUtil.getVersionName(getActivity().getApplicationContext());
        // Manufacturer and model are joined with no separator.
        String deviceType = android.os.Build.MANUFACTURER + android.os.Build.MODEL;
        String systemVersion = android.os.Build.VERSION.RELEASE;
        // The address from Uris.getBBSUrl is passed through Uri.parse and back to a string before
        // the page opens.
        Uri uri = Uri.parse(Uris.getBBSUrl(version, deviceType, systemVersion, ticket).toString());
        HelpDialogUtils.openWebPage(getActivity(), uri.toString(),  getString(R.string.nemo_forum), true);
    }

    private void confirmLogout() {
        new AlertDialogBuilder(getActivity())
                .setMessage(getString(R.string.logout_prompt)).setCancelText(getString(R.string.action_cancel))
                .setConfirmText(getString(R.string.sure)).setClickListener(new AlertDialogBuilder.AlertDialogClickListener() {
                    @Override
                    public void customAlertDialogOnClick(AlertDialogBuilder builder, boolean isCancelButton) {
                        // Only the confirm button logs out; the cancel button does nothing here.
                        if (!isCancelButton) {
                            logout();
                        }
                    }
                }).show();
    }

    private void logout() {
        try {
            // Shows the loading indicator before asking the service to log out; FragmentHandler
            // has no branch for a logout reply.
            showProgress(R.string.loading);
            getService().logout();
        } catch (RemoteException e) {

        }
    }

}
