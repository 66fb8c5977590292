/*
 * Lets the user type or pick a phone number, asks the AIDL service to look that user up, and opens
 * a detail screen or a not-found screen depending on the reply. onCreate reads the circle id and
 * device from the launching intent and fills the auto-complete field with phone contacts. Once the
 * service is ready, onViewAndServiceReady loads the logged-in profile and the circle. search()
 * shows a loading dialog and sends the query. The answer arrives later in onMessage, which picks a
 * request type, starts the next screen and hides the dialog; searchPhoneNumber carries the queried
 * number between the two.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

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
import rest.data.UserDevice;
import rest.data.UserNemoCircle;
import rest.data.UserProfile;

/**
 * @title 添加联系人
 * @describe 输入电话号，then向服务器搜索用户
 */
public class AddFriendActivity extends BaseActivity {
	AutoCompleteTextView textPhoneNumber;
	private UserDevice mNemoDevice;
	private long mCircleId;
	private UserProfile mLoginUser;
	/**
	 * Number last sent to queryUser, with spaces removed; onMessage matches it against contacts
	 * and forwards it to the not-found screen.
	 */
	private String searchPhoneNumber;
	/**
	 * Read from PhoneContactUtil.userPhoneContact on a worker thread; when that list is null no
	 * adapter is attached and no name lookup happens on a miss.
	 */
	List<UserPhoneContactModel> mList;
	PhoneContactAdapter mAdapter;
	/**
	 * Set in onMessage from the found user's state and forwarded to OperationDetailActivity; a
	 * state other than 0, 8 or 4 leaves the previous value, initially 0.
	 */
	private int mRequestType;
	public static final String M_CIRCLE_ID = "m_circleId";
	public static final String M_NEMO_DEVICE = "m_nemoDevice";
	public static final String M_REQUEST_TYPE = "m_requestType";
	public static final int REQUEST_TYPE_CALL = 1;
	public static final int REQUEST_TYPE_NEMO_OPT = 2;

	/**
	 * Null until onViewAndServiceReady loads it, or if that call throws; while null,
	 * exitsInCurrentCircle returns false.
	 */
	private NemoCircle nemoCircle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_frend);

		textPhoneNumber = (AutoCompleteTextView) findViewById(R.id.text_search_phone);
		// Only an Enter key-down starts a search and consumes the event; every other key event
		// returns false so the field handles it as usual.
		textPhoneNumber.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean IME_SHOULD_SEARCH = false;
				if (keyCode == android.view.KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					search();
					IME_SHOULD_SEARCH = true;
				}
				return IME_SHOULD_SEARCH;
			}
		});
		// Falls back to 0 when the caller passed no circle id.
		mCircleId = getIntent().getLongExtra(M_CIRCLE_ID, 0);
		mNemoDevice = getIntent().getParcelableExtra(M_NEMO_DEVICE);
		// The list is read off the UI thread, and the adapter is attached through runOnUiThread
		// because views may only be changed on the UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				mList = PhoneContactUtil.userPhoneContact;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (mList != null) {
							mAdapter = new PhoneContactAdapter(
									AddFriendActivity.this, mList);
							textPhoneNumber.setAdapter(mAdapter);
						}
					}
				});
			}
		}).start();

		// Suggestions show after the first typed character.
		textPhoneNumber.setThreshold(1);
		textPhoneNumber
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Picking a suggestion fills the field with that contact's phone, moves
						// the cursor to the end and searches at once, so no Enter press is needed.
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
	}

	/**
	 * Each lookup has its own try, so a failed profile call still lets the circle load; a field
	 * whose call fails stays null.
	 */
	@Override
	protected void onViewAndServiceReady(ServiceInterface serviceInterface) {
		try {
			mLoginUser = getAIDLService().getSelfProfile();
		} catch (RemoteException e1) {
			LogWriter.error("aidl getLoginUser error");
		}
		try {
			nemoCircle = getAIDLService().getCircle(mCircleId);
		} catch (RemoteException e) {
			LogWriter.error("aidl queryNemoCircleById error,mCircleId is "
					+ mCircleId);
		}

	}

	/**
	 * withoutButton is true when the found user is the logged-in user, and it is sent as
	 * "m_mode_read_only". finish() removes this screen, so Back from the detail screen skips it.
	 */
	private void goContactOperation(UserProfile mUser, boolean withoutButton) {
		Intent intent = new Intent(AddFriendActivity.this,
				OperationDetailActivity.class);
		intent.putExtra("m_user", (Parcelable) mUser);
		intent.putExtra(M_REQUEST_TYPE, mRequestType);
		intent.putExtra("m_requestNemo", (Parcelable) mNemoDevice);
		intent.putExtra("m_circleId", mCircleId);
		intent.putExtra("m_mode_read_only", withoutButton);
		startActivity(intent);
		finish();
	}

	/**
	 * The dialog shown here is hidden only when onMessage gets a 4064 reply. Spaces are stripped,
	 * so "12 34 56" is queried as "123456".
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
	 * Scans circle members by id and stops at the first match; members with a null user are
	 * skipped.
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
		// Messages with any other what value are ignored; obj is handled when it is a UserProfile,
		// a RestMessage or an Exception.
		if (4064 == msg.what) {
			if (msg.obj instanceof UserProfile) {// 执行成功
				UserProfile mUser = (UserProfile) msg.obj;
				// States 0 and 8 give type 3; state 4 gives 5 for a member of this circle and
				// REQUEST_TYPE_CALL otherwise.
				if (mUser.getState() == 0||mUser.getState()==8) {
					mRequestType = 3;
				} else if (mUser.getState() == 4) {
					if (exitsInCurrentCircle(mUser)) {// 同一个圈子成员，
						mRequestType = 5;
					} else {
						mRequestType = REQUEST_TYPE_CALL;
					}
				}
				// Example: a state-4 user who is in the circle and has the logged-in id opens with
				// type 5 and read-only true.
				goContactOperation(mUser, (mUser.getId() == mLoginUser.getId()));
			} else if (msg.obj instanceof RestMessage) {// 发送失败
				RestMessage mError = (RestMessage) msg.obj;
				// The contact name is added only when a contact's phone equals the stripped number
				// exactly; spaces are removed on the searched side only.
				if (mError != null && mError.getErrorCode() == 2070) {// 找不到对应的手机号
					Intent intent = new Intent(AddFriendActivity.this,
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

					// SINGLE_TOP reuses a SearchNotFoundActivity already on top instead of
					// stacking a new one. This screen stays open, so Back returns here.
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("m_phone",
							searchPhoneNumber);
					intent.putExtra("m_device",
							(Parcelable) mNemoDevice);
					startActivity(intent);

				} else if (mError != null && msg.arg1 == 404
						&& mError.getErrorCode() == 2039) {
					// Used only when arg1 is 404 and the code is 2039; it adds
					// "m_in_diffent_world" and does no contact-name lookup.
					Intent intent = new Intent(AddFriendActivity.this,
							SearchNotFoundActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("m_phone",
							searchPhoneNumber);
					intent.putExtra("m_in_diffent_world",
							true);
					intent.putExtra("m_device",
							(Parcelable) mNemoDevice);
					startActivity(intent);
				}
			} else if (msg.obj instanceof Exception) {
				// An exception is only logged; no screen opens.
				LogWriter.error("failure with exception, unknown.",
						(Exception) msg.obj);
			}
			// Runs for every 4064 reply, whatever the outcome, closing the dialog from search().
			hideDialog();

		}
	}

}
