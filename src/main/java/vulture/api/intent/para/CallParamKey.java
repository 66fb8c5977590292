/*
 * Defines the extra keys under which CallIntent stores and reads each call detail, so the writer
 * and the reader of a call intent agree on names.
 */
package vulture.api.intent.para;

/**
 * KEY_CALLMODE here holds "key_callmode", not the "callmode" of the same-named key in CallConst.
 * CallIntent imports this one, so swapping the import changes which extra is read. Every key here
 * also differs from CallConst.KEY_CALL_INDEX, which shares the same intent.
 */
public interface CallParamKey {
    
    /**
     * nemo的联系人信息。
     * Key值在CallIntent中使用，由getContact获取
     * 类型：入参描述(参见CallIntent){@link vulture.api.intent.CallIntent#getContact(android.content.Intent)}<br>
     */
    public static final String KEY_CONTACT = "key_contact";
    /**
     * nemo设备信息。
     * Key值在CallIntent中使用，由getDevice获取
     * 类型：入参描述(参见CallIntent){@link vulture.api.intent.CallIntent#getDevice(android.content.Intent)}<br>
     */
    public static final String KEY_DEVICE = "key_device";
    /**
     * peerType类型。
     * Key值在CallIntent中使用，由getPeerType获取
     * 类型：入参描述(参见CallIntent){@link vulture.api.intent.CallIntent#getPeerType(android.content.Intent)}<br>
     */
    public static final String KEY_PEER_TYPE = "key_peer_type";
    /**
     * 呼叫模式(视频呼叫/纯音频)
     * Key值在CallIntent中使用，由getCallMode获取
     * 类型：入参描述(参见CallIntent){@link vulture.api.intent.CallIntent#getCallMode(android.content.Intent)}<br>
     */
    public static final String KEY_CALLMODE = "key_callmode";
    /**
     * URI地址
     * Key值在CallIntent中使用，由getRemoteUri获取
     * 类型：入参描述(参见CallIntent){@link vulture.api.intent.CallIntent#getRemoteUri(android.content.Intent)}<br>
     */
    public static final String KEY_REMOTE_URI = "key_remote_uri";
    /**
     * 电话号码
     * Key值在CallIntent中使用，由getRemotePhone获取
     * 类型：入参描述(参见CallIntent){@link vulture.api.intent.CallIntent#getRemotePhone(android.content.Intent)}<br>
     */
    public static final String KEY_REMOTE_PHONE = "key_remote_phone";
    
}
