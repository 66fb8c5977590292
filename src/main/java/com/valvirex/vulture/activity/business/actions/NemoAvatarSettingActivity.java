/*
 * Lets the user pick a new device avatar from the gallery or the camera, crops it and uploads the
 * result for the device id in the launching intent. Request codes chain the steps: 2 is the
 * gallery pick, 1 is the camera capture, and both hand the image to CommonUtils.cropJpeg. Request
 * 3 reads the cropped bitmap from the "data" extra and uploads it. The camera file path survives
 * recreation through onSaveInstanceState so the capture callback can still find it. The upload
 * reply stops the loading indicator and closes the page.
 */
package com.valvirex.vulture.activity.business.actions;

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

import com.valvirex.shared.Msg;
import com.valvirex.vulture.R;
import vulture.activity.base.BaseActivity;
import vulture.util.AlertUtil;
import vulture.util.CommonUtils;

import java.io.File;

public class NemoAvatarSettingActivity extends BaseActivity {

    /**
     * Fixed name, so each capture overwrites the same file in the external storage root.
     */
    private static final String PHOTO_FILE_NAME = "temp_nemo_avatar_photo.jpg";
    private File tempFile;
    private long nemoId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nemo_avatar_setting);
        nemoId = getIntent().getLongExtra("key_device_id", 0L);
        // Restores the capture path when the activity was recreated, for example while the camera
        // app was in front.
        if (savedInstanceState != null) {
            String tempPath = savedInstanceState.getString("key_temp_photo_path");
            if (tempPath != null) {
                tempFile = new File(tempPath);
            }
        }
        findViewById(R.id.action_from_local_gallery).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                fromGallery();
            }
        });
        findViewById(R.id.action_from_camera_mannual).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                fromCamera();
            }
        });
    }

    /**
     * 从相册获取
     */
    final void fromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 2);
    }

    /**
     * 拍照获取图片
     */
    final void fromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 下面这句指定调用相机拍照后的照片存储的路径
        if (hasSdcard()) {
            tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(intent, 1);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("key_temp_photo_path", tempFile.getAbsolutePath());
        }
    }

    private boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {// 图片裁剪
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    CommonUtils.cropJpeg(this, uri, "type_gallery");
                }
            }
        } else if (requestCode == 1) {// 相机拍照回调
            if (resultCode == RESULT_OK) {
                // Without storage or a known capture file, a toast is shown instead of cropping; a
                // cancelled capture does nothing.
                if (hasSdcard() && tempFile != null && Uri.fromFile(tempFile)!= null) {
                    CommonUtils.cropJpeg(this, Uri.fromFile(tempFile), "type_camera");
                } else {
                    AlertUtil.toastText(R.string.sdcard_not_found);
                }
            }
        } else if (requestCode == 3) {
            if (data != null) {
                // A missing bitmap or failed byte conversion skips the upload with no message.
                Bitmap bitmap = data.getParcelableExtra("data");
                if (bitmap != null) {
                    byte[] imageBytes = CommonUtils.bitmap2Bytes(bitmap);
                    if (imageBytes != null) {
                        try {
                            // The loading indicator is stopped only in onMessage when the upload
                            // reply arrives; a RemoteException is dropped here.
                            showLoading(R.string.uploading_nemo_avatar);
                            getService().uploadAvatar(nemoId, imageBytes);
                        } catch (RemoteException e) {
                        }
                    }

                }
            }

            //删除拍照的照片
            if (null != tempFile) {
                // The temporary photo is removed after any crop result, whether or not an upload
                // was sent; a failed delete is only logged.
                boolean ret = tempFile.delete();
                if (!ret) {
                    LogWriter.error("del file error");
                }
            }
        }
        // Every request code is also passed on to the superclass after the handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onMessage(Message message) {
        // The page closes on any reply status, and only a status other than 200 shows the failure
        // toast.
        if (message.what == Msg.Business.BS_UPLOAD_NEMO_AVATAR_RESPONSE) {
            stopLoading();
            if (message.arg1 != 200) {
                AlertUtil.toastText(R.string.upload_picture_failure);
            }
            finish();
        }
        // Every message, including the upload reply, is also passed on to the superclass.
        super.onMessage(message);
    }
}
