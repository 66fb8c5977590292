/*
 * Lists the users who can still be added to one circle, whose id arrives as an extra. When the
 * service connects, and again on each circle-loaded message, reloadCandidates runs. It fetches the
 * circle and all user profiles, drops those already in the circle, and refills the list the
 * adapter shows. The circle fetched there is also required by openOperationDetail, which does
 * nothing until it is set.
 */
package vulture.activity.business.actions;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.widget.ListView;

import com.valvirex.libra.web.api.rest.data.NemoCircle;
import com.valvirex.libra.web.api.rest.data.UserDevice;
import com.valvirex.libra.web.api.rest.data.UserNemoCircle;
import com.valvirex.libra.web.api.rest.data.UserProfile;
import com.valvirex.shared.Msg;

import java.util.ArrayList;
import java.util.List;

import vulture.activity.ResourceIds.LayoutIds;
import vulture.activity.ResourceIds.ViewIds;
import vulture.activity.base.NemoBaseActivity;
import vulture.activity.business.OperationDetailActivity;
import vulture.adapter.SelectUserMemberAdapter;
import vulture.api.CallService;
import vulture.model.MemberItem;

public class WarppedAddFriendFromPlusActivity extends NemoBaseActivity {

    /**
     * Extra keys; EXTRA_CIRCLE_ID is both read here and sent on to the screens opened from here.
     */
    public static final String EXTRA_CIRCLE_ID = "m_circleId";
    public static final String EXTRA_NEMO_DEVICE = "m_nemoDevice";
    public static final String EXTRA_REQUEST_TYPE = "m_requestType";

    private ListView memberList;
    private SelectUserMemberAdapter memberAdapter;

    /**
     * The same list object goes to the adapter's constructor and to setMembers. It is cleared and
     * refilled in place, never replaced.
     */
    private ArrayList<MemberItem> candidates;
    /**
     * Rebuilt on each reload from the circle's users and used only to filter the candidates.
     */
    private ArrayList<MemberItem> circleMembers;
    private long circleId;
    /**
     * Last circle fetched. If a later fetch throws, this keeps the earlier value.
     */
    NemoCircle circle;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_warpped_add_friend_from_plus);

        memberList = (ListView) findViewById(ViewIds.select_user_member_list);

        candidates = new ArrayList<MemberItem>();
        memberAdapter = new SelectUserMemberAdapter(this, candidates, new PlusAddFriendResultListener(this));
        memberList.setAdapter(memberAdapter);

        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing.
        circleId = intent.getLongExtra(EXTRA_CIRCLE_ID, 0);

        findViewById(ViewIds.add_friend_from_plus).setOnClickListener(new PlusAddFriendClickListener(this));

    }

    @Override
    protected void onServiceAvailable(CallService service)
    {
        reloadCandidates();
    }


    /**
     * Opens the add screen for the given circle, passing only its id. Does nothing without one.
     */
    void openAddFriend(NemoCircle selected)
    {
        if (selected == null)
        {
            return;
        }
        Intent intent = new Intent(this, AddFriendFromPlusActivity.class);
        intent.putExtra(EXTRA_CIRCLE_ID, selected.getId());
        startActivity(intent);
    }

    /**
     * Does nothing until reloadCandidates has loaded circle, since circle.getNemo() is sent as
     * m_requestNemo. The request type is 1.
     */
    void openOperationDetail(UserProfile user, UserDevice nemo)
    {
        if (circle == null)
        {
            return;
        }
        Intent intent = new Intent(this, OperationDetailActivity.class);
        // The casts select putExtra's Parcelable overload for these objects.
        intent.putExtra("m_user", (Parcelable) user);
        intent.putExtra("m_nemo", (Parcelable) nemo);
        intent.putExtra("m_requestNemo", (Parcelable) circle.getNemo());
        intent.putExtra(EXTRA_REQUEST_TYPE, 1);
        intent.putExtra(EXTRA_CIRCLE_ID, circleId);
        startActivity(intent);
    }

    public void reloadCandidates()
    {
        if (getService() != null)
        {
            try
            {
                circle = getService().getCircle(circleId);
            }
            catch (RemoteException e)
            {

            }

            // Built fresh on each call, so members from an earlier reload do not linger.
            circleMembers = new ArrayList<MemberItem>();

            // With no circle, circleMembers stays empty and every user becomes a candidate.
            if (circle != null)
            for (UserNemoCircle user : circle.getUsers())
            {
                circleMembers.add(new MemberItem(MemberItem.ItemType.USER, user.getUser(), user.getPrivacy()));
            }

            // Cleared before the profile fetch, so if that call fails the list ends up empty.
            candidates.clear();

            try
            {

                List<UserProfile> allUsers = getService().getUserProfiles();

                // only users who are not yet members of the circle
                if (allUsers != null)
                {
                    for (UserProfile user : allUsers)
                    {
                        boolean isExisted = false;
                        // Users are matched to members by id. With users 1, 2 and 3 and member 2,
                        // the candidates are 1 and 3. The cost is users times members.
                        for (MemberItem memberItem : circleMembers)
                        {
                            if (memberItem.getId() == user.getId())
                            {
                                isExisted = true;
                                break;
                            }
                        }

                        if (!isExisted)
                        {
                            // Candidates get false as their third value, while members above carry
                            // their own privacy value.
                            candidates.add(new MemberItem(MemberItem.ItemType.USER, user, false));
                        }
                    }
                }
            }
            catch (RemoteException e)
            {

            }

            // The adapter is refreshed even when a fetch failed, so it always reflects the latest
            // attempt.
            memberAdapter.setMembers(candidates);
        }
    }

    @Override
    protected void onMessageReceived(Message msg)
    {
        // Only BS_NEMO_CIRCLE_LOADED is acted on, and messages are not passed to the base class
        // here.
        switch (msg.what)
        {
            case Msg.Business.BS_NEMO_CIRCLE_LOADED:
                reloadCandidates();
                break;
        }


    }

}
