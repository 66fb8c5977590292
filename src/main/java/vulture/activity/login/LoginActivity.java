/*
 * Login screen that takes an account, an area code and a password, and sends them to the bound
 * service as a login request. Replies come back through a LoginHandler wrapped in a Messenger.
 * That messenger is registered in onServiceBound, registered again in onResume and unregistered in
 * onPause. The handler sends an HTTP 410 reply to the upgrade check, an exception to a connection
 * toast, a RestMessage to an error toast, and a LoginResponse to onLoginSuccess, which closes the
 * page. The area code chosen on CountryCodeActivity prefixes the account as "+code-account".
 * Callers may pass account and password extras to log in as soon as the service binds.
 */
package vulture.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.log.LogWriter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.utils.SafeHandler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvirex.libra.web.api.rest.data.LoginResponse;
import com.valvirex.libra.web.api.rest.data.RestMessage;
import com.valvirex.shared.Msg;

import org.apache.http.HttpStatus;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import config.DebugConfig;
import vulture.activity.R;
import vulture.activity.base.BaseActivity;
import vulture.activity.base.widget.NonScrollScrollView;
import vulture.activity.base.widget.ResizeLayout;
import vulture.api.CallService;
import vulture.api.model.LoginParams;
import vulture.api.prefs.CpuInfoPreferences;
import vulture.api.types.Uris;
import vulture.util.AlertUtil;
import vulture.util.CommonUtils;
import vulture.util.UpgradeUtil;

public class LoginActivity extends BaseActivity {
    /**
     * Together with PASSWORD_EXTRA_KEY, this prefills the form. When both are non-empty,
     * onServiceBound sends the login without any user action.
     */
    public static final String ACCOUNT_EXTRA_KEY = "vulture.android.authenticatordemo.extra.ACCOUNT";
    public static final String PASSWORD_EXTRA_KEY = "vulture.android.authenticatordemo.extra.PASSWORD";
    /**
     * Extra holding a message text. When present, a kicked-out popup is shown, and its callback
     * scrolls to the login form.
     */
    public static final String KICKED_OUT_ALERT_KEY = "kicked_out_alert";

    /**
     * Request code for the country picker, matched again in onActivityResult.
     */
    public static final int REQUEST_COUNTRY_CODE = 1;

    private String account;
    private String password;
    private String areaCode;
    private String areaName;
    private String serverAddress;

    EditText emailInput;
    EditText passwordInput;
    private EditText areaCodeInput;
    private EditText areaNameInput;

    private ImageView signInStatusIcon;

    /**
     * The views disabled and re-enabled together by setLoading: email, password, sign-in, register
     * and forgot-password. The area code and area name fields are not in this list.
     */
    private List<View> formViews;

    private ResizeLayout resizeLayout;
    NonScrollScrollView scrollView;

    //升级检查
    private UpgradeUtil upgradeUtil;

    /**
     * Spun on the sign-in status icon while a login request is out.
     */
    private Animation rotateAnimation;

    /**
     * Created once in onServiceBound. Until then it is null, and onResume and onPause skip
     * registration.
     */
    Messenger messenger;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns no messenger. Replies reach this screen through the LoginHandler messenger that
     * onServiceBound registers.
     */
    @Override
    protected Messenger getMessenger() {
        return null;
    }

    /**
     * Static, so it keeps no implicit reference to the outer activity. It casts the Object it
     * receives to LoginActivity.
     */
    private static final class LoginHandler extends SafeHandler {
        @Override
        public void handleMessage(Object activity, Message msg) {
            handleLoginResponse((LoginActivity) activity, msg);
        }

        private LoginHandler(LoginActivity activity) {
            super(activity);
        }


        public void handleLoginResponse(LoginActivity loginActivity, Message msg) {
            if (Msg.Business.BS_LOGIN_RESPONSE == msg.what) {
                LogWriter.info("LoginActivity, BS_LOGIN_RESPONSE:" + msg.what + "--" + msg.obj);
                Object responseObj = msg.obj;

                // The status is checked before the payload type, so a 410 reply always leads to
                // the upgrade check, whatever obj holds, and the loading state is left unchanged.
                if (msg.arg1 == HttpStatus.SC_GONE) {
                    loginActivity.checkUpgrade();
                } else if (responseObj instanceof Exception) {
                    loginActivity.onConnectionError((Exception) responseObj);
                    loginActivity.setLoading(false);

                } else if (responseObj instanceof RestMessage) {
                    loginActivity.onLoginError((RestMessage) responseObj);
                    loginActivity.setLoading(false);

                } else if (responseObj instanceof LoginResponse) {
                    // Loading is not switched off on success, because onLoginSuccess finishes the
                    // page.
                    loginActivity.onLoginSuccess((LoginResponse) responseObj);
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //定义窗口全屏
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);


        super.onCreate(savedInstanceState);

        //初始化界面
        setContentView(R.layout.activity_login);
        setActionBarVisible(false);

        String kickedOutAlert = getIntent().getStringExtra(KICKED_OUT_ALERT_KEY);
        if (kickedOutAlert != null) {
            AlertUtil.popupKickedOut(new AlertUtil.KickedOutCallback() {
                @Override
                public void onKickedOut() {
                    scrollToLoginForm();
                }
            }, this, kickedOutAlert);
        }

        formViews = new ArrayList<View>();

        account = getIntent().getStringExtra(ACCOUNT_EXTRA_KEY);
        password = getIntent().getStringExtra(PASSWORD_EXTRA_KEY);
        areaCodeInput = (EditText) findViewById(R.id.area_code);
        areaNameInput = (EditText) findViewById(R.id.area_name);
        emailInput = (EditText) findViewById(R.id.email);
        formViews.add(emailInput);

        // Stored defaults from CountryCodeActivity. The code is shown with a leading "+", and the
        // same code later prefixes the account in the request.
        areaCode = CountryCodeActivity.getCountryCode(getBaseContext());
        areaName = CountryCodeActivity.getCountryName(getBaseContext());
        areaCodeInput.setText("+" + areaCode);
        areaNameInput.setText(areaName);

        emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Clears the pressed look of the area fields whenever focus moves to this field.
                // On gaining focus, the form is scrolled into view.
                areaCodeInput.setPressed(false);
                areaNameInput.setPressed(false);
                if (hasFocus)
                    scrollToLoginForm();
            }
        });

        passwordInput = (EditText) findViewById(R.id.password);
        formViews.add(passwordInput);
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                areaCodeInput.setPressed(false);
                areaNameInput.setPressed(false);
                if (hasFocus)
                    scrollToLoginForm();
            }
        });

        areaCodeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password field is made unfocusable only while the picker is being started.
                // startActivityForResult returns without waiting for a result, so focusability
                // comes back at once.
                passwordInput.setFocusable(false);
                Intent intent = new Intent(LoginActivity.this, CountryCodeActivity.class);
                startActivityForResult(intent, REQUEST_COUNTRY_CODE);

                passwordInput.setFocusable(true);
            }
        });

        areaNameInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordInput.setFocusable(false);
                Intent intent = new Intent(LoginActivity.this, CountryCodeActivity.class);
                startActivityForResult(intent, REQUEST_COUNTRY_CODE);

                passwordInput.setFocusable(true);
            }
        });
        signInStatusIcon = (ImageView) findViewById(R.id.sign_in_button_status_icon);

        if (account != null) {
            emailInput.setText(account);
        }
        if (password != null)
            passwordInput.setText(password);
        passwordInput.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // IME_NULL is the action id sent when Enter is pressed, so Enter in the password
                // field submits. Other actions are left to the default handling.
                if (id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }

                return false;

            }
        });

        View saButton = findViewById(R.id.sign_in_button);
        saButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                attemptLogin();

            }

        });
        formViews.add(saButton);

        View registerButton = findViewById(R.id.register_button);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent registerActivityIntent = new Intent(getApplicationContext(), RegisterActivity.class);
                startActivity(registerActivityIntent);
            }
        });
        formViews.add(registerButton);

        View forgetPwdButton = findViewById(R.id.forget_pwd_button);
        forgetPwdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent forgetPwdActivityIntent = new Intent(getApplicationContext(), ForgetPwdActivity.class);
                startActivity(forgetPwdActivityIntent);
            }
        });
        formViews.add(forgetPwdButton);

        final View loginRegLayout = findViewById(R.id.login_reg_layout);

        resizeLayout = (ResizeLayout) findViewById(R.id.login_resize_layout);
        scrollView = (NonScrollScrollView) findViewById(R.id.login_scroll_view);

        // While the soft keyboard is open, the login and register area is hidden to give the form
        // room, and it is shown again when the keyboard closes.
        resizeLayout.setKeyboardListener(new ResizeLayout.JudgeNestingTouchListener (){

            @Override
            public void onKeyboardOpen() {
                loginRegLayout.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardClose() {
                loginRegLayout.setVisibility(View.VISIBLE);

            }

        });

        // Any touch on the scroll view dismisses the keyboard.
        scrollView.setTouchCallback(new NonScrollScrollView.TouchCallback() {
            @Override
            public void onTouch() {
                hideKeyboard();
            }
        });

        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);

        //升级检查
        upgradeUtil = new UpgradeUtil(this, getFragmentManager());
        // Runs on every create. The login handler runs it again when a 410 reply arrives.
        upgradeUtil.checkVersion();
    }

    public void checkUpgrade() {
        if (upgradeUtil != null) {
            upgradeUtil.checkVersion();
        }
    }

    /**
     * Posted so the scroll runs after pending layout. On API 11 and later it smooth-scrolls down
     * by the current offset, so a view at scrollY 120 moves on to 240. Older versions jump to the
     * top.
     */
    final void scrollToLoginForm() {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= 11) {
                    scrollView.smoothScrollBy(0, scrollView.getScrollY());
                } else {
                    scrollView.scrollTo(0, 0);
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Before the first bind the messenger is null, and onServiceBound does the first
        // registration itself.
        if (messenger != null && getService() != null) {
            try {
                getService().registerMessenger(messenger);
            } catch (RemoteException e) {
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistered while another screen is in front, so a login made there (after
        // registering or resetting the password) is not taken for this screen's; onResume
        // registers again.
        if (messenger != null && getService() != null) {
            try {
                getService().unregisterMessenger(messenger);
            } catch (RemoteException e) {
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker returns a country name under "country_code_param_key". Each CountryCodes
        // entry has the form "code,name", so an entry such as "44,United Kingdom" sets areaCode to
        // "44" and the field shows "+44". With no match, the previous code and name are kept and
        // written back.
        if (requestCode == REQUEST_COUNTRY_CODE && resultCode == Activity.RESULT_OK) {
            String countryName = data.getStringExtra("country_code_param_key");
            if (countryName != null) {
                String[] countryCodes = getResources().getStringArray(R.array.CountryCodes);
                for (int i = 0; i < countryCodes.length; i++) {
                    String[] countryCode = countryCodes[i].split(",");
                    if (countryCode[1].trim().equals(countryName.trim())) {
                        areaCode = countryCode[0];
                        areaName = countryCode[1];
                        break;
                    }
                }

                areaCodeInput.setText("+" + areaCode);
                areaNameInput.setText(areaName);
            }
        }
    }

    @Override
    protected void onServiceBound(CallService binder) {
        try {
            // Reused across re-binds, so the same messenger is registered each time and later
            // unregistered.
            if (messenger == null) {
                messenger = new Messenger(new LoginHandler(this));
            }
            binder.registerMessenger(messenger);

            // Both prefill extras present means an immediate login. Otherwise the last login user
            // is used only to prefill the form.
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                sendLoginRequest();
            } else {

                LoginResponse loginResponse = binder.getLastLoginUser();
                if (loginResponse != null) {
                    if (!TextUtils.isEmpty(loginResponse.getIndentity())) {
                        // The stored identity is split on "-" and its second piece goes into the
                        // account field, so "+44-abc" shows "abc".
                        String[] indentity = loginResponse.getIndentity().split("-");
                        emailInput.setText(indentity[1]);
                    }

                    String kickedOutPrompt = loginResponse.getKickedOutPrompt();
                    // Shows any kicked-out prompt stored with the last login.
                    if (!TextUtils.isEmpty(kickedOutPrompt))
                        super.showPrompt(kickedOutPrompt);
                }
            }

        } catch (RemoteException e) {
        }

    }

    public void attemptLogin() {

        // Errors from an earlier attempt are cleared first.
        emailInput.setError(null);
        passwordInput.setError(null);

        account = emailInput.getText().toString().trim();

        // In debug builds "account@@server" selects another server
        if (DebugConfig.isDebug()) {
            // "name@@host" splits into account "name" and server "host". Any other form, and every
            // non-debug build, resets the server to the default, so an earlier debug choice does
            // not carry over.
            String[] accountInfo = account.split("@@");
            if (accountInfo != null && accountInfo.length == 2) {
                account = accountInfo[0];
                serverAddress = accountInfo[1];

                if (serverAddress != null) {
                    try {
                        // URI.create throws IllegalArgumentException on a malformed address. The
                        // attempt then stops with a toast and no request is sent.
                        URI.create(serverAddress);
                        Uris.setServerAddress(serverAddress);
                    } catch (Exception e) {
                        Toast.makeText(this, "Server address is not valid.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            } else {
                Uris.setServerAddress(Uris.DEFAULT_SERVER_ADDR);
            }
        } else {
            Uris.setServerAddress(Uris.DEFAULT_SERVER_ADDR);
        }

        password = passwordInput.getText().toString();

        boolean cancel = false;
        View focusView = null;
        int errorRes = 0;

        // The account is checked after the password, so when both are empty the account message
        // wins and focus goes to the account field. A missing password alone shows its message
        // without moving focus.
        if (TextUtils.isEmpty(password)) {
            errorRes = R.string.error_invalid_password;
            cancel = true;

        }

        if (TextUtils.isEmpty(account)) {
            errorRes = R.string.error_invalid_email;
            focusView = emailInput;
            cancel = true;
        }

        if (cancel) {
            if (focusView != null)
                focusView.requestFocus();
            AlertUtil.toastText(errorRes);
        } else {
            sendLoginRequest();
        }
    }


    /**
     * Builds the identity as "+" + areaCode + "-" + account. Example: areaCode "44" and account
     * "abc" give "+44-abc". It is sent with the password, CPU frequency, core count and name, the
     * device serial number, and the value 1. The reply arrives on LoginHandler.
     */
    private void sendLoginRequest() {
        setLoading(true);


        CpuInfoPreferences cpuInfo = new CpuInfoPreferences(LoginActivity.this);
        try {
            getService().login(new LoginParams("+" + areaCode + "-" + account, password, cpuInfo.getCpuFrequency(), cpuInfo.getCpuCoreCount(), cpuInfo.getCpuName(), CommonUtils.getSerialNumber(LoginActivity.this), 1));
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Disables the form views and hides the keyboard while loading, and switches the status icon
     * to the spinning image. Passing false restores the form and the normal icon.
     */
    private void setLoading(boolean loading) {

        for (View v : formViews) {
            v.setEnabled(!loading);
        }

        if (loading) {
            hideKeyboard();
            signInStatusIcon.setImageResource(R.drawable.icon_login_button_loging);
            signInStatusIcon.startAnimation(rotateAnimation);
        } else {
            signInStatusIcon.clearAnimation();
            signInStatusIcon.setImageResource(R.drawable.icon_login_button_normal);
        }
    }

    public void onConnectionError(Exception exception) {
        LogWriter.warn(exception.getMessage());
        AlertUtil.toastText(R.string.http_connect_failure_exception);
    }

    public void onLoginError(RestMessage restMsg) {
        // Error codes 4103 and 4104 have their own messages. Any other code gets the account and
        // password mismatch message.
        switch (restMsg.getErrorCode()) {
            case 4103:
                AlertUtil.toastText(R.string.login_failure_4103);
                break;
            case 4104:
                AlertUtil.toastText(R.string.login_failure_4104);
                break;
            default:
                AlertUtil.toastText(R.string.login_failure_accound_pwd_no_match);
                break;
        }
    }

    /**
     * Server provisioning is requested before the page closes. If that call fails, the failure is
     * logged and the page still closes.
     */
    public void onLoginSuccess(LoginResponse loginResponse) {
        try {
            getService().getServerProvision();
        } catch (RemoteException e) {
            LogWriter.error("getServerProvision failure" + e);
        }

        finishPage();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to hide the keyboard from.
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    0);
        }
    }
}
