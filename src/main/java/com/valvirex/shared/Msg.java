/*
 * Gives each module of the program a group of int message codes, held as public static final
 * constants in nested classes. A sender and a receiver agree on a message only through these
 * numbers, so two codes a receiver may get on one path need different values. The bands mostly
 * stay apart: Push 1000 to 1100, Network 2000 to 2002, Call 3001 to 3057, Business 4000 to 6041
 * and SharingModule 15001 to 15005, while Service's single code lies inside the Business band. As
 * compile-time constants, the values are inlined into code that reads them, so changing one means
 * recompiling those users.
 */
package com.valvirex.shared;

public final class Msg {
	/**
	 * Private, so Msg itself cannot be created from outside; it only carries the nested constant
	 * groups.
	 */
	private Msg() {

	}

	/*
	 * NETWORK RELATED
	 */
	public static final class Network {
		/**
		 * Network codes take the three consecutive values 2000 to 2002, so a new one fits at 2003
		 * without meeting any other group.
		 */
		public static final int NW_CHANGED = 2000;
		public static final int NW_NO_NETWORK = 2001;
		public static final int NW_SWITCH_TO_MOBILE = 2002;

		/*
		 * Constructor
		 */
		private Network() {
		};
	}

	/*
	 * Message from web socket
	 */
	public static final class Push {
		/**
		 * Push codes 1000 to 1009 are consecutive; within the group, 1010 to 1098 stay free for
		 * new web socket messages.
		 */
		public static final int WS_ACTIVE = 1000;
		public static final int WS_INACTIVE = 1001;
		public static final int WS_BUSINESS = 1002;
		public static final int WS_REAL_NOTIFICATION = 1003;
		public static final int WS_BIND = 1004;
		public static final int WS_SIGNALING = 1005;
		public static final int WS_KICKED_OUT = 1006;
		public static final int WS_MUST_UPDATE = 1007;
		public static final int WS_MSG = 1008;
		public static final int WS_IM = 1009;
		/**
		 * WS_DUMMY and WS_PEER_MSG stand apart at 1099 and 1100, so a range test of 1000 to 1009
		 * does not cover them and each needs its own case.
		 */
		public static final int WS_DUMMY = 1099;

		public static final int WS_PEER_MSG = 1100;

		/*
		 * Constructor
		 */
		private Push() {
		}
	}



    /*
     *   Msg for Call Module
     */
	public static final class Call {
		/**
		 * Call constants are listed out of numeric order: this first one, 3014, is followed by
		 * 3023 and 3034, so find a free value by searching the numbers, not by reading the last
		 * line.
		 */
		public static final int CA_ADDING_CALL = 3014;
		public static final int CA_AUDIO_DESTROY = 3023;
		public static final int CA_AUDIO_DISABLED = 3034;
		public static final int CA_AUDIO_READY = 3022;
		public static final int CA_AUDIO_STREAM_RECEIVED = 3011;
		public static final int CA_AUDIO_STREAM_RELEASED = 3010;
		public static final int CA_AUDIO_STREAM_REMOVED = 3012;
		/**
		 * Audio stream codes run 3009 requested, 3010 released, 3011 received and 3012 removed,
		 * just above the video stream pair 3005 requested and 3006 released.
		 */
		public static final int CA_AUDIO_STREAM_REQUESTED = 3009;
		public static final int CA_CALL_EXCEPTION = 3021;
		public static final int CA_CALL_MSG_SEND_REQUEST = 3001;
		public static final int CA_CALL_STATE_CHANGED = 3003;
		public static final int CA_CONFEREE_STATE_CHANGED = 3035;
		/**
		 * Spelled differently from RxCoreEventType.Call.CA_INCOMING_CALL, so a search for one name
		 * misses the other.
		 */
		public static final int CA_INCOMMING_CALL = 3002;
		public static final int CA_LAYOUT_CHANGED = 3025;
		public static final int CA_RECORDING_STATE_CHANGED = 3004;
		public static final int CA_VIDEO_STREAM_RELEASED = 3006;
		public static final int CA_VIDEO_STREAM_REQUESTED = 3005;
		public static final int CA_REPORT_CALL_EVENT = 3013;
		public static final int CA_ACTIVE_SPEAKER_CHANGED = 3017;
		public static final int CA_ENTER_OBSERVER_MODE = 3018;
		public static final int CA_OBSERVER_LIST_CHANGED = 3019;
		public static final int CA_PREPARE_CALL_INDEX = 3020;
		public static final int CA_HOWLING_DETECTED = 3026;
		/**
		 * Every value from 3028 to 3057 is taken; the free Call values lie below, at 3007, 3008,
		 * 3015, 3016, 3024 and 3027, or above 3057.
		 */
		public static final int CA_TAKE_SHOT = 3028;
		public static final int CA_ON_EVENT_REPORT = 3029;
		public static final int CA_SET_AUDIO_EVENT = 3030;
		public static final int CA_SET_AUDIO_FEATURES = 3031;
		public static final int CA_ON_UPLOAD_FILE = 3032;
		public static final int CA_VIDEO_STATUS_CHANGE = 3033;
		/**
		 * This run is listed in falling order, 3038, 3037, 3036, and 3039 comes next, so listing
		 * order says nothing about which code is largest.
		 */
		public static final int CA_CALL_PREPARE_RESULT = 3038;
		public static final int CA_CALL_REPLACE = 3037;
		public static final int CA_CONF_CALL = 3036;
		public static final int CA_SAVE_DUMP = 3039;//dump debug data
		public static final int CA_CONTENT_STATE_CHANGED = 3040;
		public static final int CA_CONF_MGMT = 3041;
		public static final int CA_CONTENT_START = 3042;
		public static final int CA_CONTENT_STOP = 3043;
		public static final int CA_MINIMIZE = 3044;
		public static final int CA_CONF_MGMT_OPERATION = 3045;
		public static final int CA_WHITE_BOARD_STATE_CHANGED = 3046;
        public static final int CA_OUT_CALL = 3047;
		public static final int CA_START_WHITE_BOARD = 3048;
		public static final int CA_CALL_EVENT_REPORT = 3049;
		public static final int CA_SET_AUDIO_DEVICE_PARAM = 3050;
		public static final int CA_SET_AUDIO_OUT_DRC_PARAM = 3051;
		/**
		 * 3053 is listed before 3052; each constant keeps its number wherever it sits, since
		 * receivers compare values, not positions.
		 */
		public static final int CA_SET_CONTENT_SUPPORT = 3053;
		public static final int CA_RECORDING_NOTTIFICATION = 3052;
        public static final int CA_LIVE_STATUS_NOTTIFICATION = 3054;
		public static final int CA_ASK_CALL_DELAY = 3055;
		public static final int CA_CALL_REQUEST_ERROR = 3056;
		/**
		 * 3057 is the highest Call code, so the next one above the block is 3058, which no other
		 * group uses.
		 */
		public static final int CA_CALL_MISS_PUSH = 3057;

		/*
		 * Constructor
		 */
		private Call() {
		};
	}

    /*
     * Msg for Business Module
     */
	public static final class Business {
		/**
		 * Private, as in the other groups that declare a constructor, so Business cannot be
		 * instantiated from outside.
		 */
		private Business() {}

        /**
         * Business codes fill 4000 to 4907, then 5000 to 5019 and 6000 to 6041, in no sorted
         * order. Search the whole class for a value before adding one, because a reused number
         * makes two messages look the same to a receiver.
         */
        public static final int BS_REAL_NOTIFICATION = 4004;
        /**
         * The first push-related codes use 4000 and 4002 to 4008; 4001 is not used by any Business
         * constant.
         */
        public static final int BS_WS_REGISTER = 4003;
        public static final int BS_START_PUSH = 4000;
        public static final int BS_STOP_PUSH = 4002;
        public static final int BS_REAL_TO_NOTIFICATION_BAR = 4007;
        public static final int BS_WS_ACK = 4008;
        public static final int BS_WS_PING = 4006;
        public static final int BS_WS_RE_CONNECT = 4005;
        /**
         * 4020 to 4022 and 4030 stand alone between that block and the 4040s; 4009 to 4019, 4023
         * to 4029 and 4031 to 4039 are free.
         */
        public static final int BS_SET_CALL_CONFIG = 4020;
        public static final int BS_CDR_RESULT = 4021;
        public static final int BS_GET_REMOTE_URI_INFO_RESPONSE = 4022;
        public static final int BS_SET_AUDIO_CONFIG = 4030;
        /**
         * Lacks the BS_ prefix the neighbouring codes carry, so a search for BS_ names misses it;
         * its value 4041 is part of the run 4040 to 4090, which has no gaps though its members are
         * scattered over the class.
         */
        public static final int SYNC_NEMO_KEY_EVENTS_RESP = 4041;
        public static final int BS_NEW_KEY_EVENT = 4043;
        public static final int BS_VOD_FILE_SERVER_RESPONSE = 4042;
        public static final int BS_RENAME_FAVORITE_RESULT = 4048;
        public static final int BS_FAVORITE_MARKED = 4046;
        public static final int BS_SYNC_VODSTORAGE_SPACE = 4047;
        public static final int BS_SET_FAVORITY_RESPONSE = 4044;
        public static final int BS_DELETE_RECORD_FILE_RESULT = 4045;
        public static final int BS_ADD_RECORD_TO_ALBUM = 4054;
        public static final int BS_ADD_FAVORITE_VOD_RESPONSE = 4055;
        public static final int BS_REMOVE_FAVORITE_VOD = 4056;
        public static final int BS_RECORDING_FILE_RESPONSE_SYNC = 4049;
        public static final int BS_HOMOLESS_VOD_RESPONSE = 4057;
        public static final int BS_HOMOLESS_VOD_RESPONSE_SYNC = 4058;
        public static final int BS_REMOVE_VOD_PUBLIC_URL = 4051;
        public static final int BS_GEN_VOD_PUBLIC_URL = 4050;
        public static final int BS_RECORDING_FILE_RESPONSE = 4040;
        /**
         * These four take 4602 to 4605; with 4600 and 4601 just below and BS_CLEAR_CMR_VOD at 4606
         * they fill 4600 to 4606, and 4610 and 4611 follow after a gap.
         */
        public static final int BS_CMR_VOD_ADDED = 4604;
        public static final int BS_CMR_VOD_REMOVED = 4605;
        public static final int BS_CMR_VOD_RESPONSE = 4602;
        public static final int BS_DELETE_CMR_VOD_RESULT = 4603;
        public static final int BS_QUERY_NUMBER_RESPONSE = 4600;
        public static final int BS_CHECK_NUMBER_PWD_RESPONSE = 4601;
        public static final int BS_OBSERVER_PERMISSION_UPDATED = 4610;
        public static final int BS_REQUEST_CMR_SHARE_URL = 4611;
        public static final int BS_SYNC_INVITE_FREND_RESPONSE = 4072;
        public static final int BS_INVITE_FREND_RESPONSE = 4071;
        public static final int BS_LOGIN_RESPONSE = 4080;
        public static final int BS_LOGOUT = 4086;
        public static final int BS_UPDATE_USER_BIRTHDAY = 4079;
        public static final int BS_SAVE_RECORD_RESPONSE = 4078;
        public static final int BS_CHANE_NEMO_CONFIG = 4116;
        public static final int BS_UPDATE_NEMO_NAME = 4105;
        public static final int BS_BIND_DEVICE_RESPONSE = 4101;
        
        /**
         * IM responses take 6000 to 6007; 6008 to 6016 are not used by any Business constant.
         */
        public static final int BS_IM_SEND_RESPONSE = 6000;
        public static final int BS_IM_ACK_RESPONSE = 6001;
        public static final int BS_IM_PULL_ALL_RESPONSE = 6002;
        public static final int BS_IM_PULL_USER_RESPONSE = 6003;
        public static final int BS_IM_RECEIVE_MSG = 6004;
        public static final int BS_IM_UPLOAD_PICTURE_RESPONSE = 6005;
        public static final int BS_IM_UPLOAD_AUDIO_RESPONSE = 6006;
        public static final int BS_IM_DOWNLOAD_AUDIO_RESPONSE = 6007;
        /**
         * Equals BS_IM_SEND_RESPONSE, the first IM code; because both hold 6000, one switch
         * statement cannot use both as case labels, and a receiver given 6000 cannot tell which
         * name the sender used.
         */
        public static final int BS_IM_RESPONSE_BEGIN = 6000;

        /**
         * 6017 to 6041 is fully taken, but only part of it is declared here: 6023, 6034 to 6036,
         * 6038, 6040 and 6041 are declared elsewhere in the class.
         */
        public static final int BS_RECEIVE_CHATBOX_NOTIFICATION = 6017;
        public static final int BS_RECEIVE_CHATBOX_NOTIFICATION_SHOW = 6018;
        public static final int BS_SEND_CAMERA_STATUS_QUERY = 6019;
        public static final int BS_RCV_CAMERA_STATUS_PUSH = 6020;
        public static final int BS_SET_USER_CONFIG = 6021;
        public static final int BS_GET_USER_CONFIG = 6022;
        public static final int BS_GET_FACE_META = 6024;
        public static final int BS_REFERENCE_FACE = 6025;
        public static final int BS_UNREFERENCE_FACE = 6026;
        public static final int BS_SYNC_BAIDU_DUER_TOKEN = 6027;
        public static final int BS_BAIDU_DUER_SKILL_STORE_STATUS = 6028;
        public static final int BS_REQUEST_BAIDU_DUER_SKILL_STORE_LOGIN_PARAMS = 6029;
        public static final int BS_REPLY_BAIDU_DUER_SKILL_STORE_LOGIN_PARAMS = 6030;
        public static final int BS_GET_BAIDU_DUER_BDUSS_FROM_SERVER = 6031;
        public static final int BS_SHOPPING_GET_DATA_CONFIG = 6032;
        public static final int BS_SHOPPING_SET_DATA_CONFIG = 6033;
        public static final int BS_DEVICE_SEEN_RESPONSE_FAIL = 6037;
        public static final int BS_BAIDU_DUER_SKILL_STORE_APP_SWITCH = 6039;
        
        /**
         * This aligned block mixes bands: 4606 closes the 4600 to 4606 run, 4520 to 4523 sit apart
         * from 4524 and 4525 declared further down, and BS_INIT_DONE's 5016 falls among the remote
         * control codes.
         */
        public static final int BS_CLEAR_CMR_VOD                          = 4606;
        public static final int BS_ADD_FREND_RESPONSE                     = 4065;
        public static final int BS_REGISTER_PUSH_NOTIFICATION_RESPONSE    = 4088;
        public static final int BS_CMR_RESPONSE                           = 4520;
        public static final int BS_CMR_ADDED                              = 4522;
        public static final int BS_QUERY_USER_CMR                         = 4523;
        public static final int BS_QUERY_USER_RESPONSE                    = 4064;
        public static final int BS_ENTERPRISE_CONTACT_RESPONSE            = 4700;
        public static final int BS_UPDATE_USER_DEVICE_CONFIG_RESPONSE     = 4106;
        public static final int BS_CHANGE_DISPLAY_NAME_RESPONSE           = 4067;
        public static final int BS_SEND_ACTIVATION_CODE_RESPONSE          = 4081;
        public static final int BS_QUERY_USER_CONFIG_RESPONSE             = 4074;
        public static final int BS_CMR_UPDATED                            = 4521;
        public static final int BS_UNBIND_DEVICE_RESPONSE                 = 4102;
        public static final int BS_DEVICE_SEEN_RESPONSE                   = 4100;
        public static final int BS_REGISTRATION_RESPONSE                  = 4061;
        public static final int BS_CHANGE_PWD_RESPONSE                    = 4083;
        public static final int BS_CONTACT_RESPONSE                       = 4063;
        public static final int BS_INIT_DONE                              = 5016;
        public static final int BS_DELETE_CIRCLE_MEMBER_RESULT            = 4123;
        public static final int BS_NEMO_CIRCLE_LOADED                     = 4120;

        /**
         * Each send code pairs with a receive code: request 5007 and 5011, cancel 5008 and 5012,
         * reply 5009 and 5013, exit 5010 and 5015; the offset is 4 except for exit, where 5014, a
         * receive code with no send partner, sits between.
         */
        public static final int BS_RCV_REMOTE_CONTROL_REQUEST         = 5011;
        public static final int BS_SEND_REMOTE_CONTROL_REQUEST        = 5007;
        public static final int BS_RCV_REMOTE_CONTROL_CANCEL          = 5012;
        public static final int BS_SEND_REMOTE_CONTROL_CANCEL         = 5008;
        /**
         * Holds 6041, the first value past the 6000 to 6040 block, so no other Business code
         * shares it.
         */
        public static final int BS_SEND_UNLOCK_KIDSGUARD              = 6041;
        public static final int BS_RCV_REMOTE_CONTROL_REPLY           = 5013;
        public static final int BS_SEND_REMOTE_CONTROL_REPLY          = 5009;
        public static final int BS_RCV_REMOTE_CONTROL_NEMO_READY      = 5014;
        public static final int BS_RCV_REMOTE_CONTROL_EXIT            = 5015;
        public static final int BS_SEND_REMOTE_CONTROL_EXIT           = 5010;
        /**
         * Volume adjust puts send at 5017 and receive at 5018, an offset of 1, so no single offset
         * maps every send code to its receive code; 5019 below is the top of the 5000 band.
         */
        public static final int BS_SEND_REMOTE_VOLUME_ADJUST          = 5017;
        public static final int BS_RCV_REMOTE_VOLUME_ADJUST           = 5018;
        /**
         * Promotion codes 4211 to 4214 are split: 4211 and 4214 are declared here, 4212 and 4213
         * further down.
         */
        public static final int BS_PROMOTION_RESPONSE                 = 4211;
        public static final int BS_STOP_PROMOTION                     = 4214;
        public static final int BS_RCV_CALL_DELAY                     = 5019;
        public static final int BS_FAMILY_ALBUM_STATUS_CHANGE         = 4501;
        public static final int BS_CLASSROOM_LIST                     = 4117;
        public static final int BS_UPDATE_NEMO_CONFIG_RESPONSE        = 6034;
        public static final int BS_USER_CONFIG_NOTIFICATION           = 6023;
        /**
         * A success code and its failure code are not neighbours: 4087 pairs with 6038 here, and
         * BS_DEVICE_SEEN_RESPONSE 4100 with BS_DEVICE_SEEN_RESPONSE_FAIL 6037, so each must be
         * matched by its exact value.
         */
        public static final int BS_SERVER_CONFIG_RESPONSE             = 4087;
        public static final int BS_SERVER_CONFIG_RESPONSE_FAIL        = 6038;
        public static final int BS_ADD_NEMO_BY_NUMBER                 = 4109;
        public static final int BS_QUERY_NEMO_BY_NUMBER               = 4112;
        public static final int BS_ADD_OR_BIND_NEMO_BY_CODE_RESPONSE  = 4111;
        public static final int BS_BIND_DEVICE_BY_CODE_RESPONSE       = 4107;
        public static final int BS_QUERY_VIRTUAL_NEMO_BY_USERID       = 4113;
        public static final int BS_QUERY_VIRTUAL_NEMO_BY_USERID_RESPONSE = 4114;
        public static final int BS_VERIFY_UNICOM_AUTH_RESPONSE        = 4089;
        public static final int BS_UNICOM_LOGIN_RESPONSE              = 4090;
        public static final int BS_DEVICE_PRESENCE_UPDATE             = 4104;
        public static final int BS_NEMO_REQUESTED_RESPONSE            = 4075;
        public static final int BS_REMOVE_FREND_RESPONSE              = 4070;
        public static final int BS_AGREE_ADD_NEMO_REQ                 = 4110;
        public static final int BS_AGREE_FRIEND_RESPONSE              = 4066;
        /**
         * 4900 and 4901 open a group that continues at 4904 to 4907; 4902 and 4903 are not used by
         * any Business constant.
         */
        public static final int BS_COMMON_RESPONSE                    = 4900;
        public static final int BS_FINISH_GUIDE_RESPONSE              = 6035;
        
        /**
         * 4401 stands alone; 4502 to 4504 continue from BS_FAMILY_ALBUM_STATUS_CHANGE at 4501
         * above.
         */
        public static final int BS_CLIENT_HAS_NEW_VERSION = 4401;
        public static final int BS_NEMO_NETTOOLE_ADVICE = 4502;
        public static final int BS_NEMO_NETTOOLE_ADVICE_HAS_READ = 4503;
        public static final int BS_UPDATE_NEW_FEATURE = 4504;

        public static final int BS_UPDATE_MY_INFO = 4524;
        public static final int BS_CONTACT_UPDATED = 4062;
        
        public static final int BS_CHECK_ACTIVATION_CODE_RESPONSE = 4082;
        public static final int BS_SEND_ACTIVATION_CODE_RESET_PWD_RESPONSE =
                4084;
        public static final int BS_RESET_PWD_RESPONSE = 4085;
        public static final int BS_UPLOAD_NEMO_AVATAR_RESPONSE = 4076;
        public static final int BS_UPLOAD_PROFILE_PICTURE_RESPONSE = 4068;
        /**
         * Album codes 4200 to 4204 are split: 4200 and 4203 are declared here, while 4201, 4202
         * and 4204 come further down.
         */
        public static final int BS_NEMO_ALBUM_LOADED = 4200;
        public static final int BS_NEMO_ALBUM_LOADEDING = 4203;
        public static final int BS_NEMO_CIRCLE_SAVE_RESULT = 4121;
        public static final int BS_OPT_CIRCLE_MEMBER_AUTH = 4124;
        public static final int BS_CHANGE_MANAGER_RESULT = 4125;
        public static final int BS_DELETE_CIRCLE_MEMBERS_RESULT = 4126;
        
        public static final int BS_ECHO           = 4901;

        public static final int BS_HANDUP                                 = 4905;
        public static final int BS_HANDDOWN                               = 4906;
        public static final int BS_QUERY_INSTRUCTION_VERSION              = 4907;
        public static final int BS_QUERY_TMPKEY_RESPONSE                  = 4904;
        public static final int BS_QUERY_USER_PHONE_RESPONSE                  = 6040;

        public static final int BS_NEMO_AVATAR_CHANGED_RESPONSE           = 4077;
        public static final int BS_CMR_VOD_STATUS_CHANGE                  = 4525;
        public static final int BS_ADD_CIRCLE_MEMBER_RESULT               = 4122;

        public static final int BS_DELETE_HOMELESS_FILE_RESULT            = 4059;
        /**
         * 5005 and 5006 extend the run 5000 to 5004, whose members are all declared further down.
         */
        public static final int BS_RENAME_HOMELESS_RESULT                 = 5005;
        public static final int BS_FAVORITE_VOD_CHANGED                   = 5006;

        public static final int BS_OPEN_API_CREATE_CONF_RESPONSE = 5000;
        public static final int BS_OPEN_API_CREATE_USER_RESPONSE = 5001;
        public static final int BS_GET_LIVE_AUDIENCE_COUNT_RESPONSE = 5004;
        public static final int BS_UPLOAD_ALBUM_RESPONSE                  = 4201;
        public static final int BS_OPERATION_ACTIVITY_RESPONSE            = 4220;
        public static final int BS_GET_ADVERT_URL_RESPONSE                = 4222;
        public static final int BS_CONTACT_REQUESTED_RESPONSE             = 4069;
        public static final int BS_DOWNLOAD_WELCOME_IMAGE_RESPONSE                                = 4223;
        public static final int BS_CHECK_RECORDING_PERMISSION = 5002;
        /**
         * These three consecutive values, 4320 exception, 4321 success and 4322 fail, form a run
         * of their own; 4323 up to 4400 is free.
         */
        public static final int BS_RESTAPI_RESPONSE_EXCEPTION                                     = 4320;
        public static final int BS_RESTAPI_RESPONSE_SUCCESS                                     = 4321;
        public static final int BS_RESTAPI_RESPONSE_FAIL                                     = 4322;
        public static final int BS_DELETE_UPLOAD_FILE = 4060;
        public static final int BS_UPDATE_BIRTHDAY_RESPONSE = 4099;
        public static final int BS_EXIT_CIRCLE_RESPONSE = 4108;

        public static final int BS_DELETE_ALBUM_FROM_NEMO                                         = 4202;
        public static final int BS_DELETE_ALBUM_ITEM                                              = 4204;
        public static final int BS_LAYER_OPERATION_RESPONSE                                       = 4221;
        public static final int BS_UPDATE_FAVO_NAME                = 4053;
        public static final int BS_UPDATE_ENABLE_AUTO_RECORD                  = 4115;
        public static final int BS_RELOAD_CONTACT_AND_DEVICE              = 4103;
        public static final int BS_ENTERPRISE_CONTACT_RESET               = 4701;
        public static final int BS_UPDATE_PROMOTION_TO_READ = 4213;
        public static final int BS_RECEIVE_NEW_PROMOTION = 4212;
        public static final int BS_UPLOAD_PROFILE_PICTURE_FACADE_RESPONSE = 6036;

        public static final int BS_REMOVE_METADATA = 4052;

        public static final int BS_AGREE_INVITE_FREND_RESPONSE = 4073;
        /**
         * 5003, the last Business constant declared, completes 5000 to 5019 with no gaps.
         */
        public static final int BS_CHECK_RECORDING_STORAGE = 5003;

    }

    /*
     * Msg for Service
     */
    public static final class Service {
        /**
         * 6001 is also the value of Business.BS_IM_ACK_RESPONSE, so a switch covering both groups
         * cannot use both names as case labels, and a receiver seeing 6001 needs to know which
         * group sent it.
         */
        public static final int SV_DEBUG_SETTING_CHANGED = 6001;

        /*
         * Constructor
         */
        private Service() { }
    }

    /*
     * Msg For Sharing
     */
    public static final class SharingModule {
        /**
         * Sharing codes take 15001 to 15005, far above every other group; 15000 itself is not
         * used.
         */
        public static final int RESOURCE_SHARING_WHITEBOARD_MESSAGE = 15001;
        public static final int RESOURCE_SHARING_WHITEBOARD_START = 15002;
        public static final int RESOURCE_SHARING_WHITEBOARD_STOP = 15003;
        public static final int RESOURCE_SHARING_WHITEBOARD_ERROR = 15004;
        public static final int RESOURCE_SHARING_WHITEBOARD_MESSAGES = 15005;
    }
}
