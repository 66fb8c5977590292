/*
 * Shows the members of the circle that belongs to one device and lets the user call, inspect, add
 * or delete them. Once the service connects, the circle is read and flattened into mModelColls:
 * the circle's own device first, the manager second, then the other users and the other devices.
 * fillView turns that list into rows plus a bottom action bar. Service replies arrive through
 * MessageHandler into onMessage, which usually reloads the list from the local database and
 * rebuilds the rows. RxBus events either patch a privacy flag or just redraw. fillAdapter needs
 * currentUser, so it only runs after onServiceConnected has set it.
 */
package com.valvirex.vulture.activity.business;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.log.L;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.v4.content.ContextCompat;
import android.utils.SafeHandler;
import android.utils.image.ImageLoadListener;
import android.utils.image.ImageLoader;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.IServiceAIDL;

import com.valvirex.android.prefs.LocalConfigPreferences;
import com.valvirex.android.intent.CallIntent;
import com.valvirex.android.model.NemoCircleMemberModel;
import com.valvirex.android.model.NemoCircleMemberUpatePrivateModel;
import com.valvirex.android.rest.model.Config;
import com.valvirex.android.rest.model.DeviceNemoCircle;
import com.valvirex.android.rest.model.NemoCircle;
import com.valvirex.android.rest.model.NemoCircleCollModel;
import com.valvirex.android.rest.model.RestMessage;
import com.valvirex.android.rest.model.StatEvent;
import com.valvirex.android.rest.model.StatIncrease;
import com.valvirex.android.rest.model.UserDevice;
import com.valvirex.android.rest.model.UserNemoCircle;
import com.valvirex.android.rest.model.UserProfile;
import com.valvirex.android.share.AlertDialogBuilder;
import com.valvirex.android.utils.AppEnvironment;
import com.valvirex.android.utils.AppUtil;
import com.valvirex.android.utils.CallToastHelper;
import com.valvirex.android.utils.DialogUtils;
import com.valvirex.android.utils.HelpDialogUtils;
import com.valvirex.shared.DeviceType;
import com.valvirex.shared.RxNullArgs;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.NetworkState;
import com.valvirex.shared.call.PeerType;
import com.valvirex.shared.call.RemoteUri;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.base.toolbar.ToolbarActivity;
import com.valvirex.vulture.activity.call.CallActivity;
import com.valvirex.vulture.adapter.MemberAdapter;
import com.valvirex.vulture.api.business.CallRecord;
import com.valvirex.vulture.fragment.MonitorHelper;
import com.valvirex.vulture.fragment.StateManager;
import com.valvirex.vulture.uri.ServerUris;
import com.valvirex.vulture.view.CustomLinearLayout;
import com.bumptech.glide.Glide;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;
import vulture.call.CallStateHelper;

/**
 * Besides the activity role, this class is its own member-action listener: row call buttons go to
 * onActionClick and the add button goes to onActionToAddActivity.
 */
public class NemoMemberActivity extends ToolbarActivity implements MemberAdapter.OnMemberActionListener {
    /**
     * Static, so it is shared by every instance and by any class that reads it. onCreate replaces
     * it with a new list, and onActionToAddActivity leaves it holding only this activity.
     */
    public static List<Activity> listActvity;
	public static final int KEY_DATA = 100;
	private RelativeLayout mainView;
	private NemoCircle mNemoCircle;
	private UserProfile currentUser;
	private ImageLoader imageLoader;
	private CustomLinearLayout customLinearLayout;
	private LinearLayout memberLl;
	/**
	 * True only when the current user is the circle's manager. It decides whether each member's
	 * privacy flag from the server is kept; otherwise every flag is false.
	 */
	private boolean isMydevice = false;
	private NemoCircleCollModel toRemove = null;
	/**
	 * Result of isPrivacyDevice for deviceId. For a viewer who is not the manager, it alone
	 * decides whether the add button shows.
	 */
	private boolean isPrivacy = false;
	private ArrayList<NemoCircleCollModel> addedList = new ArrayList<NemoCircleCollModel>();
	private int todoCount = 0;
	/**
	 * Delete-mode flag. Row builds, row taps, back handling and the bottom bar all read it at the
	 * moment they run.
	 */
	private boolean isDelete = false;
	/**
	 * Holds row views, not models; each view's tag is its NemoCircleCollModel. A rebuild creates
	 * new views, so rebuilt rows never match entries left in this set and show as unchecked.
	 */
	private Set<View> selected = null;
	/**
	 * Title-bar link to the accompaniment page. It is hidden while delete mode is on.
	 */
	private TextView rightTv;
	public static final String KEY_DEVICE_ID = "key_device_id";
	/**
	 * These three trash views are rebound on every createBottomItem, so they always point at the
	 * newest bottom bar.
	 */
	private RelativeLayout rlTrash;
	private ImageView ivTrash;
	private TextView tvTrash;
	private LocalConfigPreferences localConfigPreference;
	private ProgressDialog dialog;
	/**
	 * Id of the device whose circle is shown; it defaults to 0 when the extra is missing. Rows
	 * whose device id equals it are treated as the viewed device.
	 */
	private long deviceId;
	private MonitorHelper monitorHelper;
	private Logger LOGGER = Logger.getLogger(NemoMemberActivity.class.getSimpleName());
	/**
	 * Copied from the circle in fillAdapter and used by fillByDataBase and every detail intent. It
	 * stays 0 if the circle never loaded.
	 */
	private long circleId;
	/**
	 * Ordered row data: index 0 is the circle's device and index 1 is the manager.
	 * createUserOrNemoItem relies on index 0 being the device.
	 */
	private ArrayList<NemoCircleCollModel> mModelColls;
	/**
	 * Bottom bar from the last createBottomItem. setDelete reaches into it, so setDelete must only
	 * run after fillView has built it.
	 */
	private View viewAction=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_nemo_member);
		createTitleBar();
		deviceId = getIntent().getLongExtra(KEY_DEVICE_ID, 0);
		imageLoader = ImageLoader.getInstance();
		selected = new HashSet<>();
		mModelColls = new ArrayList<>();
		// Rows go into memberLl inside customLinearLayout; updateView later swaps in a fresh
		// memberLl rather than editing this one.
		customLinearLayout = new CustomLinearLayout(this);
		mainView = (RelativeLayout) findViewById(R.id.main_view);
		mainView.addView(customLinearLayout.getContentView());
		memberLl = new LinearLayout(this);
		memberLl.setOrientation(LinearLayout.VERTICAL);
		customLinearLayout.addView(memberLl, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		localConfigPreference = new LocalConfigPreferences(getApplicationContext());
        // A new list on each creation, which drops whatever earlier instances left in the static
        // field.
        listActvity = new ArrayList<Activity>();
		// Needed for the two @Subscribe methods to receive events. onDestroy unregisters it.
		RxBus.get().register(this);
	}

	private void createTitleBar() {
		setNavigationTitle(R.string.nemo_circle);
		rightTv=new TextView(this);
		//右接菜单的初始化
		rightTv.setText(R.string.nemo_member_right_menu);
		rightTv.setTextSize(13);
		rightTv.setTextColor(ContextCompat.getColor(this, R.color.number_color_ff7f66));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0,0,10,0);
		rightTv.setLayoutParams(params);
		rightTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The deviceId is turned into a string to build the accompaniment URL, which is
				// then shown in a help dialog.
				RxBus.get().post(new StatIncrease("circle_open_accompany_record"));
				String userAgent = AppEnvironment.getUserAgent(NemoMemberActivity.this);
				String peibanUrl = ServerUris.getViewNemoIdPeibanUri(deviceId + "", userAgent).toString();
				HelpDialogUtils.show(NemoMemberActivity.this, peibanUrl, getString(R.string.ipeiban));
			}
		});
		setNavigationBarRightItem(rightTv);
		setNavigationBarType(3);
	}

	@Override
	protected void onServiceConnected(IServiceAIDL serviceBinder) {
		// currentUser must be set before fillAdapter runs. If this remote call fails it stays null
		// and fillAdapter closes the activity.
		try {
			currentUser = serviceBinder.getCurrentUser();
		} catch (RemoteException e) {
			LOGGER.warning("remote remote exception");
		}
		L.i("onServiceConnected, currentUser:" + currentUser);
		if (currentUser != null) {
			localConfigPreference.setUserId(currentUser.getId());
		}
		// The monitor helper is created at the first point the service is available.
		getMonitorHelper().setLocalConfigPreference(localConfigPreference);
		fillAdapter();
	}

	/**
	 * Reads the circle from the service and builds mModelColls in this order: the device (not
	 * manager); the manager (flagged manager, fourth argument isMydevice); the other users,
	 * skipping null users and the manager; then the other devices, skipping null devices and the
	 * circle's own device. Example: device D, manager M, users [M, U], devices [D, E] gives [D, M,
	 * U, E]. A RemoteException leaves the earlier values in place.
	 */
	public void fillAdapter() {
		try {
			mNemoCircle = getAIDLService().getNemoCircle(deviceId);
			isPrivacy = getAIDLService().isPrivacyDevice(deviceId);
			if (mNemoCircle != null) {
				circleId = mNemoCircle.getId();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Without a circle for this device or a current user there is nothing to show, so the
		// activity closes.
		if (mNemoCircle == null || currentUser == null) {
			LOGGER.info("mNemoCircle is null");
			finish();
		} else {
			// Ownership is decided by id equality, not object identity.
			if (currentUser.getId() == mNemoCircle.getManager().getId()) {
				isMydevice = true;
			}
			mModelColls.clear();
			// nemo
			mModelColls.add(new NemoCircleCollModel(NemoCircleCollModel.Type.NEMO, mNemoCircle.getNemo(), false));
			// manager
			mModelColls.add(new NemoCircleCollModel(NemoCircleCollModel.Type.USER, mNemoCircle.getManager(), true,
					isMydevice));
			// users
			for (UserNemoCircle up : mNemoCircle.getUsers()) {
				if (up.getUser() == null) {
					L.e("up.getUser() is null !, up:" + up);
					continue;
				}
				// The manager already sits at index 1, so skipping it here keeps it from being
				// listed twice.
				if (up.getUser().getId() == mNemoCircle.getManager().getId()) {
					continue;
				}
				if (isMydevice == false) {
					mModelColls
							.add(new NemoCircleCollModel(NemoCircleCollModel.Type.USER, up.getUser(), false));
				} else {
					mModelColls.add(new NemoCircleCollModel(NemoCircleCollModel.Type.USER, up.getUser(), up
							.getPrivacy()));
				}
			}
			// nemos
			for (DeviceNemoCircle dp : mNemoCircle.getNemos()) {
				if (dp.getDevice() == null) {
					L.e("dp is null !, dp:" + dp.toString());
					continue;
				}
				// The circle's own device is already at index 0.
				if (dp.getDevice().getId() == mNemoCircle.getNemo().getId()) {
					continue;
				}
				L.e("dp is isMydevice !, isMydevice:" + dp.toString());
				if (isMydevice == false) {
					mModelColls.add(new NemoCircleCollModel(NemoCircleCollModel.Type.NEMO, dp.getDevice(), false));
				} else {
					mModelColls.add(new NemoCircleCollModel(NemoCircleCollModel.Type.NEMO, dp.getDevice(), dp
							.getPrivacy()));
				}
			}
			// fillView appends to the current memberLl without clearing it. Later refreshes go
			// through updateView, which starts from an empty layout.
			fillView();
		}
	}

	/**
	 * Rebuilds mModelColls in the same order as fillAdapter, but from the local database copy
	 * looked up by circleId, and then redraws everything. mNemoCircle and isMydevice are not
	 * refreshed, so the manager and ownership checks still use the circle loaded in fillAdapter.
	 */
	public void fillByDataBase() {
		NemoCircle nc = null;
		try {
			nc = getAIDLService().getNemoCircleFromDb(circleId);
		} catch (RemoteException e) {
			LOGGER.info("remote exception");
		}
		// If the database has no such circle, including after a remote failure, the activity
		// closes.
		if (nc == null) {
			finish();
		} else {
			mModelColls.clear();
			// nemo
			mModelColls.add(new NemoCircleCollModel(NemoCircleCollModel.Type.NEMO, nc.getNemo(), false));
			// manager
			mModelColls.add(new NemoCircleCollModel(NemoCircleCollModel.Type.USER, nc.getManager(), true, isMydevice));
			// users
			for (UserNemoCircle up : nc.getUsers()) {
				if (up.getUser() == null) {
					L.e("up.getUser() is null !, up:" + up);
					continue;
				}
				if (up.getUser().getId() == nc.getManager().getId()) {
					continue;
				}
				if (isMydevice == false) {
					mModelColls.add(new NemoCircleCollModel(NemoCircleCollModel.Type.USER, up.getUser(), false));
				} else {
					mModelColls.add(new NemoCircleCollModel(NemoCircleCollModel.Type.USER, up.getUser(), up
							.getPrivacy()));
				}
			}
			// nemos
			for (DeviceNemoCircle dp : nc.getNemos()) {
				if (dp.getDevice() == null) {
					L.e("dp is null !, dp:" + dp.toString());
					continue;
				}
				if (dp.getDevice().getId() == nc.getNemo().getId()) {
					continue;
				}
				L.e("dp is isMydevice !, isMydevice:" + dp.toString());
				if (isMydevice == false) {
					mModelColls.add(new NemoCircleCollModel(NemoCircleCollModel.Type.NEMO, dp.getDevice(), false));
				} else {
					mModelColls.add(new NemoCircleCollModel(NemoCircleCollModel.Type.NEMO, dp.getDevice(), dp
							.getPrivacy()));
				}
			}
			updateView();
		}
	}

	@Override
	protected Messenger getMessenger() {
		// Service messages sent to this Messenger reach onMessage through MessageHandler.
		return new Messenger(new MessageHandler(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_title:
			case R.id.back_view:
				// In delete mode, back only leaves delete mode; otherwise it closes the activity.
				if (isDelete) {
					setDelete(false);
				} else {
					finish();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onMessage(Message msg) {
		super.onMessage(msg);
		if (msg.what == 4123) {
			if (msg.arg1 == 200) {
				if (toRemove != null) {
					mModelColls.remove(toRemove);
					updateView();
				}
			} else {
				CallToastHelper.showToast(R.string.delete_members_failed);
			}
		} else if (msg.what == 4122) {
			if (msg.arg1 == 200) {
				fillByDataBase();
			} else if (msg.arg1 == 400) {
				// The cast assumes obj holds a RestMessage whenever arg1 is 400.
				RestMessage restMessage = (RestMessage) msg.obj;
				switch (restMessage.getErrorCode()) {
				// Error code 7003 gets its own message; every other code falls back to the generic
				// add failure.
				case 7003:
					CallToastHelper.showToast(R.string.error_7003);
					break;
				default:
					CallToastHelper.showToast(R.string.add_members_failed);
					break;
				}
			} else {
				CallToastHelper.showToast(R.string.add_members_failed);
			}
			if (todoCount > 1) {
				todoCount--;
			}
		} else if (msg.what == 4103) {
			LOGGER.info("connect");
			fillByDataBase();
		} else if (msg.what == 4121) {
			if (msg.arg1 == 200) {
				// The list change here does not last, because fillByDataBase right after replaces
				// mModelColls from the database.
				mModelColls.addAll(mModelColls.size() - 2, addedList);
				fillByDataBase();
				addedList.clear();
				hideDialog();
			} else {
				addedList.clear();
				hideDialog();
				CallToastHelper.showToast(R.string.add_members_failed);
			}
		} else if (msg.what == 4124) {
			fillByDataBase();
		} else if (msg.what == 4109) {
			if (msg.arg1 == 200) {
				fillByDataBase();
			} else if (msg.arg1 == 400) {
				RestMessage restMessage = (RestMessage) msg.obj;
				switch (restMessage.getErrorCode()) {
				// Error code 4108 is shown as a dialog rather than a toast.
				case 4108:
					DialogUtils.show(this, getFragmentManager(),
							getString(R.string.scan_error_4108));
					break;
				default:
					CallToastHelper.showToast(R.string.add_members_failed);
					break;
				}

			} else {
				CallToastHelper.showToast(R.string.add_members_failed);
			}
		} else if (msg.what == 4126) {
			// Delete mode is left whatever the outcome, so the bottom bar returns to add and
			// delete.
			setDelete(false);
			if (msg.arg1 == 200) {
				// The deleted models come back in the bundle under "del" and are removed from the
				// list by equality before the rows are redrawn.
				List<NemoCircleCollModel> dels = (List<NemoCircleCollModel>) msg.getData().getSerializable("del");
				if (dels == null) {
					LOGGER.info("List<NemoCircleCollModel is null>");
					return;
				}
				for (final NemoCircleCollModel model : dels) {
					mModelColls.remove(model);
				}
				updateView();
			} else {
			    if (msg.obj instanceof Exception) {
			        L.e("failure with exception, unknown.", (Exception)msg.obj);
            }
			}
			hideDialog();
			// After either outcome, the current member list is posted on
			// "nemo_circle_update_member" so that other subscribers see the same membership.
			NemoCircleMemberModel model = new NemoCircleMemberModel();
			model.setCircleId(circleId);
			model.setCollMode(mModelColls);
			RxBus.get().post("nemo_circle_update_member", model);
		}
	}

	private StateManager getStateManager() {
		return StateManager.getInstance();
	}

	@Override
	public void onActionClick(final NemoCircleCollModel model) {
		RxBus.get().post(new StatIncrease("circle_click_list_item_to_call"));
		if (model.getType() == NemoCircleCollModel.Type.NEMO) {
			if (deviceId == model.getUserDevice().getId() || model.getUserDevice().getUserProfileID() == currentUser.getId()) {
				UserDevice userDevice = model.getUserDevice();
				if (userDevice != null) {
					// The network prompt runs before the call starts; it does not wait for the
					// user to answer.
					alert34gSaveNetModeOnce();
					Config config = model.getUserDevice().getConfig();
					// With no config the reminder is treated as enabled, so key_ring_reminder is
					// true.
					boolean isNoReminder = config != null ? config.isDisableReminderIncall() : false;
					// The calling state is set before CallActivity starts.
					getStateManager().setCalling(true);
					L.e("NEMO_UI", "Going to CallActivity from DeviceListFragment.");
					Intent callIntent = new Intent(this, CallActivity.class);
					CallIntent.putExtra(callIntent, "intent.action.call.out_call", null, model.getUserDevice(),
							PeerType.PeerType_Peer, CallMode.CallMode_AudioVideo,
							new RemoteUri(String.valueOf(userDevice.getId()), DeviceType.HARD), "", "app_contact");
					callIntent.putExtra("key_ring_reminder", !isNoReminder);
					startActivity(callIntent);
				}
			}
			RxBus.get().post(new StatIncrease("makecall_from_idcard"));
			RxBus.get().post(new StatEvent("circle_click_list_item_to_call_event", new String[]{"NEMO", model.getUserDevice().getId()+""}));
		} else if (model.getType() == NemoCircleCollModel.Type.USER) {
			onCallButtonPressed(model.getUserProfile());
			RxBus.get().post(new StatIncrease("makecall_from_idcard"));
			RxBus.get().post(new StatEvent("circle_click_list_item_to_call_event", new String[]{"USER", model.getUserProfile().getId()+""}));
		}
	}

	@Override
	public void onActionToAddActivity() {
        // After clear, the contains check is always false, so the list ends up holding exactly
        // this instance.
        listActvity.clear();
        if(!listActvity.contains(this))
        listActvity.add(this);
		RxBus.get().post(new StatIncrease("circle_add_contact"));
		Intent intent = new Intent(NemoMemberActivity.this, NemoSearchActivity.class);
		// The circle's device goes both as m_nemoDevice and as m_requestNemo.
		intent.putExtra("m_nemoDevice", (Parcelable) mNemoCircle.getNemo());
		intent.putExtra("m_circleId", circleId);
		intent.putExtra("m_requestNemo", (Parcelable) mNemoCircle.getNemo());
		startActivity(intent);
	}

	/**
	 * Throws away every row and the bottom bar, puts in a fresh memberLl and redraws from
	 * mModelColls. This is the path used for every refresh after the first fill.
	 */
	public void updateView() {
		customLinearLayout.removeAllViewsInLayout();
		memberLl = new LinearLayout(this);
		memberLl.setOrientation(LinearLayout.VERTICAL);
		customLinearLayout.addView(memberLl, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		fillView();
	}

	public void fillView() {
		// Rows are added first, so the bottom bar ends up below memberLl in customLinearLayout.
		createUserOrNemoItem();
		createBottomItem();
	}

	private void createBottomItem() {
		 // Replaces viewAction on every call. Earlier bars are only dropped from the screen when
		 // updateView clears the layout.
		 viewAction = LayoutInflater.from(this).inflate(R.layout.nemo_member_list_item_action, null);
       RelativeLayout rlAdd=(RelativeLayout) viewAction.findViewById(R.id.nemo_member_add_rl);
       RelativeLayout rlDel = (RelativeLayout) viewAction.findViewById(R.id.nemo_member_del_rl);
       ImageView ivAdd = (ImageView) viewAction.findViewById(R.id.nemo_member_add);
      ImageView ivDel = (ImageView) viewAction.findViewById(R.id.nemo_member_del);
      rlTrash = (RelativeLayout) viewAction.findViewById(R.id.nemo_member_trash_rl);
      tvTrash = (TextView) viewAction.findViewById(R.id.tv_trash);
      ivTrash = (ImageView) viewAction.findViewById(R.id.iv_trash);
   // In delete mode only trash shows. Otherwise the manager sees add and delete, another user of a
   // privacy device sees add only, and anyone else sees neither.
   if(isDelete){
   	rlAdd.setVisibility(View.GONE);
	rlDel.setVisibility(View.GONE);
   	rlTrash.setVisibility(View.VISIBLE);
   }else{
	   if(mNemoCircle.getManager().getId() == currentUser.getId()){
		   rlAdd.setVisibility(View.VISIBLE);
		   rlDel.setVisibility(View.VISIBLE);
	   }else{
		   if (isPrivacy) {
			   rlAdd.setVisibility(View.VISIBLE);
			   rlDel.setVisibility(View.GONE);
		   } else {
			   rlAdd.setVisibility(View.GONE);
			   rlDel.setVisibility(View.GONE);
		   }
	   }
   }
		ivAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onActionToAddActivity();
			}
		});
		ivDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RxBus.get().post(new StatIncrease("circle_delete_contact"));
				if (isDelete) {
					setDelete(false);
				} else {
					setDelete(true);
				}
			}
		});
		rlTrash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a selection, shows a non-cancelable progress dialog, collects each selected
				// view's tag model and sends them in a single deleteMembers call. The dialog stays
				// up until hideDialog runs. With nothing selected, a tap just leaves delete mode.
				if (selected.size() > 0) {
					popupDialog(R.string.loading);
					List<NemoCircleCollModel> dels = new ArrayList<>();
					for (View vie : selected) {
						NemoCircleCollModel model = (NemoCircleCollModel) vie.getTag();
						dels.add(model);
					}
					try {
						getAIDLService().deleteMembers(deviceId, dels);
					} catch (RemoteException e) {
						LOGGER.info("remoteException");
					}
				} else {
					setDelete(false);
				}
			}
		});
		customLinearLayout.addView(viewAction);
	}

	private void createUserOrNemoItem() {
		// i counts rows, so i == 0 is always the circle's own device at index 0 of mModelColls.
		int i=0;
		for (final NemoCircleCollModel model : mModelColls) {
			View userOrNemoView = LayoutInflater.from(this).inflate(R.layout.nemo_member_list_item, null);

			ImageView headImg = (ImageView) userOrNemoView.findViewById(R.id.head_img);
			TextView nameTxt = (TextView) userOrNemoView.findViewById(R.id.member_name_text);
			TextView desTv = (TextView) userOrNemoView.findViewById(R.id.authority_desc_text);
			ImageView callTxt = (ImageView) userOrNemoView.findViewById(R.id.call_text);
			RelativeLayout rlManager = (RelativeLayout) userOrNemoView.findViewById(R.id.nemo_member_manager);
			RelativeLayout rlPrivate = (RelativeLayout) userOrNemoView.findViewById(R.id.nemo_member_private);
			ImageView ivCheck = (ImageView) userOrNemoView.findViewById(R.id.nemo_member_checkbox);
			ImageView ivLoading = (ImageView) userOrNemoView.findViewById(R.id.iv_loading);
			View imgBg=userOrNemoView.findViewById(R.id.img_bg);


			// The tag ties the row view to its model; setDelete and the trash handler read it
			// back.
			userOrNemoView.setTag(model);
			if (model.getType() == NemoCircleCollModel.Type.USER) {
				headImg.setVisibility(View.VISIBLE);
				ivLoading.setVisibility(View.GONE);
				imgBg.setVisibility(View.GONE);
				// Shows the default header drawable until the avatar bitmap arrives; the listener
				// then sets the bitmap directly.
				imageLoader.display(AppUtil.getAvatarUrl(model.getUserProfile().getProfilePicture()),headImg,  R.drawable.ic_default_nemo_header,new ImageLoadListener<ImageView>() {
					@Override
					public void onLoaded(String uri, ImageView view, Bitmap bitmap) {
						view.setImageBitmap(bitmap);
					}
				});

				nameTxt.setText(model.getUserProfile().getDisplayName());

				// Only the manager's own row shows the manager badge.
				if (model.getUserProfile().getId() == mNemoCircle.getManager().getId()) {
					rlManager.setVisibility(View.VISIBLE);
				} else {
					rlManager.setVisibility(View.GONE);
				}
				// Only a manager viewer sees privacy details. Private rows get the marker and
				// description, and other rows get the "no private" text. When the viewer is not
				// the manager and the row is not private, the description keeps its inflated
				// visibility.
				if (model.isManager()) {
					rlPrivate.setVisibility(View.GONE);
					desTv.setVisibility(View.GONE);
				} else if (model.isActionPrivacyMode() && !model.isManager() ) {
					if(mNemoCircle.getManager().getId() == currentUser.getId()){
						rlPrivate.setVisibility(View.VISIBLE);
						desTv.setVisibility(View.VISIBLE);
					}
					else{
						rlPrivate.setVisibility(View.GONE);
						desTv.setVisibility(View.GONE);
					}

				} else if (!model.isActionPrivacyMode() && !model.isManager()) {
					if(mNemoCircle.getManager().getId() == currentUser.getId()){
						rlPrivate.setVisibility(View.GONE);
						desTv.setVisibility(View.VISIBLE);
						desTv.setText(R.string.nemo_member_authority_no_private);
					}
				}

				// Users never get a call button on their own row.
				if (model.getUserProfile().getId() == currentUser.getId()) {
					callTxt.setVisibility(View.GONE);
				}

			} else if (model.getType() == NemoCircleCollModel.Type.NEMO) {
				nameTxt.setText(model.getUserDevice().getDisplayName());
				ivLoading.setVisibility(View.VISIBLE);
				imgBg.setVisibility(View.VISIBLE);
				headImg.setVisibility(View.GONE);
				// Device rows use the Glide-loaded image in ivLoading instead of headImg.
				Glide.with(this).load(model.getUserDevice().getAvatar()).into(ivLoading);
				rlPrivate.setVisibility(View.GONE);
				desTv.setVisibility(View.GONE);

				// The first row (the circle's device) shows its device number. Example: a viewer
				// who is not the manager keeps this text, because the privacy branches below do
				// nothing for them on a non-private row.
				if(i==0){
					desTv.setVisibility(View.VISIBLE);
					desTv.setText(getResources()
							.getString(R.string.nemo_number_is, mNemoCircle.getNemo().getNemoNumber()));
					desTv.setTextColor(ContextCompat.getColor(this, R.color.normal_black_color));
				}

				// Devices other than the viewed one lose the call button unless they are flagged
				// as manager.
				if (model.getUserDevice().getId() != deviceId && !model.isManager()) {
					callTxt.setVisibility(View.GONE);
				}

				rlManager.setVisibility(View.GONE);
				if (model.isManager()) {
					rlPrivate.setVisibility(View.GONE);
					desTv.setVisibility(View.GONE);
				} else if (model.isActionPrivacyMode() && !model.isManager()) {
					if(mNemoCircle.getManager().getId() == currentUser.getId()){
						rlPrivate.setVisibility(View.VISIBLE);
						desTv.setVisibility(View.VISIBLE);
					}
					else{
						rlPrivate.setVisibility(View.GONE);
						desTv.setVisibility(View.GONE);
					}
				} else if (!model.isActionPrivacyMode() && !model.isManager()) {
					if(mNemoCircle.getManager().getId() == currentUser.getId()){
						rlPrivate.setVisibility(View.GONE);
						// For a manager viewer the first row writes the number text again, so the
						// "no private" text goes only to the other devices.
						if(i==0){
							desTv.setVisibility(View.VISIBLE);
							desTv.setTextColor(ContextCompat.getColor(this, R.color.normal_black_color));
							desTv.setText(getResources()
									.getString(R.string.nemo_number_is, mNemoCircle.getNemo().getNemoNumber()));
						}else {
							desTv.setVisibility(View.VISIBLE);
							desTv.setText(R.string.nemo_member_authority_no_private);
						}

					}
				}
			}
			// In delete mode, manager rows are dimmed and their checkbox is INVISIBLE, which keeps
			// the space so rows stay aligned. Checked state is copied from selected, which a
			// rebuild leaves empty of these new views.
			if (isDelete) {
				if (model.isManager()) {
					headImg.setImageAlpha(50);
					ivCheck.setVisibility(View.INVISIBLE);
				} else {
					ivCheck.setVisibility(View.VISIBLE);
				}
				if (selected.contains(userOrNemoView)) {
					ivCheck.setSelected(true);
				} else {
					ivCheck.setSelected(false);
				}
			} else {
				headImg.setImageAlpha(1000);
				ivCheck.setVisibility(View.GONE);
			}
			// The call button always goes through onActionClick, whatever the mode.
			callTxt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onActionClick(model);
				}
			});
			setUserOrNemoItemClickEvent(model, userOrNemoView);
			memberLl.addView(userOrNemoView);
			i++;
		}
	}

	private void setUserOrNemoItemClickEvent(final NemoCircleCollModel model, View userOrNemoView) {
		// The row tap checks isDelete when clicked, not when the row was built, so no rebinding is
		// needed after setDelete.
		userOrNemoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                if (isDelete) {
                    isDeleteModeClick(v, model);
                } else {
                    NormalModeClick(model);
                }
			}

		});
	}

	/**
	 * Toggles the row's checkbox, but only deletable rows join selected: devices other than the
	 * viewed one and users not flagged as manager. The trash button is then enabled only while the
	 * selection is non-empty. Example: tick one user, size 1, trash clickable; untick it, size 0,
	 * trash greyed and not clickable.
	 */
	private void isDeleteModeClick(View v,NemoCircleCollModel model) {
		if (v.findViewById(R.id.nemo_member_checkbox).isSelected()) {
			v.findViewById(R.id.nemo_member_checkbox).setSelected(false);
			selected.remove(v);

		} else {
			v.findViewById(R.id.nemo_member_checkbox).setSelected(true);
			if (model.getType() == NemoCircleCollModel.Type.NEMO) {
				if (model.getUserDevice().getId() != deviceId) {
					selected.add(v);
				}
			} else if (model.getType() == NemoCircleCollModel.Type.USER) {
				if (!model.isManager()) {
					selected.add(v);
				}
			}

		}
		if (selected.size() == 0) {
			tvTrash.setTextColor(getResources().getColor(R.color.font_gray));
			ivTrash.setSelected(true);
			rlTrash.setClickable(false);
			rlTrash.setSelected(true);
		} else {
			tvTrash.setTextColor(getResources().getColor(R.color.white_90));
			ivTrash.setSelected(false);
			rlTrash.setClickable(true);
			rlTrash.setSelected(false);
		}
	}

	private void NormalModeClick(NemoCircleCollModel model) {
		// User rows open the detail page with isMe and with whether the viewer is the manager. For
		// device rows, type_show is 0 for a viewed device the user owns. Another owned device gets
		// 1 for a manager and 10 otherwise. A viewed device owned by someone else gets 5. Any
		// other device opens with 1 only for a manager, and otherwise nothing opens.
		RxBus.get().post(new StatIncrease("circle_open_item_detail_info"));
		if (model.getType() == NemoCircleCollModel.Type.USER) {
			goUserOperation(model.getUserProfile(), !(model.getUserProfile().getId() != currentUser.getId()),
					!(currentUser.getId() != mNemoCircle.getManager().getId()));

		} else if (model.getType() == NemoCircleCollModel.Type.NEMO) {
			if (model.getUserDevice().getUserProfileID() == currentUser.getId()
					&& model.getUserDevice().getId() == deviceId) {

				goNemoOperation(model.getUserDevice(), 0);

			} else if (model.getUserDevice().getId() != deviceId
					&& model.getUserDevice().getUserProfileID() == currentUser.getId()) {
				if (mNemoCircle.getManager().getId() == currentUser.getId()) {
					goNemoOperation(model.getUserDevice(), 1);
				} else {
					goNemoOperation(model.getUserDevice(), 10);
				}
			} else if (model.getUserDevice().getId() == deviceId) {
				if (model.getUserDevice().getUserProfileID() == currentUser.getId()) {
					goNemoOperation(model.getUserDevice(), 4);
				} else {
					goNemoOperation(model.getUserDevice(), 5);
				}
			} else {
				if (mNemoCircle.getManager().getId() == currentUser.getId()) {
					goNemoOperation(model.getUserDevice(), 1);
				}
			}
		}
	}

	public void setDelete(boolean isDel) {
		// Updates the existing rows in place without rebuilding them. Entering delete mode dims
		// the viewed device and the manager and gives them an INVISIBLE checkbox, shows checkboxes
		// on the rest, swaps dividers and hides call buttons and rightTv. Leaving restores alpha,
		// hides and unticks checkboxes and brings back call buttons, except on the viewer's own
		// user row.
		isDelete = isDel;

		for (int i = 0; i < memberLl.getChildCount(); i++) {
			View v = memberLl.getChildAt(i);
			NemoCircleCollModel model = (NemoCircleCollModel) v.getTag();
			if (isDelete) {
               if(model.getType() == NemoCircleCollModel.Type.NEMO){
            	   if(model.getUserDevice().getId() == deviceId){
           	    	  v.findViewById(R.id.nemo_member_checkbox).setVisibility(View.INVISIBLE);
           	    	  v.findViewById(R.id.member_name_text).setAlpha(0.5f);
					  v.findViewById(R.id.nemo_member_manager).setAlpha(0.5f);
           	      }else{
           	    	  v.findViewById(R.id.nemo_member_checkbox).setVisibility(View.VISIBLE);
           	      }
               }else{
            	   if(model.isManager() == true){
                   	 v.findViewById(R.id.nemo_member_checkbox).setVisibility(View.INVISIBLE);
					   v.findViewById(R.id.head_img).setAlpha(0.5f);
                   	 v.findViewById(R.id.member_name_text).setAlpha(0.5f);
					   v.findViewById(R.id.nemo_member_manager).setAlpha(0.5f);

                   }else{
                   	 v.findViewById(R.id.nemo_member_checkbox).setVisibility(View.VISIBLE);
                   }
               }
				v.findViewById(R.id.hr).setVisibility(View.GONE);
				v.findViewById(R.id.del_hr).setVisibility(View.VISIBLE);
				v.findViewById(R.id.call_text).setVisibility(View.GONE);
				rightTv.setVisibility(View.GONE);
			} else {
				v.findViewById(R.id.hr).setVisibility(View.VISIBLE);
				v.findViewById(R.id.del_hr).setVisibility(View.GONE);
				v.findViewById(R.id.nemo_member_manager).setAlpha(1.0f);
				v.findViewById(R.id.head_img).setAlpha(1.0f);
				v.findViewById(R.id.member_name_text).setAlpha(1.0f);
				v.findViewById(R.id.nemo_member_checkbox).setVisibility(View.GONE);
				v.findViewById(R.id.nemo_member_checkbox).setSelected(false);
				rightTv.setVisibility(View.VISIBLE);

				if(model.getType() == NemoCircleCollModel.Type.USER){
					if(currentUser.getId() !=  model.getUserProfile().getId()){
						v.findViewById(R.id.call_text).setVisibility(View.VISIBLE);
					}
				}else{
					v.findViewById(R.id.call_text).setVisibility(View.VISIBLE);
				}

				
			}
		}
		if (isDelete) {
			viewAction.findViewById(R.id.nemo_member_add_rl).setVisibility(View.GONE);
			viewAction.findViewById(R.id.nemo_member_del_rl).setVisibility(View.GONE);
			viewAction.findViewById(R.id.nemo_member_trash_rl).setVisibility(View.VISIBLE);
			if (selected.size() == 0) {
				tvTrash.setTextColor(getResources().getColor(R.color.font_gray));
				ivTrash.setSelected(true);
				rlTrash.setSelected(true);
				rlTrash.setClickable(false);
			} else {
				tvTrash.setTextColor(getResources().getColor(R.color.white_90));
				ivTrash.setSelected(false);
				rlTrash.setClickable(true);
				rlTrash.setSelected(false);
			}
		} else {
			viewAction.findViewById(R.id.nemo_member_add_rl).setVisibility(View.VISIBLE);
			viewAction.findViewById(R.id.nemo_member_del_rl).setVisibility(View.VISIBLE);
			viewAction.findViewById(R.id.nemo_member_trash_rl).setVisibility(View.GONE);
		}
		// The selection is cleared only when entering delete mode, so each delete session starts
		// empty.
		if(isDelete == true){
			selected.clear();
		}
	}

	private void alert34gSaveNetModeOnce() {
		// Shows the prompt only on a mobile network, with net mode off and the notify flag still
		// on. The flag is cleared before the dialog opens, so the prompt appears at most once
		// whatever the user picks. Only the branch where isOnlyok is false turns net mode on.
		boolean _isMobileNet = isMobileNetType();
		boolean needAlert = _isMobileNet && (!localConfigPreference.isNetModeEnabled())
				&& localConfigPreference.isNetModeNotifyEnabled();
		if (needAlert) {
			localConfigPreference.setNetModeNotifyEnabled(false);

			AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
			alertDialogBuilder.setMessage(getString(R.string.save_net_diglog_prompt))
					.setCancelText(getString(R.string.save_net_cancel))
					.setConfirmText(getString(R.string.save_net_sure))
					.setClickListener(new AlertDialogBuilder.AlertDialogClickListener() {

						@Override
						public void customAlertDialogOnClick(AlertDialogBuilder alvc, boolean isOnlyok) {
							if (!isOnlyok) {
								updateLocalConfig(true, false);
								CallToastHelper.showToast(R.string.save_net_promot);

							}
						}
					}).show();
		}
	}

	private boolean isMobileNetType() {
		// Returns false when there is no service, when the remote call fails, or when the state is
		// missing or not MOBILE.
		boolean isMobileNet = false;

		if (getAIDLService() != null) {
			NetworkState _networkState = null;
			try {
				_networkState = getAIDLService().getNetworkState();
			} catch (RemoteException e) {
			}
			isMobileNet = _networkState != null && (_networkState.getType() == NetworkState.NetworkType.MOBILE);
		}

		return isMobileNet;
	}

	private void updateLocalConfig(boolean enableWifiMode, boolean enableModeNotify) {
		// 更新ConfigPrefences
		localConfigPreference.setNetModeEnabled(enableWifiMode);
		try {
			getAIDLService().setNetModeEnabled(enableWifiMode);
		} catch (RemoteException e) {
			L.e("aidl error");
		}
	}

	private synchronized MonitorHelper getMonitorHelper() {
		// Created lazily once the service exists; it returns null before that. Synchronized with
		// destroyMonitorHelper so creation and teardown cannot interleave.
		if (monitorHelper == null) {
			if (getAIDLService() != null) {
				monitorHelper = MonitorHelper.create(getAIDLService(), getApplicationContext());
			} else {
				L.w("MonitorDeviceListFragment getMonitorHelper, get is NULL!");
			}
		}
		if (monitorHelper == null) {
			L.w("MonitorDeviceListFragment getMonitorHelper is NULL, check reason." );
		}
		return monitorHelper;
	}

	private synchronized void destroyMonitorHelper() {
		if (monitorHelper != null) {
			L.w("MonitorDeviceListFragment destroyMonitorHelper");

			// The field is cleared before the static destroy, so a later getMonitorHelper builds a
			// fresh helper.
			monitorHelper = null;
			MonitorHelper.destroy();
		}
	}

	@Override
	protected void onServiceDisconnected() {
		super.onServiceDisconnected();
		destroyMonitorHelper();
	}

	private void goUserOperation(UserProfile user, boolean isMe, boolean isMyDevice) {
		// The type_show code comes from the viewer's role. A manager gets 2 for self and 3 for
		// others. Anyone else gets 6 or 7 when isMyDevice is set, otherwise 8 or 9.
		// NormalModeClick passes "viewer is manager" as isMyDevice, so a viewer who is not the
		// manager always reaches 8 or 9.
		Intent intent = new Intent(NemoMemberActivity.this, OperationDetailActivity.class);
		intent.putExtra("m_user", (Parcelable) user);
		if (currentUser.getId() == mNemoCircle.getManager().getId()) {
			if (isMe) {
				intent.putExtra("type_show", 2);
			} else {
				intent.putExtra("type_show", 3);
			}
		} else {
			if (isMyDevice) {
				if (isMe) {
					intent.putExtra("type_show", 6);
				} else {
					intent.putExtra("type_show", 7);
				}
			} else {
				if (isMe) {
					intent.putExtra("type_show", 8);
				} else {
					intent.putExtra("type_show", 9);
				}
			}
		}

		intent.putExtra("m_requestNemo", (Parcelable) mNemoCircle.getNemo());
		intent.putExtra("m_circleId", circleId);
		startActivity(intent);

	}
	private void goNemoOperation(UserDevice nemo,
			int type) {
		// Besides the device and type_show, attaches the circle's matching DeviceNemoCircle entry
		// when one is found, so the detail page gets the per-device circle data.
		Intent intent = new Intent(NemoMemberActivity.this, OperationDetailActivity.class);
		intent.putExtra("m_nemo", (Parcelable) nemo);
		intent.putExtra("type_show", type);
		intent.putExtra("m_circleId", circleId);
		intent.putExtra("m_requestNemo", (Parcelable) mNemoCircle.getNemo());
		DeviceNemoCircle deviceNemoCircle = null;
		// the search stops at the first entry without a device
		for (DeviceNemoCircle dp : mNemoCircle.getNemos()) {
			if (dp.getDevice() == null) {
				break;
			}
			if (nemo.getId() == dp.getDevice().getId()) {
				deviceNemoCircle = dp;
				break;
			}
		}
		if (deviceNemoCircle != null) {
			intent.putExtra("m_deviceNemoCircle", (Parcelable) deviceNemoCircle);
		}
		startActivity(intent);

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) is handled: it leaves delete mode or closes
		// the activity, and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isDelete) {
				setDelete(false);
			} else {
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void onCallButtonPressed(UserProfile profile) {
		// Saves a call record for the user before starting CallActivity; the record's device id is
		// the profile id. The mode becomes CallMode_Tel when CallStateHelper.isTelephonyCall
		// returns true, and stays audio-video otherwise.
		CallStateHelper stateHelper = new CallStateHelper(this);
		CallRecord record = new CallRecord();
		record.setCallType(2);
		record.setDisplayName(profile.getDisplayName());
		record.setStartTime(System.currentTimeMillis());
		record.setUserPictureUrl(profile.getProfilePicture());
		record.setDeviceId(profile.getId());

		record.setCallStatus(1);
		record.setRemoteUrl(RemoteUri.generateUri(String.valueOf(profile.getId()), DeviceType.SOFT));
		record.setDailNumber(profile.getCellPhone());

		saveOrUpdateCallRecord(record);

		CallMode mode = CallMode.CallMode_AudioVideo;
		if (stateHelper.isTelephonyCall())
			mode = CallMode.CallMode_Tel;

		Intent callIntent = new Intent(this, CallActivity.class);

		CallIntent.putExtra(callIntent, "intent.action.call.out_call", profile, null, PeerType.PeerType_Peer, mode,
				new RemoteUri(String.valueOf(profile.getId()), DeviceType.SOFT), profile.getCellPhone(), "app_contact");

		startActivity(callIntent);
	}

	private void saveOrUpdateCallRecord(CallRecord record) {
		// Without a service the record is silently not saved, but the call still starts.
		if (getAIDLService() != null) {
			try {
				getAIDLService().saveCallRecord(record);
			} catch (RemoteException e) {
				L.e("aidl error", e);
			}
		}
	}

	/** 接收消息的handler */
	private static final class MessageHandler extends SafeHandler<ToolbarActivity> {
		/**
		 * As a static nested class it holds no implicit reference to the activity; the activity is
		 * handed over through SafeHandler.
		 */
		private MessageHandler(ToolbarActivity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(ToolbarActivity activity, Message msg) {
			// A copy of the message goes to onMessage first; the three codes below then get extra
			// handling here.
			activity.onMessage(Message.obtain(msg));
			if (1006 == msg.what) {
				activity.alertKickedOut(msg.arg1);
			}

			if (2001 == msg.what) {
				CallToastHelper.showNoNetworkToast();
			}

			if (1007 == msg.what) {
				activity.alartMustUpdate();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses any progress dialog before the window goes away, and undoes the RxBus
		// registration made in onCreate.
		hideDialog();
		RxBus.get().unregister(this);
		super.onDestroy();
	}

	 public void popupDialog(final CharSequence message) {
			popupDialog("", message);
		}
	 public void popupDialog(int messageId) {
			popupDialog("", getResources().getString(messageId));
		}

		public void popupDialog(final CharSequence title, final CharSequence message) {
			// Only one progress dialog exists at a time; any earlier one is dismissed before a new
			// one replaces it.
			if (dialog != null) {
				dialog.dismiss();
			}
			dialog = new ProgressDialog(this);
			dialog.setIndeterminate(true);
			// It cannot be cancelled by the user, so only hideDialog or onDestroy closes it.
			dialog.setCancelable(false);
			dialog.setOnCancelListener(null);
			dialog.setTitle(title);
			dialog.setMessage(message);
			dialog.show();
		}

		public void hideDialog() {
		  if(dialog != null){
			  dialog.dismiss();
		  }
		}
	@Subscribe(tags = {@Tag("circle_update_private")}, thread = EventThread.MAIN_THREAD)
	public void updateMessageLocalPath(NemoCircleMemberUpatePrivateModel model) {
		for (NemoCircleCollModel nemoCircleModel : mModelColls) {
			if (NemoCircleCollModel.Type.NEMO == nemoCircleModel.getType()) {
				if (nemoCircleModel.getUserDevice().getId() != model.getId()) {
					continue;
				} else {
					nemoCircleModel.setActionPrivacyMode(model.isOpen());
					updateView();
					break;
				}
			} else if (NemoCircleCollModel.Type.USER == nemoCircleModel.getType()) {
				if (nemoCircleModel.getUserProfile().getId() != model.getId()) {
					continue;
				} else {
					nemoCircleModel.setActionPrivacyMode(model.isOpen());
					updateView();
					break;
				}
			}
		}
	}
	@Subscribe(tags = {@Tag("UPDATE_CIRCLE_MEMBERS")}, thread = EventThread.MAIN_THREAD)
	public void UpdateMember(RxNullArgs args) {
		// Redraws from the current mModelColls without reloading. The guard skips events that
		// arrive before fillAdapter has loaded the circle and the user.
		if (mNemoCircle != null && currentUser != null) {
			updateView();
		}
	}
}
