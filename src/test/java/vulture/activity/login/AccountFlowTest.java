package vulture.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;
import android.utils.CryptoUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.SharedStubServer;
import stub.server.StubServer;
import vulture.activity.R;
import vulture.activity.business.actions.UserProfileActivity;
import vulture.activity.business.actions.UserProfileQRCodeActivity;
import vulture.api.types.Uris;

/**
 * The account screens from the program's start against the stand-in server: register, reach the
 * main screen, log out, log in again, and the login's own error messages.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {

    private static StubServer server;
    private final Screens screens = new Screens();

    @BeforeClass
    public static void startServer() throws Exception {
        server = SharedStubServer.get();
    }

    @Before
    public void bind() {
        screens.bindService();
    }

    @After
    public void unbind() throws Exception {
        screens.stop();
    }

    private LoginActivity loginScreen() {
        return screens.start(LoginActivity.class, new Intent("intent.nemo.login.activity"));
    }

    /** Registers through the screens, from the login screen to the completed user form. */
    private void register(String phone, String name, String password) throws Exception {
        LoginActivity login = loginScreen();
        screens.click(login, R.id.register_button);

        RegisterActivity register = screens.next(RegisterActivity.class);
        screens.type(register, R.id.text_phone_number, phone);
        screens.click(register, R.id.accept_license_cb);
        screens.click(register, R.id.reg_next_step_button);

        ActivationCodeInputActivity code = screens.next(ActivationCodeInputActivity.class);
        String sent = server.lastVerificationCode("+86-" + phone);
        assertNotNull("the server logged no code", sent);
        screens.type(code, R.id.text_activation_code, sent);
        screens.click(code, R.id.next_step_button_acia);

        FillUserInfoActivity fill = screens.next(FillUserInfoActivity.class);
        screens.type(fill, R.id.text_input_username, name);
        screens.type(fill, R.id.text_input_pwd, password);
        screens.click(fill, R.id.reg_complete_button);
    }

    @Test
    public void newUserRegistersReachesMainLogsOutAndLogsInAgain() throws Exception {
        register("13900000301", "Alice", "secret1");
        UserGuideActivity guide = screens.next(UserGuideActivity.class);
        guide.onOptionsItemSelected(shadowOf(guide).getOptionsMenu().getItem(0));
        screens.nextMain();

        UserProfileActivity profile = screens.start(UserProfileActivity.class, new Intent());
        Screens.waitFor("the profile", () -> "Alice".equals(
                ((android.widget.TextView) profile.findViewById(R.id.profile_name)).getText().toString()));
        screens.click(profile, R.id.logout_layout);
        screens.pressDialog(DialogInterface.BUTTON_POSITIVE);
        LoginActivity again = screens.next(LoginActivity.class);

        screens.type(again, R.id.email, "13900000301");
        screens.type(again, R.id.password, "secret1");
        screens.click(again, R.id.sign_in_button);
        screens.nextMain();
    }

    @Test
    public void wrongPasswordAndEmptyPhoneShowTheAppsMessages() throws Exception {
        server.createUser("+86-13900000302", "secret2", "Bob");
        LoginActivity login = loginScreen();

        screens.type(login, R.id.email, "");
        screens.type(login, R.id.password, "secret2");
        screens.click(login, R.id.sign_in_button);
        assertEquals(login.getString(R.string.error_invalid_email), Screens.toast());

        screens.type(login, R.id.email, "13900000302");
        screens.type(login, R.id.password, "wrong-one");
        screens.click(login, R.id.sign_in_button);
        Screens.waitFor("the wrong-password message", () ->
                login.getString(R.string.login_failure_accound_pwd_no_match).equals(Screens.toast()));
    }

    /** Logs in through the login screen and returns when the main screen is asked for. */
    private void logIn(String phone, String password) throws Exception {
        LoginActivity login = loginScreen();
        screens.type(login, R.id.email, phone);
        screens.type(login, R.id.password, password);
        screens.click(login, R.id.sign_in_button);
        screens.nextMain();
    }

    @Test
    public void forgottenPasswordIsResetWithACodeThenChanged() throws Exception {
        server.createUser("+86-13900000303", "secret3", "Carol");
        LoginActivity login = loginScreen();
        screens.click(login, R.id.forget_pwd_button);

        ForgetPwdActivity forget = screens.next(ForgetPwdActivity.class);
        screens.type(forget, R.id.text_phone_number, "13900000303");
        screens.click(forget, R.id.reg_next_step_button);
        ResetPwdActivity reset = screens.next(ResetPwdActivity.class);
        screens.type(reset, R.id.text_activation_code, server.lastVerificationCode("+86-13900000303"));
        screens.type(reset, R.id.text_new_pwd, "newpass3");
        screens.click(reset, R.id.next_step_button_acia);
        Screens.waitFor("the reset message", () -> reset.getString(R.string.pwd_reset_succeed).equals(Screens.toast()));
        screens.nextMain();

        Intent change = new Intent().putExtra(InputChangedPwdActivity.EXTRA_OLD_PWD_KEY, "newpass3");
        InputChangedPwdActivity input = screens.start(InputChangedPwdActivity.class, change);
        screens.type(input, R.id.text_input_pwd, "third33");
        screens.type(input, R.id.text_confirm_pwd, "third33");
        screens.click(input, R.id.complete_button);
        Screens.waitFor("the password change", input::isFinishing);
        assertEquals(input.getString(R.string.prompt_for_changed_pwd_succeed), Screens.toast());
        logIn("13900000303", "third33");
    }

    @Test
    public void profileNameIsEdited() throws Exception {
        server.createUser("+86-13900000304", "secret4", "Dave");
        logIn("13900000304", "secret4");
        UserProfileActivity profile = screens.start(UserProfileActivity.class, new Intent());
        android.widget.TextView name = (android.widget.TextView) profile.findViewById(R.id.profile_name);
        Screens.waitFor("the profile", () -> "Dave".equals(name.getText().toString()));

        screens.click(profile, R.id.layout_profile_name);
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.input_dialog_text)).setText("David");
        screens.pressDialog(DialogInterface.BUTTON_POSITIVE);
        Screens.waitFor("the new name", () -> "David".equals(name.getText().toString()));
    }

    @Test
    public void qrCardDecodesToTheLinkOfTheEncryptedPhone() throws Exception {
        server.createUser("+86-13900000305", "secret5", "Erin");
        logIn("13900000305", "secret5");
        UserProfileQRCodeActivity card = screens.start(UserProfileQRCodeActivity.class, new Intent());
        android.widget.ImageView code = (android.widget.ImageView) card.findViewById(R.id.user_profile_qrcode);
        android.graphics.Bitmap bitmap = Screens.waitFor("the QR code", () ->
                code.getDrawable() == null ? null : ((android.graphics.drawable.BitmapDrawable) code.getDrawable()).getBitmap());

        String text = QrDecoder.decode(bitmap);
        byte[] body = CryptoUtils.encrypt(CryptoUtils.getDefaultKey(), "cellphone=+86-13900000305".getBytes("UTF-8"));
        assertEquals(Uris.SCHEMA_HTTP + "://www.qrlink.example/app?obj=" + Base64.encodeToString(body, Base64.NO_WRAP), text);
    }

    @Test
    public void invitationsAreAcceptedAfterRegistering() throws Exception {
        long inviter = server.createUser("+86-13900000306", "secret6", "Frank");
        String key = Screens.restLogin(server, "+86-13900000306", "secret6");
        Screens.http(server, "POST", "/api/rest/v3/friendInvite/" + inviter + "?securityKey=" + key,
                "{\"identifier\":\"+86-13900000307\",\"nemos\":[],\"authorityRules\":[]}");

        register("13900000307", "Grace", "secret7");
        InviteMsgActivity invites = screens.next(InviteMsgActivity.class);
        assertEquals(1, ((android.widget.ListView) invites.findViewById(R.id.select_mem_list)).getAdapter().getCount());
        screens.click(invites, R.id.next_button);
        screens.nextMain();
        String friends = Screens.http(server, "GET", "/api/rest/v3/users/" + inviter
                + "/buddyList?state=friend&securityKey=" + key, null);
        assertTrue(friends, friends.contains("Grace"));
    }

    @Test
    public void kickedOutAlertIsShownOnTheLoginScreen() throws Exception {
        LoginActivity login = screens.start(LoginActivity.class, new Intent("intent.nemo.login.activity")
                .putExtra(LoginActivity.KICKED_OUT_ALERT_KEY, "Your account logged in on another phone"));
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your account logged in on another phone", shadowOf(dialog).getMessage().toString());
        screens.pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(!dialog.isShowing());
    }
}
