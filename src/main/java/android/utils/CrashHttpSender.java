/*
 * Finds crash reports and pending upload logs in a shared external-storage folder and uploads
 * crash reports by HTTP POST. A single shared instance holds the report URI and the Context, set
 * by checkAndSendCrashFiles or hasCrashFiles(Context), and later calls read them.
 * checkAndSendCrashFiles starts a CrashSendTask on this instance. sendCrashFile first lets
 * getCrashFile rewrite a native crash or traces file into a "nemo_" copy, which holds the device
 * header, the backtrace and the tail of the log. It then reads that copy into the request body,
 * deletes it, and sends the request with a CrashSendCallback tied to the original file.
 */
package android.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.log.LogSettings;
import android.os.AsyncTask;
import android.os.Environment;

import com.blueware.agent.android.instrumentation.AsyncTaskInstrumentation;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.logging.Level;
import java.util.logging.Logger;

import app.http.UrlBuilder;
import app.http.request.HttpRequest;

public class CrashHttpSender {

	static final Logger logger = Logger.getLogger(CrashHttpSender.class.getName());
	public static final File CRASH_FOLDER = Environment.getExternalStoragePublicDirectory((LogSettings.getFolderName()));
	public static final String CRASH_FLAG = "crash_";
    public static final String PENDING_LOG = "log_upload_";
    //前缀
	public static final String NEMO_PREFIX = "nemo_";
	static final String CRASH_BACKUP = CRASH_FOLDER + "/crashbackup.log";
	private static final String NEW_LINE = System.getProperty("line.separator");

	private static CrashHttpSender instance = new CrashHttpSender();
	private URI reportUri;
	private Context context;

	public static CrashHttpSender getInstance() {
		return instance;
	}
	//名称包含 crash_ 且不以 nemo_ 开头（nemo_ 为已处理）的报告才需要发送
	public boolean hasCrashFiles(Context context) {
		// The stored context is kept for later header building in getHeader.
		this.context = context;
		return hasCrashFiles();
	}

	public boolean hasCrashFiles() {
		if (CRASH_FOLDER.exists() && CRASH_FOLDER.isDirectory()) {
			File[] files = CRASH_FOLDER.listFiles();
			// listFiles returns null when the folder cannot be read, and that case counts as
			// having no files. For example, "crash_native_1.log" matches, but
			// "nemo_crash_native_1.log" does not.
			for (File file : files == null ? new File[0] : files) {
				if (file.getName().contains(CRASH_FLAG) && !file.getName().startsWith(NEMO_PREFIX))
					return true;
			}
		}
		return false;
	}

	public boolean hasPendingLog() {
		if (CRASH_FOLDER.exists() && CRASH_FOLDER.isDirectory()) {
			File[] files = CRASH_FOLDER.listFiles();
			for (File file : files == null ? new File[0] : files) {
				// Unlike crash files, names starting with "nemo_" are not excluded here.
				if (file.getName().contains(PENDING_LOG))
					return true;
			}
		}
		return false;
	}

	public void checkAndSendCrashFiles(Context context, URI uri) {
		this.reportUri = uri;
		this.context = context;
		CrashSendTask task = new CrashSendTask(this);
		AsyncTaskInstrumentation.execute((AsyncTask) task, new Void[0]);
	}

	protected boolean checkReportUrl(String postReportURL) {
		try {
			// On a malformed string URI.create throws IllegalArgumentException, so the method
			// returns false and the previous reportUri is kept.
			reportUri = URI.create(postReportURL);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * app_version_name,app_version_code, android_version,android_serial_number phone_model，brand packageName
	 */
	private String getHeader() {
		StringBuffer bf = new StringBuffer();
		String appName = null;
		String appPkName = null;
		int appCode = 0;
		// Without a context, the version and package lines are left out. If the package lookup
		// fails, the version code still prints as 0 and the package name is omitted.
		if (context != null) {
			PackageManager pm = context.getPackageManager();
			try {
				PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
				appName = packageInfo.versionName;
				appCode = packageInfo.versionCode;
				appPkName = context.getPackageName();
			}catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (appName != null) {
				bf.append("APP_VERSION_NAME:  ").append(appName).append(NEW_LINE);
			}
			bf.append("APP_VERSION_CODE:  ").append(appCode).append(NEW_LINE);
		}
        bf.append("ANDROID_VERSION:  ").append(android.os.Build.VERSION.RELEASE).append(NEW_LINE);
        bf.append("ANDROID_SERIAL_NUMBER:  ").append(android.os.Build.SERIAL).append(NEW_LINE);

		bf.append("PHONE_MODEL:  ").append(android.os.Build.MODEL).append(NEW_LINE);
		if (appPkName != null) {
			bf.append("PACKAGE_NAME:  ").append(appPkName).append(NEW_LINE);
		}
		bf.append("DEVICE_ID:  ").append(android.os.Build.DEVICE).append(NEW_LINE);
		bf.append("BRAND:  ").append(android.os.Build.BRAND).append(NEW_LINE);


		// Three blank lines separate the header from the backtrace that collectCrashInfo writes
		// after it.
		bf.append(NEW_LINE).append(NEW_LINE).append(NEW_LINE);
		return bf.toString();
	}

	protected void sendCrashFile(File crashfile) {

		// reportUri must already be set, or this line throws NullPointerException.
		logger.log(Level.INFO, "Sending crash file to server, file name:" + crashfile.getName() + ", server address is:" + reportUri.toString());
		HttpRequest request = new HttpRequest();
		request.setUri(reportUri);
		request.setMethod("POST");
		try {
			//把信息放入文件
			File sendFile = getCrashFile(crashfile);
			byte[] content = readFile(sendFile);
			ByteBuffer buffer = ByteBuffer.wrap(content);
			// wrap and array return the same backing array, so the body is exactly the bytes read.
			request.setBody(buffer.array());
			// 删除掉变成nemo_的本地缓存
			File nemoFile = new File(crashfile.getParent() + "/"+ NEMO_PREFIX + crashfile.getName());
			// The copy is deleted after it has been read. collectCrashInfo appends to an existing
			// file, so a leftover copy would put a second header and backtrace into the next
			// report.
			if (nemoFile.exists()) {
				nemoFile.delete();
			}
		} catch(Exception e) {
			logger.log(Level.WARNING, "sendCrashFile failed with exception:", e);
		}
		// Runs even after a failure above, so the request may go out with no body.
		UrlBuilder.send(request, new CrashSendCallback(this, crashfile));
	}

	public File getCrashFile(File crashFile){
		// Only names starting with "crash_native", or equal to "crash_traces.log" in any case, are
		// wrapped. Other files are sent as they are.
		if (crashFile.getName().startsWith("crash_native") || "crash_traces.log".equalsIgnoreCase(crashFile.getName())) {
			File nemoFile = new File(crashFile.getParent() + "/"+ NEMO_PREFIX + crashFile.getName());
			File log;
			String fileName = LogSettings.getFileName();
			// A configured log name is looked up inside CRASH_FOLDER. Otherwise the logcat file
			// name is used as a path on its own.
			if (fileName != null && !fileName.equalsIgnoreCase("")){
				//按名获取路径
				log = new File(CRASH_FOLDER + "/" + fileName);
			} else {
				fileName = LogSettings.getLogcatFileName();
				log = new File(fileName);
			}
			// 把头信息、崩溃信息和日志写入 nemo_ 文件
			collectCrashInfo(nemoFile, getHeader(), crashFile, log);
			crashFile = nemoFile;
		}
		return crashFile;
	}


	/**
	 * 依次写入头信息、崩溃信息和日志文件的最后 256KB
	 * */
	private void collectCrashInfo(File nemoFile, String header, File crashFile, File Logfile) {
		FileWriter out = null;
		FileReader in =  null;
		try {
			out = new FileWriter(nemoFile, true);
			out.write(header);
			out.write("Crash Backtrace: " + NEW_LINE + NEW_LINE);

			in = new FileReader(crashFile);
			char[] c = new char[8 * 1024];
			int count;
			while ((count = in.read(c)) > 0) {
				out.write(c, 0, count);
			}
			out.write("\n\n\n");
			in.close();

			out.write("Normal Log from Native Logger: " + NEW_LINE + NEW_LINE);
			if (Logfile.exists()) {
				long skipSize = 0;
				long length = Logfile.length();
				// 256 << 10 is 262144. For example, a 300000-byte log skips 37856 from the start,
				// so only the last part is copied. A log at or below the limit is copied whole.
				if (length > 256 << 10) {
                    skipSize = length - (256 << 10);
                }
                in = new FileReader(Logfile);
                // 如果不是0，跳过文件开头的数值大小。
				if (skipSize > 0) {
					in.skip(skipSize);
				}
				while ((count = in.read(c)) > 0) {
					out.write(c, 0, count);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.flush();
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public byte[] readFile(File file) {
		// The array is sized from the file length at call time. A missing file gives an empty
		// array, and a failed read returns the array as far as it was filled.
		byte[] content = new byte[(int) file.length()];
		DataInputStream in = null;
		try {
			in = new DataInputStream(new FileInputStream(file));
			in.readFully(content);
			in.close();
		} catch (Exception e) {
			logger.log(Level.SEVERE, "readFile failed with exception:", e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return content;
	}
}
