/*
 * Shows a QR code for the app download address and offers three share buttons: WeChat friend,
 * WeChat circle and SMS. Each button first posts a StatEvent on RxBus with its channel name and
 * then shares the download URI. The QR bitmap is built only in onViewAndServiceReady, after the
 * base activity has the service. At that point the logged-in user is also fetched.
 */
package com.valvirex.vulture.activity.business.actions;

import android.content.ActivityNotFoundException;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;
import android.utils.QRCodeUtil;
import android.view.View;
import android.widget.ImageView;

import com.valvirex.android.rest.model.StatEvent;
import com.valvirex.android.rest.model.UserProfile;
import com.valvirex.android.thirdparty.ThirdPartyShare;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.BaseActivity;
import com.valvirex.vulture.uri.ServerUris;
import com.google.zxing.WriterException;
import com.hwangjr.rxbus.RxBus;

import api.IServiceAIDL;

public class RecommendDownloadActivity extends BaseActivity {

    private QRCodeUtil qrcodeUtil = new QRCodeUtil();

    private UserProfile loginUser;
    
    private ImageView mProfileQRCodePicture;
    
    /**
     * Starts as 230 and is multiplied in onCreate by the whole-number screen density to get the QR
     * side length in pixels.
     */
    private int dimension = 230;

    private int density;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_download);
        mProfileQRCodePicture = (ImageView)findViewById(R.id.user_profile_qrcode);
        // The cast truncates the density, so 2.75 becomes 2 and the 230 side becomes 460 pixels; a
        // density below 1.0 becomes 0 and gives a side of 0.
        density = (int) getResources().getDisplayMetrics().density;
        dimension = dimension * density;
        findViewById(R.id.share_wx_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBus.get().post(new StatEvent("sidebar_about_invite_friend_download", new String[]{"wechat"}));
                // The friend and circle handlers differ only in the boolean flag (false here, true
                // for circle), the order of the string resources and the statistics tag.
                ThirdPartyShare.shareToWeChat(RecommendDownloadActivity.this, R.drawable.ic_weixin_share_logo
                        , false, ServerUris.getAppDownloadUri().toString()
                        , getString(R.string.app_share_title)
                        , getString(R.string.app_share_to_friend_desc));
            }
        });
        findViewById(R.id.share_wx_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBus.get().post(new StatEvent("sidebar_about_invite_friend_download", new String[]{"circle"}));
                ThirdPartyShare.shareToWeChat(RecommendDownloadActivity.this
                        , R.drawable.ic_weixin_share_logo
                        , true
                        , ServerUris.getAppDownloadUri().toString()
                        , getString(R.string.app_share_to_circle_desc)
                        , getString(R.string.app_share_title));
            }
        });
        findViewById(R.id.share_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBus.get().post(new StatEvent("sidebar_about_invite_friend_download", new String[]{"sms"}));
                // The SMS body is the share text with the download URI appended directly, with no
                // separator added.
                String shareMsg = getResources().getString(R.string.app_share_to_msg) + ServerUris.getAppDownloadUri().toString();
                try {
                    // Catching ActivityNotFoundException keeps the screen alive when no activity
                    // can handle the SMS share.
                    ThirdPartyShare.shareBySms(RecommendDownloadActivity.this, "", shareMsg);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onViewAndServiceReady(IServiceAIDL service) {
        try {
            // If the remote call throws, loginUser keeps its previous value, and the QR code is
            // still loaded because it does not use the user.
            loginUser = service.getLoginUser();
        } catch (RemoteException e) {
        }
        loadAppDownloadQrCode();
    }
    
    private void loadAppDownloadQrCode() {
        try {
            // The "?from=qrcode_share" suffix is added only to the encoded URL, not to the shared
            // links. If encoding throws WriterException, the image view stays empty.
            Bitmap appDownloadQrCodeBitmap = qrcodeUtil.encodeString(ServerUris.getAppDownloadUri().toString() + "?from=qrcode_share", dimension );
            mProfileQRCodePicture.setImageBitmap(appDownloadQrCodeBitmap);
        } catch (WriterException e) {
        }
    }
}
