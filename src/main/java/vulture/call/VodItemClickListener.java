/*
 * Plays the recording at the tapped list position.
 */
package vulture.call;

import android.view.View;
import android.widget.AdapterView;

import com.valvirex.libra.web.api.rest.data.VodFile;

class VodItemClickListener implements AdapterView.OnItemClickListener {
    VodItemClickListener(VodFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Negative positions and positions with no file are ignored, so a tap there does nothing.
        if (position >= 0) {
            VodFile f = owner.adapter.getItem(position);
            if (f != null) {
                owner.playVod(f);
            }
        }
    }

    final VodFragment owner;
}
