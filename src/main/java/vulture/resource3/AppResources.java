/*
 * Holds fixed integer resource ids, one nested class per kind of resource: strings, a styleable,
 * raw files, a drawable and an attribute. They are compile-time constants, so Java copies these
 * exact numbers into any code that reads them.
 */
package vulture.resource3;

public final class AppResources {
	/**
	 * Each string id here is distinct, and the order of the names does not follow the order of
	 * their values.
	 */
	public static final class StringResources{
		public static final int cancel = 0x7f060011;
		public static final int ziping = 0x7f06000a;
		public static final int zip_success = 0x7f06000b;
		public static final int uploading = 0x7f06000c;
		public static final int upload_result = 0x7f06000d;
		public static final int test_name = 0x7f060009;
        public static final int prompt_scan_text1 = 0x7f060007;
        public static final int prompt_scan_text2 = 0x7f060008;
        public static final int dialog_kicked_out_security_key_invalid = 0x7f060006;
        public static final int dialog_kicked_out_content = 0x7f060005;
        public static final int notification_device_added = 0x7f060004;
        public static final int notification_frend_req = 0x7f060003;
        public static final int notification_new_frend = 0x7f060002;
        public static final int notification_muti = 0x7f060001;
        public static final int vod_file_time_format = 0x7f060015;
        public static final int vod_file_date_format_with_day = 0x7f060016;
        public static final int notification_title = 0x7f060000;
        public static final int upload_failed_no_response = 0x7f060010;
        public static final int feedback_failed = 0x7f06000f;
        public static final int feedback_success = 0x7f06000e;
        public static final int vod_file_date_format = 0x7f060014;
        public static final int downloading = 0x7f060013;
        public static final int OK = 0x7f060012;
	}
	/**
	 * The array holds the same id as AttrResources.cacheBitmap, and
	 * OpenGLTextureAnimationView_cacheBitmap is that attribute's index, 0, within the array.
	 */
	public static final class AnimationViewStyleable {
        public static final int[] OpenGLTextureAnimationView = {
                0x7f010000,
        };
        public static final int OpenGLTextureAnimationView_cacheBitmap = 0x00000000;
     }
	public static final class RawResources {
		 public static final int ring = 0x7f050007;
		 public static final int pstnring = 0x7f050005;
		 public static final int ormlite_config = 0x7f050004;
         public static final int logging = 0x7f050002;
         public static final int notification = 0x7f050003;
	}
	
	public static final class DrawableResources {
		public static final int ic_launcher = 0x7f02009f;
	}
	
	public static final class AttrResources {
		public static final int cacheBitmap = 0x7f010000;
	}
}
