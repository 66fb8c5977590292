/*
 * Handles taps in the circle list. A tap on a circle row marks that circle's shared items as read,
 * drops its entry from the adapter, refreshes the main badge and opens the circle's album. The
 * extra row after the last circle opens the recordings that belong to no circle.
 */
package vulture.call;

import android.content.Intent;
import android.os.Parcelable;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;

import com.valvirex.libra.web.api.rest.data.NemoCircle;

import vulture.activity.CircleAlbumActivity;
import vulture.activity.HomelessVodActivity;
import vulture.activity.MainActivity;

class CircleItemClickListener implements AdapterView.OnItemClickListener {

    CircleItemClickListener(CircleListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0) {
            return;
            // the extra last item opens the vods without a circle
        } else if (position == owner.circleAdapter.getCount()) {
            Intent intent = new Intent(owner.getActivity(), HomelessVodActivity.class);
            // The recordings outside circles go with the intent, under the key the homeless list reads.
            intent.putParcelableArrayListExtra("vulture.fragment.CircleAlbumListProxyFragment.DATA", owner.homelessVods);
            owner.startActivity(intent);
            return;
        }
        // Only a non-null circle is acted on.
        NemoCircle circle = owner.circleAdapter.getItem(position);
        if (circle != null) {
            try {
                // The service marks the share read before the adapter removes the circle by the
                // same nemo id, and the badge is refreshed after that so it counts the new state.
                owner.getService().updateShare2HasRead(circle.getNemo().getId());
                owner.circleAdapter.removeCircle(circle.getNemo().getId());
                MainActivity.getInstance().refreshCircleBadge();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // The album opens even when a service call above threw, because the RemoteException is
            // only printed.
            Intent intent = new Intent(owner.getActivity(), CircleAlbumActivity.class);
            // This is the same extra key as the homeless list, but here it carries a single
            // circle.
            intent.putExtra("vulture.fragment.CircleAlbumListProxyFragment.DATA", (Parcelable) circle);
            owner.startActivity(intent);
        }
    }

    final CircleListFragment owner;
}
