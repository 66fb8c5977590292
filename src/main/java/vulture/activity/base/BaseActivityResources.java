/*
 * Holds fixed int identifiers, with one nested final holder class for each kind of resource, plus
 * a Styleable holder that pairs attribute-id arrays with index constants. There are no methods, so
 * callers only read constants and no call order applies. Inside this code, the one link between
 * holders is between Styleable and Attr. Every Styleable array element equals an Attr value,
 * except the two elements whose index names start with android_, and each Styleable index constant
 * is that element's position in its array. Style, Raw, Drawable, Dimen, Color, Attr and Array each
 * fill a gapless run of numbers with no value used twice.
 */
package vulture.activity.base;

/**
 * Every int field below is a compile-time constant, because each is static final int with a
 * literal initialiser. Java therefore copies its number into each class that reads it when that
 * class is compiled. After a number here changes, every reader must be recompiled, or it keeps the
 * old number. The Styleable int arrays are not constants: they are built when Styleable itself is
 * initialised, and reading one triggers that initialisation.
 */
public final class BaseActivityResources {

    /**
     * For a view name V, the int[] named V lists attribute identifiers in ascending order, and
     * each V_attr constant is that attribute's position in V. In every group shown, the indices
     * cover 0 to length minus 1 exactly once; AutoGridView, for example, has four elements and
     * indices 0, 1, 2 and 3. Inserting an identifier anywhere but the end shifts the index of
     * every later element, so an array and its index constants must change together.
     */
    public static final class Styleable {
        /**
         * Index 3 picks 2130771972, the last AutoGridView element and equal to
         * Attr.horizontalSpace. The four constants are declared alphabetically rather than by
         * index, so read the number, not the line position.
         */
        public static final int AutoGridView_horizontalSpace = 3;
        /**
         * Index 0 picks 2130771969, the smallest AutoGridView element and equal to
         * Attr.maxColumnNum.
         */
        public static final int AutoGridView_maxColumnNum = 0;
        /**
         * Index 1 picks 2130771970, equal to Attr.maxRowNum.
         */
        public static final int AutoGridView_maxRowNum = 1;
        /**
         * Index 2 picks 2130771971, equal to Attr.verticalSpace, which sits between the row limit
         * and the horizontal space in the array.
         */
        public static final int AutoGridView_verticalSpace = 2;
        /**
         * Index 2 picks 2130771986, equal to Attr.aspectRatioX. The next index, 3, picks
         * 2130771987, so the X and Y ratio entries are neighbours in the CropImageView array.
         */
        public static final int CropImageView_aspectRatioX = 2;
        public static final int CropImageView_aspectRatioY = 3;
        /**
         * Index 1 picks 2130771985, equal to Attr.fixAspectRatio.
         */
        public static final int CropImageView_fixAspectRatio = 1;
        /**
         * Index 0 picks 2130771984, the smallest of the five CropImageView elements and equal to
         * Attr.guidelines.
         */
        public static final int CropImageView_guidelines = 0;
        /**
         * Index 4 is the highest valid index for a five-element array. It picks 2130771988, equal
         * to Attr.imageResource, which is also the largest Attr value.
         */
        public static final int CropImageView_imageResource = 4;
        /**
         * The OpenGLTextureAnimationView array holds one element, 2130771968, equal to
         * Attr.cacheBitmap, so 0 is its only valid index.
         */
        public static final int OpenGLTextureAnimationView_cacheBitmap = 0;
        /**
         * Index 0 picks 16842964, the one PagerIndicator element that matches no Attr value. Every
         * Attr value is larger, so ascending order puts it first and pushes the six Attr-backed
         * entries to indices 1 through 6.
         */
        public static final int PagerIndicator_android_background = 0;
        /**
         * Index 1 picks 2130771973, equal to Attr.centered, the first of the six Attr values in
         * this array.
         */
        public static final int PagerIndicator_centered = 1;
        /**
         * Index 6 is the highest valid index for the seven-element PagerIndicator array. It picks
         * 2130771978, equal to Attr.gapWidth.
         */
        public static final int PagerIndicator_gapWidth = 6;
        /**
         * Index 4 picks 2130771976, equal to Attr.lineWidth.
         */
        public static final int PagerIndicator_lineWidth = 4;
        /**
         * Index 3 picks 2130771975, equal to Attr.selectedColor. It sits one slot after
         * unselectedColor, at index 2, because its value is one higher.
         */
        public static final int PagerIndicator_selectedColor = 3;
        /**
         * Index 5 picks 2130771977, equal to Attr.strokeWidth, between lineWidth and gapWidth.
         */
        public static final int PagerIndicator_strokeWidth = 5;
        /**
         * Index 2 picks 2130771974, equal to Attr.unselectedColor.
         */
        public static final int PagerIndicator_unselectedColor = 2;
        /**
         * Index 0 picks 16843037, which matches no Attr value and is smaller than all of them. It
         * therefore comes first, and the five Attr-backed entries take indices 1 through 5.
         */
        public static final int RoundedImageView_android_scaleType = 0;
        /**
         * Index 3 picks 2130771981, equal to Attr.border_color.
         */
        public static final int RoundedImageView_border_color = 3;
        /**
         * Index 2 picks 2130771980, equal to Attr.border_width.
         */
        public static final int RoundedImageView_border_width = 2;
        /**
         * Index 1 picks 2130771979, equal to Attr.corner_radius, the first Attr value in this
         * array.
         */
        public static final int RoundedImageView_corner_radius = 1;
        /**
         * Index 5 is the highest valid index for the six-element RoundedImageView array. It picks
         * 2130771983, equal to Attr.is_oval.
         */
        public static final int RoundedImageView_is_oval = 5;
        /**
         * Index 4 picks 2130771982, equal to Attr.round_background.
         */
        public static final int RoundedImageView_round_background = 4;
        /**
         * Holds four consecutive Attr values, 2130771969 to 2130771972, in ascending order. The
         * final modifier fixes only the array reference, not its elements.
         */
        public static final int[] AutoGridView = {2130771969, 2130771970, 2130771971, 2130771972};
        /**
         * Holds five consecutive Attr values, 2130771984 to 2130771988, the top end of the Attr
         * range.
         */
        public static final int[] CropImageView = {2130771984, 2130771985, 2130771986, 2130771987, 2130771988};
        /**
         * A single element, 2130771968, the lowest Attr value.
         */
        public static final int[] OpenGLTextureAnimationView = {2130771968};
        /**
         * Seven elements: one value that matches no Attr entry, then the consecutive Attr run
         * 2130771973 to 2130771978. The initialiser continues on the next source line.
         */
        public static final int[] PagerIndicator = {16842964, 2130771973, 2130771974, 2130771975, 2130771976,
                2130771977, 2130771978};
        /**
         * Six elements: one value that matches no Attr entry, then the consecutive Attr run
         * 2130771979 to 2130771983.
         */
        public static final int[] RoundedImageView = {16843037, 2130771979, 2130771980, 2130771981, 2130771982,
                2130771983};
    }

    /**
     * Thirty-nine style identifiers that fill 2131492864 to 2131492902, each value used once. They
     * are declared alphabetically, not by value: AppBaseTheme holds the lowest number and
     * NemoDialogStyle the highest, although NemoDialogStyle is not the last line.
     */
    public static final class Style {
        /**
         * AppBaseTheme and AppTheme hold the two lowest numbers, 2131492864 and 2131492865.
         * Adjacent numbers alone say nothing about one style depending on the other.
         */
        public static final int AppBaseTheme = 2131492864;
        public static final int AppTheme = 2131492865;
        /**
         * The fourteen names ending in nemo_theme fill one consecutive run, from this entry at
         * 2131492881 up to _nemo_theme at 2131492894.
         */
        public static final int AutoCompleteTextViewnemo_theme = 2131492881;
        /**
         * BorderlessButton, DefaultBorderlessButton and MyApp_BorderlessButton are three separate
         * identifiers, 2131492879, 2131492880 and 2131492878. Choosing one by name picks a
         * different style, and every choice still compiles.
         */
        public static final int BorderlessButton = 2131492879;
        public static final int Buttonnemo_theme = 2131492882;
        public static final int DefaultBorderlessButton = 2131492880;
        /**
         * DropDownListView, DropDownNav and DropDownItem take 2131492872, 2131492873 and
         * 2131492874 in that order, which is not their alphabetical order.
         */
        public static final int DropDownItem = 2131492874;
        public static final int DropDownListView = 2131492872;
        public static final int DropDownNav = 2131492873;
        public static final int ImageButtonnemo_theme = 2131492883;
        /**
         * MyActionBar_MenuTextStyle at 2131492868 and action_MenuTextStyle at 2131492869 share a
         * suffix but are distinct neighbouring identifiers.
         */
        public static final int MyActionBar_MenuTextStyle = 2131492868;
        public static final int MyApp_BorderlessButton = 2131492878;
        public static final int MyApp_Dialog = 2131492877;
        public static final int NemoActionBar = 2131492867;
        public static final int NemoActionBarTitle = 2131492871;
        public static final int NemoActionTabTextStyle = 2131492870;
        public static final int NemoAutoCompleteStyle = 2131492901;
        public static final int NemoDialogStyle = 2131492902;
        /**
         * NemoEditTextStyle, NemoEditTextStyle_Login and NemoEditTextStyle_Standard are three
         * independent numbers, 2131492897 to 2131492899. The underscore suffix does not make one a
         * member of another in Java.
         */
        public static final int NemoEditTextStyle = 2131492897;
        public static final int NemoEditTextStyle_Login = 2131492898;
        public static final int NemoEditTextStyle_Standard = 2131492899;
        public static final int NemoFeedbackEditText = 2131492900;
        public static final int PopupMenu = 2131492876;
        public static final int ProgressBarnemo_theme = 2131492887;
        public static final int RatingBarBignemo_theme = 2131492890;
        public static final int RatingBarSmallnemo_theme = 2131492891;
        public static final int RatingBarnemo_theme = 2131492889;
        public static final int SeekBarnemo_theme = 2131492888;
        public static final int Spinnernemo_theme = 2131492884;
        public static final int TabTextnemo_theme = 2131492886;
        public static final int Tabnemo_theme = 2131492885;
        public static final int Theme_stylingactionbar_widget = 2131492875;
        public static final int Togglenemo_theme = 2131492892;
        /**
         * _nemo_theme at 2131492894 and nemo_theme at 2131492893 differ only by the leading
         * underscore. They are two separate identifiers one apart, so a dropped underscore
         * silently selects the neighbour.
         */
        public static final int _nemo_theme = 2131492894;
        public static final int action_MenuTextStyle = 2131492869;
        public static final int linear_layout_list_line_style = 2131492896;
        public static final int nemo_theme = 2131492893;
        /**
         * newfeaturedialog holds 2131492866, third in value order, although its lower-case name
         * places it near the end of the list.
         */
        public static final int newfeaturedialog = 2131492866;
        public static final int switcher_style = 2131492895;
    }

    /**
     * Names are sorted by character code, with upper-case names first, so line order and value
     * order differ. For example, IVR_active is 2131099707, while the next name, I_can_see_only, is
     * 2131100131. Inside BaseActivityResources the simple name String refers to this nested class,
     * which hides java.lang.String. Any text-typed declaration added anywhere in the outer class
     * must therefore write java.lang.String in full.
     */
    public static final class String {
        /**
         * IVR_active and IVR_prompt are neighbours, 2131099707 and 2131099708.
         */
        public static final int IVR_active = 2131099707;
        public static final int IVR_prompt = 2131099708;
        public static final int I_can_see_only = 2131100131;
        /**
         * OK at 2131099666 sits next to cancel at 2131099665, while yes and no are a separate pair
         * at 2131100189 and 2131100190, and sure is 2131100108. Each is its own identifier, so
         * swapping one for another changes the resource referenced.
         */
        public static final int OK = 2131099666;
        /**
         * action_cancel (2131100044) and action_delete (2131100043) end a run that starts at
         * add_new_nemos (2131100036) and includes add, added and delete_contact.
         */
        public static final int action_cancel = 2131100044;
        public static final int action_change_password = 2131099678;
        public static final int action_delete = 2131100043;
        public static final int action_forgot_password = 2131099679;
        public static final int action_go_main = 2131099676;
        public static final int action_nemo_connect_nemo = 2131100238;
        /**
         * action_register is 2131099699 and action_register_button is one below, at 2131099698.
         * The names differ only by a suffix, so a slip between them still compiles and selects the
         * neighbouring entry.
         */
        public static final int action_register = 2131099699;
        public static final int action_register_button = 2131099698;
        public static final int action_settings = 2131099782;
        /**
         * The sign-in family runs in this value order: action_sign_in 2131099675, action_go_main
         * 2131099676, action_sign_in_short 2131099677, action_change_password 2131099678,
         * action_forgot_password 2131099679.
         */
        public static final int action_sign_in = 2131099675;
        public static final int action_sign_in_short = 2131099677;
        public static final int action_upload = 2131100200;
        public static final int add = 2131100038;
        public static final int add_comments_for_upload_log = 2131100085;
        public static final int add_family_member = 2131100235;
        public static final int add_family_member_comments = 2131100236;
        public static final int add_friend = 2131099840;
        public static final int add_members_failed = 2131099989;
        public static final int add_nemo = 2131099843;
        public static final int add_nemos = 2131100037;
        public static final int add_nemos_comments = 2131100234;
        public static final int add_new_nemos = 2131100036;
        public static final int add_or_bind_text = 2131100240;
        public static final int add_or_bind_text_comments = 2131100242;
        public static final int added = 2131100040;
        public static final int agree = 2131099887;
        public static final int agree_join_nemo = 2131100039;
        public static final int agree_link_nemo = 2131099888;
        public static final int app_name = 2131099780;
        /**
         * The app_share entries take 2131100230 for the title, 2131100231 for the friend text,
         * 2131100232 for the circle text and 2131100233 for the message. By value, friend comes
         * before circle, although the names sort the other way.
         */
        public static final int app_share_title = 2131100230;
        public static final int app_share_to_circle_desc = 2131100232;
        public static final int app_share_to_friend_desc = 2131100231;
        public static final int app_share_to_msg = 2131100233;
        public static final int app_share_vod = 2131100198;
        /**
         * audio_disabled is 2131100111, one above camera_disabled at 2131100110.
         */
        public static final int audio_disabled = 2131100111;
        /**
         * The audio mode names form a run: audio_input_mic 2131099806, audio_input_communication
         * 2131099807, audio_mode_normal 2131099808, audio_stream_music 2131099809.
         */
        public static final int audio_input_communication = 2131099807;
        public static final int audio_input_mic = 2131099806;
        public static final int audio_mode_normal = 2131099808;
        /**
         * audio_title, audio_start and audio_stop take 2131099751 to 2131099753 in that order.
         */
        public static final int audio_start = 2131099752;
        public static final int audio_stop = 2131099753;
        public static final int audio_stream_music = 2131099809;
        public static final int audio_title = 2131099751;
        public static final int auto_answer = 2131099800;
        public static final int auto_observer_setting = 2131100212;
        public static final int auto_see_nemo = 2131100218;
        public static final int auto_test_call = 2131099823;
        public static final int automation_room_id = 2131099817;
        public static final int bind_nemo = 2131100140;
        public static final int bind_nemo_by_owner_phone = 2131100089;
        public static final int bind_nemo_by_owner_phone_detail = 2131100090;
        public static final int bind_nemo_by_sn = 2131100091;
        public static final int bind_nemo_by_sn_detail = 2131100092;
        public static final int bind_nemo_enter_code = 2131099890;
        public static final int bind_nemo_enter_nemo_id = 2131099891;
        public static final int bind_nemo_enter_nemonumber_or_bindcode = 2131099892;
        /**
         * The number in a name such as bind_nemo_error_2008 is part of the identifier only; this
         * field's value is 2131099901. Code holding a numeric code of 2008 must choose this field
         * explicitly and cannot derive it. The six numbered entries run 2131099901 to 2131099906
         * in the order of their name numbers, with bind_nemo_error_unknown just below them at
         * 2131099900.
         */
        public static final int bind_nemo_error_2008 = 2131099901;
        public static final int bind_nemo_error_2037 = 2131099902;
        public static final int bind_nemo_error_2038 = 2131099903;
        public static final int bind_nemo_error_4001 = 2131099904;
        public static final int bind_nemo_error_4002 = 2131099905;
        public static final int bind_nemo_error_4105 = 2131099906;
        public static final int bind_nemo_error_unknown = 2131099900;
        public static final int bind_nemo_how_to_get = 2131099893;
        public static final int bind_nemo_succeed = 2131099898;
        public static final int bind_nemo_succeed_dialog = 2131099899;
        public static final int button_switch_camera = 2131099771;
        /**
         * button_text_accept, button_text_reject and button_text_cancel take 2131099737,
         * 2131099738 and 2131099739, which is not alphabetical order.
         */
        public static final int button_text_accept = 2131099737;
        public static final int button_text_cancel = 2131099739;
        /**
         * button_text_capture 2131099768, button_text_mute_video 2131099769 and
         * button_text_un_mute_video 2131099770 are consecutive, with button_switch_camera
         * following at 2131099771.
         */
        public static final int button_text_capture = 2131099768;
        public static final int button_text_enable_voice = 2131099756;
        public static final int button_text_mute_video = 2131099769;
        public static final int button_text_record = 2131099757;
        /**
         * button_text_reenter and button_text_rescan are neighbours, 2131099910 and 2131099911.
         */
        public static final int button_text_reenter = 2131099910;
        public static final int button_text_reject = 2131099738;
        public static final int button_text_rescan = 2131099911;
        public static final int button_text_stop = 2131099758;
        public static final int button_text_un_mute_video = 2131099770;
        public static final int buy_nemo = 2131099837;
        public static final int call_buzzer_failed = 2131099747;
        public static final int call_canceled = 2131099775;
        public static final int call_disconnected = 2131099777;
        public static final int call_howling_detected = 2131099773;
        public static final int call_no_video = 2131099736;
        public static final int call_not_ready = 2131099776;
        public static final int call_rate = 2131099799;
        public static final int call_state_away = 2131099734;
        public static final int call_state_calling = 2131099733;
        /**
         * These share their names with Id.call_statistics_* but hold different numbers:
         * String.call_statistics_arx is 2131100101, while Id.call_statistics_arx is 2131231055.
         * Qualifying with the wrong holder compiles but names a different kind of resource.
         */
        public static final int call_statistics_arx = 2131100101;
        public static final int call_statistics_atx = 2131100100;
        public static final int call_statistics_dba = 2131100103;
        public static final int call_statistics_others = 2131100102;
        /**
         * The six call_statistics strings run by value as pvtx 2131100098, pvrx 2131100099, atx
         * 2131100100, arx 2131100101, others 2131100102 and dba 2131100103.
         */
        public static final int call_statistics_pvrx = 2131100099;
        public static final int call_statistics_pvtx = 2131100098;
        public static final int call_to = 2131099732;
        public static final int call_video_mute = 2131099735;
        public static final int camera_disabled = 2131100110;
        public static final int cancel = 2131099665;
        public static final int cancel_share = 2131100136;
        public static final int cancel_share_content = 2131100138;
        public static final int capture_by_nemo = 2131100196;
        /**
         * The capture family takes consecutive values from capture_saved at 2131100112 through
         * capture_share_weibo at 2131100121. Each share target has its own entry.
         */
        public static final int capture_failed = 2131100113;
        public static final int capture_saved = 2131100112;
        public static final int capture_share = 2131100114;
        public static final int capture_share_msg = 2131100120;
        /**
         * The same name in Id is 2131231293, whereas this string is 2131100127. The holder class
         * decides which one is meant.
         */
        public static final int capture_share_nemo_circle = 2131100127;
        public static final int capture_share_nemo_circle_prompt = 2131100128;
        public static final int capture_share_save_only = 2131100117;
        public static final int capture_share_webchat_circle = 2131100119;
        public static final int capture_share_webchat_friend = 2131100118;
        public static final int capture_share_weibo = 2131100121;
        public static final int cell_state_pstn_incall = 2131099720;
        public static final int checking_new_version = 2131099956;
        public static final int circle_album = 2131100191;
        public static final int circle_can_see = 2131100132;
        public static final int circle_settings = 2131099783;
        public static final int clear = 2131099829;
        public static final int click_set_capture = 2131099913;
        public static final int close = 2131100183;
        public static final int complete = 2131099710;
        public static final int connecting = 2131099730;
        public static final int contact_detail = 2131100042;
        public static final int contact_pstn_nemo_name = 2131100035;
        public static final int contacts = 2131100020;
        public static final int count_label = 2131100055;
        public static final int crash_toast_text = 2131099867;
        public static final int crop_and_save = 2131100105;
        public static final int debug_btn_roster = 2131099755;
        public static final int debug_btn_stats = 2131099754;
        /**
         * default_area_name_china is 2131099718, one below default_area_code_china at 2131099719,
         * although the code name sorts first.
         */
        public static final int default_area_code_china = 2131099719;
        public static final int default_area_name_china = 2131099718;
        public static final int default_feedback_content = 2131099856;
        public static final int delete_contact = 2131100041;
        public static final int delete_members_failed = 2131099988;
        public static final int device_add_nemo = 2131100185;
        public static final int device_detail = 2131099863;
        public static final int device_detail_auto_prompt = 2131100159;
        public static final int device_detail_calling_info = 2131100149;
        public static final int device_detail_change_owner = 2131100155;
        public static final int device_detail_config = 2131100153;
        public static final int device_detail_config_prompt_failed = 2131100154;
        public static final int device_detail_max_connector = 2131100152;
        public static final int device_detail_max_friends = 2131100151;
        public static final int device_detail_nemo_nick = 2131100146;
        public static final int device_detail_nemo_number = 2131100147;
        public static final int device_detail_nemo_setting = 2131100150;
        public static final int device_detail_observer_buddy = 2131100157;
        public static final int device_detail_observer_info = 2131100148;
        public static final int device_detail_observer_text = 2131100160;
        public static final int device_detail_observer_time = 2131100158;
        public static final int device_detail_unbind_nemo = 2131100156;
        public static final int device_list_not_network_tip = 2131099990;
        public static final int device_state_connect_by_manual = 2131099987;
        public static final int device_state_connect_failed = 2131099982;
        public static final int device_state_dnd = 2131099984;
        public static final int device_state_offline = 2131099985;
        public static final int device_state_peer_not_found = 2131099986;
        public static final int device_state_privacy = 2131099983;
        /**
         * dialog_alert_title, dialog_alert_upgrade, sure and dialog_alert_Known take 2131100106 to
         * 2131100109, so the untitled sure entry sits inside this run.
         */
        public static final int dialog_alert_Known = 2131100109;
        public static final int dialog_alert_title = 2131100106;
        public static final int dialog_alert_upgrade = 2131100107;
        /**
         * dialog_kicked_out_content and dialog_kicked_out_security_key_invalid are neighbours,
         * 2131099653 and 2131099654.
         */
        public static final int dialog_kicked_out_content = 2131099653;
        public static final int dialog_kicked_out_security_key_invalid = 2131099654;
        public static final int disable_noise_fill = 2131099810;
        public static final int disconnecting = 2131099731;
        public static final int downloading = 2131099667;
        public static final int empty_string = 2131099781;
        /**
         * The enable_* switches are spread between 2131099801 and 2131099819 and interleave with
         * other setting names, for example using_opensles at 2131099804 between enable_lip_sync
         * and enable_audio_aec.
         */
        public static final int enable_audio_aec = 2131099805;
        public static final int enable_audio_aec_dump = 2131099811;
        public static final int enable_audio_codec_dump = 2131099813;
        public static final int enable_audio_io_dump = 2131099812;
        public static final int enable_automation_test = 2131099816;
        public static final int enable_dba = 2131099801;
        public static final int enable_debugging = 2131099798;
        public static final int enable_event_report = 2131099819;
        public static final int enable_howling_detect = 2131099815;
        public static final int enable_ice = 2131099802;
        public static final int enable_lip_sync = 2131099803;
        public static final int enable_rd = 2131099818;
        public static final int enable_speaker_test = 2131099814;
        /**
         * errcode_success, errcode_cancel, errcode_deny and errcode_unknown take 2131100122 to
         * 2131100125 in that order. They sit right after the capture share entries.
         */
        public static final int errcode_cancel = 2131100123;
        public static final int errcode_deny = 2131100124;
        public static final int errcode_success = 2131100122;
        public static final int errcode_unknown = 2131100125;
        public static final int error_field_required = 2131099685;
        public static final int error_incorrect_password = 2131099933;
        public static final int error_invalid_email = 2131099684;
        public static final int error_invalid_nemo_code = 2131099895;
        public static final int error_invalid_nemo_id = 2131099896;
        public static final int error_invalid_password = 2131099932;
        public static final int exit_circle = 2131100143;
        public static final int exit_circle_prompt = 2131100164;
        public static final int exit_circle_succeed = 2131100163;
        public static final int exit_circle_user = 2131100208;
        public static final int exit_device = 2131100142;
        public static final int exp_nemo = 2131100186;
        public static final int exp_pub_nemo = 2131100187;
        public static final int feedback = 2131099784;
        /**
         * feedback_failed is 2131099663 and feedback_success is 2131099662. They belong to the run
         * that starts with ziping at 2131099658.
         */
        public static final int feedback_failed = 2131099663;
        public static final int feedback_success = 2131099662;
        public static final int from_camera = 2131099938;
        public static final int from_local_gallery = 2131099939;
        public static final int get_nemo_sn = 2131099897;
        public static final int hint_empty_circle_share = 2131100204;
        public static final int hour = 2131099860;
        public static final int how_to_get_nemo_code = 2131099894;
        public static final int http_connect_failure_exception = 2131099693;
        /**
         * The ICE entries take ice_setting 2131099820, ice_stun_server 2131099824, ice_rto
         * 2131099825, ice_rc 2131099826 and ice_rm 2131099827.
         */
        public static final int ice_rc = 2131099826;
        public static final int ice_rm = 2131099827;
        public static final int ice_rto = 2131099825;
        public static final int ice_setting = 2131099820;
        public static final int ice_stun_server = 2131099824;
        public static final int in_call_notification = 2131099744;
        public static final int in_call_notification_title = 2131099745;
        public static final int in_observer_notification = 2131099746;
        public static final int incoming_call = 2131099729;
        public static final int invalid_activation_code = 2131099919;
        public static final int invalid_phone_format = 2131099713;
        public static final int invalid_phone_number = 2131099714;
        /**
         * The invit_* entries run invit_friend_by_weixin 2131100093, invit_friend_by_SMS
         * 2131100094, invit_with_no_nemo 2131100095, invit_body 2131100096 and invit_title
         * 2131100097.
         */
        public static final int invit_body = 2131100096;
        public static final int invit_friend_by_SMS = 2131100094;
        public static final int invit_friend_by_weixin = 2131100093;
        public static final int invit_title = 2131100097;
        public static final int invit_with_no_nemo = 2131100095;
        /**
         * The 3100 in this name is not related to its value, 2131099886. Code that has a numeric
         * 3100 must choose this field itself.
         */
        public static final int invite_frend_error_3100 = 2131099886;
        public static final int invite_more_friends = 2131100034;
        public static final int ipeiban = 2131099836;
        /**
         * The keyevent_auto_record entries run off 2131100012, only_children 2131100013, all
         * 2131100014 and help 2131100015. This is a different order from the record_type_*
         * strings, whose run is only_child, all, close.
         */
        public static final int keyevent_auto_record_all_text = 2131100014;
        public static final int keyevent_auto_record_help = 2131100015;
        public static final int keyevent_auto_record_off_text = 2131100012;
        public static final int keyevent_auto_record_only_children_text = 2131100013;
        public static final int keyevent_delete_failed = 2131100004;
        public static final int keyevent_empty = 2131100003;
        public static final int keyevent_me = 2131099999;
        public static final int keyevent_on_uploading = 2131100000;
        public static final int keyevent_play_error = 2131100002;
        public static final int keyevent_play_next_text = 2131099997;
        public static final int keyevent_recording = 2131099998;
        public static final int keyevent_save_stopped_no_space = 2131100011;
        public static final int keyevent_setting_info = 2131100005;
        public static final int keyevent_setting_item = 2131100008;
        /**
         * keyevent_setting_recording_HD is 2131100010, one above keyevent_setting_recording_SD at
         * 2131100009.
         */
        public static final int keyevent_setting_recording_HD = 2131100010;
        public static final int keyevent_setting_recording_SD = 2131100009;
        public static final int keyevent_setting_recording_quality = 2131100007;
        public static final int keyevent_setting_show_item = 2131100006;
        public static final int keyevent_title_text = 2131099996;
        public static final int keyevent_yesterday = 2131100001;
        public static final int label_end_time = 2131099858;
        public static final int label_play = 2131099859;
        public static final int label_start_time = 2131099857;
        public static final int loading = 2131099914;
        public static final int loading_page = 2131099915;
        public static final int local_save_failed = 2131100206;
        public static final int local_saved = 2131100205;
        /**
         * login_failure_4104 has the lower value, 2131099687, and login_failure_4103 the higher,
         * 2131099688. Even within one family, value order need not follow the number in the name.
         */
        public static final int login_failure_4103 = 2131099688;
        public static final int login_failure_4104 = 2131099687;
        public static final int login_failure_accound_pwd_no_match = 2131099686;
        public static final int login_progress_signing_in = 2131099683;
        public static final int logout = 2131099792;
        public static final int logout_prompt = 2131099793;
        public static final int ltd_info = 2131099797;
        /**
         * The four main_tap_title entries are scattered: device 2131099831, album 2131099832,
         * contact 2131100021 and vod 2131100243.
         */
        public static final int main_tap_title_album = 2131099832;
        public static final int main_tap_title_contact = 2131100021;
        public static final int main_tap_title_device = 2131099831;
        public static final int main_tap_title_vod = 2131100243;
        public static final int make_call_text = 2131099865;
        public static final int me = 2131099866;
        public static final int minute = 2131099861;
        public static final int more = 2131099844;
        public static final int my_nemo = 2131099853;
        public static final int nemo_circle = 2131099869;
        public static final int nemo_circle_action_add = 2131100057;
        public static final int nemo_circle_action_delete = 2131100056;
        public static final int nemo_circle_add_mem = 2131099871;
        public static final int nemo_circle_setting = 2131099870;
        public static final int nemo_connect_nemo = 2131100237;
        public static final int nemo_connect_nemo_comments = 2131100239;
        public static final int nemo_faq = 2131099851;
        public static final int nemo_forum = 2131099838;
        public static final int nemo_help_feedback = 2131100188;
        public static final int nemo_register_license = 2131099712;
        public static final int nemo_web = 2131099795;
        public static final int network_switch_mobile = 2131099868;
        /**
         * new_invite_phone, new_invite_msg, new_invite_msg2 and new_invite_title take 2131099721
         * to 2131099724 in that order.
         */
        public static final int new_invite_msg = 2131099722;
        public static final int new_invite_msg2 = 2131099723;
        public static final int new_invite_phone = 2131099721;
        public static final int new_invite_title = 2131099724;
        public static final int new_msg = 2131099885;
        /**
         * new_version_alert_content, new_version_cancel and new_version_sure are consecutive,
         * 2131099916 to 2131099918.
         */
        public static final int new_version_alert_content = 2131099916;
        public static final int new_version_cancel = 2131099917;
        public static final int new_version_sure = 2131099918;
        public static final int newfeature = 2131099785;
        public static final int newfeature_checkdetail = 2131100184;
        public static final int next_step = 2131099709;
        public static final int no = 2131100190;
        public static final int no_nemo_album_exist = 2131100170;
        public static final int no_nemo_exist = 2131100169;
        public static final int no_nemo_please_click_plus = 2131100171;
        public static final int no_network_toast = 2131100018;
        public static final int no_record = 2131099991;
        public static final int note_msg_sent = 2131099706;
        public static final int notice = 2131100216;
        public static final int notice_receive_new_album = 2131100210;
        public static final int notice_receive_new_vod = 2131100211;
        /**
         * notification_title 2131099648, notification_muti 2131099649, notification_new_frend
         * 2131099650, notification_frend_req 2131099651 and notification_device_added 2131099652
         * form one consecutive run.
         */
        public static final int notification_device_added = 2131099652;
        public static final int notification_frend_req = 2131099651;
        public static final int notification_muti = 2131099649;
        public static final int notification_new_frend = 2131099650;
        public static final int notification_title = 2131099648;
        /**
         * observer_auto, observer_in_wifi and observer_manual take 2131100213, 2131100214 and
         * 2131100215.
         */
        public static final int observer_auto = 2131100213;
        public static final int observer_howling_detected = 2131099774;
        public static final int observer_in_wifi = 2131100214;
        public static final int observer_manual = 2131100215;
        public static final int permit_friend = 2131099841;
        public static final int phone_already_reg = 2131099715;
        public static final int phone_code_already_sent = 2131099716;
        public static final int photo_size = 2131100194;
        public static final int play_vod_network_toast = 2131100019;
        public static final int preview = 2131100193;
        public static final int profile = 2131099848;
        public static final int prompt_activation_code = 2131099705;
        public static final int prompt_add_friend_request_sent = 2131099880;
        public static final int prompt_add_nemo_request_sent = 2131099881;
        public static final int prompt_add_nemo_same_owner = 2131099882;
        public static final int prompt_add_to_frends = 2131100076;
        public static final int prompt_admin_agree_user_join_nemo = 2131100032;
        public static final int prompt_agree_add_nemo_req_success = 2131099889;
        public static final int prompt_agree_connect_mynemo = 2131100027;
        public static final int prompt_agree_join_nemo = 2131100029;
        public static final int prompt_agree_someone_join_nemo = 2131100030;
        public static final int prompt_apply_for_bind_nemo_title = 2131100083;
        public static final int prompt_apply_for_bindnemo_content = 2131099875;
        public static final int prompt_apply_for_nemo_name = 2131100165;
        public static final int prompt_apply_for_new_nemo_name = 2131100166;
        public static final int prompt_apply_for_verification_content = 2131099872;
        public static final int prompt_apply_for_verification_content_mgr = 2131099873;
        public static final int prompt_apply_for_verification_title = 2131100082;
        public static final int prompt_apply_nemo_for_verification_content = 2131099874;
        public static final int prompt_bind_nemo_msg = 2131100086;
        public static final int prompt_bind_nemo_not_handy = 2131100088;
        public static final int prompt_change_success = 2131100070;
        public static final int prompt_check_before_send_invite = 2131100072;
        public static final int prompt_device_added = 2131100144;
        public static final int prompt_device_offline = 2131099779;
        public static final int prompt_device_online = 2131099778;
        public static final int prompt_device_removed = 2131100145;
        public static final int prompt_device_virtualnemo_exist = 2131100172;
        public static final int prompt_email = 2131099673;
        public static final int prompt_enable_camera = 2131100084;
        public static final int prompt_for_change_d_name_content = 2131099936;
        public static final int prompt_for_change_d_name_failed = 2131099937;
        public static final int prompt_for_change_d_name_title = 2131099935;
        public static final int prompt_for_changed_pwd_succeed = 2131099923;
        public static final int prompt_for_check_duplicate_input = 2131099927;
        public static final int prompt_for_check_pwd_content = 2131099921;
        public static final int prompt_for_check_pwd_failed = 2131099922;
        /**
         * The prompt_for password entries run check_pwd_title 2131099920, content 2131099921,
         * failed 2131099922, changed_pwd_succeed 2131099923, new_pwd_invalid 2131099924,
         * new_pwd_4101 2131099925, reset_pwd_4101 2131099926 and check_duplicate_input 2131099927.
         */
        public static final int prompt_for_check_pwd_title = 2131099920;
        /**
         * Three entries carry 4101 in their names, each with its own value:
         * prompt_for_new_pwd_4101 is 2131099925, prompt_for_reset_pwd_4101 is 2131099926 and
         * pwd_reset_error_4101 is 2131099692.
         */
        public static final int prompt_for_new_pwd_4101 = 2131099925;
        public static final int prompt_for_new_pwd_invalid = 2131099924;
        public static final int prompt_for_reset_pwd_4101 = 2131099926;
        /**
         * prompt_friend_new_by_peer is 2131100244, far from its paired name
         * prompt_friend_new_by_user at 2131100028.
         */
        public static final int prompt_friend_new_by_peer = 2131100244;
        public static final int prompt_friend_new_by_user = 2131100028;
        public static final int prompt_friend_removed = 2131099876;
        public static final int prompt_friend_removed_failed = 2131099877;
        public static final int prompt_friend_req = 2131100022;
        public static final int prompt_has_permission_detail = 2131100068;
        public static final int prompt_has_shared = 2131100139;
        public static final int prompt_have_no_nemo = 2131099879;
        public static final int prompt_input_password = 2131099931;
        public static final int prompt_input_phone = 2131100046;
        public static final int prompt_input_user_comfirm_pwd = 2131099930;
        public static final int prompt_input_user_name = 2131099929;
        public static final int prompt_invite_friend = 2131099884;
        public static final int prompt_invite_friend_title = 2131099883;
        public static final int prompt_nemo_add = 2131100081;
        public static final int prompt_nemo_admin_name = 2131100071;
        public static final int prompt_nemo_agree = 2131100025;
        public static final int prompt_nemo_connect_succed = 2131100026;
        public static final int prompt_nemo_list = 2131100079;
        public static final int prompt_nemo_manager = 2131100059;
        public static final int prompt_nemo_name = 2131100064;
        public static final int prompt_nemo_name_changed = 2131100167;
        public static final int prompt_nemo_name_changed_failed = 2131100168;
        public static final int prompt_nemo_number = 2131100062;
        public static final int prompt_nemo_number_id = 2131100060;
        public static final int prompt_nemo_number_show = 2131100063;
        public static final int prompt_nemo_owner = 2131100061;
        public static final int prompt_nemo_req = 2131100023;
        public static final int prompt_nemo_seen = 2131100080;
        public static final int prompt_nemocircle_opt_done = 2131100033;
        public static final int prompt_new_call = 2131099742;
        public static final int prompt_new_pwd = 2131099928;
        public static final int prompt_no_nemo_msg = 2131100087;
        public static final int prompt_no_permission_detail = 2131100069;
        public static final int prompt_password = 2131099674;
        public static final int prompt_permission = 2131100067;
        public static final int prompt_permission_circle_name = 2131100066;
        public static final int prompt_phone = 2131100065;
        public static final int prompt_phone_number = 2131099704;
        public static final int prompt_scan_add_me = 2131099957;
        public static final int prompt_scan_data_error = 2131100052;
        public static final int prompt_scan_not_found_user = 2131100051;
        public static final int prompt_scan_text1 = 2131099655;
        public static final int prompt_scan_text2 = 2131099656;
        public static final int prompt_search_exception = 2131100053;
        public static final int prompt_search_not_found = 2131100050;
        public static final int prompt_search_number = 2131100049;
        public static final int prompt_send_requst_bind_nemo_title = 2131100078;
        public static final int prompt_send_requst_msg = 2131100077;
        public static final int prompt_serverAddr = 2131099672;
        public static final int prompt_sure_delete = 2131100045;
        public static final int prompt_user_name = 2131100058;
        public static final int prompt_user_req_nemo = 2131100024;
        public static final int prompt_you_agree_join_nemo = 2131100031;
        /**
         * pwd_reset_error_2035 is 2131099691, above pwd_reset_error_2037 at 2131099690, so the
         * name numbers and the values run in opposite directions here.
         */
        public static final int pwd_reset_error_2035 = 2131099691;
        public static final int pwd_reset_error_2037 = 2131099690;
        public static final int pwd_reset_error_4101 = 2131099692;
        public static final int pwd_reset_succeed = 2131099689;
        /**
         * query_nemo_by_number_error_8001 and _8002 are 2131099907 and 2131099908, and
         * query_nemo_by_number_error_unknown follows at 2131099909. In the bind_nemo_error family,
         * by contrast, the unknown entry sits below the numbered ones.
         */
        public static final int query_nemo_by_number_error_8001 = 2131099907;
        public static final int query_nemo_by_number_error_8002 = 2131099908;
        public static final int query_nemo_by_number_error_unknown = 2131099909;
        public static final int read_and_accept = 2131099711;
        public static final int recommend_download = 2131100226;
        public static final int recommend_download_comments = 2131100227;
        public static final int recommend_download_qrcode_comments = 2131100228;
        public static final int recommend_friend_download = 2131100229;
        /**
         * record_type, record_type_only_child, record_type_all and record_type_close take
         * 2131099992 to 2131099995 in that order.
         */
        public static final int record_type = 2131099992;
        public static final int record_type_all = 2131099994;
        public static final int record_type_close = 2131099995;
        public static final int record_type_only_child = 2131099993;
        public static final int recording = 2131099846;
        /**
         * The recording_text entries run recording 2131099759, stopped 2131099760, the six stopped
         * variants 2131099761 to 2131099766, and preparing last at 2131099767.
         */
        public static final int recording_text_preparing = 2131099767;
        public static final int recording_text_recording = 2131099759;
        public static final int recording_text_stopped = 2131099760;
        public static final int recording_text_stopped_account_no_space = 2131099764;
        public static final int recording_text_stopped_expired = 2131099762;
        public static final int recording_text_stopped_local = 2131099765;
        public static final int recording_text_stopped_nemo_no_space = 2131099763;
        public static final int recording_text_stopped_no_nemo_exist = 2131099761;
        public static final int recording_text_stopped_not_nemo = 2131099766;
        public static final int register_error_4102 = 2131099717;
        public static final int resend = 2131099702;
        /**
         * resend is 2131099702 and resend_with_timer is 2131099703.
         */
        public static final int resend_with_timer = 2131099703;
        public static final int reupload_promot = 2131100201;
        public static final int save = 2131099828;
        public static final int save_failed = 2131100135;
        /**
         * The save_net family runs save_net_mode 2131100217, then auto_see_nemo 2131100218, then
         * save_net_promot 2131100219, open 2131100220, close 2131100221, diglog_prompt 2131100222,
         * sure 2131100223 and cancel 2131100224.
         */
        public static final int save_net_cancel = 2131100224;
        public static final int save_net_diglog_prompt = 2131100222;
        public static final int save_net_mode = 2131100217;
        public static final int save_net_promot = 2131100219;
        public static final int save_net_promot_close = 2131100221;
        public static final int save_net_promot_open = 2131100220;
        public static final int save_net_sure = 2131100223;
        public static final int save_share_way = 2131100116;
        public static final int save_success = 2131100134;
        public static final int save_success_to_album = 2131100209;
        public static final int save_to_fav = 2131099833;
        public static final int save_to_fav_prompt = 2131099834;
        public static final int scan = 2131099845;
        public static final int scan_qrcode_text = 2131100241;
        public static final int scroll_to_talk = 2131099743;
        public static final int sdcard_not_found = 2131099940;
        public static final int search = 2131100047;
        public static final int search_not_found_name_contact = 2131100074;
        public static final int search_not_found_name_unknown = 2131100075;
        public static final int search_not_found_phone = 2131100073;
        public static final int search_result_hint = 2131100048;
        public static final int second = 2131099862;
        public static final int select_nemo_which_add_member = 2131100225;
        public static final int send = 2131100195;
        public static final int send_feedback = 2131099855;
        public static final int send_invite = 2131099842;
        public static final int send_verify_code = 2131099701;
        public static final int service_contract = 2131099796;
        /**
         * service_phone, service_phone_daile, service_phone_number and service_phone_time take
         * 2131099786 to 2131099789. service_contract is separate, at 2131099796.
         */
        public static final int service_phone = 2131099786;
        public static final int service_phone_daile = 2131099787;
        public static final int service_phone_number = 2131099788;
        public static final int service_phone_time = 2131099789;
        public static final int setting = 2131099850;
        public static final int setting_debugging = 2131099790;
        public static final int setting_debugging_config = 2131099791;
        public static final int setting_label = 2131099852;
        /**
         * setting_msg, setting_version, setting_rate and setting_starting_page take 2131099949 to
         * 2131099952, followed by string_version_upgrade at 2131099953.
         */
        public static final int setting_msg = 2131099949;
        public static final int setting_rate = 2131099951;
        public static final int setting_starting_page = 2131099952;
        public static final int setting_version = 2131099950;
        public static final int share_circle_album = 2131099847;
        public static final int share_now = 2131100192;
        public static final int share_title = 2131100126;
        public static final int share_way = 2131100115;
        public static final int shared_x_pic = 2131100197;
        public static final int skip = 2131099830;
        public static final int state_in_call = 2131099772;
        public static final int storage_space = 2131099864;
        /**
         * str_180p, str_360p and str_720p take 2131099748, 2131099749 and 2131099750, rising in
         * the same order as the numbers in their names.
         */
        public static final int str_180p = 2131099748;
        public static final int str_360p = 2131099749;
        public static final int str_720p = 2131099750;
        public static final int string_nemo_at_home = 2131099954;
        public static final int string_version_newest = 2131099955;
        public static final int string_version_upgrade = 2131099953;
        public static final int sure = 2131100108;
        public static final int tel_setting = 2131099821;
        public static final int test_name = 2131099657;
        public static final int text_area_code = 2131099700;
        public static final int text_placeholder = 2131099959;
        public static final int tip_has_been_friends = 2131099878;
        public static final int title_activity_login = 2131099671;
        public static final int title_activity_test_call_sdk = 2131099741;
        public static final int title_add_frend = 2131100054;
        public static final int title_country_code = 2131099695;
        public static final int title_fill_userinfo = 2131099697;
        public static final int title_forget_pwd_failed = 2131099681;
        public static final int title_homeless_vod = 2131100202;
        public static final int title_input_activation_code = 2131099696;
        public static final int title_new_call = 2131099740;
        public static final int title_null = 2131099728;
        public static final int title_recover_pwd = 2131099680;
        public static final int title_register_failed = 2131099682;
        public static final int title_register_with_mobile = 2131099694;
        public static final int title_scan_qrcode = 2131099912;
        /**
         * unbind_device is 2131100141, while unbind_device_succeed and unbind_device_prompt are
         * 2131100161 and 2131100162.
         */
        public static final int unbind_device = 2131100141;
        public static final int unbind_device_prompt = 2131100162;
        public static final int unbind_device_succeed = 2131100161;
        public static final int unknown_user = 2131100207;
        public static final int update_fav_name_prompt = 2131099835;
        public static final int upload_failed = 2131100199;
        public static final int upload_failed_no_response = 2131099664;
        public static final int upload_log = 2131099854;
        public static final int upload_max_limitation = 2131100203;
        public static final int upload_ok = 2131100104;
        public static final int upload_picture_failure = 2131099942;
        public static final int upload_result = 2131099661;
        public static final int uploading = 2131099660;
        public static final int uploading_picture = 2131099941;
        /**
         * user_guide_bind_nemo, user_guide_see_others_nemo and user_guide_start take 2131099725 to
         * 2131099727.
         */
        public static final int user_guide_bind_nemo = 2131099725;
        public static final int user_guide_see_others_nemo = 2131099726;
        public static final int user_guide_start = 2131099727;
        /**
         * user_myself at 2131099943 is followed by the five user_profile entries: pic, name,
         * phone, password and qrcode, 2131099944 to 2131099948 in that order.
         */
        public static final int user_myself = 2131099943;
        public static final int user_profile_name = 2131099945;
        public static final int user_profile_password = 2131099947;
        public static final int user_profile_phone = 2131099946;
        public static final int user_profile_pic = 2131099944;
        public static final int user_profile_qrcode = 2131099948;
        public static final int using_opensles = 2131099804;
        public static final int version = 2131099794;
        public static final int video_capacity = 2131099849;
        public static final int video_layout_loading = 2131099958;
        public static final int video_share_desp = 2131100129;
        /**
         * The three video_status_as_low_local entries take 2131100180, 2131100181 and 2131100182
         * for bw, hardware and remote.
         */
        public static final int video_status_as_low_local_bw = 2131100180;
        public static final int video_status_as_low_local_hardware = 2131100181;
        public static final int video_status_as_low_local_remote = 2131100182;
        public static final int view_call_log = 2131099822;
        public static final int vip_service = 2131099839;
        public static final int vod_I_can_see_only = 2131100137;
        public static final int vod_already_shared = 2131100133;
        /**
         * The vod_duration entries run available 2131100175, total 2131100176, unit 2131100177,
         * get_more_storage 2131100178 and storage 2131100179.
         */
        public static final int vod_duration_available = 2131100175;
        public static final int vod_duration_get_more_storage = 2131100178;
        public static final int vod_duration_storage = 2131100179;
        public static final int vod_duration_total = 2131100176;
        public static final int vod_duration_unit = 2131100177;
        /**
         * vod_file_date_format, vod_file_time_format and vod_file_date_format_with_day take
         * 2131099668 to 2131099670. vod_file_dateonly_format is apart, at 2131099934.
         */
        public static final int vod_file_date_format = 2131099668;
        public static final int vod_file_date_format_with_day = 2131099670;
        public static final int vod_file_dateonly_format = 2131099934;
        public static final int vod_file_time_format = 2131099669;
        /**
         * The vod_list_action entries run edit 2131099975, delete 2131099976, update_name
         * 2131099977 and share 2131099978.
         */
        public static final int vod_list_action_delete = 2131099976;
        public static final int vod_list_action_edit = 2131099975;
        public static final int vod_list_action_share = 2131099978;
        public static final int vod_list_action_update_name = 2131099977;
        /**
         * The vod_list_item time words fill 2131099964 to 2131099972: month, day, moment_ago,
         * minutes_ago, hours_ago, yesterday, today, day_before_yesterday, year_month. They are
         * followed by no_exist and please_click_recording.
         */
        public static final int vod_list_item__day_before_yesterday = 2131099971;
        public static final int vod_list_item_day = 2131099965;
        public static final int vod_list_item_hours_ago = 2131099968;
        public static final int vod_list_item_minutes_ago = 2131099967;
        public static final int vod_list_item_moment_ago = 2131099966;
        public static final int vod_list_item_month = 2131099964;
        public static final int vod_list_item_no_exist = 2131099973;
        public static final int vod_list_item_please_click_recording = 2131099974;
        public static final int vod_list_item_shared = 2131099960;
        public static final int vod_list_item_today = 2131099970;
        public static final int vod_list_item_year_month = 2131099972;
        public static final int vod_list_item_yesterday = 2131099969;
        public static final int vod_list_processing = 2131099981;
        /**
         * vod_list_user_duration_percent, vod_list_user_duration_full and vod_list_user_duration
         * take 2131099961, 2131099962 and 2131099963.
         */
        public static final int vod_list_user_duration = 2131099963;
        public static final int vod_list_user_duration_full = 2131099962;
        public static final int vod_list_user_duration_percent = 2131099961;
        /**
         * vod_share_no_weixin and vod_share_no_weibo are 2131099979 and 2131099980, and
         * vod_list_processing follows at 2131099981.
         */
        public static final int vod_share_no_weibo = 2131099980;
        public static final int vod_share_no_weixin = 2131099979;
        /**
         * web_socket_lost is 2131100016 and web_socket_connect is 2131100017.
         */
        public static final int web_socket_connect = 2131100017;
        public static final int web_socket_lost = 2131100016;
        /**
         * webview_loading_title is 2131100173, one below webview_loading_content at 2131100174.
         */
        public static final int webview_loading_content = 2131100174;
        public static final int webview_loading_title = 2131100173;
        public static final int who_can_see = 2131100130;
        public static final int yes = 2131100189;
        /**
         * ziping and zip_success start a run at 2131099658 and 2131099659, which continues with
         * uploading, upload_result, feedback_success, feedback_failed and
         * upload_failed_no_response up to 2131099664.
         */
        public static final int zip_success = 2131099659;
        public static final int ziping = 2131099658;
    }

    /**
     * Eight raw-resource identifiers filling 2131034112 to 2131034119 in line order, so each entry
     * is one above the entry before it. This differs from Style, String, Color and Attr, where
     * line order and value order do not agree.
     */
    public static final class Raw {
        public static final int beep = 2131034112;
        public static final int buzzer = 2131034113;
        public static final int logging = 2131034114;
        public static final int notification = 2131034115;
        public static final int ormlite_config = 2131034116;
        public static final int pstnring = 2131034117;
        public static final int realm_properties = 2131034118;
        public static final int ring = 2131034119;
    }

    /**
     * Thirteen layout identifiers whose values rise in line order but skip numbers.
     * activity_crop_image is 2130903053 and the next, call_roster, jumps to 2130903103, so no
     * value can be worked out from a neighbour.
     */
    public static final class Layout {
        public static final int activity_crop_image = 2130903053;
        /**
         * call_roster and call_statistics are neighbours, 2130903103 and 2130903104.
         */
        public static final int call_roster = 2130903103;
        public static final int call_statistics = 2130903104;
        public static final int captureshare_layout = 2130903107;
        public static final int crop_image_view = 2130903122;
        public static final int dialog_alert = 2130903126;
        /**
         * popup_select_share through toast_view fill 2130903158 to 2130903162. volume_layout and
         * webchat_share_empty follow at 2130903164 and 2130903165.
         */
        public static final int popup_select_share = 2130903158;
        public static final int qr_view_capture = 2130903159;
        public static final int share_select_layout = 2130903160;
        public static final int tab_bar_item = 2130903161;
        public static final int toast_view = 2130903162;
        public static final int volume_layout = 2130903164;
        public static final int webchat_share_empty = 2130903165;
    }

    /**
     * View identifiers are declared alphabetically, with upper-case names first, and their values
     * do not follow that order. Several names recur in other holders with other meanings:
     * Id.CropImageView is 2131230776, while Styleable.CropImageView is an int array.
     */
    public static final class Id {
        public static final int CropImageView = 2131230776;
        /**
         * CropOverlayView is 2131231149, one above ImageView_image at 2131231148.
         */
        public static final int CropOverlayView = 2131231149;
        public static final int ImageView_image = 2131231148;
        /**
         * badge_field is 2131231296, between tab_bar_Image_field at 2131231295 and
         * tab_bar_text_field at 2131231297.
         */
        public static final int badge_field = 2131231296;
        /**
         * button_select_friend, button_select_circle and button_select_weibo take 2131231287,
         * 2131231288 and 2131231289, which differs from their alphabetical order. container_layout
         * sits just below, at 2131231286.
         */
        public static final int button_select_circle = 2131231288;
        public static final int button_select_friend = 2131231287;
        public static final int button_select_weibo = 2131231289;
        public static final int button_set_favority_only = 2131231292;
        /**
         * button_share_webchat_friend, button_share_webchat_circle and button_share_weibo take
         * 2131231068 to 2131231070, with preview_capture just below at 2131231067.
         */
        public static final int button_share_webchat_circle = 2131231069;
        public static final int button_share_webchat_friend = 2131231068;
        public static final int button_share_weibo = 2131231070;
        /**
         * The roster group runs conversation_roster_layout 2131231046, call_roster_wrap
         * 2131231047, roster_textview 2131231048 and roster_close_btn 2131231049.
         */
        public static final int call_roster_wrap = 2131231047;
        /**
         * The statistics group fills 2131231050 to 2131231059: conversation_statics_layout,
         * call_statistics_wrap, the six call_statistics fields from pvtx to dba, then
         * statistics_textview and statistics_close_btn.
         */
        public static final int call_statistics_arx = 2131231055;
        public static final int call_statistics_atx = 2131231054;
        public static final int call_statistics_dba = 2131231057;
        public static final int call_statistics_others = 2131231056;
        public static final int call_statistics_pvrx = 2131231053;
        public static final int call_statistics_pvtx = 2131231052;
        public static final int call_statistics_wrap = 2131231051;
        /**
         * capture_share_nemo_circle and capture_share_nemo_circle_prompt are 2131231293 and
         * 2131231294, right after button_set_favority_only at 2131231292.
         */
        public static final int capture_share_nemo_circle = 2131231293;
        public static final int capture_share_nemo_circle_prompt = 2131231294;
        public static final int container_layout = 2131231286;
        public static final int conversation_roster_layout = 2131231046;
        public static final int conversation_statics_layout = 2131231050;
        public static final int imageView1 = 2131230898;
        public static final int input_dialog_prompt_content = 2131231159;
        /**
         * on, onTouch and off hold the three lowest Id values, 2131230720, 2131230721 and
         * 2131230722, in that value order.
         */
        public static final int off = 2131230722;
        public static final int on = 2131230720;
        public static final int onTouch = 2131230721;
        /**
         * operation_bg, volume_mute_state, operation_full and operation_percent take 2131231308 to
         * 2131231311 in that order.
         */
        public static final int operation_bg = 2131231308;
        public static final int operation_full = 2131231310;
        public static final int operation_percent = 2131231311;
        public static final int preview_capture = 2131231067;
        /**
         * preview_view and viewfinder_view are neighbours, 2131231290 and 2131231291.
         */
        public static final int preview_view = 2131231290;
        public static final int roster_close_btn = 2131231049;
        public static final int roster_textview = 2131231048;
        public static final int scrollview = 2131230775;
        public static final int statistics_close_btn = 2131231059;
        public static final int statistics_textview = 2131231058;
        public static final int tab_bar_Image_field = 2131231295;
        public static final int tab_bar_text_field = 2131231297;
        /**
         * title_text is 2131231160, one above input_dialog_prompt_content at 2131231159.
         */
        public static final int title_text = 2131231160;
        public static final int viewfinder_view = 2131231291;
        public static final int volume_mute_state = 2131231309;
    }

    /**
     * Four hundred eighty-two drawable identifiers fill 2130837504 to 2130837985 in line order,
     * each exactly one above the entry before it. For example, arrow_right, 33 lines after the
     * first entry, is 2130837537. Since the run has no gaps or repeats, every number in that range
     * belongs to exactly one name here.
     */
    public static final class Drawable {
        public static final int ab_background_textured_nemo = 2130837504;
        public static final int ab_texture_tile_nemo = 2130837505;
        /**
         * The four abs__ entries hold 2130837506 to 2130837509.
         */
        public static final int abs__ic_ab_back_holo_dark = 2130837506;
        public static final int abs__ic_menu_moreoverflow_normal_holo_light = 2130837507;
        public static final int abs__ic_menu_share_holo_dark = 2130837508;
        public static final int abs__ic_search = 2130837509;
        /**
         * The action_* entries fill 2130837510 to 2130837528, with actionbar_item_background
         * following at 2130837529.
         */
        public static final int action_circle_add_contact = 2130837510;
        public static final int action_circle_add_nemo = 2130837511;
        public static final int action_item_about_nemo = 2130837512;
        public static final int action_item_add = 2130837513;
        public static final int action_item_add_contact = 2130837514;
        public static final int action_item_bind_nemo = 2130837515;
        public static final int action_item_buy_nemo = 2130837516;
        public static final int action_item_delete_contact = 2130837517;
        public static final int action_item_feedback = 2130837518;
        public static final int action_item_more = 2130837519;
        public static final int action_item_nemo_forum = 2130837520;
        public static final int action_item_nemo_setting = 2130837521;
        public static final int action_item_notification = 2130837522;
        public static final int action_item_peiban = 2130837523;
        public static final int action_item_profile = 2130837524;
        public static final int action_item_promotion = 2130837525;
        public static final int action_item_setting = 2130837526;
        public static final int action_item_unbind_device = 2130837527;
        public static final int action_item_video_capacity = 2130837528;
        public static final int actionbar_item_background = 2130837529;
        public static final int add_friend_guide = 2130837530;
        public static final int add_nemo = 2130837531;
        public static final int alertdialog_button_background = 2130837532;
        public static final int alertdialog_button_selected_background = 2130837533;
        public static final int app_panel_fav_icon = 2130837534;
        public static final int app_panel_pic_icon = 2130837535;
        public static final int app_panel_setting_icon = 2130837536;
        public static final int arrow_right = 2130837537;
        /**
         * The bg_* entries fill 2130837538 to 2130837601. Normal and pressed variants sit side by
         * side, as in bg_green_button and bg_green_button_pressed.
         */
        public static final int bg_action_more_bg = 2130837538;
        public static final int bg_album = 2130837539;
        public static final int bg_auto_complete_dropdown = 2130837540;
        public static final int bg_bottom_bar = 2130837541;
        public static final int bg_cell_state_big = 2130837542;
        public static final int bg_cell_state_small = 2130837543;
        public static final int bg_circle_album_header = 2130837544;
        public static final int bg_click_textview = 2130837545;
        public static final int bg_contact_detail_background = 2130837546;
        public static final int bg_contact_detail_background_shadow = 2130837547;
        public static final int bg_contact_picture_border = 2130837548;
        public static final int bg_contact_top_gray = 2130837549;
        public static final int bg_default_album = 2130837550;
        public static final int bg_device_list_action_button = 2130837551;
        public static final int bg_device_list_item_shadow = 2130837552;
        public static final int bg_feedback_edit = 2130837553;
        /**
         * bg_green_button is 2130837554 and its pressed form is 2130837555.
         */
        public static final int bg_green_button = 2130837554;
        public static final int bg_green_button_pressed = 2130837555;
        public static final int bg_incoming = 2130837556;
        public static final int bg_incoming_answer_normal = 2130837557;
        public static final int bg_incoming_answer_pressed = 2130837558;
        public static final int bg_incoming_outer_grow = 2130837559;
        public static final int bg_incoming_turn_nemo = 2130837560;
        public static final int bg_launch_user_guide_button = 2130837561;
        public static final int bg_launch_user_guide_button_pressed = 2130837562;
        public static final int bg_layout_clickable = 2130837563;
        public static final int bg_nemo_requestee = 2130837564;
        public static final int bg_nemo_requester = 2130837565;
        public static final int bg_nemocircle_setting = 2130837566;
        public static final int bg_new_msg = 2130837567;
        public static final int bg_outgoing_shadow = 2130837568;
        public static final int bg_p2p_toolbar_hangup = 2130837569;
        public static final int bg_player_loading = 2130837570;
        public static final int bg_profile_qrcode = 2130837571;
        /**
         * bg_red_button is 2130837572 and its pressed form is 2130837573.
         */
        public static final int bg_red_button = 2130837572;
        public static final int bg_red_button_pressed = 2130837573;
        public static final int bg_scroll_btn_h = 2130837574;
        public static final int bg_scroll_btn_v = 2130837575;
        public static final int bg_scroll_right_shadow = 2130837576;
        public static final int bg_shadow_profile_qrcode = 2130837577;
        public static final int bg_switch_off = 2130837578;
        public static final int bg_switch_on = 2130837579;
        public static final int bg_toolbar_fecc_pan = 2130837580;
        public static final int bg_toolbar_state_recording = 2130837581;
        public static final int bg_toolbar_white = 2130837582;
        public static final int bg_toolbar_white_disabled = 2130837583;
        public static final int bg_toolbar_white_pressed = 2130837584;
        public static final int bg_toolbar_yellow = 2130837585;
        public static final int bg_toolbar_yellow_pressed = 2130837586;
        /**
         * bg_user_guide_1, bg_user_guide_2 and bg_user_guide_3 are 2130837587, 2130837588 and
         * 2130837589, so the name number n maps to 2130837586 plus n.
         */
        public static final int bg_user_guide_1 = 2130837587;
        public static final int bg_user_guide_2 = 2130837588;
        public static final int bg_user_guide_3 = 2130837589;
        public static final int bg_user_guide_button = 2130837590;
        public static final int bg_user_guide_button_pressed = 2130837591;
        public static final int bg_user_guide_go_main_button = 2130837592;
        public static final int bg_user_guide_go_main_button_press = 2130837593;
        public static final int bg_user_guide_login_button = 2130837594;
        public static final int bg_user_guide_login_button_press = 2130837595;
        public static final int bg_user_guide_register_button = 2130837596;
        public static final int bg_user_guide_register_button_press = 2130837597;
        public static final int bg_vod_list_duration = 2130837598;
        public static final int bg_volume_adjust = 2130837599;
        public static final int bg_xctx_btn_normal = 2130837600;
        public static final int bg_xctx_btn_pressed = 2130837601;
        public static final int bottom_gray_border = 2130837602;
        public static final int bottom_gray_border_cut = 2130837603;
        public static final int button_close = 2130837604;
        public static final int buzzer_animation = 2130837605;
        public static final int call_duration_bg = 2130837606;
        public static final int contact_detail_action_button_style = 2130837607;
        public static final int contact_detail_call_button_style = 2130837608;
        public static final int contact_light_rotate = 2130837609;
        public static final int contact_list_nemo_circle_bg_clickable = 2130837610;
        public static final int contact_nemo_flag = 2130837611;
        public static final int contact_photo_default = 2130837612;
        public static final int contact_prompt_bg = 2130837613;
        public static final int contact_round_small = 2130837614;
        public static final int corners_white_background = 2130837615;
        public static final int cursor_color = 2130837616;
        public static final int custom_tab_indicator = 2130837617;
        public static final int cycle_corner_gray = 2130837618;
        public static final int cycle_corner_green = 2130837619;
        public static final int device_detail_default = 2130837620;
        public static final int device_list_action_button_bg = 2130837621;
        public static final int device_mask = 2130837622;
        public static final int device_photo_default = 2130837623;
        public static final int dial = 2130837624;
        public static final int dialog_button_background = 2130837625;
        public static final int dialog_button_selected_background = 2130837626;
        public static final int emotionstore_progresscancelbtn = 2130837627;
        public static final int fecc_fan_bg = 2130837628;
        public static final int fecc_fecc = 2130837629;
        public static final int fecc_left = 2130837630;
        public static final int fecc_left_bg = 2130837631;
        public static final int fecc_right = 2130837632;
        public static final int fecc_right_bg = 2130837633;
        public static final int fill_userinfo_default_capture = 2130837634;
        /**
         * The one hundred twenty-one ic_* entries fill 2130837635 to 2130837755 without a gap.
         */
        public static final int ic_actionbar_back = 2130837635;
        public static final int ic_add_family_member = 2130837636;
        public static final int ic_add_nemo = 2130837637;
        public static final int ic_arrow_left = 2130837638;
        public static final int ic_back_nemo_number = 2130837639;
        public static final int ic_badge = 2130837640;
        public static final int ic_cell_state_loading_small = 2130837641;
        public static final int ic_check = 2130837642;
        public static final int ic_circle_operation_key = 2130837643;
        public static final int ic_circle_setting = 2130837644;
        public static final int ic_contact_detail_call = 2130837645;
        public static final int ic_contact_detail_call_btn = 2130837646;
        public static final int ic_contact_detail_call_btn_pressed = 2130837647;
        public static final int ic_contact_detail_user_capture = 2130837648;
        public static final int ic_contact_user_capture_no_border = 2130837649;
        public static final int ic_contact_user_capture_sqlare = 2130837650;
        public static final int ic_default_album = 2130837651;
        public static final int ic_device_list_action_button_no_singal = 2130837652;
        public static final int ic_device_list_action_button_seening = 2130837653;
        public static final int ic_editor_right = 2130837654;
        public static final int ic_fish_setting_page = 2130837655;
        public static final int ic_friend_circle = 2130837656;
        public static final int ic_get_nemo_sn = 2130837657;
        public static final int ic_homeless_header = 2130837658;
        public static final int ic_i = 2130837659;
        public static final int ic_image_viewer_save_local = 2130837660;
        public static final int ic_image_viewer_share = 2130837661;
        public static final int ic_keyevent_info = 2130837662;
        public static final int ic_launcher = 2130837663;
        public static final int ic_launcher_app_list = 2130837664;
        public static final int ic_list_nemo = 2130837665;
        public static final int ic_login_pwd = 2130837666;
        public static final int ic_login_pwd_focused = 2130837667;
        public static final int ic_login_username = 2130837668;
        public static final int ic_login_username_focused = 2130837669;
        public static final int ic_logout = 2130837670;
        public static final int ic_menu_capture = 2130837671;
        public static final int ic_msg = 2130837672;
        public static final int ic_nemo_circle_action_add = 2130837673;
        public static final int ic_nemo_circle_action_delete = 2130837674;
        public static final int ic_nemo_circle_nemo = 2130837675;
        public static final int ic_nemo_circle_remove = 2130837676;
        public static final int ic_nemo_circle_title = 2130837677;
        public static final int ic_nemo_connect_nemo = 2130837678;
        public static final int ic_nemo_online = 2130837679;
        public static final int ic_nemo_picture_no_border = 2130837680;
        public static final int ic_new_msg = 2130837681;
        public static final int ic_new_msg_contact_list = 2130837682;
        public static final int ic_no_keyevent = 2130837683;
        public static final int ic_no_network = 2130837684;
        public static final int ic_operation_key = 2130837685;
        public static final int ic_outgoing_call_btn = 2130837686;
        /**
         * ic_p2p_toolbar_hangup at 2130837687 and ic_toolbar_p2p_hangup at 2130837731 use the same
         * words in a different order. They are separate drawables, and each has its own pressed
         * variant one above it.
         */
        public static final int ic_p2p_toolbar_hangup = 2130837687;
        public static final int ic_p2p_toolbar_hangup_pressed = 2130837688;
        public static final int ic_player_download = 2130837689;
        public static final int ic_player_download_pressed = 2130837690;
        public static final int ic_player_pause = 2130837691;
        public static final int ic_player_pause_pressed = 2130837692;
        public static final int ic_player_play = 2130837693;
        public static final int ic_player_play_pressed = 2130837694;
        public static final int ic_player_share = 2130837695;
        public static final int ic_player_share_pressed = 2130837696;
        public static final int ic_playing_share_weibo = 2130837697;
        public static final int ic_playing_share_weixin = 2130837698;
        public static final int ic_playing_share_weixin_circle = 2130837699;
        public static final int ic_qrcode_small = 2130837700;
        public static final int ic_recommend_download = 2130837701;
        public static final int ic_remote_mute_default_profile = 2130837702;
        public static final int ic_sacn = 2130837703;
        public static final int ic_save_only = 2130837704;
        public static final int ic_search = 2130837705;
        public static final int ic_search_in_edittext = 2130837706;
        public static final int ic_search_not_found_capture = 2130837707;
        public static final int ic_setting = 2130837708;
        public static final int ic_share_now = 2130837709;
        public static final int ic_share_weibo = 2130837710;
        public static final int ic_share_weixin = 2130837711;
        public static final int ic_share_weixin_circle = 2130837712;
        public static final int ic_starting_logo = 2130837713;
        public static final int ic_svc_toolbar_switch_camera = 2130837714;
        public static final int ic_switch = 2130837715;
        public static final int ic_toolbar_away = 2130837716;
        public static final int ic_toolbar_buzzer = 2130837717;
        public static final int ic_toolbar_camera = 2130837718;
        public static final int ic_toolbar_camera_muted = 2130837719;
        public static final int ic_toolbar_capture = 2130837720;
        public static final int ic_toolbar_faces = 2130837721;
        public static final int ic_toolbar_faces_ing = 2130837722;
        public static final int ic_toolbar_fecc_left = 2130837723;
        public static final int ic_toolbar_fecc_left_clicked = 2130837724;
        public static final int ic_toolbar_fecc_right = 2130837725;
        public static final int ic_toolbar_fecc_right_clicked = 2130837726;
        public static final int ic_toolbar_hangup = 2130837727;
        public static final int ic_toolbar_hangup_pressed = 2130837728;
        public static final int ic_toolbar_mic = 2130837729;
        public static final int ic_toolbar_mic_muted = 2130837730;
        public static final int ic_toolbar_p2p_hangup = 2130837731;
        public static final int ic_toolbar_p2p_hangup_pressed = 2130837732;
        public static final int ic_toolbar_recording = 2130837733;
        public static final int ic_toolbar_recording_ing = 2130837734;
        public static final int ic_toolbar_speaker_muted = 2130837735;
        public static final int ic_toolbar_speaker_muted_small = 2130837736;
        public static final int ic_toolbar_state_recording = 2130837737;
        public static final int ic_toolbar_video_muted = 2130837738;
        public static final int ic_toolbar_video_muted_small = 2130837739;
        public static final int ic_user_capture_default_108dp = 2130837740;
        public static final int ic_user_guide_nemo = 2130837741;
        public static final int ic_user_guide_phone = 2130837742;
        public static final int ic_video_muted = 2130837743;
        public static final int ic_video_share_thumb = 2130837744;
        public static final int ic_vod_list_item = 2130837745;
        public static final int ic_vod_list_item_play = 2130837746;
        public static final int ic_vod_list_item_shared = 2130837747;
        public static final int ic_vod_list_month = 2130837748;
        public static final int ic_vod_play = 2130837749;
        public static final int ic_volume_mute = 2130837750;
        public static final int ic_volume_num_bg = 2130837751;
        public static final int ic_volume_num_front = 2130837752;
        public static final int ic_volume_un_mute = 2130837753;
        public static final int ic_weixin_share_logo = 2130837754;
        public static final int ic_wx = 2130837755;
        /**
         * The icon_* entries fill 2130837756 to 2130837780.
         */
        public static final int icon_device_list_action_button_connect_failed = 2130837756;
        public static final int icon_device_list_action_button_connect_failed_pressed = 2130837757;
        public static final int icon_favority_add_disable = 2130837758;
        public static final int icon_favority_add_disable_fullscreen = 2130837759;
        public static final int icon_imcoming_turn = 2130837760;
        public static final int icon_imcoming_turn_nemo = 2130837761;
        public static final int icon_key_add_favority = 2130837762;
        public static final int icon_key_add_favority_fullscreen = 2130837763;
        public static final int icon_key_favoritied = 2130837764;
        public static final int icon_key_save_or_share = 2130837765;
        public static final int icon_keyplay_pause = 2130837766;
        public static final int icon_keyplay_play = 2130837767;
        public static final int icon_keyseeker_normal = 2130837768;
        public static final int icon_keyseeker_pressed = 2130837769;
        public static final int icon_login_button_loging = 2130837770;
        public static final int icon_login_button_normal = 2130837771;
        public static final int icon_nemo_circle_select_mem_check = 2130837772;
        public static final int icon_nemo_circle_select_mem_uncheck = 2130837773;
        public static final int icon_scroll_btn = 2130837774;
        public static final int icon_scroll_btn_pressed = 2130837775;
        public static final int icon_scroll_left = 2130837776;
        public static final int icon_scroll_right = 2130837777;
        public static final int icon_video_status_prompt = 2130837778;
        public static final int icon_watch_horizontal = 2130837779;
        public static final int icon_watch_vertical = 2130837780;
        public static final int img_key_event = 2130837781;
        public static final int incoming_button_answer_style = 2130837782;
        public static final int key_event_info = 2130837783;
        public static final int keynemoevent_listitem_selector = 2130837784;
        public static final int keyseeker_drawable = 2130837785;
        public static final int keyseeker_scrubber_drawable = 2130837786;
        public static final int list_linear_bg = 2130837787;
        public static final int login_button_style = 2130837788;
        public static final int login_theme_edit_text_holo_light = 2130837789;
        public static final int mall_index_bankcard_bind = 2130837790;
        public static final int menu_dropdown_panel_stylingactionbar = 2130837791;
        public static final int menu_moreoverflow_holo_light = 2130837792;
        public static final int mic_off = 2130837793;
        public static final int mic_off_small = 2130837794;
        public static final int monitor_scroll_btn_bg = 2130837795;
        public static final int nemo_add = 2130837796;
        public static final int nemo_add_button = 2130837797;
        public static final int nemo_add_pressed = 2130837798;
        public static final int nemo_exp = 2130837799;
        public static final int nemo_exp_button = 2130837800;
        public static final int nemo_exp_pressed = 2130837801;
        public static final int nemo_ic_login = 2130837802;
        /**
         * The one hundred fifteen nemo_theme_* entries fill 2130837803 to 2130837917.
         */
        public static final int nemo_theme_activated_background_holo_light = 2130837803;
        public static final int nemo_theme_btn_check_holo_light = 2130837804;
        public static final int nemo_theme_btn_check_off_holo_light = 2130837805;
        public static final int nemo_theme_btn_check_on_holo_light = 2130837806;
        public static final int nemo_theme_btn_default_disabled_holo_light = 2130837807;
        public static final int nemo_theme_btn_default_holo_light = 2130837808;
        public static final int nemo_theme_btn_default_normal_holo_light = 2130837809;
        public static final int nemo_theme_btn_default_pressed_holo_light = 2130837810;
        public static final int nemo_theme_btn_launch_user_guide = 2130837811;
        public static final int nemo_theme_btn_radio_holo_light = 2130837812;
        public static final int nemo_theme_btn_radio_off_disabled_focused_holo_light = 2130837813;
        public static final int nemo_theme_btn_radio_off_disabled_holo_light = 2130837814;
        public static final int nemo_theme_btn_radio_off_focused_holo_light = 2130837815;
        public static final int nemo_theme_btn_radio_off_holo_light = 2130837816;
        public static final int nemo_theme_btn_radio_off_pressed_holo_light = 2130837817;
        public static final int nemo_theme_btn_radio_on_disabled_focused_holo_light = 2130837818;
        public static final int nemo_theme_btn_radio_on_disabled_holo_light = 2130837819;
        public static final int nemo_theme_btn_radio_on_focused_holo_light = 2130837820;
        public static final int nemo_theme_btn_radio_on_holo_light = 2130837821;
        public static final int nemo_theme_btn_radio_on_pressed_holo_light = 2130837822;
        public static final int nemo_theme_btn_rating_star_off_focused_holo_light = 2130837823;
        public static final int nemo_theme_btn_rating_star_off_normal_holo_light = 2130837824;
        public static final int nemo_theme_btn_rating_star_off_pressed_holo_light = 2130837825;
        public static final int nemo_theme_btn_rating_star_on_focused_holo_light = 2130837826;
        public static final int nemo_theme_btn_rating_star_on_normal_holo_light = 2130837827;
        public static final int nemo_theme_btn_rating_star_on_pressed_holo_light = 2130837828;
        public static final int nemo_theme_btn_toggle_holo_light = 2130837829;
        public static final int nemo_theme_btn_toggle_off_disabled_focused_holo_light = 2130837830;
        public static final int nemo_theme_btn_toggle_off_disabled_holo_light = 2130837831;
        public static final int nemo_theme_btn_toggle_off_focused_holo_light = 2130837832;
        public static final int nemo_theme_btn_toggle_off_normal_holo_light = 2130837833;
        public static final int nemo_theme_btn_toggle_off_pressed_holo_light = 2130837834;
        public static final int nemo_theme_btn_toggle_on_disabled_focused_holo_light = 2130837835;
        public static final int nemo_theme_btn_toggle_on_disabled_holo_light = 2130837836;
        public static final int nemo_theme_btn_toggle_on_focused_holo_light = 2130837837;
        public static final int nemo_theme_btn_toggle_on_normal_holo_light = 2130837838;
        public static final int nemo_theme_btn_toggle_on_pressed_holo_light = 2130837839;
        public static final int nemo_theme_btn_user_guide = 2130837840;
        public static final int nemo_theme_edit_text_holo_light = 2130837841;
        public static final int nemo_theme_edit_text_login_light = 2130837842;
        public static final int nemo_theme_fastscroll_thumb_default_holo = 2130837843;
        public static final int nemo_theme_fastscroll_thumb_holo = 2130837844;
        public static final int nemo_theme_fastscroll_thumb_pressed_holo = 2130837845;
        public static final int nemo_theme_ic_navigation_drawer = 2130837846;
        public static final int nemo_theme_item_background_holo_light = 2130837847;
        public static final int nemo_theme_list_activated_holo = 2130837848;
        public static final int nemo_theme_list_focused_holo = 2130837849;
        public static final int nemo_theme_list_longpressed_holo = 2130837850;
        public static final int nemo_theme_list_pressed_holo_light = 2130837851;
        public static final int nemo_theme_list_selector_background_transition_holo_light = 2130837852;
        public static final int nemo_theme_list_selector_disabled_holo_light = 2130837853;
        public static final int nemo_theme_list_selector_holo_light = 2130837854;
        public static final int nemo_theme_player_btn_download = 2130837855;
        public static final int nemo_theme_player_btn_pause = 2130837856;
        public static final int nemo_theme_player_btn_play = 2130837857;
        public static final int nemo_theme_player_btn_share = 2130837858;
        public static final int nemo_theme_progress_bg_holo_light = 2130837859;
        public static final int nemo_theme_progress_horizontal_holo_light = 2130837860;
        public static final int nemo_theme_progress_indeterminate_horizontal_holo_light = 2130837861;
        public static final int nemo_theme_progress_primary_holo_light = 2130837862;
        public static final int nemo_theme_progress_secondary_holo_light = 2130837863;
        /**
         * The eight numbered frames run 2130837864 to 2130837871, so frame n is 2130837863 plus n.
         * For example, holo5 is 2130837868.
         */
        public static final int nemo_theme_progressbar_indeterminate_holo1 = 2130837864;
        public static final int nemo_theme_progressbar_indeterminate_holo2 = 2130837865;
        public static final int nemo_theme_progressbar_indeterminate_holo3 = 2130837866;
        public static final int nemo_theme_progressbar_indeterminate_holo4 = 2130837867;
        public static final int nemo_theme_progressbar_indeterminate_holo5 = 2130837868;
        public static final int nemo_theme_progressbar_indeterminate_holo6 = 2130837869;
        public static final int nemo_theme_progressbar_indeterminate_holo7 = 2130837870;
        public static final int nemo_theme_progressbar_indeterminate_holo8 = 2130837871;
        public static final int nemo_theme_rate_star_big_half_holo_light = 2130837872;
        public static final int nemo_theme_rate_star_big_off_holo_light = 2130837873;
        public static final int nemo_theme_rate_star_big_on_holo_light = 2130837874;
        public static final int nemo_theme_rate_star_small_half_holo_light = 2130837875;
        public static final int nemo_theme_rate_star_small_off_holo_light = 2130837876;
        public static final int nemo_theme_rate_star_small_on_holo_light = 2130837877;
        public static final int nemo_theme_ratingbar_full_empty_holo_light = 2130837878;
        public static final int nemo_theme_ratingbar_full_filled_holo_light = 2130837879;
        public static final int nemo_theme_ratingbar_full_holo_light = 2130837880;
        public static final int nemo_theme_ratingbar_holo_light = 2130837881;
        public static final int nemo_theme_ratingbar_small_holo_light = 2130837882;
        public static final int nemo_theme_scrubber_control_disabled_holo = 2130837883;
        public static final int nemo_theme_scrubber_control_focused_holo = 2130837884;
        public static final int nemo_theme_scrubber_control_normal_holo = 2130837885;
        public static final int nemo_theme_scrubber_control_pressed_holo = 2130837886;
        public static final int nemo_theme_scrubber_control_selector_holo_light = 2130837887;
        public static final int nemo_theme_scrubber_primary_holo = 2130837888;
        public static final int nemo_theme_scrubber_progress_horizontal_holo_light = 2130837889;
        public static final int nemo_theme_scrubber_secondary_holo = 2130837890;
        public static final int nemo_theme_scrubber_track_holo_light = 2130837891;
        public static final int nemo_theme_spinner_background_holo_light = 2130837892;
        public static final int nemo_theme_spinner_default_holo_light = 2130837893;
        public static final int nemo_theme_spinner_disabled_holo_light = 2130837894;
        public static final int nemo_theme_spinner_focused_holo_light = 2130837895;
        public static final int nemo_theme_spinner_pressed_holo_light = 2130837896;
        public static final int nemo_theme_switch_bg_disabled_holo_light = 2130837897;
        public static final int nemo_theme_switch_bg_focused_holo_light = 2130837898;
        public static final int nemo_theme_switch_bg_holo_light = 2130837899;
        public static final int nemo_theme_switch_inner_holo_light = 2130837900;
        public static final int nemo_theme_switch_thumb_activated_holo_light = 2130837901;
        public static final int nemo_theme_switch_thumb_disabled_holo_light = 2130837902;
        public static final int nemo_theme_switch_thumb_holo_light = 2130837903;
        public static final int nemo_theme_switch_thumb_pressed_holo_light = 2130837904;
        public static final int nemo_theme_switch_track_holo_light = 2130837905;
        public static final int nemo_theme_tab_indicator_holo = 2130837906;
        public static final int nemo_theme_tab_selected_focused_holo = 2130837907;
        public static final int nemo_theme_tab_selected_holo = 2130837908;
        public static final int nemo_theme_tab_selected_pressed_holo = 2130837909;
        public static final int nemo_theme_tab_unselected_focused_holo = 2130837910;
        public static final int nemo_theme_tab_unselected_holo = 2130837911;
        public static final int nemo_theme_tab_unselected_pressed_holo = 2130837912;
        public static final int nemo_theme_text_select_handle_left = 2130837913;
        public static final int nemo_theme_text_select_handle_middle = 2130837914;
        public static final int nemo_theme_text_select_handle_right = 2130837915;
        public static final int nemo_theme_textfield_default_holo_light = 2130837916;
        public static final int nemo_theme_textfield_focused_holo_light = 2130837917;
        public static final int new_feature_xctx = 2130837918;
        public static final int new_tips_bg = 2130837919;
        public static final int newfeature_xctx_button_style = 2130837920;
        public static final int no_nemo_image = 2130837921;
        public static final int no_record_image = 2130837922;
        public static final int ofm_add_icon = 2130837923;
        public static final int ofm_card_icon = 2130837924;
        public static final int ofm_collect_icon = 2130837925;
        public static final int ofm_qrcode_icon = 2130837926;
        public static final int ofm_setting_icon = 2130837927;
        public static final int pressed_background_stylingactionbar = 2130837928;
        public static final int pstn_incall = 2130837929;
        public static final int pstn_incall_small = 2130837930;
        public static final int qr_scan_clickable_style = 2130837931;
        public static final int red_clickable_button_style = 2130837932;
        public static final int redtip = 2130837933;
        public static final int return_to_main = 2130837934;
        public static final int round_image_mask = 2130837935;
        public static final int save_vod_guide = 2130837936;
        public static final int scrubber_buffered = 2130837937;
        public static final int scrubber_pending = 2130837938;
        public static final int scrubber_played = 2130837939;
        public static final int search_bar_icon_normal = 2130837940;
        public static final int selectable_background_stylingactionbar = 2130837941;
        public static final int sidebar_background = 2130837942;
        public static final int sms_invite = 2130837943;
        public static final int solid_shadow_holo = 2130837944;
        /**
         * The nine statistics_left, statistics_middle and statistics_right backgrounds fill
         * 2130837945 to 2130837953, in groups of three: plain, selected, unselected.
         */
        public static final int statistics_left_bg = 2130837945;
        public static final int statistics_left_sel_bg = 2130837946;
        public static final int statistics_left_unsel_bg = 2130837947;
        public static final int statistics_middle_bg = 2130837948;
        public static final int statistics_middle_sel_bg = 2130837949;
        public static final int statistics_middle_unsel_bg = 2130837950;
        public static final int statistics_right_bg = 2130837951;
        public static final int statistics_right_sel_bg = 2130837952;
        public static final int statistics_right_unsel_bg = 2130837953;
        public static final int stub = 2130837954;
        public static final int svc_bg = 2130837955;
        /**
         * The tab_*_normal and tab_*_pressed pairs fill 2130837956 to 2130837963, and the five
         * tab_*_example entries follow at 2130837964 to 2130837968.
         */
        public static final int tab_album_normal = 2130837956;
        public static final int tab_album_pressed = 2130837957;
        public static final int tab_device_normal = 2130837958;
        public static final int tab_device_pressed = 2130837959;
        public static final int tab_myself_normal = 2130837960;
        public static final int tab_myself_pressed = 2130837961;
        public static final int tab_profile_normal = 2130837962;
        public static final int tab_profile_pressed = 2130837963;
        public static final int tab_selected_example = 2130837964;
        public static final int tab_selected_focused_example = 2130837965;
        public static final int tab_selected_pressed_example = 2130837966;
        public static final int tab_unselected_focused_example = 2130837967;
        public static final int tab_unselected_pressed_example = 2130837968;
        public static final int text_tab_indicator = 2130837969;
        public static final int toast_view_background = 2130837970;
        public static final int toolbar_button_bg_style = 2130837971;
        public static final int toolbar_button_fecc_left_style = 2130837972;
        public static final int toolbar_button_fecc_right_style = 2130837973;
        public static final int toolbar_button_hangup_style = 2130837974;
        public static final int toolbar_connect_hangup_bg = 2130837975;
        public static final int toolbar_fecc_pan = 2130837976;
        public static final int toolbar_p2p_hangup_bg = 2130837977;
        public static final int user_guide_go_main_action_button_style = 2130837978;
        public static final int user_guide_login_action_button_style = 2130837979;
        public static final int user_guide_register_action_button_style = 2130837980;
        public static final int video_suspend = 2130837981;
        public static final int voip_toast_bg = 2130837982;
        public static final int water_mark_360 = 2130837983;
        public static final int weixin_invite = 2130837984;
        /**
         * The last and highest drawable value, 2130837985.
         */
        public static final int what_is_nemo_number = 2130837985;
    }

    /**
     * Eighteen dimension identifiers fill 2131361792 to 2131361809, each used once.
     * local_cell_pandding holds the lowest value although it sits in the middle of the
     * alphabetical list.
     */
    public static final class Dimen {
        public static final int activity_horizontal_margin = 2131361793;
        public static final int activity_vertical_margin = 2131361794;
        public static final int activity_video_margin = 2131361798;
        public static final int circle_share_album_space = 2131361809;
        public static final int comp_margin_sides = 2131361800;
        /**
         * default_indicator_line_width 2131361803, default_indicator_gap_width 2131361804 and
         * default_indicator_stroke_width 2131361805 share words with the PagerIndicator attributes
         * lineWidth, gapWidth and strokeWidth. Nothing here ties them together.
         */
        public static final int default_indicator_gap_width = 2131361804;
        public static final int default_indicator_line_width = 2131361803;
        public static final int default_indicator_stroke_width = 2131361805;
        public static final int general_space = 2131361808;
        public static final int group_padding = 2131361795;
        public static final int list_standard_padding = 2131361799;
        public static final int local_cell_pandding = 2131361792;
        public static final int navigation_max_width = 2131361796;
        /**
         * page_label_text_size and page_value_text_size are neighbours, 2131361806 and 2131361807.
         */
        public static final int page_label_text_size = 2131361806;
        public static final int page_value_text_size = 2131361807;
        /**
         * standard_list_divider_padding is 2131361801 and standard_list_content_padding is
         * 2131361802.
         */
        public static final int standard_list_content_padding = 2131361802;
        public static final int standard_list_divider_padding = 2131361801;
        public static final int standard_padding = 2131361797;
    }

    /**
     * Sixty-six colour identifiers fill 2131296256 to 2131296321, each used once. weixin_title_bg
     * holds the lowest value and vpi__dark_theme the highest.
     */
    public static final class Color {
        public static final int action_bar_bg_color = 2131296283;
        public static final int action_bar_text_color = 2131296282;
        public static final int action_text_color = 2131296320;
        public static final int black = 2131296280;
        /**
         * black_30alpha is 2131296281 and black_alpha30 is 2131296314. The names use the same
         * words, but they are separate resources, and a reference to either compiles.
         */
        public static final int black_30alpha = 2131296281;
        public static final int black_alpha30 = 2131296314;
        public static final int chooser_orange = 2131296317;
        public static final int circle_backgroud = 2131296292;
        public static final int contact_button_bg_color = 2131296288;
        public static final int contact_button_pressed_bg_color = 2131296289;
        public static final int contact_button_text_color = 2131296287;
        public static final int contact_call_button_bg_color = 2131296290;
        public static final int contact_call_button_pressed_bg_color = 2131296291;
        public static final int contact_list_nemo_circle_normal = 2131296270;
        public static final int contact_list_nemo_circle_pressed = 2131296271;
        public static final int dark_gray = 2131296279;
        /**
         * default_indicator_selected_color and default_indicator_unselected_color are 2131296318
         * and 2131296319. They share words with the PagerIndicator colour attributes, but nothing
         * here links them.
         */
        public static final int default_indicator_selected_color = 2131296318;
        public static final int default_indicator_unselected_color = 2131296319;
        public static final int exp_nemo_text = 2131296315;
        public static final int font_tab_selected_color = 2131296259;
        public static final int font_tab_unselected_color = 2131296258;
        public static final int gray = 2131296277;
        public static final int keyevent_listitem_info_notplay = 2131296295;
        public static final int keyevent_listitem_normal_bg_color = 2131296293;
        public static final int keyevent_listitem_selected_bg_color = 2131296294;
        public static final int keyevent_record_color = 2131296306;
        public static final int light_gray = 2131296278;
        public static final int list_item_pressed = 2131296311;
        public static final int login_button_color = 2131296284;
        public static final int login_button_pressed_color = 2131296286;
        public static final int nemo_activity_background_white = 2131296273;
        public static final int nemo_bg_color = 2131296297;
        /**
         * The number in nemo_black_NN does not order the values: nemo_black_70 is 2131296299,
         * nemo_black_60 is 2131296300 and nemo_black_15 is 2131296305.
         */
        public static final int nemo_black_15 = 2131296305;
        public static final int nemo_black_20 = 2131296303;
        public static final int nemo_black_30 = 2131296304;
        public static final int nemo_black_40 = 2131296301;
        public static final int nemo_black_50 = 2131296302;
        public static final int nemo_black_60 = 2131296300;
        public static final int nemo_black_70 = 2131296299;
        public static final int nemo_cursor_color = 2131296274;
        public static final int nemo_gray = 2131296308;
        public static final int nemo_gray_actionbar_pressed = 2131296272;
        public static final int nemo_main_color = 2131296312;
        public static final int nemo_tab_bg_color = 2131296298;
        public static final int nemo_white_color = 2131296268;
        public static final int nemo_white_hint_color = 2131296269;
        public static final int no_nemo_text = 2131296316;
        public static final int no_network_main_bg = 2131296296;
        public static final int no_video_bg = 2131296313;
        public static final int orange = 2131296257;
        public static final int promotion_text = 2131296307;
        public static final int red = 2131296275;
        public static final int transparent = 2131296285;
        /**
         * Eight vpi__ entries fill 2131296260 to 2131296267; the ninth, vpi__dark_theme, stands
         * apart at 2131296321.
         */
        public static final int vpi__background_holo_dark = 2131296260;
        public static final int vpi__background_holo_light = 2131296261;
        public static final int vpi__bright_foreground_disabled_holo_dark = 2131296264;
        public static final int vpi__bright_foreground_disabled_holo_light = 2131296265;
        public static final int vpi__bright_foreground_holo_dark = 2131296262;
        public static final int vpi__bright_foreground_holo_light = 2131296263;
        public static final int vpi__bright_foreground_inverse_holo_dark = 2131296266;
        public static final int vpi__bright_foreground_inverse_holo_light = 2131296267;
        public static final int vpi__dark_theme = 2131296321;
        public static final int weixin_title_bg = 2131296256;
        public static final int white = 2131296276;
        public static final int white_80 = 2131296309;
        public static final int white_f23 = 2131296310;
    }

    /**
     * The only boolean identifier. Its name shares words with Attr.centered and the
     * default_indicator dimensions and colours, but no code here ties them together.
     */
    public static final class Bool {
        public static final int default_indicator_centered = 2131427328;
    }

    /**
     * Twenty-one attribute identifiers fill 2130771968 to 2130771988, each used once. By value
     * they form the Attr-backed entries of the Styleable arrays: 2130771968 for
     * OpenGLTextureAnimationView, 2130771969 to 2130771972 for AutoGridView, 2130771973 to
     * 2130771978 for PagerIndicator, 2130771979 to 2130771983 for RoundedImageView and 2130771984
     * to 2130771988 for CropImageView. An added attribute belongs in its Styleable array at its
     * sorted position, with the index constants shifted to match.
     */
    public static final class Attr {
        public static final int aspectRatioX = 2130771986;
        public static final int aspectRatioY = 2130771987;
        public static final int border_color = 2130771981;
        public static final int border_width = 2130771980;
        public static final int cacheBitmap = 2130771968;
        public static final int centered = 2130771973;
        public static final int corner_radius = 2130771979;
        public static final int fixAspectRatio = 2130771985;
        public static final int gapWidth = 2130771978;
        public static final int guidelines = 2130771984;
        public static final int horizontalSpace = 2130771972;
        public static final int imageResource = 2130771988;
        public static final int is_oval = 2130771983;
        public static final int lineWidth = 2130771976;
        public static final int maxColumnNum = 2130771969;
        public static final int maxRowNum = 2130771970;
        public static final int round_background = 2130771982;
        public static final int selectedColor = 2130771975;
        public static final int strokeWidth = 2130771977;
        public static final int unselectedColor = 2130771974;
        public static final int verticalSpace = 2130771971;
    }

    /**
     * Six array identifiers fill 2131165184 to 2131165189, and their value order differs from
     * their name order. settings_transport_values_sel holds the lowest value although it is listed
     * last.
     */
    public static final class Array {
        /**
         * CountryCodes is 2131165189 and StandCountryCodes is 2131165188; they are two independent
         * resources one apart.
         */
        public static final int CountryCodes = 2131165189;
        public static final int StandCountryCodes = 2131165188;
        public static final int settings_call_rate_values_sel = 2131165185;
        /**
         * settings_call_test_call_times is 2131165186, one below settings_call_test_call_duration
         * at 2131165187, although its name sorts after it.
         */
        public static final int settings_call_test_call_duration = 2131165187;
        public static final int settings_call_test_call_times = 2131165186;
        public static final int settings_transport_values_sel = 2131165184;
    }

    /**
     * The only animation identifier, 2130968576.
     */
    public static final class Anim {
        public static final int rotate = 2130968576;
    }
}
