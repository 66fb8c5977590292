package vulture.activity.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.business.BaiduDuerWebPageActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.SharedStubServer;
import stub.server.StubLogin;
import stub.server.StubServer;

/** The voice assistant's skill store page: the device is paired through the app's server. */
@RunWith(RobolectricTestRunner.class)
public class SkillStoreTest {

    @After
    public void endSessions() throws Exception {
        AppSession.endAll();
    }

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SharedStubServer.get();
    }

    private static WebView open(StubServer.DeviceInfo device) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaiduDuerWebPageActivity.class)
                .putExtra(BaiduDuerWebPageActivity.KEY_TITLE, "Skills")
                .putExtra(BaiduDuerWebPageActivity.KEY_DEVICE_ID, device.id);
        BaiduDuerWebPageActivity page = Robolectric.buildActivity(BaiduDuerWebPageActivity.class, intent).setup().get();
        assertEquals("Skills", ((TextView) page.findViewById(R.id.web_title)).getText().toString());
        return (WebView) page.findViewById(R.id.webview);
    }

    @Test
    public void pairingPageGivesTheDeviceATokenAndTheStoreOpensAfterwards() throws Exception {
        long me = server.createUser("+86-13800000601", "secret1", "Una");
        String key = StubLogin.securityKey(server, "+86-13800000601", "secret1");
        StubServer.DeviceInfo device = server.addDevice("Study");
        StubLogin.bindDevice(server, me, key, device);
        AppSession.logIn("+86-13800000601", "secret1");

        // An unpaired device gets the pairing page of the stand-in, with its login in the cookies.
        WebView web = open(device);
        String pairPage = server.baseUrl() + "/saiya/botstore/xiaoyupair";
        assertTrue(AppSession.waitFor(() -> pairPage.equals(shadowOf(web).getLastLoadedUrl())));
        assertEquals(View.GONE, ((View) web.getParent()).findViewById(R.id.loading_layout).getVisibility());
        assertTrue(CookieManager.getInstance().getCookie(pairPage).contains("cuid=" + device.sn));

        // The user taps the page's pairing link; the page hears the device's new status.
        String html = AppSession.call(server, "GET", "/saiya/botstore/xiaoyupair", null);
        String link = html.replaceAll("(?s).*href=\"(duerbotstore://synctoken\\?token=[^\"]+)\".*", "$1");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        assertTrue(AppSession.waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:setStatus(0, ")));

        // Paired now: the next visit opens the store itself.
        WebView again = open(device);
        assertTrue(AppSession.waitFor(() -> (server.baseUrl() + "/saiya/botstore/xiaoyu").equals(shadowOf(again).getLastLoadedUrl())));
    }
}
