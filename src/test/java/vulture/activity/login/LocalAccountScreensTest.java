package vulture.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vulture.activity.R;

/**
 * Account screens that need no server: the launch guide and the country code picker.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalAccountScreensTest {

    private final Screens screens = new Screens();

    @org.junit.Before
    public void bind() {
        screens.bindService();
    }

    @org.junit.After
    public void unbind() throws Exception {
        screens.stop();
    }

    @Test
    public void launchGuideLeadsANewUserToLogInOrRegister() {
        LaunchUserGuideActivity guide = Robolectric.buildActivity(LaunchUserGuideActivity.class).setup().get();
        View buttons = guide.findViewById(R.id.button_layout);
        assertEquals(View.GONE, buttons.getVisibility());

        ((ViewPager) guide.findViewById(R.id.user_guide)).setCurrentItem(2);
        assertEquals(View.VISIBLE, buttons.getVisibility());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.login_button).getVisibility());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.register_button).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.go_main_button).getVisibility());

        guide.findViewById(R.id.register_button).performClick();
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void pickedCountryCodeFillsTheRegisterForm() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TextView areaCode = (TextView) register.findViewById(R.id.text_area_code);
        assertEquals("+86", areaCode.getText().toString());

        areaCode.performClick();
        Intent pick = shadowOf(register).getNextStartedActivityForResult().intent;
        CountryCodeActivity picker = Robolectric.buildActivity(CountryCodeActivity.class, pick).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.country_code_list);
        shadowOf(list).performItemClick(1);
        assertTrue(picker.isFinishing());

        shadowOf(register).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("+852", areaCode.getText().toString());
        assertEquals("Hong Kong", ((TextView) register.findViewById(R.id.text_area_name)).getText().toString());
    }
}
