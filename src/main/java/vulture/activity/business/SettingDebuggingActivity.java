/*
 * Debug settings screen: each switch takes its saved state from DebugPreferences and gets its own
 * listener, all sharing one preferences object, and the automation-test switch also receives the
 * room id field. A result from the ICE screen comes back through onActivityResult under request
 * code 1 and is shown as on or off. notifyDebugSettingChanged is the package-level hook for
 * pushing a change to the call service, and the most recent instance is kept in a static field.
 */
package vulture.activity.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import vulture.activity.R;
import vulture.activity.base.NemoBaseActivity;
import vulture.api.CallService;
import vulture.api.prefs.DebugPreferences;

public class SettingDebuggingActivity extends NemoBaseActivity {

    /**
     * Holds the most recently created instance. It is set in onCreate, never cleared here, and
     * handed out by getLastInstance.
     */
    private static SettingDebuggingActivity instance = null;
    private TextView resultText;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_debugging);
        instance = this;
        // One preferences object supplies every initial state and is handed to every listener
        // below, so all of them work through the same object.
        DebugPreferences preferences = new DebugPreferences(this);

        Switch autoAnswerCheckbox = (Switch) findViewById(R.id.auto_answer);
        // setChecked comes before setOnCheckedChangeListener for every switch here, so loading the
        // saved state does not trigger the listener; with the order reversed, any switch whose
        // saved value differs from the layout default would fire its listener as the screen opens.
        autoAnswerCheckbox.setChecked(preferences.getAutoAnswer());
        autoAnswerCheckbox.setOnCheckedChangeListener(new DebugLogToggleListener(this, preferences));

        Switch enableDBACheckbox = (Switch) findViewById(R.id.enable_dba);
        enableDBACheckbox.setChecked(preferences.getEnableDba());
        enableDBACheckbox.setOnCheckedChangeListener(new DebugSwitchAListener(this, preferences));

        Switch enableICECheckbox = (Switch) findViewById(R.id.enable_ice);
        enableICECheckbox.setChecked(preferences.getEnableIce());
        enableICECheckbox.setOnCheckedChangeListener(new DebugSwitchRefreshListener(this, preferences));
        // Shows "on" or "off" as the ICE screen, which the ICE switch opens, hands back.
        resultText = (TextView) findViewById(R.id.ice_result);

        Switch enableTELCheckbox = (Switch) findViewById(R.id.enable_tel);
        enableTELCheckbox.setChecked(preferences.getEnableTel());
        enableTELCheckbox.setOnCheckedChangeListener(new EnableTelSwitchListener(this, preferences));

        Switch usingOpenslesCheckbox = (Switch) findViewById(R.id.using_opensles);
        usingOpenslesCheckbox.setChecked(preferences.getUsingOpenslesDefault());
        usingOpenslesCheckbox.setOnCheckedChangeListener(new OpenslesDefaultSwitchListener(this, preferences));

        Switch enableAECCheckbox = (Switch) findViewById(R.id.enable_aec);
        enableAECCheckbox.setChecked(preferences.getEnableAec());
        enableAECCheckbox.setOnCheckedChangeListener(new AecSwitchListener(this, preferences));

        Switch enableDumpAecCheckbox = (Switch) findViewById(R.id.enable_audio_aec_dump);
        enableDumpAecCheckbox.setChecked(preferences.getEnableAudioAeDump());
        enableDumpAecCheckbox.setOnCheckedChangeListener(new AudioAeDumpSwitchListener(this, preferences));

        Switch enableDumpInputOutputCheckbox = (Switch) findViewById(R.id.enable_audio_io_dump);
        enableDumpInputOutputCheckbox.setChecked(preferences.getEnableAudioIoDump());
        enableDumpInputOutputCheckbox.setOnCheckedChangeListener(new AudioIoDumpSwitchListener(this, preferences));

        Switch enableDumpCodecCheckbox = (Switch) findViewById(R.id.enable_audio_codec_dump);
        enableDumpCodecCheckbox.setChecked(preferences.getEnableAudioCodecDump());
        enableDumpCodecCheckbox.setOnCheckedChangeListener(new AudioCodecDumpSwitchListener(this, preferences));

        Switch audioInputModeMicCheckbox = (Switch) findViewById(R.id.audio_input_mic);
        audioInputModeMicCheckbox.setChecked(preferences.getAudioInputMic());
        audioInputModeMicCheckbox.setOnCheckedChangeListener(new DebugTraceToggleListener(this, preferences));

        Switch audioInputModeCommunicationCheckbox = (Switch) findViewById(R.id.audio_input_communication);
        audioInputModeCommunicationCheckbox.setChecked(preferences.getAudioInputCommunication());
        audioInputModeCommunicationCheckbox.setOnCheckedChangeListener(new DebugNetToggleListener(this, preferences));

        Switch audioModeModeMicCheckbox = (Switch) findViewById(R.id.audio_mode_normal);
        audioModeModeMicCheckbox.setChecked(preferences.getAudioModeNormal());
        audioModeModeMicCheckbox.setOnCheckedChangeListener(new DebugCrashToggleListener(this, preferences));

        Switch audioModeStreamingCheckbox = (Switch) findViewById(R.id.audio_stream_music);
        audioModeStreamingCheckbox.setChecked(preferences.getAudioStreamMusic());
        audioModeStreamingCheckbox.setOnCheckedChangeListener(new DebugPerfToggleListener(this, preferences));

        Switch enableSpeakerTestCheckbox = (Switch) findViewById(R.id.enable_speaker_test);
        enableSpeakerTestCheckbox.setChecked(preferences.getEnableSpeakerTest());
        enableSpeakerTestCheckbox.setOnCheckedChangeListener(new DebugMockToggleListener(this, preferences));

        Switch enableHowlingDetectCheckbox = (Switch) findViewById(R.id.enable_howling_detect);
        enableHowlingDetectCheckbox.setChecked(preferences.isEnableHowlingDetect());
        enableHowlingDetectCheckbox.setOnCheckedChangeListener(new DebugSyncToggleListener(this, preferences));

        Switch enableEventReportCheckbox = (Switch) findViewById(R.id.enable_event_report);
        enableEventReportCheckbox.setChecked(preferences.getEnableEventReport());
        enableEventReportCheckbox.setOnCheckedChangeListener(new DebugVerboseToggleListener(this, preferences));

        final EditText editRoomId = (EditText) findViewById(R.id.automation_roomid);
        // The stored room id is a number turned into text for editing; this same field is handed
        // to the automation-test listener below.
        editRoomId.setText(String.valueOf(preferences.getAutotestRoomId()));

        Switch enableAutomationTest = (Switch) findViewById(R.id.enable_automation_test);
        enableAutomationTest.setChecked(preferences.getEnableAutomationTest());
        // The automation-test switch is set up last, after the room id field it is given already
        // exists.
        enableAutomationTest.setOnCheckedChangeListener(new AutoTestSwitchListener(this, preferences, editRoomId));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled. The ICE screen in this package sets 1 when its ICE
        // switch was on at save and 0 otherwise; leaving it with back gives RESULT_CANCELED, which
        // is 0, so the label reads off then too. For example, saving with ICE on shows on, saving
        // with it off shows off.
        if (requestCode == 1) {
            resultText.setText(resultCode == 1 ? "on" : "off");
        }
    }

    /**
     * Returns the static instance as a plain Context; it is null until the first onCreate.
     */
    private static Context getLastInstance() {
        return instance;
    }

    /**
     * Tells the call service that a debug setting changed, only when the service is bound. A
     * RemoteException is ignored.
     */
    final void notifyDebugSettingChanged() {
        // Unlike the ICE screen's version, this one checks for a null service before calling, so
        // it can be called before the bind completes.
        try {
            CallService callService = getService();
            if (callService != null) {
                callService.notifyDebugSettingChanged();
            }
        } catch (RemoteException ignored) {
        }
    }

}
