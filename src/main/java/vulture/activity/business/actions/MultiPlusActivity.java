/*
 * Plus menu with four entries, each handled by a listener that holds this activity. The
 * add-family-or-nemo section is shown only once the user owns at least one circle. The owned
 * circles are cached in onServiceAvailable and fetched again on BS_NEMO_CIRCLE_LOADED while the
 * cache is empty. The listeners call openAddFriend and openConnectNemo with the circle the user
 * chose.
 */
package vulture.activity.business.actions;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.view.View;
import android.widget.LinearLayout;

import com.valvirex.libra.web.api.rest.data.NemoCircle;
import com.valvirex.libra.web.api.rest.data.Notification;
import com.valvirex.shared.Msg;

import java.util.List;

import vulture.activity.ResourceIds.LayoutIds;
import vulture.activity.ResourceIds.ViewIds;
import vulture.activity.base.NemoBaseActivity;
import vulture.api.CallService;

public class MultiPlusActivity extends NemoBaseActivity {
   private LinearLayout addFamilyOrNemoLayout;
    /**
     * Stays null until the service connects, and also if that call throws.
     */
    List<NemoCircle> circles;
    /**
     * Holds the value returned by countNemoCircle, and is 0 if the call throws.
     */
    long currentFamilyId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_multi_plus);
        addFamilyOrNemoLayout = (LinearLayout)findViewById(ViewIds.add_family_or_nemo);

        findViewById(ViewIds.add_nemo).setOnClickListener(new MultiPlusAddOrScanNemoClickListener(this));
        findViewById(ViewIds.add_family).setOnClickListener(new MultiPlusAddMemberClickListener(this));
        findViewById(ViewIds.nemo_connect_nemo).setOnClickListener(new MultiPlusAddNemoClickListener(this));
        findViewById(ViewIds.add_public_nemo).setOnClickListener(new MultiPlusRecommendDownloadClickListener(this));
    }

    @Override
    protected void onServiceAvailable(CallService callService){
        try {
            circles = callService.getOwnedCircles();
        } catch (RemoteException e) {

        }
        try {
            currentFamilyId = callService.countNemoCircle();
        } catch (RemoteException e) {

        }
        // The section is only ever made visible here. Its starting visibility comes from the
        // layout.
        if(circles != null && circles.size() > 0){
            addFamilyOrNemoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 跳转到邀请好友界面，将选中列表中的家庭作为邀请好友后加入的家庭
     */
    void openAddFriend(NemoCircle nemo){
        // Passes the circle's nemo and id, so the friend who joins is added to that circle.
        Intent intent = new Intent(this, WarppedAddFriendFromPlusActivity.class);
        intent.putExtra("m_nemoDevice", (Parcelable) nemo.getNemo());
        intent.putExtra("m_circleId", nemo.getId());
        startActivity(intent);
    }

    void openConnectNemo(NemoCircle circle){
        // Uses the same extras as AddNemoSelectNemoActivity.startConnectNemo.
        Intent intent = new Intent(this, NemoConnectNemoFromPlusActivity.class);
        intent.putExtra("m_requester_id", circle.getNemo().getId());
        intent.putExtra("m_request_type", Notification.NemoRequestType.DEVICEID.getType());
        intent.putExtra("m_circle_id", circle.getId());
        intent.putExtra("m_code_type", "nemoid");
        intent.putExtra("m_nemo_device", (Parcelable) circle.getNemo());
        startActivity(intent);
    }

    @Override
    protected void onMessageReceived(Message msg) {
        // BS_NEMO_CIRCLE_LOADED is the only message acted on.
        switch (msg.what) {
            case Msg.Business.BS_NEMO_CIRCLE_LOADED:
                // For 4120, owned circles are reloaded only while the cached list is missing or
                // empty. The layout is revealed once circles appear and it is still GONE.
                if (circles == null || circles.size() == 0) {
                    try {
                        circles = getService().getOwnedCircles();
                    } catch (RemoteException e) {

                    }
                    if(circles != null && circles.size() > 0 && addFamilyOrNemoLayout.getVisibility() == View.GONE){
                        addFamilyOrNemoLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                break;

        }
    }
}
