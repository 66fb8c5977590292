package vulture.activity.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vulture.activity.ResourceIds;

/** The debugging screen's buttons. */
@RunWith(RobolectricTestRunner.class)
public class DebuggingActivityTest {

    @Test
    public void feedbackButtonOpensTheFeedbackScreen() {
        DebuggingActivity activity = Robolectric.buildActivity(DebuggingActivity.class).setup().get();
        activity.findViewById(ResourceIds.ViewIds.feedback_button).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
    }
}
