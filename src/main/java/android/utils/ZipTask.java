/*
 * Writes the given files into one zip archive on a background thread while an indeterminate
 * spinner dialog shows. doInBackground pushes each existing input into a ZipCompresser aimed at
 * the target file, finishes it, and returns "succeed" or a text starting with "failure".
 * onPostExecute closes the dialog and passes that text to the callback once.
 */
package android.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import vulture.resource3.AppResources;

public class ZipTask extends AsyncTask<File, String, String> {

	private static final Logger LOGGER = Logger.getLogger(ZipTask.class
			.getName());
	private Context mContext;
	private TaskCallBack callBack;
	private ProgressDialog mProgressDialog;
	private File emptyZipFile;

	public ZipTask(Context context, TaskCallBack mCallBack, File emptyFile) {
		super();
		mContext = context;
		callBack = mCallBack;
		emptyZipFile = emptyFile;
	}

	@Override
	protected String doInBackground(File... params) {
		// No inputs returns early, before any compresser touches the target file.
		if (params == null || params.length < 1) {
			LOGGER.info("Zip file empty exception.");
			return "failure with Zip file empty.";
		}
		ZipCompresser compresser = null;
		String result = "failure";
		try {
			compresser = new ZipCompresser(emptyZipFile);
			for (File file : params) {
				// Missing inputs are skipped silently: three inputs with one deleted give two
				// entries and still return "succeed".
				if (file.exists()) {
					LOGGER.info("Zip start compress: " + file.getName());
					compresser.push(file);
				}
			}
			result = "succeed";
		} catch (Exception e) {
			LOGGER.info("Zip file failure, exception:" + e);
			result = "failure with Exception.";
		}finally {
			if(compresser != null){
			try {
				compresser.finish();
			} catch (IOException e) {
				LOGGER.info("Zip file failure, finish err, exception:" + e);
				// A finish failure overrides the result, even after every push succeeded.
				return "failure with Exception, finish err.";
			}}
		}
		return result;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mContext != null) {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage(mContext.getString(AppResources.StringResources.ziping));
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.show();
		}
	}

	@Override
	protected void onProgressUpdate(String... values) {
	}

	@Override
	protected void onPostExecute(String results) {
		if (mProgressDialog != null) {
			try {
				// Dismiss errors are logged and swallowed so the callback still runs.
				mProgressDialog.dismiss();
			} catch (Exception e) {
				LOGGER.info("mProgressDialog.dismiss() error, e: " + e);
			}
		}
		if (callBack != null) {
			callBack.onFinished(results);
			callBack = null;
		}
	}

}
