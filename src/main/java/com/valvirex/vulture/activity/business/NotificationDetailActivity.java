/*
 * Shows one pending request from a notification and lets the user agree to it. onCreate reads the
 * Notification, a UserProfile and an avatar string from the intent, then picks a device-style or
 * user-style layout from the notification's request type. The privacy switch edits mPrivacy, which
 * agreeNemoRequest sends as a single PRIVACY rule. onViewAndServiceReady must have stored the
 * user's devices before the button is pressed, because the requestee device is looked up among
 * them to get its number. The service answers with message 4110, which onMessage turns into
 * closing the screen, a toast, an error dialog or a notification update.
 */
package com.valvirex.vulture.activity.business;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.content.ContextCompat;
import android.utils.BlurBitmapTask;
import android.utils.ObjectUtils;
import android.utils.image.ImageLoadListener;
import android.utils.image.ImageLoader;
import android.utils.image.ImageOptions;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.IServiceAIDL;
import com.valvirex.android.rest.model.CommunityRules;
import com.valvirex.android.rest.model.NemoCircle;
import com.valvirex.android.rest.model.NemoPrivacy;
import com.valvirex.android.rest.model.Notification;
import com.valvirex.android.rest.model.RestMessage;
import com.valvirex.android.rest.model.SimpleNemoInfo;
import com.valvirex.android.rest.model.UserDevice;
import com.valvirex.android.rest.model.UserProfile;
import com.valvirex.android.utils.SlipButton;
import com.valvirex.android.utils.DialogHelper;
import com.valvirex.android.utils.AppUtil;
import com.valvirex.android.utils.CallToastHelper;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.BaseActivity;
import com.valvirex.vulture.view.CustomLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class NotificationDetailActivity extends BaseActivity {

    /**
     * Which side sent the request; set in onCreate from the notification's request type and used
     * there to pick the layout.
     */
    private static enum Type {
        // 客户端
        USER,
        // 设备端
        NEMO
    }

    public final static String M_NOTIFICATION = "m_notification";

    // 有权限
    private Boolean mPrivacy = true;
    /**
     * Read from the M_NOTIFICATION extra; it is the source of the request type and ids, and on
     * error 8003 it is edited and sent back to the service.
     */
    private Notification mNotification;
    /**
     * Read from the M_USER extra; it supplies the name, phone and pictures in the user layout, and
     * the manager name and fallback picture in the device layout.
     */
    private UserProfile mUser;
    private String mNemoAvatar;
    private Long mRequesteeId;
    // 请求者GUID
    private Long mRequesterId;
    private LinearLayout mRootView;
    private long mCircleId;
    private Button mButton;

    // nemo id 列表，由 getNemosId 转为 long[]
    private List<Long> mNemoIds = new ArrayList<>();
    // 操作类型
    private int mRequestType;
    // 获取自己名下所有设备
    private List<UserDevice> myDevices;
    private ImageView mContactPicture;
    private ImageView mContatctBorder;
    private UserDevice mMyDevice;
    private TextView mNemoNameText;
    private TextView mNemoNumberText;
    private TextView mUserNameText;
    private TextView mUserPhoneText;
    private TextView mNamePromptText;
    private TextView mPhonePromptText;
    private NemoPrivacy mRule;
    private UserDevice mDevice;
    private SimpleNemoInfo mNemoInfo;
    private NemoCircle nemoCircle;
    // 请求类型
    private Type mType;
    private View line_1;
    private View line_13_1;
    private View line_13_2;
    private View line_2;
    public ImageLoader imageLoader;
    private ImageView mNemoPicture;
    private ImageView mNemoPictureReal;
    private ImageView mPictureBg;
    private ImageView mPictureBgMark;
    private ImageOptions nemoAvatarLoader;
    // 圈子名字显示
    private TextView mCircleNameText;
    private DialogFragment inputDialog;
    // nemo做管理员显示
    private TextView mNemoManager;
    private LinearLayout mNemoManagerLayout;
    // 权限说明语
    private TextView mPermissionPrompt;
    // 当前权限设置
    SlipButton mInCircleSlip;
    public static final String M_NEMO = "m_nemo";
    // user
    public static final String M_USER = "m_user";
    public static final String M_NEMO_INFO = "m_nemoInfo";
    public static final String M_CIRCLE_ID = "m_circleId";
    public static final String M_REQUEST_TYPE = "m_requestType";
    // 请求者ID、被请求者ID
    public static final String M_REQUESTER_ID = "m_requesterId";
    public static final String M_REQUESTEE_ID = "m_requesteeId";
    // nemo头像
    public static final String M_NEMO_AVATAR = "m_nemo_avatar";
    public static final String M_REQUEST_NEMO = "m_requestNemo";
    public static final int REQUEST_TYPE_ADD_NEMO_CIRCLE = 1;
    // 删除圈子
    public static final int REQUEST_TYPE_DEL_NEMO_CIRCLE = 2;

    public static final int REQUEST_TYPE_REQUEST_NEMO_IN_NEMO_CIRCLE = 4;
    public static final int REQUEST_TYPE_REQUEST_FRIEND_IN_NEMO_CIRCLE = 3;
    public static final int REQUEST_TYPE_OPT_USER_AUTH = 5;
    public static final int REQUEST_TYPE_OPT_NEMO_AUTH = 6;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);
        mRootView = (LinearLayout) findViewById(R.id.main_view);
        // The item and action views are inflated against top for layout parameters but not
        // attached, then added in order, so the action button sits below the detail item; the root
        // receives top's content view rather than top itself.
        CustomLinearLayout top = new CustomLinearLayout(this);
        top.setBackgroundColor(ContextCompat.getColor(this, R.color.base_background_color));
        LayoutInflater inflaterTop = LayoutInflater.from(this);
        View itemView = inflaterTop.inflate(R.layout.notification_detail_item, top, false);
        top.addView(itemView);
        top.setBackgroundColor(ContextCompat.getColor(this, R.color.base_background_color));
        LayoutInflater inflaterBottom = LayoutInflater.from(this);
        View actionView = inflaterBottom.inflate(R.layout.notification_detail_action, top, false);
        top.addView(actionView);
        mRootView.addView(top.getContentView());
        imageLoader = ImageLoader.getInstance();
        nemoAvatarLoader = ImageOptions.getInstance();
        mNotification = (Notification) getIntent().getSerializableExtra(M_NOTIFICATION);
        // The switch's starting state comes from the notification; later toggles change only
        // mPrivacy, never the notification.
        mPrivacy = mNotification.isPrivacy();
        mUser = (UserProfile) getIntent().getSerializableExtra(M_USER);
        mNemoAvatar = ObjectUtils.toStringOrDefault((Object) getIntent().getStringExtra(M_NEMO_AVATAR), "");
        mRequesteeId = mNotification.getRequesteeNemoDeviceId();
        mRequesterId = mNotification.getRequesterId();
        mNamePromptText = (TextView) itemView.findViewById(R.id.prompt_name);
        mUserNameText = (TextView) itemView.findViewById(R.id.contact_name);
        mPhonePromptText = (TextView) itemView.findViewById(R.id.prompt_phone);
        mUserPhoneText = (TextView) itemView.findViewById(R.id.contact_phone);
        mContactPicture = (ImageView) itemView.findViewById(R.id.contact_capture);
        mContactPicture = (ImageView) itemView.findViewById(R.id.contact_capture);
        mNemoPicture = (ImageView) itemView.findViewById(R.id.nemo_capture);
        mNemoPictureReal = (ImageView) itemView.findViewById(R.id.nemo_capture_real);
        mPictureBg = (ImageView) itemView.findViewById(R.id.bg_Operation_background);
        mPictureBgMark = (ImageView) itemView.findViewById(R.id.bg_Operation_background_black);
        mPermissionPrompt = (TextView) itemView.findViewById(R.id.permission_prompt);
        mNemoManagerLayout = (LinearLayout) itemView.findViewById(R.id.nemo_manager);
        mNemoManager = (TextView) itemView.findViewById(R.id.contact_detail_user_name_text);
        itemView.findViewById(R.id.back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        line_1 = itemView.findViewById(R.id.line_1);
        line_13_1 = itemView.findViewById(R.id.line_13_1);
        line_2 = itemView.findViewById(R.id.line_2);
        line_13_2 = itemView.findViewById(R.id.line_13_2);
        mInCircleSlip = (SlipButton) itemView.findViewById(R.id.add_someone_in_circle);
        // The initial state and each toggle pick the prompt text the same way, so the text always
        // matches mPrivacy.
        mInCircleSlip.setChecked(mPrivacy);
        if (mPrivacy) {
            mPermissionPrompt.setText(R.string.prompt_has_permission_detail);
        } else {
            mPermissionPrompt.setText(R.string.prompt_no_permission_detail);
        }
        mInCircleSlip.setOnChangeListener(new SlipButton.OnChangeListener() {
            @Override
            public void onChanged(final boolean checked) {
                mPrivacy = checked;
                if (mPrivacy) {
                    mPermissionPrompt.setText(R.string.prompt_has_permission_detail);
                } else {
                    mPermissionPrompt.setText(R.string.prompt_no_permission_detail);
                }
            }
        });
        mCircleNameText = (TextView) itemView.findViewById(R.id.circle_name);
        if (mNotification != null) {
            mCircleNameText.setText(getResources().getString(R.string.prompt_permission_circle_name,
                    mNotification.getRequesteeNemoCircleName()));
        }
        // A DEVICEID request shows the requesting device's circle name and number; a USERID
        // request shows mUser's name and phone. Any other type leaves mType null, so neither
        // layout branch below runs and the button keeps the plain agree text.
        if (mNotification.getNemoRequestType().equals(Notification.NemoRequestType.DEVICEID.getType())) {
            mUserNameText.setText(mNotification.getRequesterNemoCircleName());
            mUserPhoneText.setText(mNotification.getRequesterNemoNumber());
            mType = Type.NEMO;

        } else if (mNotification.getNemoRequestType().equals(Notification.NemoRequestType.USERID.getType())) {
            mUserNameText.setText(mUser.getDisplayName());
            mUserPhoneText.setText(mUser.getCellPhone());
            mType = Type.USER;
        }
        mButton = (Button) actionView.findViewById(R.id.operation_button);
        mButton.setText(R.string.agree);
        mButton.setVisibility(View.VISIBLE);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOperationButtonPressed();
            }
        });
        // Device layout: swaps the separator lines, shows the device pictures instead of the
        // contact picture, relabels the prompts for a device name and number, and shows mUser as
        // the device's manager.
        if (mType == Type.NEMO) {
            line_1.setVisibility(View.GONE);
            line_13_1.setVisibility(View.VISIBLE);
            line_2.setVisibility(View.GONE);
            line_13_2.setVisibility(View.VISIBLE);
            mNemoPicture.setVisibility(View.VISIBLE);
            mNemoPictureReal.setVisibility(View.VISIBLE);
            mContactPicture.setVisibility(View.GONE);
            mPictureBgMark.setVisibility(View.VISIBLE);
            mButton.setText(R.string.agree_link_nemo);
            mPhonePromptText.setText(R.string.prompt_nemo_number);
            mNamePromptText.setText(R.string.prompt_nemo_name);
            mNemoManagerLayout.setVisibility(View.VISIBLE);
            mNemoManager.setText(mUser.getDisplayName());
            // The notification's picture is used when present, otherwise mUser's profile picture.
            if (mNotification.getPicture() != null) {
                imageLoader.display(AppUtil.toImageUrl(mNotification.getPicture()), mNemoPictureReal, 0);
            } else {
                imageLoader.display(AppUtil.toImageUrl(mUser.getProfilePicture()), mNemoPictureReal, 0);
            }
            // A non-empty avatar is then loaded into the same mNemoPictureReal view after the
            // request above; with no avatar, mPictureBg gets the default setting background
            // instead.
            if (!ObjectUtils.isEmpty(mNemoAvatar)) {
                imageLoader.display(AppUtil.toImageUrl(mNemoAvatar), mNemoPictureReal, 0);
            } else {
                if (mPictureBg != null) {
                    mPictureBg.setImageResource(R.drawable.bg_nemocircle_setting);
                }
            }

        } else if (mType == Type.USER) {
            // User layout: the profile picture fills the contact view and is also loaded into
            // mPictureBg, where it is blurred before being shown.
            mNemoPictureReal.setVisibility(View.GONE);
            imageLoader.display(AppUtil.toImageUrl(mUser.getProfilePicture()), mContactPicture, R.drawable.ic_contact_user_capture_no_border);
            if (mPictureBg != null) {
                imageLoader.display(AppUtil.toImageUrl(mUser.getProfilePicture()), mPictureBg,
                        R.drawable.bg_nemo_member, new ImageLoadListener<ImageView>() {
                            @Override
                            public void onLoaded(String url, final ImageView target, final Bitmap bitmap) {
                                // SDK_INT above 17 means API 18 or later; there the loaded bitmap
                                // goes to BlurBitmapTask with 20.0F and the result is shown only
                                // if it is not null, while older versions show the bitmap
                                // unblurred.
                                if (Build.VERSION.SDK_INT > 17) {
                                    new BlurBitmapTask(NotificationDetailActivity.this.getApplicationContext(), 20.0F) {
                                        @Override
                                        protected void onPostExecute(Bitmap result) {
                                            if (result != null) {
                                                target.setImageBitmap(result);
                                            }
                                        }
                                    }.execute(bitmap);
                                } else {
                                    target.setImageBitmap(bitmap);
                                }

                            }
                        });
            }
        }
    }

    @Override
    protected void onViewAndServiceReady(IServiceAIDL service) {
        try {
            // Caches the user's own devices for getMyNemoByDeviceID; until this succeeds myDevices
            // is null, and agreeing then ends in the error toast.
            myDevices = service.getDevices();
        } catch (RemoteException e) {
        }
    }

    /**
     * 获取nemo id的long[]
     */
    public long[] getNemosId() {
        // Unboxes each Long of mNemoIds in order into a new array of the same length; an empty
        // list gives a zero-length array, and a null element would throw NullPointerException.
        long[] ids = new long[mNemoIds.size()];
        for (int i = 0; i < mNemoIds.size(); i++) {
            ids[i] = mNemoIds.get(i);
        }
        return ids;
    }

    /**
     * Returns the first device in myDevices whose id equals deviceID, or null when the list is not
     * loaded, is empty or has no match.
     */
    private UserDevice getMyNemoByDeviceID(long deviceID) {
        if (myDevices == null || myDevices.size() == 0) {
            return null;
        }
        for (UserDevice nemo : myDevices) {
            if (nemo.getId() == deviceID) {
                return nemo;
            }
        }
        return null;
    }

    /**
     * 同意 nemo 请求，结果通过消息 4110 返回
     */
    private void agreeNemoRequest() {
        // The privacy choice travels as one rule named PRIVACY whose value is the current switch
        // state, for example true when the switch is on.
        CommunityRules rules = new CommunityRules();
        rules.setAuthName("PRIVACY");
        rules.setAuthValue(mPrivacy);
        // The requestee must be one of the user's own devices; if it is not, nothing is submitted,
        // so the loading dialog opened by onOperationButtonPressed is closed here instead of by a
        // 4110 reply.
        UserDevice myNemo = getMyNemoByDeviceID(mNotification.getRequesteeNemoDeviceId());
        if (myNemo == null) {
            hideDialog();
            CallToastHelper.showToast(R.string.error_op);
            return;
        }
        String deviceNumber = myNemo.getNemoNumber();
        try {
            // The service gets the device's number rather than its id, together with the request
            // type and requester id; the outcome arrives later as message 4110.
            getAIDLService().submitNemoRequest(mNotification.getNemoRequestType(),
                    deviceNumber, mNotification.getRequesterId(),
                    new CommunityRules[]{rules});
        } catch (RemoteException e) {
        }
    }

    private void onOperationButtonPressed() {
        // The loading dialog opened here is closed either on agreeNemoRequest's failure path or
        // when message 4110 arrives.
        popupDialog(R.string.loading);
        agreeNemoRequest();
    }

    @Override
    public void onMessage(Message message) {
        switch (message.what) {
            case 4110:
                hideDialog();
                // 200 closes the screen; 400 carries a RestMessage whose error code selects the
                // feedback; any other status shows a toast and keeps the screen open.
                if (message.arg1 == 200) {
                    finish();
                } else if (message.arg1 == 400) {
                    RestMessage restMessage = (RestMessage) message.obj;
                    switch (restMessage.getErrorCode()) {
                        case 8005:
                            // 请求不存在
                            CallToastHelper.showToast("Invalid nemo request");
                            break;
                        case 8004:
                            // 请求类型无效
                            CallToastHelper.showToast("Invalid nemo request type");
                            break;
                        case 4108:
                            DialogHelper.showErrorDialog(this, getFragmentManager(), getString(R.string.scan_error_4108));
                            break;
                        // Error 8003 rewrites the notification as finished, read and without an
                        // action button, with content naming the circle, and pushes it back to the
                        // service; the screen closes even if that update throws.
                        case 8003:
                            try {
                                // This is the same object as mNotification, not a copy, so the
                                // field itself is changed.
                                Notification notification = mNotification;
                                notification.setType("NEMO_REQ_FINISHED");
                                notification.setReadStatus(1);
                                notification.setActionText("");
                                notification.setContent(getString(R.string.prompt_nemo_connect_succed, mNotification.getRequesteeNemoCircleName()));
                                notification.setDisplayActionButton(false);
                                // 再次触发，设置通知显示状态
                                notification.setNeedSysNotify(true);
                                getAIDLService().updateNotification(notification);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            finish();
                            break;
                        // Any other 400 error code shows the generic error toast and keeps the
                        // screen open.
                        default:
                            CallToastHelper.showToast(R.string.error_op);
                            break;
                    }
                } else {
                    CallToastHelper.showToast("Agree error.");
                }
                break;
            default:
                break;
        }
    }

}
