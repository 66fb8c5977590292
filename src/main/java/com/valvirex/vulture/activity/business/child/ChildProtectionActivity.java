/*
 * Shows and edits one device's child-protection settings: seven switches, a label naming the
 * protected children, and a link to a help page. Switch states come from LocalConfigPreferences in
 * reloadData. That runs on every resume, and again once the bound service has supplied the
 * logged-in user. Every switch change sends the whole settings set to the service as JSON through
 * uploadUserConfig. The face list arrives either from the service through the Messenger handler or
 * as the result of ChildrenSelectionActivity, and both routes go through updateFaceList.
 * updateFaceList also caches the label text per device, so the next onCreate can show it before
 * any face data arrives.
 */
package com.valvirex.vulture.activity.business.child;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.utils.SafeHandler;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import api.IServiceAIDL;
import com.valvirex.android.prefs.LocalConfigPreferences;
import com.valvirex.android.rest.model.FaceMetaData;
import com.valvirex.android.rest.model.FaceMetaResponse;
import com.valvirex.android.rest.model.StatEvent;
import com.valvirex.android.rest.model.StatIncrease;
import com.valvirex.android.rest.model.UserProfile;
import com.valvirex.android.utils.SlipButton;
import com.valvirex.json.JsonUtil;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.BaseActivity;
import com.valvirex.vulture.activity.business.WebPageActivity;
import com.valvirex.vulture.uri.ServerUris;
import com.valvirex.vulture.utils.ContextUtil;
import com.hwangjr.rxbus.RxBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChildProtectionActivity extends BaseActivity {

    /**
     * Intent extra holding the device id as a long; a missing extra yields 0, which is then used
     * as the id for every preference and service call.
     */
    public static final String KEY_DEVICE_ID = "ep_id";
    public static final int SELECTION_REQUEST_CODE = 100;
    /**
     * These setting names serve both as preference flag keys in reloadData and as JSON field names
     * in uploadUserConfig, so renaming one changes both the local read and the uploaded payload.
     */
    private static final String KEY_thirdPartyAppSetting = "thirdPartyAppSetting";
    private static final String KEY_distanceWarn = "distanceWarn";
    private static final String KEY_watchDurationWarn = "watchDurationWarn";
    private static final String KEY_musicSearch = "musicSearch";
    private static final String KEY_videoSearch = "videoSearch";
    private static final String KEY_photoExamSearch = "photoExamSearch";
    private static final String KEY_purchasing = "purchasing";
    /**
     * Distance and duration map straight to their flags; the other five switches are stored
     * inverted, so checked means the flag is false.
     */
    private SlipButton mDistanceSwitch, mDurationSwitch, mMusicSwitch, mVideoSwitch, mQuestionSwitch, mThirdpartySwitch, mShoppingSwitch;
    private long mNemoId;
    /**
     * Last face list received, disabled faces included; it is handed to the selection screen so
     * that screen can skip its own fetch.
     */
    private ArrayList<FaceMetaData> mFaceList;
    private LocalConfigPreferences configPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_protection);


        // Serves as the device key for preference reads and writes, face requests and the uploaded
        // config.
        mNemoId = getIntent().getLongExtra(KEY_DEVICE_ID, 0);
        mDistanceSwitch = (SlipButton) findViewById(R.id.screen_distance_switch);
        mDurationSwitch = (SlipButton) findViewById(R.id.screen_duration_switch);
        mMusicSwitch = (SlipButton) findViewById(R.id.music_switch);
        mVideoSwitch = (SlipButton) findViewById(R.id.video_switch);
        mShoppingSwitch = (SlipButton) findViewById(R.id.shopping_switch);
        mQuestionSwitch = (SlipButton) findViewById(R.id.question_switch);
        mThirdpartySwitch = (SlipButton) findViewById(R.id.third_party_switch);

        findViewById(R.id.back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.selected_children).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChildProtectionActivity.this, ChildrenSelectionActivity.class);
                intent.putExtra(ChildrenSelectionActivity.KEY_DEVICE_ID, mNemoId);
                // A null or empty list is not sent, so the selection screen falls back to
                // requesting the faces from the service.
                if (mFaceList != null && mFaceList.size() > 0) {
                    intent.putParcelableArrayListExtra(ChildrenSelectionActivity.KEY_USERS, mFaceList);
                }
                startActivityForResult(intent, SELECTION_REQUEST_CODE);
                RxBus.get().post(new StatIncrease("child_protection_faces_entry"));
            }
        });

        configPreference = new LocalConfigPreferences(this);
        // Label text cached by updateFaceList for this device; a null or empty value leaves the
        // layout's default label in place until face data arrives.
        String childTitle = configPreference.getProtectedChildren(mNemoId);
        if (childTitle != null && childTitle.length() > 0) {
            TextView tvChildTitle = (TextView) findViewById(R.id.children_label);
            tvChildTitle.setText(childTitle);
        }
        // Registered here and unregistered in onDestroy; keep the two calls paired if either one
        // moves.
        RxBus.get().register(this);
        initClickSpan();

    }

    /**
     * Opens the kids-guard help page in WebPageActivity, passing its URL and a title marked as
     * permanent through string-keyed extras.
     */
    private void initClickSpan() {

        View tv_quick_qa = findViewById(R.id.tv_quick_qa);
        tv_quick_qa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转WebPage
                Intent intent = new Intent(ChildProtectionActivity.this, WebPageActivity.class);
                intent.putExtra("webpageactivity.key.url", ServerUris.getKidsGuardUrl());
                intent.putExtra("webpageactivity.key.title", getResources().getString(R.string.quick_unlock_explain));
                intent.putExtra("webpageactivity.key.title.is.permanent", true);
                startActivity(intent);

                RxBus.get().post(new StatIncrease("child_protection_unlock_guide"));
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked: any returned intent with a non-empty list replaces the
        // current faces. An empty list leaves the label and the cache untouched.
        if (requestCode == SELECTION_REQUEST_CODE && data != null) {
            List<FaceMetaData> faces = data.getParcelableArrayListExtra(ChildrenSelectionActivity.KEY_USERS);
            if (faces != null && faces.size() > 0) {
                updateFaceList((ArrayList<FaceMetaData>) faces);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onResume() {
        super.onResume();
        reloadData();
    }

    @Override
    protected void onViewAndServiceReady(IServiceAIDL serviceAIDL) {
        // A RemoteException is swallowed here and below; a failed call leaves loginUser null and
        // skips the reload.
        UserProfile loginUser = null;
        try {
            loginUser = serviceAIDL.getLoginUser();
        } catch (RemoteException e) {
        }


        try {
            // The reply comes later as a message to MessageHandler, not as a return value.
            serviceAIDL.requestFaces(mNemoId, "kidguard");
        } catch (RemoteException e) {
        }
        if (loginUser != null) {
            // Storing the user id makes getUserId() positive, which is the gate reloadData checks
            // before it touches the switches.
            configPreference.setUserId(loginUser.getId());
            reloadData();
        }

        SlipButton.OnChangeListener onChangeListener = new SlipButton.OnChangeListener() {
            @Override
            public void onChanged(boolean checkState) {
                uploadUserConfig();
            }
        };
        // Each switch sends the full set of seven values, not just the one that changed. It then
        // posts a stat event with the new state as a string such as "true".
        mDistanceSwitch.setOnChangeListener(new SlipButton.OnChangeListener() {
            @Override
            public void onChanged(boolean checkState) {
                uploadUserConfig();
                RxBus.get().post(new StatEvent("app_child_protection_distance_on_off", new String[]{String.valueOf(checkState)}));
            }
        });
        mDurationSwitch.setOnChangeListener(new SlipButton.OnChangeListener() {
            @Override
            public void onChanged(boolean checkState) {
                uploadUserConfig();
                RxBus.get().post(new StatEvent("app_child_protection_duration_on_off", new String[]{String.valueOf(checkState)}));
            }
        });
        mMusicSwitch.setOnChangeListener(new SlipButton.OnChangeListener() {
            @Override
            public void onChanged(boolean checkState) {
                uploadUserConfig();
                RxBus.get().post(new StatEvent("app_child_protection_music_on_off", new String[]{String.valueOf(checkState)}));
            }
        });
        mVideoSwitch.setOnChangeListener(new SlipButton.OnChangeListener() {
            @Override
            public void onChanged(boolean checkState) {
                uploadUserConfig();
                RxBus.get().post(new StatEvent("app_child_protection_search_video_on_off", new String[]{String.valueOf(checkState)}));
            }
        });
        mShoppingSwitch.setOnChangeListener(new SlipButton.OnChangeListener() {
            @Override
            public void onChanged(boolean checkState) {
                uploadUserConfig();
                RxBus.get().post(new StatEvent("app_child_protection_shopping_on_off", new String[]{String.valueOf(checkState)}));
            }
        });
        mQuestionSwitch.setOnChangeListener(new SlipButton.OnChangeListener() {
            @Override
            public void onChanged(boolean checkState) {
                uploadUserConfig();
                RxBus.get().post(new StatEvent("app_child_protection_question_on_off", new String[]{String.valueOf(checkState)}));
            }
        });
        mThirdpartySwitch.setOnChangeListener(new SlipButton.OnChangeListener() {
            @Override
            public void onChanged(boolean checkState) {
                uploadUserConfig();
                RxBus.get().post(new StatEvent("app_child_protection_third_app_on_off", new String[]{String.valueOf(checkState)}));
            }
        });
    }

    private Messenger messenger;

    @Override
    protected Messenger getMessenger() {
        // Created on first use and reused afterwards, so repeated calls return the same Messenger
        // for this activity.
        if (messenger == null)
            messenger = new Messenger(new MessageHandler(this));
        return messenger;
    }

    private static final class MessageHandler extends SafeHandler<ChildProtectionActivity> {
        private MessageHandler(ChildProtectionActivity parent) {
            super(parent);
        }

        @Override
        public void handleMessage(ChildProtectionActivity parent, Message msg) {
            // 6024: face list callback
            if (6024 == msg.what) {
                // Only a FaceMetaResponse payload is handled. A null data list still reaches
                // updateFaceList, which then shows the not-added text and clears the cached label.
                if (msg.obj instanceof FaceMetaResponse) {
                    FaceMetaResponse faceMetaResponse = (FaceMetaResponse) msg.obj;
                    List<FaceMetaData> face = faceMetaResponse.getData();
                    parent.updateFaceList((ArrayList<FaceMetaData>) face);
                }
            }
        }
    }

    /**
     * Builds the payload from the live switch states and sends it through the AIDL service. Any
     * exception is only printed, so the switches keep their new positions whether or not the send
     * went through.
     */
    private void uploadUserConfig() {
        try {
            Map data = new HashMap();
            // Device type and id go into the payload as well as into the setUserConfig arguments.
            data.put("ep_type", new Integer(2));
            data.put("ep_id", new Long(mNemoId));

            data.put(KEY_distanceWarn, new Boolean(mDistanceSwitch.isChecked()));
            data.put(KEY_watchDurationWarn, new Boolean(mDurationSwitch.isChecked()));
            // Inverted mapping: a checked music switch sends musicSearch false and an unchecked
            // one sends true; the same holds for video, third-party, purchasing and photo exam.
            // reloadData applies the inverse, so a switch comes back in the same position.
            data.put(KEY_musicSearch, new Boolean(!mMusicSwitch.isChecked()));
            data.put(KEY_videoSearch, new Boolean(!mVideoSwitch.isChecked()));
            data.put(KEY_thirdPartyAppSetting, new Boolean(!mThirdpartySwitch.isChecked()));
            data.put(KEY_purchasing, new Boolean(!mShoppingSwitch.isChecked()));
            data.put(KEY_photoExamSearch, new Boolean(!mQuestionSwitch.isChecked()));

            getAIDLService().setUserConfig(mNemoId, "kidsguard", JsonUtil.toJson(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    private void reloadData() {
        // Nothing is loaded until a user id has been stored, which happens in
        // onViewAndServiceReady; until then the switches keep their layout defaults.
        long userid = configPreference.getUserId();
        if (userid > 0) {
            mDistanceSwitch.setChecked(configPreference.getBooleanFlag(mNemoId, KEY_distanceWarn));
            mDurationSwitch.setChecked(configPreference.getBooleanFlag(mNemoId, KEY_watchDurationWarn));
            // These negated reads mirror the inverted writes in uploadUserConfig; for example, a
            // stored videoSearch false shows the video switch as checked.
            mMusicSwitch.setChecked(!configPreference.getBooleanFlag(mNemoId, KEY_musicSearch));
            mVideoSwitch.setChecked(!configPreference.getBooleanFlag(mNemoId, KEY_videoSearch));
            mShoppingSwitch.setChecked(!configPreference.getBooleanFlag(mNemoId, KEY_purchasing));
            mQuestionSwitch.setChecked(!configPreference.getBooleanFlag(mNemoId, KEY_photoExamSearch));
            mThirdpartySwitch.setChecked(!configPreference.getBooleanFlag(mNemoId, KEY_thirdPartyAppSetting));

            boolean isEnable = configPreference.getBooleanFlag(mNemoId, "voiceShoppingEnable");
            boolean isOpen = configPreference.getBooleanFlag(mNemoId, "voiceShoppingOn");
            boolean veriOpen = configPreference.getBooleanFlag(mNemoId, "voiceShoppingVeriOn");

            // The shopping row is shown only when voice shopping is enabled, switched on and its
            // verification flag is off. For example, enable=true, on=true, veri=true hides it.
            if (isOpen && !veriOpen && isEnable) {
                findViewById(R.id.action_item_shopping).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.action_item_shopping).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Accepts a list that may be null and keeps it as mFaceList. Only enabled faces count toward
     * the label text and the cached value.
     */
    private void updateFaceList(ArrayList<FaceMetaData> face) {
        mFaceList = face;
        TextView tv = (TextView) findViewById(R.id.children_label);
        List<FaceMetaData> enableFaceList = new ArrayList<>(mFaceList == null ? 0 : mFaceList.size());
        if (mFaceList != null) {
            for (FaceMetaData faceMetaData : mFaceList) {
                if (faceMetaData.isEnabled()) {
                    enableFaceList.add(faceMetaData);
                }
            }
        }
        // Joins at most three enabled names, inserting a comma before every name but the first,
        // and appends "..." when more than three are enabled. Enabled A, B, C, D gives "A,B,C...",
        // while A, B gives "A,B".
        if (enableFaceList.size() > 0) {
            String names = "";
            int index = 0;
            for (FaceMetaData faceMetaData : enableFaceList) {
                names += names.length() == 0 ? "" : ",";
                names += faceMetaData.getDisplayName();
                index++;
                if (index == 3) {
                    if (enableFaceList.size() > 3) {
                        names += "...";
                    }
                    break;
                }
            }
            // trim removes only whitespace at the ends of the joined string, not spaces inside
            // names.
            names = names.trim();
            tv.setText(names);
            // Caching the joined label lets onCreate restore it next time. The else branch stores
            // null, so an earlier label is not shown again once no faces are enabled.
            configPreference.setProtectedChildren(mNemoId, names);
        } else {
            tv.setText(ContextUtil.getContext().getString(R.string.child_not_add));
            configPreference.setProtectedChildren(mNemoId, null);
        }
    }
}
