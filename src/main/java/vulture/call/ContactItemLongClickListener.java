/*
 * Opens the item menu for a long-pressed upload in the circle album.
 */
package vulture.call;

import android.view.View;
import android.widget.AdapterView;

import com.valvirex.libra.web.api.rest.media.MediaFile;

class ContactItemLongClickListener implements AdapterView.OnItemLongClickListener {

    ContactItemLongClickListener(CircleAlbumFragment fragment) {
        owner = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is consumed without opening a menu, and list rows map one below the adapter.
        // For example, row 3 shows upload entry 2.
        if (position < 1) {
            return true;
        }
        MediaFile upload = owner.uploadAdapter.getEntry(position - 1);
        owner.showItemMenu(position - 1, upload);
        return true;
    }

    final CircleAlbumFragment owner;
}
