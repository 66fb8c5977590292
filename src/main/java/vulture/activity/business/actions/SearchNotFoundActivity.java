/*
 * Shows the result screen for a phone number with no matching account, with the contact's name or
 * an unknown label, the number and the device's circle name, and offers to invite that number by
 * WeChat or SMS. Either invite path first calls prepareInvite, which records the target, the
 * device ids and a PRIVACY rule taken from the toggle, and sets invitePending. Returning from the
 * WeChat or SMS app runs onStart, which shows a confirmation dialog whose confirm button sends the
 * saved invite through the service. onServiceBound supplies userName for the invite texts, and
 * onMessage reports one server error.
 */
package vulture.activity.business.actions;

import android.content.Intent;
import android.graphics.Bitmap;
import android.log.LogWriter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvirex.libra.web.api.rest.data.LoginResponse;
import com.valvirex.libra.web.api.rest.data.NemoPrivacy;
import com.valvirex.libra.web.api.rest.data.RestMessage;
import com.valvirex.libra.web.api.rest.data.UserDevice;
import com.valvirex.libra.web.api.rest.data.po.CommunityRules;
import com.valvirex.vulture.wxapi.WxConstants;
import com.valvirex.vulture.wxapi.WxImageUtil;
import com.blueware.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.ArrayList;
import java.util.List;

import vulture.activity.ResourceIds.DrawableIds;
import vulture.activity.ResourceIds.LayoutIds;
import vulture.activity.ResourceIds.StringIds;
import vulture.activity.ResourceIds.ViewIds;
import vulture.activity.base.BaseActivity;
import vulture.activity.business.dialog.PromptDialogFragment;
import vulture.adapter.NemoAdapter;
import vulture.api.CallService;
import vulture.api.types.Uris;
import vulture.comp.SlipButton;
import vulture.model.DeviceItem;
import vulture.util.AlertUtil;

public class SearchNotFoundActivity extends BaseActivity {
	/**
	 * Intent extra keys read in onCreate: phone and name are strings, and device is a parcelable
	 * UserDevice that onCreate dereferences, so it must be supplied.
	 */
	public static final String EXTRA_PHONE = "m_phone";
	public static final String EXTRA_NAME = "m_name";
	public static final String EXTRA_DEVICE = "m_device";
	String phone;
	private String contactName;
	private UserDevice device;
	private TextView nameText;
	private TextView phoneText;
	private TextView circleNameText;
	private boolean hasContactName;
	/**
	 * Holds only the id of the device passed in, added in onCreate; getNemoIds copies it for the
	 * invite.
	 */
	private List<Long> nemoIdList = new ArrayList<Long>();
	private ListView nemoList;
	private NemoAdapter adapter;
	private List<DeviceItem> nemos = new ArrayList<DeviceItem>();
	private List<CommunityRules> authRules = new ArrayList<CommunityRules>();
	private LinearLayout weixinInviteLayout;
	private LinearLayout smsInviteLayout;
	TextView permissionPrompt;
	String userName;
	/**
	 * Set by prepareInvite and cleared by either dialog button; onStart and inviteFriend both
	 * check it, so an invite is sent at most once per confirmation.
	 */
	boolean invitePending = false;
	String inviteTarget;
	private long[] nemoIdArray;
	private NemoPrivacy privacy;
	private View emptyView;
	/**
	 * Mirrors the slip button and starts true; prepareInvite reads it, so the value sent is the
	 * toggle state when an invite option was tapped, not when the dialog is confirmed.
	 */
	Boolean privacyEnabled = true;
	private SlipButton addInCircleButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_search_not_found);
		phone = getIntent().getStringExtra(EXTRA_PHONE);
		contactName = getIntent().getStringExtra(EXTRA_NAME);
		if (contactName == null) {
			hasContactName = false;
		} else {
			hasContactName = true;
		}
		device = getIntent().getParcelableExtra(EXTRA_DEVICE);
		// The device's id becomes the single entry in nemoIdList.
		nemoIdList.add(device.getId());

		nameText = (TextView) findViewById(ViewIds.search_not_found_name);
		phoneText = (TextView) findViewById(ViewIds.search_not_found_phone);
		nemoList = (ListView) findViewById(ViewIds.nemo_list);
		permissionPrompt = (TextView) findViewById(ViewIds.permission_prompt);
		addInCircleButton = (SlipButton) findViewById(ViewIds.add_someone_in_circle);
		// The toggle starts from privacyEnabled and its listener writes every change back to the
		// field.
		addInCircleButton.setChecked(privacyEnabled.booleanValue());
		addInCircleButton.setOnToggleListener(new SlipButton.OnToggleChangedListener() {
			@Override
			public void onToggleChanged(boolean checkState) {
				privacyEnabled = checkState;
			}
		});

		weixinInviteLayout = (LinearLayout) findViewById(ViewIds.weixin_invite);
		weixinInviteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// false selects a one-to-one chat session rather than the timeline.
				shareToWeixin(false, null);
			}
		});
		smsInviteLayout = (LinearLayout) findViewById(ViewIds.SMS_invite);
		smsInviteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// userName is set in onServiceBound and is null until that has run with a
				// login response.
				sendSms(phone, getResources().getString(
						vulture.activity.R.string.share_contact_prompt_sms, userName, phone));
			}
		});

		adapter = new NemoAdapter(this, nemos);
		nemoList.setAdapter(adapter);

		nameText.setText(hasContactName ? getResources().getString(
				StringIds.search_not_found_name_contact, contactName)
				: getResources().getString(
						StringIds.search_not_found_name_unknown));
		phoneText.setText(getResources().getString(
				StringIds.search_not_found_phone, phone));
		circleNameText = (TextView) findViewById(ViewIds.circle_name);
		if (device != null) {
			circleNameText.setText(getResources().getString(
					StringIds.prompt_permission_circle_name,
					device.getDisplayName()));
		}

	}

	@Override
	protected void onServiceBound(CallService service) {
		if (service != null) {
			LoginResponse response = null;
			try {
				// On a RemoteException the response stays null and userName is left unset.
				response = getService().getSessionInfo();
			} catch (RemoteException e) {
			}
			if (response != null) {
				// userName fills the SMS text and the WeChat description, so invites sent before
				// this runs carry a null name.
				userName = response.getUserProfile().getDisplayName();
			}
		}
	}

	/**
	 * Asks whether to send the invite recorded by prepareInvite. Only confirm calls inviteFriend;
	 * both buttons clear the pending invite.
	 */
	private void showInviteDialog() {
		PromptDialogFragment.showPromptDialog(
				getFragmentManager(),
				new PromptDialogFragment.PromptCallback() {
					@Override
					public void onButtonClicked() {
						inviteFriend();
						invitePending = false;
					}
				},
				new PromptDialogFragment.PromptCallback() {
					@Override
					public void onButtonClicked() {
						invitePending = false;
					}
				}, getString(StringIds.prompt_invite_friend_title),
				// After invite contact return page display text
				getString(StringIds.prompt_invite_friend, phone),
				// confirm & cancel button text
				StringIds.sure, StringIds.cancel);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart also runs when the user comes back from the WeChat or SMS screen, which is when
		// a prepared invite is offered for confirmation.
		if (invitePending) {
			showInviteDialog();
		}
	}

	private static boolean isWeixinAvailable(IWXAPI api) {
		return api.isWXAppInstalled() && api.isWXAppSupportAPI();
	}

	private void shareToWeixin(Boolean moment, String targetPhone) {
		// The invite is prepared only when a phone number was passed; the share itself goes ahead
		// either way.
		if (phone != null) {
			
			prepareInvite(phone,  this.getNemoIds());
		}

		IWXAPI api = WXAPIFactory.createWXAPI(this, WxConstants.APP_ID);

		api.registerApp(WxConstants.APP_ID);
		// When WeChat is missing or too old only a toast appears, but the invite prepared above
		// stays pending and will still be offered on the next onStart.
		if (!isWeixinAvailable(api)) {
			Toast toast = Toast.makeText(this,
					getResources().getString(StringIds.vod_share_no_weixin),
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			WXWebpageObject webPage = new WXWebpageObject();
			webPage.webpageUrl = Uris.getNemoAppWeb().toString();
			WXMediaMessage msg = new WXMediaMessage(webPage);
			msg.title = getString(StringIds.invit_title);
			msg.description = getResources().getString(StringIds.invit_body,
					userName);

			Bitmap bmp = BitmapFactoryInstrumentation.decodeResource(getResources(),
					DrawableIds.ic_weixin_share_logo);
			msg.thumbData = WxImageUtil.bitmapToBytes(bmp, true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds gives each request its own transaction id.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = moment ? SendMessageToWX.Req.WXSceneTimeline
					: SendMessageToWX.Req.WXSceneSession;

			api.sendReq(req);
		}
	}

	void sendSms(String toPhone, String promptSms) {
		// With no number or text nothing is prepared and no SMS screen opens.
		if (toPhone == null || promptSms == null) {
			return;
		}
		
		prepareInvite(toPhone,  this.getNemoIds());
		
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
				Uri.parse("smsto:" + toPhone));
		// exit_on_sent and sms_body are extras read by the SMS app for closing after sending and
		// prefilling the message.
		sendIntent.putExtra("exit_on_sent", true);
		sendIntent.putExtra("sms_body", promptSms);
		startActivity(sendIntent);
	}

	
	public long[] getNemoIds(){
		// Copies the boxed list into a primitive array; with the single device from onCreate the
		// result has length one.
		long[] tempNemoIds = new long[nemoIdList.size()];
		for ( int i = 0 ; i < nemoIdList.size(); i++) {
			tempNemoIds[i] = nemoIdList.get(i);
		}
		return tempNemoIds;
	}
	
	/**
	 * Both callers pass the phone number as name, which becomes the invite target.
	 */
	private void prepareInvite(String name, long[] tempNemoIds) {
		inviteTarget = name;
		this.nemoIdArray = tempNemoIds;
		invitePending  = true;
		
		// Builds one PRIVACY rule whose value is the toggle state, and maps it to the device id;
		// authRules is replaced each time, so repeated taps never stack rules.
		CommunityRules tmpRules = new CommunityRules();
		
		tmpRules.setAuthName("PRIVACY");
		tmpRules.setAuthValue(privacyEnabled);
		authRules = new ArrayList<CommunityRules>();
		authRules.add(tmpRules);
	
		privacy = new NemoPrivacy();
		privacy.put(device.getId(),
				authRules);
	}

	final void inviteFriend() {

		// Sends only when an invite was prepared and has a target, using the ids and privacy map
		// saved at that moment.
		if (invitePending) {
			if (inviteTarget != null) {
				try {
					getService().inviteFriend(inviteTarget, nemoIdArray,
							privacy);
				} catch (RemoteException e) {
					// A failed remote call is only logged; the dialog has already closed and
					// invitePending is still cleared.
					LogWriter.debug("inviteFriend exception" + e);
				}
			}
		}
	}

	@Override
	protected void onMessage(Message msg) {

		// Handles only message 4070 with arg1 400, whose obj must be a RestMessage; error 3100
		// shows a specific toast and any other code is ignored.
		if (4070 == msg.what && msg.arg1 == 400) {
			RestMessage obj = (RestMessage) msg.obj;
			int errCode = obj.getErrorCode();
			switch (errCode) {
			case 3100:
				AlertUtil.toastText(StringIds.invite_frend_error_3100);
				break;
			}
		}
	}
}
