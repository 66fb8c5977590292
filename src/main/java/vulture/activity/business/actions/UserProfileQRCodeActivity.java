/*
 * Screen that shows the user's name, picture and a QR code built from their cell phone number.
 * When the service connects, it reads the session profile and fills in "cellphone=%s". It then
 * encrypts that text with the CryptoUtils default key and Base64-encodes the result into the obj
 * parameter of an http URL. Finally it draws that URL as a QR bitmap whose size has been scaled by
 * the screen density in onCreate.
 */
package vulture.activity.business.actions;

import android.log.LogWriter;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Base64;
import android.utils.CryptoUtils;
import android.utils.QRCodeUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvirex.libra.web.api.rest.data.LoginResponse;
import com.valvirex.libra.web.api.rest.data.UserProfile;
import com.google.zxing.WriterException;

import vulture.activity.ResourceIds.LayoutIds;
import vulture.activity.ResourceIds.ViewIds;
import vulture.activity.base.NemoBaseActivity;
import vulture.api.CallService;
import vulture.api.types.Uris;
import vulture.image.ImageLoader2;
import vulture.util.CommonUtils;

public class UserProfileQRCodeActivity extends NemoBaseActivity
{

    private TextView nameView;
    private ImageView pictureView;
    private ImageView qrCodeView;

    private ImageLoader2 imageLoader;

    private QRCodeUtil qrCodeUtil = new QRCodeUtil();
    private int qrSize = 230;
    private int density;

    /**
     * Holds the template until a profile is shown, then the filled-in text.
     */
    private String plainText;
    private String qrContent;
    private byte[] encryptKey;



    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_user_profile_qrcode);

        nameView = (TextView) findViewById(ViewIds.user_profile_name);

        pictureView = (ImageView) findViewById(ViewIds.user_profile_picture);

        this.qrCodeView = (ImageView) findViewById(ViewIds.user_profile_qrcode);
        imageLoader = ImageLoader2.getInstance();

        encryptKey = CryptoUtils.getDefaultKey();
        plainText = "cellphone=%s";

        // scale the QR code size by the screen density
        density = (int)getResources().getDisplayMetrics().density;
        // Density is cast to int before multiplying, so fractional densities are truncated: 2.75
        // becomes 2, giving 460, while 3.0 gives 690.
        qrSize *= density;
    }

    @Override
    protected void onServiceAvailable(CallService service)
    {
        showProfileQrCode();
    }

    private void showProfileQrCode() {
        if (getService() != null) {
            LoginResponse loginResponse = null;
            try {
                loginResponse = getService().getSessionInfo();
            } catch (RemoteException e) {

            }

            if (loginResponse != null) {
                UserProfile profile = loginResponse.getUserProfile();
                nameView.setText(profile.getDisplayName());
                if (profile.getProfilePicture() != null) {
                    imageLoader.loadImage(CommonUtils.getImageHttpUri(profile.getProfilePicture()), pictureView, 0);
                }
                // With a cell phone of 555, plainText becomes "cellphone=555".
                plainText = String.format(plainText, profile.getCellPhone());
                try {
                    byte[] body = CryptoUtils.encrypt(encryptKey, plainText.getBytes());
                    // NO_WRAP keeps the encoded text on one line, so no newline breaks the URL.
                    String encrypt = Base64.encodeToString(body, Base64.NO_WRAP);
                    qrContent = Uris.SCHEMA_HTTP + "://www.qrlink.example/app?obj=%s";
                    // The encoded text replaces %s as the value of obj.
                    qrContent = String.format(qrContent, encrypt);
                } catch (Exception e) {
                    LogWriter.error("QR encrypt error",e);
                }
                try {
                    // The QR bitmap is built from the full URL at qrSize. An encoding error leaves
                    // the view without a code.
                    this.qrCodeView.setImageBitmap(this.qrCodeUtil.encodeString(qrContent, this.qrSize));
                } catch (WriterException e1) {

                }
            }
        }
    }

}
