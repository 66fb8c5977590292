package vulture.activity.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.business.dialog.NemoPromptDialog;
import com.valvirex.vulture.activity.business.dialog.NewFeatureUpgradePromptDialog;
import com.valvirex.vulture.activity.business.dialog.PicturePromptDialogInterface;
import com.valvirex.vulture.activity.business.dialog.ScrollMoniterPromptDialog;
import com.valvirex.vulture.activity.business.dialog.UploadProfilePicturePromptDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.server.SharedStubServer;
import stub.server.StubServer;
import vulture.activity.business.actions.UserProfileActivity;
import vulture.api.types.Uris;

/** The prompts of the other version's screens: each button does what it says. */
@RunWith(RobolectricTestRunner.class)
public class PromptDialogsTest {

    @After
    public void endSessions() throws Exception {
        AppSession.endAll();
    }

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SharedStubServer.get();
    }

    /** What a prompt told its listener, in order. */
    private final List<String> heard = new ArrayList<String>();

    private final PicturePromptDialogInterface listener = new PicturePromptDialogInterface() {
        @Override
        public void onDispear() {
            heard.add("closed");
        }

        @Override
        public void onGoAway() {
            heard.add("went on");
        }
    };

    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static int shownFlag(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(name, 0);
    }

    @Test
    public void promptRunsOnlyTheCallbackOfTheTappedButton() {
        Activity host = host();
        NemoPromptDialog.newInstance(host.getFragmentManager(), () -> heard.add("ok"), () -> heard.add("cancel"),
                "Remove the device?", "It leaves your circle.", R.string.sure, R.string.cancel);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Remove the device?", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("cancel"), heard);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void newFeaturePromptOpensTheFeaturePageOfTheServer() throws Exception {
        server.createUser("+86-13800000611", "secret1", "Vic");
        AppSession.logIn("+86-13800000611", "secret1");
        assertTrue(AppSession.waitFor(() -> Uris.getNewFeatureUrl().toString().startsWith(server.baseUrl())));

        Activity host = host();
        NewFeatureUpgradePromptDialog dialog = new NewFeatureUpgradePromptDialog(host);
        dialog.setActionListener(listener);
        dialog.showDialog();
        dialog.findViewById(R.id.newfeature_check_detail).performClick();

        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Uris.getNewFeatureUrl().toString(), page.getStringExtra(WebPageActivity.EXTRA_URL));
        assertEquals(host.getString(R.string.newfeature), page.getStringExtra(WebPageActivity.EXTRA_TITLE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(dialog.isShowing());
        assertEquals(List.of("went on"), heard);
        assertEquals(1, shownFlag(host, "newfeature"));
    }

    @Test
    public void scrollHelpClosesOnATapAndIsMarkedShown() {
        Activity host = host();
        ScrollMoniterPromptDialog dialog = new ScrollMoniterPromptDialog(host);
        dialog.setActionListener(listener);
        dialog.showDialog();
        dialog.findViewById(R.id.help_picture_layout).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(List.of("closed"), heard);
        assertEquals(1, shownFlag(host, "scrollhelperpicture"));
    }

    @Test
    public void profilePicturePromptOpensTheProfileToPickAPicture() throws Exception {
        server.createUser("+86-13800000612", "secret1", "Wes");
        AppSession.logIn("+86-13800000612", "secret1");
        Activity host = host();
        UploadProfilePicturePromptDialog dialog = new UploadProfilePicturePromptDialog(host);
        dialog.setActionListener(listener);
        dialog.showDialog();
        dialog.findViewById(R.id.upload_profile).performClick();

        Intent profile = shadowOf(host).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertTrue(profile.getBooleanExtra(UserProfileActivity.SHOW_SELECT_PICTURE, false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(dialog.isShowing());
        assertEquals(List.of("went on"), heard);
        assertEquals(1, shownFlag(host, "uploadprofilepicture"));

        // The profile screen opens on the chooser of the picture's source.
        Robolectric.buildActivity(UserProfileActivity.class, profile).setup();
        ListView sources = (ListView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
        assertTrue(String.valueOf(sources.getAdapter().getItem(0)).startsWith(host.getString(R.string.from_camera)));
    }
}
