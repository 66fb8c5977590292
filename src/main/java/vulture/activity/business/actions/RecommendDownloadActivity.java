/*
 * Lets the user recommend the app by showing a QR code of the share address and sending that
 * address through WeChat or SMS. onCreate scales the QR size to the screen and wires the three
 * share buttons. onServiceAvailable loads the user profile and then draws the QR code.
 * shareToWeixin builds a web-page message and registers a result listener before sending it.
 * sendSms opens a messaging app with the text filled in.
 */
package vulture.activity.business.actions;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.utils.QRCodeUtil;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

import com.valvirex.libra.web.api.rest.data.UserProfile;
import com.valvirex.vulture.wxapi.WeChatCallbacks;
import com.valvirex.vulture.wxapi.WxConstants;
import com.valvirex.vulture.wxapi.WxImageUtil;
import com.blueware.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.google.zxing.WriterException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import vulture.activity.ResourceIds.DrawableIds;
import vulture.activity.ResourceIds.LayoutIds;
import vulture.activity.ResourceIds.StringIds;
import vulture.activity.ResourceIds.ViewIds;
import vulture.activity.base.NemoBaseActivity;
import vulture.api.CallService;

/**
 * Recommends the app by QR code, WeChat or SMS.
 */
public class RecommendDownloadActivity extends NemoBaseActivity {
	/**
	 * Null when loading failed; it only decides whether the friend share gets a description.
	 */
	private UserProfile userProfile;
	private final String shareUrl = "http://www.app-download.example/app?from=android";

	private ImageView qrCodeView;
	private QRCodeUtil qrCodeUtil = new QRCodeUtil();
	private int qrSize = 230;// 目标尺寸以Dip为单位
	private int density;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.activity_recommend_download);

		qrCodeView = (ImageView) findViewById(ViewIds.user_profile_qrcode);
		
		// Density is cast to int and truncated, so 1.5 gives 1 and qrSize stays 230, while 3.0
		// gives 690.
		density = (int) getResources().getDisplayMetrics().density;
		qrSize *= density;
		
		findViewById(ViewIds.share_wx_friend).setOnClickListener(new RecommendMomentShareClickListener(this));
		findViewById(ViewIds.share_wx_circle).setOnClickListener(new RecommendFriendShareClickListener(this));
		findViewById(ViewIds.share_msg).setOnClickListener(new InviteBySmsClickListener(this));
	}

	@Override
	protected void onServiceAvailable(CallService service) {
		try {
			userProfile = service.getCurrentProfile();
		} catch (RemoteException e) {

		}
		
		// Drawn even when the profile failed to load, since the code depends only on shareUrl.
		showQrCode();
	}

	private void showQrCode() {
		try {
			// On a WriterException the view keeps whatever image it had.
			qrCodeView.setImageBitmap(qrCodeUtil.encodeString(shareUrl, qrSize));
		} catch (WriterException e) {
		}
	}

	/**
	 * 发送短信
	 */
	void sendSms(String address, String body) {
		// A null address or body sends nothing.
		if (address == null || body == null)
			return;

		// The address goes in an smsto: URI and the text in the sms_body extra.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + address));
		intent.putExtra("exit_on_sent", true);
		intent.putExtra("sms_body", body);
		startActivity(intent);
	}

	private static boolean isWeixinReady(IWXAPI wxapi) {
		// WeChat must be both installed and able to accept API calls.
		return wxapi.isWXAppInstalled() && wxapi.isWXAppSupportAPI();
	}

	/**
	 * Shares content to weixin.
	 * 
	 * @param isCircle
	 *            Whether or not the content will be shared to friend circle.
	 */
	void shareToWeixin(boolean isCircle) {
		IWXAPI wxapi = WXAPIFactory.createWXAPI(this, WxConstants.APP_ID);
		// The app id is registered before any request is sent through this API instance.
		wxapi.registerApp(WxConstants.APP_ID);

		if (!isWeixinReady(wxapi)) {
			Toast toast = Toast.makeText(this, getResources().getString(StringIds.vod_share_no_weixin), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}

		// The listener is set before sending so the share result can reach it.
		WeChatCallbacks.getInstance().setShareResultListener(new WechatShareResultListener(this, isCircle));

		WXWebpageObject webPage = new WXWebpageObject();
		webPage.webpageUrl = shareUrl;
		WXMediaMessage msg = new WXMediaMessage(webPage);
		// The circle share and the friend share swap title and description strings; the friend
		// share has a description only when a profile was loaded.
		if (isCircle) {
			msg.title = getString(StringIds.app_share_to_circle_desc);
			msg.description = getString(StringIds.app_share_title);
		} else {
			msg.title = getString(StringIds.app_share_title);
			
			if (userProfile != null) {
				msg.description = getString(StringIds.app_share_to_friend_desc);
			}
		}

		Bitmap thumb = BitmapFactoryInstrumentation.decodeResource(getResources(), DrawableIds.ic_weixin_share_logo);
		msg.thumbData = WxImageUtil.bitmapToBytes(thumb, true);
		// The bitmap is recycled once its bytes are taken, so only thumbData carries the image
		// onward.
		thumb.recycle();

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The prefix plus current milliseconds gives each request its own transaction id.
		req.transaction = "appd_" + System.currentTimeMillis();
		req.message = msg;
		// 1 shares to the friend circle, 0 to a single chat
		req.scene = isCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		wxapi.sendReq(req);
	}

	
}
