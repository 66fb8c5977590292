/*
 * Lets the user choose which stored faces count as protected children for one device, and add new
 * faces through a multi-step photo flow. Faces come from the caller's intent or, when none were
 * passed, from a service request answered in onMessage. Tapping a face flips its enabled flag and
 * adds or removes its reference on the service. Adding a face chains activities by request code:
 * choose camera or gallery (4), capture (1) or pick (10000), enter a name (6), run face detection
 * (5), and after a failed detection a retry prompt (7). faceDetectionIntent and tempFile carry
 * state between these steps, and releaseResource clears them. After each change the full list is
 * set as the result for the calling screen.
 */
package com.valvirex.vulture.activity.business.child;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.log.L;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import api.IServiceAIDL;
import com.valvirex.android.rest.model.FaceMetaData;
import com.valvirex.android.rest.model.FaceMetaResponse;
import com.valvirex.android.rest.model.StatEvent;
import com.valvirex.android.rest.model.StatIncrease;
import com.valvirex.android.rest.model.UserProfile;
import com.valvirex.android.utils.CallToastHelper;
import com.valvirex.android.utils.activity.CameraActivity;
import com.valvirex.android.utils.activity.ImagePickingWayActivity;
import com.valvirex.android.view.ExpandGridView;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.BaseActivity;
import com.valvirex.vulture.activity.FaceDetectionActivity;
import com.valvirex.vulture.activity.FaceNameActivity;
import com.valvirex.vulture.activity.NoFaceActivity;
import com.valvirex.vulture.activity.business.SingleChooseImageActivity;
import com.valvirex.vulture.adapter.FaceGridAdapter;
import com.valvirex.vulture.view.CustomLinearLayout;
import com.hwangjr.rxbus.RxBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChildrenSelectionActivity extends BaseActivity implements FaceGridAdapter.OnFaceClickListener {

    /**
     * Extra keys read from the launching intent; KEY_USERS is also the key under which the updated
     * list is returned.
     */
    public static final String KEY_DEVICE_ID = "key_device_id";
    public static final String KEY_DEVICE = "key_device";
    public static final String KEY_USERS = "key_users";
    public static final int RESULT_CODE = 1;
    /**
     * Fixed file name in external storage that the camera writes to; it is reused for every
     * capture and deleted by releaseResource.
     */
    private static final String PHOTO_FILE_NAME = "temp_nemo_avatar_photo.jpg";

    private RelativeLayout mainFrame;
    private CustomLinearLayout customLinearLayout;
    private View contentView;
    private View emptyTipsView;
    private ExpandGridView gridview;
    private FaceGridAdapter adapter;

    private long mNemoId;
    /**
     * Never null after onCreate. It holds every face, enabled or not, and is the same instance
     * given to the adapter and returned as the result.
     */
    private ArrayList<FaceMetaData> mFaceList;
    /**
     * Assigned only when external storage is mounted at capture time.
     */
    private File tempFile;
    private View addFaceButton;

    private UserProfile loginUser = null;

    /**
     * Pending detection request built in didFinishPickingPhoto. It keeps the chosen name across
     * retries and is null when no add flow is running.
     */
    private Intent faceDetectionIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_selection);

        mNemoId = getIntent().getLongExtra(KEY_DEVICE_ID, 0);

        ArrayList<FaceMetaData> faces = getIntent().getParcelableArrayListExtra(KEY_USERS);

        if (faces != null) {
            mFaceList = faces;
            // The count stat is posted only when the caller passed a list, even an empty one.
            RxBus.get().post(new StatEvent("app_child_protection_count", new String[]{String.valueOf(mFaceList.size())}));
        } else {
            mFaceList = new ArrayList<FaceMetaData>();
        }
        customLinearLayout = new CustomLinearLayout(this);
        customLinearLayout.getScrollView().setVerticalScrollBarEnabled(false);
        mainFrame = (RelativeLayout) findViewById(R.id.main_view);
        mainFrame.addView(customLinearLayout.getWrapperView());

        emptyTipsView = findViewById(R.id.empty_tips);
        // With attachToRoot true, inflate returns customLinearLayout itself, so lookups through
        // contentView search the whole wrapper, including the action bar inflated below.
        contentView = getLayoutInflater().inflate(R.layout.family_selection_list, customLinearLayout, true);
        TextView tv_save = (TextView) contentView.findViewById(R.id.save_net_comments);
        tv_save.setText(getResources().getString(R.string.string_selection_child));

        gridview = (ExpandGridView) contentView.findViewById(R.id.gridview);

        View actionBarView = getLayoutInflater().inflate(R.layout.family_selection_action_bar, customLinearLayout, true);

        addFaceButton = actionBarView.findViewById(R.id.add_face);

        adapter = new FaceGridAdapter(this, mNemoId, true);
        adapter.setOnFaceClickListener(this);
        gridview.setAdapter(adapter);
        updateFaceList();

        addFaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScrollView scrollView = customLinearLayout.getScrollView();
                // Scrolls to the end, then opens the picker with no transition. The button fades
                // out over 250 ms and returns to full opacity when request 4 comes back, whatever
                // its result.
                scrollView.scrollTo(0, scrollView.getBottom());
                Intent chooseWay = new Intent(ChildrenSelectionActivity.this, ImagePickingWayActivity.class);
                startActivityForResult(chooseWay, 4);
                overridePendingTransition(0, 0);
                ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", 1.0f, 0.0f);
                animator.setDuration(250);
                animator.start();

                RxBus.get().post(new StatIncrease("kidguard_click_add_face"));
            }
        });

    }

    @Override
    protected void onViewAndServiceReady(IServiceAIDL serviceAIDL) {
        try {
            loginUser = serviceAIDL.getLoginUser();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Faces are fetched only when the caller passed none; a passed list is used as is.
        if (mFaceList.size() == 0) {
            try {
                serviceAIDL.requestFaces(mNemoId, "kidguard");
            } catch (RemoteException e) {
            }
        }
    }

    @Override
    public void onFaceClick(FaceMetaData face) {
        // The flag is flipped locally before the service call. A RemoteException is swallowed and
        // the local flip stays.
        face.setEnabled(!face.isEnabled());
        adapter.setFaces(mFaceList);
        try {
            if (face.isEnabled()) {
                RxBus.get().post(new StatIncrease("kidguard_referenceFace", 1));
                getAIDLService().addFaceReference(mNemoId, "kidguard", face.getId());
            } else {
                RxBus.get().post(new StatIncrease("kidguard_unreferenceFace", 1));
                getAIDLService().removeFaceReference(mNemoId, "kidguard", face.getId());
            }
        } catch (RemoteException e) {
        }
        // The result is set on every toggle, so leaving the screen by any route returns the latest
        // list.
        updateResultData();
    }

    @Override
    protected void onMessage(Message message) {
        super.onMessage(message);
        // 6024: face list callback
        if (6024 == message.what) {
            if (message.obj instanceof FaceMetaResponse) {
                FaceMetaResponse faceMetaResponse = (FaceMetaResponse) message.obj;
                List<FaceMetaData> face = faceMetaResponse.getData();
                // The list is refilled in place rather than replaced, so the reference held by the
                // adapter and the result stays current. A null data list leaves it unchanged.
                if (face != null) {
                    mFaceList.clear();
                    for (FaceMetaData faceMetaData : face) {
                        mFaceList.add(faceMetaData);
                    }
                    updateFaceList();
                }
            }
        }
    }

    private void updateFaceList() {
        // INVISIBLE rather than GONE keeps the face list's space in the layout while the empty
        // tips are shown.
        if (mFaceList.size() == 0) {
            emptyTipsView.setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.face_list).setVisibility(View.INVISIBLE);
        } else {
            emptyTipsView.setVisibility(View.GONE);
            contentView.findViewById(R.id.face_list).setVisibility(View.VISIBLE);
        }
        adapter.setFaces(mFaceList);
    }

    private void fromGallery() {
        Intent intent = new Intent(this, SingleChooseImageActivity.class);
        startActivityForResult(intent, 10000);
    }

    private void fromCamera() {
        Intent intent = new Intent(this, CameraActivity.class);

        if (hasSdcard()) {
            // The camera gets an output URI only when storage is mounted.
            tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }

        startActivityForResult(intent, 1);
    }

    private boolean hasSdcard() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 10000) {
            if (resultCode == Activity.RESULT_OK) {
                String path = data.getStringExtra("key_image_path");
                didFinishPickingPhoto(path, "type_gallery");
            } else {
                releaseResource();
            }
        } else if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // The camera branch needs mounted storage and a tempFile set by fromCamera;
                // otherwise a toast is shown and the flow ends.
                if (hasSdcard() && tempFile != null && Uri.fromFile(tempFile) != null) {
                    didFinishPickingPhoto(Uri.fromFile(tempFile), "type_camera");
                } else {
                    CallToastHelper.showToast(R.string.sdcard_not_found);
                    releaseResource();
                }
            } else {
                releaseResource();
            }
        } else if (requestCode == 4) {
            addFaceButton.setAlpha(1);
            if (resultCode == Activity.RESULT_OK) {

                // PICKING_WAY 1 means camera. Any other value, including -1 for a missing extra,
                // goes to the gallery.
                int faceSource = data.getIntExtra("PICKING_WAY", -1);
                if (faceSource == 1) {
                    fromCamera();
                    RxBus.get().post(new StatIncrease("kidguard_choose_camera"));
                } else {
                    fromGallery();
                    RxBus.get().post(new StatIncrease("kidguard_choose_album"));
                }

            }
        } else if (requestCode == 6) {
            // The entered name is stored in the pending intent as user_id, which lets
            // didFinishPickingPhoto skip the name step on a retry.
            if (resultCode == Activity.RESULT_OK && faceDetectionIntent != null) {
                String name = data.getStringExtra("name");
                faceDetectionIntent.putExtra("user_id", name);
                faceDetectionIntent.putExtra("nemo_id", mNemoId);
                faceDetectionIntent.putExtra("face_origin", "kidguard");
                startActivityForResult(faceDetectionIntent, 5);
            } else {
                releaseResource();
            }
        } else if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK) {
                FaceMetaData faceMetaData = (FaceMetaData) data.getParcelableExtra("faceMeta");
                // A face without a display name takes the no-face path. faceDetectionIntent is
                // kept, so a retry reuses the same name and source type.
                if (faceMetaData != null && faceMetaData.getDisplayName() != null) {
                    //埋点跟踪：
                    if ("type_camera".equals(faceDetectionIntent.getType())) {
                        //相机跟踪
                        RxBus.get().post(new StatIncrease("kidguard_add_face_from_camera"));
                    } else {
                        //相册跟踪
                        RxBus.get().post(new StatIncrease("kidguard_add_face_from_album"));
                    }
                    RxBus.get().post(new StatEvent("app_face_detect_source", new String[]{"child_protection"}));
                    // The new face appears in the grid and is included in the returned result
                    // before the flow's state is released.
                    mFaceList.add(faceMetaData);
                    updateFaceList();
                    updateResultData();
                    releaseResource();
                } else {
                    Intent intent = new Intent(this, NoFaceActivity.class);
                    intent.setType(faceDetectionIntent.getType());
                    startActivityForResult(intent, 7);
                }
            } else {
                // Cancelling detection goes straight back to capture or picking, using the same
                // source.
                reselectPhoto();
            }
        } else if (requestCode == 7) {
            if (resultCode == Activity.RESULT_OK) {
                reselectPhoto();
            } else {
                releaseResource();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * pickedImage is a Uri for the camera and a path string for the gallery. If the pending intent
     * already carries a non-empty user_id, as after a retry, the name step is skipped and
     * detection starts at once. Otherwise a fresh detection intent is built and the name is asked
     * for first through request 6.
     */
    private void didFinishPickingPhoto(Object pickedImage, String imageSource) {
        boolean needGetName = true;
        if (faceDetectionIntent != null) {
            String name = faceDetectionIntent.getStringExtra("user_id");
            if (name != null && name.length() > 0) {
                needGetName = false;
            }
        }
        if (needGetName) {
            faceDetectionIntent = new Intent(this, FaceDetectionActivity.class);
            // Camera images travel as the intent data with the source as its type, gallery images
            // as a path extra. The type later tells reselectPhoto and the stats which source was
            // used.
            if (imageSource == "type_camera") {
                faceDetectionIntent.setDataAndType((Uri) pickedImage, imageSource);
            } else {
                faceDetectionIntent.setType(imageSource);
                faceDetectionIntent.putExtra("key_image_path", pickedImage.toString());
            }
            faceDetectionIntent.putExtra("key_action", "uploadFace");

            Intent intent = new Intent(this, FaceNameActivity.class);
            intent.putStringArrayListExtra("name", getExistingFaceNames());
            startActivityForResult(intent, 6);
        } else {
            if (imageSource == "type_camera") {
                faceDetectionIntent.setDataAndType((Uri) pickedImage, imageSource);
            } else {
                faceDetectionIntent.setType(imageSource);
                faceDetectionIntent.putExtra("key_image_path", pickedImage.toString());
            }
            startActivityForResult(faceDetectionIntent, 5);
        }
    }

    /**
     * Ends the add flow by dropping the pending intent, so the next pick asks for a name again,
     * and deleting the camera file if one was set. tempFile itself is not cleared, and a failed
     * delete is only logged.
     */
    private void releaseResource() {
        faceDetectionIntent = null;
        if (tempFile != null) {
            if (!tempFile.delete()) {
                L.e("del file error");
            }
        }
    }

    /**
     * Collects the names of all faces in the list, enabled or not, for the name screen.
     */
    private ArrayList<String> getExistingFaceNames() {
        ArrayList<String> faceNames = new ArrayList<String>();
        for (FaceMetaData faceMetaData : mFaceList) {
            faceNames.add(faceMetaData.getDisplayName());
        }
        return faceNames;
    }

    private void reselectPhoto() {
        if ("type_camera".equals(faceDetectionIntent.getType())) {
            fromCamera();
        } else {
            fromGallery();
        }
    }

    /**
     * Returns the whole list, disabled faces included; ChildProtectionActivity filters by
     * isEnabled when it builds its label.
     */
    private void updateResultData() {
        Intent data = new Intent();
        data.putParcelableArrayListExtra(KEY_USERS, mFaceList);
        setResult(Activity.RESULT_OK, data);
    }

}
