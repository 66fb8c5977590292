package vulture.activity.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.SharedStubServer;
import stub.server.StubServer;
import vulture.activity.ResourceIds;

/** The debugging screen's feedback button (its listener used to refresh the version text). */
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
}
