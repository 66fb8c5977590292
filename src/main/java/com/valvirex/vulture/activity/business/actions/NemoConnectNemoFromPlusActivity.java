/*
 * Lists online devices that are not yet in a given circle so one can be picked, and offers buttons
 * to add a nemo by number or by scan. fillAdapter reads the circle from the AIDL service and
 * collects the circle's own nemo and its member devices. It then shows only online devices whose
 * ids match none of them; it runs when the view and service are ready and again on each 4120
 * message. Picking a row opens OperationDetailActivity with the picked device and the requesting
 * device passed in by intent, and the by-number button works only after fillAdapter has loaded the
 * circle.
 */
package com.valvirex.vulture.activity.business.actions;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.utils.MtaSDKWrapper;
import android.view.View;
import android.widget.ListView;

import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.BaseActivity;
import com.valvirex.vulture.activity.business.OperationDetailActivity;
import com.valvirex.vulture.adapter.SelectNemoMemberAdapter;

import java.util.ArrayList;
import java.util.List;

import api.ServiceInterface;
import rest.data.DeviceNemoCircle;
import rest.data.NemoCircle;
import rest.data.Notification;
import rest.data.UserDevice;
import rest.data.UserProfile;
import rest.model.NemoCircleCollModel;

public class NemoConnectNemoFromPlusActivity extends BaseActivity {

    private SelectNemoMemberAdapter adapter;
    private ListView listView;
    private long mCircleId;
    private String mCodeType;
    /**
     * Requesting device from the m_nemo_device extra, passed on as m_requestNemo to
     * OperationDetailActivity.
     */
    private UserDevice mUserDevice;
    /**
     * Rows shown in the list; the adapter gets this same list object, and fillAdapter refills it
     * in place.
     */
    private ArrayList<NemoCircleCollModel> modelColls;
    /**
     * Devices already in the circle, rebuilt on each fillAdapter and used only to filter the
     * online list.
     */
    private ArrayList<NemoCircleCollModel> selectedModelColls;
    /**
     * Null until fillAdapter loads it; before that, clicks on the by-number button do nothing.
     */
    NemoCircle nemoCircle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nemo_connect_nemo_from_plus);
        listView = (ListView) findViewById(R.id.select_nemo_member_list);
        modelColls = new ArrayList<>();
        adapter = new SelectNemoMemberAdapter(this, modelColls, new SelectNemoMemberAdapter.SelectNemoMemberListener() {
            @Override
            public void onCallback(NemoCircleCollModel modelColl) {
                gotoOperationActivity(modelColl.getUserProfile(), modelColl.getUserDevice());
            }
        });
        listView.setAdapter(adapter);

        //nemo
        mCircleId = getIntent().getLongExtra("m_circle_id", 0);
        mCodeType = getIntent().getStringExtra("m_code_type");
        mUserDevice = (UserDevice) getIntent().getParcelableExtra("m_nemo_device");

        findViewById(R.id.nemo_connent_nemo_by_nemo_number).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (nemoCircle != null) {
                    goNemoConnectNemoByNumberFromPlusActivity(nemoCircle);
                }
            }
        });
        findViewById(R.id.nemo_connent_nemo_by_scan).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(NemoConnectNemoFromPlusActivity.this, NemoConnectNemoByScanActivity.class);
                startActivity(intent);
                // 记录MTA自定义事件
                MtaSDKWrapper.trackCustomKVEvent("add_nemo_by_nemu", "add_nemo");
            }
        });

    }

    /**
     * Loading waits for this callback because fillAdapter needs the AIDL service.
     */
    @Override protected void onViewAndServiceReady(ServiceInterface aidlService) {
        fillAdapter();
    }


    /**
     * Opens the by-number screen with the circle's nemo as requester, using the DEVICEID request
     * type and code type nemoid.
     */
    final void goNemoConnectNemoByNumberFromPlusActivity(NemoCircle nemoCircle) {
        Intent intent = new Intent(this, NemoConnectNemoByNumberFromPlusActivity.class);
        intent.putExtra("m_requester_id", nemoCircle.getNemo().getId());
        intent.putExtra("m_request_type", Notification.NemoRequestType.DEVICEID.getType());
        intent.putExtra("m_circle_id", nemoCircle.getId());
        intent.putExtra("m_code_type", "nemoid");
        intent.putExtra("m_nemo_device", (Parcelable) nemoCircle.getNemo());
        startActivity(intent);
    }

    /**
     * Request type 1 and the circle id go along with the picked member and the requesting device.
     */
    final void gotoOperationActivity(UserProfile contact, UserDevice nemo) {
        Intent intent = new Intent(this, OperationDetailActivity.class);
        intent.putExtra("m_user", (Parcelable) contact);
        intent.putExtra("m_nemo", (Parcelable) nemo);
        intent.putExtra("m_requestNemo", (Parcelable) mUserDevice);
        intent.putExtra("m_requestType", 1);
        intent.putExtra("m_circleId", mCircleId);
        startActivity(intent);
    }


    /**
     * Example: a circle nemo 10 with members 11 and 12, and online devices 10, 11 and 13, lists
     * only 13. A RemoteException from getCircle returns early and keeps the previous rows; one
     * from getOnlineDevices leaves the cleared list, which is then hidden.
     */
    public void fillAdapter() {
        try {
            nemoCircle = getAIDLService().getCircle(mCircleId);
        } catch (RemoteException e) {
            return;
        }
        selectedModelColls = new ArrayList<NemoCircleCollModel>();
        for (DeviceNemoCircle deviceNemoCircle : nemoCircle.getNemos()) {
            selectedModelColls.add(new NemoCircleCollModel(NemoCircleCollModel.Type.NEMO, deviceNemoCircle.getDevice(), deviceNemoCircle.getPrivacy()));
        }
        // The circle's own nemo is added too, so its id is filtered out of the online list as
        // well.
        selectedModelColls.add(new NemoCircleCollModel(NemoCircleCollModel.Type.NEMO, nemoCircle.getNemo(), true));
        modelColls.clear();
        try {
            List<UserDevice> allDevices = getAIDLService().getOnlineDevices();
            if (allDevices != null) {
                for (UserDevice userDevice : allDevices) {
                    boolean exist = false;
                    for (NemoCircleCollModel selectedModelColl : selectedModelColls) {
                        if (selectedModelColl.getDataId() == userDevice.getId()) {
                            exist = true;
                            break;
                        }
                    }
                    if (exist) {
                        continue;
                    }
                    modelColls.add(new NemoCircleCollModel(NemoCircleCollModel.Type.NEMO, userDevice, false));
                }
            }
        } catch (RemoteException e) {

        }
        // An empty result hides the list instead of showing an empty one; setMembers is only
        // called when there are rows.
        if (modelColls.isEmpty()) {
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
            adapter.setMembers(modelColls);
        }
    }


    /**
     * Only 4120 is handled, by reloading the list; other messages are ignored.
     */
    @Override protected void onMessage(Message msg) {
        switch (msg.what) {
            case 4120:
                fillAdapter();
                break;
        }
    }
}
