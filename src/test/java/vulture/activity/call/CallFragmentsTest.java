package vulture.activity.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvirex.libra.web.api.rest.data.UserDevice;
import com.valvirex.libra.web.api.rest.data.UserProfile;
import com.valvirex.vulture.activity.call.CallIncomingFragment;
import com.valvirex.vulture.activity.call.CallOutgoingFragment;
import com.valvirex.vulture.activity.call.WatchOutgoingFragment;
import com.valvirex.vulture.api.business.CallRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import stub.server.StubLogin;
import vulture.api.intent.CallIntent;
import vulture.api.prefs.DebugPreferences;
import vulture.api.mode.RenderMode;
import vulture.api.types.CallMode;
import vulture.api.types.CallState;
import vulture.api.types.PeerType;
import vulture.api.types.RemoteUri;
import vulture.res.R;

/**
 * The call fragments of the other version (outgoing, incoming, watching) in the program's call
 * screen, as their host shows them (the call intent's extras as arguments), and the call screen's
 * camera-disabled receiver, against the stand-in server and call engine.
 */
@RunWith(RobolectricTestRunner.class)
public class CallFragmentsTest {

    private CallApp app;
    private ActivityController<CallActivity> screen;

    @BeforeClass
    public static void startServers() throws Exception {
        CallApp.startServers();
    }

    @Before
    public void ringTone() {
        // The phone plays the ring tone the screens load (a second long).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void end() throws Exception {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        if (app != null) {
            app.end();
        }
    }

    @Test
    public void theOutgoingScreenShowsTheCalleeWithThePictureTheServerHasForTheNumberAndCancels() throws Exception {
        app = CallApp.logIn("+86-13700000201", "Amy");
        long friend = app.befriend("+86-13700000202", "Ben");
        UserProfile ben = app.contact(friend);
        // Ben sets a picture after Amy's phone stored him: the call screen asks for it by number.
        uploadPicture(friend, "+86-13700000202", 7, 5);
        String uri = friend + "@SOFT";
        CallActivity call = open(new CallIntent("intent.action.call.out_call", ben, null, PeerType.PeerType_Peer,
                CallMode.CallMode_AudioVideo, new RemoteUri(friend, RenderMode.SOFT), ben.getCellPhone()));
        assertTrue(CallApp.waitFor(() -> CallApp.signalling().contains("type=invite;to=" + uri + ";callmode=CallMode_AudioVideo")));

        Fragment outgoing = show(call, new CallOutgoingFragment());
        assertEquals("Ben", ((TextView) outgoing.getView().findViewById(R.id.conn_mt_dial_to_text)).getText().toString());
        ImageView picture = (ImageView) outgoing.getView().findViewById(R.id.user_capture);
        assertTrue(CallApp.waitFor(() -> width(picture.getDrawable()) == 7));

        outgoing.getView().findViewById(R.id.conn_mt_cancelcall_btn).performClick();
        assertTrue(call.isFinishing());
        assertTrue(CallApp.waitFor(() -> CallApp.signalling().contains("type=bye;to=" + uri)));
    }

    @Test
    public void theIncomingScreenShowsTheCallingDeviceKeepsItsCallRecordAndAnswers() throws Exception {
        app = CallApp.logIn("+86-13700000211", "Cal", "Hall");
        long id = app.devices.get(0);
        assertTrue(CallApp.waitFor(() -> device(id) != null));
        String uri = id + "@HARD";
        CallActivity call = callIn(uri, "Hall");

        Fragment incoming = show(call, new CallIncomingFragment());
        assertEquals("Hall", ((TextView) incoming.getView().findViewById(R.id.conn_mt_dial_from_text)).getText().toString());
        // The device has no picture: the screen asks the server about its number and keeps the
        // answer as the number's call record.
        String number = device(id).getNemoNumber();
        assertTrue(CallApp.waitFor(() -> callRecord(number) != null));
        assertEquals(number, callRecord(number).getDailNumber());

        incoming.getView().findViewById(R.id.conn_mt_answer_btn).performClick();
        assertTrue(CallApp.waitFor(() -> CallApp.signalling().contains("type=answer;to=" + uri)));
        assertTrue(CallApp.waitFor(() -> app.callState() == CallState.CALL_STATE_CONNECTED));
        call.findViewById(R.id.endcall_btn).performClick();
        assertTrue(CallApp.waitFor(() -> app.callState() == null));
    }

    @Test
    public void theWatchScreenTurnsUntilTheUserLeavesItWhichEndsTheWatch() throws Exception {
        app = CallApp.logIn("+86-13700000221", "Dee", "Porch");
        long id = app.devices.get(0);
        String uri = id + "@HARD";
        CallActivity call = open(app.callIntent(id, CallMode.CallMode_Observer));
        assertTrue(CallApp.waitFor(() -> CallApp.signalling().contains("type=invite;to=" + uri + ";callmode=CallMode_Observer")));

        Fragment watch = show(call, new WatchOutgoingFragment());
        assertNotNull(watch.getView().findViewById(R.id.bg_turn).getAnimation());

        watch.getView().findViewById(R.id.exit_watch).performClick();
        assertTrue(call.isFinishing());
        assertTrue(CallApp.waitFor(() -> CallApp.signalling().contains("type=bye;to=" + uri)));
        assertTrue(CallApp.waitFor(() -> app.callState() == null));
    }

    @Test
    public void theCallScreenSaysOnceThatTheCameraIsDisabled() throws Exception {
        app = CallApp.logIn("+86-13700000231", "Eli", "Den");
        CallActivity call = open(app.callIntent(app.devices.get(0), CallMode.CallMode_AudioVideo));
        assertTrue(CallApp.waitFor(() -> app.callState() == CallState.CALL_STATE_CONNECTED));

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.valvirex.vulture.broadcast.camera"));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(shown);
        assertEquals(call.getString(R.string.camera_disabled), shadowOf(shown).getMessage().toString());
        shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.valvirex.vulture.broadcast.camera"));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
        call.findViewById(R.id.endcall_btn).performClick();
        assertTrue(CallApp.waitFor(() -> app.callState() == null));
    }

    @Test
    public void withAutoAnswerOnTheIncomingScreenAnswersAtOnceAndResumes() throws Exception {
        app = CallApp.logIn("+86-13700000241", "Fay", "Loft");
        long id = app.devices.get(0);
        assertTrue(CallApp.waitFor(() -> device(id) != null));
        String uri = id + "@HARD";
        CallActivity call = callIn(uri, "Loft");
        new DebugPreferences(call).setAutoAnswer(true);

        // The screen answers by itself and then resumes, with no ringing set up.
        show(call, new CallIncomingFragment());
        assertTrue(CallApp.waitFor(() -> CallApp.signalling().contains("type=answer;to=" + uri)));
        assertTrue(CallApp.waitFor(() -> app.callState() == CallState.CALL_STATE_CONNECTED));
        call.findViewById(R.id.endcall_btn).performClick();
        assertTrue(CallApp.waitFor(() -> app.callState() == null));
    }

    /** Puts the fragment in the call screen's fragment area, with the call's extras. */
    private static Fragment show(CallActivity call, Fragment fragment) {
        fragment.setArguments(call.getIntent().getExtras());
        call.getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        call.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private static int width(Drawable drawable) {
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
    }

    /** The device calls in: its invite arrives and the call screen that it starts is opened. */
    private CallActivity callIn(String uri, String name) {
        CallApp.push.push(app.userId, 1, "type=invite;from=" + uri + ";callmode=CallMode_AudioVideo;name=" + name);
        final Intent[] started = new Intent[1];
        assertTrue(CallApp.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        return open(started[0]);
    }

    private CallActivity open(Intent intent) {
        screen = Robolectric.buildActivity(CallActivity.class, intent).setup();
        return screen.get();
    }

    private UserDevice device(long id) {
        try {
            return app.service.getUserDevice(id);
        } catch (android.os.RemoteException e) {
            throw new AssertionError(e);
        }
    }

    private CallRecord callRecord(String number) {
        try {
            return app.service.getCallRecord(number);
        } catch (android.os.RemoteException e) {
            throw new AssertionError(e);
        }
    }

    /** The user sets a profile picture of this size from their own phone. */
    private static void uploadPicture(long userId, String phone, int width, int height) throws Exception {
        String key = StubLogin.securityKey(CallApp.server, phone, "secret");
        StubLogin.sendPicture(CallApp.server, "/api/rest/v3/profilePicture/" + userId + "?securityKey=" + key, width, height);
    }
}
