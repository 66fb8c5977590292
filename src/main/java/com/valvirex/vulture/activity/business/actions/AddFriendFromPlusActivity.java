/*
 * Searches for a user by phone number from a dialog-style screen that has its own search and close
 * buttons, then opens a detail or not-found screen based on the service reply. onCreate reads the
 * circle id and loads phone contacts as suggestions. onViewAndServiceReady then fetches the
 * logged-in profile and the circle, whose getNemo() supplies the device passed on to later
 * screens. search() shows a loading dialog and sends the query. onMessage handles the 4064 reply,
 * picks a request type from the user's state and hides the dialog. Unlike the plain add-friend
 * screen, this one stays open after a successful result.
 */
package com.valvirex.vulture.activity.business.actions;

import android.content.Intent;
import android.log.LogWriter;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import api.ServiceInterface;

import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.BaseActivity;
import com.valvirex.vulture.activity.business.OperationDetailActivity;
import com.valvirex.vulture.adapter.PhoneContactAdapter;
import com.valvirex.vulture.business.po.UserPhoneContactModel;
import com.valvirex.vulture.business.utils.PhoneContactUtil;

import java.util.List;

import rest.data.NemoCircle;
import rest.data.RestMessage;
import rest.data.UserNemoCircle;
import rest.data.UserProfile;

/**
 * @title 添加联系人
 * @describe 输入电话号，then向服务器搜索用户 从电话通讯录里选取要添加的联系人
 */
public class AddFriendFromPlusActivity extends BaseActivity {
	AutoCompleteTextView textPhoneNumber;
	private Button searchBtn;
	private long mCircleId;
	private UserProfile mLoginUser;
	/**
	 * Number last queried, spaces removed; reused in onMessage for the contact-name match and the
	 * not-found extras.
	 */
	private String searchPhoneNumber;
	/**
	 * Filled on a worker thread from PhoneContactUtil.userPhoneContact; stays null when that list
	 * is null, so no adapter or name lookup.
	 */
	List<UserPhoneContactModel> mList;
	PhoneContactAdapter mAdapter;
	/**
	 * Chosen in onMessage from the user's state; any state other than 0, 8 or 4 keeps the earlier
	 * value, initially 0.
	 */
	private int mRequestType;
	public static final String M_CIRCLE_ID = "m_circleId";
	public static final String M_NEMO_DEVICE = "m_nemoDevice";
	public static final String M_REQUEST_TYPE = "m_requestType";
	/**
	 * Loaded in onViewAndServiceReady; it supplies both the member list for exitsInCurrentCircle
	 * and the device for outgoing intents.
	 */
	private NemoCircle nemoCircle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set, so these calls come
		// before setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow()
		     .addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_frend_from_plus);
		textPhoneNumber = (AutoCompleteTextView) findViewById(R.id.text_search_phone);
		
		searchBtn = (Button) findViewById(R.id.search_phone_button);
		// Searching is started by this button or by picking a suggestion; no key listener is set
		// on the field.
		searchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v){
				search();
			}
		});
		// Defaults to 0 when no circle id was passed.
		mCircleId = getIntent().getLongExtra(M_CIRCLE_ID, 0);
		// Reads the contact list off the UI thread, then attaches the adapter through
		// runOnUiThread because views must be changed on the UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				mList = PhoneContactUtil.userPhoneContact;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (mList != null) {
							mAdapter = new PhoneContactAdapter(
									AddFriendFromPlusActivity.this, mList);
							textPhoneNumber.setAdapter(mAdapter);
						}
					}
				});
			}
		}).start();

		// One typed character is enough to show suggestions.
		textPhoneNumber.setThreshold(1);
		textPhoneNumber
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A picked suggestion replaces the field text with the contact's phone,
						// puts the cursor at the end and searches right away.
						UserPhoneContactModel phoneConactItem = mAdapter
								.getContact(position);
						if (phoneConactItem != null) {
							textPhoneNumber.setText(phoneConactItem.getPhone());
							textPhoneNumber.setSelection(textPhoneNumber
									.getText().length());
							search();
						}
					}
				});

		textPhoneNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		//关闭按钮
		findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
	}

	@Override
	protected void onViewAndServiceReady(ServiceInterface serviceInterface) {
		// Separate try blocks let the circle load even if the profile call throws; a failed call
		// leaves its field null.
		try {
			mLoginUser = getAIDLService().getSelfProfile();
		} catch (RemoteException e1) {
		}
		try {
			nemoCircle = getAIDLService().getCircle(mCircleId);
		} catch (RemoteException e) {
		}

	}

	/**
	 * The device comes from the loaded circle rather than the intent. There is no finish(), so
	 * Back from the detail screen returns here.
	 */
	private void goContactOperation(UserProfile mUser, boolean withoutButton) {
		Intent intent = new Intent(AddFriendFromPlusActivity.this,
				OperationDetailActivity.class);
		intent.putExtra("m_user", (Parcelable) mUser);
		intent.putExtra(M_REQUEST_TYPE, mRequestType);
		intent.putExtra("m_requestNemo",
				(Parcelable) nemoCircle.getNemo());
		intent.putExtra("m_circleId", mCircleId);
		intent.putExtra("m_mode_read_only", withoutButton);
		startActivity(intent);
	}

	/**
	 * Removing spaces turns "12 34 56" into "123456" before the query; the loading dialog stays
	 * until onMessage hides it.
	 */
	final void search() {
		popupDialog(R.string.loading);
		searchPhoneNumber = textPhoneNumber.getText().toString()
				.replace(" ", "");

		try {
			getAIDLService().queryUser(searchPhoneNumber);
		} catch (RemoteException e) {
		}

	}

	/**
	 * Returns true at the first member whose non-null user has the same id; a null circle gives
	 * false.
	 */
	private boolean exitsInCurrentCircle(UserProfile mUser) {
		boolean exists = false;
		if (nemoCircle != null) {
			for (UserNemoCircle userNemoCircle : nemoCircle.getUsers()) {
				if (userNemoCircle.getUser() != null
						&& userNemoCircle.getUser().getId() == mUser.getId()) {
					exists = true;
					break;
				}
			}
		}
		return exists;
	}

	@Override
	public void onMessage(Message msg) {
		// Only what == 4064 is handled; obj may be a UserProfile, a RestMessage or an Exception.
		if (4064 == msg.what) {
			if (msg.obj instanceof UserProfile) {// 执行成功
				UserProfile mUser = (UserProfile) msg.obj;
				  // States 0 and 8 map to 3; state 4 maps to 5 inside the circle and 1 outside it.
				  if (mUser.getState() == 0 || mUser.getState() == 8) {
					mRequestType = 3;
				} else if (mUser.getState() == 4) {
					if (exitsInCurrentCircle(mUser)) {// 同一个圈子成员，
						mRequestType = 5;
					} else {
						mRequestType = 1;
					}
				}
				// Read-only is true when the found id equals the logged-in user's id, e.g.
				// searching one's own number.
				goContactOperation(mUser, (mUser.getId() == mLoginUser.getId()));
			} else if (msg.obj instanceof RestMessage) {// 发送失败
				RestMessage mError = (RestMessage) msg.obj;
				// The name is attached only if some contact's phone equals the stripped search
				// number exactly.
				if (mError != null && mError.getErrorCode() == 2070) {// 找不到对应的手机号
					Intent intent = new Intent(
							AddFriendFromPlusActivity.this,
							SearchNotFoundActivity.class);
					if (mList != null) {
						for (UserPhoneContactModel item : mList) {
							if (item.getPhone().equals(searchPhoneNumber)) {
								intent.putExtra("m_name",
										item.getName());
								break;
							}
						}
					}
					// SINGLE_TOP reuses a SearchNotFoundActivity already on top of the stack
					// instead of adding another.
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("m_phone",
							searchPhoneNumber);
					intent.putExtra("m_device",
							(Parcelable) nemoCircle.getNemo());
					startActivity(intent);

				} else if (mError != null && msg.arg1 == 404
						&& mError.getErrorCode() == 2039) {
					// Used only when arg1 is 404 and the error code is 2039; it flags
					// "m_in_diffent_world" and attaches no contact name.
					Intent intent = new Intent(
							AddFriendFromPlusActivity.this,
							SearchNotFoundActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("m_phone",
							searchPhoneNumber);
					intent.putExtra("m_in_diffent_world",
							true);
					intent.putExtra("m_device",
							(Parcelable) nemoCircle.getNemo());
					startActivity(intent);
				}
			} else if (msg.obj instanceof Exception) {
				// An exception reply is only logged; no screen is opened.
				LogWriter.error("failure with exception, unknown.",
						(Exception) msg.obj);
			}
			// Hidden on every 4064 reply, matching the dialog shown in search().
			hideDialog();
		}
	}

}
