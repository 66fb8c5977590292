/*
 * Shows a detail screen for either a user or a nemo device and sends, or accepts, a request to
 * join a circle with one privacy setting. onCreate reads the subject and the request type from
 * intent extras and sets up the views and the operation button. onServiceAvailable fills in names,
 * numbers and admin data from the service, and also loads the device list, the current profile and
 * the circle that later steps read. submitRequest wraps privacyFlag in a single PRIVACY rule and
 * sends it through the service call that matches requestType. Some paths show a verification
 * dialog first. Results arrive later in onMessageReceived, which hides the progress indicator and
 * either finishes the screen or shows an error toast.
 */
package vulture.activity.business;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.log.LogWriter;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.InputType;
import android.text.TextUtils;
import android.utils.MtaSDKWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvirex.libra.web.api.rest.data.DeviceNemoCircle;
import com.valvirex.libra.web.api.rest.data.NemoCircle;
import com.valvirex.libra.web.api.rest.data.NemoPrivacy;
import com.valvirex.libra.web.api.rest.data.Notification;
import com.valvirex.libra.web.api.rest.data.RestMessage;
import com.valvirex.libra.web.api.rest.data.SimpleNemoInfo;
import com.valvirex.libra.web.api.rest.data.UserDevice;
import com.valvirex.libra.web.api.rest.data.UserNemoCircle;
import com.valvirex.libra.web.api.rest.data.UserProfile;
import com.valvirex.libra.web.api.rest.data.po.CommunityRules;
import com.blueware.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.valvirex.shared.Msg;

import java.util.ArrayList;
import java.util.List;

import vulture.activity.ResourceIds;
import vulture.activity.base.NemoBaseActivity;
import vulture.activity.business.dialog.InputDialogFragment;
import vulture.api.CallService;
import vulture.api.intent.CallIntent;
import vulture.api.mode.RenderMode;
import vulture.api.prefs.DebugPreferences;
import vulture.api.types.CallMode;
import vulture.api.types.PeerType;
import vulture.api.types.RemoteUri;
import vulture.comp.SlipButton;
import vulture.image.ImageLoader2;
import vulture.util.AlertUtil;
import vulture.util.CommonUtils;

public class OperationDetailActivity extends NemoBaseActivity {
    public static final String EXTRA_USER = "m_user";
    public static final String EXTRA_NEMO = "m_nemo";
    public static final String EXTRA_NEMO_INFO = "m_nemoInfo";
    public static final String EXTRA_CIRCLE_ID = "m_circleId";
    public static final String EXTRA_REQUEST_TYPE = "m_requestType";
    public static final String EXTRA_NOTIFICATION = "m_notification";
    public static final String EXTRA_REQUEST_NEMO = "m_requestNemo";
    public static final String EXTRA_MODE_READ_ONLY = "m_mode_read_only";
    public static final String EXTRA_IS_SELF = "m_is_self";
    public static final String EXTRA_IS_ADMIN = "m_is_admin";
    public static final String EXTRA_IS_VIEW_CALL = "m_is_view_call";
    public static final String EXTRA_DEVICE_NEMO_CIRCLE = "m_deviceNemoCircle";

    /**
     * Which kind of subject the screen shows. onCreate sets it from whichever extra is present,
     * and the user extra wins when both a user and a nemo are passed.
     */
    private enum TargetType {
        /**
         * 用户
         */
        USER,
        /**
         * NEMO
         */
        NEMO
    }

    /**
     * Values of EXTRA_REQUEST_TYPE. onCreate and submitRequest branch on them, but neither has a
     * branch for REQUEST_TYPE_RESERVED, so that value, like the missing-extra default of -1,
     * leaves the button as the layout defines it and sends nothing.
     */
    public static final int REQUEST_TYPE_ADD_MEMBER = 1;
    public static final int REQUEST_TYPE_RESERVED = 2;
    public static final int REQUEST_TYPE_SEND_INVITE = 3;
    public static final int REQUEST_TYPE_ADD_NEMO = 4;
    public static final int REQUEST_TYPE_ACCEPT_USER = 5;
    public static final int REQUEST_TYPE_ACCEPT_NEMO = 6;


    //数据
    private TargetType mTargetType;
    UserProfile userProfile;
    UserDevice nemoDevice;
    SimpleNemoInfo nemoInfo;
    /**
     * The nemo whose circle the request is about. Its id seeds userIds and is the first argument
     * of the service calls in sendCircleRequest, submitNemoRequest and both accept branches, so
     * those paths need it to be non-null.
     */
    UserDevice requestNemo;
    int requestType;
    TextView permissionPromptText;
    /**
     * Devices returned by the service in onServiceAvailable. submitNemoRequest scans this list for
     * a device owned by the current user and treats null as an empty list.
     */
    private List<UserDevice> neeModels;

    //头部
    private TextView promptNameText;
    private TextView promptPhoneText;
    private TextView contactNameText;
    private TextView contactPhoneText;
    private TextView contactDetailUserNameText;
    private ImageView contactCaptureView;
    private ImageView contactBorderView;
    private ImageView nemoCaptureView;
    private ImageView managerCaptureView;
    private ImageView backgroundView;
    private ImageView backgroundBlackView;
    private LinearLayout nemoManagerLayout;
    private LinearLayout authorityOperationLayout;
    private TextView circleNameText;

    //加圈
    private Button operationButton;
    DialogFragment dialog;
    private View callButton;

    //加圈添加成员权限
    NemoPrivacy privacy;
    /**
     * Value of the single PRIVACY rule that every branch of submitRequest sends. It starts as
     * true, the switch is initialised from it, and for accept requests onServiceAvailable replaces
     * it with the privacy already stored for the matching member.
     */
    Boolean privacyFlag = true;
    /**
     * onCreate seeds this with the requesting nemo's id, and getUserIdArray hands it out as a
     * primitive array.
     */
    private List<Long> userIds = new ArrayList<Long>();
    /**
     * Set by submitNemoRequest when the device belongs to the logged-in user; onAddNemoResult uses
     * it to pick its toast. Nothing here resets it to false.
     */
    private boolean sameOwner = false;
    private boolean readOnlyMode = false;

    private SlipButton addSomeoneSwitch;

    public ImageLoader2 imageLoader;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.LayoutIds.activity_operation_detail);
        imageLoader = ImageLoader2.getInstance();

        userProfile = (UserProfile) getIntent().getSerializableExtra(EXTRA_USER);
        nemoDevice = (UserDevice) getIntent().getSerializableExtra(EXTRA_NEMO);
        requestNemo = (UserDevice) getIntent().getSerializableExtra(EXTRA_REQUEST_NEMO);
        nemoInfo = getIntent().getParcelableExtra(EXTRA_NEMO_INFO);
        readOnlyMode = getIntent().getBooleanExtra(EXTRA_MODE_READ_ONLY, false);
        isSelf = getIntent().getBooleanExtra(EXTRA_IS_SELF, false);
        isAdmin = getIntent().getBooleanExtra(EXTRA_IS_ADMIN, false);
        isViewCall = getIntent().getBooleanExtra(EXTRA_IS_VIEW_CALL, false);

        deviceNemoCircle = getIntent().getParcelableExtra(EXTRA_DEVICE_NEMO_CIRCLE);

        // With neither extra present, finish() is called but onCreate keeps running. mTargetType
        // then stays null, so every USER and NEMO branch below and in onServiceAvailable is
        // skipped.
        if (userProfile != null) {
            mTargetType = TargetType.USER;
        } else if (nemoDevice != null || nemoInfo != null) {
            mTargetType = TargetType.NEMO;
        } else {
            finish();
        }

        // Both values default to -1 when the extra is missing. A request type of -1 matches no
        // REQUEST_TYPE_ constant, and a circle id of -1 is still passed to getCircle in
        // onServiceAvailable.
        requestType = getIntent().getIntExtra(EXTRA_REQUEST_TYPE, -1);
        circleId = getIntent().getLongExtra(EXTRA_CIRCLE_ID, -1);
        // Opened without a requesting device (adding a friend from the first-use guide), the
        // request carries no device id.
        if (requestNemo != null) {
            userIds.add(requestNemo.getId());
        }

        promptNameText = (TextView) findViewById(ResourceIds.ViewIds.prompt_name);
        promptPhoneText = (TextView) findViewById(ResourceIds.ViewIds.prompt_phone);

        contactNameText = (TextView) findViewById(ResourceIds.ViewIds.contact_name);
        contactPhoneText = (TextView) findViewById(ResourceIds.ViewIds.contact_phone);
        contactDetailUserNameText = (TextView) findViewById(ResourceIds.ViewIds.contact_detail_user_name_text);
        contactCaptureView = (ImageView) findViewById(ResourceIds.ViewIds.contact_capture);
        contactBorderView = (ImageView) findViewById(ResourceIds.ViewIds.contact_border);
        nemoCaptureView = (ImageView) findViewById(ResourceIds.ViewIds.nemo_capture);

        backgroundView = (ImageView) findViewById(ResourceIds.ViewIds.bg_Operation_background);
        backgroundBlackView = (ImageView) findViewById(ResourceIds.ViewIds.bg_Operation_background_black);

        permissionPromptText = (TextView) findViewById(ResourceIds.ViewIds.permission_prompt);

        managerCaptureView = (ImageView) findViewById(ResourceIds.ViewIds.manager_capture);
        nemoManagerLayout = (LinearLayout) findViewById(ResourceIds.ViewIds.nemo_manager);
        authorityOperationLayout = (LinearLayout) findViewById(ResourceIds.ViewIds.anthority_operation);

        callButton = findViewById(ResourceIds.ViewIds.call_button);
        // In view-or-call mode the permission section appears only for an admin looking at someone
        // else, and the call button only for another user, never for a nemo.
        if (isViewCall) {// 加圈权限
            authorityOperationLayout.setVisibility(isAdmin && !isSelf ? View.VISIBLE
                    : View.GONE);

            callButton.setVisibility(userProfile != null &&  !isSelf ? View.VISIBLE : View.GONE);

        } else {//加圈申请流程
            // In the request flow the permission section always appears and calling is not
            // offered.
            authorityOperationLayout.setVisibility(View.VISIBLE);
            callButton.setVisibility(View.GONE);
        }
        // The listener is attached even when the button is hidden, so it only matters when the
        // branch above made the button visible.
        callButton.setOnClickListener(new OperationDetailNetworkClickListener(this));


        circleNameText = (TextView) findViewById(ResourceIds.ViewIds.circle_name);
        //如果圈子名传递过来
        if (requestNemo != null) {
            circleNameText.setText(getResources().getString(ResourceIds.StringIds.prompt_permission_circle_name, requestNemo.getDisplayName()));
        }


        //详情的上面部分，用户与nemo的头像和昵称
        if (mTargetType == TargetType.USER
                && null != userProfile.getProfilePicture()) {
            imageLoader.loadImage(CommonUtils.getImageHttpUri(userProfile.getProfilePicture()),
                    contactCaptureView, ResourceIds.DrawableIds.ic_contact_user_capture_no_border);
            imageLoader.loadImage(CommonUtils.getImageHttpUri(userProfile.getProfilePicture()),
                    backgroundView, ResourceIds.DrawableIds.bg_contact_top_gray, new OperationDetailImageLoader(this));
        } else if (mTargetType == TargetType.NEMO) {

            promptPhoneText.setText(ResourceIds.StringIds.prompt_nemo_number);
            promptNameText.setText(ResourceIds.StringIds.prompt_nemo_name);
            nemoManagerLayout.setVisibility(View.VISIBLE);
            nemoCaptureView.setImageResource(ResourceIds.DrawableIds.ic_nemo_online);
            nemoCaptureView.setVisibility(View.VISIBLE);
            contactBorderView.setVisibility(View.GONE);

            // 取得默认位图,加载背景
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 8 decodes the drawable at one eighth of its width and height, or
            // one sixty-fourth of the pixels. For example, a 1600x1200 resource becomes 200x150,
            // which is enough for a background.
            options.inSampleSize = 8;
            Bitmap bitmap = BitmapFactoryInstrumentation.decodeResource(getResources(), ResourceIds.DrawableIds.bg_nemocircle_setting,
                    options);
            backgroundView.setImageBitmap(bitmap);
            contactCaptureView.setVisibility(View.GONE);
            backgroundBlackView.setVisibility(View.GONE);
        }

        operationButton = (Button) findViewById(ResourceIds.ViewIds.operation_button);
        operationButton.setOnClickListener(new OperationDetailClickListener(this));

        addSomeoneSwitch = (SlipButton) findViewById(ResourceIds.ViewIds.add_someone_in_circle);
        addSomeoneSwitch.setChecked(privacyFlag);
        addSomeoneSwitch.setOnToggleListener(new OperationDetailPrivacyListener(this));
        if (requestType == REQUEST_TYPE_ADD_MEMBER) {
            if (mTargetType == TargetType.NEMO) {
                operationButton.setText(ResourceIds.StringIds.add_nemo);
            } else if (mTargetType == TargetType.USER) {
                operationButton.setText(ResourceIds.StringIds.nemo_circle_add_mem);
            }
            // Adding a member needs a circle to add into, so the button appears only when a
            // requesting nemo was passed.
            operationButton.setVisibility(requestNemo != null ? View.VISIBLE : View.GONE);
            addSomeoneSwitch.setChecked(privacyFlag);
        } else if (requestType == REQUEST_TYPE_SEND_INVITE) {
            operationButton.setText(ResourceIds.StringIds.send_invite);
            operationButton.setVisibility(View.VISIBLE);
            addSomeoneSwitch.setChecked(privacyFlag);
        } else if (requestType == REQUEST_TYPE_ADD_NEMO) {
            operationButton.setText(ResourceIds.StringIds.add_nemo);
            operationButton.setVisibility(View.VISIBLE);
            addSomeoneSwitch.setChecked(privacyFlag);
        } else if (requestType == REQUEST_TYPE_ACCEPT_USER) {
            operationButton.setText(ResourceIds.StringIds.sure);
            // Accept requests keep the button's space in the layout but hide it, and mark
            // hideButton.
            operationButton.setVisibility(View.INVISIBLE);
            hideButton = true;
        } else if (requestType == REQUEST_TYPE_ACCEPT_NEMO) {
            operationButton.setText(ResourceIds.StringIds.sure);
            operationButton.setVisibility(View.INVISIBLE);
            hideButton = true;
        }

        // Read-only mode comes after the request-type branches so that it overrides whatever
        // visibility they set.
        if (readOnlyMode) {
            // 只读模式
            authorityOperationLayout.setVisibility(View.GONE);
            operationButton.setVisibility(View.GONE);
        }
    }


    /**
     * 诸如 拨打电话等等
     */
    final void callUser() {
        // Uses telephone mode when the debug preferences enable it, otherwise audio and video.
        // Every call goes to userProfile, so this needs a USER subject.
        DebugPreferences options = new DebugPreferences(this);
        CallMode callMode = CallMode.CallMode_AudioVideo;
        if (options.getEnableTel()) {
            callMode = CallMode.CallMode_Tel;
        }

        startActivity(new CallIntent("intent.action.call.out_call", userProfile, null, PeerType.PeerType_Peer,
                callMode, new RemoteUri(userProfile.getId(), RenderMode.SOFT), userProfile.getCellPhone()));
        MtaSDKWrapper.trackCustomKVEvent("call_mode", "dail_out_from_C");
    }

    @Override
    protected void onServiceAvailable(CallService callService) {
        // Runs once the service is bound, so all remote lookups for the header happen here rather
        // than in onCreate.
        if (mTargetType == TargetType.NEMO) {
            if (nemoDevice != null) {
                String nemoNumberText = nemoDevice.getNemoNumber();
                String circleNameText = nemoDevice.getDisplayName();
                UserProfile userId = null;
                try {
                    // If the lookup throws or returns null, the admin name falls back to
                    // deviceNemoCircle when one was passed, and the admin picture is left unset.
                    userId = getService().getUserProfile(nemoDevice.getUserProfileID());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                setTitle(nemoDevice.getDisplayName());

                if (userId != null) {

                    imageLoader.loadImage(CommonUtils.getImageHttpUri(userId.getProfilePicture()),
                            managerCaptureView,
                            ResourceIds.DrawableIds.ic_contact_user_capture_no_border);
                    contactDetailUserNameText.setText(userId.getDisplayName());
                } else {
                    if (deviceNemoCircle != null) {
                        contactDetailUserNameText.setText(deviceNemoCircle.getAdminDisplayName());
                    }
                }
                contactNameText.setText(circleNameText);
                // A device with an empty number shows the number from deviceNemoCircle when one is
                // available.
                if (TextUtils.isEmpty(nemoNumberText) && deviceNemoCircle != null) {
                    nemoNumberText = deviceNemoCircle.getNemoNumber();
                }
                contactPhoneText.setText(nemoNumberText);

            } else if (nemoInfo != null) {

                String nemoNumberText = nemoInfo.getNemoNumber();
                String circleNameText = nemoInfo.getCircleName();
                String adminNameText = nemoInfo.getAdmin();
                setTitle(nemoInfo.getCircleName());

                if (nemoInfo.getAdminPicture() != null) {
                    imageLoader.loadImage(CommonUtils.getImageHttpUri(nemoInfo.getAdminPicture()),
                            managerCaptureView,
                            ResourceIds.DrawableIds.ic_contact_user_capture_no_border);
                }

                contactDetailUserNameText.setText(adminNameText);
                contactNameText.setText(circleNameText);
                contactPhoneText.setText(nemoNumberText);
            }
        } else if (mTargetType == TargetType.USER) {
            contactNameText.setText(userProfile.getDisplayName());
            setTitle(userProfile.getDisplayName());
            String contactPhone = userProfile.getCellPhone();
            if (contactPhone != null) {
                // The phone number is split on '-' and only the second part is shown. For example,
                // "0-12345" shows "12345", and "a-b-c" shows "b". A value with no '-' leaves the
                // text as it was.
                String[] contactPhoneTexts = contactPhone.split("-");
                if (contactPhoneTexts.length >= 2 && contactPhoneTexts[1] != null) {
                    contactPhoneText.setText(contactPhoneTexts[1]);
                }
            } else {
                contactPhoneText.setText("");
            }
        }


        // Each lookup ignores a RemoteException and keeps the field's previous value, which is
        // null the first time. submitNemoRequest allows for a null neeModels and a null myProfile.
        try {
            neeModels = getService().getDevices();
        } catch (RemoteException e) {
        }
        try {
            myProfile = getService().getCurrentProfile();
        } catch (RemoteException e) {
        }
        try {
            nemoCircle = getService().getCircle(circleId);
        } catch (RemoteException e) {
        }
        // For accept requests, the switch starts from the privacy already stored on the matching
        // member, found by id. Entries that have no user or no device are logged and skipped.
        if (nemoCircle != null) {
            if (requestType == REQUEST_TYPE_ACCEPT_USER) {
                for (UserNemoCircle up : nemoCircle.getUsers()) {
                    if (up.getUser() == null) {
                        LogWriter.error("up.getUser() is null !, up:" + up);
                        continue;
                    }
                    if (up.getUser().getId() == userProfile.getId()) {
                        privacyFlag = up.getPrivacy();
                        addSomeoneSwitch.setChecked(privacyFlag);
                    }
                }
            } else if (requestType == REQUEST_TYPE_ACCEPT_NEMO) {
                for (DeviceNemoCircle ud : nemoCircle.getNemos()) {
                    if (ud.getDevice() == null) {
                        LogWriter.error("ud.getDevice() is null !, ud:" + ud);
                        continue;
                    }
                    // The accept-nemo path compares against nemoDevice, so this request type needs
                    // the nemo extra and not only nemoInfo.
                    if (ud.getDevice().getId() == nemoDevice.getId()) {
                        privacyFlag = ud.getPrivacy();
                        addSomeoneSwitch.setChecked(privacyFlag);
                    }
                }
            }
        }

    }

    /**
     * 成员ids转为数组
     *
     * @return 添加成员ids
     */
    public long[] getUserIdArray() {
        // Copies the boxed ids into a new primitive array. With one requesting nemo it returns a
        // one-element array, and with none an empty one.
        long[] userIdsArray = new long[userIds.size()];
        for (int i = 0; i < userIds.size(); i++) {
            userIdsArray[i] = userIds.get(i);
        }
        return userIdsArray;
    }

    /**
     * Called when message 4064 arrives with no payload, which is taken as success.
     */
    private void onFriendRequestSent() {
        AlertUtil.toastText(ResourceIds.StringIds.prompt_add_friend_request_sent);
        finish();
    }

    private void onOptSuccess() {

    }

    /**
     * The same-owner toast is shown when submitNemoRequest found the device under the current user
     * and added it without verification.
     */
    private void onAddNemoResult() {
        if (sameOwner) {
            AlertUtil.toastText(ResourceIds.StringIds.prompt_add_nemo_same_owner);
        } else {
            AlertUtil.toastText(ResourceIds.StringIds.prompt_add_nemo_request_sent);
        }
        finish();
    }

    //添加成员到圈子中
    void addMembersToCircle(long userId, String orBank, long[] userIds,
            NemoPrivacy privacy) {
        // The progress indicator appears only if the remote call returns without a
        // RemoteException. If the call throws, nothing is shown and the error is dropped.
        try {
            getService().addFriend(userId, orBank, userIds, privacy);
            showProgress(ResourceIds.StringIds.loading);
        } catch (RemoteException e) {
        }
    }

    //添加设备入圈子
    void addDeviceToCircle(long userId, String orBank, String nemoId,
                                   CommunityRules[] communityRules) {
        try {
            // Identifies the nemo by its number, tagged with the DEVICEID request type.
            getService().addNemoByNumber(userId, orBank, nemoId,
                    Notification.NemoRequestType.DEVICEID.getType(), communityRules);
            showProgress(ResourceIds.StringIds.loading);
        } catch (RemoteException e) {
        }
    }

    //身份认证
    private void showVerificationDialog() {
        // The dialog is kept in the dialog field. The entered text goes to
        // OperationDetailInputListener, not to this method.
        dialog = InputDialogFragment.showInputDialog(getFragmentManager(), new OperationDetailInputListener(this),
                null, ResourceIds.StringIds.prompt_apply_for_verification_title,
                ResourceIds.StringIds.prompt_apply_for_verification_content_mgr,
                InputType.TYPE_CLASS_TEXT);
    }

    private void showNemoVerificationDialog(final CommunityRules[] rules) {
        // Same dialog as showVerificationDialog with different text. The rules are handed to the
        // listener so they can go along with the entered text.
        dialog = InputDialogFragment.showInputDialog(getFragmentManager(), new OperationDetailRulesInputListener(this, rules), null,
                ResourceIds.StringIds.prompt_apply_for_verification_title,
                ResourceIds.StringIds.prompt_apply_nemo_for_verification_content,
                InputType.TYPE_CLASS_TEXT);
    }

    //添加用户到圈子中
    void addUserToCircle(long userId, String orBank, long toUserId,
                                 CommunityRules[] communityRules) {
        try {
            // Unlike the other request methods, this one shows no progress indicator.
            getService().requestOptPrivacy(userId, orBank, toUserId, communityRules);
        } catch (RemoteException e) {
        }

    }

    private void sendCircleRequest(CommunityRules[] communityRules) {
        // Progress is shown before the remote call is made.
        showProgress(ResourceIds.StringIds.loading);
        long userID;
        String nemoNumberOrBank;
        // The string "nemo" or "user" tells the service which kind of id userID holds.
        if (mTargetType == TargetType.NEMO) {
            nemoNumberOrBank = "nemo";
            userID = nemoDevice.getId();
        } else {
            nemoNumberOrBank = "user";
            userID = userProfile.getId();
        }
        try {
            getService().addNemoCircleMember(requestNemo.getId(), userID, nemoNumberOrBank, communityRules);
        } catch (RemoteException e) {
        }
    }

    private void submitNemoRequest(CommunityRules[] communityRules) {
        String nemoNumber = null;

        // When both are present, nemoInfo's number takes priority over nemoDevice's.
        if (nemoInfo != null) {
            nemoNumber = nemoInfo.getNemoNumber();
        } else if (nemoDevice != null) {
            nemoNumber = nemoDevice.getNemoNumber();
        }

        // Depends on neeModels and myProfile, which are loaded in onServiceAvailable. A device of
        // the logged-in user with the same number (case-insensitive) is added directly without
        // verification. Otherwise a verification dialog asks for input first.
        for (UserDevice neeModel : neeModels == null ? new ArrayList<UserDevice>() : neeModels) {
            // A null nemoNumber never matches, because equalsIgnoreCase(null) returns false, so a
            // subject with no number always goes to the dialog.
            if (neeModel.getNemoNumber().equalsIgnoreCase(nemoNumber) && myProfile != null &&
                    neeModel.getUserProfileID() == myProfile.getId()) {
                // An empty string is passed as the verification text because a device of the same
                // owner needs none.
                addDeviceToCircle(requestNemo.getId(), "", nemoNumber, communityRules);
                sameOwner = true;
                break;
            }
        }

        if (!sameOwner) {
            showNemoVerificationDialog(communityRules);
        }
    }

    /**
     * Loaded in onServiceAvailable and read by submitNemoRequest to check device ownership.
     */
    private UserProfile myProfile;
    /**
     * Circle details passed in the intent. They supply the admin name and the nemo number when the
     * device data lacks them.
     */
    private DeviceNemoCircle deviceNemoCircle;
    private boolean isSelf = false;
    private boolean isAdmin = false;
    private boolean isViewCall = false;
    private long circleId;
    private NemoCircle nemoCircle;
    /**
     * Set for accept requests, whose operation button is hidden.
     */
    boolean hideButton = false;

    /**
     * 提交请求
     */
    final void submitRequest() {
        // Every branch wraps privacyFlag in one PRIVACY rule. The branches differ only in which
        // service call receives it and whether a verification dialog comes first.
        if (requestType == REQUEST_TYPE_ADD_MEMBER) {
            //发送加圈请求
            final CommunityRules[] communityRules = new CommunityRules[1];
            communityRules[0] = new CommunityRules();
            communityRules[0].setAuthName("PRIVACY");
            communityRules[0].setAuthValue(privacyFlag);
            if (mTargetType == TargetType.NEMO) {
                // A nemo subject goes through the ownership check and may skip verification; a
                // user subject is sent straight away.
                submitNemoRequest(communityRules);
            } else {
                sendCircleRequest(communityRules);
            }

        } else if (requestType == REQUEST_TYPE_SEND_INVITE) {

            final CommunityRules interfaceCommunityRu = new CommunityRules();
            interfaceCommunityRu.setAuthName("PRIVACY");
            interfaceCommunityRu.setAuthValue(privacyFlag);
            List<CommunityRules> communityRules = new ArrayList<CommunityRules>();
            communityRules.add(interfaceCommunityRu);
            // The privacy map for the invite is keyed by the requesting nemo's id and kept in the
            // field for use after the verification dialog; without a requesting nemo it stays
            // empty.
            privacy = new NemoPrivacy();
            if (requestNemo != null) {
                privacy.put(requestNemo.getId(), communityRules);
            }

            //发送邀请
            showVerificationDialog();
        } else if (requestType == REQUEST_TYPE_ACCEPT_USER) {
            //私圈用户接受好友请求
            final CommunityRules[] communityRules = new CommunityRules[1];
            communityRules[0] = new CommunityRules();
            communityRules[0].setAuthName("PRIVACY");
            communityRules[0].setAuthValue(privacyFlag);
            // Accepting a user needs both requestNemo and userProfile.
            addUserToCircle(requestNemo.getId(), "user", userProfile.getId(), communityRules);
        } else if (requestType == REQUEST_TYPE_ADD_NEMO) {
            final CommunityRules[] communityRules = new CommunityRules[1];
            communityRules[0] = new CommunityRules();
            communityRules[0].setAuthName("PRIVACY");
            communityRules[0].setAuthValue(privacyFlag);
            submitNemoRequest(communityRules);
        } else if (requestType == REQUEST_TYPE_ACCEPT_NEMO) {
            //私圈nemo接受加圈请求
            final CommunityRules[] communityRules = new CommunityRules[1];
            communityRules[0] = new CommunityRules();
            communityRules[0].setAuthName("PRIVACY");
            communityRules[0].setAuthValue(privacyFlag);
            // Accepting a nemo needs both requestNemo and nemoDevice.
            addUserToCircle(requestNemo.getId(), "nemo", nemoDevice.getId(), communityRules);
        }
    }

    @Override
    public void onMessageReceived(Message msg) {
        // Message 4064 with a null payload counts as success. A RestMessage payload shows a fixed
        // toast only for error codes 3060 and 3061; other codes show nothing. An Exception payload
        // is only logged.
        if (4064 == msg.what) {
            hideProgress();
            if (msg.obj == null) {
                onFriendRequestSent();
                return;
            }

            // failure
            if (msg.obj instanceof RestMessage) {
                RestMessage restMsg = (RestMessage) msg.obj;
                if (null != restMsg) {
                    switch (restMsg.getErrorCode()) {
                        case 3060:
                            Toast.makeText(OperationDetailActivity.this, "Already be friends",
                                    Toast.LENGTH_SHORT).show();
                            break;
                        case 3061:
                            Toast.makeText(OperationDetailActivity.this, "Invalid user id",
                                    Toast.LENGTH_SHORT).show();
                            break;

                    }
                }
            } else if (msg.obj instanceof Exception) {
                LogWriter.error("failure with exception, unknown.", (Exception) msg.obj);
            }
        } else if (Msg.Business.BS_OPT_CIRCLE_MEMBER_AUTH == msg.what) {
            // An arg1 of 200 counts as success. This branch does not hide progress, which matches
            // addUserToCircle never showing it.
            if (msg.arg1 == 200) {
                onOptSuccess();
                return;
            }

            // failure
            if (msg.obj instanceof RestMessage) {
                RestMessage restMsg = (RestMessage) msg.obj;
                if (null != restMsg) {
                    Toast.makeText(OperationDetailActivity.this, "Opt failed",
                            Toast.LENGTH_SHORT).show();

                }
            } else if (msg.obj instanceof Exception) {
                LogWriter.error("failure with exception, unknown.", (Exception) msg.obj);
            }
        } else if (Msg.Business.BS_ADD_NEMO_BY_NUMBER == msg.what) {
            hideProgress();
            // On success, onAddNemoResult picks its toast from sameOwner and closes the screen.
            if (msg.arg1 == 200) {
                onAddNemoResult();
                return;
            }

            // failure
            if (msg.obj instanceof RestMessage) {
                RestMessage restMsg = (RestMessage) msg.obj;
                if (null != restMsg) {
                    Toast.makeText(OperationDetailActivity.this, "add nemo failed",
                            Toast.LENGTH_SHORT).show();
                }
            } else if (msg.obj instanceof Exception) {
                LogWriter.error("failure with exception, unknown.", (Exception) msg.obj);
            }
        } else if (Msg.Business.BS_ADD_CIRCLE_MEMBER_RESULT == msg.what) {
            hideProgress();
            // On success, the screen closes without a toast.
            if (msg.arg1 == 200) {
                finish();
                return;
            }

            // failure
            if (msg.obj instanceof RestMessage) {
                RestMessage restMsg = (RestMessage) msg.obj;
                if (null != restMsg) {
                    Toast.makeText(OperationDetailActivity.this, "add nemo failed",
                            Toast.LENGTH_SHORT).show();
                }
            } else if (msg.obj instanceof Exception) {
                LogWriter.error("failure with exception, unknown.", (Exception) msg.obj);
            }
        }
    }
}
