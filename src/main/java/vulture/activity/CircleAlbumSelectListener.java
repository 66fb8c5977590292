/*
 * Maps the popup choice to an action on CircleAlbumActivity: index 1 opens the camera, index 2
 * opens the image chooser, and any other index does nothing.
 */
package vulture.activity;

import vulture.util.PopupUpSelect;

class CircleAlbumSelectListener implements PopupUpSelect.PopupSelectListener
{
    final CircleAlbumActivity activity;

    CircleAlbumSelectListener(final CircleAlbumActivity parentActivity)
    {
        activity = parentActivity;
    }

    @Override
    public void onSelect(int index)
    {
        if (index == 1)
        {
            activity.openCamera();
        }
        else if (index == 2)
        {
            activity.openImageChooser();
        }

    }
}
