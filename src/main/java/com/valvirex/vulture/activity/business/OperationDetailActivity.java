/*
 * Shows a detail page for either a user or a nemo device in a circle, and lets the viewer call it,
 * change its privacy in the circle, send a friend or nemo request, or edit their own birthday.
 * onCreate reads the intent extras, builds the layout and calls updateUI, which uses the show-type
 * integer to choose which controls appear and which listeners are attached. onViewAndServiceReady
 * then fills in names, numbers, the privacy switch and the birthday through the AIDL service.
 * Requests go to that service, and their results come back to onMessage, which hides the loading
 * dialog and then reports the outcome or finishes the page.
 */
package com.valvirex.vulture.activity.business;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.log.L;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.utils.BlurBitmapTask;
import android.utils.ObjectUtils;
import android.utils.image.ImageLoadListener;
import android.utils.image.ImageLoader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvirex.android.share.AlertDialogBuilder;
import com.valvirex.android.share.InputDialogBuilder;
import com.valvirex.android.prefs.LocalConfigPreferences;
import com.valvirex.android.intent.CallIntent;
import com.valvirex.android.model.NemoCircleMemberUpatePrivateModel;
import com.valvirex.android.rest.model.CommunityRules;
import com.valvirex.android.rest.model.Config;
import com.valvirex.android.rest.model.DeviceNemoCircle;
import com.valvirex.android.rest.model.NemoCircle;
import com.valvirex.android.rest.model.NemoCircleCollModel;
import com.valvirex.android.rest.model.NemoPrivacy;
import com.valvirex.android.rest.model.Notification;
import com.valvirex.android.rest.model.NotificationContent;
import com.valvirex.android.rest.model.RestMessage;
import com.valvirex.android.rest.model.SimpleNemoInfo;
import com.valvirex.android.rest.model.StatIncrease;
import com.valvirex.android.rest.model.UserDevice;
import com.valvirex.android.rest.model.UserNemoCircle;
import com.valvirex.android.rest.model.UserProfile;
import com.valvirex.android.utils.AppUtil;
import com.valvirex.android.utils.CallToastHelper;
import com.valvirex.android.utils.NotificationDataBuilder;
import com.valvirex.android.utils.SlipButton;
import com.valvirex.shared.DeviceType;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.NetworkState;
import com.valvirex.shared.call.PeerType;
import com.valvirex.shared.call.RemoteUri;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.BaseActivity;
import com.valvirex.vulture.activity.CurrentUserDevice;
import com.valvirex.vulture.activity.call.CallActivity;
import com.valvirex.vulture.api.business.CallRecord;
import com.valvirex.vulture.fragment.StateManager;
import com.valvirex.vulture.view.CustomLinearLayout;
import com.hwangjr.rxbus.RxBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

import api.IServiceAIDL;
import vulture.call.CallStateHelper;

/**
 * Most fields are filled once in onCreate from extras or views. nemoCircle, mLoginUser,
 * mUserDevices and mSpiltPhoneArray are set later by onViewAndServiceReady and stay null until it
 * runs. mPrivacy starts false and is changed by the switch listeners and by onViewAndServiceReady.
 */
public class OperationDetailActivity extends BaseActivity {

    /**
     * Intent extra keys. onCreate reads M_USER, M_NEMO, M_REQUEST_NEMO, TYPE_SHOW, M_NEMO_INFO,
     * M_DEVICE_NEMO_CIRCLE, M_REQUEST_TYPE and M_CIRCLE_ID; numeric extras default to -1 when
     * absent.
     */
    public static final String M_NEMO = "m_nemo";
    public static final String M_USER = "m_user";
    public static final String M_REQUEST_NEMO = "m_requestNemo";
    public static final String M_CIRCLE_ID = "m_circleId";
    public static final String M_NEMO_INFO = "m_nemoInfo";
    public static final String M_NOTIFICATION = "m_notification";
    public static final String M_IS_SELF = "m_is_self";
    public static final String M_IS_VIEWANDCALL = "m_is_view_call";
    public static final String M_IS_ADMIN = "m_is_admin";
    public static final String M_MODE_READ = "m_mode_read_only";
    public static final String TYPE_SHOW = "type_show";
    public static final String M_REQUEST_TYPE = "m_requestType";
    public static final String M_DEVICE_NEMO_CIRCLE = "m_deviceNemoCircle";

    /**
     * Values of the TYPE_SHOW extra. updateUI switches on them, and membership in mFish or
     * mOptUser decides how onViewAndServiceReady fills the page; a value outside 0 to 20 matches
     * no case and leaves the layout as inflated.
     */
    public static final int IS_ADMIN_WATCH_CIRCLE_FISH = 0;//管理员查看圈子鱼
    public static final int IS_ADMIN_WATCH_CONNECT_FISH = 1;//管理员查看联系人鱼
    public static final int IS_ADMIN_WATCH_USER_SELF = 2;
    public static final int IS_ADMIN_WATCH_USER_OTHER = 3;
    public static final int NO_ADMIN_WATCH_CIRCLE_FISH_HAS_PRIVATE = 4;//非管理员查看有权限圈子鱼
    public static final int NO_ADMIN_WATCH_CIRCLE_FISH_NO_PRIVATE = 5;

    /**
     * These four user types take separate cases in updateUI, yet the SELF and OTHER variants build
     * the same controls whether or not the name says the viewer has privacy.
     */
    public static final int NO_ADMIN_WATCH_USER_SELF_HAS_PRIVATE = 6;
    public static final int NO_ADMIN_WATCH_USER_OTHER_HAS_PRIVATE = 7;
    public static final int NO_ADMIN_WATCH_USER_SELF_NO_PRIVATE = 8;
    public static final int NO_ADMIN_WATCH_USER_OTHER_NO_PRIVATE = 9;
    public static final int NO_ADMIN_WATCH_CONNECT_SELF_FISH = 10;

    /**
     * Search types. Several share a case with a non-search type in updateUI; for example,
     * SEARCH_IS_ADMIN_WATCH_CIRCLE_FISH builds the same page as IS_ADMIN_WATCH_CIRCLE_FISH.
     */
    public static final int SEARCH_USER_SELF = 11;
    public static final int SEARCH_IS_ADMIN_WATCH_CIRCLE_FISH = 12;
    public static final int SEARCH_IS_ADMIN_WATCH_USER_OTHER = 13;

    public static final int SEARCH_NO_ADMIN_WATCH_USER_OTHER = 14;
    public static final int SEARCH_CIRCLE_NOT_EXIST_USER = 15;

    public static final int SEARCH_CIRCLE_NOT_EXIST_USER_BUT_OTHER_CIRCLE_IS_FRIEND = 16;
    public static final int SEARCH_OTHER_FISH = 17;
    public static final int SEARCH_CIRCLE_CONNECT_FISH = 18;

    public static final int SEARCH_IS_ADMIN_WATCH_CONNECT_FISH = 19;
    public static final int SEARCH_NO_ADMIN_WATCH_CONNECT_FISH = 20;

    /**
     * Request type codes; onCreate stores the M_REQUEST_TYPE extra in mRequestType, with -1 when
     * the extra is absent.
     */
    public static final int REQUEST_TYPE_ADD_NEMO_CIRCLE = 1;
    public static final int REQUEST_TYPE_REQUEST_FRIEND_IN_NEMO_CIRCLE = 3;//友圈成员页面申请加好友
    public static final int REQUEST_TYPE_REQUEST_NEMO_IN_NEMO_CIRCLE = 4;//友圈成员页面申请加nemo
    public static final int REQUEST_TYPE_OPT_USER_AUTH = 5;//修改隐私权限
    public static final int REQUEST_TYPE_OPT_NEMO_AUTH = 6;//修改隐私权限

    private Type mType;
    private Button mOperationButton;
    private LinearLayout mCallButton;
    private UserProfile mUser;
    private UserDevice mDevice;
    private ImageView mContactPicture;
    private ImageView mNemoPicture;
    private ImageView mPictureBg;
    private TextView mUserNameText;
    private TextView mUserPhoneText;
    private TextView mNemoManager;
    private TextView mCircleNameText;
    private TextView mNamePromptText;
    private TextView tvBirthday;
    private TextView mPermissionPrompt;
    private LinearLayout mNemoManagerLayout;
    private TextView mPhonePromptText;
    private SlipButton mInCircleSlip;
    private LinearLayout mAnthorityOperationArea;
    private View mPhoneShortLine;
    private View mBirthdayLineShort;

    /**
     * The default of -1 is in neither mFish nor mOptUser, so onViewAndServiceReady takes its user
     * branch and reads mUser for such a page.
     */
    public int mShowType = -1;
    /**
     * Current state of the privacy switch. It is copied into every PRIVACY rule this page sends,
     * so it must be set before onOperationButtonPressed or a toggle listener builds a rule.
     */
    private Boolean mPrivacy = false;
    /**
     * Holds at most the requesting device id, added in onCreate when M_REQUEST_NEMO is present;
     * getNemosId turns it into the array sent with a friend request.
     */
    private List<Long> mNemoIds = new ArrayList();
    /**
     * Set by addNemo when the searched nemo belongs to the logged-in user; addNemoSent reads it to
     * choose between the same-owner text and the request-sent text.
     */
    private boolean isMyNemo = false;

    private LinearLayout mainView;
    private CustomLinearLayout customLinearLayout;
    public ImageLoader imageLoader;
    private NemoCircle nemoCircle;
    private NemoPrivacy mRule;
    private Logger LOGGER = Logger.getLogger("OperationDetailActivity");
    private String mNemoNumber;
    private UserDevice mMyDevice;

    private ImageView ivBackView;

    private UserProfile mLoginUser;
    /**
     * Show-type sets filled in onCreate. A type in mFish gets device text, and its privacy is read
     * from the circle's nemo entries; a type in mOptUser gets its privacy from the circle's user
     * entries.
     */
    private List<Integer> mFish = new ArrayList();
    private List<Integer> mOptUser = new ArrayList();
    private LocalConfigPreferences localConfigPreference;

    private RelativeLayout rlBirthday;
    private List<UserDevice> mUserDevices;
    private SimpleNemoInfo mNemoInfo;
    private DeviceNemoCircle deviceNemoCircle;
    /**
     * Overwritten with today's date on each click on the birthday row, so the picker always opens
     * on today rather than on the stored birthday.
     */
    private int year;
    private int month;
    private int day;
    private int mRequestType;
    private long mCircleId;
    /**
     * Pieces of the user's phone split on "-", kept from onViewAndServiceReady so that the invite
     * result in onMessage can return the second piece.
     */
    private String[] mSpiltPhoneArray;

    /**
     * Attaches the call action to mCallButton; type picks a user call through onCallButtonPressed
     * or a device call through setNemoButtonClickEvent.
     */
    private void setCall(Type type) {

        mCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network a toast is shown and the click ends; if the check itself throws
                // RemoteException, the exception is logged and the call still goes ahead.
                try {
                    if (!getAIDLService().isNetworkConnected()) {
                        CallToastHelper.showNoNetworkToast();
                        return;
                    }
                } catch (RemoteException e) {
                    LOGGER.info(e.toString());
                }

                if (type.equals(Type.USER)) {
                    setUserCall();
                } else {
                    setNemoButtonClickEvent();
                }
                // The statistic is posted after either kind of call has been started.
                RxBus.get().post(new StatIncrease("circle_click_detail_to_call"));
            }
        });
    }

    /*
    * start a call to the user
    */
    private void setUserCall() {
        // Posts the member-detail call statistic, then builds the call record and starts
        // CallActivity through onCallButtonPressed.
        RxBus.get().post(new StatIncrease("makecall_from_member_detail"));
        onCallButtonPressed();
    }


    /**
     * Shows the birthday row and makes it open a date picker whose choice is sent to the service
     * as epoch seconds.
     */
    private void showBirthday() {
        rlBirthday.setVisibility(View.VISIBLE);
        mBirthdayLineShort.setVisibility(View.GONE);
        mBirthdayLineShort.setVisibility(View.VISIBLE);
        rlBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar ca = Calendar.getInstance();
                year = ca.get(Calendar.YEAR);
                month = ca.get(Calendar.MONTH);
                day = ca.get(Calendar.DAY_OF_MONTH);
                // The picker's initial year, month and day are the fields set just above, so it
                // opens on today.
                DatePickerDialog dialog = new DatePickerDialog(OperationDetailActivity.this,DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                    // Set after the first callback, so a second onDateSet from the same dialog
                    // sends no second update and opens no second loading dialog.
                    Boolean mFired = false;

                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        if (!mFired) {
                            // DatePicker months are zero-based, so i1 gets 1 added; a picker month
                            // of 0 becomes "1". The parts are not zero-padded, which the
                            // "yyyy-MM-dd" parse in getTime accepts.
                            String date = String.format("%d-%d-%d", i, i1 + 1, i2);
                            try {
                                // Uses nemoCircle, which onViewAndServiceReady loads from
                                // mCircleId. The reply arrives as message 4099, where onMessage
                                // hides the loading dialog opened below and shows the new date.
                                getAIDLService().updateBirthday(nemoCircle.getId(), getTime(date));
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            popupDialog(R.string.loading);
                            mFired = true;
                        }
                    }
                }, year, month, day);

                dialog.show();
            }
        });
    }

    /**
     * setUserPicture
     */
    private void setUserPicture() {

        // The profile picture goes to the round avatar and also to the background; the background
        // copy is blurred once loaded.
        imageLoader.displayImage(AppUtil.getImageUrl(mUser.getProfilePicture()), mContactPicture, R.drawable.defalut_head);

        imageLoader.displayImage(AppUtil.getImageUrl(mUser.getProfilePicture()), mPictureBg, R.drawable.bg_nemo_member, new ImageLoadListener<ImageView>() {
            @Override
            public void onLoaded(String imageUrl, final ImageView view, Bitmap bitmap) {
                // Blurring runs as a BlurBitmapTask only on SDK levels above 17; on older levels
                // the unblurred bitmap is shown.
                if (Build.VERSION.SDK_INT > 17) {
                    new BlurBitmapTask(getApplicationContext(), 20) {

                        @Override
                        protected void onPostExecute(Bitmap result) {
                            view.setImageBitmap(result);
                        }
                    }.execute(bitmap);
                } else {
                    view.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * Reads the extras before updateUI runs, because updateUI and the nemoSetting and userSetting
     * calls inside it read mDevice, mNemoInfo, mUser and mMyDevice. Text that needs the service is
     * filled later by onViewAndServiceReady.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_detail);
        // Show types whose page is a nemo device. NO_ADMIN_WATCH_USER_SELF_HAS_PRIVATE is only in
        // mOptUser. For it, onViewAndServiceReady takes the name and number from the user profile
        // and the privacy state from the user entries.
        mFish.add(IS_ADMIN_WATCH_CIRCLE_FISH);
        mFish.add(IS_ADMIN_WATCH_CONNECT_FISH);
        mFish.add(NO_ADMIN_WATCH_CIRCLE_FISH_HAS_PRIVATE);
        mFish.add(NO_ADMIN_WATCH_CIRCLE_FISH_NO_PRIVATE);
        mFish.add(NO_ADMIN_WATCH_CONNECT_SELF_FISH);

        mFish.add(SEARCH_IS_ADMIN_WATCH_CIRCLE_FISH);
        mFish.add(SEARCH_CIRCLE_CONNECT_FISH);
        mFish.add(SEARCH_OTHER_FISH);
        mFish.add(SEARCH_IS_ADMIN_WATCH_CONNECT_FISH);
        mFish.add(SEARCH_NO_ADMIN_WATCH_CONNECT_FISH);

        mOptUser.add(IS_ADMIN_WATCH_USER_SELF);
        mOptUser.add(IS_ADMIN_WATCH_USER_OTHER);
        mOptUser.add(NO_ADMIN_WATCH_USER_SELF_HAS_PRIVATE);
        mOptUser.add(NO_ADMIN_WATCH_USER_OTHER_HAS_PRIVATE);
        mOptUser.add(NO_ADMIN_WATCH_USER_SELF_NO_PRIVATE);
        mOptUser.add(NO_ADMIN_WATCH_USER_OTHER_NO_PRIVATE);


        mOptUser.add(SEARCH_IS_ADMIN_WATCH_USER_OTHER);

        imageLoader = ImageLoader.getInstance();
        // Each of these may be null. Which ones a page needs depends on its show type: user pages
        // read mUser, device pages read mDevice or mNemoInfo, and privacy or add requests read
        // mMyDevice.
        mUser = (UserProfile) getIntent().getSerializableExtra(M_USER);
        mDevice = (UserDevice) getIntent().getSerializableExtra(M_NEMO);
        mMyDevice = (UserDevice) getIntent().getSerializableExtra(M_REQUEST_NEMO);
        mShowType = getIntent().getIntExtra(TYPE_SHOW, -1);
        mNemoInfo = getIntent().getParcelableExtra(M_NEMO_INFO);
        deviceNemoCircle = getIntent().getParcelableExtra(M_DEVICE_NEMO_CIRCLE);
        mRequestType = getIntent().getIntExtra(M_REQUEST_TYPE, -1);
        mCircleId = getIntent().getLongExtra(M_CIRCLE_ID, -1);
        // The requesting device is the only id placed in mNemoIds, so getNemosId returns one
        // element here, or none when M_REQUEST_NEMO is missing.
        if (mMyDevice != null) {
            mNemoIds.add(mMyDevice.getId());
        }

        mainView = (LinearLayout) findViewById(R.id.main_view);

        customLinearLayout = new CustomLinearLayout(this);
        customLinearLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.base_background_color));

        // The detail item view is inflated without a parent. It is the first child of
        // CustomLinearLayout, whose container view is what finally goes into main_view.
        View view = LayoutInflater.from(this).inflate(R.layout.operation_detail_item, null);
        mNamePromptText = (TextView) view.findViewById(R.id.prompt_name);
        mPhonePromptText = (TextView) view.findViewById(R.id.prompt_phone);
        mUserNameText = (TextView) view.findViewById(R.id.contact_name);
        mUserPhoneText = (TextView) view.findViewById(R.id.contact_phone);
        mNemoManager = (TextView) view.findViewById(R.id.contact_detail_user_name_text);
        mContactPicture = (ImageView) view.findViewById(R.id.contact_capture);
        mNemoPicture = (ImageView) view.findViewById(R.id.nemo_capture);
        mPictureBg = (ImageView) view.findViewById(R.id.bg_Operation_background);
        mPermissionPrompt = (TextView) view.findViewById(R.id.permission_prompt);
        mNemoManagerLayout = (LinearLayout) view.findViewById(R.id.nemo_manager);

        rlBirthday = (RelativeLayout) view.findViewById(R.id.birthday_rl);
        tvBirthday = (TextView) view.findViewById(R.id.contact_birthday);
        ivBackView = (ImageView) view.findViewById(R.id.back_view);
        findLineId(view);

        mInCircleSlip = (SlipButton) view.findViewById(R.id.add_someone_in_circle);
        mAnthorityOperationArea = (LinearLayout) view.findViewById(R.id.anthority_operation);
        mCircleNameText = (TextView) view.findViewById(R.id.circle_name);
        customLinearLayout.addView(view);
        customLinearLayout.getContainerView().setBackgroundColor(ContextCompat.getColor(this, R.color.base_background_color));

        // The action view holds the operation and call buttons and is added below the detail item
        // with full width and height.
        View view2 = LayoutInflater.from(this).inflate(R.layout.operation_detail_action, null);
        mOperationButton = (Button) view2.findViewById(R.id.operation_button);
        mCallButton = (LinearLayout) view2.findViewById(R.id.call_button);
        customLinearLayout.addView(view2, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mainView.addView(customLinearLayout.getContainerView());

        localConfigPreference = new LocalConfigPreferences(getApplicationContext());
        ivBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // userSetting sets the same circle-name text again for user pages.
        if (mMyDevice != null) {
            mCircleNameText.setText(getResources().getString(R.string.prompt_permission_circle_name, mMyDevice.getDisplayName()));
        }

        mOperationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RxBus.get().post(new StatIncrease("family_member_join_invite"));
                onOperationButtonPressed();
            }
        });

        // mPrivacy is still false here, so the switch and prompt start in the no-permission state
        // until onViewAndServiceReady reads the real value from the circle.
        mInCircleSlip.setChecked(mPrivacy);

        if (mPrivacy) {
            mPermissionPrompt.setText(R.string.prompt_has_permission_detail);
        } else {
            mPermissionPrompt.setText(R.string.prompt_no_permission_detail);
        }

        // Runs after all views are found and the extras are read; the listeners it attaches rely
        // on those fields.
        updateUI();

    }

    /**
     * Text-only switch listener, used on search invite pages. Here the privacy value is not sent
     * now but is read from mPrivacy when the operation button builds its request.
     */
    private void setToggleTextChangeEvent() {
        mInCircleSlip.setOnChangeListener(new SlipButton.OnChangeListener() {
            @Override
            public void onChanged(boolean checkState) {
                mPrivacy = checkState;
                if (mPrivacy) {
                    mPermissionPrompt.setText(R.string.prompt_has_permission_detail);
                } else {
                    mPermissionPrompt.setText(R.string.prompt_no_permission_detail);
                }
            }
        });
    }

    /**
     * Switch listener for existing members: each change updates the prompt, sends the new PRIVACY
     * rule to the service at once and posts a "circle_update_private" bus event for other screens.
     */
    private void setToggleEvent() {
        mInCircleSlip.setOnChangeListener(new SlipButton.OnChangeListener() {
            @Override
            public void onChanged(boolean checkState) {
                mPrivacy = checkState;
                if (mPrivacy) {
                    mPermissionPrompt.setText(R.string.prompt_has_permission_detail);
                } else {
                    mPermissionPrompt.setText(R.string.prompt_no_permission_detail);
                }

                // The rule array always holds a single PRIVACY entry carrying the new switch
                // value.
                CommunityRules[] rule = new CommunityRules[1];
                rule[0] = new CommunityRules();
                rule[0].setAuthName("PRIVACY");
                rule[0].setAuthValue(mPrivacy);

                // The five connect-fish and circle-fish types listed here change the privacy of
                // the device in mDevice; every other type changes that of the user in mUser, and
                // the bus model carries the matching id and type.
                if (mShowType != IS_ADMIN_WATCH_CONNECT_FISH && mShowType != SEARCH_CIRCLE_CONNECT_FISH
                        && mShowType != SEARCH_IS_ADMIN_WATCH_CONNECT_FISH && mShowType != SEARCH_NO_ADMIN_WATCH_CONNECT_FISH
                        && mShowType != SEARCH_IS_ADMIN_WATCH_CIRCLE_FISH) {
                    // mMyDevice's id is passed as the circle id argument of updateMemberPrivacy.
                    // The result arrives as message 4124.
                    requestOptPrivacy(mMyDevice.getId(), "user", mUser.getId(), rule);
                    NemoCircleMemberUpatePrivateModel model = new NemoCircleMemberUpatePrivateModel();
                    model.setId(mUser.getId());
                    model.setType(NemoCircleCollModel.Type.USER);
                    model.setOpen(mPrivacy);
                    RxBus.get().post("circle_update_private", model);
                } else {
                    requestOptPrivacy(mMyDevice.getId(), "nemo", mDevice.getId(), rule);
                    NemoCircleMemberUpatePrivateModel model = new NemoCircleMemberUpatePrivateModel();
                    model.setId(mDevice.getId());
                    model.setType(NemoCircleCollModel.Type.NEMO);
                    model.setOpen(mPrivacy);
                    RxBus.get().post("circle_update_private", model);
                }

            }
        });
    }

    /**
     * Starts an audio-video call to the device in mDevice; with no device, nothing happens beyond
     * the statistic.
     */
    private void setNemoButtonClickEvent() {
        RxBus.get().post(new StatIncrease("makecall_from_member_detail"));

        UserDevice userDevice = mDevice;
        if (userDevice != null) {
            // The save-network prompt may appear, but the call is started right away without
            // waiting for the answer.
            alert34gSaveNetModeOnce();
            Config config = userDevice.getConfig();
            boolean hasRingReminder = false;
            if (config != null) {
                hasRingReminder = config.isDisableReminderIncall();
            }
            // The shared StateManager is marked as calling before CallActivity is started.
            getStateManager().setCalling(true);
            L.e("NEMO_UI", "Going to CallActivity from DeviceListFragment.");
            Intent it = new Intent(this, CallActivity.class);
            // A device call passes the device and a null user, with a remote URI built from the
            // device id and DeviceType.HARD; a user call in onCallButtonPressed does the reverse,
            // using DeviceType.SOFT.
            CallIntent.putExtra(it, "intent.action.call.out_call", null, userDevice,
                    PeerType.PeerType_Peer, CallMode.CallMode_AudioVideo, new RemoteUri(String.valueOf(userDevice.getId()), DeviceType.HARD),
                    "", "app_contact");
            it.putExtra("key_ring_reminder", !hasRingReminder);//if setting no ring when there is a incall, pass disabled to call activity.
            startActivity(it);
        }
    }

    /**
     * show WatchUi
     */
    private void updateUI() {
        // Each case shows or hides the call button, operation button and privacy area, then wires
        // only the listeners that its visible controls need. Name and number text is not set here
        // but in onViewAndServiceReady.
        LOGGER.info("updateUi:" + mShowType);
        switch (mShowType) {
            case IS_ADMIN_WATCH_CIRCLE_FISH:
            case SEARCH_IS_ADMIN_WATCH_CIRCLE_FISH:
                nemoSetting();
                mOperationButton.setVisibility(View.GONE);
                mCallButton.setVisibility(View.VISIBLE);
                mNemoManagerLayout.setVisibility(View.VISIBLE);
                mAnthorityOperationArea.setVisibility(View.GONE);
                mPhoneShortLine.setVisibility(View.VISIBLE);
                setCall(Type.NEMO);
                break;
            // Admin viewing a connected device: no call button, but the privacy switch is live and
            // sends each change at once through setToggleEvent.
            case IS_ADMIN_WATCH_CONNECT_FISH:
                nemoSetting();
                mAnthorityOperationArea.setVisibility(View.VISIBLE);
                mOperationButton.setVisibility(View.GONE);
                mCallButton.setVisibility(View.GONE);
                setToggleEvent();
                break;
            // The three user-self cases and SEARCH_USER_SELF show the editable birthday row and
            // hide both buttons; onViewAndServiceReady later fills the birthday from the logged-in
            // user.
            case IS_ADMIN_WATCH_USER_SELF:
                userSetting();
                showBirthday();
                mAnthorityOperationArea.setVisibility(View.GONE);
                mCallButton.setVisibility(View.GONE);

                mOperationButton.setVisibility(View.GONE);
                mPhoneShortLine.setVisibility(View.VISIBLE);
                break;
            case IS_ADMIN_WATCH_USER_OTHER:
            case SEARCH_IS_ADMIN_WATCH_USER_OTHER:
                userSetting();
                mAnthorityOperationArea.setVisibility(View.VISIBLE);
                mCallButton.setVisibility(View.VISIBLE);
                mOperationButton.setVisibility(View.GONE);
                setToggleEvent();
                setCall(Type.USER);
                break;
            case NO_ADMIN_WATCH_CIRCLE_FISH_HAS_PRIVATE:
                mAnthorityOperationArea.setVisibility(View.GONE);
                nemoSetting();
                mCallButton.setVisibility(View.VISIBLE);
                mOperationButton.setVisibility(View.GONE);
                setCall(Type.NEMO);
                mNemoManagerLayout.setVisibility(View.VISIBLE);
                mPhoneShortLine.setVisibility(View.VISIBLE);
                break;
            case NO_ADMIN_WATCH_CIRCLE_FISH_NO_PRIVATE:
                mAnthorityOperationArea.setVisibility(View.GONE);
                mCallButton.setVisibility(View.VISIBLE);
                mOperationButton.setVisibility(View.GONE);
                mPhoneShortLine.setVisibility(View.VISIBLE);
                nemoSetting();
                setCall(Type.NEMO);
                mNemoManagerLayout.setVisibility(View.VISIBLE);
                break;
            case NO_ADMIN_WATCH_USER_SELF_HAS_PRIVATE:
                mAnthorityOperationArea.setVisibility(View.GONE);
                mCallButton.setVisibility(View.GONE);
                mOperationButton.setVisibility(View.GONE);
                mPhoneShortLine.setVisibility(View.VISIBLE);
                userSetting();
                showBirthday();
                break;
            case NO_ADMIN_WATCH_USER_OTHER_HAS_PRIVATE:
            case SEARCH_NO_ADMIN_WATCH_USER_OTHER:
                mAnthorityOperationArea.setVisibility(View.GONE);
                mCallButton.setVisibility(View.VISIBLE);
                mOperationButton.setVisibility(View.GONE);
                userSetting();
                setCall(Type.USER);
                break;
            case NO_ADMIN_WATCH_USER_SELF_NO_PRIVATE:
                mAnthorityOperationArea.setVisibility(View.GONE);
                mCallButton.setVisibility(View.GONE);
                mOperationButton.setVisibility(View.GONE);
                mPhoneShortLine.setVisibility(View.VISIBLE);
                userSetting();
                showBirthday();
                break;
            case NO_ADMIN_WATCH_USER_OTHER_NO_PRIVATE:
                mAnthorityOperationArea.setVisibility(View.GONE);
                mCallButton.setVisibility(View.VISIBLE);
                mOperationButton.setVisibility(View.GONE);
                userSetting();
                setCall(Type.USER);
                break;
            case NO_ADMIN_WATCH_CONNECT_SELF_FISH:
                mAnthorityOperationArea.setVisibility(View.GONE);
                mCallButton.setVisibility(View.GONE);
                mOperationButton.setVisibility(View.GONE);
                nemoSetting();
                break;
            case SEARCH_USER_SELF:
                mAnthorityOperationArea.setVisibility(View.GONE);
                userSetting();
                mCallButton.setVisibility(View.GONE);
                mOperationButton.setVisibility(View.GONE);
                mPhoneShortLine.setVisibility(View.VISIBLE);
                showBirthday();
                break;
            // Search result for a user outside the circle: the operation button reads as an
            // invite, and the switch only records mPrivacy for the friend request sent when the
            // button is pressed.
            case SEARCH_CIRCLE_NOT_EXIST_USER:
            case SEARCH_CIRCLE_NOT_EXIST_USER_BUT_OTHER_CIRCLE_IS_FRIEND:
                userSetting();
                mAnthorityOperationArea.setVisibility(View.VISIBLE);
                mCallButton.setVisibility(View.GONE);
                mOperationButton.setVisibility(View.VISIBLE);
                mOperationButton.setText(R.string.send_invite);
                mInCircleSlip.setChecked(mPrivacy);
                setToggleTextChangeEvent();
                break;
            // Search result for another device: the button adds the nemo. This case does not
            // change the privacy area's visibility.
            case SEARCH_OTHER_FISH:
                nemoSetting();
                mCallButton.setVisibility(View.GONE);
                mOperationButton.setVisibility(View.VISIBLE);
                mOperationButton.setText(R.string.add_nemo);
                mInCircleSlip.setChecked(mPrivacy);
                setToggleTextChangeEvent();
                break;
            case SEARCH_CIRCLE_CONNECT_FISH:
                nemoSetting();
                mAnthorityOperationArea.setVisibility(View.VISIBLE);
                mCallButton.setVisibility(View.GONE);
                mOperationButton.setVisibility(View.GONE);
                setToggleEvent();
                break;
            case SEARCH_IS_ADMIN_WATCH_CONNECT_FISH:
                nemoSetting();
                mCallButton.setVisibility(View.GONE);
                mAnthorityOperationArea.setVisibility(View.VISIBLE);
                mOperationButton.setVisibility(View.GONE);
                setToggleEvent();
                break;
            case SEARCH_NO_ADMIN_WATCH_CONNECT_FISH:
                nemoSetting();
                mCallButton.setVisibility(View.GONE);
                mAnthorityOperationArea.setVisibility(View.GONE);
                mOperationButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * user Ui setting
     */
    private void userSetting() {

        // Sets the circle-name prompt when there is a requesting device and loads the profile
        // images only when a picture path is present. The name and phone text come from
        // onViewAndServiceReady.
        if (mMyDevice != null) {
            mCircleNameText.setText(getResources().getString(R.string.prompt_permission_circle_name, mMyDevice.getDisplayName()));
        }
        if (mUser.getProfilePicture() != null) {
            setUserPicture();
        }


    }

    /**
     * Nemo Ui setting
     */
    private void nemoSetting() {
        // Switches the prompts to device wording, swaps the contact picture for the device
        // picture, hides the birthday row and loads the device avatar.
        mPhonePromptText.setText(R.string.prompt_nemo_number);
        mNamePromptText.setText(R.string.prompt_nemo_name);
        mNemoPicture.setVisibility(View.VISIBLE);
        mContactPicture.setVisibility(View.GONE);
        rlBirthday.setVisibility(View.GONE);
        setNemoAvatar();
    }

    /**
     * find line id
     *
     * @param view
     */
    private void findLineId(View view) {
        // Finds the two divider lines that updateUI and showBirthday show or hide.
        mBirthdayLineShort = view.findViewById(R.id.birthday_line_short);
        mPhoneShortLine = view.findViewById(R.id.phone_line_short);
    }

    /**
     * Parses a "yyyy-MM-dd" string as local midnight and returns epoch seconds, the same unit that
     * the birthday display multiplies by 1000L. A string that does not parse gives 0.
     */
    public static long getTime(String user_time) {
        long l;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d;
        try {
            d = sdf.parse(user_time);
            l = d.getTime() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
            // A result of 0 is what onViewAndServiceReady treats as "no birthday" and shows as
            // empty text.
            l = 0;
        }
        return l;
    }

    private void saveOrUpdateCallRecord(CallRecord callRecord) {
        // The record is dropped when the service is not bound; a RemoteException is logged.
        if (getAIDLService() == null) {
            return;
        }
        try {
            getAIDLService().saveOrUpdateCallRecord(callRecord);
        } catch (RemoteException e) {
            L.e("aidl error", e);
        }
    }

    /**
     * 启动呼叫
     */
    private void onCallButtonPressed() {
        // Saves a call record for the user, then starts CallActivity for an outgoing call to
        // mUser, passing the user's cell phone as the number.
        CallStateHelper callStateHelper = new CallStateHelper(this);

        // The record is saved before the call starts. It holds the user's name, picture, id as
        // device id, a soft-device remote URI, the cell phone as the dialled number and the
        // current time as start time.
        CallRecord callRecord = new CallRecord();
        callRecord.setCallType(2);
        callRecord.setDisplayName(mUser.getDisplayName());
        callRecord.setStartTime(System.currentTimeMillis());
        callRecord.setUserPictureUrl(mUser.getProfilePicture());
        callRecord.setDeviceId(mUser.getId());
        callRecord.setCallStatus(1);
        callRecord.setRemoteUrl(RemoteUri.generateUri(String.valueOf(mUser.getId()), DeviceType.SOFT));
        callRecord.setDailNumber(mUser.getCellPhone());
        saveOrUpdateCallRecord(callRecord);

        CallMode callMode = CallMode.CallMode_AudioVideo;
        // Tel mode is used when CallStateHelper reports it; otherwise the call is audio-video.
        if (callStateHelper.isTelMode()) {
            callMode = CallMode.CallMode_Tel;
        }
        Intent intent = new Intent(this, CallActivity.class);
        CallIntent.putExtra(intent, "intent.action.call.out_call", mUser, null, PeerType.PeerType_Peer,
                callMode, new RemoteUri(String.valueOf(mUser.getId()), DeviceType.SOFT), mUser.getCellPhone(),
                "app_contact");
        startActivity(intent);
    }

    /**
     * Runs once the service is bound. It fills the name, number and manager text, loads the device
     * list, the logged-in user and the circle, then syncs the privacy switch and birthday from the
     * circle.
     */
    @Override
    protected void onViewAndServiceReady(IServiceAIDL serviceStub) {

        // Device pages prefer mDevice and fall back to mNemoInfo; with neither present, the text
        // stays empty.
        if (mFish.contains(mShowType)) {
            if (mDevice != null) {
                mNemoNumber = mDevice.getNemoNumber();
                String displayName = mDevice.getDisplayName();
                UserProfile userProfile = null;
                try {
                    // The manager shown is the device owner's profile, or the admin name from the
                    // DeviceNemoCircle extra when the lookup fails or returns null.
                    userProfile = getAIDLService().getUserProfileById(mDevice.getUserProfileID());

                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                setTitle(mDevice.getDisplayName());
                if (userProfile != null) {
                    mNemoManager.setText(userProfile.getDisplayName());
                } else {
                    if (deviceNemoCircle != null) {
                        mNemoManager.setText(deviceNemoCircle.getAdminDisplayName());
                    }
                }
                mUserNameText.setText(displayName);
                // Number fallbacks run in order. For example, a device with an empty number and a
                // DeviceNemoCircle extra shows the extra's number. If neither gives a value but
                // the device's number was an empty string, an empty string is shown, because
                // mNemoInfo is only used when mNemoNumber is null.
                if (TextUtils.isEmpty(mNemoNumber) && deviceNemoCircle != null) {
                    mNemoNumber = deviceNemoCircle.getNemoNumber();
                }
                if (mNemoNumber != null) {
                    mUserPhoneText.setText(mNemoNumber);
                } else {
                    if (mNemoInfo != null) {
                        mUserPhoneText.setText(mNemoInfo.getNemoNumber());
                    }
                }
            } else if (mNemoInfo != null) {
                String nemoNumber = mNemoInfo.getNemoNumber();
                String circleName = mNemoInfo.getCircleName();
                String adminName = mNemoInfo.getAdmin();
                setTitle(mNemoInfo.getCircleName());
                if (mNemoInfo.getAdminPicture() != null) {
                }
                mNemoManager.setText(adminName);
                mUserNameText.setText(circleName);
                mUserPhoneText.setText(nemoNumber);
            }
        } else {
            // User pages read mUser directly, so every show type outside mFish needs the M_USER
            // extra.
            mUserNameText.setText(mUser.getDisplayName());

            setTitle(mUser.getDisplayName());
            String cellphone = mUser.getCellPhone();
            if (cellphone != null) {
                // Only the second piece after splitting on "-" is shown: "abc-123" shows "123",
                // while a phone with no "-" is shown whole.
                mSpiltPhoneArray = cellphone.split("-");
                if (mSpiltPhoneArray.length >= 2) {
                    if (mSpiltPhoneArray[1] != null) {
                        mUserPhoneText.setText(mSpiltPhoneArray[1]);
                    }
                } else {
                    mUserPhoneText.setText(cellphone);
                }
            } else {
                mUserPhoneText.setText("");
            }

        }
        // Failures here are ignored and leave these fields null. addNemo treats a null device list
        // as empty.
        try {
            mUserDevices = getAIDLService().getUserDevices();
        } catch (RemoteException e) {

        }

        try {
            mLoginUser = getAIDLService().getLoginUser();
        } catch (RemoteException e) {

        }
        try {
            // mCircleId defaults to -1 when the extra is missing. A null circle skips both the
            // privacy sync and the birthday below.
            nemoCircle = getAIDLService().getNemoCircleById(mCircleId);
        } catch (RemoteException e) {

        }
        // Finds this page's member among the circle entries and copies that member's privacy into
        // mPrivacy, the prompt and the switch; entries with no user or device are logged and
        // skipped.
        if (nemoCircle != null) {
            if (mOptUser.contains(mShowType)) {
                for (UserNemoCircle up : nemoCircle.getUsers()) {
                    if (up.getUser() == null) {
                        L.e("up.getUser() is null !, up:" + up);
                        continue;
                    }
                    // Ids are compared with ==, which matches the primitive comparison used for
                    // the device ids below.
                    if (up.getUser().getId() == mUser.getId()) {
                        mPrivacy = up.getPrivacy();
                        if (mPrivacy) {
                            mPermissionPrompt.setText(R.string.prompt_has_permission_detail);
                        } else {
                            mPermissionPrompt.setText(R.string.prompt_no_permission_detail);
                        }
                        mInCircleSlip.setChecked(mPrivacy);
                    }
                }
            } else if (mFish.contains(mShowType)) {
                for (DeviceNemoCircle ud : nemoCircle.getNemos()) {
                    if (ud.getDevice() == null) {
                        L.e("ud.getDevice() is null !, ud:" + ud);
                        continue;
                    }
                    if (ud.getDevice() != null && mDevice != null) {
                        if (ud.getDevice().getId() == mDevice.getId()) {
                            mPrivacy = ud.getPrivacy();
                            if (mPrivacy) {
                                mPermissionPrompt.setText(R.string.prompt_has_permission_detail);
                            } else {
                                mPermissionPrompt.setText(R.string.prompt_no_permission_detail);
                            }
                            mInCircleSlip.setChecked(mPrivacy);
                        }
                    } else {
                        // Reached when mDevice is null, which ends the method at the first entry
                        // that has a device.
                        return;
                    }
                }
            }
            // The birthday is shown only on self pages, and it is the logged-in user's birthday,
            // stored in epoch seconds.
            if (mShowType == IS_ADMIN_WATCH_USER_SELF
                    || mShowType == NO_ADMIN_WATCH_USER_SELF_NO_PRIVATE
                    || mShowType == NO_ADMIN_WATCH_USER_SELF_HAS_PRIVATE
                    ||mShowType==SEARCH_USER_SELF) {
                // A stored value of 0, which getTime also returns on a parse failure, is shown as
                // empty text.
                if (mLoginUser.getBirthday() == 0) {
                    tvBirthday.setText("");
                } else {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = new Date(mLoginUser.getBirthday() * 1000L);
                    tvBirthday.setText(formatter.format(date));

                }
            }

        }


    }

    /**
     * Copies mNemoIds into a primitive array for the AIDL request; the array is empty when the
     * list is empty.
     */
    public long[] getNemosId() {
        long[] nemosId = new long[mNemoIds.size()];
        for (int i = 0; i < mNemoIds.size(); i++) {
            nemosId[i] = mNemoIds.get(i);
        }
        return nemosId;
    }

    /**
     * Opens the loading dialog only after the service call returns without a RemoteException. The
     * reply arrives as message 4065.
     */
    private void requestAddFriend(long userId, String receiverName, long[] deviceIds, NemoPrivacy rule) {
        try {
            getAIDLService().requestAddFriend(userId, receiverName, deviceIds, rule);
            popupDialog(R.string.loading);
        } catch (RemoteException e) {

        }
    }

    /**
     * Sends the add-nemo request keyed by device-id type with the given message text, then opens
     * the loading dialog; the reply arrives as message 4109.
     */
    private void requestAddNemo(long userDeviceId, String receiverName, String email, CommunityRules[] rule) {
        try {
            getAIDLService().requestAddNemo(userDeviceId, receiverName, email, Notification.NemoRequestType.DEVICEID.getType(), rule);
            popupDialog(R.string.loading);
        } catch (RemoteException e) {

        }
    }

    /**
     * Asks for a verification message and sends the friend request only if the dialog is not
     * cancelled. It uses mRule, which onOperationButtonPressed sets just before calling here.
     */
    private void showAddFriendInputDialog() {
        new InputDialogBuilder(this).setTitle(getString(R.string.prompt_apply_for_verification_title))
                .setMessage(getString(R.string.prompt_apply_for_verification_content_mgr))
                .setInputType(InputType.TYPE_CLASS_TEXT).setListener(new InputDialogBuilder.OnInputListener() {
            @Override
            public void customAlertDialogOnClick(
                    InputDialogBuilder inputDialog,
                    boolean isCanceled, String currInput) {
                if (!isCanceled) {
                    requestAddFriend(mUser.getId(), currInput, getNemosId(), mRule);
                }
            }
        }).create().show();
    }

    /**
     * Asks for a verification message, then requests the nemo by number, taken from SimpleNemoInfo
     * first and from mDevice second; a cancelled dialog sends nothing.
     */
    private void showAddNemoInputDialog(CommunityRules[] rule) {
        InputDialogBuilder builder = new InputDialogBuilder(this).setTitle(getString(R.string.prompt_apply_for_verification_title));
        builder.setMessage(getString(R.string.prompt_apply_nemo_for_verification_content))
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .setListener(new InputDialogBuilder.OnInputListener() {
                    @Override
                    public void customAlertDialogOnClick(InputDialogBuilder inputDialog, boolean isCanceled, String currInput) {
                        if (!isCanceled) {
                            String number = null;
                            if (mNemoInfo != null) {
                                number = mNemoInfo.getNemoNumber();
                            } else if (mDevice != null) {
                                number = mDevice.getNemoNumber();
                            }
                            requestAddNemo(mMyDevice.getId(), currInput, number, rule);
                        }
                    }
                }).create().show();
    }

    /**
     * A failed call is dropped with no feedback. The service's answer, when one is sent, arrives
     * as message 4124.
     */
    private void requestOptPrivacy(long circleId, String targetType, long targetId, CommunityRules[] rule) {
        try {
            getAIDLService().updateMemberPrivacy(circleId, targetType, targetId, rule);
        } catch (RemoteException e) {

        }
    }

    /**
     * Chooses the target from mType: the device id with "nemo", or else the user id with "user".
     * The loading dialog opens before the service call.
     */
    private void addMember(CommunityRules[] rule) {
        popupDialog(R.string.loading);
        long targetId;
        String targetType;
        if (mType == Type.NEMO) {
            targetId = mDevice.getId();
            targetType = "nemo";
        } else {
            targetId = mUser.getId();
            targetType = "user";
        }
        try {
            getAIDLService().addCircleMember(mMyDevice.getId(), targetId, targetType, rule);
        } catch (RemoteException e) {

        }
    }

    /**
     * Looks the nemo number up among the service's device list. If a device with that number
     * belongs to the logged-in user, the request is sent at once with an empty message; otherwise
     * the user is asked to enter one.
     */
    private void addNemo(CommunityRules[] rule) {
        String number = null;
        if (mNemoInfo != null) {
            number = mNemoInfo.getNemoNumber();
        } else if (mDevice != null) {
            number = mDevice.getNemoNumber();
        }
        // Stops at the first matching device that is owned by the logged-in user; a matching
        // device owned by someone else keeps the loop going.
        for (UserDevice device : mUserDevices == null ? new ArrayList<UserDevice>() : mUserDevices) {
            if (device.getNemoNumber().equalsIgnoreCase(number)) {
                if (mLoginUser != null && device.getUserProfileID() == mLoginUser.getId()) {
                    requestAddNemo(mMyDevice.getId(), "", number, rule);
                    isMyNemo = true;
                    break;
                }
            }
        }
        // isMyNemo is only ever set to true, never back to false, so once a match has been found
        // the dialog is skipped on later presses.
        if (!isMyNemo) {
            showAddNemoInputDialog(rule);
        }
    }

    /**
     * The branches are checked in order. updateUI makes this button visible only for the two
     * not-in-circle search types and SEARCH_OTHER_FISH, which reach the first and third branches.
     */
    private void onOperationButtonPressed() {
        if (mShowType == SEARCH_CIRCLE_NOT_EXIST_USER || mShowType == SEARCH_CIRCLE_NOT_EXIST_USER_BUT_OTHER_CIRCLE_IS_FRIEND) {
            CommunityRules rule = new CommunityRules();
            rule.setAuthName("PRIVACY");
            rule.setAuthValue(mPrivacy);
            List<CommunityRules> list = new ArrayList();
            list.add(rule);
            mRule = new NemoPrivacy();
            // The friend-request rule maps the requesting device id to a one-element list holding
            // the PRIVACY value.
            mRule.put(mMyDevice.getId(), list);
            showAddFriendInputDialog();
        } else if (mOptUser.contains(mShowType)) {
            CommunityRules[] rule = new CommunityRules[1];
            rule[0] = new CommunityRules();
            rule[0].setAuthName("PRIVACY");
            rule[0].setAuthValue(mPrivacy);
            requestOptPrivacy(mMyDevice.getId(), "user", mUser.getId(), rule);
        } else if (mShowType == SEARCH_OTHER_FISH) {
            CommunityRules[] rule = new CommunityRules[1];
            rule[0] = new CommunityRules();
            rule[0].setAuthName("PRIVACY");
            rule[0].setAuthValue(mPrivacy);
            addNemo(rule);
        } else if (mShowType == SEARCH_CIRCLE_CONNECT_FISH || mShowType == SEARCH_IS_ADMIN_WATCH_CIRCLE_FISH) {
            CommunityRules[] rule = new CommunityRules[1];
            rule[0] = new CommunityRules();
            rule[0].setAuthName("PRIVACY");
            rule[0].setAuthValue(mPrivacy);
            requestOptPrivacy(mMyDevice.getId(), "nemo", mDevice.getId(), rule);
        }
    }

    /**
     * Posts a local "request sent" notification for the current device, then closes every activity
     * in NemoMemberActivity.listActvity and this one.
     */
    private void addFriendSent() {
        try {
            NotificationContent notificationContent = new NotificationContent();
            String message = getResources().getString(R.string.prompt_add_friend_request_sent);
            notificationContent.setMessage(message);
            notificationContent.setDeviceId(CurrentUserDevice.getUserDevice()
                    .getId());
            ArrayList<Notification.ChatBoxButton> buttons = new ArrayList<Notification.ChatBoxButton>();
            Notification.ChatBoxButton know = new Notification.ChatBoxButton();
            know.setTitle(getString(R.string.message_know));
            know.setImageResId(R.drawable.chatbot_know_selector);
            // A single acknowledgement button with event code 9998 is attached to the
            // notification.
            know.setEvent(9998);
            buttons.add(know);
            notificationContent.setActions(buttons);
            Notification notification = NotificationDataBuilder
                    .textMessageNotification(this, System.currentTimeMillis(),
                            notificationContent);
            getAIDLService().addNotification(notification);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // The list is walked by index and cleared afterwards, so it holds no finished activities;
        // null slots are skipped.
        for (int i = 0; i < NemoMemberActivity.listActvity.size(); i++) {
            Activity actvity = NemoMemberActivity.listActvity.get(i);
            if (actvity != null) {
                actvity.finish();
            }
        }
        NemoMemberActivity.listActvity.clear();
        finish();
    }

    private void optMemeberAuthSuccess() {
    }

    /**
     * Picks the notification text from isMyNemo and adds it only when mDevice is set; the activity
     * list is closed and this page finishes in every case.
     */
    private void addNemoSent() {
        if (isMyNemo) {
            if (mDevice != null) {
                try {
                    NotificationContent notificationContent = new NotificationContent();
                    String message = getResources().getString(R.string.prompt_add_nemo_same_owner);
                    notificationContent.setMessage(message);
                    notificationContent.setDeviceId(mMyDevice.getId());
                    Notification notification = NotificationDataBuilder
                            .textMessageNotification(this, System.currentTimeMillis(),
                                    notificationContent);
                    getAIDLService().addNotification(notification);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (mDevice != null) {
                try {
                    NotificationContent notificationContent = new NotificationContent();
                    String message = getResources().getString(R.string.prompt_add_nemo_request_sent);
                    notificationContent.setMessage(message);
                    notificationContent.setDeviceId(mMyDevice.getId());
                    Notification notification = NotificationDataBuilder
                            .textMessageNotification(this, System.currentTimeMillis(),
                                    notificationContent);
                    getAIDLService().addNotification(notification);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        for (int i = 0; i < NemoMemberActivity.listActvity.size(); i++) {
            Activity actvity = NemoMemberActivity.listActvity.get(i);
            if (actvity != null) {
                actvity.finish();
            }
        }
        NemoMemberActivity.listActvity.clear();
        finish();
    }


    /**
     * Uses the avatar of mDevice first, then that of SimpleNemoInfo. A non-empty URL loads into
     * both the avatar and the blurred background; with no URL, local default drawables are used.
     */
    private void setNemoAvatar() {
        String nemoUrl = "";
        if (mDevice != null && !ObjectUtils.isEmpty(mDevice.getAvatar())) {
            nemoUrl = mDevice.getAvatar();
        } else if (mNemoInfo != null && !ObjectUtils.isEmpty(mNemoInfo.getNemoAvatar())) {
            nemoUrl = mNemoInfo.getNemoAvatar();
        }

        if (!ObjectUtils.isEmpty(nemoUrl)) {
            imageLoader.displayImage(nemoUrl,
                    mNemoPicture,
                    R.drawable.icon_nemo_member_header_bg,
                    new ImageLoadListener<ImageView>() {
                        @Override
                        public void onLoaded(String imageUrl,
                                             ImageView view, Bitmap bitmap) {
                            view.setImageBitmap(bitmap);
                        }
                    });
            imageLoader.displayImage(nemoUrl, mPictureBg, R.drawable.bg_nemo_member, new ImageLoadListener<ImageView>() {
                @Override
                public void onLoaded(String imageUrl, final ImageView view, Bitmap bitmap) {
                    if (Build.VERSION.SDK_INT > 17) {
                        new BlurBitmapTask(getApplicationContext(), 20) {

                            @Override
                            protected void onPostExecute(Bitmap result) {
                                view.setImageBitmap(result);
                            }
                        }.execute(bitmap);
                    } else {
                        view.setImageBitmap(bitmap);
                    }
                }
            });
        } else {
            mNemoPicture.setBackgroundResource(R.drawable.nemo_member_default_header);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // An inSampleSize of 8 decodes the default background at one-eighth of its width and
            // height, which is enough for an image that is shown as a backdrop.
            options.inSampleSize = 8;
            Bitmap bp = BitmapFactory.decodeResource(getResources(), R.drawable.bg_nemo_member, options);
            mPictureBg.setImageBitmap(bp);
        }
    }

    /**
     * Handles the service replies for this page's requests. Every branch except the privacy one
     * hides the loading dialog, and an error code of 5001 always sends the user to the main
     * activity.
     */
    @Override
    public void onMessage(Message message) {
        // add friend request result
        if (4065 == message.what) {
            hideDialog();
            // For this message, success is a null obj, while the other results test arg1 for 200.
            if (message.obj == null) {
                addFriendSent();
            } else if (message.obj instanceof RestMessage) {
                switch (((RestMessage) message.obj).getErrorCode()) {
                    case 3060:
                        CallToastHelper.showToast("Already be friends");
                        break;
                    case 3061:
                        CallToastHelper.showToast("Invalid user id");
                        break;
                    case 5001:
                        goMainActivity();
                        break;
                    case 7003:
                        new AlertDialogBuilder(this).setMessage(getString(R.string.error_7003)).setCancelText(getString(R.string.sure)).show();
                        break;
                    default:
                        CallToastHelper.showToast("add friend fail");
                        break;
                }
            } else if (message.obj instanceof Exception) {
                L.e("failure with exception, unknown.",
                        (Exception) message.obj);
            }
        // privacy change result
        } else if (4124 == message.what) {
            // No hideDialog here, because requestOptPrivacy opens no loading dialog. On success
            // nothing on screen changes, since the switch already shows the new value.
            if (message.arg1 == 200) {
                optMemeberAuthSuccess();
            } else if (message.obj instanceof RestMessage) {
                switch (((RestMessage) message.obj).getErrorCode()) {
                    case 5001:
                        goMainActivity();
                        break;
                    default:
                        CallToastHelper.showToast("Opt failed");
                        break;
                }
            } else if (message.obj instanceof Exception) {
                L.e("failure with exception, unknown.",
                        (Exception) message.obj);
            }

        // add nemo request result
        } else if (4109 == message.what) {
            // On success, addNemoSent posts the notification and closes the member screens.
            hideDialog();
            if (message.arg1 == 200) {
                addNemoSent();
            } else if (message.obj instanceof RestMessage) {
                switch (((RestMessage) message.obj).getErrorCode()) {
                    case 4108:
                        CallToastHelper.showToast(R.string.error_4108);
                        break;
                    case 5001:
                        goMainActivity();
                        break;
                    default:
                        CallToastHelper.showToast("add nemo failed");
                        break;
                }
            } else if (message.obj instanceof Exception) {
                L.e("failure with exception, unknown.",
                        (Exception) message.obj);
            }
        // invite result
        } else if (4122 == message.what) {
            hideDialog();
            if (message.arg1 == 200) {
                Intent intent = new Intent();
                // Success returns result code 1 with the second piece of the phone and the user's
                // icon URL. If the phone was not split into at least two pieces, the page finishes
                // without a result.
                if (mSpiltPhoneArray == null || mSpiltPhoneArray.length < 2 || mUser == null) {
                    LOGGER.info("data error ");
                    finish();
                    return;
                }
                intent.putExtra("ALREADY_ADD_PHONE", mSpiltPhoneArray[1]);
                intent.putExtra("ICON_URL", mUser.getProfilePicture());
                setResult(1, intent);
                finish();
            } else if (message.obj instanceof RestMessage) {
                switch (((RestMessage) message.obj).getErrorCode()) {
                    case 5001:
                        goMainActivity();
                        break;
                    case 7003:
                        CallToastHelper.showToast(R.string.error_7003);
                        break;
                    default:
                        CallToastHelper.showToast("add nemo failed");
                        break;
                }
            } else if (message.obj instanceof Exception) {
                L.e("failure with exception, unknown.",
                        (Exception) message.obj);
            }
        // birthday update result
        } else if (4099 == message.what) {
            hideDialog();
            if (message.arg1 == 200) {
                // The new birthday comes back in seconds under the "birthday" key and is shown as
                // "yyyy-MM-dd".
                Bundle bundle = message.getData();
                long birthday = bundle.getLong("birthday");
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date(birthday * 1000L);
                String birthdayDate = formatter.format(date);
                tvBirthday.setText(birthdayDate);
            } else if (message.obj instanceof Exception) {
                L.e("failure with exception, unknown.",
                        (Exception) message.obj);
            }
        }
    }

    /**
     * Selects the kind of call that setCall attaches, and the kind of target that addMember uses.
     */
    private enum Type {
        USER,
        NEMO
    }

    /**
     * Shows the save-network prompt once when on a mobile network.
     */
    private void alert34gSaveNetModeOnce() {
        // The prompt appears only on a mobile network while save-net mode is off and the alert is
        // still enabled. The flag is cleared before the dialog opens, so the prompt shows once
        // whatever the answer is.
        if (isMobileNetType() && !localConfigPreference.isSaveNetModeOn() && localConfigPreference.isSaveNetAlertEnabled()) {
            localConfigPreference.setSaveNetAlertEnabled(false);
            new AlertDialogBuilder(this)
                    .setMessage(getString(R.string.save_net_diglog_prompt))
                    .setCancelText(getString(R.string.save_net_cancel))
                    .setConfirmText(getString(R.string.save_net_sure))
                    .setListener(new AlertDialogBuilder.AlertDialogClickListener() {
                        @Override
                        public void customAlertDialogOnClick(AlertDialogBuilder alertDialog, boolean isCanceled) {
                            if (!isCanceled) {
                                // Confirming switches save-net mode on both in local preferences
                                // and in the service; cancelling leaves the mode unchanged.
                                updateLocalConfig(true, false);
                                CallToastHelper.showToast(R.string.save_net_promot);
                            }
                        }
                    }).show();
        }
    }

    /**
     * Returns false when the service is unbound, when the call throws, or when the state is null;
     * only a state of type MOBILE gives true.
     */
    private boolean isMobileNetType() {
        boolean isMobileType = false;
        if (null != getAIDLService()) {
            NetworkState networkState = null;
            try {
                networkState = getAIDLService().getNetworkState();
            } catch (RemoteException ignored) {
            }
            if (null != networkState) {
                if (networkState.getType() == NetworkState.NetworkType.MOBILE) {
                    isMobileType = true;
                }
            }
        }
        return isMobileType;
    }

    /**
     * The local preference is written first, so it changes even if the service call then fails
     * with a RemoteException.
     */
    private void updateLocalConfig(boolean isSave, boolean isDoNotAlert) {
        localConfigPreference.setSaveNetModeOn(isSave);
        try {
            getAIDLService().setSaveNetMode(isSave);
        } catch (RemoteException e) {
            L.e("aidl error");
        }
    }

    /**
     * Returns the shared StateManager instance that setNemoButtonClickEvent marks as calling.
     */
    private StateManager getStateManager() {
        return StateManager.getInstance();
    }
}
