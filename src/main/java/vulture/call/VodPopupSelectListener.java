/*
 * Maps the recording popup's index to an action on one file. Index 1 shares it, 2 renames it, 3
 * asks to delete it and 4 fetches its URL.
 */
package vulture.call;

import com.valvirex.libra.web.api.rest.data.VodFile;

import vulture.util.PopupUpSelect;

class VodPopupSelectListener implements PopupUpSelect.PopupSelectListener {
    VodPopupSelectListener(VodFragment fragment, VodFile f) {
        owner = fragment;
        file = f;
    }

    @Override
    public void onSelect(int index) {
        // Any index other than 1 to 4 does nothing.
        if (index == 1) {
            owner.shareVod(file);
        } else if (index == 2) {
            owner.renameVod(file);
        } else if (index == 3) {
            owner.confirmDelete(file);
        } else if (index == 4) {
            owner.fetchVodUrl(file);
        }
    }

    final VodFragment owner;
    final VodFile file;
}
