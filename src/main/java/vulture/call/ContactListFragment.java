/*
 * Shows one list made of a new-message header, joined circles and contacts, all held in
 * ContactData and handed to ContactAdapter. Binding the service starts FetchContactsTask. After
 * that, messages from the service go through ContactMessageHandler to rebuild parts of contactData
 * and push them to the adapter with refreshContactList. Building the header also broadcasts the
 * unread count as the launcher badge. Message handling depends on the attached flag set in
 * onAttach and cleared in onDetach.
 */
package vulture.call;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.log.LogWriter;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.utils.SafeHandler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valvirex.libra.web.api.rest.data.NemoCircle;
import com.valvirex.libra.web.api.rest.data.Notification;
import com.valvirex.libra.web.api.rest.data.UserProfile;
import com.valvirex.shared.Msg;

import java.util.ArrayList;
import java.util.List;

import vulture.activity.ResourceIds.DrawableIds;
import vulture.activity.ResourceIds.LayoutIds;
import vulture.activity.ResourceIds.StringIds;
import vulture.activity.ResourceIds.ViewIds;
import vulture.activity.base.ServiceFragment;
import vulture.adapter.ContactAdapter;
import vulture.api.CallService;
import vulture.model.CircleItem;
import vulture.model.ContactData;
import vulture.model.ContactItem;
import vulture.model.ListItem;
import vulture.model.NewMsgItem;

public class ContactListFragment extends ServiceFragment implements KeyEventListener {

    /**
     * SafeHandler hands handleMessage the fragment object it was built with, and this class casts
     * it back.
     */
    private static final class ContactMessageHandler extends SafeHandler {

        @Override
        public void handleMessage(Object fragment, Message msg) {
            dispatchMessage((ContactListFragment) fragment, msg);
        }

        private ContactMessageHandler(ContactListFragment fragment) {
            super(fragment);
        }

        // service events are ignored while the fragment is detached
        public void dispatchMessage(ContactListFragment fragment, Message msg) {
            if (!fragment.attached) {
                return;
            }
            // This message re-reads all user profiles. It changes the list only when both the
            // profile list and the adapter exist; a RemoteException leaves profiles null and skips
            // the update.
            if (msg.what == 4062) {
                List<UserProfile> profiles = null;
                try {
                    profiles = fragment.getService().getUserProfiles();
                } catch (RemoteException e) {
                }
                if (profiles != null && fragment.contactAdapter != null) {
                    fragment.contactData.setContacts(fragment.buildContacts(profiles));
                    fragment.refreshContactList();
                }
            } else if (msg.what == Msg.Business.BS_REAL_NOTIFICATION) {
                // The header is rebuilt from a fresh unread count, which also updates the launcher
                // badge.
                fragment.contactData.setHeaders(fragment.buildHeaderItems(fragment
                        .countNotifications()));
                fragment.refreshContactList();
            } else if (msg.what == Msg.Business.BS_NEMO_CIRCLE_LOADED) {
                fragment.loadCircles();
            } else if (msg.what == 4067) {
                fragment.refreshManager();
            } else if (msg.what == 4066) {
                fragment.refreshManager();
            } else if (msg.what == 4061) {
                // This message carries the changed UserProfile in msg.obj; a null object is
                // ignored.
                UserProfile profile = (UserProfile) msg.obj;
                if (profile != null) {
                    fragment.updateContact(profile);
                }
            } else if (msg.what == Msg.Business.BS_RELOAD_CONTACT_AND_DEVICE) {
                fragment.loadContactData();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created here with an empty list, before any view exists, so
        // onServiceBound and the handler can fill it before onCreateView runs.
        ArrayList<ListItem> contacts = new ArrayList<ListItem>();
        contactAdapter = new ContactAdapter(getActivity(), contacts);
        contactData = new ContactData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogWriter.info("MainActivity ContactListFragment onCreateView.");
        // The layout is inflated without a parent, and the returned root is the fragment's whole
        // view.
        rootView = inflater.inflate(LayoutIds.contact_list_fragment, null);
        initContactList();
        // buildHeaderItems reads newMsgLabel as the header item's text.
        newMsgLabel = getString(StringIds.new_msg);
        return rootView;
    }

    private void initContactList() {
        this.loadingView = rootView.findViewById(ViewIds.data_loading);
        this.contactListView = (ListView) rootView.findViewById(ViewIds.contact_list_fragment_contacts);
        // The loading view stays visible while the adapter has no items.
        this.contactListView.setEmptyView(loadingView);
        this.contactListView.setOnItemClickListener(new ContactItemClickListener(this));
        this.contactListView.setAdapter(contactAdapter);
    }

    /**
     * fill data to adapter when afterCreate or service event
     */
    final void refreshContactList() {
        // When contactData reports itself dirty and the fragment is attached to an activity, the
        // header is rebuilt with count 0, which also sends a badge count of 0. The isAdded check
        // keeps getActivity from being used when there is no activity.
        if (contactData.isDirty() && this.isAdded()) {
            contactData.setHeaders(buildHeaderItems(0));
        }
        this.contactAdapter.setItems(contactData.getItems());
    }

    /**
     * Fills contactData only. The list shows it on the next refreshContactList call.
     */
    final void loadContactData() {
        // Without a bound service nothing is loaded, and existing data stays unchanged.
        if (this.getService() == null) {
            LogWriter.error("fillAdapter get aidl service error");
        } else {
            List<UserProfile> userProfileList = null;
            List<NemoCircle> nemoCircle = null;
            try {
                // If getUserProfiles throws, getJoinedCircles is never called and both lists stay
                // null, so the old contacts and circles are kept.
                userProfileList = getService().getUserProfiles();
                nemoCircle = getService().getJoinedCircles();
            } catch (RemoteException e) {
                LogWriter.error("service remote exception", e);
            }
            if (userProfileList != null) {
                LogWriter.info("fillAdapter contacts size" + userProfileList.size());
                contactData.setContacts(buildContacts(userProfileList));
            }
            if (nemoCircle != null) {
                LogWriter.info("fillAdapter nemoCircle size" + nemoCircle.size());

                contactData.setCircles(buildCircles(nemoCircle));
            }

            // The header and badge are rebuilt whenever a service is present, even if both lists
            // failed to load.
            int unreadMsgsCount = countNotifications();
            contactData.setHeaders(buildHeaderItems(unreadMsgsCount));
        }
    }

    /**
     * Returns the size of the service's new-notification list, or 0 when that list is null or the
     * call throws.
     */
    private int countNotifications() {
        int unreadMsgCount = 0;
        try {
            List<Notification> notifications = getService().getNewNotifications();
            if (notifications != null) {
                unreadMsgCount = notifications.size();
            }
        } catch (RemoteException e) {
        }
        return unreadMsgCount;
    }

    @Override
    public void onServiceBound(CallService service) {
        super.onServiceBound(service);
        // Fetching is skipped if onCreate has not yet created contactData.
        if (contactData != null) {
            new FetchContactsTask(this).execute();
        }
    }

    /**
     * 
     * @param profiles
     *            from service
     * @return contacts without the current user
     */
    private List<ContactItem> buildContacts(List<UserProfile> profiles) {
        // selfId stays -1 when there is no service, no current profile or a RemoteException. In
        // those cases every profile whose id is not -1 is kept.
        List<ContactItem> contacts = new ArrayList<ContactItem>();
        long selfId = -1;
        if (getService() != null) {
            try {
                UserProfile self = getService().getCurrentProfile();
                selfId = (self != null) ? self.getId() : selfId;
            } catch (RemoteException e) {
            }
        }
        for (UserProfile item : profiles) {
            // Only the current user's own profile is filtered out. For example, with selfId 7 and
            // profile ids 3, 7 and 9, only 3 and 9 become ContactItems.
            if (item.getId() != selfId) {
                contacts.add(new ContactItem(item));
            }
        }
        return contacts;
    }

    @Override
    protected Messenger createMessenger() {
        // Service messages delivered to this Messenger reach ContactMessageHandler on the
        // handler's thread.
        return new Messenger(new ContactMessageHandler(this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // dispatchMessage drops events while the fragment is not attached.
        attached = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    /**
     * Finds the circle that contactData associates with the current user's id, sets that user as
     * its manager, and then refreshes the list.
     */
    private void refreshManager() {
        try {
            UserProfile userProfile = getService().getCurrentProfile();
            CircleItem ci = this.contactData.findCircle(userProfile.getId());
            if (ci != null) {
                ci.getCircle().setManager(userProfile);
            }
            refreshContactList();
        } catch (RemoteException e) {
        }
    }

    /**
     * A changed profile updates both the matching contact row and any circle that findCircle
     * returns for the same id, so names shown in either place stay in step.
     */
    private void updateContact(UserProfile userProfile) {
        ContactItem item = this.contactData.findContact(userProfile.getId());
        if (item != null) {
            item.setProfile(userProfile);
        }
        CircleItem ci = this.contactData.findCircle(userProfile.getId());
        if (ci != null) {
            ci.getCircle().setManager(userProfile);
        }
        refreshContactList();
    }

    private void loadCircles() {
        new LoadCirclesTask(this).execute();
    }

    /**
     * A null input gives an empty list; otherwise each circle is wrapped in a CircleItem in the
     * same order.
     */
    public List<CircleItem> buildCircles(List<NemoCircle> circles) {
        List<CircleItem> circleItems = new ArrayList<CircleItem>();
        if (circles != null) {
            for (NemoCircle circle : circles) {
                CircleItem ci = new CircleItem(circle);
                circleItems.add(ci);
            }
        }
        return circleItems;
    }

    /**
     * When no launcher activity is found for this package, no broadcast is sent. Otherwise the
     * count goes out with this package's name and the launcher class name in the broadcast's
     * extras.
     */
    public static void updateBadge(Context context, int count) {
        String launchClassName = getLauncherClassName(context);
        if (launchClassName == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launchClassName);
        context.sendBroadcast(intent);
    }

    /**
     * Queries every activity with a MAIN/LAUNCHER filter and returns the first one whose package
     * name matches this app's, ignoring case, or null if there is none.
     */
    public static String getLauncherClassName(Context context) {

        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveinfoList = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveinfoList) {
            String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
            if (pkgName.equalsIgnoreCase(context.getPackageName())) {
                String className = resolveInfo.activityInfo.name;
                return className;
            }
        }
        return null;
    }

    /**
     * 
     * @param num
     *            notifications
     * @return a list holding the new message item
     */
    private List<NewMsgItem> buildHeaderItems(int num) {
        List<NewMsgItem> headerList = new ArrayList<NewMsgItem>();
        NewMsgItem headerItem = new NewMsgItem(newMsgLabel, DrawableIds.ic_new_msg_contact_list);
        // The count is capped at 99 for both the label and the badge. For example, 150 shows "99"
        // and 0 shows no badge text.
        if (num > 99) {
            num = 99;
        }

        if (num > 0) {
            headerItem.setBadge(String.valueOf(num));
        }
        // The badge broadcast is sent on every header build, including a count of 0.
        updateBadge(getActivity(), (Integer) num);
        headerList.add(headerItem);
        return headerList;
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        // Returning false leaves every key event unhandled by this fragment.
        return false;
    }

    /**
     * Set in onAttach and cleared in onDetach.
     */
    private boolean attached = false;
    /**
     * Shared with ContactItemClickListener and the fetch tasks, which read or fill it directly.
     */
    ContactData contactData;
    // view references
    private ListView contactListView;
    private View rootView;
    private View loadingView;
    /**
     * Package-visible so the click listener can look up the tapped item by position.
     */
    ContactAdapter contactAdapter;
    private String newMsgLabel = null;
    boolean hasNemo = true; // refreshed before a contact's details are opened

    @Override
    public void onCallIndexSelected(int index) {
    }

}
