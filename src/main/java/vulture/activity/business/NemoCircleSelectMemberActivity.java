/*
 * Builds the list of devices and user profiles that can still be picked for one circle. The
 * circle's own members and its nemo are left out. reloadCandidates asks the service for the circle
 * named by circleId and records its users, its nemos and the circle's nemo in circleMembers. It
 * then fills candidates with bound devices and user profiles whose ids match none of those
 * members. The same candidates list backs SelectMemberAdapter. toggleSelection flips one entry and
 * recomputes hasSelection, which triggers an options-menu rebuild. Loading starts when the service
 * becomes available and runs again on each BS_NEMO_CIRCLE_LOADED message.
 */
package vulture.activity.business;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.valvirex.libra.web.api.rest.data.DeviceNemoCircle;
import com.valvirex.libra.web.api.rest.data.NemoCircle;
import com.valvirex.libra.web.api.rest.data.UserDevice;
import com.valvirex.libra.web.api.rest.data.UserNemoCircle;
import com.valvirex.libra.web.api.rest.data.UserProfile;
import com.valvirex.shared.Msg;

import java.util.ArrayList;
import java.util.List;

import vulture.activity.ResourceIds;
import vulture.activity.base.NemoBaseActivity;
import vulture.adapter.SelectMemberAdapter;
import vulture.api.CallService;
import vulture.model.MemberItem;
import vulture.model.MemberItem.ItemType;

public class NemoCircleSelectMemberActivity extends NemoBaseActivity {
    
    /**
     * Devices and profiles not yet in the circle, with their selection flags; this same list
     * object is handed to the adapter in onCreate and again in reloadCandidates.
     */
    private ArrayList<MemberItem> candidates;
    /**
     * Everything already in the circle. It is used only to rule ids out of candidates, and it
     * keeps growing across reloads.
     */
    private ArrayList<MemberItem> circleMembers;
    private ListView selectMemberList;
    private SelectMemberAdapter adapter;
    private RelativeLayout addMoreFriendsLayout;
    private RelativeLayout addNewNemosLayout;
    /**
     * True while at least one candidate is selected; recomputed from scratch by
     * updateHasSelection.
     */
    private boolean hasSelection = false;
    /**
     * Circle to load; 0 when the intent carries no circle id extra.
     */
    private long circleId;
    
    /**
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(ResourceIds.LayoutIds.activity_nemo_circle_select_memb);
        
        addMoreFriendsLayout = (RelativeLayout)findViewById(ResourceIds.ViewIds.add_more_friends_layout);
        addNewNemosLayout = (RelativeLayout)findViewById(ResourceIds.ViewIds.add_new_nemos_layout);
        selectMemberList = (ListView)findViewById(ResourceIds.ViewIds.select_mem_list);
        
        // Created only when absent. reloadCandidates appends to this list and does not clear it.
        if(null == circleMembers) {
            circleMembers = new ArrayList<MemberItem>();
        }
        // These extras are read with the key names NemoDetailActivity defines, so senders must use
        // those constants.
        requesterId = getIntent().getLongExtra(NemoDetailActivity.requesterIdKey, 0L);
        circleId = getIntent().getLongExtra(NemoDetailActivity.circleIdKey, 0L);
        // Null when the extra is absent; openOperationDetail forwards it as is.
        requestNemo = (UserDevice) getIntent().getSerializableExtra(NemoDetailActivity.nemoDeviceKey);
        this.candidates = new ArrayList<MemberItem>();
        // The adapter is attached while the list is still empty; reloadCandidates fills it once
        // the service is reachable.
        adapter = new SelectMemberAdapter(this, candidates, new MemberSelectCallback(this));
        selectMemberList.setAdapter(adapter);
        
        addMoreFriendsLayout.setOnClickListener(new AddFriendClickListener(this));
        addNewNemosLayout.setOnClickListener(new AddNemoByIdClickListener(this));
    }
    
    private NemoCircle nemoCircle = new NemoCircle();
    long requesterId;
    public static final String dataListKey = "key_data_list";
    public static final String nemoCircleIdKey = "key_data_nemocricle_id";
    
    /**
     * Passes the chosen user, the device, the requesting nemo, request type 1 and the circle id to
     * OperationDetailActivity, then finishes so this picker is not left on the back stack. The
     * casts pick the Parcelable overload of putExtra.
     */
    void openOperationDetail(UserProfile operation, UserDevice device) {
        final Intent intent = new Intent(this, OperationDetailActivity.class);
        intent.putExtra("m_user", (Parcelable) operation);
        intent.putExtra("m_nemo", (Parcelable) device);
        intent.putExtra("m_requestNemo", (Parcelable) requestNemo);
        intent.putExtra("m_requestType", 1);
        intent.putExtra("m_circleId", circleId);
        startActivity(intent);
        finish();
    }
    
    /**
     * Matches by id rather than by object identity, so the argument may be a different instance
     * carrying the same id. Only the first match flips. With no match, nothing changes, but the
     * flag and the list are still refreshed.
     */
    public void toggleSelection(MemberItem member) {
        for (MemberItem m : candidates) {
            if (m.getId() == member.getId()) {
                m.setSelected(!m.isSelected());
                break;
            }
        }
        updateHasSelection();
        adapter.notifyDataSetChanged();
    }
    
    /**
     * Stops at the first selected item, because one selection is enough. invalidateOptionsMenu
     * makes the framework rebuild the menu against the new flag.
     */
    public void updateHasSelection() {
        hasSelection = false;
        for (MemberItem m : candidates) {
            if (m.isSelected()) {
                hasSelection = true;
                break;
            }
        }
        invalidateOptionsMenu();
    }
    
    /**
     * Example: circle users {5}, circle nemos {7} and circle nemo 9. Bound devices {7, 11} give
     * candidate 11, and profiles {5, 12} give candidate 12. Candidates end as [11 as NEMO, 12 as
     * USER], with devices always before users.
     */
    public void reloadCandidates() {
        try {
            // If the call throws, nemoCircle keeps its previous value, which at first is the
            // freshly constructed NemoCircle.
            nemoCircle = getService().getCircle(circleId);
        } catch (RemoteException e) {
        }
        
        for (UserNemoCircle u : nemoCircle.getUsers()) {
            circleMembers.add(new MemberItem(ItemType.USER, u.getUser(), u.getPrivacy()));
        }
        
        for (DeviceNemoCircle d : nemoCircle.getNemos()) {
            circleMembers.add(new MemberItem(ItemType.NEMO, d.getDevice(), d.getPrivacy()));
        }
        
        // The circle's own nemo counts as a member, so it is always excluded from the candidates.
        circleMembers.add(new MemberItem(ItemType.NEMO, nemoCircle.getNemo(), true));
        
        // Only candidates is cleared here; circleMembers is appended to, not reset.
        candidates.clear();
        
        try {
            List<UserDevice> userDevices = getService().getBoundDevices();
            if (null != userDevices) {
                for (UserDevice d : userDevices) {
                    boolean isMember = false;
                    for (MemberItem user : circleMembers) {
                        // The match is on id alone, regardless of item type.
                        if (user.getId() == d.getId()) {
                            isMember = true;
                            break;
                        }
                    }
                    if (!isMember) {
                        candidates.add(new MemberItem(ItemType.NEMO, d, false));
                    }
                }
            }
            
            List<UserProfile> profiles = getService().getUserProfiles();
            if (null != profiles) {
                for (UserProfile u : profiles) {
                    boolean isMember = false;
                    for (MemberItem user : circleMembers) {
                        if (user.getId() == u.getId()) {
                            isMember = true;
                            break;
                        }
                    }
                    if (!isMember) {
                        candidates.add(new MemberItem(ItemType.USER, u, false));
                    }
                }
            }
        } catch (RemoteException e) {
        }
        
        // Hands the refilled list back to the adapter so the rows follow the new contents.
        adapter.setMembers(candidates);
    }
    
    /**
     * @see vulture.activity.base.NemoBaseActivity#onServiceAvailable(vulture.api.CallService)
     */
    @Override
    protected void onServiceAvailable(CallService i) {
        // Runs the first load as soon as the service is bound.
        reloadCandidates();
    }
    
    @Override
    protected void onMessageReceived(Message msg) {
        switch (msg.what) {
        // Reload when the circle data arrives; every other message is ignored.
        case Msg.Business.BS_NEMO_CIRCLE_LOADED:
            reloadCandidates();
            return;
        default:
            break;
        }
    }
    
    UserDevice requestNemo;
}
