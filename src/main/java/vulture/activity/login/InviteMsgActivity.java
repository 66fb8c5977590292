/*
 * Lets the user choose which pending invitations to accept, from a list of profiles passed in the
 * intent, and then carries that choice out through the bound service. Each profile's own state
 * field holds the choice: every profile starts at 4 (accept), and a tap flips it between 4 and 1
 * (dismiss). The same list is handed to the adapter, which is told to redraw after each change. On
 * submit, state-1 profiles have their notification deleted and state-4 profiles get an
 * acceptInvite call. The page then stays open under a loading indicator until pendingCount,
 * counted down by failed calls and by replies with what 4072, reaches zero.
 */
package vulture.activity.login;

import android.log.LogWriter;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valvirex.libra.web.api.rest.data.UserProfile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import vulture.activity.R;
import vulture.activity.base.BaseActivity;
import vulture.adapter.InvitesAdapter;
import vulture.api.CallService;

public class InviteMsgActivity extends BaseActivity {

    /**
     * Intent extra key under which the caller must supply the parcelable list of profiles to
     * decide on.
     */
    public static final String INVITATION_LIST_KEY = "invitation_list";
    /**
     * Replaced in onCreate by the list from the intent. Selection lives in each profile's state,
     * not in a separate set.
     */
    private List<UserProfile> profiles = new ArrayList<UserProfile>();

    /**
     * Both lists are rebuilt from profiles by sortProfiles at submit time and read only by
     * submitInvitations.
     */
    private List<UserProfile> selectedProfiles = new ArrayList<UserProfile>();
    private List<UserProfile> unselectedProfiles = new ArrayList<UserProfile>();

    @SuppressWarnings("unused")
    private Animation rotateAnimation;


    private ListView selectMemberList;

    InvitesAdapter adapter;

    private View nextButton;

    /**
     * Number of acceptInvite replies still awaited. It is set by sortProfiles and decremented both
     * for calls that throw and for each successful 4072 reply.
     */
    private int pendingCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_invite_select_memb);

        selectMemberList = (ListView) findViewById(R.id.select_mem_list);

        nextButton = findViewById(R.id.next_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitInvitations();
            }
        });

        // The list must be read before selectAllProfiles runs, so that every invitation is already
        // marked as accepted when the adapter first draws it.
        profiles = getIntent().getParcelableArrayListExtra(INVITATION_LIST_KEY);
        selectAllProfiles();

        adapter = new InvitesAdapter(this, profiles);
        selectMemberList.setAdapter(adapter);


        selectMemberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // toggleProfile finds the profile by id in profiles instead of changing this item
                // directly.
                UserProfile item = (UserProfile) adapter.getItem(position);
                toggleProfile(item);
            }
        });

        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);


        setTitle(R.string.new_invite_title);

    }

    // Splits the profiles by state: 4 = to be accepted, 1 = to be dismissed
    private void sortProfiles() {
        this.selectedProfiles.clear();
        for (Iterator itr = profiles.iterator(); itr.hasNext(); ) {
            UserProfile profile = (UserProfile) itr.next();
            if (profile.getState() == 4) {
                selectedProfiles.add(profile);
            } else if (profile.getState() == 1) {
                this.unselectedProfiles.add(profile);
            }
        }

        // pendingCount equals the number of acceptInvite calls about to be made, and onMessage
        // counts it down.
        this.pendingCount = selectedProfiles.size();
    }

    /**
     * Dismissals go first, and a failure there is only logged. Example: with 3 accepted profiles,
     * if one acceptInvite throws, pendingCount drops from 3 to 2, the loading indicator shows, and
     * two 4072 replies are then needed. If all 3 throw, the count reaches 0 and the page closes at
     * once.
     */
    final void submitInvitations() {
        sortProfiles();

        for (UserProfile profile : unselectedProfiles) {
            try {
                getService().deleteUserNotification(profile.getId());
            } catch (RemoteException e) {
                LogWriter.error("deleteUserNotification error", e);
            }
        }

        // With nothing accepted there are no replies to wait for, so the page closes right away.
        if (selectedProfiles.isEmpty()) {
            finishPage();
        } else {
            for (UserProfile profile : selectedProfiles) {
                try {
                    getService().acceptInvite(profile.getId());
                } catch (RemoteException e) {
                    e.printStackTrace();
                    pendingCount -= 1;
                }
            }
            if (pendingCount <= 0) {
                finishPage();
            } else {
                showLoading(R.string.loading);
            }
        }
    }

    private void selectAllProfiles() {
        for (UserProfile profile : profiles) {
            profile.setState(4);
        }
    }

    /**
     * Only the first profile with a matching id changes, and only states 4 and 1 are flipped. Any
     * other state is left alone.
     */
    public void toggleProfile(UserProfile userProfile) {
        for (UserProfile profile : profiles) {
            if (profile.getId() == userProfile.getId()) {
                if (profile.getState() == 4) {
                    profile.setState(1);
                } else if (profile.getState() == 1) {
                    profile.setState(4);
                }
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Called once the service is bound, so the adapter shows the current list with its states.
     */
    public void refreshAdapter() {
        adapter.setProfiles(profiles);
    }

    @Override
    protected void onServiceBound(CallService binder) {
        refreshAdapter();


    }

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);

        switch (msg.what) {
            // A reply carrying an exception ends the wait at once, even if other replies are
            // outstanding. Otherwise each reply counts down. Example: with pendingCount 2, the
            // first reply leaves 1 and loading stays; the second leaves 0 and the page closes.
            case 4072:
                if (msg.obj instanceof Exception) {
                    stopLoading();
                    finishPage();
                } else {
                    pendingCount -= 1;
                    if (pendingCount <= 0) {
                        stopLoading();
                        finishPage();
                    }
                }


                break;

            default:
                break;
        }

    }

}
