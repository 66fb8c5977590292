/*
 * Launch screen that waits for the bound service to be ready, then loads the launch state off the
 * main thread and routes the user. Startup is triggered either in onServiceBound, when the service
 * already reports ready, or by a BS_INIT_DONE message arriving through the handler behind
 * getMessenger. A synchronized flag lets the background task run once. The task stores CPU info,
 * asks the service whether login is needed and picks an eligible welcome operation. Back on the
 * main thread, a first launch goes to the user guide; otherwise a welcome image is shown for its
 * duration, or the default background is set, before moving on to the main screen or to login.
 */
package com.valvirex.vulture.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.log.LogWriter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.utils.CpuUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import vulture.activity.base.BaseActivity;
import vulture.activity.business.WebPageActivity;
import vulture.activity.login.LaunchUserGuideActivity;
import vulture.api.CallService;
import vulture.api.prefs.CpuInfoPreferences;
import vulture.api.types.Uris;

import com.valvirex.libra.web.api.rest.data.OperationActivity;
import com.valvirex.libra.web.api.rest.data.WelcomeOperation;
import com.valvirex.shared.Msg;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.login.LoginAndRegisterActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Logger;

public class SplashActivity extends BaseActivity {

    private static final Logger logger = Logger.getLogger("SplashActivity");
    /**
     * Login result copied from LaunchState so that skipSplashTask and onActivityResult can
     * navigate after the task has finished.
     */
    private boolean isLoggedIn;
    /**
     * Welcome operation accepted by loadStartupState; it is read by showWelcome, the click handler
     * and openWebPage.
     */
    private WelcomeOperation welcomeOperation;
    /**
     * Request code used to recognise the return from the welcome web page.
     */
    private final int webPageRequestCode = 200;

    /**
     * Set inside the synchronized startStartupTask and never reset, so a second trigger from
     * binding or from the message is ignored.
     */
    private boolean startupTaskStarted;

    /**
     * Bound to the main looper so BS_INIT_DONE is handled on the UI thread; each getMessenger call
     * wraps this same handler.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case Msg.Business.BS_INIT_DONE:
                logger.info("startup Task from Message ");
                startStartupTask();
                break;
            default:
                break;
            }
        }
    };

    private final class StartupTask extends AsyncTask<Void, Void, LaunchState> {

        @Override
        protected LaunchState doInBackground(Void... aVoid) {
            // Runs on a background thread: CPU probing, service calls and file checks stay off the
            // UI thread.
            return loadStartupState(aVoid);
        }

        @Override
        protected void onPostExecute(LaunchState launchState) {
            applyStartupState(launchState);
        }

        protected void applyStartupState(LaunchState state) {
            final boolean loggedIn = state.isLoggedIn();
            isLoggedIn = loggedIn;

            // The "duer_version" flag in the "splash" preferences records that the guide was
            // shown. Example: on a fresh install it reads false, so the guide opens, the flag is
            // stored as true and the splash finishes without using the login result.
            final SharedPreferences settings = getSharedPreferences("splash", MODE_PRIVATE);
            boolean splash = settings.getBoolean("duer_version", false);
            if (!splash) {
                // the first time launch the app
                Intent intent = new Intent(SplashActivity.this, LaunchUserGuideActivity.class);
                startActivity(intent);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("duer_version", true);
                // commit writes synchronously, so the flag is stored before the activity finishes.
                editor.commit();
                finish();
                super.onPostExecute(state);
                return;
            }

            // A welcome operation is present only when loadStartupState accepted it; otherwise the
            // default background is shown and navigation happens at once.
            if (state.getWelcomeOperation() != null) {
                welcomeOperation = state.getWelcomeOperation();
                showWelcome();
            } else {
                showDefaultBackground();
                navigateNext(loggedIn);
                super.onPostExecute(state);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        LogWriter.info("SplashActivity onCreate.");

    }

    @Override
    protected void onServiceBound(CallService aidlService) {
        super.onServiceBound(aidlService);
        LogWriter.info("SplashActivity, onServiceBound");

        // Stays false when the remote call fails, so startup then waits for the BS_INIT_DONE
        // message.
        boolean startupReady = false;
        try {
            startupReady = aidlService.isStartupReady();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (startupReady) {
            logger.info("startup Task from bind ");
            startStartupTask();
        }

    }

    @Override
    protected Messenger getMessenger() {
        return new Messenger(handler);
    }

    /**
     * Both the bind callback and the handler can call this; synchronized plus the flag keeps the
     * task from running twice.
     */
    private synchronized void startStartupTask() {
        if (!startupTaskStarted) {
            new StartupTask().execute();
            startupTaskStarted = true;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Forwards null rather than the new configuration.
        super.onConfigurationChanged(null);
    }

    /**
     * Carries the login result and the chosen welcome operation from the background thread to
     * onPostExecute.
     */
    private class LaunchState {
        private boolean loggedIn;
        private WelcomeOperation welcomeOperation;

        public boolean isLoggedIn() {
            return loggedIn;
        }

        public void setLoggedIn(boolean loggedIn) {
            this.loggedIn = loggedIn;
        }

        public WelcomeOperation getWelcomeOperation() {
            return welcomeOperation;
        }

        public void setWelcomeOperation(WelcomeOperation welcomeOperation) {
            this.welcomeOperation = welcomeOperation;
        }
    }

    private Runnable skipSplashTask = new Runnable() {
        @Override
        public void run() {
            boolean isCallProcess = false;
            try {
                // Any failure asking the service is treated as not being in a call.
                isCallProcess = getService().isInCall();
            } catch (Exception e) {

            }
            if (isCallProcess) {
                // During a call, navigation is deferred: onResume opens the main screen the next
                // time this activity resumes.
                shouldOpenMain = true;
            } else {
                navigateNext(isLoggedIn);
            }
        }

    };

    private void showWelcome() {
        // A duration of zero or less skips the welcome and navigates straight away.
        if (welcomeOperation.getDisplayDuration() > 0) {
            long showTime = welcomeOperation.getDisplayDuration();
            // The skip is posted one second before the display duration ends. Example: a duration
            // of 3 posts skipSplashTask after 2000 ms, and a duration of 1 posts it after 0 ms.
            if (showTime >= 1)
                showTime = showTime - 1;
            handler.postDelayed(skipSplashTask, showTime * 1000);
            final LinearLayout layout = (LinearLayout) findViewById(R.id.wellcome_layout);
            // The image path is local, because loadStartupState accepts only existing files whose
            // path does not start with http.
            Drawable drawable = Drawable.createFromPath(welcomeOperation.getImage1());
            layout.setBackgroundDrawable(drawable);
            layout.setClickable(welcomeOperation.getClickable() == OperationActivity.OperationActivityClickable.TRUE.getValue());
            if (welcomeOperation.getClickable() == OperationActivity.OperationActivityClickable.TRUE.getValue()) {
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportWelcomeEvent("consumed",welcomeOperation.getOperationId());
                        // With the automatic skip removed, navigation happens only through
                        // onActivityResult after the web page returns.
                        handler.removeCallbacks(skipSplashTask);
                        openWebPage(v);
                    }
                });
            }
            // Fades the welcome layout in over 1000 ms; the listener callbacks do nothing.
            final AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(1000);
            layout.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // 动画开始时
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // 动画重复时
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // 动画结束时

                }

            });
            // The show time is stored through the service so that the once-a-day check on the next
            // launch sees today's display.
            welcomeOperation.setLastShowTime(System.currentTimeMillis());
            saveWelcomeOperation(welcomeOperation);
        } else {
            navigateNext(isLoggedIn);
        }
    }

    private void openWebPage(View v) {
        Intent intent = new Intent(SplashActivity.this, WebPageActivity.class);
        intent.putExtra("webpageactivity.key.url", Uris.getWebUrl(welcomeOperation.getUrl()));
        startActivityForResult(intent, webPageRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code from the web page leads on to the main screen or to login.
        if (requestCode == webPageRequestCode) {
            navigateNext(isLoggedIn);
        }
    }

    // Opens the main screen on the next resume
    private boolean shouldOpenMain = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (shouldOpenMain) {
            startActivity(new Intent("intent.nemo.main.activity"));
        }
    }

    /**
     * If the remote call fails, the error is printed and the new last show time is not saved.
     */
    private void saveWelcomeOperation(WelcomeOperation welcomeOperation) {
        try {
            getService().saveWelcomeOperation(welcomeOperation);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls return the newest one.
        setIntent(intent);
    }

    private LaunchState loadStartupState(Void... arg) {
        LaunchState launchState = new LaunchState();

        // Integer division by 100000 truncates. Example: a reading of 1800000 is stored as 18.
        int cpuFrequency = CpuUtils.getCpuFrequency() / 100000;
        int cpuCoreCount = Runtime.getRuntime().availableProcessors();
        String cpuName = CpuUtils.getCpuName();

        // CPU frequency, core count and name are written to preferences on every launch.
        final CpuInfoPreferences pref = new CpuInfoPreferences(getApplication());
        pref.setCpuFrequency(cpuFrequency);
        pref.setCpuCoreCount(cpuCoreCount);
        pref.setCpuName(cpuName);

        try {
            LogWriter.debug("SplashActivity, checkNeedLogin");
            // needLogin is inverted into loggedIn; if the call fails, loggedIn stays false and the
            // user is sent to login.
            boolean needLogin = getService().checkNeedLogin();
            LogWriter.debug("SplashActivity, checkNeedLogin:" + needLogin);
            launchState.setLoggedIn(!needLogin);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        WelcomeOperation welcomeOperation = null;
        try {
            welcomeOperation = getService().getWelcomeOperation();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        long currentTime = System.currentTimeMillis();
        // The operation is active only when start time ≤ now < expire time.
        if (welcomeOperation != null && welcomeOperation.getStartTime() <= currentTime && welcomeOperation.getExpireTime() > currentTime) {
            // 上一次显示的时间和当前时间是不是同一天
            boolean isLastShowThisDay = false;
            // For the once-a-day frequency, dates are compared as yyyy-MM-dd strings in the
            // default time zone. Example: last shown yesterday at 23:30 and now 08:00 gives two
            // different dates, so it shows again. Other frequencies ignore the last show time.
            if (welcomeOperation.getFrequency() == OperationActivity.OperationActivityFrequency.ONE_TIMES_ONE_DAY.getValue()) {
                long lastShowTime = welcomeOperation.getLastShowTime();
                if (lastShowTime != 0) {
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        isLastShowThisDay = sdf.format(new Date(lastShowTime)).equals(sdf.format(new Date()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            String url = welcomeOperation.getImage1();
            // URLs starting with "http" in any letter case are rejected, and the path must name an
            // existing file.
            if (!isLastShowThisDay && url != null && !url.toLowerCase().startsWith("http")) {
                File file = new File(url);
                if (file.exists()) {
                    launchState.setWelcomeOperation(welcomeOperation);
                }
            }
        }

        return launchState;
    }

    private void showDefaultBackground() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.wellcome_layout);
        layout.setBackgroundResource(R.drawable.start_splash);
    }

    /**
     * Logged-in users get an activation report, the main screen opened by intent action and a fade
     * transition; everyone else gets the login screen with no animation. Both paths finish the
     * splash.
     */
    private void navigateNext(boolean loggedIn) {
        if (loggedIn) {
            reportActivation("active_from_pre_account");
            startActivity(new Intent("intent.nemo.main.activity"));
            overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
            finish();
        } else {
            startActivity(new Intent(SplashActivity.this, LoginAndRegisterActivity.class));
            overridePendingTransition(0, 0);
            finish();
        }
    }

    /**
     * Sends an event under the "welcome" category, together with the operation id.
     */
    public void reportWelcomeEvent(String event,String welcomeId) {
        try {
            getService().reportEvent("welcome", event,welcomeId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Reports the account type string to the service as an app status.
     */
    public void reportActivation(String account_type) {
        try {
            getService().reportAppStatus(account_type);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
