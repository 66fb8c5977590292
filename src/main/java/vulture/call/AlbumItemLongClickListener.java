/*
 * Long-press handler for the album list. It turns a row position past the list header into an
 * adapter index and asks the fragment to show the delete popup for that file.
 */
package vulture.call;

import android.view.View;
import android.widget.AdapterView;

class AlbumItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final CircleAlbumListFragment fragment;


    AlbumItemLongClickListener(final CircleAlbumListFragment fragment ) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
            long id) {
        // position is shifted by one because of the list header
        if (position < 1) {
            // Returning false for the header row leaves the long press unconsumed.
            return false;
        }
        fragment.showDeleteDialog(position - 1, fragment.adapter.getVodFile(position - 1));
        return true;
    }


}
