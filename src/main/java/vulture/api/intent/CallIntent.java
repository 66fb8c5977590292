/*
 * Packs the details of a call into an Android Intent as extras under the CallParamKey keys, and
 * reads them back. The constructor builds a new intent with the given action. The static putExtra
 * copies the same extras onto an intent the caller already has. Each static getter reads one value
 * from any intent, so the sender builds with one side and the receiver reads with the other.
 */
package vulture.api.intent;

import static vulture.api.intent.para.CallParamKey.KEY_CALLMODE;
import static vulture.api.intent.para.CallParamKey.KEY_CONTACT;
import static vulture.api.intent.para.CallParamKey.KEY_DEVICE;
import static vulture.api.intent.para.CallParamKey.KEY_PEER_TYPE;
import static vulture.api.intent.para.CallParamKey.KEY_REMOTE_PHONE;
import static vulture.api.intent.para.CallParamKey.KEY_REMOTE_URI;
import static vulture.api.types.CallConst.KEY_CALL_INDEX;

import android.content.Intent;
import android.os.Parcelable;

import com.valvirex.libra.web.api.rest.data.UserDevice;
import com.valvirex.libra.web.api.rest.data.UserProfile;

import vulture.api.types.CallMode;
import vulture.api.types.PeerType;
import vulture.api.types.RemoteUri;

/**
 * 获取Intent中的一些信息
 *
 */

public class CallIntent extends Intent {
	
    
    /**
     * @param action
     * @param userProfile 联系人信息
     * @param userDevice 设备信息
     * @param peerType 对方类型
     * @param callMode 呼叫模式：VIDEO或者AUDIO
     * @param remoteUri 远端URI
     * @param remotePhone 远端电话号码
     */
    public CallIntent(String action, UserProfile userProfile,
            UserDevice userDevice, PeerType peerType, CallMode callMode, RemoteUri remoteUri, String remotePhone) {
        // Each object argument is cast to Parcelable so that the Parcelable overload of putExtra
        // is chosen. A null argument is still stored, and its getter later returns null.
        super(action);
        this.putExtra(KEY_CONTACT, (Parcelable) userProfile);
        this.putExtra(KEY_DEVICE, (Parcelable) userDevice);
        this.putExtra(KEY_PEER_TYPE, (Parcelable) peerType);
        this.putExtra(KEY_CALLMODE, (Parcelable) callMode);
        this.putExtra(KEY_REMOTE_URI, (Parcelable) remoteUri);
        this.putExtra(KEY_REMOTE_PHONE, remotePhone);
    }
    
    /**
     * Gives an intent of the caller's own (its screen already named) the action and extras the
     * constructor gives a new one.
     */
    public static void putExtra(Intent intent, String action, UserProfile userProfile, UserDevice userDevice,
            PeerType peerType, CallMode callMode, RemoteUri remoteUri, String remotePhone) {
        // putExtras copies only extras, not the action, so the action is set here. Extras already
        // on the intent under other keys are kept, and same-named ones are replaced.
        intent.setAction(action);
        intent.putExtras(new CallIntent(action, userProfile, userDevice, peerType, callMode, remoteUri, remotePhone));
    }

    public static int getCallIndex(Intent intent) {
        // This key comes from CallConst and is never set by this class; an intent without it
        // yields 0.
        return intent.getIntExtra(KEY_CALL_INDEX, 0);
    }
    
    public static UserProfile getContact(Intent intent) {
        // Returns null when the extra is absent; a value of another type under this key fails the
        // cast.
        return (UserProfile) intent.getParcelableExtra(KEY_CONTACT);
    }
    
    public static UserDevice getDevice(Intent intent) {
        return (UserDevice) intent.getParcelableExtra(KEY_DEVICE);
    }
    
    /**
     * 获取对方类型
     * 
     * @param intent
     * @return
     */
    public static PeerType getPeerType(Intent intent) {
        return (PeerType) intent.getParcelableExtra(KEY_PEER_TYPE);
    }
    
    public static CallMode getCallMode(Intent intent) {
        return (CallMode) intent.getParcelableExtra(KEY_CALLMODE);
    }

    public static RemoteUri getRemoteUri(Intent intent) {
        return (RemoteUri) intent.getParcelableExtra(KEY_REMOTE_URI);
    }

    public static String getRemotePhone(Intent intent) {
        return intent.getStringExtra(KEY_REMOTE_PHONE);
    }
}
