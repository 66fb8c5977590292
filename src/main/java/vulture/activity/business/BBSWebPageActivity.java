/*
 * Shows a web page whose URL arrives in the launching intent, closing at once if no URL is given.
 * An optional title replaces the header text, and optional byte data turns the load into a POST.
 * Before loading, it enables JavaScript, appends an app token and the version name to the
 * WebView's own user agent, opens a progress dialog, and hands page events to a BBSWebViewClient
 * built with this activity.
 */
package vulture.activity.business;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.log.LogWriter;
import android.os.Bundle;
import android.utils.VersionUtil;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import vulture.activity.ResourceIds;
import vulture.activity.base.NemoBaseActivity;

public class BBSWebPageActivity extends NemoBaseActivity {

	/**
	 * Intent extra keys. Only the URL is required; the post body and title are optional.
	 */
	public static final String EXTRA_URL = "bbs.key.url";
	public static final String EXTRA_DATA = "bbs.key.data";
	public static final String EXTRA_TITLE = "bbs.key.title";
	WebView webView;
	ProgressDialog loadingDialog;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before any content is added, so this
		// comes before super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(ResourceIds.LayoutIds.activity_bbs_webpage);

		webView = (WebView) findViewById(ResourceIds.ViewIds.bbs_webview);

		String url = getIntent().getStringExtra(EXTRA_URL);
		byte[] postData = getIntent().getByteArrayExtra(EXTRA_DATA);

		// finish does not stop onCreate, so the else branch is what keeps the rest from running
		// with a null URL.
		if (url == null) {
			finish();
		} else {
			String title = getIntent().getStringExtra(EXTRA_TITLE);
			TextView titleText = (TextView)findViewById(ResourceIds.ViewIds.bbs_title);
			// The title is applied only when it is non-null and differs, ignoring case, from the
			// text already shown.
			if(title != null && (titleText.getText() == null || !title.equalsIgnoreCase(titleText.getText().toString()))){
			    titleText.setText(title);
			}
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			String oldAgentString = webSettings.getUserAgentString();
			LogWriter.info("current user agent:"+oldAgentString);
            // Appends to the default agent, giving "<default agent> exampleapp/<versionName>".
            webSettings.setUserAgentString(oldAgentString + " exampleapp/"+VersionUtil.getVersionName(this));
            LogWriter.info("current user agent new :"+webSettings.getUserAgentString());
			webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			// The dialog is opened before the load starts and is kept in a field; this class never
			// dismisses it.
			loadingDialog = ProgressDialog.show(this,
					getString(ResourceIds.StringIds.webview_loading_title),
					getString(ResourceIds.StringIds.webview_loading_content));

			webView.setWebViewClient(new BBSWebViewClient(this));
			// With no body the page is fetched with loadUrl; otherwise postUrl sends the bytes as
			// a POST body to the same URL.
			if (postData == null) {
				webView.loadUrl(url);
			} else {
				webView.postUrl(url, postData);
			}
		}
	}

	/**
	 * Takes a View, the signature Android needs for an onClick handler named in layout XML; it
	 * just closes the page.
	 */
	public void closeBBSPage(View view) {
		finish();
	}
}
