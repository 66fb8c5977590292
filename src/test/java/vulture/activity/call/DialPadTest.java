package vulture.activity.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.business.DialNemoActivity;
import com.valvirex.vulture.api.business.CallRecord;
import com.valvirex.vulture.fragment.ExplorerFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import vulture.activity.login.Screens;
import vulture.api.intent.CallIntent;

/**
 * The dial pad, opened by the explore page's dial row: it looks a typed number up through the
 * app's service, dials a device, asks for a conference's password (checked by the stand-in
 * server) and lists the calls made.
 */
@RunWith(RobolectricTestRunner.class)
public class DialPadTest {

    private static final int[] DIGITS = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five,
            R.id.six, R.id.seven, R.id.eight, R.id.nine};

    private CallApp app;
    private ActivityController<DialNemoActivity> pad;

    @BeforeClass
    public static void startServers() throws Exception {
        CallApp.startServers();
    }

    @After
    public void end() throws Exception {
        if (pad != null) {
            pad.pause().stop().destroy();
        }
        if (app != null) {
            app.end();
        }
    }

    @Test
    public void theDialRowDialsADeviceAndAConferenceWithItsPasswordAndListsBothCalls() throws Exception {
        app = CallApp.logIn("+86-13700000301", "Fay", "Hall", "Porch");
        long hall = app.devices.get(0);
        assertTrue(CallApp.waitFor(() -> app.deviceKnown(hall)));
        CallApp.server.addConference("880301", "Weekly", "2468");
        DialNemoActivity screen = open();

        dial(screen, app.service.getUserDevice(hall).getNemoNumber());
        Intent deviceCall = nextCall(screen);
        assertEquals(CallActivity.class.getName(), deviceCall.getComponent().getClassName());
        assertEquals(hall + "@HARD", CallIntent.getRemoteUri(deviceCall).getUri());

        // A wrong password gets the app's message, whose OK asks for the password again.
        dial(screen, "880301");
        enterPassword(screen, "1111");
        AlertDialog prompt = shown(screen, "dialog_prompt");
        assertEquals(screen.getString(R.string.conference_pwd_error),
                ((TextView) prompt.findViewById(R.id.input_dialog_prompt_content)).getText().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        enterPassword(screen, "2468");
        Intent conferenceCall = nextCall(screen);
        assertEquals("880301**2468@CONFNO", CallIntent.getRemoteUri(conferenceCall).getUri());
        // The call screen dials the room with its password.
        ActivityController<CallActivity> call = Robolectric.buildActivity(CallActivity.class, conferenceCall).setup();
        assertTrue(CallApp.waitFor(() -> CallApp.signalling().contains("type=invite;to=880301**2468@CONFNO;callmode=CallMode_AudioVideo")));
        call.get().findViewById(R.id.endcall_btn).performClick();
        assertTrue(CallApp.waitFor(() -> app.callState() == null));
        call.pause().stop().destroy();

        // Back from the call screen, the history lists both calls, the latest first.
        assertTrue(CallApp.waitFor(() -> records() == 2));
        pad.pause().resume();
        ListView history = (ListView) screen.findViewById(R.id.select_mem_list);
        assertTrue(CallApp.waitFor(() -> history.getAdapter().getCount() == 2));
        assertEquals("Weekly", rowName(history, 0));
        assertEquals("Hall", rowName(history, 1));
    }

    @Test
    public void anUnknownNumberAndAThirdWrongPasswordAreToldAndTheDialButtonWorksAgain() throws Exception {
        app = CallApp.logIn("+86-13700000311", "Gus");
        CallApp.server.addConference("880311", "Daily", "1357");
        DialNemoActivity screen = open();

        dial(screen, "123");
        assertTrue(CallApp.waitFor(() -> screen.findViewById(R.id.dialButton).isEnabled()));
        assertEquals(screen.getString(R.string.dial_error_invalid_nemo_number), Screens.toast());

        // The number stays typed; a long press on delete clears it.
        screen.findViewById(R.id.deleteButton).performLongClick();
        dial(screen, "880311");
        for (int attempt = 1; attempt <= 3; attempt++) {
            enterPassword(screen, "0000");
            AlertDialog prompt = shown(screen, "dialog_prompt");
            String text = ((TextView) prompt.findViewById(R.id.input_dialog_prompt_content)).getText().toString();
            assertEquals(screen.getString(attempt < 3 ? R.string.conference_pwd_error : R.string.conf_password_validation_limit), text);
            prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void redialingAUserFromTheHistoryKeepsTheUsersNumberInItsRecord() throws Exception {
        app = CallApp.logIn("+86-13700000321", "Hal", "Hall");
        long hall = app.devices.get(0);
        assertTrue(CallApp.waitFor(() -> app.deviceKnown(hall)));
        CallApp.server.createUser("+86-13700000322", "secret", "Ida");
        DialNemoActivity screen = open();

        dial(screen, "13700000322");
        nextCall(screen);
        assertTrue(CallApp.waitFor(() -> records() == 1));
        String deviceNumber = app.service.getUserDevice(hall).getNemoNumber();
        screen.findViewById(R.id.deleteButton).performLongClick();
        dial(screen, deviceNumber);
        nextCall(screen);
        assertTrue(CallApp.waitFor(() -> records() == 2));

        // The user's call from the history, after the device's.
        pad.pause().resume();
        ListView history = (ListView) screen.findViewById(R.id.select_mem_list);
        assertTrue(CallApp.waitFor(() -> history.getAdapter().getCount() == 2));
        assertEquals("Ida", rowName(history, 1));
        long before = userRecord().getStartTime();
        shadowOf(history).performItemClick(1);
        nextCall(screen);
        assertTrue(CallApp.waitFor(() -> userRecord().getStartTime() > before));
        assertEquals("13700000322", userRecord().getDailNumber());
        assertEquals(2, records());
    }

    private CallRecord userRecord() {
        try {
            for (CallRecord record : app.service.getCallRecords()) {
                if (record.getCallType() == 2) {
                    return record;
                }
            }
        } catch (android.os.RemoteException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no call record of a user");
    }

    /** Opens the dial pad as the explore page's dial row does. */
    private DialNemoActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new ExplorerFragment()).commitNow();
        host.findViewById(R.id.action_dail_nemo).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(DialNemoActivity.class.getName(), opened.getComponent().getClassName());
        pad = Robolectric.buildActivity(DialNemoActivity.class, opened).setup();
        assertTrue(CallApp.waitFor(() -> pad.get().getService() != null));
        return pad.get();
    }

    /** Types the number on the pad's keys and taps the dial button. */
    private static void dial(DialNemoActivity screen, String number) {
        for (char c : number.toCharArray()) {
            screen.findViewById(DIGITS[c - '0']).performClick();
        }
        assertEquals(number, ((EditText) screen.findViewById(R.id.digits)).getText().toString());
        screen.findViewById(R.id.dialButton).performClick();
    }

    private void enterPassword(DialNemoActivity screen, String password) {
        AlertDialog dialog = shown(screen, "dialog_input");
        ((EditText) dialog.findViewById(R.id.input_dialog_text)).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The dialog of the fragment with this tag, once a new one shows. */
    private static AlertDialog shown(DialNemoActivity screen, String tag) {
        final Fragment[] found = new Fragment[1];
        assertTrue(tag, CallApp.waitFor(() -> {
            found[0] = screen.getFragmentManager().findFragmentByTag(tag);
            return found[0] != null && ((DialogFragment) found[0]).getDialog() != null
                    && ((DialogFragment) found[0]).getDialog().isShowing();
        }));
        return (AlertDialog) ((DialogFragment) found[0]).getDialog();
    }

    private static Intent nextCall(DialNemoActivity screen) {
        final Intent[] started = new Intent[1];
        assertTrue(CallApp.waitFor(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null));
        assertNotNull(CallIntent.getRemoteUri(started[0]));
        return started[0];
    }

    private int records() {
        try {
            return app.service.getCallRecords().size();
        } catch (android.os.RemoteException e) {
            throw new AssertionError(e);
        }
    }

    private static String rowName(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.call_record_name)).getText().toString();
    }
}
