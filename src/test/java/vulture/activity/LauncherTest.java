package vulture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvirex.libra.web.api.rest.data.WelcomeOperation;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import stub.server.SharedStubServer;
import stub.server.StubServer;
import vulture.activity.business.AppSession;
import vulture.service.ServiceBinding;
import vulture.service.VultureService;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the program as a launcher does (the manifest's MAIN/LAUNCHER activity, the splash, with
 * the real Application), follows it to the screen it opens and prints what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private static StubServer server;
    private ServiceController<VultureService> service;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SharedStubServer.get();
    }

    @After
    public void endSessions() throws Exception {
        if (service != null) {
            service.destroy();
        }
        AppSession.endAll();
    }

    @Test
    public void aFirstStartShowsTheIntroGuide() throws Exception {
        service = ServiceBinding.start();
        Activity activity = launch();

        assertEquals("vulture.activity.login.LaunchUserGuideActivity", activity.getClass().getName());
    }

    @Test
    public void aUserWhoLoggedInGoesFromTheIntroGuidesLastPageToTheMainScreen() throws Exception {
        server.createUser("+86-13500000004", "secret4", "Dan");
        AppSession.logIn("+86-13500000004", "secret4");
        Activity guide = launch();
        assertEquals("vulture.activity.login.LaunchUserGuideActivity", guide.getClass().getName());

        ((ViewPager) guide.findViewById(R.id.user_guide)).setCurrentItem(2);
        View start = guide.findViewById(R.id.go_main_button);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        Intent next = Shadows.shadowOf(guide).getNextStartedActivity();
        assertNotNull("Start opened no screen", next);
        assertEquals("intent.nemo.main.activity", next.getAction());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void aUserWhoLoggedInReachesTheMainScreenWithItsThreeTabs() throws Exception {
        // The host hands the app's own background service to the screens that bind it; a user who
        // has logged in before opens the app, after its first start.
        server.createUser("+86-13500000001", "secret1", "Ann");
        AppSession.logIn("+86-13500000001", "secret1");
        guideShown();
        Activity activity = launch();

        assertEquals("vulture.activity.MainActivity", activity.getClass().getName());
        Menu menu = Shadows.shadowOf(activity).getOptionsMenu();
        List<String> texts = texts(activity);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // A tab's title may carry its badge, e.g. "Me (1)" for a promotion of the shared server.
        for (int title : new int[] {R.string.main_tap_title_device, R.string.main_tap_title_album, R.string.user_myself}) {
            String text = activity.getString(title);
            assertTrue(text, texts.contains(text) || texts.stream().anyMatch(t -> t.startsWith(text + " (")));
        }
        assertNotNull(menu.findItem(R.id.action_item_add));
        assertNotNull(menu.findItem(R.id.action_item_notification));
    }

    @Test
    public void aNewUserReachesLoginAndRegisterAndFromItTheLoginScreen() throws Exception {
        service = ServiceBinding.start();
        guideShown();
        Activity activity = launch();
        assertEquals("com.valvirex.vulture.activity.login.LoginAndRegisterActivity", activity.getClass().getName());

        // The buttons take taps once their entrance has played.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(com.valvirex.vulture.R.id.tv_login).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull("log in opened no screen", next);
        assertEquals("vulture.activity.login.LoginActivity", next.getComponent().getClassName());
    }

    @Test
    public void aWelcomeOperationShowsItsPictureOnTheNextStartAndATapOpensItsPageAndIsReported() throws Exception {
        String link = server.baseUrl() + "/spring-offer";
        long user = server.createUser("+86-13500000002", "secret2", "Bea");
        String id = server.setWelcomeOperation(user, link, 5, 1, 0);
        logInAndGetThePicture("+86-13500000002", "secret2");

        Activity splash = startSplash();
        View welcome = splash.findViewById(com.valvirex.vulture.R.id.wellcome_layout);
        assertTrue("the picture is not shown", AppSession.waitFor(() -> showsPicture(welcome)));
        assertEquals(StubServer.WELCOME_PICTURE_HEIGHT, ((BitmapDrawable) welcome.getBackground()).getBitmap().getHeight());

        welcome.performClick();
        Intent page = Shadows.shadowOf(splash).getNextStartedActivity();
        assertNotNull("the tap opened no page", page);
        assertEquals("vulture.activity.business.WebPageActivity", page.getComponent().getClassName());
        assertTrue(page.getStringExtra("webpageactivity.key.url").startsWith(link + "?securityKey="));
        assertTrue("no report of the tap reached the server", AppSession.waitFor(() -> {
            for (String report : server.eventReports()) {
                if (report.contains("\"consumed\"") && report.contains("\"" + id + "\"")) {
                    return true;
                }
            }
            return false;
        }));
    }

    @Test
    public void aWelcomeOperationForOnceADayWithoutTapsIsShownOnTheDaysFirstStartOnly() throws Exception {
        long user = server.createUser("+86-13500000003", "secret3", "Cid");
        server.setWelcomeOperation(user, server.baseUrl() + "/summer-offer", 5, 0, 1);
        logInAndGetThePicture("+86-13500000003", "secret3");

        View welcome = startSplash().findViewById(com.valvirex.vulture.R.id.wellcome_layout);
        assertTrue("the picture is not shown", AppSession.waitFor(() -> showsPicture(welcome)));
        assertFalse("a tap would open the page", welcome.isClickable());

        // The next start the same day goes on to the main screen without it.
        Activity again = startSplash();
        View none = again.findViewById(com.valvirex.vulture.R.id.wellcome_layout);
        ShadowActivity shadow = Shadows.shadowOf(again);
        assertTrue(AppSession.waitFor(() -> shadow.peekNextStartedActivity() != null || showsPicture(none)));
        assertFalse("the picture is shown again", showsPicture(none));
        assertEquals("intent.nemo.main.activity", shadow.getNextStartedActivity().getAction());
    }

    /** Logs the user in; the login's sync stores the welcome operation and downloads its picture. */
    private static void logInAndGetThePicture(String phone, String password) throws Exception {
        AppSession session = AppSession.logIn(phone, password);
        guideShown();
        assertTrue("the picture was not downloaded", AppSession.waitFor(() -> {
            try {
                WelcomeOperation operation = session.service.getWelcomeOperation();
                return operation != null && new File(operation.getImage1()).exists();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
    }

    private static boolean showsPicture(View welcome) {
        return welcome.getBackground() instanceof BitmapDrawable
                && ((BitmapDrawable) welcome.getBackground()).getBitmap().getWidth() == StubServer.WELCOME_PICTURE_WIDTH;
    }

    /** The intro guide was shown on an earlier start. */
    private static void guideShown() {
        RuntimeEnvironment.getApplication().getSharedPreferences("splash", 0).edit()
                .putBoolean("duer_version", true).commit();
    }

    /** Starts the launcher as the host does. */
    private static Activity startSplash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.valvirex.vulture.MobileApplication", app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", launch);
        return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
    }

    /** Starts the launcher, waits for the screen it opens, starts that one and prints it. */
    private static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = startSplash();
        // The splash asks the service in the background, then opens the next screen.
        ShadowActivity shadow = Shadows.shadowOf(splash);
        AppSession.waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent next = shadow.getNextStartedActivity();
        assertNotNull("the splash opened no screen", next);
        assertTrue(splash.isFinishing());
        String name = app.getPackageManager().resolveActivity(next, 0).activityInfo.name;
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next)
                .setup().get();

        Menu menu = Shadows.shadowOf(activity).getOptionsMenu();
        System.out.println("Screen: " + activity.getClass().getName());
        System.out.println("Title: " + activity.getTitle());
        for (int i = 0; menu != null && i < menu.size(); i++) {
            System.out.println("Menu item: " + menu.getItem(i).getTitle());
        }
        for (String text : texts(activity)) {
            System.out.println("Text: " + text);
        }
        return activity;
    }

    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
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
