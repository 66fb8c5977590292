/*
 * Gathers log, dump or crash files from the external log folder when constructed, zips them with
 * ZipTask and uploads the archive with UploadTask. The constructor's UploadType fills mUpfiles
 * once. One of the three start methods then deletes any old archive and runs ZipTask on those
 * files, and the callback it hands ZipTask decides what follows; ZipFinishCallback, for instance,
 * calls startUploadZip. zipTask and uploadTask keep the last started tasks so cancel can stop
 * them, and crash files are removed separately through the static deleteCrashFiles.
 */
package android.utils;

import android.content.Context;
import android.log.LogSettings;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.http.UrlBuilder;

public class UploadLogUtil {
    public final static File ROOT_LOG_FOLDER = Environment.getExternalStoragePublicDirectory(LogSettings.getFolderName());
    private static String ZIP_FILE = LogSettings.getZipName();
    private static String CRASH_FLAG = "crash_";
    private final static int CONTENT_BUFFER_LEN = 100;
    private final static int CRASH_UPLOAD_LOGS = 2;
    private final static int UPLOAD_LAST_LOGS = 4;
    private String LOG_FILE = LogSettings.getFileName();
    private String DUMP_FILE_PREFIX= "media";        //设置dump文件前缀
    /**
     * Filled in order by the constructor's collect method; startZipLast2Logs takes only its first
     * four entries.
     */
    private List<File> mUpfiles = new ArrayList<File>();
    private String mServerUrl;

    Context mContext;
    private UploadTask uploadTask;
    private ZipTask zipTask;
    File zipFile;
    ResultCallback callback;
    /**
     * Becomes true only when at least one crash file is added, and that gates adding the rotated
     * logs.
     */
    private Boolean isCrash=false;
    File CrashFile=null;
    
    public enum UploadType{
    	UploadTypeLog,
    	UploadTypeDump,
    	UploadTypeCrashWithLog
    }
    
    public interface ResultCallback{
    	void onResult(String result);
    }

    final static String CRASH_BACKUP = UploadLogUtil.ROOT_LOG_FOLDER + "/crashbackup.log";
    
    /**
     * Collection runs here, once; any type other than log or dump, including null, takes the crash
     * path.
     */
    public UploadLogUtil(Context context, ResultCallback resultCallback, String webUrl, UploadType type) {
        mContext = context;
        callback = resultCallback;
        mServerUrl = webUrl;
        if(type == UploadType.UploadTypeLog){
        	collectLog();
        }
        else if(type == UploadType.UploadTypeDump){
            collectDump();
        }
        else{
        	collectCrashWithLog();
        }
    }
	
    private void collectLog() {
		File file;
		// Probes the base log name plus rotations .1 through .7 and skips any that do not exist;
		// for example i=0 checks "<name>" and i=3 checks "<name>.3".
		for (int i = 0; i < 8; i++) {
			file = new File(ROOT_LOG_FOLDER + "/" + LOG_FILE + (i == 0 ? "" : "." + String.valueOf(i)));
			if (file.exists())
				mUpfiles.add(file);
		}
	}

    private void collectDump() {
        if (ROOT_LOG_FOLDER.exists() && ROOT_LOG_FOLDER.isDirectory()) {
            File[] files = ROOT_LOG_FOLDER.listFiles();
            // listFiles can return null on an I/O error, in which case the loop runs over an empty
            // array.
            for(File file : files == null ? new File[0] : files) {
                if (file.getName().startsWith(DUMP_FILE_PREFIX))
                	mUpfiles.add(file);
            }
        }
    }
    
    //collect one or two crash files, plus the latest logs if any crash file was found
    private void collectCrashWithLog() {
        if (ROOT_LOG_FOLDER.exists() && ROOT_LOG_FOLDER.isDirectory()) {
        	List<File> crashFiles = new ArrayList<File>();
            File[] files = ROOT_LOG_FOLDER.listFiles();
            for(File crashfile : files == null ? new File[0] : files){
            	if(crashfile.getName().contains(CRASH_FLAG)){
            		crashFiles.add(crashfile);
            	}
            }
            if(!crashFiles.isEmpty()){
            	// The order comes from FileModifiedComparator, so CrashFile and the kept files are
            	// whichever sort first under it.
            	Collections.sort(crashFiles, new FileModifiedComparator(this));
            	CrashFile=crashFiles.get(0);
            	// Caps the count at CRASH_UPLOAD_LOGS: five crash files give len 2, and a single
            	// one gives len 1.
            	int len = crashFiles.size() >= CRASH_UPLOAD_LOGS ? CRASH_UPLOAD_LOGS : crashFiles.size();
            	for(int i=0;i<len;i++){
            		File file=crashFiles.get(i);
            		// A matching directory is skipped, so isCrash can stay false even when names
            		// match.
            		if(file.isFile() && file.exists()){
            			mUpfiles.add(file);
            			isCrash=true;
            		}
            	}
            }
       }
        if(isCrash){
         // Adds only the base log and its ".1" rotation, after the crash files.
         for (int i = 0; i < CRASH_UPLOAD_LOGS; i++) {
	 			File file = new File(ROOT_LOG_FOLDER + "/" + LOG_FILE + (i == 0 ? "" : "." + String.valueOf(i)));
	 			if (file.exists())
	 				mUpfiles.add(file);
	 		}
        }
    }
      
    /**
     * Deletes every file whose name contains "crash_" anywhere, not only as a prefix; delete
     * failures are ignored.
     */
    public static void deleteCrashFiles() {
    	if (ROOT_LOG_FOLDER.exists() && ROOT_LOG_FOLDER.isDirectory()) {
            File[] files = ROOT_LOG_FOLDER.listFiles();
            for(File crashfile : files == null ? new File[0] : files){
            	if(crashfile.getName().contains(CRASH_FLAG)){
            		crashfile.delete();
            	}
            }
        }
    }
    
  //start to zip logs before upload
    public void startZipLast2Logs(String comments, Boolean uploadFile) {
        // The old archive is deleted first so ZipTask writes a fresh one to the same path.
        zipFile = new File(ROOT_LOG_FOLDER, ZIP_FILE);
        if (zipFile.exists())
            zipFile.delete();
        zipTask = new ZipTask(mContext, new ZipFinishCallback(this, comments, uploadFile), zipFile);
        // With nothing collected, the task is built but never executed, so no callback runs and
        // nothing is uploaded.
        if (mUpfiles.size() == 0) {
            if (mContext != null)
                Toast.makeText(mContext, "Logs not found!", Toast.LENGTH_SHORT).show();
        } else {
        	List<File> logs2Zip = new ArrayList<File>();
        	
            // Copies at most UPLOAD_LAST_LOGS entries in collection order; with seven collected
            // files, the first four are zipped.
            for(int i = 0; i<UPLOAD_LAST_LOGS; i++){
                if(i<mUpfiles.size()){
                	logs2Zip.add(mUpfiles.get(i));
                }	
            }
            zipTask.execute(logs2Zip.toArray(new File[0]));
        }
    }
      
    //启动log压缩任务，在zip完成之后将其上传
    public void checkCrashAndUploadLogs() {
        checkCrashAndUploadLogs("Oh,Crash!");
    }
    
    //启动log压缩任务，在zip完成之后将其上传
    public void checkCrashAndUploadLogs(String comments) {
            zipFile = new File(ROOT_LOG_FOLDER, ZIP_FILE);
            if (zipFile.exists())
                zipFile.delete();
            zipTask = new ZipTask(mContext, new SendCommandsCallback(this, comments),zipFile);
            // Unlike the other start methods, an empty list gives no toast, and the call simply
            // does nothing further.
            if (mUpfiles.size() > 0)
                zipTask.execute(mUpfiles.toArray(new File[0]));
    }
  
    //启动log压缩任务，在zip完成之后将其上传
    public void startZipUploadLogs(String comments) {
        zipFile = new File(ROOT_LOG_FOLDER, ZIP_FILE);
        if (zipFile.exists())
            zipFile.delete();
        zipTask = new ZipTask(mContext, new ZipResultCallback(this, comments), zipFile);
        if (mUpfiles.size() == 0) {
            if (mContext != null)
                Toast.makeText(mContext, "Logs not found!", Toast.LENGTH_SHORT).show();
        } else {
            // Zips every collected file, with ZipResultCallback receiving the result.
            zipTask.execute(mUpfiles.toArray(new File[0]));
        }
    }
    
    /**
     * Either task may still be null if its start method never ran.
     */
    public void cancel() {
        if (zipTask != null)
            zipTask.cancel(true);
        if (uploadTask != null)
            uploadTask.cancel(true);
    }
    
    //sign the server url with the head of the zip file and upload the zip file
    public void startUploadZip(String comments, Boolean showUploadResult, Boolean upLoadFile) {
    	//read at most CONTENT_BUFFER_LEN bytes from the head of the zip file
    	int bufferLen = CONTENT_BUFFER_LEN;
    	byte[] inputData = null;
    	String signedUrl = mServerUrl;
		try {
			// The comments are appended with "&", so mServerUrl is expected to carry a query
			// string already; if encoding fails, the URL goes out without comments.
			signedUrl += "&comments=" + URLEncoder.encode(comments, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		if(showUploadResult) {
			zipFile = new File(ROOT_LOG_FOLDER, ZIP_FILE);
			// A missing archive ends the call with no upload.
			if (!zipFile.exists())
	             return;
			
			try {
				FileInputStream fs = new FileInputStream(zipFile);
				// available() shrinks the buffer for small archives: a 60-byte zip gives a 60-byte
				// array, and a larger one gives 100 bytes.
				if (fs.available() < bufferLen)
					bufferLen = fs.available();
				inputData = new byte[bufferLen];
				fs.read(inputData);
				fs.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// inputData stays null when showUploadResult is false, and UrlBuilder.build then receives
		// null.
		if (upLoadFile) {
			String url = UrlBuilder.build(signedUrl, inputData).toString();
	        // Passing true makes UploadTask delete the archive after a 2xx response.
	        uploadTask = new UploadTask(mContext, url, true, new UploadResultCallback(this, showUploadResult));
	        uploadTask.execute(zipFile);
        } 
    }
	
	/**
	 * Process-wide static flag, read and written only through these two methods.
	 */
	public static boolean isUploadfromNconsole() {
	        return UploadFromNconsole;
	    }
	public static void SetUploadfromNconsole(boolean isUploadfromNconsole) {
	        UploadFromNconsole  = isUploadfromNconsole;
	    }	
	    static boolean UploadFromNconsole = false;
   
}
