/*
 * Android Application subclass that loads three native libraries when the class loads. On process
 * start it sets up config, logging, image loading, signature data, crash reporting, alerts and
 * login info. On termination it releases the database, the image loader and the shared media
 * player. It also answers ClientConfig with fixed values: software rendering and an SVC connection
 * type.
 */
package com.valvirex.vulture;

import android.app.Application;
import android.log.LogSettings;
import android.log.LogWriter;
import android.utils.ACRACrashSender;
import android.utils.LogUtils;
import android.utils.Signature;
import android.utils.VersionUtil;

import com.valvirex.db.DBManager;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

import config.AppConfig;
import vulture.activity.base.NemoBaseActivity;
import vulture.api.mode.ClientConfig;
import vulture.api.mode.ConnectionType;
import vulture.api.mode.RenderMode;
import vulture.image.ImageLoader2;
import vulture.log.SdkLogImpl;
import vulture.util.AlertUtil;
import vulture.util.LoginInfoUtil;

/**
 * ACRA shows the crash toast string and reports only the listed fields. Reports are sent through
 * the custom sender installed in onCreate.
 */
@ReportsCrashes(resToastText = R.string.crash_toast_text, customReportContent = {ReportField.APP_VERSION_NAME,
        ReportField.ANDROID_VERSION, ReportField.APP_VERSION_CODE, ReportField.PHONE_MODEL, ReportField.PACKAGE_NAME,
        ReportField.DEVICE_ID, ReportField.BRAND, ReportField.REPORT_ID, ReportField.STACK_TRACE}, formUri = "",
        mode = ReportingInteractionMode.TOAST)
public class MobileApplication extends Application implements ClientConfig {


    private ImageLoader2 sessionManager;

    static {
        // The static initializer runs when the class loads, before onCreate, so the native code is
        // present before any component uses it. A missing library throws UnsatisfiedLinkError and
        // stops startup.
        System.loadLibrary("palm_encoder_neon");
        System.loadLibrary("palm_decoder_neon");
        System.loadLibrary("callmodule");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first, ahead of every other setup step.
        AppConfig.init(this);

        LogSettings.init(".vulture", "vulture.log", "vulture_logcat.log", "vulture.zip");
        String rev = VersionUtil.getVersionName(this.getApplicationContext());
        // The SDK log is given the app's version name before it is handed to LogWriter, and both
        // steps come before the first LogWriter.info calls below.
        SdkLogImpl.getInstance().initSdkLog(rev);
        // Init cached log writer
        LogWriter.setLogImpl(this, SdkLogImpl.getInstance());
        LogUtils.initializeLogging(this);
        LogWriter.info("-------------------------");
        LogWriter.info("This is a brand new start");
        // Kept in a field so onTerminate can close the same instance that was initialised here.
        sessionManager = ImageLoader2.getInstance();
        sessionManager.init(this.getApplicationContext());

        // init signature
        Signature.init(getPackageResourcePath());

        // ACRA.init has to run before getErrorReporter is used to replace the report sender.
        ACRA.init(this);
        ACRA.getErrorReporter().setReportSender(new ACRACrashSender());
        AlertUtil.init(this.getApplicationContext());

        LoginInfoUtil.init(this.getApplicationContext());
    }

    @Override
    public void onTerminate() {
        // Android does not call onTerminate on real devices, so these releases cannot be relied on
        // there.
        DBManager.release();
        sessionManager.close();
        NemoBaseActivity.releaseMediaPlayer();
        super.onTerminate();
    }

    @Override
    public RenderMode getRenderMode() {
        // Fixed answer to ClientConfig: software rendering is chosen on every device.
        return RenderMode.SOFT;
    }

    @Override
    public ConnectionType getConnectionType() {
        return ConnectionType.SVC;
    }

}
