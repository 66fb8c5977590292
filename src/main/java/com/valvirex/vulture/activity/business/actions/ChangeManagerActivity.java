/*
 * Builds a selectable member list from the circle that the bound service returns for the device id
 * in the launching intent, then hands the chosen member to a prompt dialog. The list field is
 * shared by the click listener, both dialog callbacks and the adapter, so selection flags changed
 * in one place appear in the rows after notifyDataSetChanged. Members are filled in only once the
 * service is bound. A status of 200 closes the page and any other status shows a failure toast.
 */
package com.valvirex.vulture.activity.business.actions;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valvirex.android.model.CircleSelection;
import com.valvirex.shared.Msg;
import com.valvirex.vulture.R;
import com.valvirex.vulture.adapter.ChangeManagerAdapter;
import vulture.activity.base.BaseActivity;
import vulture.activity.business.dialog.PromptDialogFragment;
import vulture.util.AlertUtil;

import vulture.api.CallService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.valvirex.libra.web.api.rest.data.NemoCircle;
import com.valvirex.libra.web.api.rest.data.UserNemoCircle;

/**
 * Lists the members of one device's circle. Tapping a member marks it selected and asks for
 * confirmation; confirming calls changeNemoManager with the device id and that member's user id,
 * and the result arrives later as message 4125.
 */
public class ChangeManagerActivity extends BaseActivity {

    private ListView listView;
    /**
     * Read from the "key_device_id" extra, defaulting to 0 when the extra is absent; that value is
     * still passed to findCircle and changeNemoManager.
     */
    long deviceId;
    /**
     * Backing list shared with the adapter and refilled in onServiceBound; the selection flag on
     * each entry drives how its row is drawn.
     */
    List<CircleSelection> list = new ArrayList<CircleSelection>();

    ChangeManagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_manager);
        deviceId = this.getIntent().getLongExtra("key_device_id", 0);
        adapter = new ChangeManagerAdapter(this, list);
        listView = (ListView) findViewById(R.id.members_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < 0) {
                    return;
                }
                // Clears every other flag so at most one entry is selected; tapping position 2 of
                // 4 leaves only index 2 true.
                for (int i = 0; i < list.size(); ++i) {
                    if (position == i) {
                        list.get(i).setSelected(true);
                    } else {
                        list.get(i).setSelected(false);
                    }
                }
                adapter.notifyDataSetChanged();
                confirmChangeManager(list.get(position).getCircle());
            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * 弹出提示对话框
     */
    final void confirmChangeManager(final UserNemoCircle circle) {
        PromptDialogFragment.showPromptDialog(getFragmentManager(), new PromptDialogFragment.PromptCallback() {

            @Override
            public void onButtonClicked() {
                try {
                    // Only the confirm button reaches the service. A RemoteException is printed
                    // and the row stays marked as selected.
                    getService().changeNemoManager(deviceId, circle.getUser().getId());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }, new PromptDialogFragment.PromptCallback() {

            @Override
            public void onButtonClicked() {
                // Cancel removes the mark set by the tap, so the list goes back to having no
                // selection.
                for (CircleSelection circleSelection : list) {
                    if (circleSelection.isSelected()) {
                        circleSelection.setSelected(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }, getString(R.string.dialog_alert_title), getString(R.string.change_manager_prompt,
                        circle.getUser().getDisplayName()),R.string.sure,R.string.action_cancel);
    }

    @Override
    protected void onServiceBound(CallService aidlService) {
        NemoCircle circle = null;
        // A null circle closes the page. The later null check also stops a RemoteException case
        // before the list is touched.
        try {
            circle = aidlService.findCircle(deviceId);
            if (circle == null) {
                finish();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (circle == null) {
            return;
        }

        Collection<UserNemoCircle> userCircles = circle.getUsers();

        // Cleared before refilling so a second bind does not duplicate members; null member
        // entries are skipped.
        list.clear();
        for (UserNemoCircle userCircle : userCircles) {
            if (userCircle != null) {
                list.add(new CircleSelection(userCircle));
            }
        }
        // Hands the refilled list back to the adapter so the rows redraw.
        adapter.setMembers(list);
    }

    @Override
    public void onMessage(Message message) {
        switch (message.what) {
            case Msg.Business.BS_CHANGE_MANAGER_RESULT:
                // arg1 carries the result status, and only 200 counts as success.
                if (message.arg1 == 200) {
                    // 设置成功，表示已经不是管理员了，跳转到主界面
                    finishPage();
                } else {
                    AlertUtil.toastText(R.string.change_manager_result_fail);
                }
                break;
        }
    }
}
