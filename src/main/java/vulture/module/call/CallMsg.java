/*
 * Integer message codes for call operations such as dialing, holding, answering, muting,
 * recording, layout requests and audio dumps. The class only groups constants; the private
 * constructor stops it from being instantiated. Every value is distinct and lies between 0x65 and
 * 0x7f. The declaration order does not follow the numbers: for example, SHUTDOWN_SDK (0x6a) comes
 * after ENABLE_LIP_SYNC (0x6b), and PREPARE_CALL (0x72) comes near the end.
 */
package vulture.module.call;

public class CallMsg {

    private CallMsg() {
    }

    public static final int MAKE_CALL = 0x65;
    public static final int HOLD_CALL = 0x66;
    public static final int RESUME_CALL = 0x67;
    public static final int DROP_CALL = 0x68;
    public static final int UPGRADE_CALL = 0x69;
    public static final int ENABLE_LIP_SYNC = 0x6b;
    public static final int SHUTDOWN_SDK = 0x6a;
    public static final int START_RECORDING = 0x6d;
    public static final int STOP_RECORDING = 0x6e;
    public static final int ENABLE_DBA = 0x6f;
    public static final int ANSWER_CALL = 0x70;
    public static final int REQUEST_VIDEO_STREAM = 0x73;
    public static final int MUTE = 0x74;
    public static final int CHANGE_CALL_MODE = 0x75;
    public static final int REQUEST_LAYOUT_INFO = 0x76;
    public static final int REQUEST_FORCE_LAYOUT = 0x77;
    public static final int FECC_CONTROL = 0x78;
    public static final int ENABLE_AUDIO_AE_DUMP = 0x79;
    public static final int ENABLE_AUDIO_IO_DUMP = 0x7a;
    public static final int ENABLE_AUDIO_CODEC_DUMP = 0x7b;
    public static final int ENABLE_SPEAKER_TEST = 0x7c;
    public static final int CLICK_BUZZER = 0x7d;
    public static final int ENABLE_MP_DUMP = 0x7f;
    public static final int PREPARE_CALL = 0x72;
    public static final int ENABLE_AUDIO_FEATURE = 0x7e;

}
