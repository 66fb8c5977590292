/*
 * Web page screen with sharing: onCreate requires a URL extra, turns on JavaScript, shows a
 * loading dialog and either loads the URL or posts the optional byte data to it, with
 * ShareWebViewClient set as the page client. Back steps through the web history before leaving.
 * Sharing reads the share fields; shareBySelectedType sends to Weibo for the SINA_WEIBO type and
 * to Weixin for any other, and each path shows a centered toast instead when that app is missing
 * or cannot take the request.
 */
package vulture.activity.business;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.valvirex.vulture.wxapi.WxConstants;
import com.valvirex.vulture.wxapi.WxImageUtil;
import com.blueware.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import vulture.activity.R;
import vulture.activity.base.NemoBaseActivity;
import vulture.util.CommonUtils;
import vulture.util.dialog.ShareSelectDialog;

public class WebPageActivity extends NemoBaseActivity {

    public static final String EXTRA_URL = "webpageactivity.key.url";
    public static final String EXTRA_DATA = "webpageactivity.key.data";
    public static final String EXTRA_TITLE = "webpageactivity.key.title";
    /**
     * The share fields are package-level and are only read in this class; a null shareType falls
     * through to Weixin in shareBySelectedType.
     */
    String shareDescription;
    boolean shareToTimeline;
    String shareUrl;
    ShareSelectDialog.ShareType shareType;
    String shareTitle;
    ProgressDialog loadingDialog;
    WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webView = (WebView) findViewById(R.id.webview);

        String url = getIntent().getStringExtra(EXTRA_URL);
        byte[] data = getIntent().getByteArrayExtra(EXTRA_DATA);
        // The URL is the only required extra; without it the activity finishes before any view
        // setup. The data extra is optional and selects POST below.
        if (url == null) {
            finish();
            return;
        }
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // Without a title extra the default title stays.
        if (title != null) {
            setTitle(title);
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        loadingDialog = ProgressDialog.show(this, getString(R.string.webview_loading_title), getString(R.string.webview_loading_content));
        webView.setWebViewClient(new ShareWebViewClient(WebPageActivity.this));
        // Null data gives a plain GET load; any byte array, even an empty one, is sent as the POST
        // body through postUrl.
        if (data == null) {
            webView.loadUrl(url);
        } else {
            webView.postUrl(url, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is taken by the page history first; only when there is no earlier page does the key
        // go on to the base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (webView.canGoBack())) {
            webView.goBack();   //goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both checks must pass: the app is installed and it supports the API the request needs.
     */
    private static boolean isWeixinAvailable(IWXAPI api) {
        return api.isWXAppInstalled() && api.isWXAppSupportAPI();
    }

    /**
     * Builds the Weibo web page card from the share fields: a fresh GUID as its id, the share logo
     * cropped to a square as thumbnail, and shareUrl as the link.
     */
    private WebpageObject buildWebpageObject(Context c) {
        WebpageObject webpage = new WebpageObject();
        webpage.identify = Utility.generateGUID();
        webpage.title = shareTitle;
        webpage.description = shareDescription;
        webpage.setThumbImage(CommonUtils.cropImageToSquare(BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.ic_weixin_share_logo)));
        webpage.actionUrl = shareUrl;
        return webpage;
    }

    private static boolean isWeiboAvailable(IWeiboShareAPI api) {
        return api.isWeiboAppInstalled() && api.isWeiboAppSupportAPI();
    }

    private void shareToWeibo() {
        // The API is created and registered on every share, before the install check.
        IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(WebPageActivity.this, WxConstants.WEIBO_APP_KEY);
        mWeiboShareAPI.registerApp();
        if (!isWeiboAvailable(mWeiboShareAPI)) {
            Toast toast = Toast.makeText(WebPageActivity.this, getResources().getString(R.string.vod_share_no_weibo), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            // The Weibo message carries three parts: the description as text, the full logo as
            // image, and the web page card.
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            TextObject textObject = new TextObject();
            textObject.text = shareDescription;
            weiboMessage.textObject = textObject;
            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.ic_weixin_share_logo));
            weiboMessage.imageObject = imageObject;
            weiboMessage.mediaObject = buildWebpageObject(getApplicationContext());
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            // The current time in milliseconds serves as the transaction id; the Weixin request
            // uses the same scheme.
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;
            mWeiboShareAPI.sendRequest(request);
        }
    }

    private void shareToWeixin() {
        IWXAPI api = WXAPIFactory.createWXAPI(WebPageActivity.this, WxConstants.WEIXIN_APP_ID);
        api.registerApp(WxConstants.WEIXIN_APP_ID);
        if (!isWeixinAvailable(api)) {
            Toast toast = Toast.makeText(WebPageActivity.this, getResources().getString(R.string.vod_share_no_weixin), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = shareTitle;
            msg.description = shareDescription;
            Bitmap thumb = BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.ic_weixin_share_logo);
            msg.thumbData = WxImageUtil.bitmapToBytes(thumb, true);
            // The bitmap is turned into thumbnail bytes first and recycled only afterward, since
            // recycle frees its pixels and a recycled bitmap cannot be read.
            thumb.recycle();
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // shareToTimeline true picks the Weixin timeline; false sends to a chat session.
            req.scene = shareToTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }
    }

    final void shareBySelectedType() {
        if (shareType == ShareSelectDialog.ShareType.SINA_WEIBO) {
            shareToWeibo();
        } else {
            shareToWeixin();
        }
    }

    final void showShareDialog() {
        // The dialog reports the chosen type through ShareTypeCallback2, which holds this
        // activity.
        ShareSelectDialog.newInstance(getFragmentManager(), new ShareTypeCallback2(this), false);
    }
}
