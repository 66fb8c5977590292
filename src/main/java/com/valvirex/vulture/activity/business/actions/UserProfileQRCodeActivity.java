/*
 * Shows the logged-in user's name and avatar, plus a QR code whose content is a link that carries
 * the user's cellphone number in encrypted form. onCreate gets the key and the cellphone=%s
 * template and scales the QR size by the screen density. onViewAndServiceReady then reads the
 * login response and fills the number into the template. It encrypts the text with CryptoUtil,
 * Base64-encodes it without line breaks and formats it into the scheme-based link, which
 * QRCodeUtil renders into the image view.
 */
package com.valvirex.vulture.activity.business.actions;

import android.log.L;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Base64;
import android.utils.CryptoUtil;
import android.utils.QRCodeUtil;
import android.utils.image.ImageLoader;
import android.widget.ImageView;
import android.widget.TextView;

import api.IServiceAIDL;

import com.valvirex.android.rest.model.LoginResponse;
import com.valvirex.android.rest.model.UserProfile;
import com.valvirex.android.utils.AppEnvironment;
import com.valvirex.android.utils.AppUtil;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.BaseActivity;
import com.google.a.w;

public class UserProfileQRCodeActivity extends BaseActivity {

    private TextView mProfileName;
    private ImageView mProfilePicture;
    private ImageView mProfileQRCodePicture;
    private ImageLoader imageLoader;
    private QRCodeUtil qrcodeUtil = new QRCodeUtil();
    /**
     * Base size before scaling; onCreate multiplies it by the density cast to an int, so density
     * 2.0 gives 460 and 1.5 gives 1 × 230 = 230.
     */
    private int dimension = 230;
    private int density;
    private String qrcodeUrl;

    private byte[] encryptKey;
    private String encryptObj;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile_qrcode);
        mProfileName = (TextView) findViewById(R.id.user_profile_name);
        mProfilePicture = (ImageView) findViewById(R.id.user_profile_picture);
        mProfileQRCodePicture = (ImageView) findViewById(R.id.user_profile_qrcode);

        imageLoader = ImageLoader.getInstance();

        // The shared key the scanners decrypt with, used below to encrypt the phone number.
        encryptKey = CryptoUtil.getEncryptKey();
        encryptObj = "cellphone=%s";

        density = (int) getResources().getDisplayMetrics().density;
        dimension = dimension * density;
    }

    @Override
    protected void onViewAndServiceReady(IServiceAIDL aidlService) {
        loadUserInfo();
    }

    private void loadUserInfo() {
        if (getAIDLService() != null) {
            LoginResponse loginResponse = null;
            try {
                loginResponse = getAIDLService().getLoginResponse();
            } catch (RemoteException e) {
            }
            if (loginResponse != null) {
                UserProfile userProfile = loginResponse.getUserProfile();
                mProfileName.setText(userProfile.getDisplayName());

                if (userProfile.getProfilePicture() != null) {
                    imageLoader
                            .display(AppUtil.getPictureUrl(userProfile.getProfilePicture()),
                                    mProfilePicture, 0);
                }

                // The template field is overwritten with the filled-in text, so cellphone=%s
                // becomes cellphone= followed by the number.
                encryptObj = String.format(encryptObj, userProfile.getCellPhone());

                try {
                    // NO_WRAP keeps the Base64 on one line so it fits in the obj query parameter.
                    String obj = Base64.encodeToString(
                            CryptoUtil.encrypt(encryptKey, encryptObj.getBytes()), Base64.NO_WRAP);
                    qrcodeUrl = (AppEnvironment.getScheme() + "://www.familyapp.example/app?obj=%s");
                    qrcodeUrl = String.format(qrcodeUrl, obj);
                } catch (Exception e) {
                    // On any exception only a log line is written, and qrcodeUrl keeps its earlier
                    // value for the encode below.
                    L.e("QR encrypt error", e);
                }

                try {
                    // The size passed is the density-scaled dimension; a w thrown while encoding
                    // is caught and ignored, so the image view is left as it was.
                    mProfileQRCodePicture.setImageBitmap(qrcodeUtil.encodeString(qrcodeUrl,
                            dimension));
                } catch (w e) {

                }
            }
        }
    }
}
