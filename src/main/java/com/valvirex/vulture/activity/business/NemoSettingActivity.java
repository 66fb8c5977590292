/*
 * Shows and edits the settings of one device, whose id and optional UserDevice arrive in the
 * launching intent. onCreate binds the views and reads the extras, and it shows the cached family
 * names. onServiceBound runs once the service is connected. It loads the current profile, the
 * circle and the device config, applies the ownership and privacy rules to the layout, and then
 * starts LoadCirclesMemeberTask to rebuild the member list. Service replies to unbind, leave,
 * rename, avatar, face-meta and shopping-config requests come back through MessageHandler on the
 * Messenger. Toggle changes go the other way: notification flags are saved as a whole Config, and
 * shopping flags are sent as a JSON list.
 */
package com.valvirex.vulture.activity.business;

import android.content.Intent;
import android.graphics.Bitmap;
import android.log.LogWriter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.utils.BlurBitmapTask;
import android.utils.ObjectUtils;
import android.utils.SafeHandler;
import android.utils.image.ImageOptions;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvirex.libra.web.api.rest.data.Config;
import com.valvirex.libra.web.api.rest.data.DeviceNemoCircle;
import com.valvirex.libra.web.api.rest.data.FaceMetaData;
import com.valvirex.libra.web.api.rest.data.FaceMetaResponse;
import com.valvirex.libra.web.api.rest.data.NemoCircle;
import com.valvirex.libra.web.api.rest.data.NemoNettoolAdvice;
import com.valvirex.libra.web.api.rest.data.StatEvent;
import com.valvirex.libra.web.api.rest.data.StatIncrease;
import com.valvirex.libra.web.api.rest.data.UserDevice;
import com.valvirex.libra.web.api.rest.data.UserNemoCircle;
import com.valvirex.libra.web.api.rest.data.UserProfile;
import com.valvirex.android.share.AlertDialogBuilder;
import com.valvirex.android.share.InputDialogBuilder;
import com.valvirex.android.utils.AppEnvironment;
import com.valvirex.android.utils.HelpDialogUtils;
import android.utils.JsonUtil;
import com.valvirex.shared.Msg;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.business.actions.ChangeManagerActivity;
import com.valvirex.vulture.activity.business.actions.NemoAvatarSettingActivity;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

import vulture.activity.base.BaseActivity;
import vulture.activity.business.NemoCircleActivity;
import vulture.api.CallService;
import vulture.api.prefs.LocalConfig;
import vulture.api.types.Uris;
import vulture.comp.SlipButton;
import vulture.image.BitmapLoadAdapter;
import vulture.image.ImageLoader;
import vulture.image.ImageLoader2;
import vulture.model.MemberItem;
import vulture.util.AlertUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * The listener from this activity is attached only to the else-setting, exit and change-manager
 * rows. The family-member row and the avatar get their own anonymous listeners.
 */
public class NemoSettingActivity extends BaseActivity implements OnClickListener {

    private static final Logger LOGGER = Logger.getLogger("NemoSettingActivity");
    /**
     * The key of the incoming device id; the screens opened from here read their own keys.
     */
    public static final String KEY_DEVICE_ID = "ep_id";
    /**
     * Key of the parcelable UserDevice extra. When the extra is absent, mNemoDevice stays null and
     * onCreate skips the avatar, but the click handlers and dialogs that read it still expect it
     * to be set.
     */
    public static final String MNEMO_DEVICE = "mNemo_Device";
    /**
     * Device id from the intent, or 0 when the extra is missing. It is the key for the circle
     * lookup, the config requests, the cached shopping flags and the cached family names.
     */
    public long mNemoId = 0;
    /**
     * Request code for NemoCircleActivity. onActivityResult only reads results that carry this
     * code.
     */
    public static int SELECTION_REQUEST_CODE = 100;
    private UserDevice mNemoDevice;
    private ImageView mEditorImageView;
    /**
     * True only when both the current user and mNemoDevice are known and the user's id equals the
     * device's user profile id. setUserDeviceConfig recomputes it.
     */
    private boolean isMyDevice = false;
    /**
     * Privacy of the current user on this device, as reported by the service. Together with
     * isMyDevice it decides who may rename, see the shopping and inform rows, and change the
     * avatar.
     */
    private boolean privacy = false;
    private UserProfile currentUser;
    /**
     * Last face list received, either from the service or from NemoCircleActivity. It is passed
     * back to NemoCircleActivity under "key_users" so that screen starts from the current
     * selection.
     */
    private ArrayList<FaceMetaData> mFaceList;
    private SlipButton mVideoTripsToggle, mSeeScreenTripsToggle;
    /**
     * Kept so that a new loadNemoCircle call can cancel a task that is still running.
     */
    private LoadCirclesMemeberTask mLoadTask;
    /**
     * Filled by the background task and read in onPostExecute and setNemoAvatar. It stays null
     * until the task has run.
     */
    private NemoCircle nemoCircle;
    /**
     * Reused list that each task run clears and refills with user, device and action items.
     */
    private ArrayList<MemberItem> modelColls;
    /**
     * Computed in the background task from the circle's user entries. Only that task's
     * onPostExecute and setNemoAvatar read it.
     */
    private boolean loginUserHasPrivacy;
    private SlipButton mAllowShoppingToggle, mCheckFaceShoppingToggle;
    private TextView nemoTitleTV;
    private TextView nemoNumberName;
    private TextView nemoNumberTV;
    private ImageView nemoAvatarImageView;
    private ImageView nemoAvatarBgImageView;
    private ImageOptions nemoAvatarOptions;
    private ImageLoader imageLoader;
    private LinearLayout lin_inform_setting;
    private TextView btn_exit_family_circle;
    private RelativeLayout action_else_setting;
    private LinearLayout changeManagerLayout;
    private String nemoNumber;
    /**
     * Set from findCircle in onServiceBound and used by the task to fetch the full circle. It
     * stays 0 when no circle was found.
     */
    private long circleId;
    private String title;
    /**
     * Created once in getMessenger and then reused, so every service reply reaches the same
     * handler.
     */
    private Messenger messenger;
    private ImageView imageNemoPicture;
    private LinearLayout mShopping;
    private View mSelectFamilyMember, mLineAllowFamily, mItemAllowShopping, mNemoCheckShoppingItem, mLineSeeSendMsg;
    private LocalConfig configPreference;
    /**
     * Device config read from the service in onServiceBound. notifyToggleListener writes flags
     * into this object and the whole object is saved back.
     */
    private Config mUserDeviceConfig;
    private TextView addNemoHeadPic;
    /**
     * Unread advice fetched by the background task. Nothing else in this class reads it.
     */
    private NemoNettoolAdvice nemoNettoolAdvice;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nemo_setting);

        // Registering here lets changUserProfile receive "chang_user_profile" posts. onDestroy
        // unregisters the activity.
        RxBus.get().register(this);
        RxBus.get().post(new StatIncrease("setting_activity_enter_count"));
        mVideoTripsToggle = (SlipButton) findViewById(R.id.nemo_setting_video_trips_me);
        mSeeScreenTripsToggle = (SlipButton) findViewById(R.id.nemo_setting_see_screen_trips_me);
        mAllowShoppingToggle = (SlipButton) findViewById(R.id.nemo_setting_allow_shopping);// 语音购物
        mCheckFaceShoppingToggle = (SlipButton) findViewById(R.id.nemo_setting_check_face_can_shopping);
        mSelectFamilyMember = findViewById(R.id.item_allow_family_member);
        mLineAllowFamily = findViewById(R.id.line_allow_family_shopping);
        mItemAllowShopping = findViewById(R.id.rl_allow_shopping);
        mNemoCheckShoppingItem = findViewById(R.id.nemo_setting_rl_see_check_shopping);
        mLineSeeSendMsg = findViewById(R.id.line_see_send_msg_for_me);

        action_else_setting = (RelativeLayout) findViewById(R.id.action_else_setting);
        btn_exit_family_circle = (TextView) findViewById(R.id.btn_exit_family_circle);
        nemoTitleTV = (TextView) findViewById(R.id.nemo_name);
        nemoNumberName = (TextView) findViewById(R.id.nemo_number_name);
        nemoNumberTV = (TextView) findViewById(R.id.nemo_number);
        mEditorImageView = (ImageView) findViewById(R.id.editor);
        nemoAvatarBgImageView = (ImageView) findViewById(R.id.bg_Operation_background_black);
        nemoAvatarImageView = (ImageView) findViewById(R.id.nemo_avatar);
        changeManagerLayout = (LinearLayout) findViewById(R.id.change_manager_layout);
        lin_inform_setting = (LinearLayout) findViewById(R.id.lin_inform_setting);
        imageNemoPicture = (ImageView) findViewById(R.id.main_nemo_picture);
        mShopping = (LinearLayout) findViewById(R.id.ll_shopping);
        configPreference = new LocalConfig(this);
        // Falls back to 0 when the launching intent carries no id.
        mNemoId = this.getIntent().getLongExtra(KEY_DEVICE_ID, 0);
        mNemoDevice = this.getIntent().getParcelableExtra(MNEMO_DEVICE);
        LOGGER.info("mNemoId: " + mNemoId + "、 mNemoDevice： " + mNemoDevice + ">>>>>>>>>>>>>>>>>>>>>>");

        imageLoader = ImageLoader2.getInstance();
        nemoAvatarOptions = ImageOptions.getInstance();

        addNemoHeadPic = (TextView) findViewById(R.id.add_nemo_head_pic);

        // Passing false means that an empty avatar changes nothing yet. The default picture and
        // the "add picture" prompt need nemoCircle, which is only loaded later.
        if (mNemoDevice != null) {
            setNemoAvatar(false);
        }

        setItemListener();

        modelColls = new ArrayList<>();

        // Shows the names cached by an earlier updateFaceList before fresh face data arrives. A
        // null or empty cache leaves the layout's own text.
        String familyPeoples = configPreference.getFamilyPeoples(mNemoId);
        if (familyPeoples != null && familyPeoples.length() > 0) {
            TextView tv_family = (TextView) findViewById(R.id.nemo_setting_family_peoples);
            tv_family.setText(familyPeoples);
        }
        // isMyDevice and privacy stay false until setUserDeviceConfig runs, so taps on the name
        // before the service binds do nothing.
        findViewById(R.id.layout_nemo_name).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMyDevice || privacy) {
                    showInputDialog();
                }
            }
        });
    }

    private void setItemListener() {
        action_else_setting.setOnClickListener(this);
        btn_exit_family_circle.setOnClickListener(this);
        changeManagerLayout.setOnClickListener(this);
        // Opens the member picker for the circle. circleId is 0 if onServiceBound has not found a
        // circle. The current face list is attached only when it has at least one entry.
        mSelectFamilyMember.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(NemoSettingActivity.this, NemoCircleActivity.class);
                intent1.putExtra(NemoCircleActivity.NEMO_CIRCLE_ID_KEY, circleId);
                if (mFaceList != null && mFaceList.size() > 0) {
                    intent1.putParcelableArrayListExtra("key_users", mFaceList);
                }
                // The chosen list returns in onActivityResult under the same "key_users" key.
                startActivityForResult(intent1, SELECTION_REQUEST_CODE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the cached shopping flags each time the screen returns. Until a user id is
        // stored this does nothing, and onServiceBound calls it again.
        reloadData();
    }

    /**
     * Called only from onServiceBound, after mUserDeviceConfig has been read, because
     * notifyToggleListener writes into that object.
     */
    private void setListener() {
        mVideoTripsToggle.setOnChangedListener(notifyToggleListener);
        mSeeScreenTripsToggle.setOnChangedListener(notifyToggleListener);

        mAllowShoppingToggle.setOnChangedListener(shoppingListener);
        mCheckFaceShoppingToggle.setOnChangedListener(shoppingListener);

    }

    /**
     * The family-member row and its divider change together. shoppingListener and reloadData show
     * them only while face check is on.
     */
    private void setAllowFamilyMemberItemVisible() {
        mSelectFamilyMember.setVisibility(View.VISIBLE);
        mLineAllowFamily.setVisibility(View.VISIBLE);
    }

    /**
     * The face-check row and its divider depend on voice shopping being allowed.
     */
    private void setCheckFaceShopoingVisible() {
        mNemoCheckShoppingItem.setVisibility(View.VISIBLE);
        mLineSeeSendMsg.setVisibility(View.VISIBLE);
    }

    private void setAllowFamilyMemberItemGone() {
        mSelectFamilyMember.setVisibility(View.GONE);
        mLineAllowFamily.setVisibility(View.GONE);
    }

    private void setCheckFaceShoppingGone() {
        mNemoCheckShoppingItem.setVisibility(View.GONE);
        mLineSeeSendMsg.setVisibility(View.GONE);
    }

    /**
     * Voice shopping, face check and family member form a chain of rows, each shown only while the
     * one before it is on. After either toggle changes, both current states are uploaded together,
     * including for an unmatched view id.
     */
    SlipButton.OnChangedListener shoppingListener = new SlipButton.OnChangedListener() {

        @Override
        public void onChanged(boolean checkState, View v) {
            switch (v.getId()) {
                case R.id.nemo_setting_allow_shopping:// 语音购物
                    RxBus.get().post(new StatEvent("nemo_setting_allow_shopping",
                            new String[]{checkState ? "true" : "false"}));
                    if (checkState) {
                        setCheckFaceShopoingVisible();
                    } else {
                        // Unchecking face check before hiding it means the upload below sends
                        // false for both flags.
                        mCheckFaceShoppingToggle.setChecked(false);
                        setCheckFaceShoppingGone();
                        setAllowFamilyMemberItemGone();
                    }
                    break;
                case R.id.nemo_setting_check_face_can_shopping:
                    RxBus.get().post(new StatEvent("nemo_setting_check_face_can_shopping",
                            new String[]{checkState ? "true" : "false"}));
                    if (checkState) {
                        setAllowFamilyMemberItemVisible();
                    } else {
                        setAllowFamilyMemberItemGone();
                    }
                    break;

                default:
                    break;
            }

            // A RemoteException from the upload is printed and the toggles keep their new state.
            try {
                upLoadShoppingServer();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Writes the flag as the string "true" or "false" into the shared config and pushes the whole
     * config. This relies on mUserDeviceConfig having been read in onServiceBound.
     */
    SlipButton.OnChangedListener notifyToggleListener = new SlipButton.OnChangedListener() {

        @Override
        public void onChanged(boolean checkState, View v) {

            // The flag is taken from the toggle's isChecked rather than from checkState. Only
            // switching video notifications off is counted, and only switching watch notifications
            // on is counted.
            if (v.getId() == R.id.nemo_setting_video_trips_me) {
                mUserDeviceConfig.setReceiveCallNemoNotification(mVideoTripsToggle.isChecked() ? "true" : "false");
                updateUserDeviceConfig(mUserDeviceConfig);
                RxBus.get().post(new StatEvent("nemo_setting_video_trips_me",
                        new String[]{mVideoTripsToggle.isChecked() ? "true" : "false"}));
                if (!mVideoTripsToggle.isChecked()) {
                    RxBus.get().post(new StatIncrease("settings_someone_video_call_notification_off"));
                }
            } else if (v.getId() == R.id.nemo_setting_see_screen_trips_me) {
                mUserDeviceConfig.setReceiveWatchNemoNotification(mSeeScreenTripsToggle.isChecked() ? "true" : "false");
                updateUserDeviceConfig(mUserDeviceConfig);
                RxBus.get().post(new StatEvent("nemo_setting_see_screen_trips_me",
                        new String[]{mSeeScreenTripsToggle.isChecked() ? "true" : "false"}));
                if (mSeeScreenTripsToggle.isChecked()) {
                    RxBus.get().post(new StatIncrease("settings_someone_watch_notification_on"));
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.item_allow_family_member) {

        } else if (v.getId() == R.id.action_else_setting) {
            // The help URL is built from the device id and the app locale, so mNemoDevice must
            // have come in the intent.
            String locale = AppEnvironment.getLocale(getApplicationContext());
            HelpDialogUtils.showHelpDialog(this, Uris.getNemoConfigDolphinUrl(mNemoDevice.getId(), locale, 1).toString(), getString(R.string.device_detail_nemo_setting));
        } else if (v.getId() == R.id.btn_exit_family_circle) {
            // The owner dissolves the circle by unbinding the device after two confirmations.
            // Anyone else leaves the circle after one confirmation.
            if (isMyDevice) {
                unbindDevice();
                RxBus.get().post(new StatIncrease("settings_dismiss_circle_click"));
            } else {
                exitCircle();
                RxBus.get().post(new StatIncrease("settings_remove_nemo"));
            }
        } else if (v.getId() == R.id.change_manager_layout) {
							/*
							 * 更换管理员
							 */
            Intent intent = new Intent(this, ChangeManagerActivity.class);
            // ChangeManagerActivity reads the device id under "key_device_id", not KEY_DEVICE_ID.
            intent.putExtra("key_device_id", mNemoId);
            startActivity(intent);
        }
    }

    /**
     * 解绑定设备
     */
    private void unbindDevice() {
        // First of two confirmation dialogs. Cancelling either one stops the unbind and only
        // records a stat.
        AlertDialogBuilder a = new AlertDialogBuilder(this);
        a.setMessage(getString(R.string.unbind_device_prompt)).setCancelText(getString(R.string.action_cancel))
                .setConfirmText(getString(R.string.sure))
          .setListener(new AlertDialogBuilder.AlertDialogClickListener() {

            @Override
            public void customAlertDialogOnClick(AlertDialogBuilder builder, boolean cancel) {
                if (cancel) {
                    RxBus.get().post(new StatIncrease("settings_dismiss_circle_first_alert_cancel"));
                    return;
                }

                showSecondUnbindPrompt();
                RxBus.get().post(new StatIncrease("settings_dismiss_circle_first_alert_ok"));
            }

        }).show();
    }

    /**
     * Second confirmation. Only confirming here sends the unbind request.
     */
    private void showSecondUnbindPrompt() {
        AlertDialogBuilder a = new AlertDialogBuilder(this);
        a.setMessage(getString(R.string.unbind_device_prompt2)).setCancelText(getString(R.string.action_cancel))
         .setConfirmText(getString(R.string.sure))
         .setListener(new AlertDialogBuilder.AlertDialogClickListener() {

            @Override
            public void customAlertDialogOnClick(AlertDialogBuilder builder, boolean cancel) {
                if (cancel) {
                    RxBus.get().post(new StatIncrease("settings_dismiss_circle_second_alert_cancel"));
                    return;
                }

                doUnBindDevice();
                RxBus.get().post(new StatIncrease("settings_dismiss_circle_second_alert_ok"));

            }

        }).show();
    }

    /**
     * The loading indicator stays up until MessageHandler gets BS_UNBIND_DEVICE_RESPONSE and calls
     * stopLoading.
     */
    private void doUnBindDevice() {
        try {
            showLoading(R.string.loading);
            getService().unBindDevice(mNemoDevice.getId());
        } catch (RemoteException e) {
        }
    }

    private void exitCircle() {
        AlertDialogBuilder a = new AlertDialogBuilder(this);
        // The prompt is formatted with the device's display name.
        a.setMessage(getString(R.string.exit_circle_prompt, mNemoDevice.getDisplayName())).setCancelText(getString(R.string.action_cancel))
         .setConfirmText(getString(R.string.sure))
         .setListener(new AlertDialogBuilder.AlertDialogClickListener() {

            @Override
            public void customAlertDialogOnClick(AlertDialogBuilder builder, boolean cancel) {
                if (cancel) {
                    RxBus.get().post(new StatIncrease("exit_circle_nemo_cancel"));
                    return;
                }
                doExitCircle();
                RxBus.get().post(new StatIncrease("exit_circle_nemo_ok"));
            }

        }).show();

    }

    private void doExitCircle() {
        try {
            showLoading(R.string.loading);
            // MessageHandler closes the loading state when BS_EXIT_CIRCLE_RESPONSE arrives.
            getService().leaveCircle(mNemoDevice.getId());
        } catch (RemoteException e) {
        }
    }

    /**
     * The order of steps matters here. currentUser and mUserDeviceConfig must be set before
     * setUserDeviceConfig computes isMyDevice. The member task starts last because it reads
     * isMyDevice.
     */
    @Override
    protected void onServiceBound(CallService aidlService) {
        /* get current login user */
        currentUser = null;
        try {
            currentUser = aidlService.getCurrentProfile();
            LOGGER.info("currentUser: " + currentUser + ">>>>>>>>>>>>>>>>>>>>>>");
        } catch (RemoteException e) {
        }

        NemoCircle nemoCircle;
        try {
            // When no circle is found, circleId, title and nemoNumber keep their earlier values.
            nemoCircle = aidlService.findCircle(mNemoId);
            if (nemoCircle != null) {
                this.circleId = nemoCircle.getId();
                title = nemoCircle.getNemo().getDisplayName();
                nemoNumber = nemoCircle.getNemo().getNemoNumber();
                LOGGER.info("circle: " + nemoCircle.toString() + ">>>>>>>>>>>>>>>>>>>>>>");
            }
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }

        try {
            // Asks the service for the "buyguard" config. The answer arrives later as
            // BS_SHOPPING_GET_DATA_CONFIG, and MessageHandler then calls reloadData. The following
            // line reads the config the service already holds.
            aidlService.requestNemoConfig(mNemoId, "buyguard");
            mUserDeviceConfig = getService().getConfig(mNemoId);
        } catch (RemoteException e) {
        }

        if (currentUser != null) {
            // Storing the user id is what lets reloadData pass its getConfigVersion check. Without
            // a profile the shopping flags are not applied.
            configPreference.setConfigVersion(currentUser.getId());
            reloadData();
        }
//        UI display begin
        if (nemoNumber != null) {
            nemoNumberTV.setText(nemoNumber);
        }
        if (title != null) {
            nemoTitleTV.setText(title);
        }
//        UI display end
        setListener();
        // Applies the notification flags and the ownership rules. This needs mUserDeviceConfig
        // from the request above.
        setUserDeviceConfig(mUserDeviceConfig);
        loadNemoCircle();
    }

    /**
     * Does nothing without a service. A task still running is cancelled so that only the newest
     * one fills modelColls.
     */
    protected void loadNemoCircle() {
        if (getService() != null) {
            if (mLoadTask != null && mLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
                mLoadTask.cancel(true);
            }

            mLoadTask = new LoadCirclesMemeberTask();
            mLoadTask.execute();
        }
    }

    /**
     * Reacts only to posts about this same device whose owner profile has changed. The UI is then
     * recomputed for the new owner. Other devices and unchanged owners are ignored.
     */
    @Subscribe(tags = {@Tag("chang_user_profile")})
    public void changUserProfile(UserDevice device) {
        if (device != null && mNemoDevice != null && device.getId() == mNemoDevice.getId()) {
            if (device.getUserProfileID() != mNemoDevice.getUserProfileID()) {
                mNemoDevice = device;
                setUserDeviceConfig(mUserDeviceConfig);
            }
        }
    }

    /**
     * Any value other than "false", compared case-insensitively, counts as on. For example "FALSE"
     * turns a toggle off, while "true" or "" turn it on.
     */
    private void setUserDeviceConfig(Config mUserDeviceConfig) {

        if (mUserDeviceConfig.getReceiveCallNemoNotification().equalsIgnoreCase("false")) {
            mVideoTripsToggle.setChecked(false);
        } else {
            mVideoTripsToggle.setChecked(true);

        }
        if (mUserDeviceConfig.getReceiveWatchNemoNotification().equalsIgnoreCase("false")) {
            mSeeScreenTripsToggle.setChecked(false);
        } else {
            mSeeScreenTripsToggle.setChecked(true);

        }

        try {
            // isMyDevice is assigned before the service call. If getPrivacyInDevice throws,
            // isMyDevice is current but privacy keeps its previous value.
            isMyDevice = (mNemoDevice == null || currentUser == null) ? false
                    : (currentUser.getId() == mNemoDevice.getUserProfileID()) ? true : false;
            privacy = getService().getPrivacyInDevice(mNemoDevice.getId());
        } catch (Exception e) {
            LOGGER.info("" + e);
        }

        // The exit button text follows the same split as onClick: dissolve the circle for the
        // owner, remove the device for others.
        btn_exit_family_circle.setText(isMyDevice ? getString(R.string.exit_family_circle) : getString(R.string.exit_device));

        if (isMyDevice || privacy == true) {
            mEditorImageView.setVisibility(View.VISIBLE);
        } else {
            mEditorImageView.setVisibility(View.GONE);
        }

        // Owners see all four sections. A non-owner with privacy sees all but the change-manager
        // row. Everyone else sees none of them.
        if (isMyDevice) {
            lin_inform_setting.setVisibility(View.VISIBLE);
            mShopping.setVisibility(View.VISIBLE);
            action_else_setting.setVisibility(View.VISIBLE);
            changeManagerLayout.setVisibility(View.VISIBLE);
        } else if (!isMyDevice && privacy == true) {
            lin_inform_setting.setVisibility(View.VISIBLE);
            mShopping.setVisibility(View.VISIBLE);
            action_else_setting.setVisibility(View.VISIBLE);
            changeManagerLayout.setVisibility(View.GONE);
        } else {
            lin_inform_setting.setVisibility(View.GONE);
            mShopping.setVisibility(View.GONE);
            action_else_setting.setVisibility(View.GONE);
            changeManagerLayout.setVisibility(View.GONE);
        }

        //隐藏语音购物
        if (mNemoDevice != null && mNemoDevice.isOldVersion()) {
            mShopping.setVisibility(View.GONE);
        }
    }

    @Override
    protected Messenger getMessenger() {
        if (messenger == null) {
            messenger = new Messenger(new MessageHandler(this));
        }
        return messenger;
    }

    /**
     * Being a static nested class, the handler holds no implicit reference to the activity. Each
     * call receives the activity as instance.
     */
    private static final class MessageHandler extends SafeHandler<NemoSettingActivity> {

        private MessageHandler(NemoSettingActivity target) {
            super(target);
        }

        @Override
        public void handleMessage(NemoSettingActivity instance, Message msg) {
            String msgStr = null;
            // This check stands outside the else-if chain below, so face data is applied whatever
            // else the message may be.
            if (Msg.Business.BS_GET_FACE_META == msg.what && msg.obj instanceof FaceMetaResponse) {
                instance.updateFaceList(((FaceMetaResponse) msg.obj).getData());
            }
            // The answer to the query of onServiceBound (6032) has been stored: apply it.
            if (msg.what == Msg.Business.BS_SHOPPING_GET_DATA_CONFIG) {
                instance.reloadData();
            }
            // A 200 reply closes the page. A 400 reply maps arg2 to a fixed English text. Any
            // other arg1 only stops the loading indicator.
            if (msg.what == Msg.Business.BS_UNBIND_DEVICE_RESPONSE) {
                instance.stopLoading();
                if (msg.arg1 == 200) {
                    AlertUtil.toastText(R.string.unbind_device_succeed);
                    instance.finishPage();
                } else if (msg.arg1 == 400) {
                    switch (msg.arg2) {
                        case 4003:
                            msgStr = "Device not binded.";
                            break;
                        case 2008:
                            msgStr = "Invalid Device SN.";
                            break;
                        case 4002:
                            msgStr = "Device this device binded to other user.";
                            break;
                    }
                    AlertUtil.toastText(msgStr);
                }
            } else if (msg.what == Msg.Business.BS_EXIT_CIRCLE_RESPONSE) {
                instance.stopLoading();
                if (msg.arg1 == 200) {
                    RxBus.get().post(new StatIncrease("settings_remove_nemo_succ"));
                    AlertUtil.toastText(R.string.exit_circle_succeed);
                    instance.finishPage();
                } else if (msg.arg1 == 400) {
                    switch (msg.arg2) {
                        case 5001:
                            msgStr = "nemoId not exist.";
                            break;
                        case 1001:
                            msgStr = "Invalid parameter";
                            break;
                    }
                    AlertUtil.toastText(msgStr);
                }
            } else if (msg.what == Msg.Business.BS_UPDATE_NEMO_NAME) {
                instance.stopLoading();
                if (msg.arg1 == 200) {
                    String name = (String) msg.obj;
                    instance.setNemoName(name);
                    instance.mNemoDevice.setDisplayName(name);
                    AlertUtil.toastText(R.string.prompt_nemo_name_changed);
                    RxBus.get().post("CIRCLE_UPDATA", instance.mNemoDevice);
                    RxBus.get().post(new StatEvent("nemo_name", new String[]{name}));
                } else {
                    AlertUtil.toastText(R.string.prompt_nemo_name_changed_failed);
                }
            } else if (msg.what == Msg.Business.BS_UPLOAD_NEMO_AVATAR_RESPONSE
                    || msg.what == Msg.Business.BS_NEMO_AVATAR_CHANGED_RESPONSE) {
                // Upload and change replies are handled the same way, but only when the bundle's
                // nemoId matches this screen's device. Replies for other devices are ignored.
                if (msg.arg1 == 200 && msg.getData().getLong("nemoId") == instance.mNemoId) {
                    String url = msg.getData().getString("avatar");
                    instance.mNemoDevice.setAvatar(url);
                    instance.setNemoAvatar(true);
                    RxBus.get().post("CIRCLE_UPDATA", instance.mNemoDevice);
                    RxBus.get().post(new StatEvent("nemo_pic", new String[]{url}));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate, so the bus no longer delivers to a destroyed
        // activity.
        RxBus.get().unregister(NemoSettingActivity.this);
    }

    /**
     * Sends the whole Config object, not just the flag that changed.
     */
    private void updateUserDeviceConfig(Config mUserDeviceConfig) {
        try {
            getService().saveConfig(mUserDeviceConfig);
        } catch (RemoteException e) {

        }
    }

    /**
     * doInBackground runs off the main thread but still writes activity fields (nemoCircle,
     * loginUserHasPrivacy, title, nemoNumber). onPostExecute reads them back on the main thread.
     */
    private class LoadCirclesMemeberTask extends AsyncTask<Void, Void, ArrayList<MemberItem>> {

        @Override
        protected ArrayList<MemberItem> doInBackground(Void... params) {
            try {
                nemoCircle = getService().getCircle(circleId);
            } catch (RemoteException e) {
            }

            // When the circle cannot be loaded, the screen is closed and the null result makes
            // onPostExecute return at once.
            if (nemoCircle == null) {
                finish();
                return null;
            }

            loginUserHasPrivacy = checkLoginUserHasPrivacy(nemoCircle);
            nemoNettoolAdvice = queryUnreadNemoNettoolAdvice(mNemoId);
            title = nemoCircle.getNemo().getDisplayName();
            nemoNumber = nemoCircle.getNemo().getNemoNumber();
            // The same list object is cleared and refilled on every run, then returned as the
            // result.
            modelColls.clear();
            for (UserNemoCircle up : nemoCircle.getUsers()) {
                if (up.getUser() == null) {
                    LogWriter.error("up.getUser() is null !, up:" + up);
                    continue;
                }
                // The manager is left out of the user items. Per-member privacy is shown only to
                // the owner; other viewers get false.
                if (up.getUser().getId() != nemoCircle.getManager().getId()) {
                    if (!isMyDevice) {
                        modelColls.add(new MemberItem(MemberItem.ItemType.USER, up.getUser(), false));
                    } else {
                        modelColls.add(new MemberItem(MemberItem.ItemType.USER, up.getUser(),
                                up.getPrivacy()));
                    }
                }

            }

            for (DeviceNemoCircle dp : nemoCircle.getNemos()) {
                if (dp.getDevice() == null) {
                    LogWriter.error("dp is null !, dp:" + dp.toString());
                    continue;
                }
                // The circle's own device is left out. Other devices follow the same owner-only
                // privacy rule as users.
                if (dp.getDevice().getId() != nemoCircle.getNemo().getId()) {
                    if (!isMyDevice) {
                        modelColls.add(new MemberItem(MemberItem.ItemType.NEMO, dp.getDevice(), false));
                    } else {
                        modelColls.add(new MemberItem(MemberItem.ItemType.NEMO, dp.getDevice(),
                                dp.getPrivacy()));
                    }
                }
            }

            // Action items come last. The owner gets ADD and DELETE, a member with privacy gets
            // ADD only, and other users get no action items.
            if (isMyDevice) {
                modelColls.add(new MemberItem(MemberItem.ItemType.ACTION,
                        MemberItem.ActionType.ADD));
                modelColls.add(new MemberItem(MemberItem.ItemType.ACTION,
                        MemberItem.ActionType.DELETE));
            } else if (loginUserHasPrivacy) {
                modelColls.add(new MemberItem(MemberItem.ItemType.ACTION,
                        MemberItem.ActionType.ADD));
            }

            return modelColls;
        }

        @Override
        protected void onPostExecute(ArrayList<MemberItem> result) {
            if (result == null) {
                return;
            }

            if (mNemoDevice != null) {
                setNemoAvatar(true);
            }


            // The manager check compares with the circle's manager id, while isMyDevice compares
            // with the device's user profile id. For a non-manager without privacy a no-op
            // listener replaces any earlier one. Otherwise the flags are checked again at tap
            // time.
            if ((currentUser == null || currentUser.getId() != nemoCircle.getManager().getId()) && !loginUserHasPrivacy) {
                nemoAvatarImageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else {
                nemoAvatarImageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (privacy || isMyDevice) {
                            Intent i = new Intent(NemoSettingActivity.this, NemoAvatarSettingActivity.class);
                            // NemoAvatarSettingActivity also reads the device id under
                            // "key_device_id".
                            i.putExtra("key_device_id", mNemoId);
                            startActivity(i);
                        }
                    }
                });
            }

        }
    }

    private void setNemoName(String nemoName) {
        nemoTitleTV.setText(nemoName);
    }

    /**
     * Builds the family text from enabled entries only: at most three names joined by spaces,
     * followed by "..." when more exist. For A, B, C, D this gives "A B C ...", and for A, B it
     * gives "A B". The text is cached per device for the next onCreate.
     */
    private void updateFaceList(ArrayList<FaceMetaData> tempFaceList) {
        mFaceList = tempFaceList;
        TextView tv_family = (TextView) findViewById(R.id.nemo_setting_family_peoples);
        List<FaceMetaData> tempArrayList = new ArrayList<FaceMetaData>(mFaceList == null ? 0 : mFaceList.size());
        // 过滤未选中的数据
        if (mFaceList != null) {
            for (FaceMetaData tda : mFaceList) {
                if (tda.isEnabled()) {
                    tempArrayList.add(tda);
                }
            }
        }
        if (tempArrayList.size() > 0) {
            String peoples = "";
            int count = 0;
            for (FaceMetaData users : tempArrayList) {
                peoples += users.getDisplayName() + " ";
                count++;

                if (count == 3) {
                    if (tempArrayList.size() > 3) {
                        peoples += "...";
                    }
                    break;
                }
            }
            peoples = peoples.trim();
            tv_family.setText(peoples);
            configPreference.setFamilyPeoples(mNemoId, peoples);
            RxBus.get().post(new StatEvent("nemo_setting_family_peoples", new String[]{peoples}));
        } else {
            // With no enabled entries, the "not added" text is shown and the cache is cleared with
            // null.
            tv_family.setText(getString(R.string.nemo_setting_not_add));
            configPreference.setFamilyPeoples(mNemoId, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a non-empty "key_users" list changes the selection. An empty list or a result
        // without data keeps the previous one.
        if (requestCode == SELECTION_REQUEST_CODE && data != null) {
            ArrayList<FaceMetaData> tempFaceList = data.getParcelableArrayListExtra("key_users");
            if (tempFaceList != null && tempFaceList.size() > 0) {
                updateFaceList(tempFaceList);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Offers the current name as default text, with at most 20 characters. Empty input only shows
     * the hint as a toast. Otherwise the rename goes to the service, and its reply comes back as
     * BS_UPDATE_NEMO_NAME.
     */
    private void showInputDialog() {
        InputDialogBuilder builder = new InputDialogBuilder(this);
        builder.setTitle(getString(R.string.prompt_apply_for_nemo_name))
               .setHint(getString(R.string.prompt_apply_for_new_nemo_name)).setInputType(InputType.TYPE_CLASS_TEXT).setMaxLength(20)
               .setDefaultText(mNemoDevice.getDisplayName())
               .setListener(new InputDialogBuilder.OnInputListener() {
            @Override
            public void customAlertDialogOnClick(InputDialogBuilder builder, boolean cancel, String inputValue) {
                if (!cancel) {
                    if (TextUtils.isEmpty(inputValue)) {
                        AlertUtil.toastText(R.string.prompt_apply_for_new_nemo_name);
                    } else {
                        showLoading(R.string.loading);
                        try {
                            getService().updateNemoName(inputValue, mNemoDevice.getId());
                        } catch (RemoteException e) {
                        }
                    }
                }

            }
        }).create().show();
    }

    /**
     * Needs a non-null mNemoDevice, which every caller checks first. With an avatar URL, the
     * loaded bitmap goes unblurred into imageNemoPicture and into the header background, which is
     * blurred on API levels above 17. A failed blur falls back to the gray drawable.
     */
    private void setNemoAvatar(boolean isAddPicTxt) {
        if (!ObjectUtils.isEmpty(mNemoDevice.getAvatar())) {
            imageLoader.loadImage(mNemoDevice.getAvatar(), nemoAvatarBgImageView, R.drawable.bg_contact_top_gray, new BitmapLoadAdapter<ImageView>() {
                @Override
                public void onBitmapLoaded(String url, final ImageView view, Bitmap bitmap) {
                    if (Build.VERSION.SDK_INT > 17) {
                        // blur the avatar for the header background
                        new BlurBitmapTask(getApplicationContext(), 20) {

                            @Override
                            protected void onPostExecute(Object result) {
                                {
                                    if (view != null) {
                                        if (result == null) {
                                            view.setImageResource(R.drawable.bg_contact_top_gray);
                                        } else {
                                            view.setImageBitmap((Bitmap) result);
                                        }
                                    }
                                }
                            }
                        }.execute(bitmap);
                    } else {
                        view.setImageBitmap(bitmap);
                    }
                    imageNemoPicture.setImageBitmap(bitmap);
                }
            });
        } else if (ObjectUtils.isEmpty(mNemoDevice.getAvatar()) && isAddPicTxt) {
            nemoAvatarImageView.setImageResource(R.drawable.nemo_member_default_header);
            if ((currentUser != null && currentUser.getId() == nemoCircle.getManager().getId()) || loginUserHasPrivacy) {
                addNemoHeadPic.setVisibility(View.VISIBLE);
                addNemoHeadPic.setText(R.string.add_nemo_head_pic);
            }
        }
    }

    /**
     * The first entry whose user id matches the current user decides the result, and a null
     * privacy counts as false. Without a circle, without a current user or with no matching entry,
     * the result is false.
     */
    private boolean checkLoginUserHasPrivacy(NemoCircle nemoCircle) {
        if (nemoCircle != null && currentUser != null) {
            for (UserNemoCircle up : nemoCircle.getUsers()) {
                if (up.getUser() == null) {
                    LogWriter.error("up.getUser() is null !, up:" + up);
                    continue;
                }
                if (up.getUser().getId() == currentUser.getId()) {
                    return up.getPrivacy() == null ? false : up.getPrivacy();
                }
            }
        }

        return false;
    }

    /**
     * Returns null when no service is bound or the call throws.
     */
    private NemoNettoolAdvice queryUnreadNemoNettoolAdvice(long mNemoId) {
        NemoNettoolAdvice nemoA = null;
        CallService aidl = getService();
        if (aidl != null) {
            try {
                nemoA = aidl.getUnreadNemoNettoolAdvice(mNemoId);
            } catch (RemoteException e) {
                LogWriter.error("error call hasUnreadNemoNettoolAdvice", e);
            }
        }

        return nemoA;
    }

    /**
     * Applies the shopping flags cached per device, but only once a user id above 0 has been
     * stored. It shows or hides the shopping rows as voiceShoppingEnable says (so the answer to a
     * later query brings them back) and only turns toggles on; when voiceShoppingOn is false it
     * leaves the toggles as they are.
     */
    private void reloadData() {
        LOGGER.info("userid:" + configPreference.getConfigVersion());
        if (configPreference.getConfigVersion() > 0) {
            boolean isVoiceShoppingEnable = configPreference.getBoolean(mNemoId, "voiceShoppingEnable");
            boolean isVoicePayOn = configPreference.getBoolean(mNemoId, "voiceShoppingOn");
            LOGGER.info("nemoId:" + String.valueOf(mNemoId) + "voiceShoppingOn" + isVoicePayOn);
            boolean isFaceCheckOn = configPreference.getBoolean(mNemoId, "voiceShoppingVeriOn");
            LOGGER.info("nemoId:" + String.valueOf(mNemoId) + "voiceShoppingVeriOn" + isFaceCheckOn);

            // One visibility value drives all four shopping rows.
            int shoppingRows = isVoiceShoppingEnable ? View.VISIBLE : View.GONE;
            findViewById(R.id.layout_profile_name1).setVisibility(shoppingRows);
            findViewById(R.id.v_shopping_line).setVisibility(shoppingRows);
            findViewById(R.id.ll_trip_shopping).setVisibility(shoppingRows);
            mItemAllowShopping.setVisibility(shoppingRows);
            if (isVoiceShoppingEnable) {
                if (isVoicePayOn) {
                    mAllowShoppingToggle.setChecked(true);
                    setCheckFaceShopoingVisible();

                    // With face check off, only the family row is hidden; the face-check toggle
                    // itself is not unchecked here.
                    if (isFaceCheckOn) {
                        setAllowFamilyMemberItemVisible();
                        mCheckFaceShoppingToggle.setChecked(true);
                    } else {
                        setAllowFamilyMemberItemGone();
                    }
                }
            }
        }
    }

    /**
     * Sends both shopping flags as a two-element JSON list, voiceShoppingOn first, each with
     * reboot false. With shopping on and face check off, this yields objects whose value fields
     * are true and false. Key order inside each object follows HashMap iteration.
     */
    private void upLoadShoppingServer() throws RemoteException {

        List<Object> shopping = new ArrayList<>();

        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("name", "voiceShoppingOn");
        parameterMap.put("value", mAllowShoppingToggle.isChecked());
        parameterMap.put("reboot", false);

        Map<String, Object> faceCheckMap = new HashMap<>();
        faceCheckMap.put("name", "voiceShoppingVeriOn");
        faceCheckMap.put("value", mCheckFaceShoppingToggle.isChecked());
        faceCheckMap.put("reboot", false);

        shopping.add(parameterMap);
        shopping.add(faceCheckMap);


        LOGGER.info("before up load : json data :" + JsonUtil.toJson(shopping));
        // A RemoteException from setNemoConfig propagates to shoppingListener, which catches it.
        getService().setNemoConfig(mNemoId, JsonUtil.toJson(shopping));
    }
}
