/*
 * Web view client for the forum page. It watches each loaded resource URL for a log-upload marker,
 * dismisses the activity's loading dialog when a page finishes, and hides the web view on a load
 * error.
 */
package vulture.activity.business;

import android.utils.UploadLogUtil;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;

import vulture.api.types.Uris;

class BBSWebViewClient extends WebViewClient {

    final BBSWebPageActivity activity;

    BBSWebViewClient(BBSWebPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        // indexOf above 0 means the marker must follow at least one character; a URL that starts
        // with it does not trigger an upload.
        if (url.indexOf("send_log=yes") > 0) {
            UploadLogUtil uploadLog = new UploadLogUtil(null, null, Uris.getDebugLogUpload().toString(),
                    UploadLogUtil.UploadType.UploadTypeLog);
            // The text between the first and any second "title=" is URL-decoded into the upload
            // title, e.g. "...send_log=yes&title=a%20b" gives "a b".
            String q[] = url.split("title=");
            if (q.length > 1 && q[1] != null) {
                uploadLog.startZipLast2Logs(URLDecoder.decode(q[1]), true);
            } else {
                uploadLog.startZipLast2Logs("From BBS Log", true);
            }
        }
        // Runs whether or not an upload was started.
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        activity.webView.setVisibility(View.INVISIBLE);
    }

}
