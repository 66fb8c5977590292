/*
 * Lists the circles the user owns and, when one is tapped, opens the connect-nemo screen for that
 * circle's nemo. onCreate attaches the adapter over an empty list, onServiceAvailable fills it
 * through loadOwnedCircles, and AddNemoSelectNemoItemClickListener calls startConnectNemo with the
 * tapped circle.
 */
package vulture.activity.business.actions;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;
import android.view.MenuItem;
import android.widget.ListView;

import com.valvirex.libra.web.api.rest.data.NemoCircle;
import com.valvirex.libra.web.api.rest.data.Notification;

import java.util.ArrayList;
import java.util.List;

import vulture.activity.ResourceIds.LayoutIds;
import vulture.activity.ResourceIds.ViewIds;
import vulture.activity.base.NemoBaseActivity;
import vulture.adapter.NemoCircleAdapter;
import vulture.api.CallService;

public class AddNemoSelectNemoActivity extends NemoBaseActivity {

    private ListView nemoListView;

    NemoCircleAdapter circleAdapter;

    @Override
    public void onCreate(  Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_add_nemo_select_nemo);
        // The adapter starts empty and is filled in loadOwnedCircles.
        ArrayList<NemoCircle> nemoCircles = new ArrayList<NemoCircle>();
        circleAdapter = new NemoCircleAdapter(this, nemoCircles);
        nemoListView = (ListView) findViewById(ViewIds.nemo_circle_list);
        nemoListView.setOnItemClickListener(new AddNemoSelectNemoItemClickListener(this));
        nemoListView.setAdapter(circleAdapter);
    }


    /**
     * 跳转到连接Nemo界面
     */
    void startConnectNemo(NemoCircle nemoCircle){
        // The extra keys match the ones AddNemoByNemoIdActivity reads. A DEVICEID request type
        // with code type "nemoid" selects the nemo-id hint there.
        Intent intent = new Intent(this, NemoConnectNemoFromPlusActivity.class);
        intent.putExtra("m_requester_id", nemoCircle.getNemo().getId());
        intent.putExtra("m_request_type", Notification.NemoRequestType.DEVICEID.getType());
        intent.putExtra("m_circle_id", nemoCircle.getId());
        intent.putExtra("m_code_type", "nemoid");
        intent.putExtra("m_nemo_device", (Parcelable) nemoCircle.getNemo());
        startActivity(intent);
    }

    @Override
    protected void onServiceAvailable(CallService callService) {
        loadOwnedCircles();
    }

    private void loadOwnedCircles() {
        List<NemoCircle> nemoCircleList = null;
        try {
            // On a RemoteException the list stays null, and null is what gets passed to
            // setCircles.
            nemoCircleList = getService().getOwnedCircles();
        } catch (RemoteException e) {

        }
        circleAdapter.setCircles(nemoCircleList);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen, and every item, id 3 included, is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == 3) {
            return true;
        }
        return true;
    }


}
