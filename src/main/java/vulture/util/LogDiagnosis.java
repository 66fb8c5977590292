/*
 * Reads a text file line by line and passes each line containing the literal marker "[DX_LOG]" to
 * a progress callback. A final empty call with complete=true follows.
 */
package vulture.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogDiagnosis{
	
	public static final String CharEncoding = "UTF-8";
	
	/**
	 * The escaped brackets make the marker match literally, anywhere in the line.
	 */
	public static final String LOG_PATTERN = "\\[DX_LOG\\]";
	
	public static void filterLog(String logPath,LogDxProgress progress ){
		// Null arguments return without any callback.
		if(logPath == null || progress == null)
			return;
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(logPath));
			String line = null;
			Pattern pattern = Pattern.compile(LOG_PATTERN);
			while((line = br.readLine()) != null){
				Matcher match = pattern.matcher(line);
				if (match.find()) {
					progress.onProgress(line, false);
				}
			}
			// Reached only after the whole file is read; any exception is swallowed, and then no
			// completion call is made.
			progress.onProgress("", true);
		} catch (Exception e) {
		}finally{
			if(br != null){
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
    /** 
     * 在日志诊断中，监听搜寻日志的进度 
     */  
    public static interface LogDxProgress{
    	void onProgress(String logInfo,boolean complete);
    }
}
