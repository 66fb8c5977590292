/*
 * Final sign-up step. It collects a display name, a password and an optional avatar, registers the
 * account, then logs in with the same credentials. After a successful login it uploads the avatar,
 * asks the service for friend invitations, and opens either the invitation screen or the user
 * guide. Each step is chained through onMessage: reply 4060 triggers sendLoginRequest,
 * BS_LOGIN_RESPONSE leads to onLoginSuccess and so to syncFriendInvitation, and reply 4071
 * delivers the invitation list. The avatar comes from the camera or the gallery. Its cropped
 * result, request code 3, fills avatarBytes.
 */
package vulture.activity.login;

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

import com.valvirex.libra.web.api.rest.data.LoginResponse;
import com.valvirex.libra.web.api.rest.data.RestMessage;
import com.valvirex.libra.web.api.rest.data.UserProfile;
import com.valvirex.shared.Msg;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import vulture.activity.R;
import vulture.activity.base.BaseActivity;
import vulture.activity.base.widget.ResizeLayout;
import vulture.api.model.LoginParams;
import vulture.api.model.RegisterParams;
import vulture.api.prefs.CpuInfoPreferences;
import vulture.util.AlertUtil;
import vulture.util.CheckUtil;
import vulture.util.CommonUtils;
import vulture.util.PopupUpSelect;

public class FillUserInfoActivity extends BaseActivity {


    /**
     * Request code for the camera. The gallery pick uses the literal 2, and the cropped image is
     * handled as 3.
     */
    public final static int REQUEST_CODE_CAMERA = 1;
    private static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";

    private WeakReference<RegisterParams> registerParamRef;

    private TextView usernameView;
    private TextView passwordView;
    private Button completeButton;
    private ImageView avatarView;

    /**
     * Stays null until a cropped image arrives; onLoginSuccess skips the upload while it is null.
     */
    private byte[] avatarBytes;
    private ResizeLayout resizeLayout;

    /**
     * Set only when takePhoto finds external storage mounted; the camera branch of
     * onActivityResult checks it for null.
     */
    private File tempPhotoFile = null;

    /**
     * Reset to 0 in onCreate and set to the list size in onInvitationListReceived.
     */
    private int invitationCount;

    ScrollView scrollView;

    @Override
    public void onCreate(Bundle onSaveState) {
        super.onCreate(onSaveState);
        setContentView(R.layout.activity_fill_userinfo);

        registerParamRef = new WeakReference<RegisterParams>((RegisterParams) getIntent().getParcelableExtra("register_param_key"));

        if(this.registerParamRef.get()==null) {
            finish();
            return;
        }

        usernameView = (TextView) findViewById(R.id.text_input_username);
        passwordView = (TextView) findViewById(R.id.text_input_pwd);
        completeButton = (Button)findViewById(R.id.reg_complete_button);
        avatarView = (ImageView)findViewById(R.id.reg_user_capture);
        resizeLayout = (ResizeLayout) findViewById(R.id.fill_userinfo_resize_layout);
        scrollView = (ScrollView)findViewById(R.id.fill_userinfo_scrollview);

        invitationCount = 0;

        resizeLayout.setOnResizeListener(new ResizeKeyboardListener(this));

        usernameView.addTextChangedListener(new FillUserInfoTextWatcher(this));
        passwordView.addTextChangedListener(new FillUserInfoSecondTextWatcher(this));

        completeButton.setOnClickListener(new FillUserInfoSubmitClickListener(this));
    }

    /**
     * Enabled only when the name is non-empty and CheckUtil.checkPassword accepts the password.
     */
    final void updateSubmitState(){
        completeButton.setEnabled(!CheckUtil.isEmpty(usernameView.getText()) && CheckUtil.checkPassword(passwordView.getText()));
    }

    final void scrollToBottom(){
        // Posted rather than run at once, so the scroll runs from the view's message queue after
        // the current work finishes.
        scrollView.post(new ScrollToBottomTask(this));
    }


    /**
     * Disables the button so the form cannot be sent twice. The name and password written into the
     * shared request are read back by sendLoginRequest. The service answers with msg.what 4060.
     */
    final void submitUserInfo(){
        completeButton.setEnabled(false);
        showLoading(R.string.loading);
        registerParamRef.get().setDisplayName(usernameView.getText().toString());
        registerParamRef.get().setPassword(passwordView.getText().toString());
        try {
            getService().register(registerParamRef.get());
        } catch (RemoteException e) {
        }
    }

    @Override
    public void onMessage(Message msg) {

        // result of the sign-up request
        if (4060 == msg.what) {

            stopLoading();

            // A null payload means registration was accepted, and the login follows at once. Every
            // RestMessage or Exception outcome re-enables the button.
            if (msg.obj == null) {
                sendLoginRequest();
            } else if (msg.obj instanceof RestMessage) {

                RestMessage restMsg = (RestMessage) msg.obj;
                if(restMsg!=null){
                    switch(restMsg.getErrorCode()){
                        case 2030:
                            Toast.makeText(this, "the format of phone is wrong", Toast.LENGTH_SHORT).show();
                            break;
                        case 2033:
                            Toast.makeText(this, " the format of activationCode is wrong", Toast.LENGTH_SHORT).show();
                            break;
                        case 2034:
                            Toast.makeText(this, " invalid activation code", Toast.LENGTH_SHORT).show();
                            break;
                        case 4102:
                            AlertUtil.toastText(R.string.prompt_for_new_pwd_4101);
                            break;
                    }
                }
                completeButton.setEnabled(true);
            } else if (msg.obj instanceof Exception) {
                LogWriter.error("failure with exception, unknown.", (Exception) msg.obj);
                completeButton.setEnabled(true);
            }
        }
        // result of the login request
        if (Msg.Business.BS_LOGIN_RESPONSE == msg.what) {

            stopLoading();

            Object payload = msg.obj;
            if (payload instanceof Exception) {
                showNetworkError((Exception) payload);
            } else if (payload instanceof RestMessage) {
                showLoginFailure((RestMessage) payload);
            } else if (payload instanceof LoginResponse) {
                onLoginSuccess((LoginResponse) payload);
            }

        } else if(4071 == msg.what){
            // invitation list
            final Object payload = msg.obj;
            if(payload instanceof List){
                // Unchecked cast: the elements are taken to be UserProfile, and any element of
                // another type fails only when it is used.
                onInvitationListReceived((List<UserProfile>) payload);
            }
        }
    }

    private void  sendLoginRequest(){
        showLoading(R.string.loading);

        // CpuInfoPreferences supplies the CPU frequency, core count and name that are sent with
        // the login.
        CpuInfoPreferences cpuInfo = new CpuInfoPreferences(this);

        try {
            // Logs in with the request's account, not its phone number, plus this device's CPU
            // and serial.
            getService().login(new LoginParams(registerParamRef.get().getLoginIdentifier(), registerParamRef.get().getPassword(), cpuInfo.getCpuFrequency(), cpuInfo.getCpuCoreCount(),
                    cpuInfo.getCpuName(), CommonUtils.getSerialNumber(this), 1));
        }catch (RemoteException e){
            e.printStackTrace();
        }
    }

    public void showNetworkError(Exception exception) {
        AlertUtil.alertNoNetwork();
    }

    public void showLoginFailure(RestMessage response) {
        AlertUtil.toastText(R.string.login_failure_accound_pwd_no_match);
    }

    /**
     * The avatar upload is attempted before notifyRegistrationComplete. A RemoteException from it
     * is ignored and sign-in still completes.
     */
    public void onLoginSuccess(LoginResponse loginResponse) {
        // Uploads only when an avatar was picked and cropped.
        if(avatarBytes != null) {
            try {
                getService().uploadProfilePicture(avatarBytes);
            } catch (RemoteException e) {
            }
        }

        // Its syncFriendInvitation request is answered by message 4071, which reaches
        // onInvitationListReceived.
        notifyRegistrationComplete();
    }

    public void onInvitationListReceived(List<UserProfile> invitationList){
        // An empty list leads to the user guide, and one or more invitations lead to
        // InviteMsgActivity.
        invitationCount = invitationList.size();
        // load invitation info
        if(invitationCount > 0){
            openInviteScreen(invitationList);
        }else{
            openUserGuide();
        }

    }

    public void notifyRegistrationComplete(){
        try {
            getService().syncFriendInvitation();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    private void openInviteScreen(List<UserProfile> invitationList) {

        Intent intent = new Intent(this, InviteMsgActivity.class);
        // Copied into an ArrayList because putParcelableArrayListExtra accepts only that type.
        ArrayList<UserProfile> invitaions = new ArrayList<UserProfile>();
        for(UserProfile user:invitationList){
            invitaions.add(user);
        }

        intent.putParcelableArrayListExtra("invitation_list", invitaions);
        startActivity(intent);

        // Finished, so going back from the invitation screen does not return to this form.
        this.finish();
    }

    private void openUserGuide(){

        // Both exits call finish. This path also starts a fresh task, so the registration screens
        // are not left behind.
        Intent intent = new Intent(this, UserGuideActivity.class);
        // clean register context task before startActivity

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        this.finish();
    }

    final void pickFromGallery(){

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Request code 2 is handled as the gallery branch of onActivityResult.
        startActivityForResult(intent, 2);
    }

    final void takePhoto(){

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without mounted storage, no EXTRA_OUTPUT is set and tempPhotoFile keeps its earlier
        // value. The result branch then shows sdcard_not_found when the file is null or storage is
        // gone.
        if (isSdCardMounted()) {
            tempPhotoFile = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempPhotoFile));
        }

        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A gallery pick goes straight to cropping with the picked Uri. A cancelled pick returns
        // null data and is ignored.
        if (requestCode == 2) {

            // crop the picked image
            if (data != null) {
                CommonUtils.cropJpeg(this, data.getData(), "type_gallery");
            }

        } else if (requestCode == REQUEST_CODE_CAMERA) {

            if (resultCode == RESULT_OK) {

                if(isSdCardMounted() && tempPhotoFile != null){
                    CommonUtils.cropJpeg(this,
                            Uri.fromFile(tempPhotoFile), "type_camera");
                }else{
                    Toast.makeText(FillUserInfoActivity.this, R.string.sdcard_not_found, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == 3) {

            // cropped image: show it as the avatar
            if (data != null) {
                // The cropped bitmap arrives in the "data" extra. It is shown and converted to the
                // bytes that onLoginSuccess uploads.
                Bitmap output = (Bitmap) data.getParcelableExtra("data");
                avatarView.setImageBitmap(output);
                avatarBytes = CommonUtils.bitmap2Bytes(output);
            }
            // Cleans up the camera file. When tempPhotoFile is null, as after a gallery-only flow,
            // the resulting exception is caught and logged.
            try {
                tempPhotoFile.delete();
            } catch (Exception e) {
                LogWriter.error("del file error", e);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    // select capture
    public void selectCapture(View view){

        // Each label carries a "::" suffix, 1 for the camera and 2 for the gallery. The choices go
        // to PopupUpSelect with FillUserInfoPopupSelectListener.
        String[] items = new String[] { getResources().getString(R.string.from_camera)+"::1", getResources().getString(R.string.from_local_gallery)+"::2" };
        PopupUpSelect popupUpSelect = new PopupUpSelect(this, items, new FillUserInfoPopupSelectListener(this), null);
    }
}
