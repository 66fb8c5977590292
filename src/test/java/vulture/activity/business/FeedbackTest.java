package vulture.activity.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.log.LogSettings;
import android.utils.UploadLogUtil;
import android.widget.Button;
import android.widget.EditText;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipInputStream;

import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.SharedStubServer;
import stub.server.StubServer;
import vulture.activity.ResourceIds;

/** Feedback: the typed text goes with the zipped logs to the log server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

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
    public void sendFeedbackUploadsTheLogsWithTheText() throws Exception {
        UploadLogUtil.ROOT_LOG_FOLDER.mkdirs();
        Files.write(new File(UploadLogUtil.ROOT_LOG_FOLDER, LogSettings.getFileName()).toPath(),
                "a log line\n".getBytes(StandardCharsets.UTF_8));
        server.createUser("+86-13800000341", "secret1", "Ida");
        AppSession.logIn("+86-13800000341", "secret1");

        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText text = (EditText) feedback.findViewById(ResourceIds.ViewIds.FeedbackEditText);
        Button send = (Button) feedback.findViewById(ResourceIds.ViewIds.send_feedback_bt);
        assertFalse(send.isEnabled());
        text.setText("Video freezes");
        assertTrue(send.isEnabled());
        send.performClick();

        assertTrue(feedback.isFinishing());
        assertTrue(AppSession.waitFor(() -> server.logUploadComments().contains("Video+freezes")));
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(server.lastLogUpload()));
        assertEquals(LogSettings.getFileName(), zip.getNextEntry().getName());
        assertEquals("a log line\n", new String(zip.readAllBytes(), StandardCharsets.UTF_8));
    }
}
