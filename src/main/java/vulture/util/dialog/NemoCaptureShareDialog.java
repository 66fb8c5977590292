/*
 * Shows a captured bitmap in a dialog and shares it to WeChat (friend or moments) or Weibo.
 * newInstance replaces any dialog already shown under FLAG and passes the bitmap in the arguments;
 * setArguments copies it into previewImage, which the preview view, both share flows and onDestroy
 * use. Each share flow sets a result listener on the shared WeChatCallbacks instance before
 * sending. The result closes the dialog at once if it is resumed, or sets needDestroy so onResume
 * closes it later. onDestroy recycles the bitmap unless setNoRecycle(true) was called or the
 * activity is changing configuration.
 */
package vulture.util.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.utils.MtaSDKWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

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

import vulture.activity.base.R;
import vulture.util.NemoAlertDialogBuilder;

/**
 * Opened through newInstance, which supplies the bitmap argument that setArguments reads.
 */
public class NemoCaptureShareDialog extends DialogFragment {
    /**
     * Fragment tag used to find and replace an earlier instance of this dialog.
     */
    public static final String FLAG = "NemoCaptureShareDialog";

    /**
     * Captured image; shown in the preview, sent by both share flows, and recycled or dropped in
     * onDestroy.
     */
    private Bitmap previewImage;

    /**
     * When true, onDestroy leaves the bitmap unrecycled so the caller can keep using it.
     */
    private boolean noRecycle;

    /**
     * 当前dialog是否自己需要销毁
     */
    volatile boolean needDestroy = false;

    /**
     * Removes any fragment already tagged FLAG in the same transaction that shows the new dialog,
     * so only one copy is on screen. The transaction goes on the back stack, so Back returns to
     * the state before it.
     */
    public static NemoCaptureShareDialog newInstance(FragmentManager fm, Bitmap previewImage) {
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag(FLAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        NemoCaptureShareDialog dialog = new NemoCaptureShareDialog();

        Bundle bundle = new Bundle();
        bundle.putParcelable("previewImage", previewImage);

        dialog.setArguments(bundle);
        dialog.show(ft, FLAG);

        return dialog;
    }

    public interface InputCallback {
        void onCallback(String content);
    }

    @Override
    public void onResume() {
        super.onResume();

        // needDestroy is set by a share result that arrived while the fragment was not resumed;
        // closing is deferred to this point.
        if (needDestroy) {
            //如果截图分享期间,当前页面离开了当前界面,比如回到后台, 这里要销毁 更新ui/销毁
            close();
        }
    }


    /**
     * Dismisses the dialog and also commits a removal of this fragment from its manager.
     */
    final void close() {
        dismiss();
        getFragmentManager().beginTransaction().remove(this).commit();
    }

    /** 测试微信是否安装 */
    private static boolean isWXAppInstalled(IWXAPI msgApi) {
        // Both checks must pass: the app is present and it supports the share API.
        return msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI();
    }


    /**
     * Scene 1 is used when isCircle is true and 0 otherwise, matching the moment and friend labels
     * in the tracking event.
     */
    final void sendImageToWebchat(final boolean isCircle) {
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), WxConstants.WX_APP_ID);

        // Registers the app ID before the install check and the send request.
        api.registerApp(WxConstants.WX_APP_ID);

        if (!isWXAppInstalled(api)) {
            Toast toast = Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.vod_share_no_weixin), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            // Replaces whatever listener is set on the shared WeChatCallbacks instance, so only
            // the most recent share from any flow is reported.
            WeChatCallbacks.getInstance().setShareResultListener(new WeChatCallbacks.ShareResultListener() {
                @Override
                public void onResult(boolean isOk) {
                    if (isOk) {
                        MtaSDKWrapper.trackCustomKVEvent("share_succeed", isCircle ? "snapshot_wechat_moment" : "snapshot_wechat_friend");
                    }
                    if (isResumed()) {
                        close();
                    } else {
                        needDestroy = true;
                    }
                }
            });

            WXImageObject imgObj = new WXImageObject(previewImage);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            msg.title = getString(R.string.share_title);

            // Builds a 260x146 filtered thumbnail for thumbData while the full bitmap goes in the
            // image object.
            Bitmap shareBitmap = Bitmap.createScaledBitmap(previewImage, 260, 146, true);
            msg.thumbData = WxImageUtil.bitmapToBytes(shareBitmap, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Timestamp-based transaction ID, prefixed with "img", so each request is tagged
            // separately.
            req.transaction = "img" + System.currentTimeMillis();
            req.message = msg;
            req.scene = (isCircle ? 1 : 0);

            api.sendReq(req);
        }
    }

    private static boolean isWeiboAppInstalled(IWeiboShareAPI api) {
        return api.isWeiboAppInstalled() && api.isWeiboAppSupportAPI();
    }

    /**
     * Follows the same check, listener and send steps as the WeChat flow, but sends a text object
     * holding the share title together with the image.
     */
    final void sendImageToWeibo() {
        IWeiboShareAPI weiboAPI = WeiboShareSDK.createWeiboAPI(getActivity(), WxConstants.WEIBO_APP_KEY);
        weiboAPI.registerApp();
        if (!isWeiboAppInstalled(weiboAPI)) {
            Toast toast = Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.vod_share_no_weibo), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            // Weibo results also arrive through the WeChatCallbacks listener, and they close the
            // dialog in the same way.
            WeChatCallbacks.getInstance().setShareResultListener(new WeChatCallbacks.ShareResultListener() {
                @Override
                public void onResult(boolean isOk) {
                    if (isOk) {
                        MtaSDKWrapper.trackCustomKVEvent("share_succeed", "snapshot_weibo");
                    }
                    if (isResumed()) {
                        close();
                    } else {
                        needDestroy = true;
                    }
                }
            });

            WeiboMultiMessage sinaMsg = new WeiboMultiMessage();

            TextObject txtObj = new TextObject();

            txtObj.text = getString(R.string.share_title);

            sinaMsg.textObject = txtObj;


            ImageObject localImg = new ImageObject();

            localImg.setImageObject(previewImage);

            sinaMsg.imageObject = localImg;

            SendMultiMessageToWeiboRequest sinaReq = new SendMultiMessageToWeiboRequest();

            sinaReq.transaction = String.valueOf(System.currentTimeMillis());

            sinaReq.multiMessage = sinaMsg;

            weiboAPI.sendRequest(sinaReq);
        }
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Reads the bitmap here rather than in onCreate, so previewImage is set as soon as
        // newInstance attaches the arguments.
        previewImage = args.getParcelable("previewImage");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Each of the three buttons calls its share flow; the dialog stays open until a share
        // result closes it.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.captureshare_layout, null);

        contentView.findViewById(R.id.button_share_webchat_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendImageToWebchat(false);
            }
        });

        contentView.findViewById(R.id.button_share_webchat_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendImageToWebchat(true);
            }
        });

        contentView.findViewById(R.id.button_share_weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendImageToWeibo();
            }
        });

        ((ImageView) contentView.findViewById(R.id.preview_capture)).setImageBitmap(previewImage);

        return new NemoAlertDialogBuilder(getActivity(), R.style.NemoDialogStyle).setView(contentView).create();
    }

    @Override
    public void onDestroy() {

        // Recycles unless noRecycle is set or the activity is being recreated for a configuration
        // change, and clears the field either way so the bitmap is not touched after destroy.
        if (previewImage != null) {

            if (!noRecycle && !(getActivity() != null && getActivity().isChangingConfigurations())) {
                previewImage.recycle();
            }
            previewImage = null;
        }

        super.onDestroy();
    }

    public void setNoRecycle(boolean noRecycle) {
        this.noRecycle = noRecycle;
    }

}
