package com.valvirex.vulture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.valvirex.vulture.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screen that tells that no face was found in a picture picked for face recognition. */
@RunWith(RobolectricTestRunner.class)
public class NoFaceActivityTest {

    @Test
    public void galleryPictureWithoutAFaceOffersTheGalleryAgain() {
        // The face screens start it with the type of the picture's source.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoFaceActivity.class).setType("type_gallery");
        NoFaceActivity screen = Robolectric.buildActivity(NoFaceActivity.class, intent).setup().get();
        TextView sure = (TextView) screen.findViewById(R.id.sure_button);
        assertEquals(screen.getString(R.string.re_pick_from_gallery), sure.getText().toString());

        sure.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }
}
