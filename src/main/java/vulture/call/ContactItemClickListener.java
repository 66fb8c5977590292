/*
 * Routes a tap in the contact list to a screen chosen by the row's item type. Contacts open their
 * detail page together with the latest nemo flag, the new-message header opens the message list,
 * and circles open the circle page by id.
 */
package vulture.call;

import android.content.Intent;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

import vulture.activity.business.ContactDetailActivity;
import vulture.activity.business.NemoCircleActivity;
import vulture.activity.business.NewMsgsActivity;
import vulture.model.CircleItem;
import vulture.model.ContactItem;
import vulture.model.ListItem;
import vulture.model.NewMsgItem;

class ContactItemClickListener implements AdapterView.OnItemClickListener {
    ContactItemClickListener(ContactListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (position < 0) {
            return;
        }
        // The adapter holds mixed ListItem subtypes, so the branches below test the runtime type;
        // an item of any other type is ignored.
        ListItem item = (ListItem) owner.contactAdapter.getItem(position);
        if (item instanceof ContactItem) {
            ContactItem contactItem = (ContactItem) item;
            try {

                // If the service throws, owner.hasNemo keeps its previous value, which starts as
                // true, and the detail page is still opened with that value.
                owner.hasNemo = owner.getService().hasNemo();
            } catch (RemoteException e2) {
                e2.printStackTrace();
            }
            Intent intent = new Intent(owner.getActivity(), ContactDetailActivity.class);
            // The profile is cast to Serializable so it can go into the intent extras.
            intent.putExtra("m_contact", (Serializable) contactItem.getProfile());
            intent.putExtra("m_hasnemo", owner.hasNemo);
            owner.startActivity(intent);
        } else if (item instanceof NewMsgItem) {
            Intent intent = new Intent(owner.getActivity(), NewMsgsActivity.class);
            owner.startActivity(intent);
        } else if (item instanceof CircleItem) {
            Intent intent = new Intent(owner.getActivity(), NemoCircleActivity.class);
            // Only the circle id is passed; the circle page looks the circle up by
            // "key_nemo_circle_id".
            intent.putExtra("key_nemo_circle_id", ((CircleItem) item).getCircle().getId());
            owner.startActivity(intent);

        }
    }

    final ContactListFragment owner;
}
