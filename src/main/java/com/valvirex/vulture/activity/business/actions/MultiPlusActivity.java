/*
 * Menu page whose entries start other pages: binding a device, adding family members, connecting
 * one device to another, a recommended download and a shopping web page. Once the service is
 * ready, it loads the login user's profile. It then sorts the visible circles into those the user
 * manages and those the user joined with privacy set. These two lists and the total circle count
 * decide which wrapped layouts become visible and where the add-family and connect taps lead. The
 * profile must be loaded before buildData runs, because its id is compared against every circle,
 * and message 4120 reruns the sorting and visibility update.
 */
package com.valvirex.vulture.activity.business.actions;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.view.View;
import android.widget.LinearLayout;

import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.BaseActivity;
import com.valvirex.vulture.activity.business.WebPageActivity;
import com.valvirex.vulture.endpoint.ApiUrls;

import api.ServiceInterface;

import java.util.ArrayList;
import java.util.List;

import rest.data.NemoCircle;
import rest.data.Notification;
import rest.data.UserNemoCircle;
import rest.data.UserProfile;

public class MultiPlusActivity extends BaseActivity {

    /**
     * Circles whose manager id equals the login user's id, filled by buildData.
     */
    ArrayList<NemoCircle> managedNemoCircles = new ArrayList<NemoCircle>();
    /**
     * Circles managed by someone else in which the user's own member entry has privacy set.
     */
    ArrayList<NemoCircle> joinedPrivacyNemoCircles = new ArrayList<NemoCircle>();

    /**
     * Number of circles returned by the last nonempty load, including circles that land in neither
     * list.
     */
    long countAllSeenNemoCircles;
    private LinearLayout warppedAddFamilyLayout;
    private LinearLayout warppedNemoConnectNemoLayout;
    private UserProfile loginUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_plus);
        warppedAddFamilyLayout = ((LinearLayout) findViewById(R.id.warpped_add_family));
        warppedNemoConnectNemoLayout = ((LinearLayout) findViewById(R.id.warpped_nemo_connect_nemo));

        findViewById(R.id.add_nemo).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                   /*
                    * @Description:添加NEMO入口，通过输入或者扫描绑定NEMO
                    */
                Intent intent = new Intent(MultiPlusActivity.this, AddOrScanNemoActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.add_family).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 有管理的家庭时，将管理的和加入的隐私家庭一并传入下一个界面
                if (!managedNemoCircles.isEmpty()){

                    ArrayList<NemoCircle> circles = new ArrayList<NemoCircle>();
                    circles.addAll(managedNemoCircles);
                    circles.addAll(joinedPrivacyNemoCircles);
                    // Goes straight to add-friend only when the user manages exactly one circle
                    // and sees no others. Managing 1 of 3 circles still opens the selection page
                    // with both lists.
                    if (managedNemoCircles.size() == 1 && countAllSeenNemoCircles == 1) {
                        goAddFriendActivity(managedNemoCircles.get(0));
                    }else{
                        Intent addMemberIntent = new Intent(MultiPlusActivity.this, AddMemberSelectNemoActivity.class);
                        addMemberIntent.putParcelableArrayListExtra("m_circles", circles);
                        startActivity(addMemberIntent);
                    }
                }else if(!joinedPrivacyNemoCircles.isEmpty()){
                    if (joinedPrivacyNemoCircles.size() == 1) {   goAddFriendActivity(joinedPrivacyNemoCircles.get(0));
                    }else{

                        Intent addMemberIntent = new Intent(MultiPlusActivity.this, AddMemberSelectNemoActivity.class);
                        addMemberIntent.putParcelableArrayListExtra("m_circles", joinedPrivacyNemoCircles);
                        startActivity(addMemberIntent);

                    }
                }
            }
        });
        findViewById(R.id.nemo_connect_nemo).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Connecting needs at least one managed circle; joined privacy circles play no
                // part here.
                if(managedNemoCircles == null || managedNemoCircles.isEmpty()){
                    return;
                }
                if (managedNemoCircles.size() == 1 && countAllSeenNemoCircles == 1) {
                    goNemoConnectNemoFromPlusActivity(managedNemoCircles.get(0));
                }else{
                    // The selection page is started without any circle extras, unlike the
                    // add-family path.
                    Intent addNemoIntent = new Intent(MultiPlusActivity.this, AddNemoSelectNemoActivity.class);
                    startActivity(addNemoIntent);
                }
            }
        });
        findViewById(R.id.add_public_nemo).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MultiPlusActivity.this, RecommendDownloadActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.buy_nemo).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String url = ApiUrls.getShoppingUri().toString();
                Intent intent = new Intent(MultiPlusActivity.this, WebPageActivity.class);
                intent.putExtra("webpageactivity.key.url", url);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onViewAndServiceReady(ServiceInterface aidlService) {
        try {
            // A RemoteException leaves loginUser null, which closes the page below.
            loginUser = getAIDLService().getSelfProfile();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (loginUser == null) {
            finish();
            return;
        }

        buildData();
        updateAddFamilyOrNemoConnectNemoView();
    }

    private void buildData() {
        List<NemoCircle> circles = new ArrayList<NemoCircle>();
        try {
            // A RemoteException keeps the empty list. An empty or null result skips the rebuild,
            // leaving the previous lists and count as they were.
            circles = getAIDLService().getCircles();
        } catch (RemoteException e) {
        }
        if (circles != null && !circles.isEmpty()) {
            countAllSeenNemoCircles = circles.size();
            managedNemoCircles.clear();
            joinedPrivacyNemoCircles.clear();
            for (NemoCircle oneCircle : circles) {
                // A managed circle goes only to the managed list; its member entries are not
                // inspected.
                if (oneCircle.getManager().getId() == loginUser.getId()) {
                    managedNemoCircles.add(oneCircle);
                } else {
                    // The circle is added once for each matching member entry with privacy set, so
                    // two such entries for the user would add it twice.
                    for (UserNemoCircle oneUserCircle : oneCircle.getUsers()) {
                        if (oneUserCircle.getUser().getId() == loginUser.getId()) {
                            if(oneUserCircle.getPrivacy()){
                                joinedPrivacyNemoCircles.add(oneCircle);
                            }
                        }
                    }
                }
            }
        }
    }

    private void updateAddFamilyOrNemoConnectNemoView() {
        // Only shows layouts and never hides them. Managed circles reveal both entries, while
        // privacy-only circles reveal just add-family.
        if (managedNemoCircles != null && managedNemoCircles.size() > 0) {
            setAddFamilyViewVisibility(true);
            setNemoConnectNemoViewVisibility(true);
        } else if (joinedPrivacyNemoCircles.size() > 0){
            setAddFamilyViewVisibility(true);
        }
    }

    /**
     * Passes the circle's device and circle id to the add-friend page.
     */
    final void goAddFriendActivity(NemoCircle nemoCircle) {
        Intent intent = new Intent(this, WarppedAddFriendFromPlusActivity.class);
        intent.putExtra("m_nemoDevice", (Parcelable) nemoCircle.getNemo());
        intent.putExtra("m_circleId", nemoCircle.getId());
        startActivity(intent);
    }

    final void goNemoConnectNemoFromPlusActivity(NemoCircle nemoCircle) {
        Intent intent = new Intent(this, NemoConnectNemoFromPlusActivity.class);
        // The requester is the circle's device id, sent with request type DEVICEID and code type
        // "nemoid".
        intent.putExtra("m_requester_id", nemoCircle.getNemo().getId());
        intent.putExtra("m_request_type", Notification.NemoRequestType.DEVICEID.getType());
        intent.putExtra("m_circle_id", nemoCircle.getId());
        intent.putExtra("m_code_type", "nemoid");
        intent.putExtra("m_nemo_device", (Parcelable) nemoCircle.getNemo());
        startActivity(intent);
    }

    /**
     * @param isVisilble 显示或隐藏
     */
    private void setAddFamilyViewVisibility(boolean isVisilble) {
        // Only toggles between GONE and VISIBLE, so a layout that is INVISIBLE is left as it is.
        if (isVisilble) {
            if (warppedAddFamilyLayout.getVisibility() == View.GONE) {
                warppedAddFamilyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (warppedAddFamilyLayout.getVisibility() == View.VISIBLE) {
                warppedAddFamilyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * @param isVisilble 显示或隐藏
     */
    private void setNemoConnectNemoViewVisibility(boolean isVisilble) {
        if (isVisilble) {
            if (warppedNemoConnectNemoLayout.getVisibility() == View.GONE) {
                warppedNemoConnectNemoLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (warppedNemoConnectNemoLayout.getVisibility() == View.VISIBLE) {
                warppedNemoConnectNemoLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onMessage(Message message) {
        switch (message.what) {
            // Reloads and reapplies visibility. Because the update only shows layouts, one shown
            // earlier stays shown even if its list becomes empty.
            case 4120:
                buildData();
                updateAddFamilyOrNemoConnectNemoView();
                break;
        }
    }

}
