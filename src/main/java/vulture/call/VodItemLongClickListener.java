/*
 * Opens the recording menu on a long press and reports whether the press was handled.
 */
package vulture.call;

import android.view.View;
import android.widget.AdapterView;

import com.valvirex.libra.web.api.rest.data.VodFile;

class VodItemLongClickListener implements AdapterView.OnItemLongClickListener {
    VodItemLongClickListener(VodFragment fragment) {
        owner = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 0) {
            VodFile f = owner.adapter.getItem(position);
            if (f != null) {
                owner.showVodMenu(f);
                return true;
            }
        }
        // Returning false when there is no file lets the list treat the press as unhandled.
        return false;
    }

    final VodFragment owner;
}
