/*
 * Account screen for the logged-in user: it shows the name, phone and avatar and offers an avatar
 * change, a QR code page, a display-name edit, a password check and logout. Profile data is read
 * from the bound service's login response once onViewAndServiceReady fires, and again after a
 * successful profile update. Service calls made from dialogs show a loading dialog. Their replies
 * reach onMessage keyed by message.what, which hides the dialog and then reloads, opens the
 * password change screen, shows an error toast, or restarts the login flow in a new task after
 * logout. Avatar changes start in a camera or gallery activity and are passed to
 * AppUtil.cropPicture, and an avatar byte array returned under request code 3 is shown directly.
 */
package com.valvirex.vulture.activity.business.actions;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.InputType;
import android.utils.image.ImageLoader;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import api.IServiceAIDL;

import com.valvirex.android.rest.model.LoginResponse;
import com.valvirex.android.rest.model.RestMessage;
import com.valvirex.android.rest.model.StatIncrease;
import com.valvirex.android.rest.model.UserProfile;
import com.valvirex.android.share.AlertDialogBuilder;
import com.valvirex.android.share.InputDialogBuilder;
import com.valvirex.android.utils.AppUtil;
import com.valvirex.android.utils.CallToastHelper;
import com.valvirex.android.utils.ChoiceDialog;
import com.valvirex.android.utils.activity.CameraActivity;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.BaseActivity;
import com.valvirex.vulture.activity.business.SingleChooseImageActivity;
import com.valvirex.vulture.activity.login.InputChangedPwdActivity;
import com.hwangjr.rxbus.RxBus;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class UserProfileActivity extends BaseActivity {

    /**
     * Boolean extra; when it is true, onCreate opens the camera/gallery choice at once, before the
     * click handlers are wired.
     */
    public static final String SHOW_SELECT_PICTURE = "UserProfileActivity.show.select.picture";

    /**
     * File name in the external storage root for the camera output; fromCamera points tempFile at
     * it only when storage is mounted.
     */
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    private TextView mProfileName;
    private TextView mProfilePhone;
    private ImageView mProfilePicture;
    /**
     * Armed when the password dialog is shown and consumed with getAndSet in onMessage, so one
     * modifyPassword reply is handled per arming; replies that arrive while it is false are
     * ignored.
     */
    private AtomicBoolean handleChangePwdMessage = new AtomicBoolean(false);
    /**
     * The password just entered, kept so goChangePwdActivity can pass it on as the old password.
     */
    private String mPassword;
    private ImageLoader imageLoader;
    private File tempFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        boolean showSelectPicture = getIntent().getBooleanExtra(SHOW_SELECT_PICTURE, false);
        if (showSelectPicture) {
            selectCapture();
        }
        findViewById(R.id.layout_profile_pic).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectCapture();
                RxBus.get().post(new StatIncrease("sidebar_account_click_change_avatar"));
            }
        });
        findViewById(R.id.layout_profile_qrcode).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goQRCodeActivity();
            }
        });
        findViewById(R.id.layout_profile_name).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showInputDisplayNameDialog();
                RxBus.get().post(new StatIncrease("sidebar_account_click_change_name"));
            }
        });
        findViewById(R.id.layout_profile_password).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showInputPwdDialog();
                RxBus.get().post(new StatIncrease("sidebar_account_click_change_password"));
            }
        });
        findViewById(R.id.logout_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                logoutPrompt();
                RxBus.get().post(new StatIncrease("sidebar_account_click_change_logout"));
            }
        });

        mProfileName = (TextView) findViewById(R.id.profile_name);
        mProfilePhone = (TextView) findViewById(R.id.profile_phone);
        mProfilePicture = (ImageView) findViewById(R.id.user_profile_picture);

        imageLoader = ImageLoader.getInstance();
    }

    private void goQRCodeActivity() {
        Intent intent = new Intent(this, UserProfileQRCodeActivity.class);
        startActivity(intent);
    }

    private void showInputPwdDialog() {
        new InputDialogBuilder(this)
                .setTitle(this.getString(R.string.prompt_for_check_pwd_title))
                .setMessage(this.getString(R.string.prompt_for_check_pwd_content))
                .setInputType(InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_VARIATION_PASSWORD)
                .setInputListener(new InputDialogBuilder.OnInputListener() {

                    @Override
                    public void customAlertDialogOnClick(InputDialogBuilder pDialog, boolean canceled,
                            String inputStr) {
                        // A confirmed entry is sent to the service and then the loading dialog is
                        // shown; the reply arrives as sdk_buddy_modifyPassword. If the call
                        // throws, the exception is swallowed and no loading dialog appears.
                        if (!canceled) {
                            try {
                                mPassword = inputStr;
                                getAIDLService().changePassword(mPassword, mPassword);
                                popupDialog(R.string.loading);
                            } catch (RemoteException e) {
                            }
                        }
                    }
                }).build().show();
        // Set right after the dialog is shown, before the user answers, so the flag is already
        // true by the time any reply can arrive.
        handleChangePwdMessage.set(true);
    }

    /**
     * The loading dialog goes up first; the SDK_LOGOUT message in onMessage hides it and leaves
     * for the login screen.
     */
    private void logout() {

        try {
            popupDialog(R.string.loading);
            getAIDLService().logout();
        } catch (RemoteException e) {
        }

    }

    private void showInputDisplayNameDialog() {

        // Prefills the dialog with the current name; if the service call throws, displayName stays
        // null.
        String displayName = null;
        try {
            displayName = getAIDLService().getUserProfile().getDisplayName();
        } catch (RemoteException e) {
        }
        new InputDialogBuilder(this)
                .setTitle(this.getString(R.string.prompt_for_change_d_name_title))
                .setMessage(this.getString(R.string.prompt_for_change_d_name_content))
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .setInputText(displayName)
                .setMaxLength(20)
                .setInputListener(new InputDialogBuilder.OnInputListener() {

                    @Override
                    public void customAlertDialogOnClick(InputDialogBuilder pDialog, boolean canceled,
                            String inputStr) {
                        if (!canceled) {
                            try {
                                // The reply arrives as sdk_buddy_update_profile; on success
                                // onMessage reloads the profile so the new name shows. Input is
                                // capped at 20 characters by the builder above.
                                getAIDLService().updateDisplayName(inputStr);
                                popupDialog(R.string.loading);
                            } catch (RemoteException e) {
                            }
                        }
                    }
                }).build().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back finishes the activity directly and returns false instead of delegating to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            result = false;
            finish();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onViewAndServiceReady(IServiceAIDL aidlService) {
        loadUserInfo();
    }

    private void loadUserInfo() {
        if (getAIDLService() != null) {
            LoginResponse loginResponse = null;
            try {
                loginResponse = getAIDLService().getLoginResponse();
            } catch (RemoteException e) {
            }
            if (loginResponse != null) {
                UserProfile userProfile = loginResponse.getUserProfile();
                mProfileName.setText(userProfile.getDisplayName());

                String identity = loginResponse.getIndentity();
                if (identity != null) {
                    // The identity is split on '-' and the second part is shown as the phone, so
                    // "86-5550100" shows 5550100; an identity with no '-' leaves the phone text
                    // unchanged.
                    String[] _indentity = identity.split("-");
                    if (_indentity.length > 1 && _indentity[1] != null)
                        mProfilePhone.setText(_indentity[1]);
                }

                // Without a picture id the image view keeps whatever it already shows.
                if (userProfile.getProfilePicture() != null) {
                    imageLoader
                            .display(AppUtil.getPictureUrl(userProfile.getProfilePicture()),
                                    mProfilePicture, 0);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    private void goChangePwdActivity() {
        Intent intent = new Intent(this, InputChangedPwdActivity.class);
        intent.putExtra("InputChangedPwdActivity.KEY_OLD_PWD", mPassword);
        startActivity(intent);
    }

    @Override
    protected void onMessage(Message message) {
        // Password replies are handled only while the flag is armed, and getAndSet disarms it so a
        // repeated reply is ignored.
        if (message.what == R.id.sdk_buddy_modifyPassword) {
            if (handleChangePwdMessage.getAndSet(false)) {
                hideDialog();
                // Status 200 opens the change-password screen with the entered password; a 400
                // carrying a RestMessage shows a toast only for code 2013.
                if (message.arg1 == 200) {
                    goChangePwdActivity();
                } else if (message.arg1 == 400 && message.obj instanceof RestMessage) {
                    RestMessage result = (RestMessage) message.obj;
                    if (null != result) {
                        int erroCode = result.getErrorCode();
                        switch (erroCode) {
                            case 2013:
                                // "引用了错误的密码"
                                CallToastHelper.showToast(R.string.prompt_for_check_pwd_failed);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        } else if (message.what == R.id.sdk_buddy_update_profile) {
            // Profile replies always hide the loading dialog. Success rereads the login response
            // so the new name or picture appears, and a failure with code 3063 shows the
            // name-change toast.
            hideDialog();
            if (message.arg1 == 200) {
                loadUserInfo();
            } else if (message.arg1 == 400 && message.obj instanceof RestMessage) {
                RestMessage result = (RestMessage) message.obj;
                if (null != result) {
                    int erroCode = result.getErrorCode();
                    switch (erroCode) {
                        case 3063:
                            CallToastHelper.showToast(R.string.prompt_for_change_d_name_failed);
                            break;
                        default:
                            break;
                    }
                }
            }
        } else if (message.what == R.id.SDK_LOGOUT) {
            // After logout the login screen is opened as the root of a fresh task (NEW_TASK |
            // CLEAR_TASK) with the auto-login extra, and this screen finishes.
            hideDialog();
            Intent intent = new Intent("intent.nemo.login.loginAndRegisterActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("action_auto_go_login", true);
            startActivity(intent);
            finish();
        }
        // Every message is also passed to the base class after the local handling.
        super.onMessage(message);
    }

    /**
     * 打开相册获取图片
     */
    private void fromGallery() {
        Intent intent = new Intent(this, SingleChooseImageActivity.class);
        // Request code 10000 is matched in onActivityResult, which reads the key_image_path extra
        // from the result.
        startActivityForResult(intent, 10000);
    }

    /**
     * 启动相机获取图片
     */
    private void fromCamera() {
        Intent intent = new Intent(this, CameraActivity.class);
        // 判断存储卡是否可用，存储照片文件
        if (hasSdcard()) {
            tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        // Request code 1 is matched in onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // The photo is read back from tempFile, so storage must still be mounted and
                // fromCamera must have set the file; otherwise a toast is shown instead.
                if (hasSdcard() && tempFile != null && Uri.fromFile(tempFile) != null) {
                    AppUtil.cropPicture(this, Uri.fromFile(tempFile), "type_camera");
                } else {
                    CallToastHelper.showToast(R.string.sdcard_not_found);
                }
            }
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                // The result carries the image as bytes under "avatar", which are decoded and
                // shown directly, so data must be non-null on RESULT_OK.
                byte[] data2 = data.getByteArrayExtra("avatar");
                Bitmap headImg = BitmapFactory.decodeByteArray(data2, 0, data2.length);
                mProfilePicture.setImageBitmap(headImg);
            }
        } else if (requestCode == 10000) {
            if (resultCode == RESULT_OK) {
                String imagePath = data.getStringExtra("key_image_path");
                // Gallery results are cropped from a file path and camera results from a file Uri,
                // each tagged with its type string.
                AppUtil.cropPicture(this, imagePath, "type_gallery");
            }
        }
        // Passed on to the superclass for every request code, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void logoutPrompt() {
        new AlertDialogBuilder(this)
                .setMessage(getString(R.string.logout_prompt))
                .setNegativeButton(getString(R.string.cancel))
                .setPositiveButton(getString(R.string.sure))
                .setClickListener(new AlertDialogBuilder.AlertDialogClickListener() {

                    @Override
                    public void customAlertDialogOnClick(AlertDialogBuilder pDialog,
                            boolean canceled) {
                        // Only confirming logs out; cancel just closes the prompt.
                        if (!canceled) {
                            logout();
                        }
                    }
                }).show();
    }

    private boolean hasSdcard() {
        // True only for MEDIA_MOUNTED; any other state counts as no storage.
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void selectCapture() {
        String gallery = getResources().getString(R.string.from_local_gallery);
        String camera = getResources().getString(R.string.from_camera);

        // The labels are suffixed ::1 and ::2, matching the type values that onSelect handles: 1
        // opens the camera and 2 the gallery.
        String[] arr = {
                camera + "::1",
                gallery + "::2"
        };

        new ChoiceDialog(this, arr, new ChoiceDialog.OnChoiceListener() {

            @Override
            public void onSelect(int type) {
                if (type == 1) {
                    fromCamera();
                } else if (type == 2) {
                    fromGallery();
                }
            }
        }, null);

    }
}
