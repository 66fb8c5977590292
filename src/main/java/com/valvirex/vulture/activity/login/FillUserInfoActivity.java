/*
 * Collects the display name, password and optional avatar that finish registration, then
 * registers, logs in and routes by pending friend requests. submitRegistration writes the fields
 * into the RegisterParams received from the activation step and calls register over AIDL, and
 * onMessage handles each reply by its what code. A 4061 with no payload starts login. A 4080
 * LoginResponse triggers provisioning, avatar upload and a friend-request query, and the 4072 list
 * chooses between InviteMsgActivity and goMainActivity. Avatar picking goes through gallery or
 * camera, then a crop, and keeps the result as bytes until login succeeds.
 */
package com.valvirex.vulture.activity.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.log.LogWriter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import api.business.LoginParams;
import api.business.RegisterParams;
import api.device.DeviceInfoProvider;

import com.valvirex.android.activity.base.widget.ResizeLayout;
import com.valvirex.android.utils.ChoiceDialog;
import com.valvirex.android.utils.ImageUtils;
import com.valvirex.android.utils.StringValidator;
import com.valvirex.android.utils.ToastUtils;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.BaseActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rest.data.FriendReqData;
import rest.data.LoginResponse;
import rest.data.RestMessage;
import rest.data.UserProfile;

public class FillUserInfoActivity extends BaseActivity {


    /**
     * Request code for the camera intent; the gallery uses 2, the crop result arrives as 3, and
     * selectCapture tags its two choices with 1 and 2 to match.
     */
    public static final int REQUEST_CODE_CAPTURE = 1;
    private static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";

    private TextView usernameInput;
    private TextView passwordInput;
    private Button completeButton;

    private WeakReference<RegisterParams> registerParams;
    private ResizeLayout resizeLayout;
    ScrollView scrollView;
    private ImageView avatarView;

    /**
     * Cropped avatar as bytes, held until login succeeds; null means no avatar is uploaded.
     */
    private byte[] avatarBytes;

    /**
     * Assigned only when a camera capture starts with storage mounted; the capture result and the
     * crop cleanup both read it.
     */
    private File tempPhotoFile;
    /**
     * Reset in onCreate, then set to the size of the friend-request list when 4072 arrives.
     */
    private int friendRequestCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_userinfo);


        registerParams = new WeakReference<>((RegisterParams) getIntent().getParcelableExtra("register_param_key"));
        if (registerParams.get() == null) {
            finish();
            return;
        }
        usernameInput = (TextView) findViewById(R.id.text_input_username);
        passwordInput = (TextView) findViewById(R.id.text_input_pwd);
        completeButton = (Button) findViewById(R.id.reg_complete_button);
        avatarView = (ImageView) findViewById(R.id.reg_user_capture);
        resizeLayout = (ResizeLayout) findViewById(R.id.fill_userinfo_resize_layout);
        scrollView = (ScrollView) findViewById(R.id.fill_userinfo_scrollview);

        friendRequestCount = 0;

        resizeLayout.setOnResizeListener(new FillUserInfoKeyboardListener(this));

        usernameInput.addTextChangedListener(new FillUserInfoTextWatcher(this));
        passwordInput.addTextChangedListener(new FillUserInfoSecondTextWatcher(this));
        completeButton.setOnClickListener(new FillUserInfoSubmitClickListener(this));
    }

    /**
     * Enabled only when the username is non-empty and the password passes
     * StringValidator.isValidPassword.
     */
    final void updateCompleteButton() {
        completeButton.setEnabled(!StringValidator.isEmpty(usernameInput.getText()) &&
                StringValidator.isValidPassword(passwordInput.getText()));
    }

    /**
     * Runs FillUserInfoScrollRunnable through the scroll view's message queue instead of scrolling
     * inside the current callback.
     */
    final void scrollToBottom() {
        scrollView.post(new FillUserInfoScrollRunnable(this));
    }

    /**
     * The button is disabled first so a second tap cannot send another register call while one is
     * pending; onMessage re-enables it on any 4061 failure. Name and password go into the same
     * params object that login later reads.
     */
    final void submitRegistration() {

        completeButton.setEnabled(false);

        popupDialog(R.string.loading);

        registerParams.get().setDisplayName(usernameInput.getText().toString());
        registerParams.get().setPassword(passwordInput.getText().toString());

        try {
            getAIDLService().register(registerParams.get());
        } catch (RemoteException e) {

        }

    }

    @Override
    public void onMessage(Message message) {

        // 4061: result of the registration request
        if (4061 == message.what) {

            hideDialog();
            // A null payload means registration succeeded, so login runs with the credentials just
            // stored in the params.
            if (message.obj == null) {
                login();
            } else if (message.obj instanceof RestMessage) {
                RestMessage errMsg = (RestMessage) message.obj;

                if (errMsg != null) {
                    switch (errMsg.getErrorCode()) {
                        case 2030:
                            // error phone format error.
                            Toast.makeText(this, "the format of phone is wrong", Toast.LENGTH_SHORT).show();
                            break;
                        case 2033:
                            // error of activecode format wrong
                            Toast.makeText(this, " the format of activationCode is wrong", Toast.LENGTH_SHORT).show();
                            break;
                        case 2034:
                            // error of activecode invalid
                            Toast.makeText(this, " invalid activation code", Toast.LENGTH_SHORT).show();
                            break;
                        // 4102 shows the prompt_for_new_pwd_4101 string; codes not listed show
                        // nothing but still re-enable the button below.
                        case 4102:
                            ToastUtils.showToast(R.string.prompt_for_new_pwd_4101);
                            break;
                        default:
                            break;
                    }
                }
                completeButton.setEnabled(true);
            } else if (message.obj instanceof Exception) {

                LogWriter.error("failure with exception, unknown.", (Exception) message.obj);
                completeButton.setEnabled(true);
            }
        }
        // 4080: login result, 4072: pending friend requests
        if (4080 == message.what) {
            // 4080 is the reply to login; the payload type picks the branch, and an unrecognised
            // type only hides the dialog.
            hideDialog();
            Object m = message.obj;
            if (m instanceof Exception) {
                handleException((Exception) m);
            } else if (m instanceof RestMessage) {
                handleRestError((RestMessage) m);
            } else if (m instanceof LoginResponse) {
                LoginResponse lm = (LoginResponse) m;
                handleLoginSuccess(lm);
            }
        } else if (4072 == message.what) {
            Object m = message.obj;
            // The list is cast unchecked to FriendReqData elements; any other payload type is
            // ignored.
            if (m instanceof List) {
                List<FriendReqData> requests = (List<FriendReqData>) m;
                handleFriendRequests(requests);
            }
        }
    }

    /**
     * Logs in with the login identifier and the password just registered, plus device type, model,
     * OS version and the id from ImageUtils.getDeviceId2, with the constant 1 as the last
     * LoginParams argument; the 4080 reply hides the loading dialog.
     */
    private void login() {

        popupDialog(R.string.loading);

        DeviceInfoProvider deviceInfoProvider = new DeviceInfoProvider(this);

        try {
            LoginParams loginParams = new LoginParams(
                    registerParams.get().getLoginIdentifier(),
                    registerParams.get().getPassword(),
                    deviceInfoProvider.getDeviceType(),
                    deviceInfoProvider.getDeviceModel(),
                    deviceInfoProvider.getOsVersion(), ImageUtils.getDeviceId2(this), 1);

            getAIDLService().login(loginParams);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    public void handleException(Exception e) {

        ToastUtils.showGenericError();

    }

    /**
     * Every RestMessage shows the same account/password mismatch toast, whatever its error code.
     */
    public void handleRestError(RestMessage message) {

        ToastUtils.showToast(R.string.login_failure_accound_pwd_no_match);
    }

    /**
     * Provisioning is requested before the avatar upload and the friend-request query; a
     * RemoteException from provisioning is logged and the flow continues, and the upload is
     * skipped when no avatar was cropped.
     */
    public void handleLoginSuccess(LoginResponse m) {

        try {
            getAIDLService().getServerProvision();
        } catch (RemoteException e) {
            LogWriter.error("getServerProvision failure" + e);
        }

        if (avatarBytes != null) {
            try {
                getAIDLService().uploadAvatar(avatarBytes);
            } catch (RemoteException e) {
            }
        }

        finishRegistration();
    }

    /**
     * Any non-empty list opens the invitation screen; an empty one goes to goMainActivity.
     */
    public void handleFriendRequests(List<FriendReqData> requests) {

        friendRequestCount = requests.size();

        if (friendRequestCount > 0) {
            showInviteList(requests);
        } else {
            goMainActivity();
        }
    }

    /**
     * Only asks for friend requests; navigation waits for the 4072 reply handled in onMessage.
     */
    public void finishRegistration() {

        try {
            getAIDLService().queryFriendRequests();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each FriendReqData becomes a UserProfile with id, phone, name and picture set and the
     * message id in extend, so the list can travel as parcelables under "invitation_list"; this
     * activity then finishes.
     */
    private void showInviteList(List<FriendReqData> requests) {

        Intent intent = new Intent(this, InviteMsgActivity.class);

        ArrayList<UserProfile> reqs = new ArrayList<>();

        for (FriendReqData r : requests) {
            UserProfile req = new UserProfile();
            req.setId(r.getId());
            req.setCellPhone(r.getCellPhone());
            req.setDisplayName(r.getDisplayName());
            req.setProfilePicture(r.getProfilePicture());
            req.setExtend(r.getMsgId());
            reqs.add(req);
        }

        intent.putParcelableArrayListExtra("invitation_list", reqs);
        startActivity(intent);
        finish();
    }

    private void goToUserGuide() {

        Intent intent = new Intent(this, UserGuideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);

        finish();
    }

    /**
     * The result comes back with request code 2 and is sent to crop in onActivityResult.
     */
    final void pickFromGallery() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");
        startActivityForResult(pickIntent, 2);
    }

    /**
     * Without mounted storage the intent carries no EXTRA_OUTPUT and tempPhotoFile is left as it
     * was; onActivityResult checks storage and tempPhotoFile again before cropping.
     */
    final void captureFromCamera() {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可用，存储照片文件
        if (isSdCardMounted()) {
            tempPhotoFile = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempPhotoFile));
        }
        startActivityForResult(captureIntent, REQUEST_CODE_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        //如果是从相册中获取
        if (requestCode == 2) {
            // Both data and its Uri are checked before cropping; resultCode is not consulted for
            // the gallery.
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    ImageUtils.startCrop(this, uri, "type_gallery");
                }
            }
        } else if (requestCode == REQUEST_CODE_CAPTURE) {        //如果是拍照


            if (resultCode == RESULT_OK) {
                // 判断存储卡是否可用

                if (isSdCardMounted() && tempPhotoFile != null) {
                    Uri uri = Uri.fromFile(tempPhotoFile);
                    ImageUtils.startCrop(this, uri, "type_camera");
                } else {
                    Toast.makeText(this, R.string.sdcard_not_found, Toast.LENGTH_SHORT).show();
                }
            }

        } else if (requestCode == 3) {
            // 裁切完返回所获得到的图片bitMap
            if (data != null) {
                // The bitmap under "data" is shown and converted to bytes; if data is null the
                // avatar keeps its previous image and bytes.
                Bitmap bmp = data.getParcelableExtra("data");
                avatarView.setImageBitmap(bmp);
                avatarBytes = ImageUtils.bitmapToBytes(bmp);
            }

            // After a gallery pick tempPhotoFile can still be null; the broad catch also covers
            // the exception delete raises in that case and logs it.
            try {
                tempPhotoFile.delete();
            } catch (Exception e) {
                //del file error
                LogWriter.error("del file error", e);
            }
        }

        // super runs after every request code, including ones this activity does not handle.
        super.onActivityResult(requestCode, resultCode, data);
    }
    private boolean isSdCardMounted(){
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * select capture
     *
     * @param v
     */
    public void selectCapture(View v) {
        // Each label ends with "::" and a number, 1 for camera and 2 for gallery, the same values
        // as the request codes those actions use.
        String[] showStr = new String[2];
        showStr[0] = getResources().getString(R.string.from_camera) + "::" + 1;
        showStr[1] = getResources().getString(R.string.from_local_gallery) + "::" + 2;

        new ChoiceDialog(this, showStr, new FillUserInfoSelectListener(this), null);
    }
}
