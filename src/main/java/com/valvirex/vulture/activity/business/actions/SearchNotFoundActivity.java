/*
 * Shows an invite screen for a phone number searched against one device, and lets the user send an
 * invitation through the weixin share layout or by SMS. onCreate reads the phone, the optional
 * contact name, the target UserDevice and the different-world flag from the intent, puts that
 * device's id into the selection list, and wires the privacy toggle and both invite buttons. An
 * invite click calls saveInviteFriend to store the contact, the selected ids and a PRIVACY rule
 * taken from the toggle, then hands the text to a share. When the activity starts again, onStart
 * sees the pending state and asks for confirmation before inviteFriend sends it through the bound
 * service. userName is read from the login response once the service is ready and is inserted into
 * the invite text.
 */
package com.valvirex.vulture.activity.business.actions;

import android.log.L;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import api.IServiceAIDL;

import com.valvirex.android.model.ContactDetailDeviceModel;
import com.valvirex.android.rest.model.CommunityRules;
import com.valvirex.android.rest.model.LoginResponse;
import com.valvirex.android.rest.model.NemoPrivacy;
import com.valvirex.android.rest.model.RestMessage;
import com.valvirex.android.rest.model.StatIncrease;
import com.valvirex.android.rest.model.UserDevice;
import com.valvirex.android.share.AlertDialogBuilder;
import com.valvirex.android.thirdparty.ThirdPartyShare;
import com.valvirex.android.utils.CallToastHelper;
import com.valvirex.android.utils.SlipButton;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.BaseActivity;
import com.valvirex.vulture.adapter.NemoListAdapter;
import com.valvirex.vulture.uri.ServerUris;
import com.hwangjr.rxbus.RxBus;

import java.util.ArrayList;
import java.util.List;

public class SearchNotFoundActivity extends BaseActivity {

    /**
     * Intent extra keys read in onCreate; M_REQUEST_NEMO carries the Parcelable UserDevice whose
     * id is placed in the selection list.
     */
    public static final String M_PHONE = "m_phone";
    public static final String M_NAME = "m_name";
    public static final String M_REQUEST_NEMO = "m_device";
    public static final String M_IN_DIFFENT_WORLD = "m_in_diffent_world";
    private TextView mNamePromptText;
    private TextView mPhonePromptText;
    private ListView mNemoList;
    private View mNemoListLayout;

    private SlipButton mInCircleSlip;

    private LinearLayout SMSInviteLayout;
    private LinearLayout weixinInviteLayout;

    private TextView mPermissionPrompt;
    private TextView mCircleNameText;

    private String phone;
    private String name;
    private UserDevice device;
    private boolean mInDiffentWorld;
    private boolean isPhoneContact;

    /**
     * Set by saveInviteFriend and cleared by the confirmation dialog; while it is true, every
     * onStart shows that dialog again, so returning from the share target leads to the confirm
     * step.
     */
    private boolean hadSendInvitation = false;
    private String inviteContact;
    private long[] inviteCheckNemo;
    /**
     * Mirrors the slip button, but it is only copied into the PRIVACY rule when an invite is
     * saved, not when it is toggled.
     */
    private Boolean mPrivacy = false;
    /**
     * 当前被选中的nemoId
     */
    private List<Long> mPrivacyNemoId = new ArrayList<>();

    private NemoListAdapter nemoListAdapter;
    private List<ContactDetailDeviceModel> nemoListData = new ArrayList<>();
    /**
     * Rules keyed by the device id, rebuilt on each saveInviteFriend and passed unchanged to
     * sendInvitation.
     */
    private NemoPrivacy mRules;
    /**
     * Filled in onViewAndServiceReady from the login profile; both invite messages format it in.
     */
    private String userName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_not_found);

        phone = getIntent().getStringExtra(M_PHONE);
        name = getIntent().getStringExtra(M_NAME);

        // back btn
        ImageView backView = (ImageView) this.findViewById(R.id.back_view);
        backView.setImageResource(R.drawable.navigation_back_black_selector);
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleView = (TextView) this.findViewById(R.id.title);
        titleView.setText(R.string.nemo_member_invite);
        // A contact name in the intent marks the number as coming from the phone book; this flag
        // chooses the name prompt below.
        isPhoneContact = null != name;
        device = getIntent().getParcelableExtra(M_REQUEST_NEMO);
        mInDiffentWorld = getIntent().getBooleanExtra(M_IN_DIFFENT_WORLD, false);
        // The device extra is dereferenced here, so the intent must carry it; its id seeds the
        // selection, and getNemosId returns it.
        mPrivacyNemoId.add(device.getId());

        mNamePromptText = (TextView) findViewById(R.id.search_not_found_name);
        mPhonePromptText = (TextView) findViewById(R.id.search_not_found_phone);
        mNemoList = (ListView) findViewById(R.id.nemo_list);

        mPermissionPrompt = (TextView) findViewById(R.id.permission_prompt);
        mInCircleSlip = (SlipButton) findViewById(R.id.add_someone_in_circle);
        mInCircleSlip.setChecked(mPrivacy);
        mPermissionPrompt.setText(R.string.prompt_no_permission_detail);
        // Only updates the flag and the prompt text; the chosen value takes effect when an invite
        // button is clicked.
        mInCircleSlip.setOnChangeListener(new SlipButton.OnChangeListener() {

            @Override
            public void onChanged(boolean checked) {
                mPrivacy = checked;
                if (mPrivacy) {
                    mPermissionPrompt.setText(R.string.prompt_has_permission_detail);
                } else {
                    mPermissionPrompt.setText(R.string.prompt_no_permission_detail);
                }
            }
        });

        weixinInviteLayout = (LinearLayout) this.findViewById(R.id.weixin_invite);
        weixinInviteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inviteMsg;
                // The stat is posted before the phone check, so a click with no phone is still
                // counted.
                RxBus.get().post(new StatIncrease("family_member_join_invite_wechat"));
                // In the different-world case the not-registered text is used, otherwise the
                // not-opened-family text; either way the download link is appended after the
                // formatted string.
                if (mInDiffentWorld) {
                    inviteMsg = (getResources().getString(R.string.family_invit_body_not_regist, userName))
                            + ServerUris.getAppDownloadUri().toString();
                } else {
                    inviteMsg = (getResources().getString(R.string.family_invit_body_not_open_family, userName))
                            + ServerUris.getAppDownloadUri().toString();
                }


                // Without a phone nothing is saved or shared, so no confirmation follows in
                // onStart.
                if (phone != null) {
                    // Saving before sharing sets hadSendInvitation, so when the user comes back
                    // from the share target, onStart shows the confirm dialog.
                    saveInviteFriend(phone, getNemosId());
                    ThirdPartyShare.share(SearchNotFoundActivity.this, R.drawable.ic_weixin_share_logo, false
                            , ServerUris.getAppDownloadUri().toString(), getString(R.string.app_name), inviteMsg);
                }


            }

        });

        SMSInviteLayout = (LinearLayout) this.findViewById(R.id.SMS_invite);
        SMSInviteLayout.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                String inviteMsg;
                if (mInDiffentWorld) {
                    inviteMsg = (getResources().getString(R.string.family_invit_body_not_regist, userName))
                            + ServerUris.getAppDownloadUri().toString();
                } else {
                    inviteMsg = (getResources().getString(R.string.family_invit_body_not_open_family, userName))
                            + ServerUris.getAppDownloadUri().toString();
                }

                // The SMS path posts its own stat key and shares the same kind of text addressed
                // to the searched phone number.
                RxBus.get().post(new StatIncrease("family_member_join_invite_sms"));
                if (phone != null && inviteMsg != null) {
                    saveInviteFriend(phone, getNemosId());
                    ThirdPartyShare.share(SearchNotFoundActivity.this, phone, inviteMsg);
                }

            }
        });

        nemoListAdapter = new NemoListAdapter(this, nemoListData);
        mNemoList.setAdapter(nemoListAdapter);
        // With a contact name the prompt quotes it; otherwise the different-world flag picks
        // between the not-opened-family and unknown texts.
        if (isPhoneContact) {
            mNamePromptText.setText(
                    isPhoneContact ? getResources().getString(R.string.search_not_found_name_contact, name) : getResources().getString(R.string.search_not_found_name_unknown));
        } else {
            mNamePromptText.setText(mInDiffentWorld ? R.string.search_user_not_open_family_account : R.string.search_not_found_name_unknown);
        }
        mPhonePromptText.setText(getResources().getString(R.string.search_not_found_phone, phone));
        mCircleNameText = (TextView) findViewById(R.id.circle_name);
        if (device != null) {
            mCircleNameText.setText(getResources().getString(R.string.prompt_permission_circle_name, device.getDisplayName()));
        }
    }

    @Override
    protected void onViewAndServiceReady(IServiceAIDL aidlService) {
        // Only the display name is taken; a RemoteException leaves loginResponse null, so userName
        // stays unset.
        if (aidlService != null) {
            LoginResponse loginResponse = null;
            try {
                loginResponse = getAIDLService().getLoginResponse();
            } catch (RemoteException e) {
            }
            if (loginResponse != null) {
                userName = loginResponse.getUserProfile().getDisplayName();

            }
        }
    }

    /**
     * Both buttons clear the pending flag and the contact so the next onStart does not ask again.
     * Only the positive button sends, and inviteFriend runs before the flags are cleared because
     * it returns early unless hadSendInvitation is true; after it, the main activity is opened.
     */
    private void showInvitationAlert() {
        new AlertDialogBuilder(this)
                .setTitle(getString(R.string.prompt_invite_friend_title))
                .setMessage(getString(R.string.prompt_invite_friend, phone))
                .setNegativeButton(getString(R.string.cancel))
                .setPositiveButton(getString(R.string.sure))
                .setClickListener(new AlertDialogBuilder.AlertDialogClickListener() {

                    @Override
                    public void customAlertDialogOnClick(AlertDialogBuilder pDialog,
                                                         boolean canceled) {
                        if (canceled) {
                            hadSendInvitation = false;
                            inviteContact = "";
                        } else {
                            inviteFriend();
                            hadSendInvitation = false;
                            inviteContact = "";
                            goMainActivity();
                        }
                    }
                }).show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start while an invite is pending, including the return from the share app.
        if (hadSendInvitation) {
            showInvitationAlert();
        }
    }

    /**
     * Unboxes the selected ids in list order; with the single id added in onCreate, a device id of
     * 42 gives [42].
     */
    public long[] getNemosId() {
        long[] nemoIds = new long[mPrivacyNemoId.size()];
        for (int i = 0; i < mPrivacyNemoId.size(); i++) {
            nemoIds[i] = mPrivacyNemoId.get(i);
        }
        return nemoIds;
    }

    /**
     * Stores what inviteFriend sends later. The PRIVACY rule takes the toggle's value at this
     * moment, and mRules is replaced rather than merged, so only the last saved rule for this
     * device is kept.
     */
    private void saveInviteFriend(String friendContact, long[] checkNemoIds) {
        inviteContact = friendContact;
        inviteCheckNemo = checkNemoIds;
        hadSendInvitation = true;
        CommunityRules privacyRules = new CommunityRules();
        privacyRules.setAuthName("PRIVACY");
        privacyRules.setAuthValue(mPrivacy);
        List<CommunityRules> privacyRulesList = new ArrayList<>();
        privacyRulesList.add(privacyRules);

        mRules = new NemoPrivacy();
        mRules.put(device.getId(), privacyRulesList);
    }

    /**
     * Sends only when an invite is pending; with no bound service it does nothing, and a
     * RemoteException is only logged. The result arrives later through onMessage.
     */
    private void inviteFriend() {
        if (hadSendInvitation && inviteContact != null) {
            try {
                if (getAIDLService() != null) {
                    getAIDLService().sendInvitation(inviteContact, inviteCheckNemo, mRules);

                }

            } catch (RemoteException e) {
                L.d("inviteFriend exception" + e);
            }
        }
    }

    @Override
    public void onMessage(Message message) {

        // Only failures (arg1 400) of the invite call are handled; error code 3100 gets its own
        // toast, and every other code is ignored.
        if (R.id.sdk_buddy_inviteFriend == message.what && message.arg1 == 400) {
            int erroCode = ((RestMessage) message.obj).getErrorCode();
            switch (erroCode) {
                case 3100:
                    CallToastHelper.showToast(R.string.invite_frend_error_3100);
                    break;
                default:
            }
        }
    }
}
