/*
 * Popup callback for the album delete menu. Choosing item 1 asks the service to delete the file's
 * VOD entry. The list refresh follows from the service's result message, which
 * CircleAlbumListFragment handles.
 */
package vulture.call;

import com.valvirex.libra.web.api.rest.data.VodFile;

import vulture.api.CallService;
import vulture.util.PopupUpSelect;

class VodFileDeleteListener implements PopupUpSelect.PopupSelectListener {
    final CircleAlbumListFragment fragment;
    final VodFile vodFile;


    VodFileDeleteListener(final CircleAlbumListFragment fragment,
            final VodFile vodFile ) {
        this.fragment = fragment;
        this.vodFile = vodFile;
    }

    @Override
    public void onSelect( int item) {
        if (item == 1) {
            CallService service = fragment.getService();
            try {
                service.deleteHomelessVod(vodFile.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



}
