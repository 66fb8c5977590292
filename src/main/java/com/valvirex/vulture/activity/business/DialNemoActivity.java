/*
 * Dial screen that places outgoing calls from a typed number or from the call history. Digits
 * entered on the pad filter the history list by substring; the dial button or a history tap asks
 * the bound CallService for call URL info, and the answer comes back asynchronously through
 * onMessage. onMessage branches on the returned number type and either starts CallActivity through
 * one of the makeCall methods or runs a password round trip: checkNumberPwd, then a
 * BS_CHECK_NUMBER_PWD_RESPONSE message. The fields dialnumber, dialPwd, destNemo, isFromHistory
 * and errorTimes carry state from each request to its response. Nothing reaches the service until
 * it is bound, so history loads in onServiceBound and on each resume.
 */
package com.valvirex.vulture.activity.business;

import android.content.Intent;
import android.log.LogWriter;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import vulture.activity.base.BaseActivity;
import vulture.activity.call.CallActivity;
import vulture.api.CallService;
import vulture.api.mode.RenderMode;
import vulture.api.intent.CallIntent;
import vulture.api.types.CallMode;
import vulture.api.types.CallState;
import vulture.api.types.PeerType;
import vulture.api.types.RemoteUri;
import vulture.util.AlertUtil;

import com.valvirex.android.data.record.CallRecordManager;
import com.valvirex.android.dialog.EnterRoomPwdDialogFragment;
import com.valvirex.android.dialog.EnterRoomPwdDialogFragment.UpdatePasswordListener;
import com.valvirex.android.utils.DigitsEditText;
import com.valvirex.shared.Msg;
import com.valvirex.vulture.R;
import com.valvirex.vulture.adapter.CallRecordAdapter;
import com.valvirex.vulture.activity.business.dialog.NemoPromptDialog;
import com.valvirex.vulture.activity.business.dialog.NemoPromptDialog.DialogCallback;
import com.valvirex.vulture.api.business.CallRecord;
import com.valvirex.vulture.search.CallRecordSearchItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.valvirex.libra.web.api.rest.data.CallUrlInfoRestData;
import com.valvirex.libra.web.api.rest.data.UserDevice;
import com.valvirex.libra.web.api.rest.data.UserProfile;

public class DialNemoActivity extends BaseActivity implements OnClickListener,
		OnLongClickListener {
	/**
	 * Fade-in and fade-out lengths for the dial pad, in milliseconds as AlphaAnimation.setDuration
	 * expects.
	 */
	public static final int ANIMATION_DURATION_SHOW = 150;
	public static final int ANIMATION_DURATION_HIDE = 300;
	TableLayout mDialPadLayout;
	/**
	 * Tracks the pad state that setDialPadVisible wants; the hide animation's end callback reads
	 * it to decide whether to remove the pad from layout.
	 */
	boolean mDailPadVisible = true;
	private DigitsEditText m_etDigits;
	private ImageButton mDailButton;
	private AlphaAnimation mAlphShowaAnimation = null;
	private AlphaAnimation mAlphHideAnimation = null;
	private TextView textViewPrompt;
	private ListView listView;
	/**
	 * Starts with an empty list; rows appear only when updateListView passes records in.
	 */
	CallRecordAdapter callRecordAdapter;
	/**
	 * Full history as converted search items, kept apart from what the adapter shows so the text
	 * filter can always start again from every record.
	 */
	ArrayList<CallRecordSearchItem> callRecordList;
	/**
	 * Position and time of the last accepted history tap, used to drop a second tap on the same
	 * row within one second.
	 */
	int mLastPosition = -1;
	long mClickTime = -1;
	/**
	 * Avatar lookup that fillAdapter replaces with the service's map and that is handed to the
	 * adapter with each list update.
	 */
	private Map<String, String> number2AvatarsMap = new HashMap<String, String>();
	/**
	 * Number being dialed, set by a history tap or by the lookup response and written into each
	 * saved call record.
	 */
	String dialnumber = null;
	/**
	 * Password for the current number, taken from a saved record or typed by the user; each device
	 * call clears it once the record is built.
	 */
	String dialPwd = null;
	/**
	 * True while a dial that began from a history tap is in progress; after a failed password
	 * check it picks between re-prompting and an error prompt.
	 */
	boolean isFromHistory = false;
	/**
	 * Count of failed password checks for the current dial; it resets on a new dial, on a history
	 * tap and on success.
	 */
	int errorTimes = 0;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_dial_pad);
		setTitle(R.string.setting_dail);
		initAnimations();
		textViewPrompt = (TextView) findViewById(R.id.no_callrecord_prompt);
		listView = (ListView) this.findViewById(R.id.select_mem_list);
		callRecordList = new ArrayList<CallRecordSearchItem>();
		callRecordAdapter = new CallRecordAdapter(DialNemoActivity.this,
				Collections.<CallRecordSearchItem> emptyList());

		listView.setAdapter(callRecordAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				// Blocks a repeat tap: the same index within 1000 ms is ignored. Math.abs keeps
				// the test valid even if the clock moved backwards.
				if (index >= 0) {
					if (mLastPosition == index
							&& Math.abs(mClickTime - System.currentTimeMillis()) < 1000) {
						LogWriter.info("double click,miss");
						return;
					}
					errorTimes = 0;
					isFromHistory = true;
					mLastPosition = index;
					mClickTime = System.currentTimeMillis();
					CallRecordSearchItem calllog = (CallRecordSearchItem) callRecordAdapter
							.getItem(index);
					// Type 2 rows are dialed straight away as a user call, with no lookup; types 1
					// and 3 go through requestCallUrlInfo, and onMessage places the call.
					if (calllog != null
							&& calllog.getCallType() == 2) {
						UserProfile profile = new UserProfile();
						profile.setProfilePicture(calllog.getUserPictureUrl());
						profile.setDisplayName(calllog.getDisplayName());
						// The remote URL's value must parse as a long, or Long.valueOf throws
						// NumberFormatException.
						profile.setId(Long.valueOf(RemoteUri.getUriValue(calllog
								.getRemoteUrl())));
						dialnumber = calllog.getDialNumber();
						makeCallUser(profile);
					} else if (calllog != null
							&& calllog.getCallType() == 1) {
						if (getService() != null) {
							try {
								getService().requestCallUrlInfo(calllog.getDialNumber());
							} catch (RemoteException e) {
								LogWriter.error("aidl error", e);
							}
						}
					} else if (calllog != null
							&& calllog.getCallType() == 3) {
						if (getService() != null) {
							try {
								getService().requestCallUrlInfo(calllog.getDialNumber());
							} catch (RemoteException e) {
								LogWriter.error("aidl error", e);
							}
						}
					}
				}
			}
		});
		// Any touch on the history list hides the pad; returning false lets the list still scroll
		// and handle the item click.
		this.listView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setDialPadVisible(false);
				return false;
			}

		});

		mDialPadLayout = (TableLayout) findViewById(R.id.dialpad);

		findViewById(R.id.one).setOnClickListener(this);
		findViewById(R.id.two).setOnClickListener(this);
		findViewById(R.id.three).setOnClickListener(this);
		findViewById(R.id.four).setOnClickListener(this);
		findViewById(R.id.five).setOnClickListener(this);
		findViewById(R.id.six).setOnClickListener(this);
		findViewById(R.id.seven).setOnClickListener(this);
		findViewById(R.id.eight).setOnClickListener(this);
		findViewById(R.id.nine).setOnClickListener(this);
		findViewById(R.id.period).setOnClickListener(this);
		findViewById(R.id.period).setOnLongClickListener(this);
		findViewById(R.id.zero).setOnClickListener(this);
		findViewById(R.id.zero).setOnLongClickListener(this);
		findViewById(R.id.pound).setOnClickListener(this);
		findViewById(R.id.deleteButton).setOnClickListener(this);
		findViewById(R.id.deleteButton).setOnLongClickListener(this);

		mDailButton = (ImageButton) findViewById(R.id.dialButton);
		mDailButton.setOnClickListener(this);

		findViewById(R.id.softKeyboardButton).setOnClickListener(this);
		findViewById(R.id.show_dialpad).setOnClickListener(this);

		m_etDigits = (DigitsEditText) findViewById(R.id.digits);
		m_etDigits.setOnClickListener(this);

		m_etDigits.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (callRecordList != null) {
					ArrayList<CallRecordSearchItem> searchResult = new ArrayList<CallRecordSearchItem>();
					// Filters the full history by substring of the dial number. Example: records
					// "1001" and "2001" with keyword "00" keep both, while "10" keeps only "1001".
					// An empty keyword shows the whole list; no match, or no records at all,
					// yields an empty list, and updateListView then shows the prompt.
					String keyword = m_etDigits.getText().toString().trim();
					if (callRecordList.size() > 0 && !keyword.equals("")) {
						// keep the records whose number contains the keyword
						for (CallRecordSearchItem item : callRecordList) {
							String number = item.getDialNumber();
							if (number != null && number.contains(keyword)) {
								searchResult.add(item);
							}
						}
					} else if (keyword.length() == 0) {
						// show all
						searchResult = callRecordList;
					}
					updateListView(searchResult);

				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		// Refreshes records on every resume. This does nothing until the service is available;
		// onServiceBound fills the list once it is.
		fillAdapter();
		super.onResume();
	}

	private void initAnimations() {
		// The show animation fades from 0 to 1. The hide animation fades from 1 to 0 and keeps its
		// final alpha through fillAfter, so the pad stays transparent until it is set to GONE.
		mAlphShowaAnimation = new AlphaAnimation(0, 1);
		mAlphShowaAnimation.setDuration(ANIMATION_DURATION_SHOW);
		mAlphHideAnimation = new AlphaAnimation(1, 0);
		mAlphHideAnimation.setDuration(ANIMATION_DURATION_HIDE);
		mAlphHideAnimation.setFillEnabled(true);
		mAlphHideAnimation.setFillAfter(true);
		mAlphHideAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The pad is removed only if it is still meant to be hidden, so a show requested
				// while the hide was running is not undone.
				if (!mDailPadVisible) {
					mDialPadLayout.setVisibility(View.GONE);
				}
			}
		});

	}

	public void setDialPadVisible(boolean visible) {
		// Does nothing when the requested state is already current. When showing, the layout is
		// made VISIBLE before the fade-in starts, because a GONE view would not draw the
		// animation.
		if (mDailPadVisible != visible) {
			mDailPadVisible = visible;
			if (mDailPadVisible) {
				mDialPadLayout.setVisibility(View.VISIBLE);
			}
			mDialPadLayout.startAnimation(visible ? mAlphShowaAnimation
					: mAlphHideAnimation);
		}
	}

	@Override
	protected void onServiceBound(CallService service) {
		fillAdapter();
	}

	/**
	 * Reads the avatar map and call records from the service and shows them in reversed order. An
	 * empty record list leaves both the current list and callRecordList unchanged; an unbound
	 * service makes this a no-op.
	 */
	private void fillAdapter() {
		if (getService() != null) {
			try {
				number2AvatarsMap = getService().getNemoAvatarMap();
				ArrayList<CallRecord> callRecords = (ArrayList<CallRecord>) getService()
						.getCallRecords();
				if (!callRecords.isEmpty()) {
					Collections.reverse(callRecords);
					callRecordList = callRecord2SearchModel(callRecords);
					updateListView(callRecordList);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	final void updateListView(ArrayList<CallRecordSearchItem> list) {
		// A null or empty list hides the list view and shows the no-records prompt without
		// touching the adapter, so the adapter keeps its previous rows.
		if (list == null || list.isEmpty()) {
			listView.setVisibility(View.INVISIBLE);
			textViewPrompt.setVisibility(View.VISIBLE);
			return;
		}
		callRecordAdapter.updateRecords(list, number2AvatarsMap);
		listView.setVisibility(View.VISIBLE);
		textViewPrompt.setVisibility(View.INVISIBLE);
	}

	/**
	 * Wraps each CallRecord in a search item and registers its search key with CallRecordManager's
	 * cache; a null input gives an empty list.
	 */
	private ArrayList<CallRecordSearchItem> callRecord2SearchModel(
			List<CallRecord> callRecordList) {
		ArrayList<CallRecordSearchItem> list = new ArrayList<CallRecordSearchItem>();
		if (callRecordList != null) {
			for (CallRecord callRecord : callRecordList) {
				CallRecordSearchItem item = new CallRecordSearchItem(callRecord);
				list.add(item);
				CallRecordManager.cache(item.getSearchKey());
			}
		}
		return list;
	}



	private void handleCallStateChanged(CallState state, String reason) {
		// Only a disconnect is shown to the user, as a toast with the reason string; other states
		// are ignored.
		if (state == CallState.CALL_STATE_DISCONNECTED) {
			AlertUtil.toastText(reason);
		}
	}

	@Override
	protected void onMessage(Message msg) {
		if (msg.what == Msg.Business.BS_QUERY_NUMBER_RESPONSE) {
			// result of looking up the dialed number
			if (msg.arg1 == 200) {
				// Only arg1 200 reaches this branch. The number type, compared without case,
				// decides the call: CONFERENCE and VIRTUALNEMO build a device with type 2, NEMO
				// builds one with the device id, APP dials a user, H323 dials the raw call number,
				// and any other type shows an error toast.
				CallUrlInfoRestData rt = (CallUrlInfoRestData) msg.obj;
				dialnumber = rt.getDialNumber();
				if (rt.getNumberType().equalsIgnoreCase("CONFERENCE")) {
					// Without a password the conference is dialed at once. Otherwise a password
					// saved on this number's call record is tried through checkNumberPwd first,
					// and the user is asked for one only when none is known.
					if (!rt.isEnablePwd()) {
						destNemo = new UserDevice();
						destNemo.setNemoNumber(dialnumber);
						destNemo.setType(2);
						destNemo.setAvatar(rt.getAvatar());
						destNemo.setDisplayName(rt.getDisplayName());
						makeCallDevice(destNemo, true);
					} else {
						destNemo = new UserDevice();
						destNemo.setNemoNumber(dialnumber);
						destNemo.setType(2);
						destNemo.setAvatar(rt.getAvatar());
						destNemo.setDisplayName(rt.getDisplayName());
						CallRecord callRecord = getCallRecordByNumber(dialnumber);
						if (callRecord != null) {
							dialPwd = callRecord.getRoompwd();
						}
						if (dialPwd != null) {
							checkNumberPwd(dialnumber, dialPwd, true);
						} else {
							showEnterPwd(true);
						}
					}
				} else if (rt.getNumberType().equalsIgnoreCase("VIRTUALNEMO")) {
					// Takes the device id from the call URL, so that URL's value must parse as a
					// long. With a password, the check is sent with isConference true, so a
					// passing check dials through makeCallDevice as a conference.
					if (!rt.isEnablePwd()) {
						destNemo = new UserDevice();
						destNemo.setNemoNumber(dialnumber);
						destNemo.setType(2);
						destNemo.setAvatar(rt.getAvatar());
						destNemo.setDisplayName(rt.getDisplayName());
						destNemo.setId(Long.valueOf(RemoteUri.getUriValue(rt
								.getCallUrl())));
						makecallNemoNo(destNemo);
					} else {
						destNemo = new UserDevice();
						destNemo.setNemoNumber(dialnumber);
						destNemo.setType(2);
						destNemo.setAvatar(rt.getAvatar());
						destNemo.setDisplayName(rt.getDisplayName());
						destNemo.setId(Long.valueOf(RemoteUri.getUriValue(rt
								.getCallUrl())));
						CallRecord callRecord = getCallRecordByNumber(dialnumber);
						if (callRecord != null) {
							dialPwd = callRecord.getRoompwd();
						}
						if (dialPwd != null) {
							checkNumberPwd(dialnumber, dialPwd, true);
						} else {
							showEnterPwd(true);
						}
					}
				} else if (rt.getNumberType().equalsIgnoreCase("NEMO")) {
					destNemo = new UserDevice();
					destNemo.setNemoNumber(dialnumber);
					destNemo.setType(2);
					destNemo.setId(rt.getDeviceId());
					destNemo.setAvatar(rt.getAvatar());
					destNemo.setDisplayName(rt.getDisplayName());
					// Same saved-password-first flow as above, but the check is flagged
					// non-conference, so success dials a plain device call.
					if (rt.isEnablePwd()) {
						CallRecord callRecord = getCallRecordByNumber(dialnumber);
						if (callRecord != null) {
							dialPwd = callRecord.getRoompwd();
						}
						if (dialPwd != null) {
							checkNumberPwd(dialnumber, dialPwd, false);
						} else {
							showEnterPwd(false);
						}
					} else {
						makeCallDevice(destNemo, false);
					}
				} else if (rt.getNumberType().equalsIgnoreCase("APP")) {
					UserProfile profile = new UserProfile();
					profile.setProfilePicture(rt.getAvatar());
					profile.setDisplayName(rt.getDisplayName());
					profile.setId(Long.valueOf(RemoteUri.getUriValue(rt
							.getCallUrl())));
					makeCallUser(profile);
				} else if (rt.getNumberType().equalsIgnoreCase("H323")) {
					makeCallH323(rt.getCallNumber());
				} else {
					AlertUtil.toastText(R.string.dial_error_nemo_number_error);
				}
				// Reloads history after any successful lookup so a record saved by the call just
				// placed appears.
				fillAdapter();
			} else if (msg.arg1 == 400) {
				AlertUtil.toastText(R.string.dial_error_invalid_nemo_number);
			}
			// Re-enables the dial button that onClick disabled, for every lookup response,
			// whatever the outcome.
			mDailButton.setEnabled(true);
		} else if (msg.what == Msg.Call.CA_CALL_STATE_CHANGED) {
			// call state changed
			CallState state = (CallState) msg.getData().getSerializable("state");
			String reason = msg.getData().getString("reason");
			handleCallStateChanged(state, reason);
		} else if (msg.what == Msg.Business.BS_CHECK_NUMBER_PWD_RESPONSE) {
			// result of the password check
			boolean isConference = msg.getData().getBoolean("isConference", false);
			if (msg.arg1 == 200) {
				errorTimes = 0;
				makeCallDevice(destNemo, isConference);
				fillAdapter();
			} else {
				errorTimes++;
				if (errorTimes == 3) {
					showMaxRetryTimesPrompt(isConference);
				} else if (dialPwd != null && isFromHistory) {
					showEnterPwd(isConference);
				} else {
					showErrorPwdPrompt(isConference);
				}
			}
		}
	}

	void playTone(int tone) {

	}

	@Override
	public boolean onLongClick(View view) {
		switch (view.getId()) {
		case R.id.period:
			m_etDigits.append(".");
			break;
		case R.id.zero:
			m_etDigits.append("+");
			break;
		case R.id.deleteButton:
			m_etDigits.setText("");
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Feeds only a key-down event to the edit text so it inserts or deletes at the cursor the way
	 * a hardware key would.
	 */
	private void keyPressed(int keyCode) {
		KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		m_etDigits.onKeyDown(keyCode, event);
	}

	/**
	 * Opens the password dialog; the entered password replaces dialPwd and is checked against the
	 * current dialnumber, with the result arriving later in onMessage.
	 */
	final void showEnterPwd(final boolean isConference) {
		EnterRoomPwdDialogFragment.show(getFragmentManager(),
				new UpdatePasswordListener() {

					@Override
					public void update(String pwd) {
						dialPwd = pwd;
						checkNumberPwd(dialnumber, dialPwd, isConference);
					}
				});
	}

	/**
	 * Sends the password check to the service; it does nothing when the service is unbound, and
	 * the outcome comes back as BS_CHECK_NUMBER_PWD_RESPONSE.
	 */
	final void checkNumberPwd(String number, String pwd, boolean isConference) {

		if (getService() != null) {
			try {
				getService().checkNumberPwd(number, pwd, isConference);
			} catch (RemoteException e) {
				LogWriter.error("aidl error", e);
			}
		}
	}

	private void saveOrUpdateCallRecord(CallRecord callRecord) {
		if (getService() != null) {
			try {
				getService().saveCallRecord(callRecord);
			} catch (RemoteException e) {
				LogWriter.error("aidl error", e);
			}
		}
	}

	/**
	 * A new dial clears any password and failure count left from an earlier attempt. An empty
	 * field shows a toast and re-enables the button at once; otherwise the button stays disabled
	 * until onMessage handles the lookup response.
	 */
	private void onDialButtonClicked() {
		dialPwd = null;
		errorTimes = 0;
		if (m_etDigits.getText().length() == 0) {
			AlertUtil.toastText(R.string.dial_error_null_nemo_number);
			mDailButton.setEnabled(true);
		} else {
			String inputNemoNumber = m_etDigits.getText().toString();
			if (getService() != null) {
				try {
					getService().requestCallUrlInfo(inputNemoNumber);
				} catch (RemoteException e) {
					LogWriter.error("aidl error", e);
				}
			}
		}
	}

	private void onSoftKeyboardBtnClicked() {
		setDialPadVisible(false);
	}

	private void onShowDialPadBtnClicked() {
		setDialPadVisible(true);
	}

	public void onClick(View view) {
		final int viewId = view.getId();
		if (viewId == R.id.one) {
			playTone(1);
			keyPressed(KeyEvent.KEYCODE_1);
		} else if (viewId == R.id.two) {
			playTone(2);
			keyPressed(KeyEvent.KEYCODE_2);
		} else if (viewId == R.id.three) {
			playTone(3);
			keyPressed(KeyEvent.KEYCODE_3);
		} else if (viewId == R.id.four) {
			playTone(4);
			keyPressed(KeyEvent.KEYCODE_4);
		} else if (viewId == R.id.five) {
			playTone(5);
			keyPressed(KeyEvent.KEYCODE_5);
		} else if (viewId == R.id.six) {
			playTone(6);
			keyPressed(KeyEvent.KEYCODE_6);
		} else if (viewId == R.id.seven) {
			playTone(7);
			keyPressed(KeyEvent.KEYCODE_7);
		} else if (viewId == R.id.eight) {
			playTone(8);
			keyPressed(KeyEvent.KEYCODE_8);
		} else if (viewId == R.id.nine) {
			playTone(9);
			keyPressed(KeyEvent.KEYCODE_9);
		} else if (viewId == R.id.zero) {
			playTone(0);
			keyPressed(KeyEvent.KEYCODE_0);
		} else if (viewId == R.id.pound) {
			playTone(11);
			keyPressed(KeyEvent.KEYCODE_POUND);
		} else if (viewId == R.id.period) {
			playTone(10);
			keyPressed(KeyEvent.KEYCODE_STAR);
		} else if (viewId == R.id.deleteButton) {
			keyPressed(KeyEvent.KEYCODE_DEL);
		} else if (viewId == R.id.dialButton) {
			// Disabled before the request so repeated taps cannot send overlapping lookups.
			mDailButton.setEnabled(false);
			onDialButtonClicked();
		} else if (viewId == R.id.softKeyboardButton) {
			onSoftKeyboardBtnClicked();
		} else if (viewId == R.id.digits) {
			// The cursor is shown on tap only when there is text to edit.
			if (m_etDigits.length() != 0) {
				m_etDigits.setCursorVisible(true);
			}
		} else if (viewId == R.id.show_dialpad) {
			onShowDialPadBtnClicked();
		}
	}

	private void showErrorPwdPrompt(final boolean isConference) {
		String message;
		// The message text depends on isConference; the OK button reopens password entry, and
		// cancel ends the dial.
		if (isConference) {
			message = getResources().getString(R.string.conference_pwd_error);
		} else {
			message = getResources().getString(R.string.xiaoyu_pwd_error);
		}
		NemoPromptDialog.newInstance(getFragmentManager(),
				new DialogCallback() {
					@Override
					public void onButtonClicked() {
						showEnterPwd(isConference);
					}
				}, null,
				getResources().getString(R.string.dialog_alert_title), message,
				R.string.sure, R.string.cancel);

	}

	/**
	 * Single-button prompt (0 stands for no second button) whose OK does nothing, so the dial
	 * stops here until the user dials again.
	 */
	private void showMaxRetryTimesPrompt(boolean isConference) {
		String message;
		if (isConference) {
			message = getString(R.string.conf_password_validation_limit);
		} else {
			message = getString(R.string.nemo_password_validation_limit);
		}
		NemoPromptDialog.newInstance(getFragmentManager(),
				new DialogCallback() {
					@Override
					public void onButtonClicked() {
					}
				}, null,
				getResources().getString(R.string.dialog_alert_title), message,
				R.string.sure, 0);

	}

	private static final String DIAL_NEMO_SEPERATE = "\\*\\*";

	/**
	 * Target device built by the lookup response in onMessage and used later by makeCallDevice
	 * after a password check passes.
	 */
	private UserDevice destNemo;

	private void makecallNemoNo(UserDevice localNemo) {
		CallRecord callRecord = new CallRecord();
		callRecord.setRoompwd(dialPwd);
		callRecord.setDailNumber(dialnumber);
		callRecord.setDisplayName(localNemo.getDisplayName());
		callRecord.setStartTime(System.currentTimeMillis());
		callRecord.setUserPictureUrl(localNemo.getAvatar());
		// nemoid
		callRecord.setDeviceId(localNemo.getId());
		callRecord.setCallStatus(4);
		callRecord.setCallType(1);
		callRecord.setRemoteUrl(String.valueOf(localNemo.getId()) + "@NEMONO");
		// store call history
		saveOrUpdateCallRecord(callRecord);
		Intent intent = new Intent(DialNemoActivity.this, CallActivity.class);
		CallIntent.putExtra(intent, "intent.action.call.out_call", null,
				localNemo, PeerType.PeerType_Peer,
				CallMode.CallMode_AudioVideo, new RemoteUri(
						String.valueOf(localNemo.getId()),
						RenderMode.NEMONO), "");
		isFromHistory = false;
		dialPwd = null;
		intent.putExtra("isSvcOrHard", true);
		intent.putExtra("isVirtualConference", false);
		intent.putExtra("virtualConferenceName", localNemo.getDisplayName());
		startActivity(intent);
		m_etDigits.setText("");
	}

	/** make call to device */
	private void makeCallDevice(UserDevice nemo, boolean isConference) {
		// The record captures dialnumber and dialPwd before both flags are reset further down, so
		// this order must hold.
		CallRecord callRecord = new CallRecord();
		callRecord.setRoompwd(dialPwd);
		callRecord.setDailNumber(dialnumber);
		callRecord.setDisplayName(nemo.getDisplayName());
		callRecord.setStartTime(System.currentTimeMillis());
		callRecord.setUserPictureUrl(nemo.getAvatar());
		callRecord.setDeviceId(nemo.getId());

		Intent intent = new Intent(DialNemoActivity.this, CallActivity.class);
		// For a conference, the saved remote URL holds only the number, while the call URI appends
		// "**" and the password when one is known, with the password stored apart as the room
		// password. For example, number 9001 with password 12 calls "9001**12" but saves a URL
		// built from "9001". Non-conference calls use a HARD URI built from the device id.
		if (isConference) {
			callRecord.setCallStatus(7);
			callRecord.setCallType(3);
			
			callRecord.setRemoteUrl(RemoteUri.generateUri(dialnumber,
					RenderMode.CONFNO));

			if (dialPwd != null) {
				CallIntent.putExtra(intent, "intent.action.call.out_call", null,
						nemo, PeerType.PeerType_Peer,
						CallMode.CallMode_AudioVideo, new RemoteUri(dialnumber
								+ "**" + dialPwd, RenderMode.CONFNO), "");
			} else {
				CallIntent.putExtra(intent, "intent.action.call.out_call", null,
						nemo, PeerType.PeerType_Peer,
						CallMode.CallMode_AudioVideo, new RemoteUri(dialnumber,
								RenderMode.CONFNO), "");
			}
		} else {
			callRecord.setCallStatus(4);
			callRecord.setCallType(1);
			
			callRecord.setRemoteUrl(RemoteUri.generateUri(
					String.valueOf(nemo.getId()), RenderMode.HARD));
			CallIntent.putExtra(intent, "intent.action.call.out_call", null, nemo,
					PeerType.PeerType_Peer,
					CallMode.CallMode_AudioVideo, new RemoteUri(String
							.valueOf(nemo.getId()), RenderMode.HARD), "");
		}

		// The record is saved through the service before CallActivity starts; an unbound service
		// skips the save but the call still starts.
		saveOrUpdateCallRecord(callRecord);

		isFromHistory = false;
		dialPwd = null;

		intent.putExtra("isSvcOrHard", true);
		intent.putExtra("isVirtualConference", isConference);
		intent.putExtra("virtualConferenceName", nemo.getDisplayName());

		startActivity(intent);

		m_etDigits.setText("");

		LogWriter.info("make call from nemo phone dialnumber:"
				+ dialnumber);
	}

	private void makeCallH323(String callNumber) {
		// Replaces destNemo with a device carrying only the call number, so no display name is
		// set. No call record is saved on this path.
		destNemo = new UserDevice();
		destNemo.setNemoNumber(callNumber);

		Intent intent = new Intent(DialNemoActivity.this, CallActivity.class);

		CallIntent.putExtra(intent, "intent.action.call.out_call", null, destNemo,
				PeerType.PeerType_Peer, CallMode.CallMode_AudioVideo,
				new RemoteUri(String.valueOf(callNumber), RenderMode.H323),
				"");

		isFromHistory = false;
		dialPwd = null;

		intent.putExtra("isSvcOrHard", true);
		intent.putExtra("isVirtualConference", false);
		intent.putExtra("virtualConferenceName",
						destNemo.getDisplayName());
		startActivity(intent);
		m_etDigits.setText("");

		LogWriter.info("make call from h323 callnumber:"
				+ callNumber);
	}

	/** start make user call */
	final void makeCallUser(UserProfile localUser) {
		// User calls pass the profile as the user and a null device, and use a SOFT URI built from
		// the profile id for both the saved record and the call.
		CallRecord callRecord = new CallRecord();
		callRecord.setDailNumber(dialnumber);
		callRecord.setCallType(2);
		callRecord.setDisplayName(localUser.getDisplayName());
		callRecord.setStartTime(System.currentTimeMillis());
		callRecord.setUserPictureUrl(localUser.getProfilePicture());
		callRecord.setDeviceId(localUser.getId());

		callRecord.setCallStatus(1);

		callRecord.setRemoteUrl(RemoteUri.generateUri(
				String.valueOf(localUser.getId()), RenderMode.SOFT));

		saveOrUpdateCallRecord(callRecord);
		Intent intent = new Intent(DialNemoActivity.this, CallActivity.class);
		CallIntent.putExtra(intent, "intent.action.call.out_call", localUser, null,
				PeerType.PeerType_Peer, CallMode.CallMode_AudioVideo,
				new RemoteUri(String.valueOf(localUser.getId()),
						RenderMode.SOFT), "");

		startActivity(intent);

		m_etDigits.setText("");
		isFromHistory = false;
		LogWriter.info("make call from nemo phone user number:"
				+ dialnumber);
	}

	/**
	 * Returns null when the service is unbound or the remote call fails, and callers then fall
	 * back to asking for a password.
	 */
	private CallRecord getCallRecordByNumber(String number) {
		if (getService() != null) {
			try {
				return getService().getCallRecord(number);
			} catch (RemoteException e) {
				LogWriter.error("aidl error", e);
			}
		}
		return null;
	}
}
