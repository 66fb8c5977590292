/*
 * Shows a list handed over in the intent by placing it inside a VodListFragment. onCreate copies
 * the list from the extra into the fragment's arguments under the same key. It adds the fragment
 * only when none with the same tag exists yet.
 */
package com.valvirex.vulture.activity.business;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.service.AidlServiceActivity;
import com.valvirex.vulture.fragment.VodListFragment;

import java.util.ArrayList;

/**
 * Hosts a VodListFragment that shows the list passed in the intent extras.
 */
public class HomelessVodActivity extends AidlServiceActivity {

    private static final String FRAGMENT_TAG = "HomelessVodListFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableHomeButton(true);
        setContentView(R.layout.activity_fragment_container);
        Intent intent = getIntent();
        // The same key is used for the fragment's arguments, so the fragment reads the list
        // exactly as it was received.
        ArrayList<Parcelable> list = intent
                .getParcelableArrayListExtra("CircleAlbumListProxyFragment.DATA");

        VodListFragment vodList = new VodListFragment();
        Bundle bundle = new Bundle(1);
        bundle.putParcelableArrayList("CircleAlbumListProxyFragment.DATA", list);
        vodList.setArguments(bundle);

        FragmentManager fragmentManager = getFragmentManager();
        // After recreation the fragment manager restores the earlier fragment, so the new one is
        // not added and a second copy never appears.
        if (fragmentManager
                .findFragmentByTag(FRAGMENT_TAG) == null) {
            fragmentManager
                    .beginTransaction()
                    .add(R.id.fragment_container, vodList, FRAGMENT_TAG)
                    .commit();
        }
    }
}
