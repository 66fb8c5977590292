package vulture.activity.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import vulture.api.types.CallMode;
import vulture.api.types.CallState;
import vulture.res.R;

/**
 * The service's statistics module records a call (its meeting, length and end) and uploads it to
 * the statistics service, which the setting points at the stand-in server, under the user who
 * logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class CallStatisticsTest {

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
    public void aCallThatEndsIsUploadedWithItsMeetingLengthAndEnd() throws Exception {
        app = CallApp.logIn("+86-13700000251", "Gil", "Loft");
        long id = app.devices.get(0);
        int uploaded = CallApp.server.statsUploads().size();
        screen = Robolectric.buildActivity(CallActivity.class, app.callIntent(id, CallMode.CallMode_AudioVideo)).setup();
        assertTrue(CallApp.waitFor(() -> app.callState() == CallState.CALL_STATE_CONNECTED));
        String meeting = "meeting-" + app.service.getCurrentSession().getCallIndex();

        screen.get().findViewById(R.id.endcall_btn).performClick();
        assertTrue(CallApp.waitFor(() -> app.callState() == null));
        // The module uploads what it gathered ten seconds after the first of it came.
        final JsonArray[] record = new JsonArray[1];
        JsonObject upload = null;
        long end = System.currentTimeMillis() + 30000;
        while (record[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
            for (String body : CallApp.server.statsUploads().subList(uploaded, CallApp.server.statsUploads().size())) {
                JsonObject sent = JsonParser.parseString(body).getAsJsonObject();
                for (JsonElement event : sent.getAsJsonArray("events")) {
                    JsonObject e = event.getAsJsonObject();
                    if ("call_record".equals(e.get("key").getAsString())) {
                        record[0] = e.getAsJsonArray("values");
                        upload = sent;
                    }
                }
            }
        }
        assertNotNull("no call record uploaded", record[0]);
        assertEquals(meeting, record[0].get(0).getAsString());
        assertTrue(Long.parseLong(record[0].get(1).getAsString()) >= 0);
        assertEquals("HANGUP", record[0].get(2).getAsString());
        // The upload names the user who logged in.
        assertEquals(String.valueOf(app.userId), upload.get("userProfileID").getAsString());
        assertEquals("+86-13700000251", upload.get("cellPhone").getAsString());
    }
}
