/*
 * Shows the faces registered for one device under the "buyguard" origin as a grid, and lets the
 * user switch each face on or off or add a new one. Faces come from the launching intent or, when
 * that list is empty, from a service request whose reply arrives as message 6024. Each toggle goes
 * to the service, and the whole list is set as the activity result. Adding a face chains screens
 * through request codes: 4 picks camera or gallery, 1 or 10000 returns the photo, 6 asks for a
 * name, 5 runs detection and 7 offers a retry when no face was found. faceDetectionIntent and
 * tempFile carry state between these steps, and releaseResource resets them.
 */
package com.valvirex.vulture.activity.business;

import android.animation.ObjectAnimator;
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
import com.valvirex.vulture.adapter.FaceAdapter;
import com.valvirex.vulture.view.CustomLinearLayout;
import com.hwangjr.rxbus.RxBus;

import java.io.File;
import java.util.ArrayList;

public class NemoSelectionActivity extends BaseActivity implements FaceAdapter.OnFaceClickListener {
    public static final String KEY_DEVICE = "key_device";
    public static final String KEY_USERS = "key_users";
    private ExpandGridView gridview;
    /**
     * Pending FaceDetectionActivity intent, built once a photo is chosen; its type records the
     * photo source for reselectPhoto, and a non-empty "user_id" extra lets a retry skip the name
     * step.
     */
    private Intent faceDetectionIntent;
    private View addFaceButton;
    private FaceAdapter adapter;
    /**
     * Device id sent with every list, enable and disable request; 0 when the launching intent has
     * no KEY_DEVICE_ID extra.
     */
    private long mNemoId;
    public static final String KEY_DEVICE_ID = "ep_id";
    public static final int RESULT_CODE = 1;
    private RelativeLayout mainFrame;
    private CustomLinearLayout customLinearLayout;
    private View emptyTipsView;
    /**
     * Edited in place by the list reply, by toggles and by newly added faces; the adapter and the
     * activity result are both fed from it.
     */
    private ArrayList<FaceMetaData> mFaceList;
    private UserProfile loginUser = null;
    private View contentView;
    /**
     * Camera output file on external storage; set only when storage is mounted at capture time,
     * and deleted by releaseResource.
     */
    private File tempFile;
    private static final String PHOTO_FILE_NAME = "temp_nemo_avatar_photo.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_selection);
        mNemoId = getIntent().getLongExtra(KEY_DEVICE_ID, 0);
        ArrayList<FaceMetaData> faces = getIntent().getParcelableArrayListExtra(KEY_USERS);

        // A missing extra becomes an empty list, so later size checks and adds need no null test,
        // and onViewAndServiceReady then asks the server for faces.
        if(faces != null) {
            mFaceList = faces;
        } else {
            mFaceList = new ArrayList<>();
        }
        customLinearLayout = new CustomLinearLayout(this);
        customLinearLayout.getScrollView().setVerticalScrollBarEnabled(false);

        mainFrame = (RelativeLayout) findViewById(R.id.main_view);
        mainFrame.addView(customLinearLayout.getContainerView());

        emptyTipsView = findViewById(R.id.empty_tips);
        contentView = getLayoutInflater().inflate(R.layout.family_selection_list, customLinearLayout, true);
        TextView comments = (TextView) contentView.findViewById(R.id.save_net_comments);
        comments.setText(getResources().getString(R.string.allow_shoping_family));

        gridview = (ExpandGridView) contentView.findViewById(R.id.gridview);

        View actionBarView = getLayoutInflater().inflate(R.layout.family_selection_action_bar,
                customLinearLayout, true);
        addFaceButton = actionBarView.findViewById(R.id.add_face);
        adapter = new FaceAdapter(this, mNemoId, false);
        adapter.setOnFaceClickListener(this);
        gridview.setAdapter(adapter);
        // Sets the empty tips from the passed-in list before any server reply arrives.
        updateFaceList();
        addFaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ScrollView scrollView = customLinearLayout.getScrollView();
                scrollView.scrollTo(0, scrollView.getBottom());

                Intent intent = new Intent(NemoSelectionActivity.this, ImagePickingWayActivity.class);
                // Request code 4 returns PICKING_WAY to onActivityResult; the button fades out
                // here and that handler sets its alpha back to 1 whatever the result.
                startActivityForResult(intent, 4);
                overridePendingTransition(0, 0);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(v, "alpha", 1.0f, 0.0f);
                objectAnimator.setDuration(250);
                objectAnimator.start();
            }
        });
    }

    @Override
    protected void onViewAndServiceReady(IServiceAIDL service) {
        try {
            loginUser = service.getLoginUser();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // Fetches only when no faces were passed in; the reply is handled in onMessage, and a
        // RemoteException is dropped, so the empty tips stay visible.
        if (mFaceList.size() == 0)
            try {
                service.requestFaceList(mNemoId, "buyguard");
            } catch (RemoteException e) {
            }
    }

    @Override
    public void onFaceClick(FaceMetaData family) {
        // Flips the flag on the list item itself before the remote call, so the grid shows the new
        // state even when the call throws.
        family.setEnabled(!family.isEnabled());
        adapter.updateData(mFaceList);
        try {
            if (family.isEnabled()) {
                getAIDLService().enableFace(mNemoId, "buyguard", family.getId());
            }else {
                getAIDLService().disableFace(mNemoId, "buyguard", family.getId());
            }
        } catch (RemoteException e) {

        }
        // Rebuilds the result after every toggle, so finishing at any moment returns the current
        // flags.
        updateResultData();
    }

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        // 6024 carries the face list reply; a reply whose data is null leaves the current list as
        // it was.
        if (msg.what == 6024) {
            if (msg.obj instanceof FaceMetaResponse) {
                FaceMetaResponse faceMetaList = (FaceMetaResponse) msg.obj;
                if (faceMetaList.getData() != null) {
                    // Clears and refills the same list object rather than assigning the reply's
                    // list.
                    mFaceList.clear();

                    for (FaceMetaData family : faceMetaList.getData()) {
                        mFaceList.add(family);
                    }
                    updateFaceList();
                }
            }
        }
    }

    private void updateFaceList() {
        // An empty list shows the tips and makes face_list INVISIBLE, which keeps its layout
        // space; otherwise the tips are GONE.
        if (mFaceList.size() == 0) {
            emptyTipsView.setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.face_list).setVisibility(View.INVISIBLE);
        } else {
            emptyTipsView.setVisibility(View.GONE);
            contentView.findViewById(R.id.face_list).setVisibility(View.VISIBLE);
        }
        adapter.updateData(mFaceList);
    }

    private void fromGallery() {
        Intent intent = new Intent(this, SingleChooseImageActivity.class);
        startActivityForResult(intent, 10000);
    }

    private void fromCamera() {
        Intent intent = new Intent(this, CameraActivity.class);

        // With no mounted storage the camera gets no EXTRA_OUTPUT and tempFile stays as it was,
        // null on first use, which sends request 1 to the storage toast.
        if (hasSdcard()) {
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
            if (resultCode == RESULT_OK) {
                // The gallery screen returns a file path string in key_image_path.
                didFinishPickingPhoto(data.getStringExtra("key_image_path"), "type_gallery");
            } else {
                releaseResource();
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Checks storage again, since it can be unmounted while the camera is open.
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
            // Undoes the fade from the add button's click on every outcome, including cancel.
            addFaceButton.setAlpha(1.0f);
            if (resultCode == RESULT_OK) {
                int way = data.getIntExtra("PICKING_WAY", -1);
                // A way of 1 opens the camera; any other value, including the -1 default, opens
                // the gallery.
                if (way == 1) {
                    fromCamera();
                } else {
                    fromGallery();
                }
            }
        } else if (requestCode == 6) {
            // Request 6 returns from the name screen; the name is stored as "user_id" on the
            // pending intent, and that same extra later makes didFinishPickingPhoto skip the name
            // step on a retry.
            if (resultCode == RESULT_OK && faceDetectionIntent != null) {
                String displayName = data.getStringExtra("name");
                faceDetectionIntent.putExtra("user_id", displayName);
                faceDetectionIntent.putExtra("nemo_id", mNemoId);
                faceDetectionIntent.putExtra("face_origin", "buyguard");
                startActivityForResult(faceDetectionIntent, 5);
            } else {
                releaseResource();
            }
        } else if (requestCode == 5) {
            if (resultCode == RESULT_OK) {
                FaceMetaData family = data.getParcelableExtra("faceMeta");
                // A returned face with a display name counts as detected: it is enabled, appended,
                // shown and added to the result before the pending state is reset.
                if (family != null && family.getDisplayName() != null) {
                    RxBus.get().post(new StatEvent("app_face_detect_source", new String[]{"shopping_protection"}));

                    family.setEnabled(true);
                    mFaceList.add(family);
                    updateFaceList();
                    updateResultData();
                    releaseResource();
                } else {
                    Intent intent = new Intent(this, NoFaceActivity.class);
                    // Carries the photo source over as the type, so a retry from request 7 reopens
                    // the same source.
                    intent.setType(faceDetectionIntent.getType());
                    startActivityForResult(intent, 7);
                }
            } else {
                // Detection was cancelled or failed, so a new photo is picked from the same
                // source, keeping the pending intent and its name.
                reselectPhoto();
            }
        } else if (requestCode == 7) {
            if (resultCode == RESULT_OK) {
                reselectPhoto();
            } else {
                releaseResource();
            }
        }
        // Runs after every branch, including unknown request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Asks for a name first unless the pending detection intent already carries one.
    private void didFinishPickingPhoto(Object data, String way) {
        boolean goNameActivity = true;
        if (faceDetectionIntent != null) {
            String nameDisplay = faceDetectionIntent
                    .getStringExtra("user_id");
            if (nameDisplay == null || nameDisplay.length() <= 0)
                goNameActivity = true;
            else
                goNameActivity = false;

        }
        if (goNameActivity) {
            faceDetectionIntent = new Intent(
                    this,
                    FaceDetectionActivity.class);

            // A camera photo travels as the intent's data Uri, with the way as its type; a gallery
            // photo travels as the key_image_path extra, with the way as the type alone.
            if (way == "type_camera") {
                faceDetectionIntent.setDataAndType((Uri) data, way);
            } else {
                faceDetectionIntent.setType(way);
                faceDetectionIntent.putExtra("key_image_path", data.toString());
            }
            faceDetectionIntent.putExtra("key_action", "uploadFace");
            Intent inputNameIntent = new Intent(this, FaceNameActivity.class);
            // Hands the current display names to the name screen under "name".
            inputNameIntent.putStringArrayListExtra("name", getExistingFaceNames());
            startActivityForResult(inputNameIntent, 6);
        } else {
            // Retry path: the intent already holds the name and key_action, so only the photo
            // fields are replaced before detection starts again.
            if (way == "type_camera") {
                faceDetectionIntent.setDataAndType((Uri) data, way);
            } else {
                faceDetectionIntent.setType(way);
                faceDetectionIntent.putExtra("key_image_path", data.toString());
            }
            startActivityForResult(faceDetectionIntent, 5);
        }
    }

    /**
     * Drops the pending intent, so the next photo starts again at the name step, and removes the
     * camera file.
     */
    private void releaseResource() {
        faceDetectionIntent = null;
        if (tempFile != null) {
            if (!tempFile.delete()) {
                L.e("del file error");
            }
        }
    }

    private ArrayList<String> getExistingFaceNames() {
        ArrayList<String> names = new ArrayList<>();
        for (FaceMetaData faceMeta : mFaceList) {
            names.add(faceMeta.getDisplayName());
        }

        return names;
    }

    private void reselectPhoto() {
        // Reached only from the request 5 and 7 results, where faceDetectionIntent was set before
        // detection started; its type chooses camera or gallery.
        if ("type_camera".equals(faceDetectionIntent.getType())) {
            fromCamera();
        } else {
            fromGallery();
        }
    }

    private void updateResultData() {
        // The result carries the whole list under KEY_USERS with RESULT_OK, including faces
        // switched off.
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(KEY_USERS, mFaceList);
        setResult(RESULT_OK, intent);
    }
}
