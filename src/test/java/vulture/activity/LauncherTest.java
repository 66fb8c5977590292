package vulture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stub.server.SharedStubServer;
import stub.server.StubServer;
import vulture.activity.business.AppSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the program as a launcher does (the manifest's MAIN/LAUNCHER activity, with the real
 * Application) and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SharedStubServer.get();
    }

    @Test
    public void launcherShowsTheMainScreenWithItsThreeTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The host hands the app's own background service to the screens that bind it; a user who
        // has logged in before opens the app.
        server.createUser("+86-13500000001", "secret1", "Ann");
        AppSession.logIn("+86-13500000001", "secret1");
        assertEquals("com.valvirex.vulture.MobileApplication", app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", launch);
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        Menu menu = Shadows.shadowOf(activity).getOptionsMenu();
        List<String> texts = new ArrayList<String>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + activity.getClass().getName());
        System.out.println("Title: " + activity.getTitle());
        for (int i = 0; menu != null && i < menu.size(); i++) {
            System.out.println("Menu item: " + menu.getItem(i).getTitle());
        }
        for (String text : texts) {
            System.out.println("Text: " + text);
        }

        assertEquals("vulture.activity.MainActivity", launcher.getName());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(texts.contains(activity.getString(R.string.main_tap_title_device)));
        assertTrue(texts.contains(activity.getString(R.string.main_tap_title_album)));
        assertTrue(texts.contains(activity.getString(R.string.user_myself)));
        assertNotNull(menu.findItem(R.id.action_item_add));
        assertNotNull(menu.findItem(R.id.action_item_notification));
    }

    /** The texts of the shown TextViews, in view-tree order. */
    private static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
