/*
 * Shows and edits the circle that belongs to one device, whose id (and optionally the device
 * object) arrives in the launching intent. onCreate binds views and listeners. When the base class
 * reports the service ready, onViewAndServiceReady reads the login user, circle, config and
 * device, decides whether the device belongs to the login user, and starts LoadCirclesMemeberTask.
 * That task builds the grid's model list off the UI thread and applies it in onPostExecute. User
 * actions call the service, most of them behind a loading dialog, and their replies arrive as
 * numbered messages in onMessage, which updates the list, hides the dialog, shows a toast or
 * reloads the circle. Fields such as nemoCircle, loginUser, isMyDevice and loginUserHasPrivacy are
 * filled by these setup steps and read by later clicks, so most clicks assume loading has
 * finished.
 */
package com.valvirex.vulture.activity.business;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.log.LogWriter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.utils.BlurBitmapTask;
import android.utils.StringUtil;
import android.utils.avatar.AvatarCache;
import android.utils.avatar.DefaultLoadListener;
import android.utils.avatar.ImageLoader2;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import api.ServiceInterface;

import app.io.JsonUtil;

import com.valvirex.android.utils.ImageUtils;
import com.valvirex.android.utils.SlipButton;
import com.valvirex.android.utils.ToastUtils;
import com.valvirex.config.AppConfig;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.BaseActivity;
import com.valvirex.vulture.activity.business.actions.ChangeManagerActivity;
import com.valvirex.vulture.activity.business.actions.NemoAvatarSettingActivity;
import com.valvirex.vulture.activity.business.dialog.NemoInputDialog;
import com.valvirex.vulture.activity.business.dialog.NemoPromptDialog;
import com.valvirex.vulture.adapter.NemoCircleGridAdapter;
import com.valvirex.vulture.endpoint.ApiUrls;

import comp.ExpandGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rest.data.Config;
import rest.data.DeviceNemoCircle;
import rest.data.NemoCircle;
import rest.data.NemoNettoolAdvice;
import rest.data.RestMessage;
import rest.data.UserDevice;
import rest.data.UserNemoCircle;
import rest.data.UserProfile;
import rest.model.NemoCircleCollModel;

/**
 * Receives the grid adapter's callbacks: onItemClick for member tiles, onRemoveClick for the
 * remove badge, and onActionClick for the ADD and DELETE tiles.
 */
public class NemoCircleSettingActivity extends BaseActivity implements NemoCircleGridAdapter.OnCircleItemClickListener {

	/**
	 * Read with a default of 0 when the intent carries no id, so a missing extra looks up device
	 * 0.
	 */
	public static final String KEY_DEVICE_ID = "key_device_id";
	public static final String KEY_DEVICE = "key_device";
	public static final int RESULT_CODE = 1;

	private NemoCircleGridAdapter adapter;
	/**
	 * The list object handed to the adapter; its contents are replaced in place rather than the
	 * reference being swapped. When isMyDevice is true, its last two entries are the ADD and
	 * DELETE action tiles.
	 */
	private ArrayList<NemoCircleCollModel> modelColls;
	
	private ImageLoader2 imageLoader;
	AvatarCache nemoAvatarLoader;
	
	private ExpandGridView gridview;
	private TextView nemoCircleTitle;
	private TextView nemoCircleNumber;
	private RelativeLayout optButton;
	private ImageView mEditorImageView;
	private TextView optButtonText;
	ImageView nemoAvatarImageView;
	private ImageView nemoAvatarBgImageView;

	private LinearLayout changeManagerLayout;
	private TextView nemoAdminNameTextView;
	private ImageView nemoAdminPicImageView;
	long deviceId;
	UserDevice mDevice;
	NemoNettoolAdvice nemoNettoolAdvice;
	private RelativeLayout mCallNotificationLayout;
	private RelativeLayout mObserverNotificationLayout;
	private RelativeLayout mNemoSettingLayout;
	private ImageView mNemoSettingRedtipImageView;
	private SlipButton mObserverNotify;
	private SlipButton mCallNotify;

	/**
	 * Set true by the DELETE tile, and set false by the ADD tile or by a touch on blank grid
	 * space; setRemoveMode copies it onto every model.
	 */
	boolean removeMode = false;
	ScrollView parentScrollView;

	private long circleId;
	private String title;
	private String nemoNumber;
	private boolean loginUserHasPrivacy;

	/**
	 * Members chosen for adding; the 4121 branch of onMessage either inserts them into the grid or
	 * discards them, and clears the list in both cases.
	 */
	private ArrayList<NemoCircleCollModel> addedList = new ArrayList<NemoCircleCollModel>();
	/**
	 * The grid entry whose removal was last requested; the 4123 branch removes exactly this object
	 * from modelColls.
	 */
	private NemoCircleCollModel toRemove = null;
	/**
	 * Number of add replies still expected. Example: 3 pending replies decrement it to 2, then 1,
	 * and the third reply hides the loading dialog.
	 */
	private int todoCount = 0;

	/**
	 * Filled only by LoadCirclesMemeberTask; onViewAndServiceReady reads the circle into a local
	 * of the same name, so this field stays null until the task has run.
	 */
	NemoCircle nemoCircle;
	UserProfile loginUser = null;
	boolean isMyDevice = false;
	
	Config mUserDeviceConfig;
	NemoCircleCollModel modelCollManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_nemo_circle_setting);

		gridview = (ExpandGridView) findViewById(R.id.gridview);
		parentScrollView = (ScrollView) findViewById(R.id.parent_scrollview);

		nemoCircleTitle = (TextView) findViewById(R.id.nemo_circle_name);
		nemoCircleNumber = (TextView) findViewById(R.id.nemo_circle_number);
		optButton =(RelativeLayout) findViewById(R.id.optButton_layout);
		mEditorImageView = (ImageView) findViewById(R.id.editor);
		optButtonText = (TextView) findViewById(R.id.optButton);

		nemoAdminNameTextView = (TextView) findViewById(R.id.nemo_admin_name);
		nemoAdminPicImageView = (ImageView) findViewById(R.id.nemo_admin_pic);
		nemoAvatarImageView = (ImageView) findViewById(R.id.nemo_avatar);
		nemoAvatarBgImageView = ((ImageView) findViewById(R.id.bg_Operation_background_black));
		changeManagerLayout = (LinearLayout) findViewById(R.id.change_manager_layout);

		deviceId = getIntent().getLongExtra(KEY_DEVICE_ID, 0);
		mDevice = getIntent().getParcelableExtra(KEY_DEVICE);
		
		imageLoader = ImageLoader2.getInstance();
		nemoAvatarLoader = AvatarCache.getInstance();
		
		// setNemoAvatar dereferences mDevice, so it runs only when the intent supplied a device.
		// isReset false skips the fallback icons, which need loginUser and nemoCircle, and those
		// are not loaded yet.
		if(mDevice != null){
			setNemoAvatar(false);
		}

		modelColls = new ArrayList<NemoCircleCollModel>();
		adapter = new NemoCircleGridAdapter(this, modelColls);
		adapter.setOnCircleItemClickListener(this);
		// A touch on empty grid space leaves remove mode; returning true reports the touch as
		// handled.
		gridview.setOnTouchBlankListener(new ExpandGridView.OnTouchBlankListener() {

			@Override
			public boolean onTouchBlankPosition() {
				removeMode = false;
				setRemoveMode();
				return true;
			}
		});
		gridview.setAdapter(adapter);
		
		mCallNotificationLayout = (RelativeLayout) findViewById(R.id.call_notification_layout);
		mObserverNotificationLayout = (RelativeLayout) findViewById(R.id.observer_notification_layout);
		mNemoSettingLayout = (RelativeLayout) findViewById(R.id.nemo_setting);
		mNemoSettingRedtipImageView = (ImageView) findViewById(R.id.nemo_setting_redtip);
		
		mObserverNotify = (SlipButton) findViewById(R.id.observer_notify);
		mCallNotify = (SlipButton) findViewById(R.id.call_notify);
		
		// Each switch writes its flag as the string "true" or "false" into mUserDeviceConfig and
		// sends the whole config. This depends on the config having been loaded in
		// onViewAndServiceReady; the 4106 reply then replaces it.
		mObserverNotify.setOnChangedListener(new SlipButton.OnChangedListener() {
			
			@Override
			public void onChanged(boolean isChecked) {
				mUserDeviceConfig.setReceiveWatchNemoNotification(isChecked ? "true":"false");
				updateUserDeviceConfig(mUserDeviceConfig);
				
			}
		});
		mCallNotify.setOnChangedListener(new SlipButton.OnChangedListener() {
			
			@Override
			public void onChanged(boolean isChecked) {
				
				mUserDeviceConfig.setReceiveCallNemoNotification(isChecked ? "true":"false");
				updateUserDeviceConfig(mUserDeviceConfig);
			}
		});

		// Only the owner of the device may rename it; for anyone else the tap does nothing.
		findViewById(R.id.layout_nemo_name).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isMyDevice){
					showInputDialog();
				}
			}
		});
		// The same button unbinds the device for its owner and leaves the circle for everyone
		// else, matching the label set in onViewAndServiceReady.
		optButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isMyDevice){
					unbindDevice();
				}else{
					exitCircle();
				}
			}
		});
		
		// When an unread network advice exists, its id and type go into the settings URL;
		// otherwise both slots get empty strings. The advice is marked read before the page opens,
		// and the click needs nemoCircle to be loaded.
		mNemoSettingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String currentAppVersion = AppConfig.getVersionName();
				Intent intent = new Intent(NemoCircleSettingActivity.this, WebPageActivity.class);
				intent.putExtra("webpageactivity.key.url", nemoNettoolAdvice != null ? ApiUrls.getNemoConfigUri(nemoCircle.getNemo().getId(), currentAppVersion, nemoNettoolAdvice.getId(), Integer.toString(nemoNettoolAdvice.getAdviceType())).toString() : ApiUrls.getNemoConfigUri(nemoCircle.getNemo().getId(), currentAppVersion, "", "").toString());
				intent.putExtra("webpageactivity.key.title", getString(R.string.device_detail_nemo_setting));
				updateNemoNettoolAdvice2HasRead();
				startActivity(intent);				
			}
		});
		
		// Passes the same device id under the same key this activity reads from its own intent.
		changeManagerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NemoCircleSettingActivity.this,ChangeManagerActivity.class);
				intent.putExtra("key_device_id", deviceId);
				startActivity(intent);
			}
		});

	}

	/**
	 * Unbinding starts only from the confirm button of the prompt; cancelling does nothing.
	 */
	final void unbindDevice() {
		NemoPromptDialog.newInstance(getFragmentManager(), new NemoPromptDialog.DialogCallback() {

			@Override
			public void onButtonClicked() {
				doUnBindDevice();
			}
		}, null, getString(R.string.dialog_alert_title), getString(R.string.unbind_device_prompt), R.string.sure, R.string.action_cancel);

	}
	/**
	 * Shows the loading dialog first; the 4102 branch of onMessage is where it is hidden and where
	 * the success or error is reported.
	 */
	final void doUnBindDevice(){
		try {
			popupDialog(R.string.loading);
			getAIDLService().removeCircle(mDevice.getId());
		} catch (RemoteException e) {
		}
	}
	/**
	 * The prompt text includes the circle name currently shown in the title view.
	 */
	final void exitCircle(){
		NemoPromptDialog.newInstance(getFragmentManager(), new NemoPromptDialog.DialogCallback() {

			@Override
			public void onButtonClicked() {
				doExitCircle();
			}
		}, null, getString(R.string.dialog_alert_title), getString(R.string.exit_circle_prompt,nemoCircleTitle.getText()), R.string.sure, R.string.action_cancel);
	}
	/**
	 * Calls activateDevice with the device id; the 4108 branch of onMessage hides the dialog and
	 * returns to the main screen on success.
	 */
	final void doExitCircle(){
		try {
			popupDialog(R.string.loading);
			getAIDLService().activateDevice(mDevice.getId());
		} catch (RemoteException e) {
		}
	}
	/**
	 * Sends the config without a loading dialog; the 4106 reply either reapplies the switches from
	 * the returned config or shows a failure toast.
	 */
	final void updateUserDeviceConfig(Config config){
		try {
			getAIDLService().saveConfig(config);
		} catch (RemoteException e) {
		}
	
	}
	
	/**
	 * Kept as a field so the input callback can dismiss the dialog once a non-empty name is
	 * accepted.
	 */
	DialogFragment inputDialog;
	final void showInputDialog(){
		inputDialog = NemoInputDialog.newInstance(getFragmentManager(), new NemoInputDialog.InputCallback() {

			@Override
			public void onCallback(String inputContent) {
				// An empty name shows a hint and leaves the dialog open; a non-empty one closes it
				// and sends the rename, and the 4105 reply updates both the title and mDevice's
				// display name.
				if(TextUtils.isEmpty(inputContent)){
					ToastUtils.show(R.string.prompt_apply_for_new_nemo_name);
				}else{
					popupDialog(R.string.loading);
					inputDialog.dismiss();
					try {
						getAIDLService().updateCount(inputContent, mDevice.getId());
					} catch (RemoteException e) {
					}
				}
				
			}
		}, mDevice.getDisplayName(), R.string.prompt_apply_for_nemo_name, R.string.prompt_apply_for_new_nemo_name, 1, 20);
	}
	
	/**
	 * Copies removeMode onto every model, including the action tiles, and hands the same list back
	 * to the adapter so it redraws.
	 */
	final void setRemoveMode() {
		for (NemoCircleCollModel model : modelColls) {
			model.setActionRemoveMode(removeMode);
		}

		adapter.setCircles(modelColls);
	}

	/**
	 * Each service call has its own try block, so one failing call does not skip the ones after
	 * it. isMyDevice compares the device's owner id with the login user's id, and both loginUser
	 * and mDevice must be non-null by then.
	 */
	@Override
	protected void onViewAndServiceReady(ServiceInterface in) {
		try {
			loginUser = in.getSelfProfile();
		} catch (RemoteException e){
			e.printStackTrace();
		}
		try {
			NemoCircle nemoCircle = in.getCircleByCode(deviceId);
			if(nemoCircle != null){
				circleId = nemoCircle.getId();
				title = nemoCircle.getNemo().getDisplayName();
				nemoNumber = nemoCircle.getNemo().getNemoNumber();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		try {
			mUserDeviceConfig = getAIDLService().getConfig(deviceId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		try {
			mDevice = getAIDLService().getUserDevice(deviceId);
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
		// Settles ownership before loadNemoCircle runs, because the task uses isMyDevice to choose
		// privacy flags and action tiles.
		isMyDevice = mDevice.getUserProfileID() == loginUser.getId();
		changeManagerLayout.setVisibility(isMyDevice ? View.VISIBLE : View.GONE);
		optButtonText.setText(isMyDevice ? getString(R.string.unbind_device):getString(R.string.exit_device));
		try {
			// The two notification switches are shown only when the login user is a member of this
			// device's circle.
			if (!in.isMember(deviceId)) {
				mCallNotificationLayout.setVisibility(View.GONE);
				mObserverNotificationLayout.setVisibility(View.GONE);
			} else {
				mCallNotificationLayout.setVisibility(View.VISIBLE);
				mObserverNotificationLayout.setVisibility(View.VISIBLE);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// For non-owners the editor icon is hidden and the title is right-aligned with a 35-pixel
		// right margin, filling the space the icon would take.
		if(!isMyDevice){
			mEditorImageView.setVisibility(View.GONE);
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
			        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rlp.setMargins(0, 0, 35, 0);
			nemoCircleTitle.setLayoutParams(rlp);
		}else{
			mEditorImageView.setVisibility(View.VISIBLE);
		}
		
		if (title != null) {
			nemoCircleTitle.setText(title);
		}
		if (nemoNumber != null) {
			nemoCircleNumber.setText(nemoNumber);
		}

		// Applies the loaded config to the switches before the member list starts loading.
		setUserDevcieConfig(mUserDeviceConfig);
		loadNemoCircle();
	}
	/**
	 * The network settings row is shown only to the circle's manager; this needs both loginUser
	 * and nemoCircle to be loaded.
	 */
	private void setNemoConfigSettingVisibility() {
		if(loginUser.getId() == nemoCircle.getManager().getId()){
			mNemoSettingLayout.setVisibility(View.VISIBLE);
		}else{
			mNemoSettingLayout.setVisibility(View.GONE);
		}
	
	}

	private LoadCirclesMemeberTask mLoadTask;

	/**
	 * A task that is still running is cancelled before a new one starts. A cancelled AsyncTask
	 * does not reach onPostExecute, so an older result cannot overwrite a newer one. Nothing loads
	 * while the service is absent.
	 */
	protected void loadNemoCircle() {
		if (getAIDLService() != null) {
			if (mLoadTask != null && mLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
				mLoadTask.cancel(true);
			}

			mLoadTask = new LoadCirclesMemeberTask();
			mLoadTask.execute();
		}
	}
	
	/**
	 * doInBackground fills shared fields (nemoCircle, loginUserHasPrivacy, nemoNettoolAdvice,
	 * title, nemoNumber, modelCollManager) that onPostExecute and later clicks read on the UI
	 * thread.
	 */
	class LoadCirclesMemeberTask extends AsyncTask<Void, Void, ArrayList<NemoCircleCollModel>> {

		private LoadCirclesMemeberTask() {
		}

		@Override
		protected ArrayList<NemoCircleCollModel> doInBackground(Void... params) {
			try {
				nemoCircle = getAIDLService().getCircle(circleId);
			} catch (RemoteException e) {
			}
			// With no circle the activity finishes, and returning null makes onPostExecute skip
			// all view updates.
			if (nemoCircle == null) {
				finish();
				return null;
			}
			
			loginUserHasPrivacy = checkLoginUserHasPrivacy(nemoCircle);
			nemoNettoolAdvice = queryUnreadNemoNettoolAdvice(deviceId);
			
			title =  nemoCircle.getNemo().getDisplayName();
			nemoNumber = nemoCircle.getNemo().getNemoNumber();
			// The manager gets its own model for the admin header and is left out of the grid by
			// the id check below.
			modelCollManager = new NemoCircleCollModel(NemoCircleCollModel.Type.USER, nemoCircle.getManager(), true, false);
			ArrayList<NemoCircleCollModel> modelColls = new ArrayList<NemoCircleCollModel>();
			// Entries with no user are logged and skipped. Non-owners see every tile with privacy
			// false, while the owner sees each member's actual privacy flag.
			for (UserNemoCircle up : nemoCircle.getUsers()) {
				if(up.getUser() == null){
					LogWriter.error("up.getUser() is null !, up:" + up);
					continue;
				}
				if (up.getUser().getId() != nemoCircle.getManager().getId()) {
					if(!isMyDevice){
						modelColls.add(new NemoCircleCollModel(NemoCircleCollModel.Type.USER, up.getUser(), false));
					}else{
						modelColls.add(new NemoCircleCollModel(NemoCircleCollModel.Type.USER, up.getUser(), up.getPrivacy()));
					}
				}
			}
			// Devices in the circle are added the same way, except the circle's own device, which
			// the id check excludes.
			for (DeviceNemoCircle dp : nemoCircle.getNemos()) {
				if( dp.getDevice() == null){
					LogWriter.error("dp is null !, dp:" + dp.toString());
					continue;
				}
				if (dp.getDevice().getId() != nemoCircle.getNemo().getId()) {
					if(!isMyDevice){
						modelColls.add(new NemoCircleCollModel(NemoCircleCollModel.Type.NEMO, dp.getDevice(), false));
					}else{
						modelColls.add(new NemoCircleCollModel(NemoCircleCollModel.Type.NEMO, dp.getDevice(), dp.getPrivacy()));
					}
				}
			}
			// Owners get ADD and DELETE tiles at the end of the list, and members with privacy get
			// ADD only. Example: a non-owner without privacy sees members only and no action
			// tiles.
			if (isMyDevice) {
				modelColls.add(new NemoCircleCollModel(NemoCircleCollModel.Type.ACTION, NemoCircleCollModel.ActionType.ADD));
				modelColls.add(new NemoCircleCollModel(NemoCircleCollModel.Type.ACTION, NemoCircleCollModel.ActionType.DELETE));
			} else if(loginUserHasPrivacy) {
				modelColls.add(new NemoCircleCollModel(NemoCircleCollModel.Type.ACTION, NemoCircleCollModel.ActionType.ADD));
			}

			return modelColls;
		}

		@Override
		protected void onPostExecute(ArrayList<NemoCircleCollModel> result) {
			if (result != null) {
				setNemoAvatar(true);
				
				// Uses the same test as setNemoAvatar's fallback icon: a non-manager without
				// privacy gets a click listener that does nothing, and everyone else opens the
				// avatar setting screen.
				if(loginUser.getId() != nemoCircle.getManager().getId()
						&& !loginUserHasPrivacy){
					nemoAvatarImageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
						}
					});
					
				}else{
					nemoAvatarImageView.setOnClickListener(new View.OnClickListener() {
								
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(NemoCircleSettingActivity.this,NemoAvatarSettingActivity.class);
							intent.putExtra("key_device_id", deviceId);
							startActivity(intent);
						}
					});
				}
				setNemoConfigSettingVisibility();
				
				mNemoSettingRedtipImageView.setVisibility(nemoNettoolAdvice != null ? View.VISIBLE : View.GONE);
				if (title != null) {
					nemoCircleTitle.setText(title);
				}
				if (nemoNumber != null) {
					nemoCircleNumber.setText(nemoNumber);
				}
				nemoAdminNameTextView.setText(modelCollManager.getUserProfile().getDisplayName());
				imageLoader.display(ImageUtils.passThrough(modelCollManager.getUserProfile().getProfilePicture()),nemoAdminPicImageView,0);
				nemoAdminPicImageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						goUserOperation(modelCollManager.getUserProfile(),
								modelCollManager.getUserProfile().getId() == loginUser.getId(),
								loginUser.getId() == nemoCircle.getManager().getId(),
								true);
					}
				});

				// Replaces the contents of the shared list in place so the adapter keeps the same
				// list object.
				if (result.size() >= 0) {
					modelColls.clear();
					modelColls.addAll(result);
					adapter.setCircles(modelColls);
				}
				// Posted so the scroll to the top happens after the new grid has been laid out.
				parentScrollView.post(new Runnable() {

					@Override
					public void run() {
						parentScrollView.scrollTo(0, 0);
					}
				});
				
			}
		}
	}

	/**
	 * Only the string "false", compared ignoring case, turns a switch off; any other value turns
	 * it on. A null config leaves both switches unchanged.
	 */
	private void setUserDevcieConfig(Config config) {
		if (config != null) {
			if(config.getReceiveCallNemoNotification().equalsIgnoreCase("false")){
				mCallNotify.setChecked(false);
			}else{
				mCallNotify.setChecked(true);
			}
			if(config.getReceiveWatchNemoNotification().equalsIgnoreCase("false")){
				mObserverNotify.setChecked(false);
			}else{
				mObserverNotify.setChecked(true);
			}
		}

	}

	/**
	 * One added member is sent with a per-member setCircleRules call. Two or more are sent as one
	 * JSON body that merges the new ids with the ids already in the grid; entries whose type
	 * string is neither USER nor NEMO are skipped. Example: adding 2 users to a grid holding 1
	 * user and 1 device sends 3 user ids and 1 device id. An empty list sends nothing.
	 */
	private void addNewMembers() {
		if (addedList.size() == 1) {
			todoCount = addedList.size();
			popupDialog(R.string.loading);
			for (NemoCircleCollModel addedModel : addedList) {
				try {
					getAIDLService().setCircleRules(nemoCircle.getNemo().getId(), addedModel.getDataId(), addedModel.getTypeString(), null);
				} catch (RemoteException e) {
				}
			}

		} else if (addedList.size() > 1) {

			todoCount = addedList.size();

			ArrayList<Long> users = new ArrayList<Long>();
			ArrayList<Long> nemos = new ArrayList<Long>();
			for (NemoCircleCollModel model : addedList) {
				if (model.getTypeString().equalsIgnoreCase("USER")) {
					users.add(model.getDataId());
				} else if (model.getTypeString().equalsIgnoreCase("NEMO")) {
					nemos.add(model.getDataId());
				}
			}
			
			for (NemoCircleCollModel model : modelColls) {
				if (model.getTypeString().equalsIgnoreCase("USER")) {
					users.add(model.getDataId());
				} else if (model.getTypeString().equalsIgnoreCase("NEMO")) {
					nemos.add(model.getDataId());
				}
			}
			Map<String, Object> postParams = new HashMap<String, Object>();
			postParams.put("nemo", Long.toString(nemoCircle.getNemo().getId()));
			postParams.put("manager", Long.toString(nemoCircle.getManager().getId()));
			postParams.put("users", users);
			postParams.put("nemos", nemos);
			String data = JsonUtil.toJson(postParams);
			try {
				getAIDLService().setNickname(nemoCircle.getNemo().getId(), data);
			} catch (RemoteException e) {
			}
			popupDialog(R.string.loading);

		}
	}

	// delete item
	@Override
	public void onRemoveClick(NemoCircleCollModel model) {
		// Cleared first so a failed lookup cannot leave an older entry to be removed by the next
		// reply.
		toRemove = null;

		// Only the first grid entry whose data id matches is taken.
		for (NemoCircleCollModel m : modelColls) {
			if (m.getDataId() == model.getDataId()) {
				toRemove = m;
				break;
			}
		}

		if (toRemove != null) {
			popupDialog(R.string.loading);
			try {
				getAIDLService().addMember(nemoCircle.getNemo().getId(), toRemove.getDataId(), toRemove.getTypeString());
			} catch (RemoteException e) {
			}
		}
	}
	
	/**
	 * Builds the member detail screen: isMine marks the login user's own entry, and isAdmin marks
	 * whether the login user manages the circle.
	 */
	final void goUserOperation(UserProfile user, boolean isMine, boolean isAdmin, boolean isViewCall) {
		Intent intent = new Intent(this, OperationDetailActivity.class);
		intent.putExtra("m_user", (Parcelable) user);
		intent.putExtra("m_is_self", isMine);
		intent.putExtra("m_is_admin", isAdmin);
		intent.putExtra("m_is_view_call", isViewCall);
		intent.putExtra("m_requestType", 5);
		intent.putExtra("m_requestNemo", (Parcelable) nemoCircle.getNemo());
		intent.putExtra("m_circleId", circleId);
		startActivity(intent);
	}
	
	private void goNemoOperation(UserDevice nemo){
		Intent intent = new Intent(this, OperationDetailActivity.class);
		intent.putExtra("m_nemo", (Parcelable) nemo);
		intent.putExtra("m_requestType", 6);
		intent.putExtra("m_requestNemo", (Parcelable) nemoCircle.getNemo());
		intent.putExtra("m_circleId", circleId);
		// Attaches the circle membership record of the chosen device only when its id is found
		// among the circle's devices.
		DeviceNemoCircle dp = null;
		for(DeviceNemoCircle dnc:nemoCircle.getNemos()){
			if(nemo.getId() == dnc.getDevice().getId()){
				dp = dnc;
				break;
			}
		}
		if(dp != null){
			intent.putExtra("m_deviceNemoCircle", (Parcelable) dp);
		}
		startActivity(intent);
	}
	
	// click item
	@Override
	public void onItemClick(NemoCircleCollModel model) {
		// Any user tile opens the member detail screen, but device tiles open only for the
		// circle's manager.
		if(model.getType() == NemoCircleCollModel.Type.USER){
			goUserOperation(model.getUserProfile(),
					model.getUserProfile().getId() == loginUser.getId(),
					loginUser.getId() == nemoCircle.getManager().getId(),
					true);
		}else if(model.getType() == NemoCircleCollModel.Type.NEMO){
			if(nemoCircle.getManager().getId() == loginUser.getId()){

				goNemoOperation(model.getUserDevice());
			}
		}
	}

	private void setNemoName(String nemoName) {
		nemoCircleTitle.setText(nemoName);
	}

	// action items
	@Override
	public void onActionClick(NemoCircleCollModel model) {
		// ADD opens the member picker only for the owner or a privileged member. The picker
		// receives a copy of the grid list plus the circle's own device, so the grid list itself
		// is not changed, and the tile's privacy mode goes into that extra entry. Either way,
		// remove mode is switched off.
		if (model.getActionType() == NemoCircleCollModel.ActionType.ADD) {
			if(isMyDevice || loginUserHasPrivacy){
				Intent intent = new Intent(this, NemoCircleSelectMemberActivity.class);
				ArrayList<NemoCircleCollModel> initList = new ArrayList<NemoCircleCollModel>(modelColls);
				initList.add(new NemoCircleCollModel(NemoCircleCollModel.Type.NEMO, nemoCircle.getNemo(), model.isActionPrivacyMode()));
				intent.putParcelableArrayListExtra("key_data_list", initList);
				intent.putExtra("m_requester_id", nemoCircle.getNemo().getId());
				intent.putExtra("m_nemo_device", (Parcelable) nemoCircle.getNemo());
				intent.putExtra("m_circle_id", nemoCircle.getId());
				startActivityForResult(intent, 1);
			}
			removeMode = false;
			setRemoveMode();

		} else if (model.getActionType() == NemoCircleCollModel.ActionType.DELETE) {
			removeMode = true;
			setRemoveMode();
		}
	}
	
	/**
	 * Looks up the login user's entry in the circle; a null privacy value, or no entry at all,
	 * counts as no privacy.
	 */
	private boolean checkLoginUserHasPrivacy(NemoCircle nemoCircle) {
		if(nemoCircle != null){
			for(UserNemoCircle up:nemoCircle.getUsers()){
				if(up.getUser() == null){
					LogWriter.error("up.getUser() is null !, up:" + up);
					continue;
				}
				if(up.getUser().getId() == loginUser.getId()){
					return up.getPrivacy() == null ? false:up.getPrivacy();
				}
			}
		}
		return false;
	}

	@Override
	protected void onMessage(Message msg) {
		super.onMessage(msg);
		// The loading dialog is hidden whatever the result; on arg1 200 the entry stored by
		// onRemoveClick leaves the grid.
		if (msg.what == 4123) {
			LogWriter.debug("receive msg on activity, msg:4123" + ",msg.arg1" + msg.arg1);
			if (msg.arg1 == 200) {

				if (toRemove != null) {
					modelColls.remove(toRemove);
					adapter.setCircles(modelColls);
					LogWriter.debug("handle msg on activity, msg:4123");
				}

			} else {
				ToastUtils.show(R.string.delete_members_failed);
			}
			hideDialog();
			LogWriter.debug("handle msg on activity finished, msg:4123");
		} else if (msg.what == 4122) {
			if(msg.arg1 == 200){
				
				loadNemoCircle();
			}else if(msg.arg1 == 400){
				switch(((RestMessage)msg.obj).getErrorCode()){
					case 7003:
						Toast.makeText(this, getString(R.string.error_7003),
								Toast.LENGTH_SHORT).show();
						break;
					default:
						Toast.makeText(this, getString(R.string.add_members_failed),
								Toast.LENGTH_SHORT).show();
						break;
				}
			}else {
				ToastUtils.show(R.string.add_members_failed);
			}

			if (todoCount > 1) {
				todoCount--;
			} else {
				hideDialog();
			}

		} else if (msg.what == 4103) {

			loadNemoCircle();

		} else if (msg.what == 4121) {
			if (msg.arg1 == 200) {

				// New members go just before the last two entries, the owner's ADD and DELETE
				// tiles. Example: with [A, B, ADD, DELETE], size 4 gives index 2, so the result is
				// [A, B, new, ADD, DELETE].
				modelColls.addAll(modelColls.size() - 2, addedList);
				adapter.setCircles(modelColls);
				addedList.clear();
				hideDialog();
			} else {
				addedList.clear();
				hideDialog();
				ToastUtils.show(R.string.add_members_failed);
			}

		} else if (msg.what == 4124) {

			loadNemoCircle();

		} else if (msg.what == 4109) {
			if (msg.arg1 == 200) {
				loadNemoCircle();
			} else if (msg.arg1 == 400) {
				// A 400 reply with error code 4108 is ignored without a toast.
				switch (((RestMessage)msg.obj).getErrorCode()) {
				case 4108:
					break;
				default:
					ToastUtils.show(R.string.add_members_failed);
					break;
				}
			} else {
				ToastUtils.show(R.string.add_members_failed);
			}
		} else if (msg.what == 4102) {
			hideDialog();
			if (msg.arg1 == 200) {
				ToastUtils.show(R.string.unbind_device_succeed);
				goMainActivity();
			} else if (msg.arg1 == 400) {
				String errorMsg = null;
				// On a 400 reply, arg2 selects the error text shown.
				switch (msg.arg2) {
				case 2008:
					errorMsg = "Invalid Device SN.";
					break;
				case 4002:
					errorMsg = "Device this device binded to other user.";
					break;
				case 4003:
					errorMsg = "Device not binded.";
					break;
				}
				Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
			}
		} else if (msg.what == 4105) {
			hideDialog();
			if (msg.arg1 == 200) {
				String nemoName = (String) msg.obj;
				setNemoName(nemoName);
				mDevice.setDisplayName(nemoName);
				ToastUtils.show(R.string.prompt_nemo_name_changed);
			} else {
				ToastUtils.show(R.string.prompt_nemo_name_changed_failed);
			}
		}else if (msg.what == 4106) {
			if(msg.arg1 == 200){
				Config config = (Config) msg.obj;
				setUserDevcieConfig(config);
				mUserDeviceConfig = config;
			}else{
				ToastUtils.show(R.string.device_detail_config_prompt_failed);
			}
		}else if (msg.what == 4108) {
			hideDialog();
			if (msg.arg1 == 200) {
				ToastUtils.show(R.string.exit_circle_succeed);
				goMainActivity();
			} else if (msg.arg1 == 400) {
				String errorMsg = null;
				switch (msg.arg2) {
				case 1001:
					errorMsg = "Invalid parameter";
					break;
				case 5001:
					errorMsg = "nemoId not exist.";
					break;
				}
				Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
			}
		}else if((msg.what == 4076||msg.what == 4077)){
			if(msg.arg1 == 200){
				long nemoId = msg.getData().getLong("nemoId");
				if(nemoId == deviceId){
					String url = msg.getData().getString("avatar");
					mDevice.setAvatar(url);
					setNemoAvatar(true);
				}
			}
		}
	}

	/**
	 * Returns null when the service is absent or the call throws; a null result hides the settings
	 * red tip in onPostExecute and leaves the settings URL without advice ids.
	 */
	private NemoNettoolAdvice queryUnreadNemoNettoolAdvice(long nemoId) {
		NemoNettoolAdvice nemoNettoolAdvice = null;
		ServiceInterface service = getAIDLService();
		if (service != null) {
			try {
				nemoNettoolAdvice = service.getNetworkAdvice(nemoId);
			} catch (RemoteException e) {
				LogWriter.error("error call hasUnreadNemoNettoolAdvice", e);
			}
		}
		return nemoNettoolAdvice;
	}

	/**
	 * The red tip is hidden only when the service is present, even if the unpublish call itself
	 * throws.
	 */
	final void updateNemoNettoolAdvice2HasRead() {
		ServiceInterface service = getAIDLService();
		if (service != null) {
			try {
				service.unpublish(deviceId);
			} catch (RemoteException e) {
				LogWriter.error("error call hasUnreadNemoNettoolAdvice", e);
			}
			mNemoSettingRedtipImageView.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * With an avatar URL, the image loads into the background view over a gray placeholder. On API
	 * levels above 17 it is passed through BlurBitmapTask first; either way the foreground view
	 * then shows it as the big avatar. With no URL and isReset true, the fallback icon depends on
	 * the same manager-or-privacy test as the avatar click.
	 */
	private void setNemoAvatar(boolean isReset){
		
		if(!StringUtil.isEmpty(mDevice.getAvatar())){
			imageLoader.display(mDevice.getAvatar(),nemoAvatarBgImageView,R.drawable.bg_contact_top_gray
					,new DefaultLoadListener<ImageView>(){
						@Override
						public void onLoaded(String url,final ImageView view, final Bitmap loadedImage){
							if (Build.VERSION.SDK_INT > 17) {
								new BlurBitmapTask(NemoCircleSettingActivity.this.getApplicationContext(),20) {
									@Override
									protected void onPostExecute(Bitmap result) {
										view.setImageBitmap(result);
									}
								}.execute(loadedImage);
							}else{
								view.setImageBitmap(loadedImage);
							}
							
							nemoAvatarLoader.showBigAvatar(NemoCircleSettingActivity.this,mDevice.getAvatar(),nemoAvatarImageView,R.drawable.ic_nemo_online,R.drawable.ic_set_nemo_avatar);
						}
		});
		}else if(StringUtil.isEmpty(mDevice.getAvatar()) && isReset){
			if(loginUser.getId() != nemoCircle.getManager().getId()
					&& !loginUserHasPrivacy){
				nemoAvatarImageView.setImageResource(R.drawable.ic_nemo_online);
			}else{
				nemoAvatarImageView.setImageResource(R.drawable.ic_set_nemo_avatar);
			}
		}
	}
}
