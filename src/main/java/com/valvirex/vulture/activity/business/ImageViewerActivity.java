/*
 * Shows a full-screen pager of images passed in the launching intent, with an overlay action bar
 * and a bottom bar that a tap on any page hides or shows. The intent supplies a source type, a
 * list of parcelables for SharePhotoPagerAdapter and a start index. The share button opens a popup
 * whose buttons send the current page's bitmap to WeChat friends, WeChat Moments or Weibo. The
 * save button writes that bitmap as a JPEG under DCIM on a background task and reports the outcome
 * in a toast. Both actions take the bitmap from the adapter, and share quietly stops or save
 * reports failure when there is none.
 */
package com.valvirex.vulture.activity.business;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.log.LogWriter;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.utils.MtaSDKWrapper;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.valvirex.android.dialog.SharePopupWindow;
import com.valvirex.android.thirdparty.webchat.ShareConstants;
import com.valvirex.android.thirdparty.webchat.WeChatShareDispatcher;
import com.valvirex.android.thirdparty.webchat.WebchatImageUtil;
import com.valvirex.android.utils.AppConfig;
import com.valvirex.vulture.R;
import com.valvirex.vulture.adapter.SharePhotoPagerAdapter;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片显示页面
 */
public class ImageViewerActivity extends Activity {

    /**
     * Intent extra key for the image source type, TYPE_LOCAL or TYPE_HTTP; onCreate falls back to
     * TYPE_LOCAL when it is absent.
     */
    public static final String TYPE = "ImageViewerActivity.TYPE";

    /**
     * Intent extra key for the ArrayList of Parcelable items that onCreate hands to the adapter's
     * setShares.
     */
    public static final String DATA = "ImageViewerActivity.DATA";

    /**
     * Intent extra key for the page to open first; it defaults to 0.
     */
    public static final String INDEX = "ImageViewerActivity.INDEX";

    /**
     * Values for the TYPE extra, passed unchanged to SharePhotoPagerAdapter.
     */
    public static final int TYPE_LOCAL = 0;

    public static final int TYPE_HTTP = 1;

    /**
     * Bottom bar found in onCreate; hideTask hides and shows it together with the action bar.
     */
    View bottomBar;

    /**
     * Supplies the pages, and the bitmap of a given page to both the share and the save handlers.
     */
    SharePhotoPagerAdapter imageViewerAdapter;

    ViewPager imageViewer;

    /**
     * Created while the activity is constructed on the main thread, so hideTask is posted there
     * and may touch views.
     */
    private Handler handler = new Handler();

    private Runnable hideTask = new Runnable() {

        // Whether the bars count as showing; it starts true, so the first run hides them, and each
        // run flips it.
        private boolean visible = true;

        @Override
        public void run() {
            if (visible) {
                visible = false;
                getActionBar().hide();
                bottomBar.setVisibility(View.GONE);
            } else {
                visible = true;
                getActionBar().show();
                bottomBar.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 显示或隐藏操作栏
     */
    final void hide() {
        // Posts the toggle rather than running it, so it runs on the handler's thread after the
        // current tap callback returns; repeated taps queue toggles that run in order.
        handler.post(hideTask);
    }

    /**
     * Given to the adapter in onCreate so a tap on any page toggles the bars.
     */
    PhotoViewAttacher.OnViewTapListener hideClickListener = new PhotoViewAttacher.OnViewTapListener() {

        @Override
        public void onViewTap(View view, float x, float y) {
            hide();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; the overlay lets the action bar
        // float over the image, and with the fullscreen flag the pager uses the whole screen.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Makes the action bar icon an Up button; onOptionsItemSelected finishes the activity when
        // it is pressed.
        enableHomeButton(true);

        setContentView(R.layout.activity_image_viewer);

        imageViewer = (ViewPager) findViewById(R.id.image_viewer);

        /* 分享到webchat */
        View shareView = findViewById(R.id.share);
        // One SharePopupWindow is built with this listener and reused on every click; its button
        // listener reads the index field saved by onClick, so a share acts on the page that was
        // current when the popup opened.
        shareView.setOnClickListener(new View.OnClickListener() {

            SharePopupWindow popup = new SharePopupWindow(ImageViewerActivity.this,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The popup is dismissed before anything else, so it closes even when
                            // there is no bitmap to share.
                            closeShareDialog();

                            Bitmap bitmap = imageViewerAdapter.getBitmap(index);
                            // When the adapter has no bitmap for that page, nothing is shared and
                            // no message is shown.
                            if (bitmap == null) {
                                return;
                            }

                            // Any other button id only closes the popup.
                            if (v.getId() == R.id.button_select_friend) {
                                // 分享到微信好友
                                sendImageToWebchat(bitmap, false);
                            } else if (v.getId() == R.id.button_select_circle) {
                                // 分享到微信朋友圈
                                sendImageToWebchat(bitmap, true);
                            } else if (v.getId() == R.id.button_select_weibo) {
                                // 分享到微博
                                sendImageToWeibo(bitmap);
                            }
                        }

                        private void closeShareDialog() {
                            popup.dismiss();
                        }
                    });

            // Page index saved by onClick below and read later by the popup's button listener.
            private int index;

            @Override
            public void onClick(View v) {
                index = imageViewer.c();
                float f = getResources().getDisplayMetrics().density;
                int xOffset = -v.getWidth();
                // Negative offsets place the popup up and left of the button. The density is
                // scaled before the cast to int. Example: density 2.0 and a 48 px high, 60 px
                // wide button give xOffset -60 and yOffset -(420 + 48) = -468. At density 1.5 the
                // 210 counts as 315 px.
                int yOffset = -((int) (f * 210) + v.getHeight());
                // showAsDropDown anchors the popup at the button's lower-left corner; the offsets
                // above move it from there.
                popup.showAsDropDown(v, xOffset, yOffset);
            }

        });

        /* 保存到本地 */
        View saveView = findViewById(R.id.save_local);
        saveView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without mounted external storage nothing is written and the failure toast is
                // shown at once.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    int index = imageViewer.c();
                    // The bitmap is fetched on the main thread and captured as final for the task;
                    // a null bitmap makes the task report failure.
                    final Bitmap bitmap = imageViewerAdapter.getBitmap(index);
                    // Compression and file writing run in doInBackground off the main thread;
                    // onPostExecute shows the toast back on the main thread.
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... params) {
                            if (bitmap == null) {
                                return null;
                            }
                            final File root = Environment
                                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                            // The "nemo" folder under DCIM is created on the first save and reused
                            // afterwards.
                            File folder = new File(root, "nemo");
                            if (!folder.exists()) {
                                folder.mkdir();
                            }

                            // The file is named from the current time to the second, with a fixed
                            // US locale so the digits are ASCII; two saves in the same second give
                            // the same name, and the second overwrites the first.
                            final String fileName = String.format("exports_%s.jpg",
                                    new SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
                                            .format(new Date()));
                            File file = new File(folder, fileName);
                            final String path;
                            try {
                                // JPEG quality is 80 of 100. If opening the stream throws
                                // FileNotFoundException, the path and the media scan are both
                                // skipped.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 80,
                                        new FileOutputStream(file));
                                path = file.getAbsolutePath();
                                // Asks the media scanner to index the new file so it shows up in
                                // the device's media store; no MIME type or callback is given.
                                MediaScannerConnection.scanFile(getApplicationContext(),
                                        new String[] {
                                            path
                                        }, null, null);
                            } catch (FileNotFoundException e) {
                                LogWriter.error("failed to save photo to local", e);
                                // Null makes onPostExecute show the failure message.
                                return null;
                            }

                            return path;
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            String msg;
                            if (result == null) {
                                msg = getString(R.string.local_save_failed);
                            } else {
                                // local_saved is formatted with the absolute path of the file as
                                // its argument.
                                msg = getString(R.string.local_saved, result);
                            }
                            Toast.makeText(ImageViewerActivity.this, msg, Toast.LENGTH_SHORT)
                                    .show();
                        }

                    }.execute();
                } else {
                    Toast.makeText(ImageViewerActivity.this, getString(R.string.local_save_failed),
                            Toast.LENGTH_SHORT).show();
                }
            }

        });

        bottomBar = findViewById(R.id.buttonBar);

        Intent intent = getIntent();
        // A missing TYPE extra falls back to TYPE_LOCAL.
        int type = intent.getIntExtra(TYPE, TYPE_LOCAL);

        // The adapter gets the tap listener so each page can toggle the bars.
        imageViewerAdapter = new SharePhotoPagerAdapter(this, type, hideClickListener);

        imageViewer.setAdapter(imageViewerAdapter);
        // A missing DATA extra yields null here, which is passed to setShares as it is.
        ArrayList<Parcelable> selectedShares = intent.getParcelableArrayListExtra(DATA);
        int selectedIndex = intent.getIntExtra(INDEX, 0);

        // The items are supplied after the adapter is attached to the pager, then refresh is
        // called.
        imageViewerAdapter.setShares(selectedShares);
        imageViewerAdapter.refresh();

        imageViewer.a(selectedIndex);
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // 以下是微信相关操作
    // ////////////////////////////////////////////////////////////////////////////////

    private static boolean isWXAppInstalled(IWXAPI wxApi) {
        // True only when WeChat is installed and also reports support for the SDK's API.
        return wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI();
    }

    /**
     * True only when Weibo is installed and also reports support for the SDK's API.
     */
    private static boolean isWeiboAppInstalled(IWeiboShareAPI weiboApi) {
        return weiboApi.isWeiboAppInstalled() && weiboApi.isWeiboAppSupportAPI();
    }

    /**
     * 把图片分享到微信
     * 
     * @param toTimeLine 是否发到朋友圈.
     */
    final void sendImageToWebchat(final Bitmap bitmap, final boolean toTimeLine) {
        Context context = getApplicationContext();

        // 如果没有安装微信，返回.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, AppConfig.wechatAppId);
        // The app id is registered on this new API instance before it is queried or used to send.
        wxapi.registerApp(AppConfig.wechatAppId);
        // When the check fails, a centered toast is shown and the method returns before any
        // callback is set or message built.
        if (!isWXAppInstalled(wxapi)) {
            Toast toast = Toast.makeText(context, getResources().getString(R.string.vod_share_no_weixin),
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        // The dispatcher is shared: setting a callback replaces any earlier one, and this callback
        // clears itself after its first result, so it handles only one share.
        final WeChatShareDispatcher manager = WeChatShareDispatcher.getInstance();

        // 结果回调
        manager.setCallback(new WeChatShareDispatcher.ShareResultCallback() {

            @Override
            public void onResult(boolean succeed) {
                // Only a successful share is reported, with a value that tells Moments apart from
                // sharing to a friend.
                if (succeed) {
                    MtaSDKWrapper.trackCustomKVEvent("share_succeed", toTimeLine ? "snapshot_wechat_moment"
                            : "snapshot_wechat_friend");
                }
                manager.setCallback(null);
            }
        });

        // The full bitmap is sent as the image; the thumbnail is built separately below.
        WXImageObject imageObject = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        msg.title = getString(R.string.share_title);

        // 发送缩略图.

        final boolean COMPRESS = false;
        // First the thumbnail is encoded without compression.
        byte[] thumbnail = WebchatImageUtil.bitmapToBytes(bitmap, COMPRESS);

        // Over 32000 bytes, a copy scaled to half width and height is encoded with compression on;
        // a 1000x800 bitmap becomes 500x400 before the second encoding. Only this one shrink is
        // tried, and its bytes become the thumbnail.
        if (thumbnail.length > 32000) {
            final float SCALE_RATE = 0.5f;

            Matrix matrix = new Matrix();
            matrix.postScale(SCALE_RATE, SCALE_RATE);

            // createBitmap with the whole source rectangle and the scale matrix returns the scaled
            // copy; the final true turns on filtering while scaling.
            Bitmap thumbBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(),
                    bitmap.getHeight(),
                    matrix, true);
            thumbnail = WebchatImageUtil.bitmapToBytes(thumbBitmap, true);
        }

        msg.thumbData = thumbnail;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each request its own transaction label.
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        // false sends to a chat session, true to the timeline.
        req.scene = !toTimeLine ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxapi.sendReq(req);
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // 以下是微博相关操作
    // ////////////////////////////////////////////////////////////////////////////////

    /**
     * 把图片分享到微博
     */
    final void sendImageToWeibo(final Bitmap bitmap) {
        // The API is created with this activity as context and the key from ShareConstants, and
        // registerApp runs before the install check.
        IWeiboShareAPI weiboApi = WeiboShareSDK.createWeiboAPI(this, ShareConstants.WEIBO_APP_KEY);
        weiboApi.registerApp();

        // 如果没有安装微博，返回.
        if (!isWeiboAppInstalled(weiboApi)) {
            Toast toast = Toast.makeText(this, getResources().getString(R.string.vod_share_no_weibo),
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        // The message carries the share title as text and the bitmap as the image.
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        TextObject textObject = new TextObject();
        textObject.text = getString(R.string.share_title);
        weiboMessage.textObject = textObject;

        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bitmap);

        weiboMessage.imageObject = imageObject;

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The transaction label is the current time in milliseconds as a string.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // 发送请求消息到微博，唤起微博分享界面
        weiboApi.sendRequest(request);
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // 以上是微博相关操作
    // ////////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up button closes the viewer; all other items are left unhandled.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

    /**
     * Guards against a window without an action bar, where getActionBar returns null.
     */
    protected void enableHomeButton(boolean enabled) {
        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.setHomeButtonEnabled(enabled);
            bar.setDisplayHomeAsUpEnabled(enabled);
        }
    }

}
