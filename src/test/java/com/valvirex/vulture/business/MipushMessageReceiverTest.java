package com.valvirex.vulture.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The vendor push receiver: a tapped notification opens the main screen with its link. */
@RunWith(RobolectricTestRunner.class)
public class MipushMessageReceiverTest {

    @Test
    public void tappedNotificationOpensTheMainScreenWithItsLink() {
        Application app = RuntimeEnvironment.getApplication();
        // What the push SDK broadcasts when the user taps one of its notifications.
        MiPushMessage tapped = new MiPushMessage("A new photo", null, null, true,
                Collections.singletonMap("key", "link-42"));
        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra("key_message", tapped));
        shadowOf(Looper.getMainLooper()).idle();

        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals("intent.nemo.main.activity", main.getAction());
        assertEquals("link-42", main.getStringExtra("key_link_Id"));
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
