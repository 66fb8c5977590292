/*
 * Reacts to the automation-test switch by storing its state, optionally saving a room id, and
 * sending broadcasts. When the switch is turned on, it first announces startup. It then saves the
 * room id typed into the input field if that text parses as an integer. Finally it broadcasts the
 * enable state. Both broadcasts use the START_AUTOTEST action and differ by their "msg" extra.
 */
package vulture.activity.business;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;

import vulture.api.intent.IntentActions;
import vulture.api.prefs.DebugPreferences;

class AutoTestSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final DebugPreferences settings;
    final EditText input;
    final SettingDebuggingActivity activity;

    AutoTestSwitchListener(SettingDebuggingActivity activity, DebugPreferences settings,
            EditText input) {
        this.activity = activity;
        this.settings = settings;
        this.input = input;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        settings.setEnableAutomationTest(isChecked);
        // The startup broadcast goes out only when enabling, and always before the enable
        // broadcast.
        if (isChecked) {
            Intent intent = new Intent(IntentActions.Receiver.START_AUTOTEST);
            intent.putExtra("msg", "startup");
            intent.putExtra("enableTcp", false);
            activity.sendBroadcast(intent);
        }
        String roomId = input.getText().toString();
        // Trimming lets " 42 " parse as 42; text outside the int range also throws
        // NumberFormatException.
        roomId = roomId.trim();
        try {
            int room = Integer.parseInt(roomId);
            settings.setAutotestRoomId(room);
        } catch (NumberFormatException e) {
            // An empty or non-numeric field keeps the stored room id.
        }

        // Sent on every toggle, on or off, with the new state in the "checked" extra.
        Intent intent = new Intent(IntentActions.Receiver.START_AUTOTEST);
        intent.putExtra("msg", "enable");
        intent.putExtra("checked", isChecked);
        activity.sendBroadcast(intent);
    }

}
