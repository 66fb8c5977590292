/*
 * Intercepts navigation in the web page activity's WebView. A "sharepeiban/" URL carries Base64
 * title, description and link, which are decoded into the activity's share fields before the share
 * dialog opens. One special URL starts the main activity in a fresh task, and any other URL is
 * loaded in the same view. Resource loads containing send_log=yes start a log upload, page end
 * hides the loading dialog, and load errors hide the WebView.
 */
package vulture.activity.business;

import android.content.Intent;
import android.util.Base64;
import android.utils.UploadLogUtil;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import vulture.api.types.Uris;

class ShareWebViewClient extends WebViewClient {
	final WebPageActivity	activity;

	ShareWebViewClient(WebPageActivity activity) {
		this.activity=activity;
	}
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		boolean flag = true;
		// indexOf must be greater than 0, so the marker has to appear after the first character. A
		// URL that starts with it falls through to the other branches.
		if(url.indexOf("sharepeiban/")>0)
		{
			// the part after "sharepeiban/" holds Base64 title, description and link separated by "/"
			String[] strArray = url.split("sharepeiban/");
			// At least three "/"-separated parts are needed. For example, "sharepeiban/a/b/c"
			// gives title a, description b and link c, and any further parts are ignored.
			if(strArray.length>1 && strArray[1].split("/").length>2)
			{
				String[] szArray = strArray[1].split("/");
				String szTitle=szArray[0];
				String szContent=szArray[1];
				String szUrl=szArray[2];
				if(szTitle!=null)
				{
					byte[] valueDecoded= Base64.decode(szTitle, Base64.DEFAULT );
					// If the UTF-8 conversion fails, only the stack trace is printed and
					// shareTitle keeps its earlier value. The same holds for the two fields below.
					try {
						activity.shareTitle=new String(valueDecoded,"UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if(szContent!=null)
				{
					byte[] valueDecoded= Base64.decode(szContent, Base64.DEFAULT );
					try {
						activity.shareDescription = new String(valueDecoded,"UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if(szUrl!=null)
				{
					byte[] valueDecoded= Base64.decode(szUrl, Base64.DEFAULT );
					try {
						activity.shareUrl = new String(valueDecoded,"UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				activity.showShareDialog();
			}
			else
			{
				// Returning false lets the WebView load a share URL with fewer than three parts by
				// itself, and no dialog is shown.
				flag =false;
			}
		}
		else if (url != null && url.toLowerCase().startsWith("http://leave/opennemos")) {		
			Intent intent = new Intent("intent.nemo.main.activity");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
			Intent.FLAG_ACTIVITY_CLEAR_TASK);
			activity.startActivity(intent);
		}
		else {
				// Every other URL is loaded explicitly and flag stays true, so the WebView's
				// default navigation is replaced by this loadUrl call.
				view.loadUrl(url);
		}
		return flag;
	}
	
	@Override
	public void onLoadResource(WebView view, String url) {
		// The log title is the text after the first "title=" (up to any later "title="),
		// URL-decoded. For example, "...title=My%20log" gives "My log". Without it, "From BBS Log"
		// is used.
		if(url.indexOf("send_log=yes")>0){//upload log
			UploadLogUtil log4uUtil=new UploadLogUtil(null,null,Uris.getDebugLogUpload().toString(),UploadLogUtil.UploadType.UploadTypeLog);
			String[] strArray = url.split("title=");
			if(strArray.length>1 && strArray[1]!=null)
			{
				log4uUtil.startZipLast2Logs(URLDecoder.decode(strArray[1]), true);
			}else{
				log4uUtil.startZipLast2Logs("From BBS Log", true);
			}
		}
		super.onLoadResource(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Dismisses the loading dialog only while it is showing, so repeated page-finished calls
		// do nothing further.
		if(activity.loadingDialog.isShowing()) activity.loadingDialog.dismiss();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// On any load error the WebView is hidden with INVISIBLE, keeping its layout space. No
		// method here makes it visible again.
		activity.webView.setVisibility(View.INVISIBLE);
	}
}
