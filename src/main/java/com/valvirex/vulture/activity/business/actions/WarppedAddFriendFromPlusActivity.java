/*
 * Shows the friends who are not yet in a circle, and lets the user open an operation screen for
 * one of them or a separate add screen for the same circle. The circle id comes from the launching
 * intent. Once the base activity reports the view and service ready, fillAdapter loads the circle
 * and the friend list through the remote service, drops members and the manager, and hands the
 * rest to the adapter. Message 4120 repeats the same reload. nemoCircle is shared state read by
 * both the plus button and the item callback, so it must be loaded before either acts.
 */
package com.valvirex.vulture.activity.business.actions;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.view.View;
import android.widget.ListView;

import api.IServiceAIDL;

import com.valvirex.android.rest.model.NemoCircle;
import com.valvirex.android.rest.model.NemoCircleCollModel;
import com.valvirex.android.rest.model.UserDevice;
import com.valvirex.android.rest.model.UserNemoCircle;
import com.valvirex.android.rest.model.UserProfile;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.BaseActivity;
import com.valvirex.vulture.activity.business.OperationDetailActivity;
import com.valvirex.vulture.adapter.NemoCircleCollAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的Nemo－添加好友 － 从加号添加 已选号码列表
 * 添加好友 小页面已选号码列表
 */
public class WarppedAddFriendFromPlusActivity extends BaseActivity {
    /**
     * Intent extra keys. M_CIRCLE_ID is read from the launching intent and also forwarded to both
     * screens this activity starts.
     */
    public static final String M_NEMO_DEVICE = "m_nemoDevice";
    public static final String M_REQUEST_TYPE = "m_requestType";
    public static final String M_CIRCLE_ID = "m_circleId";
    // 添加好友ListView
    private ListView listView;
    // 在Activity内传递的model
    private ArrayList<NemoCircleCollModel> modelColls;
    // 已选号码列表
    private ArrayList<NemoCircleCollModel> selectedModelColls;
    // 添加好友列表Adapter
    private NemoCircleCollAdapter adapter;
    /**
     * Set by fillAdapter and null until the service has answered; the plus button checks this
     * before navigating.
     */
    private NemoCircle nemoCircle;
    /**
     * Circle id from the launching intent, 0 when the extra is missing.
     */
    private long mCircleId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warpped_add_friend_from_plus);
        listView = (ListView) findViewById(R.id.select_user_member_list);
        // The adapter is built on this same list, and fillAdapter clears and refills it in place
        // before calling setData.
        modelColls = new ArrayList<NemoCircleCollModel>();
        adapter = new NemoCircleCollAdapter(this, modelColls, new NemoCircleCollAdapter.ItemCallback() {
            @Override
            public void onCallback(NemoCircleCollModel nemoCircleCollModel) {
                // List items exist only after fillAdapter has set nemoCircle, so
                // gotoOperationActivity reads a loaded circle when a row is tapped.
                gotoOperationActivity(nemoCircleCollModel.getUserProfile(), nemoCircleCollModel.getUserDevice());
            }
        });
        listView.setAdapter(adapter);
        mCircleId =  getIntent().getLongExtra(M_CIRCLE_ID, 0);
        findViewById(R.id.add_friend_from_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nemoCircle is set only by fillAdapter, so a tap before the circle has loaded
                // does nothing.
                if (nemoCircle != null) {
                    goAddFriendFromPlusActivity(nemoCircle);
                }
            }
        });
    }

    /**
     * Activity加载完毕
     *
     * @param service
     */
    @Override
    protected void onViewAndServiceReady(IServiceAIDL service) {
        // Loading waits for this callback because fillAdapter needs the remote service.
        fillAdapter();
    }

    /**
     * 从加号添加 小页面
     */
    private void goAddFriendFromPlusActivity(NemoCircle nemo) {
        Intent intent = new Intent(this, AddFriendFromPlusActivity.class);
        intent.putExtra(M_CIRCLE_ID, nemo.getId());
        startActivity(intent);
    }
    
    /**
     * @param userProfile 要操作的好友的profile
     * @param userDevice 要操作的好友的 nemodevice
     */
    private void gotoOperationActivity(UserProfile userProfile, UserDevice userDevice) {

        Intent intent = new Intent(this, OperationDetailActivity.class);
        // Extras for OperationDetailActivity: the chosen friend, their device, the circle's own
        // nemo, request type 1 and the circle id; these keys must match what that screen reads.
        intent.putExtra("m_user", (Parcelable) userProfile);
        intent.putExtra("m_nemo", (Parcelable) userDevice);
        intent.putExtra("m_requestNemo", (Parcelable) nemoCircle.getNemo());
        intent.putExtra(M_REQUEST_TYPE, 1);
        intent.putExtra(M_CIRCLE_ID,mCircleId);
        startActivity(intent);
    }

    /**
     * 填充已选择号码List列表
     */
    public void fillAdapter() {
        // Without a bound service nothing is loaded and the list keeps its previous contents.
        if (getAIDLService() != null) {
            try {
                // A RemoteException skips the assignment, leaving nemoCircle at its previous value
                // (null on the first load).
                nemoCircle = getAIDLService().getCircle(mCircleId);
            } catch (RemoteException e) {
            }

            // A missing circle sends the user to the main screen instead of showing an empty list.
            if (nemoCircle == null) {
                goMainActivity();
            } else {
                // The circle's members plus its manager form the exclusion set for the friend
                // filter below.
                selectedModelColls = new ArrayList<NemoCircleCollModel>();

                for (UserNemoCircle unc : nemoCircle.getUsers()) {
                    selectedModelColls.add(new NemoCircleCollModel(NemoCircleCollModel.Type.USER,unc.getUser(),unc.getPrivacy()));
                }
                selectedModelColls.add(new NemoCircleCollModel(NemoCircleCollModel.Type.USER, nemoCircle.getManager(), true,
                        false));
                
                modelColls.clear();
                
                try {
                    List<UserProfile> friends = getAIDLService().getFriends();
                    if (friends != null) {
                        // For each friend, the labelled continue jumps to the next friend as soon
                        // as one entry matches by getDataId. For example, friends 1, 2 and 3 with
                        // member 2 and manager 3 leave only friend 1 in modelColls.
                        outter:
                        for (UserProfile friend : friends) {
                            for (NemoCircleCollModel modelColl : selectedModelColls) {
                                if (modelColl.getDataId() == (friend.getId())) {
                                    continue outter;
                                }
                            }
                            modelColls.add(new NemoCircleCollModel(NemoCircleCollModel.Type.USER, friend, false));
                        }
                    }
                } catch (RemoteException e) {
                }
                adapter.setData(modelColls);
            }
        }
    }
    

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            // Message 4120 triggers a full reload of the circle and the friend list.
            case 4120 :
                fillAdapter();
                break;
            
        }
    }
}
