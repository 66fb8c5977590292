package vulture.activity.business;

import android.app.DialogFragment;
import android.content.Intent;
import android.log.LogWriter;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvirex.libra.web.api.rest.data.Config;
import com.valvirex.libra.web.api.rest.data.DeviceNemoCircle;
import com.valvirex.libra.web.api.rest.data.NemoCircle;
import com.valvirex.libra.web.api.rest.data.UserDevice;
import com.valvirex.libra.web.api.rest.data.UserNemoCircle;
import com.valvirex.libra.web.api.rest.data.UserProfile;
import com.valvirex.shared.Msg;

import java.util.ArrayList;

import vulture.activity.ResourceIds.LayoutIds;
import vulture.activity.ResourceIds.StringIds;
import vulture.activity.ResourceIds.ViewIds;
import vulture.activity.base.NemoBaseActivity;
import vulture.activity.business.dialog.InputDialogFragment;
import vulture.activity.business.dialog.PromptDialogFragment;
import vulture.adapter.CircleGridAdapter;
import vulture.api.CallService;
import vulture.comp.ExpandGridView;
import vulture.comp.SlipButton;
import vulture.model.MemberItem;
import vulture.model.MemberItem.ItemType;
import vulture.util.AlertUtil;

/**
 * Settings of one device's circle, opened from the device list with the device id under
 * KEY_DEVICE_ID: name and number, the member grid, the call and watch notification switches, the
 * device's config page, renaming and unbinding for the circle's admin, leaving for a member.
 */
public class NemoCircleSettingActivity extends NemoBaseActivity implements
        CircleGridAdapter.OnCircleActionListener {

    public static final String KEY_DEVICE_ID = "key_device_id";

    private TextView nameView;
    private TextView numberView;
    private TextView optButtonText;
    private View editorView;
    private View nemoSettingLayout;
    private SlipButton callNotifySwitch;
    private SlipButton observerNotifySwitch;
    private CircleGridAdapter memberAdapter;
    private ArrayList<MemberItem> members = new ArrayList<MemberItem>();
    private MemberItem selectedMember;
    private long deviceId;
    private UserProfile profile;

    ScrollView scrollView;
    UserDevice currentNemo;
    NemoCircle nemoCircle;
    Config notificationConfig;
    DialogFragment nameDialog;
    boolean isAdmin = false;
    boolean editMode = false;

    /**
     * Carries the screen to the runnable that scrolls it back to the top after the grid is filled.
     */
    static final class ScrollHolder {
        final NemoCircleSettingActivity outer;

        ScrollHolder(NemoCircleSettingActivity outer) {
            this.outer = outer;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_nemo_circle_setting);
        setTitle(StringIds.circle_settings);

        scrollView = (ScrollView) findViewById(ViewIds.parent_scrollview);
        nameView = (TextView) findViewById(ViewIds.nemo_circle_name);
        numberView = (TextView) findViewById(ViewIds.nemo_circle_number);
        optButtonText = (TextView) findViewById(ViewIds.optButton);
        editorView = findViewById(ViewIds.editor);
        nemoSettingLayout = findViewById(ViewIds.nemo_setting);
        callNotifySwitch = (SlipButton) findViewById(ViewIds.call_notify);
        observerNotifySwitch = (SlipButton) findViewById(ViewIds.observer_notify);

        // Defaults to 0 when the extra is missing; no device has that id, so the screen closes.
        deviceId = getIntent().getLongExtra(KEY_DEVICE_ID, 0);

        ExpandGridView memberGrid = (ExpandGridView) findViewById(ViewIds.gridview);
        memberAdapter = new CircleGridAdapter(this, members);
        memberAdapter.setListener(this);
        memberGrid.setAdapter(memberAdapter);
        memberGrid.setEmptyTouchListener(new NemoCircleSettingGridListener(this));

        callNotifySwitch.setOnToggleListener(new CallNotificationSwitchListener(this));
        observerNotifySwitch.setOnToggleListener(new WatchNotificationSwitchListener(this));
        findViewById(ViewIds.layout_nemo_name).setOnClickListener(new EditModeClickListener(this));
        findViewById(ViewIds.optButton_layout).setOnClickListener(new EditToggleClickListener(this));
        nemoSettingLayout.setOnClickListener(new NemoSettingsClickListener(this));
    }

    @Override
    protected void onServiceAvailable(CallService service) {
        try {
            profile = service.getCurrentProfile();
        } catch (RemoteException e) {
        }
        loadCircle();
    }

    /**
     * Reads the device, its circle and its config from the service and fills the screen. The
     * screen closes when the device or its circle is gone (unbound, or left on another screen).
     */
    private void loadCircle() {
        try {
            currentNemo = getService().getUserDevice(deviceId);
            nemoCircle = getService().findCircle(deviceId);
            notificationConfig = getService().getConfig(deviceId);
        } catch (RemoteException e) {
        }
        if (currentNemo == null || nemoCircle == null || profile == null) {
            finish();
            return;
        }
        isAdmin = nemoCircle.getManager() != null && nemoCircle.getManager().getId() == profile.getId();

        nameView.setText(currentNemo.getDisplayName());
        numberView.setText(getString(StringIds.prompt_nemo_number_show, currentNemo.getNemoNumber()));
        editorView.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        nemoSettingLayout.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        optButtonText.setText(isAdmin ? StringIds.unbind_device : StringIds.exit_device);
        showNotificationConfig();

        members.clear();
        if (nemoCircle.getManager() != null) {
            members.add(new MemberItem(ItemType.USER, nemoCircle.getManager(), true, false));
        }
        if (nemoCircle.getUsers() != null) {
            for (UserNemoCircle u : nemoCircle.getUsers()) {
                if (u.getUser() == null) {
                    LogWriter.error("circle user is null, " + u);
                } else if (nemoCircle.getManager() == null
                        || u.getUser().getId() != nemoCircle.getManager().getId()) {
                    members.add(new MemberItem(ItemType.USER, u.getUser(), isAdmin && u.getPrivacy()));
                }
            }
        }
        if (nemoCircle.getNemos() != null) {
            for (DeviceNemoCircle d : nemoCircle.getNemos()) {
                if (d.getDevice() != null && d.getDevice().getId() != currentNemo.getId()) {
                    members.add(new MemberItem(ItemType.NEMO, d.getDevice(), isAdmin && d.getPrivacy()));
                }
            }
        }
        if (isAdmin) {
            members.add(new MemberItem(ItemType.ACTION, MemberItem.ActionType.ADD));
            members.add(new MemberItem(ItemType.ACTION, MemberItem.ActionType.DELETE));
        }
        refreshMemberGrid();
        scrollView.post(new InnerScrollToTopRunnable(new ScrollHolder(this)));
    }

    /**
     * Only "false", in any case, turns a switch off. Without a config the switches stay hidden,
     * since their listeners write into it.
     */
    private void showNotificationConfig() {
        int visibility = notificationConfig == null ? View.GONE : View.VISIBLE;
        findViewById(ViewIds.call_notification_layout).setVisibility(visibility);
        findViewById(ViewIds.observer_notification_layout).setVisibility(visibility);
        if (notificationConfig != null) {
            callNotifySwitch.setChecked(!"false".equalsIgnoreCase(notificationConfig.getReceiveCallNemoNotification()));
            observerNotifySwitch.setChecked(!"false".equalsIgnoreCase(notificationConfig.getReceiveWatchNemoNotification()));
        }
    }

    /**
     * Applies editMode to every member, then redraws the grid.
     */
    final void refreshMemberGrid() {
        for (MemberItem item : members) {
            item.setEditMode(editMode);
        }
        memberAdapter.setMembers(members);
    }

    final void saveSettings(Config config) {
        try {
            getService().saveConfig(config);
        } catch (RemoteException e) {
        }
    }

    /**
     * The rename dialog starts with the current name; NemoRenameCallback sends the new one.
     */
    final void startEdit() {
        nameDialog = InputDialogFragment.showInputDialog(getFragmentManager(),
                new NemoRenameCallback(this), currentNemo.getDisplayName(),
                StringIds.prompt_apply_for_nemo_name,
                StringIds.prompt_apply_for_new_nemo_name, 1);
    }

    final void showAdminDialog() {
        PromptDialogFragment.showPromptDialog(getFragmentManager(), new ConfirmButtonListener(this), null,
                getString(StringIds.dialog_alert_title), getString(StringIds.unbind_device_prompt),
                StringIds.sure, StringIds.action_cancel);
    }

    final void showMemberDialog() {
        PromptDialogFragment.showPromptDialog(getFragmentManager(), new DialogButtonListener(this), null,
                getString(StringIds.dialog_alert_title),
                getString(StringIds.exit_circle_prompt, nameView.getText()),
                StringIds.sure, StringIds.action_cancel);
    }

    /** The admin confirmed the unbind; the 4102 reply ends it. */
    final void onFirstPromptConfirmed() {
        showProgress(StringIds.loading);
        try {
            getService().unBindDevice(currentNemo.getId());
        } catch (RemoteException e) {
        }
    }

    /** The member confirmed leaving the circle; the 4108 reply ends it. */
    final void onSecondPromptConfirmed() {
        showProgress(StringIds.loading);
        try {
            getService().leaveCircle(currentNemo.getId());
        } catch (RemoteException e) {
        }
    }

    @Override
    public void onActionClick(MemberItem item) {
        if (item.getActionType() == MemberItem.ActionType.ADD) {
            Intent intent = new Intent(this, NemoCircleSelectMemberActivity.class);
            intent.putExtra("m_requester_id", currentNemo.getId());
            intent.putExtra("m_nemo_device", (Parcelable) currentNemo);
            intent.putExtra("m_circle_id", nemoCircle.getId());
            startActivity(intent);
            editMode = false;
        } else if (item.getActionType() == MemberItem.ActionType.DELETE) {
            editMode = !editMode;
        }
        refreshMemberGrid();
    }

    @Override
    public void onMemberClick(MemberItem item) {
        // Only the admin opens a member's permissions; the admin's own tile opens nothing.
        if (!isAdmin || (item.getType() == ItemType.USER && item.getUser().getId() == profile.getId())) {
            return;
        }
        Intent intent = new Intent(this, OperationDetailActivity.class);
        if (item.getType() == ItemType.USER) {
            intent.putExtra("m_user", (Parcelable) item.getUser());
            intent.putExtra("m_requestType", 5);
        } else if (item.getType() == ItemType.NEMO) {
            intent.putExtra("m_nemo", (Parcelable) item.getDevice());
            intent.putExtra("m_requestType", 6);
        } else {
            return;
        }
        intent.putExtra("m_requestNemo", (Parcelable) currentNemo);
        intent.putExtra("m_circleId", nemoCircle.getId());
        startActivity(intent);
    }

    @Override
    public void onRemoveClick(MemberItem item) {
        selectedMember = item;
        showProgress(StringIds.loading);
        try {
            getService().deleteNemoCircleMember(currentNemo.getId(), item.getId(), item.getTypeName());
        } catch (RemoteException e) {
        }
    }

    @Override
    protected void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
        if (msg.what == Msg.Business.BS_UNBIND_DEVICE_RESPONSE || msg.what == Msg.Business.BS_EXIT_CIRCLE_RESPONSE) {
            // unbind (4102) or leave (4108): on success the device is gone, back to the main screen
            hideProgress();
            if (msg.arg1 == 200) {
                AlertUtil.toastText(msg.what == Msg.Business.BS_UNBIND_DEVICE_RESPONSE ? StringIds.unbind_device_succeed : StringIds.exit_circle_succeed);
                goToMain();
            }
        } else if (msg.what == Msg.Business.BS_UPDATE_NEMO_NAME) {
            hideProgress();
            if (msg.arg1 == 200) {
                currentNemo.setDisplayName((String) msg.obj);
                nameView.setText(currentNemo.getDisplayName());
                AlertUtil.toastText(StringIds.prompt_nemo_name_changed);
            } else {
                AlertUtil.toastText(StringIds.prompt_nemo_name_changed_failed);
            }
        } else if (msg.what == Msg.Business.BS_UPDATE_USER_DEVICE_CONFIG_RESPONSE) {
            if (msg.arg1 == 200) {
                notificationConfig = (Config) msg.obj;
            } else {
                // the switches go back to the stored config
                AlertUtil.toastText(StringIds.device_detail_config_prompt_failed);
                try {
                    notificationConfig = getService().getConfig(deviceId);
                } catch (RemoteException e) {
                }
            }
            showNotificationConfig();
        } else if (msg.what == Msg.Business.BS_DELETE_CIRCLE_MEMBER_RESULT) {
            hideProgress();
            if (msg.arg1 == 200 && selectedMember != null) {
                members.remove(selectedMember);
                refreshMemberGrid();
            } else if (msg.arg1 != 200) {
                AlertUtil.toastText(StringIds.delete_members_failed);
            }
        } else if (msg.what == Msg.Business.BS_RELOAD_CONTACT_AND_DEVICE || msg.what == Msg.Business.BS_NEMO_CIRCLE_LOADED || msg.what == Msg.Business.BS_ADD_CIRCLE_MEMBER_RESULT || msg.what == Msg.Business.BS_OPT_CIRCLE_MEMBER_AUTH) {
            loadCircle();
        }
    }
}
