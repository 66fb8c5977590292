/*
 * Shows a web page in a WebView, using the URL, optional POST bytes and optional title passed in
 * the intent. The activity closes at once if no URL is given. The page runs with JavaScript on and
 * with the app's version appended to the user agent. A progress dialog stays up until a page
 * finishes loading. Any loaded resource whose URL has a send_log=yes marker starts a log upload.
 * The back key and the close handler first step back through the page history, and finish the
 * activity only when there is none left. Pause, resume and destroy are passed on to the WebView.
 */
package com.valvirex.vulture.activity.business;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.log.L;
import android.os.Bundle;
import android.utils.UploadLogUtil;
import android.utils.VersionUtil;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.BaseActivity;
import com.valvirex.vulture.uri.ServerUris;

import java.net.URLDecoder;

public class BBSWebPageActivity extends BaseActivity {

    public static final String KEY_URL = "bbs.key.url";

    public static final String KEY_DATA = "bbs.key.data";

    public static final String KEY_TITLE = "bbs.key.title";

    private WebView webview;

    private ProgressDialog progressBar;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bbs_webpage);

        webview = (WebView) this.findViewById(R.id.bbs_webview);
        String url = getIntent().getStringExtra(KEY_URL);
        byte[] data = getIntent().getByteArrayExtra(KEY_DATA);

        // A missing URL ends the activity before the dialog and client are set up. webview is
        // already assigned by then, so the lifecycle methods below still reach it.
        if (url == null) {
            finish();
            return;
        }

        String title = getIntent().getStringExtra(KEY_TITLE);
        TextView titleView = (TextView) this.findViewById(R.id.bbs_title);
        // The title view is only rewritten when the given title differs from its current text,
        // ignoring case.
        if (title != null && (titleView.getText() == null || !title.equalsIgnoreCase(titleView.getText().toString()))) {
            titleView.setText(title);
        }
        WebSettings webseting = webview.getSettings();
        webseting.setJavaScriptEnabled(true);

        String currentUA = webseting.getUserAgentString();
        L.i("current user agent:" + currentUA);
        // The result is the default agent followed by " valvirex/" and the version name.
        webseting.setUserAgentString(currentUA + " valvirex/" + VersionUtil.getVersionName(BBSWebPageActivity.this));
        L.i("current user agent new :" + webseting.getUserAgentString());
        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // The last two arguments make the dialog not indeterminate and cancelable, so the user can
        // dismiss it before the page finishes.
        progressBar = ProgressDialog.show(BBSWebPageActivity.this, getString(R.string.webview_loading_title),
                getString(R.string.webview_loading_content), false, true);

        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                webview.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The dialog may already be closed, by an earlier page finish or by the user
                // cancelling, so it is checked before dismissal.
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // The marker must appear after the first character of the resource URL.
                if (url.indexOf("send_log=yes") > 0) {
                    // 上传反馈日志。
                    UploadLogUtil uul = new UploadLogUtil(null, null, ServerUris.getDebugLogUploadUri().toString(),
                            UploadLogUtil.UploadType.UploadTypeLog);
                    // Everything after "title=" is used as the name. For example,
                    // "...&title=My%2FBug" decodes to "My/Bug" and becomes
                    // "Android_feedback_<version>_My_Bug". Slashes and backslashes are turned into
                    // underscores.
                    String[] data = url.split("title=");
                    String fileName = "Android_feedback_" + VersionUtil.getVersionName(BBSWebPageActivity.this) + "_";
                    if (data.length > 1 && data[1] != null) {
                        fileName = fileName + URLDecoder.decode(data[1]).replace('/', '_').replace('\\', '_');
                    } else {
                        fileName += "From BBS Log";
                    }
                    uul.startZipLast2Logs(fileName, true);
                }
                super.onLoadResource(view, url);
            }

        });
        // Without body bytes the page is loaded with a GET. With them, the bytes are sent as a
        // POST body.
        if (data == null) {
            webview.loadUrl(url);
        } else {
            webview.postUrl(url, data);
        }
    }

    public void closeBBSPage(View v) {
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        if (webview != null) {
            webview.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webview != null) {
            webview.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        if (webview != null) {
            webview.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A handled back key never reaches super.onKeyDown, so the default back handling does not
        // also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
