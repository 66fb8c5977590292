/*
 * Shows one circle's album in a fragment and lets the user add photos to it from the camera or
 * from a picker. onCreate reads the NemoCircle from the launching intent and hands its nemo id and
 * display name to CircleAlbumFragment. The share action opens a two-option popup whose
 * CircleAlbumSelectListener calls back openCamera or openImageChooser. Each of these starts an
 * activity for result, and onActivityResult uploads the outcome through CallService for the same
 * nemo. photoFile is the state shared between openCamera and the camera result, and it is kept
 * across recreation through the saved instance state.
 */
package vulture.activity;

import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.valvirex.libra.web.api.rest.data.NemoCircle;

import java.io.File;
import java.util.UUID;

import vulture.activity.base.VultureBaseActivity;
import vulture.api.CallService;
import vulture.call.CircleAlbumFragment;
import vulture.util.PopupUpSelect;

public class CircleAlbumActivity extends VultureBaseActivity
{
    private static final String ALBUM_FRAGMENT_TAG = "CircleAlbumFragment";
    /**
     * Bundle key for photoFile's absolute path; it is written in onSaveInstanceState and read back
     * in onCreate.
     */
    private static final String PHOTO_FILE_KEY = "vulture.activity.CircleAlbumActivity.photoFile";

    private NemoCircle nemoCircle;
    private File photoFile;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Restores the capture target so that a camera result arriving after the activity was
        // recreated can still find the file to upload.
        if (savedInstanceState != null && savedInstanceState.getString(PHOTO_FILE_KEY) != null)
        {
            photoFile = new File(savedInstanceState.getString(PHOTO_FILE_KEY));
        }
        setBackEnabled(true);
        setContentView(ResourceIds.LayoutIds.activity_fragment_container);

        // The circle must be present in the intent, because its nemo is dereferenced right below.
        NemoCircle data = getIntent().getParcelableExtra("vulture.fragment.CircleAlbumListProxyFragment.DATA");
        nemoCircle = data;

        CircleAlbumFragment fragment = new CircleAlbumFragment();
        Bundle bundle = new Bundle(1);
        bundle.putLong("vulture.fragment.CircleAlbumFragment.nemoId", data.getNemo().getId());
        bundle.putString("vulture.fragment.CircleAlbumFragment.circleName", data.getNemo().getDisplayName());
        fragment.setArguments(bundle);
        FragmentManager fm = getFragmentManager();
        // On recreation the fragment manager restores the tagged fragment itself, so the instance
        // built above is added only on a first creation, which avoids a second copy.
        if (fm.findFragmentByTag(ALBUM_FRAGMENT_TAG) == null)
        {
            fm.beginTransaction().add(ResourceIds.ViewIds.fragment_container, fragment,
                    ALBUM_FRAGMENT_TAG).commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (photoFile != null)
        {
            outState.putString(PHOTO_FILE_KEY, photoFile.getAbsolutePath());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The share item is recognized by its title text, compared without case, because
        // onPrepareOptionsMenu adds it without an explicit id.
        if (item.getTitle().toString().equalsIgnoreCase(getString(ResourceIds.StringIds.capture_share)))
        {
            showSharePopup();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // The menu is rebuilt from scratch on each prepare, so the share item is never added
        // twice.
        menu.clear();
        SubMenu subMenu3 = menu.addSubMenu(ResourceIds.StringIds.capture_share);
        MenuItem subMenuItem3 = subMenu3.getItem();
        subMenuItem3.setIcon(ResourceIds.DrawableIds.ic_menu_capture);
        subMenuItem3.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
    }

    private void showSharePopup()
    {
        // The trailing "::1" and "::2" carry the same numbers that
        // CircleAlbumSelectListener.onSelect tests for.
        String[] menuItems = {getResources().getString(ResourceIds.StringIds.from_camera) + "::1",
                getResources().getString(ResourceIds.StringIds.from_local_gallery) + "::2"};
        new PopupUpSelect(this, menuItems, new CircleAlbumSelectListener(this), null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A cancelled result is ignored for both request codes; any other result code is handled
        // by request code.
        switch (resultCode)
        {
            case RESULT_CANCELED:
             break;
            default:
            {
                switch (requestCode)
                {
                    // Request code 1 comes from openCamera.
                    case 1:
                     {
                        CallService service = getService();
                        // photoFile stays null when no external storage was mounted when the
                        // camera was opened, since then no output file was requested, and nothing
                        // is uploaded.
                        if (photoFile == null)
                        {
                            break;
                        }
                        try
                        {
                            service.uploadOneImage(nemoCircle.getNemo().getId(),
                                    photoFile.getAbsolutePath());
                        }
                        catch (RemoteException e)
                        {
                            
                        }
                    }
                        break;
                    // Request code 2 comes from openImageChooser.
                    case 2:
                     {
                        // The image ids picked in MultipleImageChooserActivity are uploaded for
                        // this circle's nemo.
                        int[] imageIds = data.getIntArrayExtra("vulture.activity.MultipleImageChooserActivity.DATA");
                        try
                        {
                            getService().uploadImages(nemoCircle.getNemo().getId(), imageIds);
                        }
                        catch (RemoteException e)
                        {

                        }
                    }
                        break;
                }
            }
            break;
        }
    }

    private boolean isSdCardMounted()
    {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    final void openImageChooser()
    {
        Intent intent = new Intent(this, MultipleImageChooserActivity.class);
        startActivityForResult(intent, 2);
    }

    final void openCamera()
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (isSdCardMounted())
        {
            // A random UUID names the file in the app's external cache dir, so each capture gets a
            // new file, and the camera is told to write there through EXTRA_OUTPUT.
            photoFile = new File(getExternalCacheDir(), UUID.randomUUID().toString());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        }
        // Without mounted storage the camera is started with no output target.
        startActivityForResult(intent, 1);
    }
}
