package vulture.activity.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.graphics.Bitmap;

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
import vulture.util.dialog.NemoCaptureShareDialog;

/** The capture button of a call: the call engine's picture of the stream, offered for sharing. */
@RunWith(RobolectricTestRunner.class)
public class CallCaptureTest {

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
    public void theCaptureOfACallIsOfferedForSharing() throws Exception {
        app = CallApp.logIn("+86-13700000171", "Ivy", "Hall");
        screen = Robolectric.buildActivity(CallActivity.class,
                app.callIntent(app.devices.get(0), CallMode.CallMode_AudioVideo)).setup();
        CallActivity call = screen.get();
        assertTrue(CallApp.waitFor(() -> app.callState() == CallState.CALL_STATE_CONNECTED && call.toolbar.isToolbarVisible()));

        call.findViewById(R.id.capture_btn).performClick();
        assertTrue(CallApp.waitFor(() -> call.getFragmentManager().findFragmentByTag(NemoCaptureShareDialog.FLAG) != null));
        DialogFragment share = (DialogFragment) call.getFragmentManager().findFragmentByTag(NemoCaptureShareDialog.FLAG);
        // The picture has the size of the stream the app receives (its login answer says 640x360).
        Bitmap picture = share.getArguments().getParcelable("previewImage");
        assertEquals(640, picture.getWidth());
        assertEquals(360, picture.getHeight());

        call.findViewById(R.id.endcall_btn).performClick();
        assertTrue(CallApp.waitFor(() -> app.callState() == null));
    }

    @Test
    public void theShareDialogKeepsItsPictureWhenThePhoneTurns() {
        ActivityController<android.app.Activity> host = Robolectric.buildActivity(android.app.Activity.class).setup();
        NemoCaptureShareDialog.newInstance(host.get().getFragmentManager(),
                Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        host.recreate();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment share = (DialogFragment) host.get().getFragmentManager().findFragmentByTag(NemoCaptureShareDialog.FLAG);
        Bitmap picture = share.getArguments().getParcelable("previewImage");
        org.junit.Assert.assertFalse(picture.isRecycled());
    }
}
