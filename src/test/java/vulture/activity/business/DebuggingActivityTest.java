package vulture.activity.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import stub.server.SharedStubServer;
import stub.server.StubServer;
import vulture.activity.R;
import vulture.activity.ResourceIds;
import vulture.api.intent.IntentActions;
import vulture.api.prefs.DebugPreferences;

/**
 * The debugging screen's feedback button (its listener used to refresh the version text) and its
 * settings, whose ICE switch opens the ICE settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DebuggingActivityTest {

    @After
    public void endSessions() throws Exception {
        AppSession.endAll();
    }

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SharedStubServer.get();
    }

    @Test
    public void feedbackButtonOpensTheFeedbackScreen() throws Exception {
        server.createUser("+86-13800000351", "secret1", "Jo");
        AppSession.logIn("+86-13800000351", "secret1");
        DebuggingActivity activity = Robolectric.buildActivity(DebuggingActivity.class).setup().get();
        activity.findViewById(ResourceIds.ViewIds.feedback_button).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theIceSwitchOpensTheIceScreenAndShowsWhatItSaved() throws Exception {
        server.createUser("+86-13800000352", "secret1", "Al");
        AppSession.logIn("+86-13800000352", "secret1");
        DebuggingActivity debugging = Robolectric.buildActivity(DebuggingActivity.class).setup().get();
        debugging.findViewById(ResourceIds.ViewIds.config_debug_button).performClick();
        SettingDebuggingActivity settings = Robolectric.buildActivity(SettingDebuggingActivity.class,
                shadowOf(debugging).getNextStartedActivity()).setup().get();

        settings.findViewById(R.id.enable_ice).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(SettingDebuggingICEActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(1, opened.requestCode);
        SettingDebuggingICEActivity ice = Robolectric.buildActivity(SettingDebuggingICEActivity.class, opened.intent).setup().get();
        // ICE was on by default, so the switch turned it off; the ICE screen turns it on again.
        ice.findViewById(R.id.enable_ice).performClick();
        ice.onOptionsItemSelected(new RoboMenuItem(3));
        shadowOf(settings).receiveResult(opened.intent, shadowOf(ice).getResultCode(), null);
        assertEquals("on", ((TextView) settings.findViewById(R.id.ice_result)).getText().toString());
    }

    @Test
    public void aClearedIceNumberKeepsTheIceScreenOpenAndStoresNothing() throws Exception {
        server.createUser("+86-13800000353", "secret1", "Bo");
        AppSession.logIn("+86-13800000353", "secret1");
        SettingDebuggingICEActivity ice = Robolectric.buildActivity(SettingDebuggingICEActivity.class).setup().get();
        boolean iceBefore = new DebugPreferences(ice).getEnableIce();
        String stunBefore = new DebugPreferences(ice).getIceStunServer();
        ice.findViewById(R.id.enable_ice).performClick();
        ((EditText) ice.findViewById(R.id.ice_stun_server)).setText("stun.example:3478");
        ((EditText) ice.findViewById(R.id.ice_rto)).setText("");

        ice.onOptionsItemSelected(new RoboMenuItem(3));

        assertFalse(ice.isFinishing());
        assertEquals(iceBefore, new DebugPreferences(ice).getEnableIce());
        assertEquals(stunBefore, new DebugPreferences(ice).getIceStunServer());
    }

    @Test
    public void aClearedRoomIdStillSendsTheSwitchAndKeepsTheStoredRoom() throws Exception {
        server.createUser("+86-13800000354", "secret1", "Cy");
        AppSession.logIn("+86-13800000354", "secret1");
        DebugPreferences stored = new DebugPreferences(RuntimeEnvironment.getApplication());
        stored.setAutotestRoomId(12);
        // The click turns the switch off, so no autotest starts and outlives this test.
        stored.setEnableAutomationTest(true);
        SettingDebuggingActivity settings = Robolectric.buildActivity(SettingDebuggingActivity.class).setup().get();
        ((EditText) settings.findViewById(R.id.automation_roomid)).setText("");

        ((Switch) settings.findViewById(R.id.enable_automation_test)).performClick();

        boolean enableSent = false;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            enableSent |= IntentActions.Receiver.START_AUTOTEST.equals(sent.getAction())
                    && "enable".equals(sent.getStringExtra("msg")) && !sent.getBooleanExtra("checked", true);
        }
        assertTrue(enableSent);
        assertEquals(12, new DebugPreferences(settings).getAutotestRoomId());
    }
}
