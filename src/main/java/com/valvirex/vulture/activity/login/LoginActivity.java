/*
 * Presents the area-code, account and password sign-in form and drives login through the bound
 * AIDL service. Replies from the service arrive as Messages on MessageHandler, through the
 * Messenger from getMessenger. The service call happens in performLogin, reached from attemptLogin
 * on a tap, or from onViewAndServiceReady when account and password came in the intent; otherwise
 * onViewAndServiceReady refills the form from the service's stored login response. A reply either
 * resets the form with an error, starts an upgrade check, or sets one of two flags, and the main
 * screen opens once both flags are set, in either order. finish removes the Messenger from the
 * service.
 */
package com.valvirex.vulture.activity.login;

import android.content.Context;
import android.content.Intent;
import android.log.L;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.utils.SafeHandler;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvirex.android.prefs.CpuInfoPreferences;
import com.valvirex.android.prefs.DeviceStatusChecker;
import com.valvirex.android.rest.model.LoginParams;
import com.valvirex.android.rest.model.LoginResponse;
import com.valvirex.android.rest.model.RestMessage;
import com.valvirex.android.share.AlertDialogBuilder;
import com.valvirex.android.utils.AppEnvironment;
import com.valvirex.android.utils.AppUtil;
import com.valvirex.android.utils.CallToastHelper;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.BaseActivity;
import com.valvirex.vulture.uri.ServerUris;
import com.valvirex.vulture.utils.UpgradeUtil;

import api.IServiceAIDL;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * A login screen that offers login via email/password.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private static final Logger LOGGER = Logger.getLogger("LoginActivity");

    public static final String EXTRA_ACCOUNT = "vulture.android.authenticatordemo.extra.ACCOUNT";
    public static final String EXTRA_PASSWORD = "vulture.android.authenticatordemo.extra.PASSWORD";

    public static final String KICKED_OUT_ALERT = "kicked_out_alert";


    /**
     * Request code passed to the country picker and matched again in onActivityResult.
     */
    public static final int REQUEST_COUNTRY = 1;

    private String intentAccount;
    private String intentPassword;
    private EditText emailInput;
    private EditText passwordInput;
    private TextView signInView;
    private View registerButton;
    private View forgetPwdButton;
    private ImageView loadingView;
    private RelativeLayout signInLayout;
    /**
     * Controls that showProgress disables together while a login is in flight; filled once in
     * initViews.
     */
    private List<View> formViews = new ArrayList<>();
    private Animation animation;
    private TextView areaCodeView;
    private TextView areaNameView;
    /**
     * Dialling code without the leading plus; "+" is prefixed both for display and in the login
     * identity.
     */
    private String areaCode;
    private String areaName;
    // Both become 200 once their message has arrived; then the main screen is opened
    private int serviceLoggedIn = 0;
    private int loginResponded = 0;
    private Messenger messenger;

    private UpgradeUtil upgradeUtil;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected Messenger getMessenger() {
        // Created once and reused, so the instance handed out here is the same one finish later
        // removes from the service.
        if (messenger == null) {
            messenger = new Messenger(new MessageHandler(this));
        }
        return messenger;
    }


    /**
     * Casts the Object passed to handleMessage back to LoginActivity and dispatches on msg.what.
     */
    private static final class MessageHandler extends SafeHandler {
        private MessageHandler(LoginActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Object activity, Message msg) {
            handleLoginMessage((LoginActivity) activity, msg);
        }

        public void handleLoginMessage(LoginActivity activity, Message msg) {

            LOGGER.info("handleMessage msg " + msg);
            switch (msg.what) {
                case 4080:
                    LOGGER.info("BS_LOGIN_RESPONSE:" + msg.what + "--" + msg.obj);
                    Object obj = msg.obj;
                    int errorCode = msg.arg1;
                    // arg1 is checked before obj, so a 410 starts the upgrade check and leaves the
                    // spinner running whatever obj holds. A LoginResponse matches no branch and
                    // changes nothing; the form stays busy until the 4087 and 4100 messages
                    // complete the login.
                    if (errorCode == 410) {
                        activity.checkUpgrade();
                    } else if (obj instanceof Exception) {
                        activity.handleException((Exception) obj);
                        activity.showProgress(false);
                    } else if (obj instanceof RestMessage) {
                        activity.handleRestError((RestMessage) obj);
                        activity.showProgress(false);
                    } else if (!(obj instanceof LoginResponse)) {
                        CallToastHelper.showToast(R.string.http_connect_failure_exception);
                        activity.showProgress(false);
                    }
                    break;
                case 4087:

                    // Each of 4087 and 4100 sets its own flag and then tests the other, so
                    // whichever arrives second calls goMainActivity; e.g. 4100 then 4087 opens it
                    // on 4087.
                    activity.serviceLoggedIn = 200;
                    if (activity.loginResponded == 200) {
                        activity.goMainActivity();
                    }
                    break;

                case 4100:

                    activity.loginResponded = 200;
                    if (activity.serviceLoggedIn == 200) {
                        activity.goMainActivity();
                    }
                    break;

                // Both codes end the attempt the same way: a connection-failure toast and the form
                // re-enabled.
                case 6037:
                case 6038:

                    CallToastHelper.showToast(R.string.http_connect_failure_exception);
                    activity.showProgress(false);
                    break;

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOGGER.info("onCreate");
        getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.translucent));
        setContentView(R.layout.activity_login);
        enableHomeButton(false);

        // Set up the login form
        Intent intent = getIntent();
        intentAccount = intent.getStringExtra(EXTRA_ACCOUNT);
        intentPassword = intent.getStringExtra(EXTRA_PASSWORD);
        // Starting area code and name come from the values CountryCodeActivity holds, not from the
        // intent.
        areaCode = CountryCodeActivity.getAreaCode(getBaseContext());
        areaName = CountryCodeActivity.getAreaName(getBaseContext());

        // Linear interpolation keeps the rotate animation at a steady rate, so the loading icon
        // spins evenly.
        animation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        // The upgrade check runs on every creation, before the views are bound.
        checkUpgrade();
        initViews();
    }

    private void initViews() {
        areaCodeView = (TextView) findViewById(R.id.area_code);
        areaNameView = (TextView) findViewById(R.id.area_name);

        emailInput = (EditText) findViewById(R.id.email);
        passwordInput = (EditText) findViewById(R.id.password);
        signInView = (TextView) findViewById(R.id.tv_sign_in);
        registerButton = findViewById(R.id.register_button);
        forgetPwdButton = findViewById(R.id.forget_pwd_button);
        loadingView = (ImageView) findViewById(R.id.iv_loading);
        signInLayout = (RelativeLayout) findViewById(R.id.sign_in_layout);
        findViewById(R.id.parent_layout).setOnClickListener(this);
        findViewById(R.id.area_layout).setOnClickListener(this);
        signInView.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        forgetPwdButton.setOnClickListener(this);

        // These seven views are disabled and re-enabled together by showProgress.
        formViews.add(areaCodeView);
        formViews.add(areaNameView);
        formViews.add(emailInput);
        formViews.add(passwordInput);
        formViews.add(signInView);
        formViews.add(registerButton);
        formViews.add(forgetPwdButton);

        areaCodeView.setText("+" + areaCode);
        areaNameView.setText(areaName);
        // Prefilled values from the intent are shown here; a null extra leaves the field as the
        // layout defines it.
        if (intentAccount != null)
            emailInput.setText(intentAccount);
        if (intentPassword != null)
            passwordInput.setText(intentPassword);

        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The sign-in layout appears once both fields hold text; neither watcher hides it
                // again, so clearing a field later leaves it visible.
                if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(passwordInput.getText()))
                    signInLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(emailInput.getText()))
                    signInLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.parent_layout:
                hideKeyboard();
                break;
            case R.id.area_layout:
                openCountryPicker();
                break;
            case R.id.tv_sign_in:
                attemptLogin();
                break;
            case R.id.register_button:
                openRegister();
                break;
            case R.id.forget_pwd_button:
                openForgetPassword();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker's result is taken only when both name and code are non-empty; otherwise the
        // earlier selection stays.
        if (requestCode == REQUEST_COUNTRY && resultCode == RESULT_OK) {
            String name = data.getStringExtra("country_name_param_key");
            String code = data.getStringExtra("country_code_param_key");
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(code)) {
                areaCode = code;
                areaName = name;
                areaCodeView.setText("+" + areaCode);
                areaNameView.setText(areaName);
            }
        }
    }

    @Override
    protected void onViewAndServiceReady(IServiceAIDL aidlService) {
        final String kickedOutAlert = getIntent().getStringExtra(KICKED_OUT_ALERT);

        // The dialog is posted one second later and skipped if the activity is already finishing
        // by then.
        if (kickedOutAlert != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        new AlertDialogBuilder(LoginActivity.this)
                                .setTitle(getString(R.string.dialog_alert_title))
                                .setMessage(kickedOutAlert).setPositiveButtonText(getString(R.string.sure)).show();
                    }
                }
            }, 1000);
        }

        try {
            // Credentials from the intent log in straight away; otherwise the form is refilled
            // from the service's last login response.
            if (!TextUtils.isEmpty(intentAccount) && !TextUtils.isEmpty(intentPassword)) {
                performLogin();
            } else {
                LoginResponse loginResponse = aidlService.getLoginResponse();
                if (loginResponse != null) {
                    if (!TextUtils.isEmpty(loginResponse.getIndentity())) {
                        // The identity has the shape built in performLogin, "+code-account"; e.g.
                        // "+44-5551234" gives "+44" and "5551234", so the area code becomes "44"
                        // and the account field gets "5551234".
                        String[] identities = loginResponse.getIndentity().split("-");
                        String areaCode = identities[0].split("\\+")[1];
                        String areaCodeView = identities[0];
                        // The name comes from the CountryCodes array and is null if the code is
                        // not listed there.
                        String areaName = getCountryName(this, areaCode);

                        this.areaCode = areaCodeView.replace("+","");
                        this.areaName = areaName;

                        emailInput.setText(identities[1]);
                        LoginActivity.this.areaCodeView.setText(areaCodeView);
                        areaNameView.setText(areaName);
                    }
                    // A kick-out prompt stored in the response goes to the base class directly,
                    // because this class overrides alertKickedOut with an empty body.
                    final String kickedOutAlert1 = loginResponse.getKickedOutPrompt();
                    if (!TextUtils.isEmpty(kickedOutAlert1)) {
                        super.alertKickedOut(kickedOutAlert1);
                    }
                }
            }
        } catch (RemoteException e) {
        }

    }

    /**
     * Each CountryCodes entry is "code,name"; the code is trimmed before comparing, and the text
     * after the first comma is returned as it is, or null when no entry matches.
     */
    private String getCountryName(Context context, String areaCode) {
        String[] countryCodes = context.getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < countryCodes.length; i++) {
            String[] country = countryCodes[i].split(",");
            String code = country[0].trim();
            if (code.equals(areaCode)) {
                return country[1];
            }
        }
        return null;
    }

    public void attemptLogin() {
        // Reset errors.
        emailInput.setError(null);
        passwordInput.setError(null);
        // Store values at the time of the login attempt.
        intentAccount = emailInput.getText().toString().trim();

        // The server address is set again before every attempt, so an environment change takes
        // effect on the next tap.
        ServerUris.setServerAddress(AppEnvironment.getServerAddress());

        intentPassword = passwordInput.getText().toString();


        boolean cancel = false;
        View focusView = null;
        int errorId = 0;
        // Check for a valid password, if the user entered one.
        if (TextUtils.isEmpty(intentPassword)) {
            errorId = R.string.error_invalid_password;
            cancel = true;
        }

        // Check for a valid email address.
        if (TextUtils.isEmpty(intentAccount)) {
            errorId = R.string.error_invalid_email;
            focusView = emailInput;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login, focus the email field
            // if it is empty and show the error.
            if (focusView != null)
                focusView.requestFocus();
            CallToastHelper.showToast(errorId);
        } else {
            // Show a progress spinner and send the login request to the service.
            performLogin();
        }
    }

    private void performLogin() {
        // The form is locked before the call and is released only by an error reply in
        // MessageHandler.
        showProgress(true);

        CpuInfoPreferences cpuInfoPreferences = new CpuInfoPreferences(this);
        DeviceStatusChecker deviceStatusChecker = new DeviceStatusChecker(this);

        try {
            // The identity is "+" + areaCode + "-" + account, the same shape onViewAndServiceReady
            // splits on "-" and "+"; it is sent with the password, CPU details, app version and
            // device status.
            getAIDLService().login(new LoginParams("+" + areaCode + "-" + intentAccount,
                    intentPassword, cpuInfoPreferences.getCpuFrequency(), cpuInfoPreferences.getCpuCoreCount(),
                    cpuInfoPreferences.getCpuName(), AppUtil.getAppVersion(this), 1,
                    deviceStatusChecker.getDeviceStatus()));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void showProgress(final boolean show) {
        for (View view: formViews) {
            view.setEnabled(!show);
        }
        // While busy, the sign-in label is blanked and the spinning loading icon takes its place;
        // the other branch reverses this and restores the label text.
        if (show) {
            hideKeyboard();
            signInView.setText("");
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setImageResource(R.drawable.icon_login_button_loging);
            loadingView.startAnimation(animation);
        } else {
            loadingView.clearAnimation();
            loadingView.setVisibility(View.GONE);
            signInView.setText(R.string.action_sign_in);

        }
    }

    private void showAlert(String alertDesc) {


        // Single-button dialog whose click listener does nothing, so it only informs.
        new AlertDialogBuilder(this)
                .setMessage(alertDesc).setPositiveButtonText(getString(R.string.sure))
                .setClickListener(new AlertDialogBuilder.AlertDialogClickListener() {
                    @Override
                    public void customAlertDialogOnClick(final AlertDialogBuilder dialog, final boolean
                            sureButtonClick) {
                    }
                })
                .show();
    }
    private void showForgotPasswordAlert(String alertDesc) {
        new AlertDialogBuilder(this)
                .setMessage(alertDesc).setPositiveButtonText(getString(R.string.cancel))
                .setNegativeButtonText(getString(R.string.action_forgot_password))
                .setClickListener(new AlertDialogBuilder.AlertDialogClickListener() {
                    @Override
                    public void customAlertDialogOnClick(final AlertDialogBuilder dialog, final boolean
                            sureButtonClick) {

                        // The positive button is labelled cancel, so only the other button,
                        // labelled forgot password, opens the reset screen.
                        if (!sureButtonClick) {
                            openForgetPassword();
                        }

                    }
                })
                .show();
    }

    private void handleException(Exception exception) {
        L.w(exception.getMessage());
        CallToastHelper.showToast(R.string.http_connect_failure_exception);
    }

    private void handleRestError(RestMessage restMessage) {
        // Codes 2001, 4103 and 4104 get specific messages, 4104 with a shortcut to password reset;
        // any other code gets the generic connection-failure toast.
        switch (restMessage.getErrorCode()) {
            case 2001:
                showAlert(this.getResources().getString(R.string.login_failure_accound_pwd_no_match));
                break;
            case 4103:
                showAlert(this.getResources().getString(R.string.login_failure_4103));
                break;

            case 4104:
                showForgotPasswordAlert(this.getResources().getString(R.string.login_failure_4104));
                break;

            default:
                CallToastHelper.showToast(R.string.http_connect_failure_exception);
                break;
        }
    }

    @Override
    public void finish() {
        // Only a Messenger created through getMessenger is removed; a RemoteException is printed
        // and finishing continues.
        if (messenger != null) {
            try {
                getAIDLService().removeMessenger(messenger);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        super.finish();
    }

    private void openCountryPicker() {
        Intent intent = new Intent(this, CountryCodeActivity.class);
        startActivityForResult(intent, REQUEST_COUNTRY);
    }

    private void openRegister() {
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.putExtra("key_back_to_login", true);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
        // The login screen finishes itself after starting registration, behind a fade transition.
        finish();
    }

    private void openForgetPassword() {
        Intent intent = new Intent(this, ForgetPwdActivity.class);
        // Whatever is in the account field is passed under key_phone_number, even when empty.
        intent.putExtra("key_phone_number", emailInput.getText().toString());
        startActivity(intent);
    }

    /**
     * Calls through this override show nothing; onViewAndServiceReady reaches the base version
     * explicitly with super.
     */
    @Override
    protected void alertKickedOut(String text) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LOGGER.info("onNewIntent");
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager
                .HIDE_NOT_ALWAYS);
    }

    private void checkUpgrade() {
        // The UpgradeUtil is built once and reused for later checks, such as the one a 410 reply
        // starts.
        if (upgradeUtil == null) {
            upgradeUtil = new UpgradeUtil(LoginActivity.this, getFragmentManager());
        }
        upgradeUtil.checkVersion();
    }

    @Override
    public void onBackPressed() {
        // Back finishes the screen with a fade; finish also removes the Messenger from the
        // service.
        finish();
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

}
