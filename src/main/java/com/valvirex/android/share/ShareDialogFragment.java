/*
 * Shows a dialog with a preview image and three buttons that send it to WeChat friends, the WeChat
 * timeline or Weibo. show() creates the fragment and passes the bitmap through its arguments, and
 * setArguments keeps a copy of the reference in previewBitmap for the dialog and the share paths.
 * Each share registers a result listener on the WeChatCallbacks singleton. When a result arrives,
 * the dialog is dismissed at once if the fragment is resumed; otherwise it is flagged and onResume
 * dismisses it. onDestroy recycles the bitmap unless setKeepBitmap(true) was called first.
 */
package com.valvirex.android.share;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.valvirex.vulture.wxapi.WeChatCallbacks;
import com.valvirex.vulture.wxapi.WxConstants;
import com.valvirex.vulture.wxapi.WxImageUtil;
import com.valvirex.vulture.R;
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

import vulture.util.NemoAlertDialogBuilder;

public class ShareDialogFragment extends DialogFragment {

    public interface ShareCallback {
        public void onShare(String path);
    }

    public static final String TAG = "NemoCaptureShareDialog";
    private Bitmap previewBitmap;

    /**
     * Set when a share result arrives while the fragment is not resumed; it is volatile so the
     * write is visible when onResume checks the flag.
     */
    private volatile boolean dismissPending = false;
    /**
     * 为true时在onDestroy()中不回收bitmap资源
     */
    private boolean keepBitmap;

    /**
     * 显示分享对话框的快捷方法
     */
    public static ShareDialogFragment show(FragmentManager fm, Bitmap bitmap) {
        // Any dialog already shown under the same tag is removed in the same transaction that adds
        // the new one, so repeated calls replace the dialog instead of stacking copies.
        // addToBackStack lets Back pop it.
        FragmentTransaction transaction = fm.beginTransaction();
        // 避免重复创建
        Fragment fragment = fm.findFragmentByTag(TAG);
        if (fragment != null) {
            transaction.remove(fragment);
        }
        transaction.addToBackStack(null);
        // Create and show the dialog.
        ShareDialogFragment fragment2 = new ShareDialogFragment();
        Bundle args = new Bundle();
        // The bitmap is passed through the arguments. Because onDestroy recycles previewBitmap by
        // default, a caller that still needs the bitmap must call setKeepBitmap(true) on the
        // returned fragment.
        args.putParcelable("previewImage", bitmap);
        fragment2.setArguments(args);
        fragment2.show(transaction, TAG);
        return fragment2;
    }

    private static boolean isWxAvailable(IWXAPI wxApi) {
        return wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI();
    }

    private static boolean isWeiboAvailable(IWeiboShareAPI api) {
        return api.isWeiboAppInstalled() && api.isWeiboAppSupportAPI();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (dismissPending) {
            dismissAndRemove();
        }
    }

    private void dismissAndRemove() {
        dismiss();
        // dismiss() closes the dialog, and the extra remove transaction also drops the fragment
        // from its manager.
        getFragmentManager().beginTransaction().remove(this).commit();
    }

    private void shareToWeChat(boolean isWxSceneTimeline) {
        // A new API object is created and registered on every tap.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        if (!isWxAvailable(wxApi)) {
            Toast.makeText(getActivity(), R.string.vod_share_no_weixin, Toast.LENGTH_SHORT).show();
        } else {
            WeChatCallbacks.getInstance().setShareResultListener(new WeChatCallbacks.ShareResultListener() {
                @Override
                public void onResult(boolean isSuccess) {
                    // The dialog closes on both success and failure, since isSuccess is never
                    // read. While the fragment is paused it only records the request, and
                    // dismissal waits until it resumes.
                    if (isResumed()) {
                        dismissAndRemove();
                    } else {
                        dismissPending = true;
                    }
                }
            });
            WXImageObject imgObj = new WXImageObject(previewBitmap);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            msg.title = getString(R.string.share_title);
            // The thumbnail is a separate 260x146 scaled bitmap turned into bytes for the message,
            // while the full preview goes into the image object.
            msg.thumbData = WxImageUtil.bitmapToBytes(Bitmap.createScaledBitmap(previewBitmap, 260, 146, true), true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction string is "img" plus the current time in milliseconds, so each
            // request gets its own tag.
            req.transaction = "img" + System.currentTimeMillis();
            req.message = msg;
            // 1: 朋友圈, 0: 好友会话
            req.scene = isWxSceneTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            wxApi.sendReq(req);

        }

    }

    private void shareToWeibo() {
        IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(getActivity(), WxConstants.WEIBO_APP_KEY);
        mWeiboShareAPI.registerApp();
        // When Weibo is missing or does not support the share API, only a toast is shown and no
        // result listener is registered, just as on the WeChat path.
        if (!isWeiboAvailable(mWeiboShareAPI)) {
            Toast.makeText(getActivity(), R.string.vod_share_no_weibo, Toast.LENGTH_SHORT).show();
        } else {
            // The Weibo share also reports through WeChatCallbacks, so it uses the same
            // dismiss-or-defer logic.
            WeChatCallbacks.getInstance().setShareResultListener(new WeChatCallbacks.ShareResultListener() {
                @Override
                public void onResult(boolean isSuccess) {
                    if (isResumed()) {
                        dismissAndRemove();
                    } else {
                        dismissPending = true;
                    }
                }
            });

            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

            TextObject textObject = new TextObject();

            //分享文本消息
            textObject.text = getString(R.string.share_title);
            weiboMessage.textObject = textObject;


            //分享图片消息
            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(previewBitmap);
            weiboMessage.imageObject = imageObject;

            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;

            mWeiboShareAPI.sendRequest(request);
        }
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Caches the bitmap whenever arguments are set, which show() does before the dialog is
        // created. args must not be null here.
        this.previewBitmap = args.getParcelable("previewImage");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View root = inflater.inflate(R.layout.captureshare_layout, null);

        root.findViewById(R.id.button_share_webchat_friend)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareToWeChat(false);
                    }

                });
        root.findViewById(R.id.button_share_webchat_circle)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareToWeChat(true);
                    }

                });
        root.findViewById(R.id.button_share_weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWeibo();
            }

        });

        ImageView previewImage = (ImageView) root.findViewById(R.id.preview_capture);
        previewImage.setImageBitmap(previewBitmap);

        // The inflated view becomes the body of a dialog built with the app's dialog style.
        return new NemoAlertDialogBuilder(getActivity(), R.style.NemoDialogStyle).setView(root).create();
    }

    @Override
    public void onDestroy() {
        // The field is cleared whether or not the bitmap is recycled, so the fragment holds no
        // reference to it after destruction.
        if (previewBitmap != null) {
            if (!keepBitmap)
                previewBitmap.recycle();
            previewBitmap = null;
        }
        super.onDestroy();
    }

    public void setKeepBitmap(boolean keepBitmap) {
        this.keepBitmap = keepBitmap;
    }
}
