/*
 * Posts one file to a signed URL in the background while a horizontal progress dialog shows
 * percent complete. onPreExecute builds the dialog when a Context is given. doInBackground sends
 * the file through Apache HttpClient and returns the response body or null, and reportProgress
 * feeds percentages to onProgressUpdate. onPostExecute closes the dialog, optionally deletes the
 * file and hands the result to the callback.
 */
package android.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.security.KeyManagementException;

import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLContextBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import vulture.resource3.AppResources;

public class UploadTask extends AsyncTask<File, String, String> {

    private static final Logger LOGGER = Logger.getLogger(UploadTask.class.getName());
    private Context mContext;
    private String serverUrl;
    private File uploadFile;
    private ProgressDialog mProgressDialog;
    private TaskCallBack callBack;
    /**
     * When true, the file is deleted only after a 2xx response.
     */
    private boolean deleteSourceAfterUpload;

    public UploadTask(Context context, String signedUrl, boolean deleteFile, TaskCallBack mCallBack) {
        mContext = context;
        serverUrl = signedUrl;
        callBack = mCallBack;
        deleteSourceAfterUpload = deleteFile;
    }

    @Override
    protected String doInBackground(File... params) {

    	uploadFile = params[0];
        HttpContext localContext;
        HttpPost httpPost;
    	SSLContext sslContext = null;
		SSLConnectionSocketFactory socketFactory = null;
		
		localContext = new BasicHttpContext();
		HttpClient httpClient = null;
		httpPost = new HttpPost(serverUrl);
		
		// With TrustUtil's flag on, the client uses a socket factory built from a default
		// SSLContextBuilder context and the browser-compatible hostname verifier.
		if(TrustUtil.isTrustAllEnabled()){
			try {
				
				sslContext = new SSLContextBuilder().build();
				socketFactory = new SSLConnectionSocketFactory(sslContext, SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
				httpClient = httpClient == null ? HttpClients.custom().setSSLSocketFactory(socketFactory).build() : httpClient;
				
			} catch (KeyManagementException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
		
		// Falls back to DefaultHttpClient when the flag is off or the SSL setup threw.
		httpClient = httpClient == null ? new DefaultHttpClient() : httpClient; //last try if still err
		try {
			// A null file sends a POST with no body.
			if (uploadFile != null) {
				ProgressFileEntity fileEntity = new ProgressFileEntity(uploadFile,
						CONTENT_TYPE, new UploadProgressListener(this));
				httpPost.setEntity(fileEntity);
			}

			HttpResponse httpResponse = httpClient.execute(httpPost, localContext);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			// Any status outside 200–299 returns null, which also keeps the file from being
			// deleted.
			if (statusCode < 200 || statusCode >= 300) {
				LOGGER.log(Level.SEVERE, "upload file failure with status " + statusCode);
				return null;
			}
			String responseString = EntityUtils.toString(httpResponse.getEntity());
			// Success always returns a non-null value, so null alone marks failure.
			return responseString == null ? "" : responseString;
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "upload file failure with exception." + e.getMessage() , e);
			return null;
		}
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mContext != null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage(mContext.getString(AppResources.StringResources.uploading));
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Neither the back key nor an outside touch closes it; only the Cancel button, handled
            // by CancelUploadListener with this task, can.
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setButton(Dialog.BUTTON_NEGATIVE, "Cancel", new CancelUploadListener(this));
            mProgressDialog.show();
        }
    }

    protected void onProgressUpdate(String... progress) {
        // Values arrive from reportProgress as decimal strings: 42 becomes "42" and is parsed back
        // to 42.
        int pro = Integer.parseInt(progress[0]);
        // The dialog exists only when a Context was given.
        if (mContext != null && uploadFile != null)
            mProgressDialog.setProgress(pro);
    }

    protected void onPostExecute(String result) {
    	if (mContext != null && uploadFile != null)
            mProgressDialog.dismiss();
        // For example, a 200 response with deleteSourceAfterUpload true removes the uploaded file,
        // while a null result leaves it in place.
        if (deleteSourceAfterUpload && result != null && uploadFile != null && uploadFile.exists())
            uploadFile.delete();
        if (callBack != null) {
            callBack.onFinished(result);
            // The reference is dropped after the single delivery.
            callBack = null;
        }
    }

	/** Called from the upload's progress listener with a percentage. */
	void reportProgress(int percent) {
		// publishProgress delivers the value to onProgressUpdate on the UI thread.
		publishProgress(String.valueOf(percent));
	}

	public static final String CONTENT_TYPE = "application/zip";
	
}
