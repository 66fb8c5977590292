/*
 * Sets up the app process at startup. Only in the process whose name equals the package label, it
 * starts the service, loads native libraries, sets up logging, image loading, toasts, login info
 * and statistics, and registers lifecycle callbacks. Crash reporting is set up in every process. A
 * main-looper Printer times each message dispatch and logs slow ones. The lifecycle callbacks
 * count started activities, tell the bound service when the app comes to the foreground, and
 * record the current and previous activity class names in public fields. onTerminate releases the
 * database and the image loader, again only in the main process, which is where the loader was
 * created.
 */
package com.valvirex.vulture.activity;

import analytics.event.reporting.EventReporter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.log.L;
import android.log.LogSettings;
import android.os.Bundle;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;
import android.util.Printer;
import android.utils.LaunchHelper;
import android.utils.LogUtils;
import android.utils.NativeEnv;
import android.utils.ProcessUtils;
import android.utils.RestartHandler;
import android.utils.Signature;
import android.utils.VersionUtil;
import android.utils.image.ImageLoader;
import android.utils.image.ImageOptions;

import api.IServiceAIDL;

import com.valvirex.android.intent.IntentActions;
import com.valvirex.android.rest.model.LoginInfoUtil;
import com.valvirex.android.utils.AppLogImpl;
import com.valvirex.android.utils.CallToastHelper;
import com.valvirex.shared.CodecType;
import com.valvirex.shared.DeviceType;
import com.valvirex.shared.DragoonAppInterface;
import com.valvirex.vulture.activity.business.message.model.MessageModel;
import com.valvirex.vulture.db.helper.DBManager;
import com.valvirex.vulture.utils.ContextUtil;
import com.valvirex.vulture.utils.NewFeatureUtils;
import com.baidu.mobstat.StatService;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.logging.Logger;

import vulture.module.call.sdk.CallSdkJni;

/**
 * Mobile application
 * 
 * 
 */
public class MobileApplication extends Application implements DragoonAppInterface {

    /**
     * Logger used by the main-looper Printer to report slow message dispatches.
     */
    private static Logger logger = Logger.getLogger(MobileApplication.class.getSimpleName());
    /**
     * Class name of the activity started before currentActivity; it is null until a second
     * activity start has happened.
     */
    public String previousActivity;
    /**
     * Class name of the most recently started activity, written in onActivityStarted.
     */
    public String currentActivity;

    /**
     * ImageLoader singleton, assigned only in the main process during onCreate and destroyed in
     * onTerminate; it stays null in other processes.
     */
    private ImageLoader sessionManager;

    /**
     * ImageOptions singleton, set up alongside the image loader in the main process only.
     */
    private ImageOptions serviceManager;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed in attachBaseContext, before onCreate runs, so that classes
        // in secondary dex files can be loaded on devices without native multidex support.
        MultiDex.install(this);
    }

    /**
     * initial a library
     */
    @Override
    public void onCreate() {
        super.onCreate();
        String pLabel = "com.valvirex.vulture";
        String libName = "vulture";
        String logFolder = ".vulture.release";
        String projectTag = "com.valvirex.android.log";
        String logFileName = "vulture_logcat.log";
        String zipFileName = libName + ".zip";

        // Android runs Application.onCreate once in every process of the app, so the process name
        // is compared with the package label to run the heavy setup only in the main process.
        int pId = android.os.Process.myPid();
        String pName = ProcessUtils.getProcessName(this, pId);
        if (pName.equals(pLabel)) {
            ContextUtil.setContext(this);
            IntentActions.Service.startService(this.getApplicationContext());
            // load native lib
            CallSdkJni.initNativeLibraries();
            NativeEnv.init(this.getApplicationContext());
            // init log
            LogSettings.init(logFolder, projectTag, logFileName, zipFileName);
            String version = VersionUtil.getVersionName(getApplicationContext());
            AppLogImpl.getInstance().setVersion(version);
            // AppLogImpl gets its version before it is installed, so every L.i call below goes
            // through it with the version already set.
            L.setLogImpl(this, AppLogImpl.getInstance());
            LogUtils.initializeLogging(this);

            // add for trace must time slot
            Looper.getMainLooper().setMessageLogging(new Printer() {
                boolean isFirstMessage = true;
                long lastMessageTime = 0L;
                @Override
                public void println(String log) {
                    if (isFirstMessage) {
                        lastMessageTime = System.currentTimeMillis();
                        isFirstMessage = false;
                    } else {
                        long currTime = System.currentTimeMillis();
                        long delta = currTime - lastMessageTime; 
                        if(delta > 100){
                            logger.severe("TRACE: Handler Spend too must time " + delta  + ": log = " + log);
                        }
                        // Resets the pairing so the next println is treated as the start of the
                        // next message.
                        isFirstMessage = true;
                    }
                }
            });
            
            L.i("-------------------------");
            L.i("This is a brand new start, pId: " + pId + " pName: " + ProcessUtils.getProcessName(this, pId));
            sessionManager = ImageLoader.getInstance();
            sessionManager.init(getApplicationContext());
            MessageModel.initCacheDir(getApplicationContext());
            // 初始化imageOptions
            serviceManager = ImageOptions.getInstance();
            serviceManager.init(getApplicationContext());
            // Signature is set up with the path of the installed APK.
            Signature.init(this.getPackageResourcePath());

            RestartHandler.init(getApplicationContext());

            // gets the devices scale
            CallToastHelper.setScale(getResources().getDisplayMetrics().density);
            CallToastHelper.init(getApplicationContext());
            
            LoginInfoUtil.init(getApplicationContext());
            LaunchHelper.init(getApplicationContext());

            // Reports a startup event with two fixed numeric codes, each converted to a string.
            EventReporter.report(Integer.toString(30012), Integer.toString(142));
            NewFeatureUtils.checkPostAppUpgrade(getApplicationContext());
            
            CallRecordHelper.init(getApplicationContext());

            // Statistics and the activity lifecycle callbacks are registered only in the main
            // process.
            initStatistics();
            registerActivityCallbacks();
        }
        // Sits outside the process check, so crash reporting is set up in every process of the
        // app.
        initCrashReport();
    }

    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            // Number of activities currently between onStart and onStop, shared by the start and
            // stop callbacks.
            private int activityStartCount = 0;
            @Override
            public void onActivityStopped(Activity activity) {
                // Drops the count when an activity stops; reaching zero means none is visible, but
                // nothing is reported here.
                activityStartCount--;
               
            }

            @Override
            public void onActivityStarted(Activity activity) {
                L.i("MobileApplication", "onActivityStarted activity: " + activity);
                activityStartCount++;
                // Only the transition from 0 to 1 tells the service the app is in the foreground.
                // When switching activities, the next one starts before the previous one stops, so
                // the count goes 1, 2, 1 and the call is not repeated.
                if(1 == activityStartCount){
                    try {
                        IServiceAIDL gemService = CallRecordHelper.getService();
                        if (gemService != null) {
                            gemService.onAppForeground();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The cast relies on the application context being this MobileApplication
                // instance.
                MobileApplication application = (MobileApplication) MobileApplication.this.getApplicationContext();
                // Example: starting A and then B leaves currentActivity as B and previousActivity
                // as A; on the very first start previousActivity stays null.
                if(application.currentActivity != null){
                    application.previousActivity = application.currentActivity;
                }
                application.currentActivity = activity.getComponentName().getClassName();
            }
            
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }
            
            @Override
            public void onActivityResumed(Activity activity) {

            }
            
            @Override
            public void onActivityPaused(Activity activity) {

            }
            
            @Override
            public void onActivityDestroyed(Activity activity) {

            }
            
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }
        });
    }

    private void initCrashReport(){
        Context context = getApplicationContext();
        String packageName = context.getPackageName();
        String processName = getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Only the main process, whose name equals the package name, uploads crash reports;
        // uploading is also allowed when the name cannot be read.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // The third argument turns Bugly debug mode off.
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
        Log.i("MobileApplication", "versionAffiliation=" + 2 + ">>initBugly#bugly_app_id=" + "YOUR_BUGLY_APP_ID");
    }

    /**
     * Reads the process name from the kernel's /proc/<pid>/cmdline. That file holds NUL-terminated
     * arguments with no newline, so readLine returns the whole content. trim then strips the
     * trailing NUL characters, because they sort below a space. Returns null when the file is
     * empty or any Throwable occurs.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/" + "cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            // The reader is closed in finally so the file is released on both the return path and
            // the failure path.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    /**
     * close database when destroy the application
     */
    @Override
    public void onTerminate() {

        // Android calls onTerminate only in emulated process environments, not on production
        // devices.
        String packagename = "com.valvirex.vulture";
        int pId = android.os.Process.myPid();
        String pName = ProcessUtils.getProcessName(this, pId);
        if (pName.equals(packagename)) {
            // Release happens only in the main process, because sessionManager is null everywhere
            // else.
            DBManager.release();
            sessionManager.destroy();
        }
        super.onTerminate();

    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.SOFT;
    }

    @Override
    public CodecType getCodecType() {
        return CodecType.SVC;
    }
    
    /**
     * Registers the Baidu Mobile Statistics key and turns on automatic page tracking for all
     * activities; it is called once, from onCreate in the main process.
     */
    public void initStatistics(){
        StatService.setAppKey("YOUR_BAIDU_MOBSTAT_APP_KEY"); //   百度移动统计：只调用一次
        StatService.setDebugOn(false); //   百度移动统计：调试发布时可关闭调试功能
        /**
        *   百度移动统计：根据Activity的命名自动统计页面访问。在Activity的onCreate中添加
        *   表示自动统计应用中所有activity的页面访问情况，
        */
       StatService.autoTrace(this, true, true);
       /**
        *   百度移动统计：设置启动就统计页面跳转。当设置此接口调用之后，系统会把从启动应用的第一个页面
        *   一直自动到当前页面之间的所有页面的访问情况统计上来。本接口不会重复统计页面访问，所以不会
        *   和autoTrace重复统计。
        */
       StatService.start(this);
    }

    private static String buildHash = "YOUR_BUILD_HASH";
}
