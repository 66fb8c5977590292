package com.valvirex.vulture.activity.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.log.LogWriter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvirex.libra.web.api.rest.data.RemoteBaiduDuerSkillStoreLoginParams;
import com.valvirex.libra.web.api.rest.data.RemoteBaiduDuerSkillStoreStatus;
import com.valvirex.libra.web.api.rest.data.RestMessage;
import com.valvirex.shared.Msg;
import com.valvirex.vulture.R;

import org.json.JSONException;
import org.json.JSONObject;

import vulture.activity.base.BaseActivity;
import vulture.api.types.Uris;

/**
 * @Description 百度小度技能商店 h5
 */

public class BaiduDuerWebPageActivity extends BaseActivity {

    /**
     * parseValueByKey looks for this key; the value runs from just after it up to the next
     * URL_CONTENT_WEBVIEW_SPLISH or the end of the URL.
     */
    private static final String URL_CONTENT_TOKEN = "token=";
    private static final String URL_CONTENT_WEBVIEW_SPLISH = "&";
    /**
     * The URL is lower-cased before it is compared with these all-lowercase prefixes, so the page
     * may send them in any letter case.
     */
    private static final String KEY_EVENT_DUER_BOT_STORE_SYNC_TOKEN = "duerbotstore://synctoken";
    private static final String KEY_EVENT_DUER_BOT_STORE_LAUNCH_PAIR = "duerbotstore://launchpair";
    private static final String KEY_EVENT_DUER_BOT_STORE = "duerbotstore://";

    /**
     * States for showLoading: 0 shows only the spinning image, 1 shows the network tip and the
     * retry button instead.
     */
    private static final int LOADING_STATE_VALVIREX_CONNECTING = 0;
    private static final int LOADING_STATE_VALVIREX_OFFLINE_OR_NETWORK_BAD = 1;
    /**
     * Intent extra that defaults to false; when true the window is given the hardware-acceleration
     * flag in onCreate.
     */
    public static final String ENABLE_HARDWARE_ACCELERATED = "enable_hardware_accelerated";
    private WebView mWebView;
    private TextView mTitleView;
    private TextView mCloseView;
    private ImageView mWebViewShare;
    private ProgressBar mProgressBar;
    private RelativeLayout mLoadingLayout;
    private ImageView mLoadingImage;
    private TextView mLoadingTip;
    private ImageView mLoadingRetryButton;
    private Animation mLoadingRotateAnimation;
    /**
     * Both runnables are posted on this handler, so onDestroy can cancel any that are pending with
     * a single call.
     */
    private Handler mHandler = new Handler();
    /**
     * Holds -1 when the intent lacks KEY_DEVICE_ID; incoming status and server messages are
     * matched against it.
     */
    private long mDeviceId;
    /**
     * Starts as the intent URL, but every shown path that calls bindData first overwrites it with
     * a skill-store URL.
     */
    private String mUrl;
    private String mTitleStr;
    private String mCuid;
    private String mAppid;
    /**
     * Backup values come from the BS_GET_BAIDU_DUER_BDUSS_FROM_SERVER message and are used only
     * when the primary reply left mCuid empty.
     */
    private String mBackupCuid;
    public static final String KEY_URL = "BaiduDuerWebPageActivity.key.url";
    public static final String KEY_TITLE = "BaiduDuerWebPageActivity.key.title";
    public static final String KEY_DEVICE_ID = "BaiduDuerWebPageActivity.key.device_id";
    /**
     * Milliseconds the backup runnable waits, giving the primary login reply time to arrive and
     * cancel it.
     */
    public static final long BACK_UP_RUNNABLE_DELEY = 3000;
    /**
     * Fixed appid paired with the backup cuid and bduss, since the server message carries no
     * appid.
     */
    private String mBackupAppid = "YOUR_DUER_APP_ID";
    private String mBackupBduss;
    private String mBduss;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, so it comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_duer_web_page);
        boolean flag = getIntent().getBooleanExtra(ENABLE_HARDWARE_ACCELERATED, false);
        if (flag) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        // Views and the animation must exist before showLoading uses them, and initData must run
        // before bindDataTitleView reads mTitleStr.
        initView();
        initAnimation();
        initData();
        bindDataTitleView();
        showLoading(LOADING_STATE_VALVIREX_CONNECTING);
        requestLoginParams();
    }

    /**
     * Asks the service for this device's login parameters; the answer arrives later as
     * BS_REPLY_BAIDU_DUER_SKILL_STORE_LOGIN_PARAMS in onMessage.
     */
    private Runnable mRequestLoginParamsRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                LogWriter.error("baiduduer", "baiduduer requestParams开始 " + mDeviceId);
                getService().requestSkillStoreLoginParams(mDeviceId);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Posting rather than calling directly makes the request run after onCreate returns; the retry
     * button reuses the same path.
     */
    private void requestLoginParams() {
        mHandler.post(mRequestLoginParamsRunnable);
    }

    private void bindDataTitleView() {
        mTitleView.setText(mTitleStr);
    }

    private void initView() {
        mWebView = (WebView) findViewById(R.id.webview);
        mTitleView = (TextView) findViewById(R.id.web_title);
        mCloseView = (TextView) findViewById(R.id.web_close);
        mWebViewShare = (ImageView) findViewById(R.id.web_share_image);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mCloseView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeWebViewPage();
            }
        });
        mLoadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        mLoadingRetryButton = (ImageView) findViewById(R.id.retry_button);
        mLoadingTip = (TextView) findViewById(R.id.loading_tip);
        mLoadingImage = (ImageView) findViewById(R.id.loading_image);
        mLoadingRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry returns the overlay to the spinner state before asking for the parameters
                // again.
                showLoading(LOADING_STATE_VALVIREX_CONNECTING);
                requestLoginParams();
            }
        });
        initWebView();
    }

    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);//支持与js交互
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Exposes MyJavaScriptInterface to page scripts under the global name xiaoyu.
        mWebView.addJavascriptInterface(new MyJavaScriptInterface(this), "xiaoyu");
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);//滚动到边缘时的效果
        // Downloads are handed to whatever activity handles ACTION_VIEW for the URL; if none can
        // start it, the exception is dropped and nothing happens.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {

                }

            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // At 100 the bar hides; below that it reappears and never shows less than 40, so a
                // reported 10 is drawn as 40.
                if (progress == 100) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == mProgressBar.getVisibility()) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    if (progress < 40) {
                        progress = 40;
                    }
                    mProgressBar.setProgress(progress);
                }
                // The clamped value, not the original, is what reaches the superclass.
                super.onProgressChanged(view, progress);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null) {
                    LogWriter.error("baiduduer", "baiduduer shouldOverrideUrlLoading");
                    // Routing: a synctoken URL forwards its token, launchpair reloads the pair
                    // page, and anything else loads in this same WebView.
                    if (url.toLowerCase().startsWith(KEY_EVENT_DUER_BOT_STORE_SYNC_TOKEN)) {
                        String token = parseValueByKey(url, URL_CONTENT_TOKEN);
                        syncToken(mDeviceId, token);
                    } else if (url.toLowerCase().startsWith(KEY_EVENT_DUER_BOT_STORE_LAUNCH_PAIR)) {
                        loadSkillStorePairPage();
                    } else {
                        view.loadUrl(url);
                    }
                }
                // Returning true for every URL, null included, means the WebView never navigates
                // on its own; each load goes through the branches above.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // The page is hidden on a load error, and stays hidden until bindData makes it
                // visible again on the next load.
                mWebView.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void initData() {
        mUrl = getIntent().getStringExtra(KEY_URL);
        mTitleStr = getIntent().getStringExtra(KEY_TITLE);
        mDeviceId = getIntent().getLongExtra(KEY_DEVICE_ID, -1);
    }

    private static final String COOKIE_CUID = "cuid=";
    private static final String COOKIE_APPID = "appid=";
    private static final String COOKIE_BDUSS = "BDUSS=";

    /**
     * Every cookie is wiped first, so a bduss from an earlier load cannot carry over to the pair
     * page. cuid and appid are always set, while BDUSS is set only when a value is present.
     */
    private void initCookie(String url, String cuid, String appid, String bduss) {
        clearCookieCache();
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, COOKIE_CUID + cuid);
        cookieManager.setCookie(url, COOKIE_APPID + appid);
        if (!TextUtils.isEmpty(bduss)) {
            cookieManager.setCookie(url, COOKIE_BDUSS + bduss);
        }
        // Before Lollipop cookies are written through CookieSyncManager; later versions persist
        // them with flush.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    /**
     * Callers must set mUrl and the cookies before calling this, since it loads the page
     * immediately and then removes the overlay.
     */
    private void bindData() {
        mTitleView.setText(mTitleStr);
        mWebView.setVisibility(View.VISIBLE);
        mWebView.loadUrl(mUrl);
        LogWriter.error("baiduduer", "baiduduer loadUrl " + mUrl);
        hideLoading();
    }

    private void initAnimation() {
        mLoadingRotateAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_rotate_animation);
        LinearInterpolator interpolator = new LinearInterpolator();
        // A linear interpolator keeps the loading spin at a constant speed.
        mLoadingRotateAnimation.setInterpolator(interpolator);
    }

    @Override
    protected void showLoading(int state) {
        // The layout is made visible for any state; an unknown state changes nothing else.
        mLoadingLayout.setVisibility(View.VISIBLE);
        switch (state) {
            case LOADING_STATE_VALVIREX_CONNECTING:
                mLoadingRetryButton.setVisibility(View.GONE);
                mLoadingTip.setVisibility(View.GONE);
                mLoadingImage.setVisibility(View.VISIBLE);
                // Clearing before starting restarts the spin, even when it was already running.
                mLoadingImage.clearAnimation();
                mLoadingImage.startAnimation(mLoadingRotateAnimation);
                break;
            case LOADING_STATE_VALVIREX_OFFLINE_OR_NETWORK_BAD:
                mLoadingRetryButton.setVisibility(View.VISIBLE);
                mLoadingTip.setVisibility(View.VISIBLE);
                mLoadingImage.setVisibility(View.GONE);
                mLoadingTip.setText(R.string.loading_tip_network_bad);
                mLoadingImage.clearAnimation();
                break;
        }
    }

    private void hideLoading() {
        mLoadingLayout.setVisibility(View.GONE);
        mLoadingImage.clearAnimation();
    }

    public void closeWebViewPage() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Passing null removes both the pending login request and the delayed backup runnable,
            // so neither runs after the activity is gone.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void syncToken(long deviceId, String token) {
        try {
            LogWriter.error("baiduduer", "baiduduer syncToken开始 " + deviceId);
            getService().syncSkillStoreToken(deviceId, token);
        } catch (Exception e) {
        }
    }

    /**
     * Returns null unless the key occurs after the first character of the URL. Text after a second
     * occurrence of the key is ignored, because only the part between the first and second split
     * is used.
     */
    private String parseValueByKey(String url, String key) {
        String result = null;
        if (url != null && url.indexOf(key) > 0) {
            String[] parts = url.split(key);
            if (parts.length > 1 && parts[1] != null) {
                String[] tempToken = parts[1].split(URL_CONTENT_WEBVIEW_SPLISH);
                result = tempToken[0];
            }
        }
        return result;
    }

    /**
     * Page scripts call these methods on a WebView background thread, which is why the work is
     * moved onto the UI thread before touching views.
     */
    class MyJavaScriptInterface {

        private Context ctx;

        MyJavaScriptInterface(Context ctx) {
            this.ctx = ctx;
        }

        @JavascriptInterface
        public void launchXiaoyuPair() {
            LogWriter.error("baiduduer", "baiduduer Acitivty H5 回调: launchXiaoyuPair");
            BaiduDuerWebPageActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogWriter.error("baiduduer", "baiduduer Acitivty H5 回调: launchXiaoyuPair 2");
                    // Same effect as navigating to the launchpair URL.
                    loadSkillStorePairPage();
                }
            });
        }
    }

    @Override
    protected void onMessage(Message message) {
        super.onMessage(message);
        switch (message.what) {
            case Msg.Business.BS_BAIDU_DUER_SKILL_STORE_STATUS:
                LogWriter.error("baiduduer", "baiduduer Acitivty 收到 status: " + message.obj.toString());
                try {
                    RemoteBaiduDuerSkillStoreStatus remoteBaiduDuerSkillStoreStatus = (RemoteBaiduDuerSkillStoreStatus) message.obj;
                    // A status is forwarded only when it is for this device and its remote id
                    // equals the current user id; anything else, or a payload of another type, is
                    // dropped.
                    if (remoteBaiduDuerSkillStoreStatus.getLocalID() == mDeviceId
                            && remoteBaiduDuerSkillStoreStatus.getRemoteID() == Uris.getUserId()) {
                        setStatusToJs(mWebView, remoteBaiduDuerSkillStoreStatus.getStatus(),
                                remoteBaiduDuerSkillStoreStatus.getMsg());
                        break;
                    }
                } catch (Exception e) {
                }
                break;
            case Msg.Business.BS_REPLY_BAIDU_DUER_SKILL_STORE_LOGIN_PARAMS:
                LogWriter.error("baiduduer", "baiduduer Acitivty 收到 LoginParams: " + message.obj.toString());
                LogWriter.error("baiduduer", "baiduduer Acitivty 收到 LoginParams: " + message.arg1);
                try {
                    // arg1 carries the reply code, and only 200 is treated as success with a
                    // login-parameters payload.
                    if (message.arg1 == 200) {
                        RemoteBaiduDuerSkillStoreLoginParams remoteBaiduDuerSkillStoreLoginParams = (RemoteBaiduDuerSkillStoreLoginParams) message.obj;
                        mCuid = remoteBaiduDuerSkillStoreLoginParams.getCuid();
                        mAppid = remoteBaiduDuerSkillStoreLoginParams.getAppid();
                        mBduss = remoteBaiduDuerSkillStoreLoginParams.getBduss();
                        // An empty bduss selects the pair page, while a present one selects the
                        // normal store page and is written as the BDUSS cookie.
                        if (TextUtils.isEmpty(mBduss)) {
                            mUrl = Uris.getSkillStoreUrl("xiaoyupair");
                        } else {
                            mUrl = Uris.getSkillStoreUrl("xiaoyu");
                        }
                        initCookie(mUrl, mCuid, mAppid, mBduss);
                        bindData();
                        // Success cancels any pending backup runnable, so backup values cannot
                        // replace the page that just loaded.
                        mHandler.removeCallbacks(mSetLoginParamsToSkillStoreRunnable);
                    } else {
                        // Every non-200 reply shows the offline tip with retry; error code 3010
                        // only adds a log line and shows the same state.
                        showLoading(LOADING_STATE_VALVIREX_OFFLINE_OR_NETWORK_BAD);
                        if (message.obj instanceof RestMessage) {
                            RestMessage restMessage = (RestMessage) message.obj;
                            if (restMessage != null) {
                                switch (restMessage.getErrorCode()) {
                                    case 3010:
                                        LogWriter.error("baiduduer", "baiduduer Acitivty 收到 LoginParams: 小鱼端不在线");
                                        showLoading(LOADING_STATE_VALVIREX_OFFLINE_OR_NETWORK_BAD);
                                        break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
                break;
            case Msg.Business.BS_GET_BAIDU_DUER_BDUSS_FROM_SERVER:
                // the payload carries the bduss session token, so it is not logged
                LogWriter.error("baiduduer", "baiduduer Acitivty 收到 Server");
                try {
                    // The payload is JSON with deviceId, cuid and bduss; a missing key throws
                    // JSONException and the message is ignored.
                    JSONObject jsonObject = new JSONObject(message.obj.toString());
                    long deviceId = jsonObject.getLong("deviceId");
                    if (mDeviceId == deviceId) {
                        mBackupCuid = jsonObject.getString("cuid");
                        mBackupBduss = jsonObject.getString("bduss");
                        // Removing before posting keeps at most one pending run, and each new
                        // message restarts the timer: messages at 0 s and 1 s give a single run at
                        // 4 s.
                        mHandler.removeCallbacks(mSetLoginParamsToSkillStoreRunnable);
                        mHandler.postDelayed(mSetLoginParamsToSkillStoreRunnable, BACK_UP_RUNNABLE_DELEY);
                    }
                } catch (JSONException e) {
                }
                break;
        }
    }

    public void setStatusToJs(WebView mWebView, int status, String msg) {
        // status goes in as a number and JSONObject.quote turns msg into an escaped, quoted JS
        // string, so status 1 with msg ok gives javascript:setStatus(1, "ok").
        mWebView.loadUrl("javascript:setStatus(" + status + ", " + JSONObject.quote(msg) + ")");
    }

    private Runnable mSetLoginParamsToSkillStoreRunnable = new Runnable() {
        @Override
        public void run() {

            // Acts only if no successful primary reply has set mCuid and the server supplied a
            // backup cuid.
            if (TextUtils.isEmpty(mCuid) && (!TextUtils.isEmpty(mBackupCuid))) {
                if (TextUtils.isEmpty(mBackupBduss)) {
                    mUrl = Uris.getSkillStoreUrl("xiaoyupair");
                } else {
                    mUrl = Uris.getSkillStoreUrl("xiaoyu");
                }

                initCookie(mUrl, mBackupCuid, mBackupAppid, mBackupBduss);
                bindData();
            }
        }
    };

    private void loadSkillStorePairPage() {
        mUrl = Uris.getSkillStoreUrl("xiaoyupair");
        // The empty bduss means no BDUSS cookie survives the clear in initCookie. If no successful
        // reply has arrived yet, mCuid and mAppid are null and the concatenation writes the text
        // null as the cookie value.
        initCookie(mUrl, mCuid, mAppid, "");
        bindData();
    }

    /**
     * 清楚对应缓存
     */
    private void clearCookieCache() {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // removeAllCookie drops every cookie in the app's WebView store, not only those for the
        // skill-store URL.
        cookieManager.removeAllCookie();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }
}
