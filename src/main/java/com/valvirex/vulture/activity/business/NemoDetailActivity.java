/*
 * Shows the details of a nemo passed in the launching intent, lets the user send a request to join
 * it, and reports the outcome. onCreate reads the intent extras, fills the name, number and admin
 * views, and loads the avatar plus a blurred background copy of it. It shows the add button only
 * when the nemo is not already in the user's circle. The button opens an input dialog whose text
 * is sent through the AIDL service as an add request while a loading dialog is shown. The service
 * replies through onMessage with what 4109; the payload decides between posting a confirmation
 * notification and leaving, or showing an error.
 */
package com.valvirex.vulture.activity.business;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.utils.BlurBitmapTask;
import android.utils.ObjectUtils;
import android.utils.image.ImageLoadListener;
import android.utils.image.ImageLoader;
import android.utils.image.ImageOptions;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvirex.android.rest.model.Notification;
import com.valvirex.android.rest.model.NotificationContent;
import com.valvirex.android.rest.model.RestMessage;
import com.valvirex.android.rest.model.SimpleNemoInfo;
import com.valvirex.android.share.InputDialogBuilder;
import com.valvirex.android.utils.CallToastHelper;
import com.valvirex.android.utils.DialogHelper;
import com.valvirex.android.utils.NotificationDataBuilder;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.BaseActivity;
import com.valvirex.vulture.activity.CurrentUserDevice;

import api.IServiceAIDL;

import java.util.ArrayList;
import java.util.logging.Logger;

public class NemoDetailActivity extends BaseActivity {

    /**
     * Intent extra keys; onCreate reads M_NEMO, M_REQUESTER_ID, M_REQUEST_TYPE and M_FROM_GUIDE,
     * and M_NEMO is the only one whose absence closes the screen.
     */
    public static final String M_NEMO = "m_nemo";
    public static final String M_CIRCLE_ID = "m_circle_id";
    public static final String M_NEMO_DEVICE = "m_nemo_device";
    public static final String M_CODE_TYPE = "m_code_type";
    public static final String M_USERDEVICE = "m_user_devcie";
    public static final String M_FROM_GUIDE = "m_from_guide";
    public static final String M_REQUESTER_ID = "m_requester_id";
    public static final String M_REQUEST_TYPE = "m_request_type";

    /**
     * Later code dereferences this without a null check, relying on onCreate finishing the
     * activity when the extra is missing.
     */
    private SimpleNemoInfo mNemo;

    /**
     * Chooses the exit in addNemoSent: from the guide the activity returns result 2 and finishes,
     * otherwise it goes to the main activity.
     */
    private boolean mIsFromGuide;

    private long mRequesterId;
    private String mRequestType;

    public enum CodeType {
        NEMO_ID_ONLY,
        NEMO_ID_AND_ACTIVE_CODE
    }

    private TextView mNemoName;
    private TextView mNemoNumber;
    private TextView mNemoAdminDisplayName;
    private Button mAddNemoButton;

    private ImageView nemoAvatarImageView;
    private ImageView nemoAvatarBgImageView;

    private ImageLoader imageLoader;
    private ImageOptions nemoAvatarLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nemo_detail);

        // Finish and return before any view is looked up, so a launch without a nemo shows
        // nothing.
        mNemo = getIntent().getParcelableExtra(M_NEMO);
        if(mNemo == null){
            finish();
            return;
        }

        imageLoader = ImageLoader.getInstance();
        nemoAvatarLoader = ImageOptions.getInstance();


        // A missing requester id becomes 0 and a missing request type becomes null; both are
        // forwarded unchanged to addNemoRequest.
        mRequesterId = getIntent().getLongExtra(M_REQUESTER_ID, 0);
        mRequestType = getIntent().getStringExtra(M_REQUEST_TYPE);
        mIsFromGuide = getIntent().getBooleanExtra(M_FROM_GUIDE, false);

        setTitle(R.string.prompt_send_requst_bind_nemo_title);

        mNemoName = (TextView) findViewById(R.id.nemo_circle_name);
        mNemoNumber = (TextView) findViewById(R.id.nemo_circle_number);

        mNemoAdminDisplayName = (TextView) findViewById(R.id.nemo_circle_manager);
        mAddNemoButton = (Button) findViewById(R.id.optButton);

        mNemoName.setText(mNemo.getCircleName());
        mNemoNumber.setText(mNemo.getNemoNumber());
        mNemoAdminDisplayName.setText(mNemo.getAdmin());

        nemoAvatarImageView = (ImageView) findViewById(R.id.nemo_avatar);
        nemoAvatarBgImageView = (ImageView)findViewById(R.id.bg_Operation_background_black);

        // With no avatar URI both loads are skipped, so the two image views keep whatever the
        // layout gives them.
        if (!ObjectUtils.isEmpty(mNemo.getNemoAvatar())) {
            imageLoader.displayImage(mNemo.getNemoAvatar(), nemoAvatarImageView, 0);
            // background shows a blurred copy of the avatar where supported
            imageLoader.displayImage(mNemo.getNemoAvatar(), nemoAvatarBgImageView, R.drawable.bg_contact_top_gray,new ImageLoadListener<ImageView>() {
                @Override
                public void onLoaded(String imageUri, final ImageView imageReference, Bitmap loadedbitmap) {
                    // Only above API 17 is the loaded bitmap blurred before it reaches the
                    // background view; on API 17 and below the sharp bitmap is set directly.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1){
                        new BlurBitmapTask(NemoDetailActivity.this.getApplicationContext(),20f) {
                            @Override
                            protected void onPostExecute(final Bitmap blurredBitmap) {
                                imageReference.setImageBitmap(blurredBitmap);
                            }
                        }.execute(loadedbitmap);
                    }else{
                        imageReference.setImageBitmap(loadedbitmap);
                    }
                }
            });
        }
        // check exist
        if(mNemo.isExistInMyNemoCircle()) {
            mAddNemoButton.setVisibility(View.GONE);
        }else{
            mAddNemoButton.setVisibility(View.VISIBLE);
        }

        mAddNemoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputDialog();
            }
        });

    }

    /**
     * show dialog
     */
    private void showInputDialog() {
        // Only a confirmed dialog sends a request; the typed text, which may be empty, becomes the
        // request message, and cancelling does nothing.
        new InputDialogBuilder(this)
                .setTitle(getString(R.string.prompt_apply_for_verification_title))
                .setMessage(getString(R.string.prompt_apply_nemo_for_verification_content))
                .setInputType(1)
                .setOnInputListener(new InputDialogBuilder.OnInputListener() {
                    @Override
                    public void customAlertDialogOnClick(InputDialogBuilder dialog, boolean isCancel, String input) {
                        if (!isCancel) {
                            requestAddNemo(mRequesterId, input, mNemo.getNemoNumber(), mRequestType);
                        }
                    }
                })
                .create().show();
    }

    /**
     * The call only starts the request; its answer arrives later in onMessage, which hides the
     * loading dialog opened here. If the call throws RemoteException, the loading dialog is never
     * shown and the user gets no feedback.
     */
    private void requestAddNemo(long requesterId, String reqText, String nemoNumber, String requestType){
        try {
            getAIDLService().addNemoRequest(requesterId, reqText, nemoNumber, requestType, null);
            popupDialog(R.string.loading);
        } catch (RemoteException e) {}
    }

    /**
     * Runs only after onMessage sees a successful reply. It builds a text notification confirming
     * the request, with a single acknowledge button, and posts it through the service. When there
     * is no current user device, the device id falls back to -1.
     */
    private void addNemoSent() {

        try {
            NotificationContent content = new NotificationContent();
            content.setMessage(getResources().getString(R.string.prompt_add_friend_request_sent));

            if (CurrentUserDevice.getUserDevice() != null) {
                Log.e("setDeviceId :", "" + CurrentUserDevice.getUserDevice().getId());
                content.setDeviceId(CurrentUserDevice.getUserDevice().getId());
            }else{
                Log.e("setDeviceId:", "-1");
                content.setDeviceId(-1L);
            }

            ArrayList<Notification.ChatBoxButton> list = new ArrayList<>();
            Notification.ChatBoxButton button = new Notification.ChatBoxButton();
            button.setTitle(getString(R.string.message_know));
            button.setImageResId(R.drawable.chatbot_know_selector);
            button.setEvent(9998);
            list.add(button);
            content.setActions(list);

            // Stamps the notification with the current time in milliseconds.
            Notification notification = NotificationDataBuilder.textMessageNotification(this,System.currentTimeMillis(),content);

            getAIDLService().postNotification(notification);

        } catch (RemoteException e){
            e.printStackTrace();
        }
        Logger.getLogger("sample_user").info("addNemoSent");
        // The navigation sits outside the try, so the screen is left even when posting the
        // notification failed.
        if(mIsFromGuide) {
            setResult(2);
            finish();
        }else{
            goMainActivity();
        }
    }

    /**
     * Posts an unread TEXT_MESSAGE notification titled with the given message and returns its id.
     * The id is "a_" plus a random integer from 0 to 99999; for example, Math.random() giving
     * 0.123456 yields "a_12345". The id is assigned before the service call, so it is returned
     * even when posting throws.
     */
    private String showChatBot(String message){
        String id = "";
        try {
            Notification notification = new Notification();
            id = "a_" + (int)(Math.random() *100000);
            notification.setId(id);
            notification.setTitle(message);
            notification.setDeviceId(-1L);
            notification.setReadStatus(0);
            notification.setType("TEXT_MESSAGE");

            getAIDLService().postNotification(notification);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return id;
    }
    /**
     * Only delegates to BaseActivity and adds no behaviour.
     */
    @Override
    protected void onViewAndServiceReady(IServiceAIDL serviceProvider) {
        super.onViewAndServiceReady(serviceProvider);
    }

    @Override
    public void onMessage(Message msg) {
        // 4109 is the reply to the add request. The loading dialog is hidden first, whatever the
        // outcome; messages with any other what are ignored.
        if (4109 == msg.what) {
            hideDialog();
                // A payload that is the nemo number itself, either the same reference or an equal
                // string, counts as success. For example, an obj of "12345" when getNemoNumber()
                // returns "12345" leads to addNemoSent.
                if (msg.obj == mNemo.getNemoNumber()
                        || (msg.obj instanceof String && msg.obj.equals(mNemo.getNemoNumber()))) {
                    addNemoSent();
                } else {
                    if(msg.obj instanceof RestMessage) {
                        RestMessage message =  (RestMessage)msg.obj;
                        if(message == null){
                            return;
                        }
                        // 4108 opens an error dialog, while 8003, 8004 and any other error code
                        // each show a toast; a payload that is neither the number nor a
                        // RestMessage falls through to the generic error toast below.
                        switch (message.getErrorCode()) {
                            case 8003: {
                                CallToastHelper.showToast("Already be friends");
                                break;
                            }
                            case 8004: {
                                CallToastHelper.showToast("Invalid request type");
                                break;
                            }
                            case 4108: {
                                DialogHelper.showErrorDialog(this,getFragmentManager(), getString(R.string.scan_error_4108));
                                break;
                            }
                            default: {
                                CallToastHelper.showToast(R.string.error_4108);
                                break;
                            }
                        }
                    }else {
                        CallToastHelper.showToast(R.string.error_op);
                    }
                }
        }
    }
}
