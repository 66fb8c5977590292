package vulture.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.valvirex.libra.web.api.rest.media.MediaFile;
import com.valvirex.vulture.wxapi.WeChatCallbacks;
import com.valvirex.vulture.wxapi.WxConstants;
import com.valvirex.vulture.wxapi.WxImageUtil;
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

import java.util.ArrayList;

import vulture.adapter.ImageViewerAdapter;

/**
 * Pages through the pictures of the media files in DATA (albums from the server with TYPE 1,
 * local uploads with TYPE 0), starting at INDEX. A tap on a picture hides or shows the bars; the
 * bottom bar saves the current picture to the gallery or shares it to WeChat or Weibo.
 */
public class ImageViewerActivity extends Activity
{
    public static final String DATA = "vulture.activity.ImageViewerActivity.DATA";
    public static final String INDEX = "vulture.activity.ImageViewerActivity.INDEX";
    public static final String TYPE = "vulture.activity.ImageViewerActivity.TYPE";

    ViewPager viewPager;
    ImageViewerAdapter imageAdapter;
    View bottomBar;

    private final Handler handler = new Handler();
    private final Runnable toggleBarsTask = new ToggleBarsRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The action bar floats over the picture, so hiding it does not resize the pager.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar bar = getActionBar();
        if (bar != null)
        {
            bar.setHomeButtonEnabled(true);
            bar.setDisplayHomeAsUpEnabled(true);
        }
        setContentView(ResourceIds.LayoutIds.activity_image_viewer);

        viewPager = (ViewPager) findViewById(ResourceIds.ViewIds.image_viewer);
        bottomBar = findViewById(ResourceIds.ViewIds.buttonBar);
        findViewById(ResourceIds.ViewIds.share).setOnClickListener(new SharePopupClickListener(this));
        findViewById(ResourceIds.ViewIds.save_local).setOnClickListener(new SaveImageClickListener(this));

        Intent intent = getIntent();
        imageAdapter = new ImageViewerAdapter(this, intent.getIntExtra(TYPE, 0), new ImageViewerTapListener(this));
        ArrayList<MediaFile> files = intent.getParcelableArrayListExtra(DATA);
        imageAdapter.setItems(files != null ? files : new ArrayList<MediaFile>());
        viewPager.setAdapter(imageAdapter);
        viewPager.setCurrentItem(intent.getIntExtra(INDEX, 0));
    }

    /** Hides or shows the action bar and the bottom bar together, after the tap is dispatched. */
    final void toggleBars()
    {
        handler.post(toggleBarsTask);
    }

    private static boolean isWeixinAvailable(IWXAPI api)
    {
        return api.isWXAppInstalled() && api.isWXAppSupportAPI();
    }

    final void shareToWeChat(Bitmap bitmap, boolean toTimeline)
    {
        Context context = getApplicationContext();
        IWXAPI api = WXAPIFactory.createWXAPI(context, WxConstants.WEIXIN_APP_ID);
        api.registerApp(WxConstants.WEIXIN_APP_ID);
        if (!isWeixinAvailable(api))
        {
            Toast toast = Toast.makeText(context, getString(ResourceIds.StringIds.vod_share_no_weixin), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        WeChatCallbacks callbacks = WeChatCallbacks.getInstance();
        callbacks.setShareResultListener(new WeChatShareResultListener(this, !toTimeline, callbacks));

        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        msg.title = getString(ResourceIds.StringIds.share_title);
        // WeChat takes thumbnails of at most 32 KB: a larger one is made again from half the size.
        byte[] thumbnail = WxImageUtil.bitmapToBytes(bitmap, false);
        if (thumbnail.length > 32000)
        {
            Matrix matrix = new Matrix();
            matrix.postScale(0.5f, 0.5f);
            Bitmap half = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            thumbnail = WxImageUtil.bitmapToBytes(half, true);
        }
        msg.thumbData = thumbnail;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    static void shareToWeibo(ImageViewerActivity activity, Bitmap bitmap)
    {
        IWeiboShareAPI api = WeiboShareSDK.createWeiboAPI(activity, WxConstants.WEIBO_APP_KEY);
        api.registerApp();
        if (!(api.isWeiboAppInstalled() && api.isWeiboAppSupportAPI()))
        {
            Toast toast = Toast.makeText(activity, activity.getString(ResourceIds.StringIds.vod_share_no_weibo), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        WeiboMultiMessage message = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        textObject.text = activity.getString(ResourceIds.StringIds.share_title);
        message.textObject = textObject;
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bitmap);
        message.imageObject = imageObject;

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = message;
        api.sendRequest(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
