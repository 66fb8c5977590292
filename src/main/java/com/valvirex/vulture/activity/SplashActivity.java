package com.valvirex.vulture.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.log.LogWriter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.utils.CpuUtils;
import android.widget.LinearLayout;

import vulture.activity.base.BaseActivity;
import vulture.api.CallService;
import vulture.api.prefs.CpuInfoPreferences;

import com.valvirex.vulture.R;

import java.util.logging.Logger;

/**
 * The launcher screen. Startup begins once the service is bound (the program's service is ready
 * then; its service sends no 5016, which the other version's sent when it became ready). A
 * background task stores the CPU details for the login request and asks the service whether a
 * login is needed; the splash then opens the login or the main screen.
 */
public class SplashActivity extends BaseActivity {

    private static final Logger logger = Logger.getLogger("SplashActivity");

    private boolean startupTaskStarted;

    /**
     * The handler runs on the main looper and is also exposed through getMessenger, so the service
     * can send 5016 to trigger startup.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case 5016:
                logger.info("startup Task from Message ");
                startStartupTask();
                break;
            default:
                break;
            }
        }
    };

    /**
     * doInBackground does the remote calls and CPU reads off the main thread. onPostExecute then
     * touches views on the main thread.
     */
    private final class StartupTask extends AsyncTask<Void, Void, LaunchState> {

        @Override
        protected LaunchState doInBackground(Void... aVoid) {
            return loadStartupState(aVoid);
        }

        @Override
        protected void onPostExecute(LaunchState launchState) {
            applyStartupState(launchState);
        }

        protected void applyStartupState(LaunchState state) {
            final boolean loggedIn = state.isLoggedIn();
            showDefaultBackground();
            navigateNext(loggedIn);
            super.onPostExecute(state);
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
        logger.info("startup Task from bind ");
        startStartupTask();
    }

    @Override
    protected Messenger getMessenger() {
        return new Messenger(handler);
    }

    /**
     * Both the bind path and the message path can call this. The flag, under the lock, makes the
     * task run at most once per activity instance.
     */
    private synchronized void startStartupTask() {
        if (!startupTaskStarted) {
            new StartupTask().execute();
            startupTaskStarted = true;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    private class LaunchState {
        private boolean loggedIn;

        public boolean isLoggedIn() {
            return loggedIn;
        }

        public void setLoggedIn(boolean loggedIn) {
            this.loggedIn = loggedIn;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * This runs on the background thread. The frequency is divided by 100000, so 1800000 becomes
     * 18. If checkNeedLogin (isRegistered) throws, loggedIn stays false and the login screen is
     * chosen.
     */
    private LaunchState loadStartupState(Void... arg) {
        LaunchState launchState = new LaunchState();

        int cpuFrequency = CpuUtils.getCpuFrequency() / 100000;
        int cpuCoreCount = Runtime.getRuntime().availableProcessors();
        String cpuName = CpuUtils.getCpuName();

        final CpuInfoPreferences pref = new CpuInfoPreferences(getApplication());
        pref.setCpuFrequency(cpuFrequency);
        pref.setCpuCoreCount(cpuCoreCount);
        pref.setCpuName(cpuName);

        try {
            LogWriter.debug("SplashActivity, checkNeedLogin");
            boolean needLogin = getService().isRegistered();
            LogWriter.debug("SplashActivity, checkNeedLogin:" + needLogin);
            launchState.setLoggedIn(!needLogin);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return launchState;
    }

    private void showDefaultBackground() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.wellcome_layout);
        layout.setBackgroundResource(R.drawable.start_splash);
    }

    /**
     * Both branches finish the splash so it is not left on the back stack.
     */
    private void navigateNext(boolean loggedIn) {
        if (loggedIn) {
            startActivity(new Intent("intent.nemo.main.activity"));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        } else {
            startActivity(new Intent("intent.nemo.login.activity"));
            overridePendingTransition(0, 0);
            finish();
        }
    }
}
