/*
 * Shows one circle's name, nemo number and admin from a SimpleNemoInfo passed in the intent. It
 * lets the user send a request to join through addNemoByNumber. The action button is hidden when
 * the circle is already among the user's own. The screen waits for the BS_ADD_NEMO_BY_NUMBER
 * message: a String matching this nemo number counts as success and returns to the main screen. A
 * RestMessage with code 8003 or 8004 shows a toast. The key constants also name the extras that
 * NemoCircleSelectMemberActivity reads.
 */
package vulture.activity.business;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valvirex.libra.web.api.rest.data.RestMessage;
import com.valvirex.libra.web.api.rest.data.SimpleNemoInfo;
import com.valvirex.shared.Msg;

import vulture.activity.ResourceIds;
import vulture.activity.ResourceIds.StringIds;
import vulture.activity.ResourceIds.ViewIds;
import vulture.activity.base.NemoBaseActivity;
import vulture.activity.business.dialog.InputDialogFragment;
import vulture.api.CallService;
import vulture.util.AlertUtil;

public class NemoDetailActivity extends NemoBaseActivity {
    /**
     * Intent extra keys shared by this screen and other screens in the package.
     */
    public static final String nemoKey = "m_nemo";
    public static final String requesterIdKey = "m_requester_id";
    public static final String requestTypeKey = "m_request_type";
    public static final String circleIdKey = "m_circle_id";
    public static final String nemoDeviceKey = "m_nemo_device";
    public static final String codeTypeKey = "m_code_type";
    public static final String userDeviceKey = "m_user_devcie";
    
    /**
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(ResourceIds.LayoutIds.activity_nemo_detail);
        
        // The screen cannot work without the nemo info, so it closes at once; returning here keeps
        // the rest of onCreate from touching a null nemoInfo.
        nemoInfo = getIntent().getParcelableExtra(nemoKey);
        if (nemoInfo == null) {
            finish();
            return;
        }
        // Defaults to 0 when absent; passed on as the requester in sendFriendRequest.
        requesterId = getIntent().getLongExtra(requesterIdKey, 0L);
        // Null when the extra is missing; it is handed unchanged to addNemoByNumber.
        requestType = getIntent().getStringExtra(requestTypeKey);
        setTitle(ResourceIds.StringIds.prompt_send_requst_bind_nemo_title);
        
        nameView = (TextView)findViewById(ViewIds.nemo_circle_name);
        nemoNumberView = (TextView)findViewById(ViewIds.nemo_circle_number);
        managerView = (TextView)findViewById(ViewIds.nemo_circle_manager);

        actionButton = (Button)findViewById(ViewIds.optButton);

        nameView.setText(nemoInfo.getCircleName());
        nemoNumberView.setText(nemoInfo.getNemoNumber());
        managerView.setText(nemoInfo.getAdmin());
        // The request button is offered only when the circle is not already one of the user's own.
        if (nemoInfo.isExistInMyNemoCircle()) {
            actionButton.setVisibility(View.GONE);
        } else {
            actionButton.setVisibility(View.VISIBLE);
        }
        // The listener is attached in both cases, even when the button is hidden.
        actionButton.setOnClickListener(new NemoDetailClickListener(this));
    }
    
    DialogFragment dialog;
    
    /**
     * show the verification dialog for the bind request
     */
    final void showVerificationDialog() {
        // The returned fragment is kept in dialog; the text the user types comes back through
        // NemoDetailNameCallback.
        dialog = InputDialogFragment.showInputDialog(getFragmentManager(),
                new NemoDetailNameCallback(this), null,
                ResourceIds.StringIds.prompt_apply_for_verification_title,
                ResourceIds.StringIds.prompt_apply_nemo_for_verification_content, InputType.TYPE_CLASS_TEXT);
    }
    
    /**
     * The request type is passed through without checks, and the last argument is always null.
     */
    final void sendFriendRequest(long requester, String message, String nemoNumber, String requestType) {
        try {
            // Progress is shown only after addNemoByNumber returns without a RemoteException. The
            // result arrives later as message 4109.
            getService().addNemoByNumber(requester, message, nemoNumber, requestType, null);
            showProgress(StringIds.loading);
        } catch (RemoteException ex) {
        }
    }
    
    SimpleNemoInfo nemoInfo;
    long requesterId;
    String requestType;
    
    /**
     * Confirms the request with a toast, then leaves for the main screen.
     */
    private void onFriendRequestSent() {
        AlertUtil.toastText(StringIds.prompt_add_friend_request_sent);
        goToMain();
    }
    
    private TextView managerView;
    private TextView nameView;
    private TextView nemoNumberView;
    private Button actionButton;
    
    @Override
    protected void onServiceAvailable(CallService iCallService) {
        // Nothing is loaded here; the view is filled entirely from the intent in onCreate.
        super.onServiceAvailable(iCallService);
    }
    
    /**
     * @see vulture.activity.base.NemoBaseActivity#onMessageReceived(android.os.Message)
     */
    @Override
    public void onMessageReceived(Message msg) {
        // Progress is hidden first, so any outcome of the request clears the spinner.
        if (Msg.Business.BS_ADD_NEMO_BY_NUMBER == msg.what) {
            hideProgress();
            // Success needs the returned String to equal this screen's nemo number. A String for
            // some other number, or a null obj, only hides the progress.
            if (msg.obj instanceof String && msg.obj.equals(nemoInfo.getNemoNumber())) {
                onFriendRequestSent();
            } else if (msg.obj instanceof RestMessage) {
                final RestMessage error_message = (RestMessage) msg.obj;
                if (null != error_message) {
                    // Error codes other than 8003 and 8004 show nothing.
                    switch (error_message.getErrorCode()) {
                    case 8003:
                        Toast.makeText(this, "Already be friends", Toast.LENGTH_SHORT).show();
                        break;
                    case 8004:
                        Toast.makeText(this, "Invalid request type", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                    }
                }
            }
        }
    }
    
    public enum BindMode {
        NEMO_ID_ONLY,
        NEMO_ID_AND_ACTIVE_CODE,
    }
    
}
