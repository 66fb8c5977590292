/*
 * Sets up and feeds a native SDK log through CallSdkJni from one shared instance. initSdkLog makes
 * sure a log folder exists on public external storage, packs device, version and path details into
 * JSON and sends them as "initSDK". log then forwards each message as "uilog".
 */
package vulture.log;

import android.log.ISdkLog;
import android.log.LogLevel;
import android.log.LogSettings;
import android.os.Environment;
import android.utils.JsonUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import vulture.module.call.sdk.CallSdkJni;

public class SdkLogImpl implements ISdkLog {

    private static SdkLogImpl instance = new SdkLogImpl();

    private SdkLogImpl() {

    }

    public static SdkLogImpl getInstance() {
        return instance;
    }

    public void initSdkLog(String versionName) {
        CallSdkJni.invokeSdk("initSDK", this.getInitSdkLogParams(versionName));
    }

    private String getInitSdkLogParams(String versionName) {
        File rootDir = Environment.getExternalStoragePublicDirectory(LogSettings.getFolderName());

        // Creates the folder and any missing parents when absent; the log file path and the debug
        // folder sent below both point into it.
        if (!rootDir.exists()) {
        	rootDir.mkdirs();
		}
        
		File output = new File(rootDir, LogSettings.getFileName());
        String logPath = output.getAbsolutePath();
        
        Map<String, Object> berkeleyJsonMap = new HashMap<String, Object>();
        berkeleyJsonMap.put("sysType", "SYS_TYPE_ANDROID_APP");
        berkeleyJsonMap.put("osVersion", android.os.Build.VERSION.RELEASE);
        berkeleyJsonMap.put("swVersion", versionName);
        // Brand and model are joined with no separator, so brand "acme" and model "X1" give
        // "acmeX1".
        berkeleyJsonMap.put("deviceModel", android.os.Build.BRAND + android.os.Build.MODEL);
        berkeleyJsonMap.put("logPath", logPath);
        // The level sent at start-up is always debug, whatever level later messages carry.
        berkeleyJsonMap.put("logLevel", LogLevel.LogLevel_Debug);
        berkeleyJsonMap.put("mpDebugFolder", rootDir.getAbsolutePath());
        return JsonUtil.toJson(berkeleyJsonMap);
    }

    @Override
    public void log(LogLevel level, String msg) {
        // The payload is the level's value, a comma, then the message, for example "3,started"
        // when the value is 3.
        CallSdkJni.invokeSdk("uilog", (level.getValue() + "," + msg));
    }

}
