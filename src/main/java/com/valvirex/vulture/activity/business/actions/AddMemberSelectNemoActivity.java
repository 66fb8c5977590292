/*
 * Lists the circles passed in under M_CIRCLES; tapping one opens WarppedAddFriendFromPlusActivity
 * with that circle's id, so the friend search runs against the chosen circle.
 */
package com.valvirex.vulture.activity.business.actions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.BaseActivity;
import com.valvirex.vulture.adapter.NemoCircleAdapter;

import java.util.ArrayList;

import rest.data.NemoCircle;

public class AddMemberSelectNemoActivity extends BaseActivity {
	public static final String M_CIRCLES = "m_circles";

	NemoCircleAdapter adapter;
	private ListView sortListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_member_select_nemo);
		// The list comes only from the launching intent; nothing is fetched here.
		ArrayList<NemoCircle> mNemoList=getIntent().getParcelableArrayListExtra(M_CIRCLES);
		adapter = new NemoCircleAdapter(this,mNemoList);
		sortListView = (ListView) findViewById(R.id.nemo_circle_list);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions below zero are ignored; any other tap reads the circle at that adapter
				// position.
				if (position >= 0) {

					NemoCircle mNemoCircle = (NemoCircle) adapter
							.getItem(position);
					goAddFriendActivity(mNemoCircle);

				}
			}
		});
		sortListView.setAdapter(adapter);

	}

	/**
	 * Sends the id under "m_circleId", the same key as AddFriendFromPlusActivity.M_CIRCLE_ID; this
	 * list is not finished, so Back returns to it.
	 */
	final void goAddFriendActivity(NemoCircle mNemoCircle) {
		
        Intent intent = new Intent(this,
        		WarppedAddFriendFromPlusActivity.class);
        intent.putExtra("m_circleId", mNemoCircle.getId());
        startActivity(intent);

	}

}
