/*
 * Profile screen that shows the signed-in user's name, phone and picture, taken from the bound
 * service's session info. Through the service it also changes the picture and the display name,
 * checks the password and logs out. Each request is started by a package-private method and runs
 * asynchronously. Its outcome comes back as a Message handled in onMessageReceived, which hides
 * the progress indicator and updates the views or moves on. A picture change passes through three
 * activity results in turn: a pick or capture, then a crop, then an upload of the cropped bitmap.
 * pendingRequest ties a password-check response to a dialog opened here.
 */
package vulture.activity.business.actions;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.log.LogWriter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvirex.libra.web.api.rest.data.LoginResponse;
import com.valvirex.libra.web.api.rest.data.RestMessage;
import com.valvirex.libra.web.api.rest.data.UserProfile;
import com.valvirex.shared.Msg;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import vulture.activity.ResourceIds.LayoutIds;
import vulture.activity.ResourceIds.StringIds;
import vulture.activity.ResourceIds.ViewIds;
import vulture.activity.base.NemoBaseActivity;
import vulture.activity.business.dialog.InputDialogFragment;
import vulture.activity.business.dialog.PromptDialogFragment;
import vulture.activity.login.InputChangedPwdActivity;
import vulture.api.CallService;
import vulture.image.ImageLoader2;
import vulture.util.AlertUtil;
import vulture.util.CommonUtils;
import vulture.util.PopupUpSelect;

public class UserProfileActivity extends NemoBaseActivity
{
    /**
     * Public so other screens can set it as a boolean extra on the Intent that starts this
     * activity.
     */
    public static final String SHOW_SELECT_PICTURE = "UserProfileActivity.show.select.picture";

    /**
     * Camera output goes to this name in the external storage root. The same name is rebuilt after
     * capture, so both paths point at one file.
     */
    private static final String TEMP_PHOTO_NAME = "temp_photo.jpg";

    /**
     * Set when a capture starts with storage mounted, and deleted once the crop result has been
     * handled.
     */
    private File captureFile;

    /**
     * Set when the password-check dialog opens and cleared atomically by the first matching
     * response, so only one BS_CHANGE_PWD_RESPONSE is acted on per dialog.
     */
    private AtomicBoolean pendingRequest = new AtomicBoolean(false);
    private TextView nameView,phoneView;
    private ImageView profilePictureView;

    /**
     * Shared ImageLoader2 instance, used both for the first picture load and for the reload after
     * an upload.
     */
    public ImageLoader2 imageLoader;
    /**
     * Package-visible and not assigned in this class. Whatever it holds when the check succeeds is
     * passed on as the old-password extra.
     */
    String oldPassword;
    /**
     * References to the most recent password and name dialogs, replaced each time one of them is
     * shown.
     */
    DialogFragment changePwdDialog, changeNameDialog;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_user_profile);

        /**
         * 设置按钮点击事件
         */

        findViewById(ViewIds.layout_profile_pic).setOnClickListener(new UserProfileCaptureClickListener(this));
        findViewById(ViewIds.layout_profile_qrcode).setOnClickListener(new UserProfileFirstClickListener(this));
        findViewById(ViewIds.layout_profile_name).setOnClickListener(new UserProfileSecondClickListener(this));
        findViewById(ViewIds.layout_profile_password).setOnClickListener(new UserProfileThirdClickListener(this));

        findViewById(ViewIds.logout_layout).setOnClickListener(new UserProfileFourthClickListener(this));

        nameView = (TextView) findViewById(ViewIds.profile_name);
        phoneView = (TextView) findViewById(ViewIds.profile_phone);
        profilePictureView = (ImageView) findViewById(ViewIds.user_profile_picture);

        imageLoader = ImageLoader2.getInstance();
        // Callers can open this screen straight into the picture chooser with this extra.
        if (getIntent().getBooleanExtra(SHOW_SELECT_PICTURE, false)) {
            selectCapture();
        }
    }

    final void openQrCode(){
        Intent intent = new Intent(UserProfileActivity.this, UserProfileQRCodeActivity.class);
        startActivity(intent);
    }

    final void showCheckPwdDialog()
    {
        // The password input type masks the entry, and no prefilled text is given. The dialog
        // listener receives this activity.
        changePwdDialog = InputDialogFragment.showInputDialog(getFragmentManager(), new UserProfileNameDialogListener(this), null,
                StringIds.prompt_for_check_pwd_title,
                StringIds.prompt_for_check_pwd_content,
                InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        // Set only after the dialog is shown, marking that the next password-check response
        // belongs to this screen.
        pendingRequest.set(true);
    }

    final void startLogout()
    {
        try
        {
            // Progress is shown before the remote call and is hidden when BS_LOGOUT arrives in
            // onMessageReceived.
            showProgress(StringIds.loading);
            getService().logout();
        }
        catch (RemoteException e)
        {
        }
    }

    final void showChangeNameDialog()
    {
        // Stays null if the profile cannot be read, so the dialog then opens with no prefilled
        // name.
        String displayName = null;
        try
        {
            UserProfile profile = getService().getCurrentProfile();
            displayName = profile.getDisplayName();
        }
        catch (RemoteException e)
        {
        }

        changeNameDialog = InputDialogFragment.showInputDialog(getFragmentManager(), new UserProfileNicknameDialogListener(this), displayName,
                StringIds.prompt_for_change_d_name_title, StringIds.prompt_for_change_d_name_content, InputType.TYPE_CLASS_TEXT);
    }

    @Override
    protected void onServiceAvailable(CallService service)
    {
        // The profile is loaded when the service connects, because every value shown comes from
        // its session info.
        loadProfile();
    }

    /**
     * Fills the name, phone and picture from the session info. It does nothing when there is no
     * service or the call fails. It also runs again after a successful name change.
     */
    private void loadProfile() {
        if (getService() != null)
        {
            LoginResponse loginResponse = null;
            try
            {
                loginResponse = getService().getSessionInfo();
            }
            catch (RemoteException e) {

            }
            if (loginResponse != null)
            {
                UserProfile profile = loginResponse.getUserProfile();
                nameView.setText(profile.getDisplayName());
                // the identity has the form "<prefix>-<phone>"
                String userIndentity = loginResponse.getIndentity();
                if (userIndentity != null) {
                    // An identity of "1-555" splits into "1" and "555", and 555 is shown. With no
                    // dash there is one element, and the phone text stays unchanged.
                    String[] phone = userIndentity.split("-");
                    if (phone.length > 1 && phone[1] != null) {
                        phoneView.setText(phone[1]);
                    }
                }
                // The picture is only loaded when the profile has one; otherwise the view keeps
                // its current image.
                if (profile.getProfilePicture() != null)
                {
                    imageLoader.loadImage(CommonUtils.getImageHttpUri(profile.getProfilePicture()), profilePictureView, 0);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    private void openChangePassword()
    {
        Intent intent = new Intent(this, InputChangedPwdActivity.class);
        // The extra key is given as a literal string that the change-password screen reads.
        intent.putExtra("InputChangedPwdActivity.KEY_OLD_PWD", oldPassword);
        startActivity(intent);
    }

    @Override
    protected void onMessageReceived(Message msg)
    {
        // result of the password check
        if (msg.what == Msg.Business.BS_CHANGE_PWD_RESPONSE)
        {
            // getAndSet checks and clears in one step, so a second response, or one arriving with
            // no dialog open, is ignored and leaves progress untouched.
            if (pendingRequest.getAndSet(false))
            {
                hideProgress();
                // 200 opens the change-password screen. A 400 carrying RestMessage error 2013
                // shows the check-failed toast. Any other status or error code shows nothing.
                if (msg.arg1 == 200)
                {
                    openChangePassword();
                }
                else if (msg.arg1 == 400)
                {
                    if (msg.obj instanceof RestMessage)
                    {
                        RestMessage rest = (RestMessage) msg.obj;
                        if (rest != null)
                        {
                            switch (rest.getErrorCode())
                            {
                                case 2013:
                                    AlertUtil.toastText(StringIds.prompt_for_check_pwd_failed);
                                    break;
                            }
                        }
                    }
                }
            }
        }
        // result of the display name change
        else if (msg.what == 4066)
        {
            hideProgress();
            // 200 reloads the profile so the new name appears. A 400 carrying error 3063 toasts a
            // name-change failure; other codes are silent.
            if (msg.arg1 == 200)
            {
                loadProfile();
            }
            else if (msg.arg1 == 400)
            {
                if (msg.obj instanceof RestMessage)
                {
                    RestMessage rest = (RestMessage) msg.obj;
                    if (rest != null)
                    {
                        switch (rest.getErrorCode())
                        {
                            case 3063:
                                AlertUtil.toastText(StringIds.prompt_for_change_d_name_failed);
                                break;
                        }
                    }
                }
            }
        }
        // result of the profile picture upload
        else if (msg.what == 4067)
        {
            hideProgress();

            if (msg.arg1 == 200)
            {
                // msg.obj is turned into a URL the same way profile pictures are. The cached entry
                // for that URL is invalidated first so loadImage fetches the new picture rather
                // than the old one.
                String url = CommonUtils.getImageHttpUri(msg.obj.toString());
                imageLoader.invalidImage(url);
                imageLoader.loadImage(url, profilePictureView, 0);
            }
            else
            {
                // Any status other than 200 counts as an upload failure.
                AlertUtil.toastText(StringIds.upload_picture_failure);
            }
        }
       else if(msg.what == Msg.Business.BS_LOGOUT){
            hideProgress();
            // NEW_TASK with CLEAR_TASK clears the back stack, so Back cannot return here after
            // logout. finish() closes this screen as well.
            Intent intent = new Intent("intent.nemo.login.activity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }

        // Every message, handled above or not, is also passed to the base class.
        super.onMessageReceived(msg);
    }

    final void pickFromGallery()
    {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Request code 2 marks a gallery pick in onActivityResult.
        startActivityForResult(intent, 2);
    }

    final void captureFromCamera()
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Without mounted storage, no EXTRA_OUTPUT is set and captureFile keeps its earlier value.
        if (isSdCardMounted())
        {
            captureFile = new File(Environment.getExternalStorageDirectory(),
                    TEMP_PHOTO_NAME);
            Uri uri = Uri.fromFile(captureFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }

        // Request code 1 marks a camera capture in onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {

        // 2: picked from gallery, 1: taken by camera, 3: cropped picture
        if (requestCode == 2)
        {
            // The gallery branch ignores resultCode and only checks that data came back.
            if (intent != null)
            {
                CommonUtils.cropJpeg(this, intent.getData(), "type_gallery");
            }
        }
        else if (requestCode == 1)
        {
            if (resultCode == RESULT_OK)
            {
                if (isSdCardMounted())
                {
                    // captureFile may be null if this instance did not start the capture, so the
                    // same temp path is rebuilt from TEMP_PHOTO_NAME.
                    if (captureFile == null)
                    {
                        captureFile = new File(Environment.getExternalStorageDirectory(),
                                TEMP_PHOTO_NAME);
                    }
                    CommonUtils.cropJpeg(this, Uri.fromFile(captureFile), "type_camera");
                }
                else
                {
                    AlertUtil.toastText(StringIds.sdcard_not_found);
                }
            }
        }
        else if (requestCode == 3)
        {
            if (intent != null)
            {
                // The cropped bitmap is read from the "data" extra. If it is missing, the upload
                // is skipped but the temp file is still deleted.
                Bitmap bitmap = intent.getParcelableExtra("data");
                if (bitmap != null)
                {
                    byte[] bytes = CommonUtils.bitmap2Bytes(bitmap);
                    if (bytes != null)
                    {
                        try
                        {
                            showProgress(StringIds.uploading_picture);
                            // The upload result arrives later as message 4067.
                            getService().uploadProfilePicture(bytes);
                        }
                        catch (RemoteException e)
                        {
                        }
                    }
                }
            }

            try
            {
                // Deletion runs whether or not an upload started. Any exception here is logged,
                // not rethrown.
                captureFile.delete();
            }
            catch (Exception e)
            {
                LogWriter.error("del file error",e);
            }
        }
        // The base class receives every result, including those handled above.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    final void showLogoutDialog()
        {
            // The confirm listener receives this activity; the title and message are resolved to
            // strings here.
            PromptDialogFragment.showPromptDialog(getFragmentManager(),
                    new UserProfileDialogConfirmListener(UserProfileActivity.this), null, getString(StringIds.dialog_alert_title),
                    getString(StringIds.logout_prompt), StringIds.sure, StringIds.action_cancel);
        }

    private boolean isSdCardMounted()
    {
        // Only MEDIA_MOUNTED counts, so a read-only mount returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    public void selectCapture(){
        // Each item is a label, "::" and a number: 1 follows the camera label and 2 the gallery
        // label, for example "<camera label>::1".
        String[] items = new String[] {
                getResources().getString(StringIds.from_camera) +"::"+ 1,
                getResources().getString(StringIds.from_local_gallery) + "::" +2 };
        // The popup is built for its effect, and the reference is not kept.
        new PopupUpSelect(this, items, new UserProfilePopupSelectListener(this),null);
    }

}
