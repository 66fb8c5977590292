/*
 * Carries out the single action of the upload item menu on one album entry. Index 1 removes the
 * entry through the service call that matches its media type. Other indexes are ignored.
 */
package vulture.call;

import vulture.api.CallService;
import vulture.util.PopupUpSelect;

import com.valvirex.libra.web.api.rest.media.MediaFile;

class UploadItemSelectListener implements PopupUpSelect.PopupSelectListener {

    UploadItemSelectListener(CircleAlbumFragment fragment, MediaFile mediaFile, int pos) {
        owner = fragment;
        upload = mediaFile;
        position = pos;
    }

    @Override
    public void onSelect(int index) {
        if (index == 1) {
            CallService service = owner.getService();
            // Each type uses a different service call. VODFILE and ALBUM pass the modified time,
            // the name and the duration, and UPLOADFILE passes only the parsed id.
            final MediaFile.MediaType type = upload.getType();
            if (type == MediaFile.MediaType.VODFILE) {
                try {
                    // Catching Exception also covers a NumberFormatException from parsing a name
                    // that is not a number.
                    service.deleteRecordFile(upload.getModifiedTime(),
                            Long.parseLong(upload.getName()), upload.getDuration());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (type == MediaFile.MediaType.UPLOADFILE) {
                // Only uploads leave the list straight away, and the row is removed before the
                // service call, so it stays gone even if that call fails. The stored position has
                // to still match the entry's index in the list.
                owner.uploadAdapter.getItems().remove(position);
                owner.uploadAdapter.notifyDataSetChanged();
                try {
                    service.deleteUploadFile(Long.parseLong(upload.getName()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (type == MediaFile.MediaType.ALBUM) {
                try {
                    // For albums the name is passed as text, unlike the other two types.
                    service.deleteAlbumFile(upload.getModifiedTime(), upload.getName(),
                            upload.getDuration());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    final CircleAlbumFragment owner;
    final MediaFile upload;
    final int position;
}
