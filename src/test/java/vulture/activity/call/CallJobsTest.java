package vulture.activity.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.view.View;
import android.widget.TextView;

import com.valvirex.libra.web.api.rest.data.KeyNemoEvent;
import com.valvirex.libra.web.api.rest.data.UserDevice;
import com.valvirex.libra.web.api.rest.data.UserProfile;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import vulture.activity.business.ContactDetailActivity;
import vulture.adapter.DeviceListAdapter;
import vulture.api.prefs.LocalConfig;
import vulture.call.MonitorHelper;
import vulture.model.Device;
import vulture.api.types.CallMode;
import vulture.api.types.CallState;
import vulture.res.R;

/**
 * The call jobs through the app's own screens and service, with the stand-in call engine and the
 * stand-in server's push socket carrying the call signalling.
 */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {

    private CallApp app;
    private ActivityController<CallActivity> screen;

    @BeforeClass
    public static void startServers() throws Exception {
        CallApp.startServers();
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
    public void aCallToAContactConnectsWhenTheContactAnswersAndEndsWithHangUp() throws Exception {
        app = CallApp.logIn("+86-13700000101", "Ann");
        long friend = app.befriend("+86-13700000102", "Bob");
        UserProfile bob = app.contact(friend);

        ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class,
                new Intent().putExtra(ContactDetailActivity.EXTRA_CONTACT, (Serializable) bob)).setup().get();
        detail.findViewById(vulture.activity.ResourceIds.ViewIds.contact_detail_call_button).performClick();
        CallActivity call = open(shadowOf(detail).getNextStartedActivity());

        String uri = friend + "@SOFT";
        assertTrue(CallApp.waitFor(() -> CallApp.signalling().contains("type=invite;to=" + uri + ";callmode=CallMode_AudioVideo")));
        TextView callee = (TextView) call.findViewById(R.id.conn_mt_dial_to_text);
        assertEquals(call.getString(R.string.call_to, "Bob"), callee.getText().toString());

        CallApp.push.push(app.userId, 1, "type=answer;from=" + uri);
        assertTrue(CallApp.waitFor(() -> app.callState() == CallState.CALL_STATE_CONNECTED));
        assertTrue(CallApp.waitFor(() -> call.findViewById(R.id.fragment_container).getVisibility() != View.VISIBLE));

        call.findViewById(R.id.endcall_btn).performClick();
        assertTrue(call.isFinishing());
        assertTrue(CallApp.waitFor(() -> CallApp.signalling().contains("type=bye;to=" + uri)));
        assertTrue(CallApp.waitFor(() -> app.callState() == null));
    }

    @Test
    public void aCallFromTheHomeDeviceOpensTheCallScreenAndIsAnswered() throws Exception {
        app = CallApp.logIn("+86-13700000111", "Cid", "Hall");
        long device = app.devices.get(0);
        assertTrue(CallApp.waitFor(() -> app.deviceKnown(device)));
        String uri = device + "@HARD";

        android.app.Application application = RuntimeEnvironment.getApplication();
        // The app has no screen open: only its service runs when the call comes in.
        CallApp.push.push(app.userId, 1, "type=invite;from=" + uri + ";callmode=CallMode_AudioVideo;name=Hall");
        final Intent[] started = new Intent[1];
        assertTrue(CallApp.waitFor(() -> (started[0] = shadowOf(application).getNextStartedActivity()) != null));
        assertEquals("intent.action.call.incoming_call", started[0].getAction());
        assertTrue(started[0].getBooleanExtra("callFromBg", false));
        CallActivity call = open(started[0]);
        TextView caller = (TextView) call.findViewById(R.id.conn_mt_dial_from_text);
        assertEquals("Hall", caller.getText().toString());

        call.findViewById(R.id.conn_mt_answer_btn).performClick();
        assertTrue(CallApp.waitFor(() -> CallApp.signalling().contains("type=answer;to=" + uri)));
        assertTrue(CallApp.waitFor(() -> app.callState() == CallState.CALL_STATE_CONNECTED));

        CallApp.push.push(app.userId, 1, "type=bye;from=" + uri);
        assertTrue(CallApp.waitFor(call::isFinishing));
        assertNull(app.callState());
    }

    @Test
    public void theToolbarMutesTheMicrophoneAndRecordsTheDevice() throws Exception {
        app = CallApp.logIn("+86-13700000121", "Dan", "Kitchen");
        CallActivity call = open(app.callIntent(app.devices.get(0), CallMode.CallMode_AudioVideo));
        assertTrue(CallApp.waitFor(() -> app.callState() == CallState.CALL_STATE_CONNECTED));
        assertTrue(CallApp.waitFor(() -> call.toolbar.isToolbarVisible()));

        call.findViewById(R.id.mute_btn).performClick();
        assertTrue(call.toolbar.isMicMuted());
        call.findViewById(R.id.mute_btn).performClick();
        assertFalse(call.toolbar.isMicMuted());

        call.findViewById(R.id.recording_btn).performClick();
        assertTrue(CallApp.waitFor(() -> call.toolbar.isRecording()));
        assertEquals(View.VISIBLE, call.findViewById(R.id.conversation_recordingbar).getVisibility());
        call.findViewById(R.id.recording_btn).performClick();
        assertTrue(CallApp.waitFor(() -> !call.toolbar.isRecording()));
        assertEquals(View.INVISIBLE, call.findViewById(R.id.conversation_recordingbar).getVisibility());

        call.findViewById(R.id.endcall_btn).performClick();
        assertTrue(CallApp.waitFor(() -> app.callState() == null));
    }

    @Test
    public void aDragOnTheLeftOfTheVideoShowsTheBrightnessForAMoment() throws Exception {
        app = CallApp.logIn("+86-13700000181", "Jon", "Study");
        CallActivity call = open(app.callIntent(app.devices.get(0), CallMode.CallMode_AudioVideo));
        assertTrue(CallApp.waitFor(() -> app.callState() == CallState.CALL_STATE_CONNECTED));

        View video = call.findViewById(R.id.render_bg);
        float x = video.getWidth() / 4f;
        float y = video.getHeight() / 2f;
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y / 2, 0));
        View overlay = call.findViewById(R.id.operation_volume_brightness);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(View.GONE, overlay.getVisibility());

        call.findViewById(R.id.endcall_btn).performClick();
        assertTrue(CallApp.waitFor(() -> app.callState() == null));
    }

    @Test
    public void theDeviceListWatchesTheSelectedDeviceLiveUntilItDisconnects() throws Exception {
        app = CallApp.logIn("+86-13700000131", "Eve", "Porch");
        long id = app.devices.get(0);
        String uri = id + "@HARD";
        assertTrue(CallApp.waitFor(() -> app.deviceKnown(id)));
        UserDevice device = app.service.getUserDevice(id);
        Device model = new Device(device, new ArrayList<KeyNemoEvent>(), true);
        Context context = RuntimeEnvironment.getApplication();
        DeviceListAdapter adapter = new DeviceListAdapter(context, Collections.singletonList(model));
        DeviceListAdapter.ViewHolder row = (DeviceListAdapter.ViewHolder)
                adapter.getView(0, null, new FrameLayout(context)).getTag();
        MonitorHelper watch = MonitorHelper.getInstance(app.service, context);
        // The user lets the list watch on any network (the phone here is on mobile data).
        LocalConfig settings = new LocalConfig(context);
        settings.setObserverMode(0);
        watch.setLocalConfigPreference(settings);
        // The device list hands the service's call messages to the helper.
        app.service.registerMessenger(new Messenger(new Handler(Looper.getMainLooper(), msg -> {
            watch.handleMessage(msg);
            return true;
        })));

        watch.switchDevice(row, model);
        assertTrue(CallApp.waitFor(() -> CallApp.signalling().contains("type=invite;to=" + uri + ";callmode=CallMode_Observer")));
        assertTrue(CallApp.waitFor(() -> row.state == DeviceListAdapter.DeviceState.CONNECTED));
        assertEquals(CallMode.CallMode_Observer, app.service.getCurrentSession().getCallMode());
        assertNotNull(row.videoView.getSourceID());

        watch.disconnectDevice();
        assertTrue(CallApp.waitFor(() -> CallApp.signalling().contains("type=bye;to=" + uri)));
        assertTrue(CallApp.waitFor(() -> app.callState() == null));
        assertEquals(DeviceListAdapter.DeviceState.CONNECT_MANUAL, row.state);
        MonitorHelper.resetInstance();
    }

    @Test
    public void watchingTheDeviceFullScreenKeepsTheWatchWhenTheUserGoesBackToTheList() throws Exception {
        app = CallApp.logIn("+86-13700000151", "Gus", "Garden");
        CallActivity call = open(app.callIntent(app.devices.get(0), CallMode.CallMode_Observer));
        assertTrue(CallApp.waitFor(() -> app.callState() == CallState.CALL_STATE_CONNECTED));
        assertEquals(CallMode.CallMode_Observer, app.service.getCurrentSession().getCallMode());
        // The watching toolbar: no microphone, a way back to the list and the slider to talk.
        assertNull(call.findViewById(R.id.mute_btn));
        assertNotNull(call.findViewById(R.id.scroll_talk_bar));

        call.findViewById(R.id.switch_to_vertical).performClick();
        assertTrue(call.isFinishing());
        assertEquals(CallState.CALL_STATE_CONNECTED, app.callState());
        app.service.dropCall(app.service.getCurrentSession().getCallIndex(), "");
        assertTrue(CallApp.waitFor(() -> app.callState() == null));
    }

    @Test
    public void aSecondCallDuringACallIsOfferedAndCanBeRejected() throws Exception {
        app = CallApp.logIn("+86-13700000161", "Hal", "Den");
        String contact = app.befriend("+86-13700000162", "Ida") + "@SOFT";
        app.contact(Long.parseLong(contact.split("@")[0]));
        CallActivity call = open(app.callIntent(app.devices.get(0), CallMode.CallMode_AudioVideo));
        assertTrue(CallApp.waitFor(() -> app.callState() == CallState.CALL_STATE_CONNECTED));

        CallApp.push.push(app.userId, 1, "type=invite;from=" + contact + ";callmode=CallMode_AudioVideo;name=Ida");
        assertTrue(CallApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        android.app.AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(call.getString(R.string.prompt_new_call, "Ida"), shadowOf(offer).getMessage().toString());

        offer.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(CallApp.waitFor(() -> CallApp.signalling().contains("type=bye;to=" + contact)));
        assertEquals(CallState.CALL_STATE_CONNECTED, app.callState());
        call.findViewById(R.id.endcall_btn).performClick();
        assertTrue(CallApp.waitFor(() -> app.callState() == null));
    }

    @Test
    public void theStatisticsShowTheAudioFeaturesTheAudioModuleGaveTheEngine() throws Exception {
        app = CallApp.logIn("+86-13700000141", "Fay", "Attic");
        CallActivity call = open(app.callIntent(app.devices.get(0), CallMode.CallMode_AudioVideo));
        assertTrue(CallApp.waitFor(() -> app.callState() == CallState.CALL_STATE_CONNECTED));

        // Three long presses on the microphone show the statistics buttons.
        for (int i = 0; i < 3; i++) {
            call.findViewById(R.id.mute_btn).performLongClick();
        }
        assertEquals(View.VISIBLE, call.findViewById(R.id.stats_btn).getVisibility());
        call.findViewById(R.id.stats_btn).performClick();

        assertEquals(View.VISIBLE, call.toolbar.getStatisticsView().getVisibility());
        String others = ((TextView) call.findViewById(R.id.statistics_textview)).getText().toString();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("audio features: (\\d+)").matcher(others);
        assertTrue(others, m.find());
        // The audio module always asks for howling detection (0x10) on top of its echo setting.
        assertEquals(0x10, Integer.parseInt(m.group(1)) & 0x10);
        call.findViewById(R.id.endcall_btn).performClick();
        assertTrue(CallApp.waitFor(() -> app.callState() == null));
    }

    private CallActivity open(Intent intent) {
        assertNotNull("no call screen started", intent);
        screen = Robolectric.buildActivity(CallActivity.class, intent).setup();
        return screen.get();
    }

}
