/*
 * Hosts CircleAlbumListFragment in a fragment container. It hands the fragment the parcelable list
 * that the caller put in the intent, under the same key the fragment reads. The list is passed
 * through unchanged, with no check for null or for its element type.
 */
package vulture.activity;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import vulture.activity.base.VultureBaseActivity;
import vulture.call.CircleAlbumListFragment;

public class HomelessVodActivity extends VultureBaseActivity
{
    private static final String FRAGMENT_TAG = "HomelessVodListFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setBackEnabled(true);
        setContentView(ResourceIds.LayoutIds.activity_fragment_container);

        // Read the content list passed by the caller
        Intent intent = getIntent();
        ArrayList cached = intent
                .getParcelableArrayListExtra("vulture.fragment.CircleAlbumListProxyFragment.DATA");

        CircleAlbumListFragment circleAlbumListFragment;
        circleAlbumListFragment = new CircleAlbumListFragment();
        Bundle bundle = new Bundle(1);
        bundle.putParcelableArrayList("vulture.fragment.CircleAlbumListProxyFragment.DATA", cached);
        circleAlbumListFragment.setArguments(bundle);
        FragmentManager fm = getFragmentManager();

        // The fragment is added only when no fragment with this tag exists, so after recreation
        // the restored one is kept and the new instance is dropped.
        if (fm.findFragmentByTag(FRAGMENT_TAG) == null)
        {
            fm.beginTransaction()
                    .add(ResourceIds.ViewIds.fragment_container, circleAlbumListFragment,
                            FRAGMENT_TAG)
                    .commit();
        }
    }
}
