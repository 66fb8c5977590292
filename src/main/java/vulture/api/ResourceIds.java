/*
 * Holds the integer ids the rest of the program uses for animations, arrays, attributes, booleans,
 * colors, dimensions, drawables, ids, raw files, strings and styles, with one nested class for
 * each kind. Every field is a public static final constant, so there is no state to set up and no
 * call order to keep; code only reads the values. In each nested class except Styleable, all
 * values share the same upper four hex digits, and no two of those classes share them, so a value
 * alone shows which kind it belongs to. Styleable links the kinds: its int arrays list Attr
 * values, and its index constants give each attribute's position in its array.
 */
package vulture.api;

/**
 * ResourceIds declares no fields or methods of its own. It is final, so it cannot be extended, and
 * everything is reached through the nested classes, as in ResourceIds.Color.red. Each int field is
 * initialised with a constant expression, so the Java compiler copies its value into every class
 * that reads it. A changed value therefore reaches a caller only after that caller is recompiled.
 * The int[] fields of Styleable are not constants and are read at run time.
 */
public final class ResourceIds {
    /**
     * Anim has a single entry, and it is the only value in the file that begins 0x7f04.
     */
    public static final class Anim {
        public static final int rotate = 0x7f040000;
    }

    /**
     * Array2 holds six entries whose values run from 0x7f070000 to 0x7f070005, each used once, but
     * the source order does not follow value order: CountryCodes, declared first, has the highest
     * value.
     */
    public static final class Array2 {
        /**
         * The two country code entries differ only in their last digit (5 here, 4 for
         * StandCountryCodes). A swapped reference still compiles and simply hands over the other
         * id, so check the name at each use.
         */
        public static final int CountryCodes = 0x7f070005;
        public static final int StandCountryCodes = 0x7f070004;

        /**
         * The four settings_ entries take the remaining values 0 to 3. Of these,
         * settings_transport_values_sel has the lowest value, 0x7f070000, although it is declared
         * last.
         */
        public static final int settings_call_rate_values_sel = 0x7f070001;

        /**
         * settings_call_test_call_duration (3) and settings_call_test_call_times (2) are one
         * apart. Both are plain ints, so at a call site nothing but the name tells them apart.
         */
        public static final int settings_call_test_call_duration = 0x7f070003;

        public static final int settings_call_test_call_times = 0x7f070002;
        public static final int settings_transport_values_sel = 0x7f070000;
    }

    /**
     * Attr holds 21 entries that fill 0x7f010000 to 0x7f010014 with no gap and no repeat. Each
     * value also appears exactly once in one Styleable array: 0x7f010000 in
     * OpenGLTextureAnimationView, 0x7f010001 to 0x7f010004 in AutoGridView, 0x7f010005 to
     * 0x7f01000a in PagerIndicator, 0x7f01000b to 0x7f01000f in RoundedImageView, and 0x7f010010
     * to 0x7f010014 in CropImageView. The arrays hold literal numbers, not references to these
     * fields, so changing a value here without changing the same number there puts the two out of
     * step.
     */
    public static final class Attr {
        /**
         * aspectRatioX (0x7f010012) and aspectRatioY (0x7f010013) are the third and fourth
         * elements of Styleable.CropImageView, which is why CropImageView_aspectRatioX is 2 and
         * CropImageView_aspectRatioY is 3.
         */
        public static final int aspectRatioX = 0x7f010012;
        public static final int aspectRatioY = 0x7f010013;
        /**
         * The entries from 0x7f01000b to 0x7f01000f (corner_radius, border_width, border_color,
         * round_background, is_oval) make up every element of Styleable.RoundedImageView after its
         * first. border_color, at 0x7f01000d, is element 3 there, which matches
         * RoundedImageView_border_color.
         */
        public static final int border_color = 0x7f01000d;
        public static final int border_width = 0x7f01000c;
        /**
         * cacheBitmap has the lowest Attr value, 0x7f010000, and is the only element of
         * Styleable.OpenGLTextureAnimationView.
         */
        public static final int cacheBitmap = 0x7f010000;
        /**
         * centered is 0x7f010005, the second element of Styleable.PagerIndicator, so its index
         * there is 1, not 0, because the first slot holds a value from outside Attr.
         */
        public static final int centered = 0x7f010005;
        public static final int corner_radius = 0x7f01000b;
        /**
         * fixAspectRatio (0x7f010011) falls between guidelines (0x7f010010) and aspectRatioX in
         * CropImageView, which gives it index 1.
         */
        public static final int fixAspectRatio = 0x7f010011;
        /**
         * gapWidth, lineWidth, strokeWidth, selectedColor and unselectedColor (0x7f010006 to
         * 0x7f01000a) complete PagerIndicator. gapWidth has the largest of these values and so is
         * the last element, index 6.
         */
        public static final int gapWidth = 0x7f01000a;
        /**
         * guidelines is the lowest of the five CropImageView values, so it is element 0 there.
         */
        public static final int guidelines = 0x7f010010;
        /**
         * horizontalSpace, maxColumnNum, maxRowNum and verticalSpace fill 0x7f010001 to
         * 0x7f010004, exactly the four elements of Styleable.AutoGridView. horizontalSpace has the
         * highest value, so it is element 3, even though it is listed first of the four here.
         */
        public static final int horizontalSpace = 0x7f010004;
        /**
         * imageResource has the highest Attr value, 0x7f010014, and is the last element of
         * CropImageView, at index 4.
         */
        public static final int imageResource = 0x7f010014;
        /**
         * is_oval, 0x7f01000f, is the last element of RoundedImageView, at index 5.
         */
        public static final int is_oval = 0x7f01000f;
        public static final int lineWidth = 0x7f010008;
        /**
         * maxColumnNum (0x7f010001) and maxRowNum (0x7f010002) are elements 0 and 1 of
         * AutoGridView. Each index is one below the value's low digit because that array starts at
         * 0x7f010001 rather than 0x7f010000.
         */
        public static final int maxColumnNum = 0x7f010001;
        public static final int maxRowNum = 0x7f010002;
        public static final int round_background = 0x7f01000e;
        /**
         * selectedColor is 0x7f010007 and unselectedColor is 0x7f010006, so in PagerIndicator
         * unselected comes first, at index 2, and selected follows at index 3. The alphabetical
         * order of the fields here is not the array order.
         */
        public static final int selectedColor = 0x7f010007;
        public static final int strokeWidth = 0x7f010009;
        public static final int unselectedColor = 0x7f010006;
        /**
         * verticalSpace, 0x7f010003, is element 2 of AutoGridView, between maxRowNum and
         * horizontalSpace.
         */
        public static final int verticalSpace = 0x7f010003;
    }

    /**
     * Bool has one entry, and it is the only value in the file that begins 0x7f0b.
     */
    public static final class Bool {
        /**
         * This name shares a stem with Attr.centered, but the value (0x7f0b0000) is a different
         * number of a different kind, so the two cannot stand in for each other.
         */
        public static final int default_indicator_centered = 0x7f0b0000;
    }

    /**
     * Color holds 66 entries listed alphabetically. Their values run from 0x7f090000 (the
     * second-to-last field listed) up to 0x7f090041. List order does not follow value order, so a
     * new entry's value cannot be inferred from where it sits in the list.
     */
    public static final class Color {
        public static final int action_bar_bg_color = 0x7f09001b;
        public static final int action_bar_text_color = 0x7f09001a;
        public static final int action_text_color = 0x7f090040;
        /**
         * black, black_30alpha and black_alpha30 are three separate values: 0x7f090018, 0x7f090019
         * and 0x7f09003a. The last two differ only in word order, so a reference chosen by a
         * similar-looking name can quietly resolve to a different color id.
         */
        public static final int black = 0x7f090018;
        public static final int black_30alpha = 0x7f090019;
        public static final int black_alpha30 = 0x7f09003a;
        public static final int chooser_orange = 0x7f09003d;
        /**
         * circle_backgroud is spelled this way in the code, and callers must use this exact
         * spelling to compile.
         */
        public static final int circle_backgroud = 0x7f090024;
        /**
         * The contact button colors come as normal and pressed pairs with neighbouring values:
         * contact_button_bg_color is 0x7f090020 and its pressed form 0x7f090021, and the call
         * button pair is 0x7f090022 and 0x7f090023. The contact_list_nemo_circle normal and
         * pressed pair below follows the same pattern at 0x7f09000e and 0x7f09000f.
         */
        public static final int contact_button_bg_color = 0x7f090020;
        public static final int contact_button_pressed_bg_color = 0x7f090021;
        public static final int contact_button_text_color = 0x7f09001f;
        public static final int contact_call_button_bg_color = 0x7f090022;
        public static final int contact_call_button_pressed_bg_color = 0x7f090023;
        public static final int contact_list_nemo_circle_normal = 0x7f09000e;
        public static final int contact_list_nemo_circle_pressed = 0x7f09000f;
        public static final int dark_gray = 0x7f090017;
        public static final int default_indicator_selected_color = 0x7f09003e;
        public static final int default_indicator_unselected_color = 0x7f09003f;
        public static final int exp_nemo_text = 0x7f09003b;
        /**
         * font_tab_selected_color (0x7f090003) is one above font_tab_unselected_color
         * (0x7f090002), the reverse of their declaration order.
         */
        public static final int font_tab_selected_color = 0x7f090003;
        public static final int font_tab_unselected_color = 0x7f090002;
        public static final int gray = 0x7f090015;
        /**
         * The keyevent_listitem entries take 0x7f090025 to 0x7f090027 in the order normal_bg,
         * selected_bg, info_notplay, which is not the order in which they are declared.
         */
        public static final int keyevent_listitem_info_notplay = 0x7f090027;
        public static final int keyevent_listitem_normal_bg_color = 0x7f090025;
        public static final int keyevent_listitem_selected_bg_color = 0x7f090026;
        public static final int keyevent_record_color = 0x7f090032;
        public static final int light_gray = 0x7f090016;
        public static final int list_item_pressed = 0x7f090037;
        /**
         * Not every normal and pressed pair is adjacent: login_button_color is 0x7f09001c and
         * login_button_pressed_color is 0x7f09001e, with transparent at 0x7f09001d between them.
         */
        public static final int login_button_color = 0x7f09001c;
        public static final int login_button_pressed_color = 0x7f09001e;
        public static final int nemo_activity_background_white = 0x7f090011;
        public static final int nemo_bg_color = 0x7f090029;
        /**
         * The nemo_black_ entries do not rise with their numeric suffix: _70 is 0x7f09002b, _60 is
         * 0x2c, _40 is 0x2d, _50 is 0x2e, _20 is 0x2f, _30 is 0x30 and _15 is 0x31. A suffix
         * therefore cannot be turned into a value by arithmetic, and each entry must be named
         * directly.
         */
        public static final int nemo_black_15 = 0x7f090031;
        public static final int nemo_black_20 = 0x7f09002f;
        public static final int nemo_black_30 = 0x7f090030;
        public static final int nemo_black_40 = 0x7f09002d;
        public static final int nemo_black_50 = 0x7f09002e;
        public static final int nemo_black_60 = 0x7f09002c;
        public static final int nemo_black_70 = 0x7f09002b;
        public static final int nemo_cursor_color = 0x7f090012;
        public static final int nemo_gray = 0x7f090034;
        /**
         * nemo_gray_actionbar_pressed (0x7f090010) and nemo_gray (0x7f090034) are far apart in
         * value despite the shared stem, so neither can be reached from the other by an offset.
         */
        public static final int nemo_gray_actionbar_pressed = 0x7f090010;
        public static final int nemo_main_color = 0x7f090038;
        public static final int nemo_tab_bg_color = 0x7f09002a;
        public static final int nemo_white_color = 0x7f09000c;
        public static final int nemo_white_hint_color = 0x7f09000d;
        public static final int no_nemo_text = 0x7f09003c;
        public static final int no_network_main_bg = 0x7f090028;
        public static final int no_video_bg = 0x7f090039;
        public static final int orange = 0x7f090001;
        public static final int promotion_text = 0x7f090033;
        public static final int red = 0x7f090013;
        public static final int transparent = 0x7f09001d;
        /**
         * The eight entries with the vpi__ prefix, from background_holo_dark to
         * bright_foreground_inverse_holo_light, hold 0x7f090004 to 0x7f09000b. vpi__dark_theme
         * shares the prefix but has the highest color value, 0x7f090041.
         */
        public static final int vpi__background_holo_dark = 0x7f090004;
        public static final int vpi__background_holo_light = 0x7f090005;
        public static final int vpi__bright_foreground_disabled_holo_dark = 0x7f090008;
        public static final int vpi__bright_foreground_disabled_holo_light = 0x7f090009;
        public static final int vpi__bright_foreground_holo_dark = 0x7f090006;
        public static final int vpi__bright_foreground_holo_light = 0x7f090007;
        public static final int vpi__bright_foreground_inverse_holo_dark = 0x7f09000a;
        public static final int vpi__bright_foreground_inverse_holo_light = 0x7f09000b;
        public static final int vpi__dark_theme = 0x7f090041;
        public static final int weixin_title_bg = 0x7f090000;
        /**
         * white, white_80 and white_f23 are three separate ids, 0x7f090014, 0x7f090035 and
         * 0x7f090036. The suffixes belong only to the names and play no part in the values.
         */
        public static final int white = 0x7f090014;
        public static final int white_80 = 0x7f090035;
        public static final int white_f23 = 0x7f090036;
    }

    /**
     * Dimen holds 18 entries that fill 0x7f0a0000 to 0x7f0a0011, each value used once, listed
     * alphabetically rather than by value.
     */
    public static final class Dimen {
        public static final int activity_horizontal_margin = 0x7f0a0001;
        public static final int activity_vertical_margin = 0x7f0a0002;
        public static final int activity_video_margin = 0x7f0a0006;
        public static final int circle_share_album_space = 0x7f0a0011;
        public static final int comp_margin_sides = 0x7f0a0008;
        /**
         * The three default_indicator_ dimensions run line_width 0x7f0a000b, gap_width 0x7f0a000c,
         * stroke_width 0x7f0a000d, while the matching Attr ids run lineWidth, strokeWidth,
         * gapWidth (0x7f010008 to 0x7f01000a). So no fixed offset turns an Attr value into its
         * Dimen partner: lineWidth is eight below 0x7f010010, yet line_width is 0x0b.
         */
        public static final int default_indicator_gap_width = 0x7f0a000c;
        public static final int default_indicator_line_width = 0x7f0a000b;
        public static final int default_indicator_stroke_width = 0x7f0a000d;
        public static final int general_space = 0x7f0a0010;
        public static final int group_padding = 0x7f0a0003;
        public static final int list_standard_padding = 0x7f0a0007;
        /**
         * local_cell_pandding keeps this spelling and holds the lowest Dimen value, 0x7f0a0000.
         */
        public static final int local_cell_pandding = 0x7f0a0000;
        public static final int navigation_max_width = 0x7f0a0004;
        /**
         * page_label_text_size and page_value_text_size are adjacent, 0x7f0a000e and 0x7f0a000f.
         */
        public static final int page_label_text_size = 0x7f0a000e;
        public static final int page_value_text_size = 0x7f0a000f;
        /**
         * Several padding entries have similar names: standard_padding 0x7f0a0005,
         * list_standard_padding 0x7f0a0007, standard_list_divider_padding 0x7f0a0009 and
         * standard_list_content_padding 0x7f0a000a. Word order in the name decides which id a
         * caller gets.
         */
        public static final int standard_list_content_padding = 0x7f0a000a;
        public static final int standard_list_divider_padding = 0x7f0a0009;
        public static final int standard_padding = 0x7f0a0005;
    }

    /**
     * Drawable2 is the largest group, with 482 entries. Unlike most groups, its values rise by one
     * with each entry in source order, from 0x7f020000 for the first to 0x7f0201e1 for the last.
     * In this listing an entry's value is 0x7f020000 plus the number of entries above it; for
     * example, ab_texture_tile_nemo is second and so is 0x7f020001.
     */
    public static final class Drawable2 {
        public static final int ab_background_textured_nemo = 0x7f020000;
        public static final int ab_texture_tile_nemo = 0x7f020001;
        /**
         * The four entries that begin abs__ occupy 0x7f020002 to 0x7f020005, directly after the
         * two ab_ entries.
         */
        public static final int abs__ic_ab_back_holo_dark = 0x7f020002;
        public static final int abs__ic_menu_moreoverflow_normal_holo_light = 0x7f020003;
        public static final int abs__ic_menu_share_holo_dark = 0x7f020004;
        public static final int abs__ic_search = 0x7f020005;
        public static final int action_circle_add_contact = 0x7f020006;
        public static final int action_circle_add_nemo = 0x7f020007;
        /**
         * The action_item_ entries take seventeen consecutive values, 0x7f020008 to 0x7f020018,
         * after the two action_circle_ entries at 0x7f020006 and 0x7f020007.
         */
        public static final int action_item_about_nemo = 0x7f020008;
        public static final int action_item_add = 0x7f020009;
        public static final int action_item_add_contact = 0x7f02000a;
        public static final int action_item_bind_nemo = 0x7f02000b;
        public static final int action_item_buy_nemo = 0x7f02000c;
        public static final int action_item_delete_contact = 0x7f02000d;
        public static final int action_item_feedback = 0x7f02000e;
        public static final int action_item_more = 0x7f02000f;
        public static final int action_item_nemo_forum = 0x7f020010;
        public static final int action_item_nemo_setting = 0x7f020011;
        public static final int action_item_notification = 0x7f020012;
        public static final int action_item_peiban = 0x7f020013;
        public static final int action_item_profile = 0x7f020014;
        public static final int action_item_promotion = 0x7f020015;
        public static final int action_item_setting = 0x7f020016;
        public static final int action_item_unbind_device = 0x7f020017;
        public static final int action_item_video_capacity = 0x7f020018;
        public static final int actionbar_item_background = 0x7f020019;
        public static final int add_friend_guide = 0x7f02001a;
        public static final int add_nemo = 0x7f02001b;
        public static final int alertdialog_button_background = 0x7f02001c;
        public static final int alertdialog_button_selected_background = 0x7f02001d;
        public static final int app_panel_fav_icon = 0x7f02001e;
        public static final int app_panel_pic_icon = 0x7f02001f;
        public static final int app_panel_setting_icon = 0x7f020020;
        public static final int arrow_right = 0x7f020021;
        public static final int bg_action_more_bg = 0x7f020022;
        public static final int bg_album = 0x7f020023;
        public static final int bg_auto_complete_dropdown = 0x7f020024;
        public static final int bg_bottom_bar = 0x7f020025;
        public static final int bg_cell_state_big = 0x7f020026;
        public static final int bg_cell_state_small = 0x7f020027;
        public static final int bg_circle_album_header = 0x7f020028;
        public static final int bg_click_textview = 0x7f020029;
        public static final int bg_contact_detail_background = 0x7f02002a;
        public static final int bg_contact_detail_background_shadow = 0x7f02002b;
        public static final int bg_contact_picture_border = 0x7f02002c;
        public static final int bg_contact_top_gray = 0x7f02002d;
        public static final int bg_default_album = 0x7f02002e;
        public static final int bg_device_list_action_button = 0x7f02002f;
        public static final int bg_device_list_item_shadow = 0x7f020030;
        public static final int bg_feedback_edit = 0x7f020031;
        /**
         * The plain and pressed forms here are adjacent because the pressed name sorts straight
         * after the plain one and values follow list order: bg_green_button is 0x7f020032 and
         * bg_green_button_pressed 0x7f020033, just as bg_red_button is 0x7f020044 and its pressed
         * form 0x7f020045.
         */
        public static final int bg_green_button = 0x7f020032;
        public static final int bg_green_button_pressed = 0x7f020033;
        public static final int bg_incoming = 0x7f020034;
        /**
         * bg_incoming_answer_normal (0x7f020035) and bg_incoming_answer_pressed (0x7f020036)
         * follow the same adjacency, with bg_incoming at 0x7f020034 just before them.
         */
        public static final int bg_incoming_answer_normal = 0x7f020035;
        public static final int bg_incoming_answer_pressed = 0x7f020036;
        public static final int bg_incoming_outer_grow = 0x7f020037;
        public static final int bg_incoming_turn_nemo = 0x7f020038;
        public static final int bg_launch_user_guide_button = 0x7f020039;
        public static final int bg_launch_user_guide_button_pressed = 0x7f02003a;
        public static final int bg_layout_clickable = 0x7f02003b;
        public static final int bg_nemo_requestee = 0x7f02003c;
        public static final int bg_nemo_requester = 0x7f02003d;
        public static final int bg_nemocircle_setting = 0x7f02003e;
        public static final int bg_new_msg = 0x7f02003f;
        public static final int bg_outgoing_shadow = 0x7f020040;
        public static final int bg_p2p_toolbar_hangup = 0x7f020041;
        public static final int bg_player_loading = 0x7f020042;
        public static final int bg_profile_qrcode = 0x7f020043;
        public static final int bg_red_button = 0x7f020044;
        public static final int bg_red_button_pressed = 0x7f020045;
        public static final int bg_scroll_btn_h = 0x7f020046;
        public static final int bg_scroll_btn_v = 0x7f020047;
        public static final int bg_scroll_right_shadow = 0x7f020048;
        public static final int bg_shadow_profile_qrcode = 0x7f020049;
        /**
         * bg_switch_off is 0x7f02004a and bg_switch_on is 0x7f02004b, so off has the lower value
         * only because it sorts first.
         */
        public static final int bg_switch_off = 0x7f02004a;
        public static final int bg_switch_on = 0x7f02004b;
        public static final int bg_toolbar_fecc_pan = 0x7f02004c;
        public static final int bg_toolbar_state_recording = 0x7f02004d;
        public static final int bg_toolbar_white = 0x7f02004e;
        public static final int bg_toolbar_white_disabled = 0x7f02004f;
        public static final int bg_toolbar_white_pressed = 0x7f020050;
        public static final int bg_toolbar_yellow = 0x7f020051;
        public static final int bg_toolbar_yellow_pressed = 0x7f020052;
        /**
         * bg_user_guide_1 to bg_user_guide_3 are 0x7f020053 to 0x7f020055, so in this listing
         * bg_user_guide_N equals 0x7f020052 plus N; for N = 2 that gives 0x7f020054.
         */
        public static final int bg_user_guide_1 = 0x7f020053;
        public static final int bg_user_guide_2 = 0x7f020054;
        public static final int bg_user_guide_3 = 0x7f020055;
        public static final int bg_user_guide_button = 0x7f020056;
        public static final int bg_user_guide_button_pressed = 0x7f020057;
        public static final int bg_user_guide_go_main_button = 0x7f020058;
        public static final int bg_user_guide_go_main_button_press = 0x7f020059;
        public static final int bg_user_guide_login_button = 0x7f02005a;
        public static final int bg_user_guide_login_button_press = 0x7f02005b;
        public static final int bg_user_guide_register_button = 0x7f02005c;
        public static final int bg_user_guide_register_button_press = 0x7f02005d;
        public static final int bg_vod_list_duration = 0x7f02005e;
        public static final int bg_volume_adjust = 0x7f02005f;
        public static final int bg_xctx_btn_normal = 0x7f020060;
        public static final int bg_xctx_btn_pressed = 0x7f020061;
        public static final int bottom_gray_border = 0x7f020062;
        public static final int bottom_gray_border_cut = 0x7f020063;
        public static final int button_close = 0x7f020064;
        public static final int buzzer_animation = 0x7f020065;
        public static final int call_duration_bg = 0x7f020066;
        public static final int contact_detail_action_button_style = 0x7f020067;
        public static final int contact_detail_call_button_style = 0x7f020068;
        public static final int contact_light_rotate = 0x7f020069;
        public static final int contact_list_nemo_circle_bg_clickable = 0x7f02006a;
        public static final int contact_nemo_flag = 0x7f02006b;
        public static final int contact_photo_default = 0x7f02006c;
        public static final int contact_prompt_bg = 0x7f02006d;
        public static final int contact_round_small = 0x7f02006e;
        public static final int corners_white_background = 0x7f02006f;
        public static final int cursor_color = 0x7f020070;
        public static final int custom_tab_indicator = 0x7f020071;
        public static final int cycle_corner_gray = 0x7f020072;
        public static final int cycle_corner_green = 0x7f020073;
        public static final int device_detail_default = 0x7f020074;
        public static final int device_list_action_button_bg = 0x7f020075;
        public static final int device_mask = 0x7f020076;
        public static final int device_photo_default = 0x7f020077;
        public static final int dial = 0x7f020078;
        public static final int dialog_button_background = 0x7f020079;
        public static final int dialog_button_selected_background = 0x7f02007a;
        public static final int emotionstore_progresscancelbtn = 0x7f02007b;
        public static final int fecc_fan_bg = 0x7f02007c;
        public static final int fecc_fecc = 0x7f02007d;
        public static final int fecc_left = 0x7f02007e;
        public static final int fecc_left_bg = 0x7f02007f;
        public static final int fecc_right = 0x7f020080;
        public static final int fecc_right_bg = 0x7f020081;
        public static final int fill_userinfo_default_capture = 0x7f020082;
        public static final int ic_actionbar_back = 0x7f020083;
        public static final int ic_add_family_member = 0x7f020084;
        public static final int ic_add_nemo = 0x7f020085;
        public static final int ic_arrow_left = 0x7f020086;
        public static final int ic_back_nemo_number = 0x7f020087;
        public static final int ic_badge = 0x7f020088;
        public static final int ic_cell_state_loading_small = 0x7f020089;
        public static final int ic_check = 0x7f02008a;
        public static final int ic_circle_operation_key = 0x7f02008b;
        public static final int ic_circle_setting = 0x7f02008c;
        public static final int ic_contact_detail_call = 0x7f02008d;
        public static final int ic_contact_detail_call_btn = 0x7f02008e;
        public static final int ic_contact_detail_call_btn_pressed = 0x7f02008f;
        public static final int ic_contact_detail_user_capture = 0x7f020090;
        public static final int ic_contact_user_capture_no_border = 0x7f020091;
        public static final int ic_contact_user_capture_sqlare = 0x7f020092;
        public static final int ic_default_album = 0x7f020093;
        public static final int ic_device_list_action_button_no_singal = 0x7f020094;
        public static final int ic_device_list_action_button_seening = 0x7f020095;
        public static final int ic_editor_right = 0x7f020096;
        public static final int ic_fish_setting_page = 0x7f020097;
        public static final int ic_friend_circle = 0x7f020098;
        public static final int ic_get_nemo_sn = 0x7f020099;
        public static final int ic_homeless_header = 0x7f02009a;
        public static final int ic_i = 0x7f02009b;
        public static final int ic_image_viewer_save_local = 0x7f02009c;
        public static final int ic_image_viewer_share = 0x7f02009d;
        public static final int ic_keyevent_info = 0x7f02009e;
        public static final int ic_launcher = 0x7f02009f;
        public static final int ic_launcher_app_list = 0x7f0200a0;
        public static final int ic_list_nemo = 0x7f0200a1;
        /**
         * Each login field icon has a focused form one above it: ic_login_pwd 0x7f0200a2 with
         * 0x7f0200a3, and ic_login_username 0x7f0200a4 with 0x7f0200a5.
         */
        public static final int ic_login_pwd = 0x7f0200a2;
        public static final int ic_login_pwd_focused = 0x7f0200a3;
        public static final int ic_login_username = 0x7f0200a4;
        public static final int ic_login_username_focused = 0x7f0200a5;
        public static final int ic_logout = 0x7f0200a6;
        public static final int ic_menu_capture = 0x7f0200a7;
        public static final int ic_msg = 0x7f0200a8;
        public static final int ic_nemo_circle_action_add = 0x7f0200a9;
        public static final int ic_nemo_circle_action_delete = 0x7f0200aa;
        public static final int ic_nemo_circle_nemo = 0x7f0200ab;
        public static final int ic_nemo_circle_remove = 0x7f0200ac;
        public static final int ic_nemo_circle_title = 0x7f0200ad;
        public static final int ic_nemo_connect_nemo = 0x7f0200ae;
        public static final int ic_nemo_online = 0x7f0200af;
        public static final int ic_nemo_picture_no_border = 0x7f0200b0;
        public static final int ic_new_msg = 0x7f0200b1;
        public static final int ic_new_msg_contact_list = 0x7f0200b2;
        public static final int ic_no_keyevent = 0x7f0200b3;
        public static final int ic_no_network = 0x7f0200b4;
        public static final int ic_operation_key = 0x7f0200b5;
        public static final int ic_outgoing_call_btn = 0x7f0200b6;
        public static final int ic_p2p_toolbar_hangup = 0x7f0200b7;
        public static final int ic_p2p_toolbar_hangup_pressed = 0x7f0200b8;
        /**
         * Each of the four player icons has a pressed form one above it: download 0x7f0200b9 and
         * 0x7f0200ba, pause 0xbb and 0xbc, play 0xbd and 0xbe, share 0xbf and 0xc0.
         */
        public static final int ic_player_download = 0x7f0200b9;
        public static final int ic_player_download_pressed = 0x7f0200ba;
        public static final int ic_player_pause = 0x7f0200bb;
        public static final int ic_player_pause_pressed = 0x7f0200bc;
        public static final int ic_player_play = 0x7f0200bd;
        public static final int ic_player_play_pressed = 0x7f0200be;
        public static final int ic_player_share = 0x7f0200bf;
        public static final int ic_player_share_pressed = 0x7f0200c0;
        public static final int ic_playing_share_weibo = 0x7f0200c1;
        public static final int ic_playing_share_weixin = 0x7f0200c2;
        public static final int ic_playing_share_weixin_circle = 0x7f0200c3;
        public static final int ic_qrcode_small = 0x7f0200c4;
        public static final int ic_recommend_download = 0x7f0200c5;
        public static final int ic_remote_mute_default_profile = 0x7f0200c6;
        /**
         * ic_sacn keeps this spelling, and a reference with the letters in another order will not
         * compile.
         */
        public static final int ic_sacn = 0x7f0200c7;
        public static final int ic_save_only = 0x7f0200c8;
        public static final int ic_search = 0x7f0200c9;
        public static final int ic_search_in_edittext = 0x7f0200ca;
        public static final int ic_search_not_found_capture = 0x7f0200cb;
        public static final int ic_setting = 0x7f0200cc;
        public static final int ic_share_now = 0x7f0200cd;
        public static final int ic_share_weibo = 0x7f0200ce;
        public static final int ic_share_weixin = 0x7f0200cf;
        public static final int ic_share_weixin_circle = 0x7f0200d0;
        public static final int ic_starting_logo = 0x7f0200d1;
        public static final int ic_svc_toolbar_switch_camera = 0x7f0200d2;
        public static final int ic_switch = 0x7f0200d3;
        public static final int ic_toolbar_away = 0x7f0200d4;
        public static final int ic_toolbar_buzzer = 0x7f0200d5;
        public static final int ic_toolbar_camera = 0x7f0200d6;
        public static final int ic_toolbar_camera_muted = 0x7f0200d7;
        public static final int ic_toolbar_capture = 0x7f0200d8;
        public static final int ic_toolbar_faces = 0x7f0200d9;
        public static final int ic_toolbar_faces_ing = 0x7f0200da;
        /**
         * The fecc toolbar icons pair each direction with a clicked form: left 0x7f0200db and
         * 0x7f0200dc, right 0x7f0200dd and 0x7f0200de.
         */
        public static final int ic_toolbar_fecc_left = 0x7f0200db;
        public static final int ic_toolbar_fecc_left_clicked = 0x7f0200dc;
        public static final int ic_toolbar_fecc_right = 0x7f0200dd;
        public static final int ic_toolbar_fecc_right_clicked = 0x7f0200de;
        public static final int ic_toolbar_hangup = 0x7f0200df;
        public static final int ic_toolbar_hangup_pressed = 0x7f0200e0;
        /**
         * ic_toolbar_mic (0x7f0200e1) and ic_toolbar_mic_muted (0x7f0200e2) are adjacent, as are
         * the camera, hangup and recording icons with their variants around them.
         */
        public static final int ic_toolbar_mic = 0x7f0200e1;
        public static final int ic_toolbar_mic_muted = 0x7f0200e2;
        public static final int ic_toolbar_p2p_hangup = 0x7f0200e3;
        public static final int ic_toolbar_p2p_hangup_pressed = 0x7f0200e4;
        public static final int ic_toolbar_recording = 0x7f0200e5;
        public static final int ic_toolbar_recording_ing = 0x7f0200e6;
        public static final int ic_toolbar_speaker_muted = 0x7f0200e7;
        public static final int ic_toolbar_speaker_muted_small = 0x7f0200e8;
        public static final int ic_toolbar_state_recording = 0x7f0200e9;
        public static final int ic_toolbar_video_muted = 0x7f0200ea;
        public static final int ic_toolbar_video_muted_small = 0x7f0200eb;
        public static final int ic_user_capture_default_108dp = 0x7f0200ec;
        public static final int ic_user_guide_nemo = 0x7f0200ed;
        public static final int ic_user_guide_phone = 0x7f0200ee;
        public static final int ic_video_muted = 0x7f0200ef;
        public static final int ic_video_share_thumb = 0x7f0200f0;
        public static final int ic_vod_list_item = 0x7f0200f1;
        public static final int ic_vod_list_item_play = 0x7f0200f2;
        public static final int ic_vod_list_item_shared = 0x7f0200f3;
        public static final int ic_vod_list_month = 0x7f0200f4;
        public static final int ic_vod_play = 0x7f0200f5;
        public static final int ic_volume_mute = 0x7f0200f6;
        public static final int ic_volume_num_bg = 0x7f0200f7;
        public static final int ic_volume_num_front = 0x7f0200f8;
        public static final int ic_volume_un_mute = 0x7f0200f9;
        public static final int ic_weixin_share_logo = 0x7f0200fa;
        public static final int ic_wx = 0x7f0200fb;
        /**
         * The connect_failed action button icon and its pressed form are 0x7f0200fc and
         * 0x7f0200fd.
         */
        public static final int icon_device_list_action_button_connect_failed = 0x7f0200fc;
        public static final int icon_device_list_action_button_connect_failed_pressed = 0x7f0200fd;
        public static final int icon_favority_add_disable = 0x7f0200fe;
        public static final int icon_favority_add_disable_fullscreen = 0x7f0200ff;
        public static final int icon_imcoming_turn = 0x7f020100;
        public static final int icon_imcoming_turn_nemo = 0x7f020101;
        public static final int icon_key_add_favority = 0x7f020102;
        public static final int icon_key_add_favority_fullscreen = 0x7f020103;
        public static final int icon_key_favoritied = 0x7f020104;
        public static final int icon_key_save_or_share = 0x7f020105;
        /**
         * icon_keyplay_pause (0x7f020106) sorts, and so numbers, before icon_keyplay_play
         * (0x7f020107).
         */
        public static final int icon_keyplay_pause = 0x7f020106;
        public static final int icon_keyplay_play = 0x7f020107;
        public static final int icon_keyseeker_normal = 0x7f020108;
        public static final int icon_keyseeker_pressed = 0x7f020109;
        public static final int icon_login_button_loging = 0x7f02010a;
        public static final int icon_login_button_normal = 0x7f02010b;
        /**
         * The select-member check and uncheck icons are 0x7f02010c and 0x7f02010d.
         */
        public static final int icon_nemo_circle_select_mem_check = 0x7f02010c;
        public static final int icon_nemo_circle_select_mem_uncheck = 0x7f02010d;
        public static final int icon_scroll_btn = 0x7f02010e;
        public static final int icon_scroll_btn_pressed = 0x7f02010f;
        public static final int icon_scroll_left = 0x7f020110;
        public static final int icon_scroll_right = 0x7f020111;
        public static final int icon_video_status_prompt = 0x7f020112;
        public static final int icon_watch_horizontal = 0x7f020113;
        public static final int icon_watch_vertical = 0x7f020114;
        public static final int img_key_event = 0x7f020115;
        public static final int incoming_button_answer_style = 0x7f020116;
        public static final int key_event_info = 0x7f020117;
        public static final int keynemoevent_listitem_selector = 0x7f020118;
        public static final int keyseeker_drawable = 0x7f020119;
        public static final int keyseeker_scrubber_drawable = 0x7f02011a;
        public static final int list_linear_bg = 0x7f02011b;
        public static final int login_button_style = 0x7f02011c;
        public static final int login_theme_edit_text_holo_light = 0x7f02011d;
        public static final int mall_index_bankcard_bind = 0x7f02011e;
        public static final int menu_dropdown_panel_stylingactionbar = 0x7f02011f;
        public static final int menu_moreoverflow_holo_light = 0x7f020120;
        public static final int mic_off = 0x7f020121;
        public static final int mic_off_small = 0x7f020122;
        public static final int monitor_scroll_btn_bg = 0x7f020123;
        public static final int nemo_add = 0x7f020124;

        public static final int nemo_add_button = 0x7f020125;
        public static final int nemo_add_pressed = 0x7f020126;
        public static final int nemo_exp = 0x7f020127;
        public static final int nemo_exp_button = 0x7f020128;

        public static final int nemo_exp_pressed = 0x7f020129;
        public static final int nemo_ic_login = 0x7f02012a;
        public static final int nemo_theme_activated_background_holo_light = 0x7f02012b;
        public static final int nemo_theme_btn_check_holo_light = 0x7f02012c;
        public static final int nemo_theme_btn_check_off_holo_light = 0x7f02012d;
        public static final int nemo_theme_btn_check_on_holo_light = 0x7f02012e;
        public static final int nemo_theme_btn_default_disabled_holo_light = 0x7f02012f;
        public static final int nemo_theme_btn_default_holo_light = 0x7f020130;
        public static final int nemo_theme_btn_default_normal_holo_light = 0x7f020131;
        public static final int nemo_theme_btn_default_pressed_holo_light = 0x7f020132;
        public static final int nemo_theme_btn_launch_user_guide = 0x7f020133;
        public static final int nemo_theme_btn_radio_holo_light = 0x7f020134;
        /**
         * The ten nemo_theme_btn_radio_ state entries run from 0x7f020135 to 0x7f02013e, the off
         * states first, and nemo_theme_btn_radio_holo_light sits just before them at 0x7f020134.
         */
        public static final int nemo_theme_btn_radio_off_disabled_focused_holo_light = 0x7f020135;
        public static final int nemo_theme_btn_radio_off_disabled_holo_light = 0x7f020136;
        public static final int nemo_theme_btn_radio_off_focused_holo_light = 0x7f020137;
        public static final int nemo_theme_btn_radio_off_holo_light = 0x7f020138;
        public static final int nemo_theme_btn_radio_off_pressed_holo_light = 0x7f020139;
        public static final int nemo_theme_btn_radio_on_disabled_focused_holo_light = 0x7f02013a;
        public static final int nemo_theme_btn_radio_on_disabled_holo_light = 0x7f02013b;
        public static final int nemo_theme_btn_radio_on_focused_holo_light = 0x7f02013c;
        public static final int nemo_theme_btn_radio_on_holo_light = 0x7f02013d;
        public static final int nemo_theme_btn_radio_on_pressed_holo_light = 0x7f02013e;
        public static final int nemo_theme_btn_rating_star_off_focused_holo_light = 0x7f02013f;
        public static final int nemo_theme_btn_rating_star_off_normal_holo_light = 0x7f020140;
        public static final int nemo_theme_btn_rating_star_off_pressed_holo_light = 0x7f020141;
        public static final int nemo_theme_btn_rating_star_on_focused_holo_light = 0x7f020142;
        public static final int nemo_theme_btn_rating_star_on_normal_holo_light = 0x7f020143;
        public static final int nemo_theme_btn_rating_star_on_pressed_holo_light = 0x7f020144;
        public static final int nemo_theme_btn_toggle_holo_light = 0x7f020145;
        public static final int nemo_theme_btn_toggle_off_disabled_focused_holo_light = 0x7f020146;
        public static final int nemo_theme_btn_toggle_off_disabled_holo_light = 0x7f020147;
        public static final int nemo_theme_btn_toggle_off_focused_holo_light = 0x7f020148;
        public static final int nemo_theme_btn_toggle_off_normal_holo_light = 0x7f020149;
        public static final int nemo_theme_btn_toggle_off_pressed_holo_light = 0x7f02014a;
        public static final int nemo_theme_btn_toggle_on_disabled_focused_holo_light = 0x7f02014b;
        public static final int nemo_theme_btn_toggle_on_disabled_holo_light = 0x7f02014c;
        public static final int nemo_theme_btn_toggle_on_focused_holo_light = 0x7f02014d;
        public static final int nemo_theme_btn_toggle_on_normal_holo_light = 0x7f02014e;
        public static final int nemo_theme_btn_toggle_on_pressed_holo_light = 0x7f02014f;
        public static final int nemo_theme_btn_user_guide = 0x7f020150;
        public static final int nemo_theme_edit_text_holo_light = 0x7f020151;
        public static final int nemo_theme_edit_text_login_light = 0x7f020152;
        public static final int nemo_theme_fastscroll_thumb_default_holo = 0x7f020153;
        public static final int nemo_theme_fastscroll_thumb_holo = 0x7f020154;
        public static final int nemo_theme_fastscroll_thumb_pressed_holo = 0x7f020155;
        public static final int nemo_theme_ic_navigation_drawer = 0x7f020156;
        public static final int nemo_theme_item_background_holo_light = 0x7f020157;
        public static final int nemo_theme_list_activated_holo = 0x7f020158;
        public static final int nemo_theme_list_focused_holo = 0x7f020159;
        public static final int nemo_theme_list_longpressed_holo = 0x7f02015a;
        public static final int nemo_theme_list_pressed_holo_light = 0x7f02015b;
        public static final int nemo_theme_list_selector_background_transition_holo_light = 0x7f02015c;
        public static final int nemo_theme_list_selector_disabled_holo_light = 0x7f02015d;
        public static final int nemo_theme_list_selector_holo_light = 0x7f02015e;
        public static final int nemo_theme_player_btn_download = 0x7f02015f;
        public static final int nemo_theme_player_btn_pause = 0x7f020160;
        public static final int nemo_theme_player_btn_play = 0x7f020161;
        public static final int nemo_theme_player_btn_share = 0x7f020162;
        public static final int nemo_theme_progress_bg_holo_light = 0x7f020163;
        public static final int nemo_theme_progress_horizontal_holo_light = 0x7f020164;
        public static final int nemo_theme_progress_indeterminate_horizontal_holo_light = 0x7f020165;
        public static final int nemo_theme_progress_primary_holo_light = 0x7f020166;
        public static final int nemo_theme_progress_secondary_holo_light = 0x7f020167;
        /**
         * The eight nemo_theme_progressbar_indeterminate_holo entries are consecutive, so holoN is
         * 0x7f020167 plus N; holo5, for example, is 0x7f020167 + 5 = 0x7f02016c.
         */
        public static final int nemo_theme_progressbar_indeterminate_holo1 = 0x7f020168;
        public static final int nemo_theme_progressbar_indeterminate_holo2 = 0x7f020169;
        public static final int nemo_theme_progressbar_indeterminate_holo3 = 0x7f02016a;
        public static final int nemo_theme_progressbar_indeterminate_holo4 = 0x7f02016b;
        public static final int nemo_theme_progressbar_indeterminate_holo5 = 0x7f02016c;
        public static final int nemo_theme_progressbar_indeterminate_holo6 = 0x7f02016d;
        public static final int nemo_theme_progressbar_indeterminate_holo7 = 0x7f02016e;
        public static final int nemo_theme_progressbar_indeterminate_holo8 = 0x7f02016f;
        /**
         * The rate_star entries run big half, off, on (0x7f020170 to 0x7f020172) and then small
         * half, off, on (0x7f020173 to 0x7f020175).
         */
        public static final int nemo_theme_rate_star_big_half_holo_light = 0x7f020170;
        public static final int nemo_theme_rate_star_big_off_holo_light = 0x7f020171;
        public static final int nemo_theme_rate_star_big_on_holo_light = 0x7f020172;
        public static final int nemo_theme_rate_star_small_half_holo_light = 0x7f020173;
        public static final int nemo_theme_rate_star_small_off_holo_light = 0x7f020174;
        public static final int nemo_theme_rate_star_small_on_holo_light = 0x7f020175;
        public static final int nemo_theme_ratingbar_full_empty_holo_light = 0x7f020176;
        public static final int nemo_theme_ratingbar_full_filled_holo_light = 0x7f020177;
        public static final int nemo_theme_ratingbar_full_holo_light = 0x7f020178;
        public static final int nemo_theme_ratingbar_holo_light = 0x7f020179;
        public static final int nemo_theme_ratingbar_small_holo_light = 0x7f02017a;
        public static final int nemo_theme_scrubber_control_disabled_holo = 0x7f02017b;
        public static final int nemo_theme_scrubber_control_focused_holo = 0x7f02017c;
        public static final int nemo_theme_scrubber_control_normal_holo = 0x7f02017d;
        public static final int nemo_theme_scrubber_control_pressed_holo = 0x7f02017e;
        public static final int nemo_theme_scrubber_control_selector_holo_light = 0x7f02017f;
        public static final int nemo_theme_scrubber_primary_holo = 0x7f020180;
        public static final int nemo_theme_scrubber_progress_horizontal_holo_light = 0x7f020181;
        public static final int nemo_theme_scrubber_secondary_holo = 0x7f020182;
        public static final int nemo_theme_scrubber_track_holo_light = 0x7f020183;
        public static final int nemo_theme_spinner_background_holo_light = 0x7f020184;
        public static final int nemo_theme_spinner_default_holo_light = 0x7f020185;
        public static final int nemo_theme_spinner_disabled_holo_light = 0x7f020186;
        public static final int nemo_theme_spinner_focused_holo_light = 0x7f020187;
        public static final int nemo_theme_spinner_pressed_holo_light = 0x7f020188;
        public static final int nemo_theme_switch_bg_disabled_holo_light = 0x7f020189;
        public static final int nemo_theme_switch_bg_focused_holo_light = 0x7f02018a;
        public static final int nemo_theme_switch_bg_holo_light = 0x7f02018b;
        public static final int nemo_theme_switch_inner_holo_light = 0x7f02018c;
        public static final int nemo_theme_switch_thumb_activated_holo_light = 0x7f02018d;
        public static final int nemo_theme_switch_thumb_disabled_holo_light = 0x7f02018e;
        public static final int nemo_theme_switch_thumb_holo_light = 0x7f02018f;
        public static final int nemo_theme_switch_thumb_pressed_holo_light = 0x7f020190;
        public static final int nemo_theme_switch_track_holo_light = 0x7f020191;
        public static final int nemo_theme_tab_indicator_holo = 0x7f020192;
        public static final int nemo_theme_tab_selected_focused_holo = 0x7f020193;
        public static final int nemo_theme_tab_selected_holo = 0x7f020194;
        public static final int nemo_theme_tab_selected_pressed_holo = 0x7f020195;
        public static final int nemo_theme_tab_unselected_focused_holo = 0x7f020196;
        public static final int nemo_theme_tab_unselected_holo = 0x7f020197;
        public static final int nemo_theme_tab_unselected_pressed_holo = 0x7f020198;
        public static final int nemo_theme_text_select_handle_left = 0x7f020199;
        public static final int nemo_theme_text_select_handle_middle = 0x7f02019a;
        public static final int nemo_theme_text_select_handle_right = 0x7f02019b;
        public static final int nemo_theme_textfield_default_holo_light = 0x7f02019c;
        public static final int nemo_theme_textfield_focused_holo_light = 0x7f02019d;
        public static final int new_feature_xctx = 0x7f02019e;
        public static final int new_tips_bg = 0x7f02019f;
        public static final int newfeature_xctx_button_style = 0x7f0201a0;
        public static final int no_nemo_image = 0x7f0201a1;
        public static final int no_record_image = 0x7f0201a2;
        public static final int ofm_add_icon = 0x7f0201a3;
        public static final int ofm_card_icon = 0x7f0201a4;
        public static final int ofm_collect_icon = 0x7f0201a5;
        public static final int ofm_qrcode_icon = 0x7f0201a6;
        public static final int ofm_setting_icon = 0x7f0201a7;
        public static final int pressed_background_stylingactionbar = 0x7f0201a8;
        public static final int pstn_incall = 0x7f0201a9;
        public static final int pstn_incall_small = 0x7f0201aa;
        public static final int qr_scan_clickable_style = 0x7f0201ab;
        public static final int red_clickable_button_style = 0x7f0201ac;
        public static final int redtip = 0x7f0201ad;
        public static final int return_to_main = 0x7f0201ae;
        public static final int round_image_mask = 0x7f0201af;
        public static final int save_vod_guide = 0x7f0201b0;
        public static final int scrubber_buffered = 0x7f0201b1;
        public static final int scrubber_pending = 0x7f0201b2;
        public static final int scrubber_played = 0x7f0201b3;
        public static final int search_bar_icon_normal = 0x7f0201b4;
        public static final int selectable_background_stylingactionbar = 0x7f0201b5;
        public static final int sidebar_background = 0x7f0201b6;
        public static final int sms_invite = 0x7f0201b7;
        public static final int solid_shadow_holo = 0x7f0201b8;
        /**
         * The statistics_ backgrounds come in three runs of three: left 0x7f0201b9 to 0x7f0201bb,
         * middle 0x7f0201bc to 0x7f0201be and right 0x7f0201bf to 0x7f0201c1. Each run is ordered
         * bg, sel_bg, unsel_bg.
         */
        public static final int statistics_left_bg = 0x7f0201b9;
        public static final int statistics_left_sel_bg = 0x7f0201ba;
        public static final int statistics_left_unsel_bg = 0x7f0201bb;
        public static final int statistics_middle_bg = 0x7f0201bc;
        public static final int statistics_middle_sel_bg = 0x7f0201bd;
        public static final int statistics_middle_unsel_bg = 0x7f0201be;
        public static final int statistics_right_bg = 0x7f0201bf;
        public static final int statistics_right_sel_bg = 0x7f0201c0;
        public static final int statistics_right_unsel_bg = 0x7f0201c1;
        /**
         * stub is an ordinary entry, 0x7f0201c2, and nothing in this class treats it differently
         * from its neighbours.
         */
        public static final int stub = 0x7f0201c2;
        public static final int svc_bg = 0x7f0201c3;
        /**
         * Each tab_ icon pairs a normal and a pressed form, with the pressed value one higher in
         * all four cases: album 0x7f0201c4 and 0x7f0201c5, device 0xc6 and 0xc7, myself 0xc8 and
         * 0xc9, profile 0xca and 0xcb.
         */
        public static final int tab_album_normal = 0x7f0201c4;
        public static final int tab_album_pressed = 0x7f0201c5;
        public static final int tab_device_normal = 0x7f0201c6;
        public static final int tab_device_pressed = 0x7f0201c7;
        public static final int tab_myself_normal = 0x7f0201c8;
        public static final int tab_myself_pressed = 0x7f0201c9;
        public static final int tab_profile_normal = 0x7f0201ca;
        public static final int tab_profile_pressed = 0x7f0201cb;
        /**
         * The five tab_*_example entries are consecutive, 0x7f0201cc to 0x7f0201d0.
         */
        public static final int tab_selected_example = 0x7f0201cc;
        public static final int tab_selected_focused_example = 0x7f0201cd;
        public static final int tab_selected_pressed_example = 0x7f0201ce;
        public static final int tab_unselected_focused_example = 0x7f0201cf;
        public static final int tab_unselected_pressed_example = 0x7f0201d0;
        public static final int text_tab_indicator = 0x7f0201d1;
        public static final int toast_view_background = 0x7f0201d2;
        public static final int toolbar_button_bg_style = 0x7f0201d3;
        public static final int toolbar_button_fecc_left_style = 0x7f0201d4;
        public static final int toolbar_button_fecc_right_style = 0x7f0201d5;
        public static final int toolbar_button_hangup_style = 0x7f0201d6;
        public static final int toolbar_connect_hangup_bg = 0x7f0201d7;
        public static final int toolbar_fecc_pan = 0x7f0201d8;
        public static final int toolbar_p2p_hangup_bg = 0x7f0201d9;
        /**
         * The three user_guide_ action button styles are consecutive: go_main 0x7f0201da, login
         * 0x7f0201db, register 0x7f0201dc.
         */
        public static final int user_guide_go_main_action_button_style = 0x7f0201da;
        public static final int user_guide_login_action_button_style = 0x7f0201db;
        public static final int user_guide_register_action_button_style = 0x7f0201dc;
        public static final int video_suspend = 0x7f0201dd;
        public static final int voip_toast_bg = 0x7f0201de;
        public static final int water_mark_360 = 0x7f0201df;
        public static final int weixin_invite = 0x7f0201e0;
        /**
         * what_is_nemo_number is the last entry and holds the highest Drawable2 value, 0x7f0201e1.
         */
        public static final int what_is_nemo_number = 0x7f0201e1;
    }

    /**
     * Id has three entries using 0x7f080000 to 0x7f080002. on is 0, onTouch is 1 and off is 2, so
     * the declaration order, with off first, does not match value order.
     */
    public static final class Id {

        public static final int off = 0x7f080002;
        public static final int on = 0x7f080000;

        /**
         * onTouch differs from on only by a suffix, but it has its own value, 0x7f080001.
         */
        public static final int onTouch = 0x7f080001;
    }

    /**
     * Raw holds eight entries, 0x7f050000 to 0x7f050007. Here alphabetical order and value order
     * agree: beep is 0 and ring is 7.
     */
    public static final class Raw {
        public static final int beep = 0x7f050000;
        public static final int buzzer = 0x7f050001;
        /**
         * logging, ormlite_config and realm_properties take 2, 4 and 6 and sit between the other
         * entries only because the list is alphabetical.
         */
        public static final int logging = 0x7f050002;
        public static final int notification = 0x7f050003;
        public static final int ormlite_config = 0x7f050004;
        /**
         * pstnring (0x7f050005) and ring (0x7f050007) are separate ids despite the shared ending.
         */
        public static final int pstnring = 0x7f050005;
        public static final int realm_properties = 0x7f050006;
        public static final int ring = 0x7f050007;
    }

    /**
     * String holds the text ids, from 0x7f060000 (notification_title) to 0x7f060254
     * (prompt_friend_new_by_peer), listed alphabetically rather than by value. Because this nested
     * class is named String, the simple name String means this class, not java.lang.String, inside
     * ResourceIds and in any file that imports ResourceIds.String by its own name. Such code must
     * write java.lang.String to refer to text.
     */
    public static final class String {

        /**
         * The fields that start with capitals (IVR_active, IVR_prompt, I_can_see_only, OK) come
         * first because uppercase letters sort before lowercase ones. I_can_see_only (0x7f0601e3)
         * and vod_I_can_see_only (0x7f0601e9) are two distinct ids.
         */
        public static final int IVR_active = 0x7f06003b;
        public static final int IVR_prompt = 0x7f06003c;
        public static final int I_can_see_only = 0x7f0601e3;
        /**
         * OK (0x7f060012), sure (0x7f0601cc) and yes (0x7f06021d) are three unrelated ids. So are
         * cancel (0x7f060011), action_cancel (0x7f06018c) and no (0x7f06021e).
         */
        public static final int OK = 0x7f060012;
        public static final int action_cancel = 0x7f06018c;
        public static final int action_change_password = 0x7f06001e;
        public static final int action_delete = 0x7f06018b;
        public static final int action_forgot_password = 0x7f06001f;
        public static final int action_go_main = 0x7f06001c;
        public static final int action_nemo_connect_nemo = 0x7f06024e;
        public static final int action_register = 0x7f060033;
        public static final int action_register_button = 0x7f060032;
        public static final int action_settings = 0x7f060086;
        /**
         * action_sign_in, action_go_main and action_sign_in_short are consecutive, 0x7f06001b to
         * 0x7f06001d, in that order rather than alphabetical order.
         */
        public static final int action_sign_in = 0x7f06001b;
        public static final int action_sign_in_short = 0x7f06001d;
        public static final int action_upload = 0x7f060228;
        public static final int add = 0x7f060186;
        public static final int add_comments_for_upload_log = 0x7f0601b5;
        public static final int add_family_member = 0x7f06024b;
        public static final int add_family_member_comments = 0x7f06024c;
        public static final int add_friend = 0x7f0600c0;
        public static final int add_members_failed = 0x7f060155;
        public static final int add_nemo = 0x7f0600c3;
        public static final int add_nemos = 0x7f060185;
        public static final int add_nemos_comments = 0x7f06024a;
        public static final int add_new_nemos = 0x7f060184;
        public static final int add_or_bind_text = 0x7f060250;
        public static final int add_or_bind_text_comments = 0x7f060252;
        public static final int added = 0x7f060188;
        public static final int agree = 0x7f0600ef;
        public static final int agree_join_nemo = 0x7f060187;
        public static final int agree_link_nemo = 0x7f0600f0;
        /**
         * app_name (0x7f060084) and empty_string (0x7f060085) are adjacent in value although they
         * are declared far apart.
         */
        public static final int app_name = 0x7f060084;
        public static final int app_share_title = 0x7f060246;
        public static final int app_share_to_circle_desc = 0x7f060248;
        public static final int app_share_to_friend_desc = 0x7f060247;
        public static final int app_share_to_msg = 0x7f060249;
        public static final int app_share_vod = 0x7f060226;
        public static final int audio_disabled = 0x7f0601cf;
        public static final int audio_input_communication = 0x7f06009f;
        public static final int audio_input_mic = 0x7f06009e;
        public static final int audio_mode_normal = 0x7f0600a0;
        public static final int audio_start = 0x7f060068;
        public static final int audio_stop = 0x7f060069;
        public static final int audio_stream_music = 0x7f0600a1;
        public static final int audio_title = 0x7f060067;
        public static final int auto_answer = 0x7f060098;
        public static final int auto_observer_setting = 0x7f060234;
        public static final int auto_see_nemo = 0x7f06023a;
        public static final int auto_test_call = 0x7f0600af;
        public static final int automation_room_id = 0x7f0600a9;
        public static final int bind_nemo = 0x7f0601ec;
        public static final int bind_nemo_by_owner_phone = 0x7f0601b9;
        public static final int bind_nemo_by_owner_phone_detail = 0x7f0601ba;
        public static final int bind_nemo_by_sn = 0x7f0601bb;
        public static final int bind_nemo_by_sn_detail = 0x7f0601bc;
        public static final int bind_nemo_enter_code = 0x7f0600f2;
        public static final int bind_nemo_enter_nemo_id = 0x7f0600f3;
        public static final int bind_nemo_enter_nemonumber_or_bindcode = 0x7f0600f4;
        /**
         * In the bind_nemo_error_ entries, the number is part of the name only and has no
         * arithmetic link to the value: bind_nemo_error_2008 is 0x7f0600fd. Code that starts from
         * such a number has to pick the field explicitly. bind_nemo_error_unknown, at 0x7f0600fc,
         * is one below the first numbered entry.
         */
        public static final int bind_nemo_error_2008 = 0x7f0600fd;
        public static final int bind_nemo_error_2037 = 0x7f0600fe;
        public static final int bind_nemo_error_2038 = 0x7f0600ff;
        public static final int bind_nemo_error_4001 = 0x7f060100;
        public static final int bind_nemo_error_4002 = 0x7f060101;
        public static final int bind_nemo_error_4105 = 0x7f060102;
        public static final int bind_nemo_error_unknown = 0x7f0600fc;
        public static final int bind_nemo_how_to_get = 0x7f0600f5;
        public static final int bind_nemo_succeed = 0x7f0600fa;
        public static final int bind_nemo_succeed_dialog = 0x7f0600fb;
        public static final int button_switch_camera = 0x7f06007b;
        public static final int button_text_accept = 0x7f060059;
        public static final int button_text_cancel = 0x7f06005b;
        public static final int button_text_capture = 0x7f060078;
        public static final int button_text_enable_voice = 0x7f06006c;
        public static final int button_text_mute_video = 0x7f060079;
        public static final int button_text_record = 0x7f06006d;
        public static final int button_text_reenter = 0x7f060106;
        public static final int button_text_reject = 0x7f06005a;
        public static final int button_text_rescan = 0x7f060107;
        public static final int button_text_stop = 0x7f06006e;
        public static final int button_text_un_mute_video = 0x7f06007a;
        public static final int buy_nemo = 0x7f0600bd;
        public static final int call_buzzer_failed = 0x7f060063;
        public static final int call_canceled = 0x7f06007f;
        public static final int call_disconnected = 0x7f060081;
        public static final int call_howling_detected = 0x7f06007d;
        public static final int call_no_video = 0x7f060058;
        public static final int call_not_ready = 0x7f060080;
        public static final int call_rate = 0x7f060097;
        public static final int call_state_away = 0x7f060056;
        public static final int call_state_calling = 0x7f060055;
        /**
         * The six call_statistics_ entries occupy 0x7f0601c2 to 0x7f0601c7 in the order pvtx,
         * pvrx, atx, arx, others, dba, which is not their alphabetical order.
         */
        public static final int call_statistics_arx = 0x7f0601c5;
        public static final int call_statistics_atx = 0x7f0601c4;
        public static final int call_statistics_dba = 0x7f0601c7;
        public static final int call_statistics_others = 0x7f0601c6;
        public static final int call_statistics_pvrx = 0x7f0601c3;
        public static final int call_statistics_pvtx = 0x7f0601c2;
        public static final int call_to = 0x7f060054;
        public static final int call_video_mute = 0x7f060057;
        public static final int camera_disabled = 0x7f0601ce;
        public static final int cancel = 0x7f060011;
        public static final int cancel_share = 0x7f0601e8;
        public static final int cancel_share_content = 0x7f0601ea;
        public static final int capture_by_nemo = 0x7f060224;
        public static final int capture_failed = 0x7f0601d1;
        public static final int capture_saved = 0x7f0601d0;
        public static final int capture_share = 0x7f0601d2;
        public static final int capture_share_msg = 0x7f0601d8;
        public static final int capture_share_nemo_circle = 0x7f0601df;
        public static final int capture_share_nemo_circle_prompt = 0x7f0601e0;
        public static final int capture_share_save_only = 0x7f0601d5;
        public static final int capture_share_webchat_circle = 0x7f0601d7;
        public static final int capture_share_webchat_friend = 0x7f0601d6;
        public static final int capture_share_weibo = 0x7f0601d9;
        public static final int cell_state_pstn_incall = 0x7f060048;
        public static final int checking_new_version = 0x7f060134;
        public static final int circle_album = 0x7f06021f;
        public static final int circle_can_see = 0x7f0601e4;
        public static final int circle_settings = 0x7f060087;
        public static final int clear = 0x7f0600b5;
        public static final int click_set_capture = 0x7f060109;
        public static final int close = 0x7f060217;
        public static final int complete = 0x7f06003e;
        public static final int connecting = 0x7f060052;
        public static final int contact_detail = 0x7f06018a;
        public static final int contact_pstn_nemo_name = 0x7f060183;
        public static final int contacts = 0x7f060174;
        public static final int count_label = 0x7f060197;
        public static final int crash_toast_text = 0x7f0600db;
        public static final int crop_and_save = 0x7f0601c9;
        public static final int debug_btn_roster = 0x7f06006b;
        public static final int debug_btn_stats = 0x7f06006a;
        public static final int default_area_code_china = 0x7f060047;
        public static final int default_area_name_china = 0x7f060046;
        public static final int default_feedback_content = 0x7f0600d0;
        public static final int delete_contact = 0x7f060189;
        public static final int delete_members_failed = 0x7f060154;
        public static final int device_add_nemo = 0x7f060219;
        public static final int device_detail = 0x7f0600d7;
        public static final int device_detail_auto_prompt = 0x7f0601ff;
        public static final int device_detail_calling_info = 0x7f0601f5;
        public static final int device_detail_change_owner = 0x7f0601fb;
        public static final int device_detail_config = 0x7f0601f9;
        public static final int device_detail_config_prompt_failed = 0x7f0601fa;
        public static final int device_detail_max_connector = 0x7f0601f8;
        public static final int device_detail_max_friends = 0x7f0601f7;
        public static final int device_detail_nemo_nick = 0x7f0601f2;
        public static final int device_detail_nemo_number = 0x7f0601f3;
        public static final int device_detail_nemo_setting = 0x7f0601f6;
        public static final int device_detail_observer_buddy = 0x7f0601fd;
        public static final int device_detail_observer_info = 0x7f0601f4;
        public static final int device_detail_observer_text = 0x7f060200;
        public static final int device_detail_observer_time = 0x7f0601fe;
        public static final int device_detail_unbind_nemo = 0x7f0601fc;
        public static final int device_list_not_network_tip = 0x7f060156;
        public static final int device_state_connect_by_manual = 0x7f060153;
        public static final int device_state_connect_failed = 0x7f06014e;
        public static final int device_state_dnd = 0x7f060150;
        public static final int device_state_offline = 0x7f060151;
        public static final int device_state_peer_not_found = 0x7f060152;
        public static final int device_state_privacy = 0x7f06014f;
        public static final int dialog_alert_Known = 0x7f0601cd;
        public static final int dialog_alert_title = 0x7f0601ca;
        public static final int dialog_alert_upgrade = 0x7f0601cb;
        public static final int dialog_kicked_out_content = 0x7f060005;
        public static final int dialog_kicked_out_security_key_invalid = 0x7f060006;
        public static final int disable_noise_fill = 0x7f0600a2;
        public static final int disconnecting = 0x7f060053;
        public static final int downloading = 0x7f060013;
        public static final int empty_string = 0x7f060085;
        public static final int enable_audio_aec = 0x7f06009d;
        public static final int enable_audio_aec_dump = 0x7f0600a3;
        public static final int enable_audio_codec_dump = 0x7f0600a5;
        public static final int enable_audio_io_dump = 0x7f0600a4;
        public static final int enable_automation_test = 0x7f0600a8;
        public static final int enable_dba = 0x7f060099;
        public static final int enable_debugging = 0x7f060096;
        public static final int enable_event_report = 0x7f0600ab;
        public static final int enable_howling_detect = 0x7f0600a7;
        public static final int enable_ice = 0x7f06009a;
        public static final int enable_lip_sync = 0x7f06009b;
        public static final int enable_rd = 0x7f0600aa;
        public static final int enable_speaker_test = 0x7f0600a6;
        public static final int errcode_cancel = 0x7f0601db;
        public static final int errcode_deny = 0x7f0601dc;
        public static final int errcode_success = 0x7f0601da;
        public static final int errcode_unknown = 0x7f0601dd;
        public static final int error_field_required = 0x7f060025;
        public static final int error_incorrect_password = 0x7f06011d;
        public static final int error_invalid_email = 0x7f060024;
        public static final int error_invalid_nemo_code = 0x7f0600f7;
        public static final int error_invalid_nemo_id = 0x7f0600f8;
        public static final int error_invalid_password = 0x7f06011c;
        public static final int exit_circle = 0x7f0601ef;
        public static final int exit_circle_prompt = 0x7f060204;
        public static final int exit_circle_succeed = 0x7f060203;
        public static final int exit_circle_user = 0x7f060230;
        public static final int exit_device = 0x7f0601ee;
        public static final int exp_nemo = 0x7f06021a;
        public static final int exp_pub_nemo = 0x7f06021b;
        public static final int feedback = 0x7f060088;
        public static final int feedback_failed = 0x7f06000f;
        public static final int feedback_success = 0x7f06000e;
        public static final int from_camera = 0x7f060122;
        public static final int from_local_gallery = 0x7f060123;
        public static final int get_nemo_sn = 0x7f0600f9;
        public static final int hint_empty_circle_share = 0x7f06022c;
        /**
         * hour, minute and second are consecutive, 0x7f0600d4 to 0x7f0600d6, but alphabetical
         * order places them far apart in the list.
         */
        public static final int hour = 0x7f0600d4;
        public static final int how_to_get_nemo_code = 0x7f0600f6;
        public static final int http_connect_failure_exception = 0x7f06002d;
        public static final int ice_rc = 0x7f0600b2;
        public static final int ice_rm = 0x7f0600b3;
        public static final int ice_rto = 0x7f0600b1;
        public static final int ice_setting = 0x7f0600ac;
        public static final int ice_stun_server = 0x7f0600b0;
        public static final int in_call_notification = 0x7f060060;
        public static final int in_call_notification_title = 0x7f060061;
        public static final int in_observer_notification = 0x7f060062;
        public static final int incoming_call = 0x7f060051;
        public static final int invalid_activation_code = 0x7f06010f;
        public static final int invalid_phone_format = 0x7f060041;
        public static final int invalid_phone_number = 0x7f060042;
        public static final int invit_body = 0x7f0601c0;
        public static final int invit_friend_by_SMS = 0x7f0601be;
        public static final int invit_friend_by_weixin = 0x7f0601bd;
        public static final int invit_title = 0x7f0601c1;
        public static final int invit_with_no_nemo = 0x7f0601bf;
        public static final int invite_frend_error_3100 = 0x7f0600ee;
        public static final int invite_more_friends = 0x7f060182;
        public static final int ipeiban = 0x7f0600bc;
        /**
         * The keyevent_auto_record_ entries run off 0x7f06016c, only_children 0x7f06016d, all
         * 0x7f06016e and help 0x7f06016f.
         */
        public static final int keyevent_auto_record_all_text = 0x7f06016e;
        public static final int keyevent_auto_record_help = 0x7f06016f;
        public static final int keyevent_auto_record_off_text = 0x7f06016c;
        public static final int keyevent_auto_record_only_children_text = 0x7f06016d;
        public static final int keyevent_delete_failed = 0x7f060164;
        public static final int keyevent_empty = 0x7f060163;
        public static final int keyevent_me = 0x7f06015f;
        public static final int keyevent_on_uploading = 0x7f060160;
        public static final int keyevent_play_error = 0x7f060162;
        public static final int keyevent_play_next_text = 0x7f06015d;
        public static final int keyevent_recording = 0x7f06015e;
        public static final int keyevent_save_stopped_no_space = 0x7f06016b;
        public static final int keyevent_setting_info = 0x7f060165;
        public static final int keyevent_setting_item = 0x7f060168;
        public static final int keyevent_setting_recording_HD = 0x7f06016a;
        public static final int keyevent_setting_recording_SD = 0x7f060169;
        public static final int keyevent_setting_recording_quality = 0x7f060167;
        public static final int keyevent_setting_show_item = 0x7f060166;
        public static final int keyevent_title_text = 0x7f06015c;
        public static final int keyevent_yesterday = 0x7f060161;
        public static final int label_end_time = 0x7f0600d2;
        public static final int label_play = 0x7f0600d3;
        public static final int label_start_time = 0x7f0600d1;
        public static final int loading = 0x7f06010a;
        public static final int loading_page = 0x7f06010b;
        public static final int local_save_failed = 0x7f06022e;
        public static final int local_saved = 0x7f06022d;
        public static final int login_failure_4103 = 0x7f060028;
        public static final int login_failure_4104 = 0x7f060027;
        public static final int login_failure_accound_pwd_no_match = 0x7f060026;
        public static final int login_progress_signing_in = 0x7f060023;
        public static final int logout = 0x7f060090;
        public static final int logout_prompt = 0x7f060091;
        public static final int ltd_info = 0x7f060095;
        public static final int main_tap_title_album = 0x7f0600b8;
        public static final int main_tap_title_contact = 0x7f060175;
        public static final int main_tap_title_device = 0x7f0600b7;
        public static final int main_tap_title_vod = 0x7f060253;
        public static final int make_call_text = 0x7f0600d9;
        public static final int me = 0x7f0600da;
        public static final int minute = 0x7f0600d5;
        public static final int more = 0x7f0600c4;
        public static final int my_nemo = 0x7f0600cd;
        public static final int nemo_circle = 0x7f0600dd;
        public static final int nemo_circle_action_add = 0x7f060199;
        public static final int nemo_circle_action_delete = 0x7f060198;
        public static final int nemo_circle_add_mem = 0x7f0600df;
        public static final int nemo_circle_setting = 0x7f0600de;
        public static final int nemo_connect_nemo = 0x7f06024d;
        public static final int nemo_connect_nemo_comments = 0x7f06024f;
        public static final int nemo_faq = 0x7f0600cb;
        public static final int nemo_forum = 0x7f0600be;
        public static final int nemo_help_feedback = 0x7f06021c;
        public static final int nemo_register_license = 0x7f060040;
        public static final int nemo_web = 0x7f060093;
        public static final int network_switch_mobile = 0x7f0600dc;
        public static final int new_invite_msg = 0x7f06004a;
        public static final int new_invite_msg2 = 0x7f06004b;
        public static final int new_invite_phone = 0x7f060049;
        public static final int new_invite_title = 0x7f06004c;
        public static final int new_msg = 0x7f0600ed;
        public static final int new_version_alert_content = 0x7f06010c;
        public static final int new_version_cancel = 0x7f06010d;
        public static final int new_version_sure = 0x7f06010e;
        public static final int newfeature = 0x7f060089;
        public static final int newfeature_checkdetail = 0x7f060218;
        public static final int next_step = 0x7f06003d;
        public static final int no = 0x7f06021e;
        public static final int no_nemo_album_exist = 0x7f06020a;
        public static final int no_nemo_exist = 0x7f060209;
        public static final int no_nemo_please_click_plus = 0x7f06020b;
        public static final int no_network_toast = 0x7f060172;
        public static final int no_record = 0x7f060157;
        public static final int note_msg_sent = 0x7f06003a;
        public static final int notice = 0x7f060238;
        public static final int notice_receive_new_album = 0x7f060232;
        public static final int notice_receive_new_vod = 0x7f060233;
        public static final int notification_device_added = 0x7f060004;
        public static final int notification_frend_req = 0x7f060003;
        public static final int notification_muti = 0x7f060001;
        public static final int notification_new_frend = 0x7f060002;
        public static final int notification_title = 0x7f060000;
        public static final int observer_auto = 0x7f060235;
        public static final int observer_howling_detected = 0x7f06007e;
        public static final int observer_in_wifi = 0x7f060236;
        public static final int observer_manual = 0x7f060237;
        public static final int permit_friend = 0x7f0600c1;
        public static final int phone_already_reg = 0x7f060043;
        public static final int phone_code_already_sent = 0x7f060044;
        public static final int photo_size = 0x7f060222;
        public static final int play_vod_network_toast = 0x7f060173;
        public static final int preview = 0x7f060221;
        public static final int profile = 0x7f0600c8;
        public static final int prompt_activation_code = 0x7f060039;
        public static final int prompt_add_friend_request_sent = 0x7f0600e8;
        public static final int prompt_add_nemo_request_sent = 0x7f0600e9;
        public static final int prompt_add_nemo_same_owner = 0x7f0600ea;
        public static final int prompt_add_to_frends = 0x7f0601ac;
        public static final int prompt_admin_agree_user_join_nemo = 0x7f060180;
        public static final int prompt_agree_add_nemo_req_success = 0x7f0600f1;
        public static final int prompt_agree_connect_mynemo = 0x7f06017b;
        public static final int prompt_agree_join_nemo = 0x7f06017d;
        public static final int prompt_agree_someone_join_nemo = 0x7f06017e;
        public static final int prompt_apply_for_bind_nemo_title = 0x7f0601b3;
        public static final int prompt_apply_for_bindnemo_content = 0x7f0600e3;
        public static final int prompt_apply_for_nemo_name = 0x7f060205;
        public static final int prompt_apply_for_new_nemo_name = 0x7f060206;
        public static final int prompt_apply_for_verification_content = 0x7f0600e0;
        public static final int prompt_apply_for_verification_content_mgr = 0x7f0600e1;
        public static final int prompt_apply_for_verification_title = 0x7f0601b2;
        public static final int prompt_apply_nemo_for_verification_content = 0x7f0600e2;
        public static final int prompt_bind_nemo_msg = 0x7f0601b6;
        public static final int prompt_bind_nemo_not_handy = 0x7f0601b8;
        public static final int prompt_change_success = 0x7f0601a6;
        public static final int prompt_check_before_send_invite = 0x7f0601a8;
        public static final int prompt_device_added = 0x7f0601f0;
        public static final int prompt_device_offline = 0x7f060083;
        public static final int prompt_device_online = 0x7f060082;
        public static final int prompt_device_removed = 0x7f0601f1;
        public static final int prompt_device_virtualnemo_exist = 0x7f06020c;
        public static final int prompt_email = 0x7f060019;
        public static final int prompt_enable_camera = 0x7f0601b4;
        public static final int prompt_for_change_d_name_content = 0x7f060120;
        public static final int prompt_for_change_d_name_failed = 0x7f060121;
        public static final int prompt_for_change_d_name_title = 0x7f06011f;
        public static final int prompt_for_changed_pwd_succeed = 0x7f060113;
        public static final int prompt_for_check_duplicate_input = 0x7f060117;
        public static final int prompt_for_check_pwd_content = 0x7f060111;
        public static final int prompt_for_check_pwd_failed = 0x7f060112;
        public static final int prompt_for_check_pwd_title = 0x7f060110;
        public static final int prompt_for_new_pwd_4101 = 0x7f060115;
        public static final int prompt_for_new_pwd_invalid = 0x7f060114;
        public static final int prompt_for_reset_pwd_4101 = 0x7f060116;
        public static final int prompt_friend_new_by_peer = 0x7f060254;
        public static final int prompt_friend_new_by_user = 0x7f06017c;
        public static final int prompt_friend_removed = 0x7f0600e4;
        public static final int prompt_friend_removed_failed = 0x7f0600e5;
        public static final int prompt_friend_req = 0x7f060176;
        public static final int prompt_has_permission_detail = 0x7f0601a4;
        public static final int prompt_has_shared = 0x7f0601eb;
        public static final int prompt_have_no_nemo = 0x7f0600e7;
        public static final int prompt_input_password = 0x7f06011b;
        public static final int prompt_input_phone = 0x7f06018e;
        public static final int prompt_input_user_comfirm_pwd = 0x7f06011a;
        public static final int prompt_input_user_name = 0x7f060119;
        public static final int prompt_invite_friend = 0x7f0600ec;
        public static final int prompt_invite_friend_title = 0x7f0600eb;
        public static final int prompt_nemo_add = 0x7f0601b1;
        public static final int prompt_nemo_admin_name = 0x7f0601a7;
        public static final int prompt_nemo_agree = 0x7f060179;
        public static final int prompt_nemo_connect_succed = 0x7f06017a;
        public static final int prompt_nemo_list = 0x7f0601af;
        public static final int prompt_nemo_manager = 0x7f06019b;
        public static final int prompt_nemo_name = 0x7f0601a0;
        public static final int prompt_nemo_name_changed = 0x7f060207;
        public static final int prompt_nemo_name_changed_failed = 0x7f060208;
        public static final int prompt_nemo_number = 0x7f06019e;
        public static final int prompt_nemo_number_id = 0x7f06019c;
        public static final int prompt_nemo_number_show = 0x7f06019f;
        public static final int prompt_nemo_owner = 0x7f06019d;
        public static final int prompt_nemo_req = 0x7f060177;
        public static final int prompt_nemo_seen = 0x7f0601b0;
        public static final int prompt_nemocircle_opt_done = 0x7f060181;
        public static final int prompt_new_call = 0x7f06005e;
        public static final int prompt_new_pwd = 0x7f060118;
        public static final int prompt_no_nemo_msg = 0x7f0601b7;
        public static final int prompt_no_permission_detail = 0x7f0601a5;
        public static final int prompt_password = 0x7f06001a;
        public static final int prompt_permission = 0x7f0601a3;
        public static final int prompt_permission_circle_name = 0x7f0601a2;
        public static final int prompt_phone = 0x7f0601a1;
        public static final int prompt_phone_number = 0x7f060038;
        public static final int prompt_scan_add_me = 0x7f060135;
        public static final int prompt_scan_data_error = 0x7f060194;
        public static final int prompt_scan_not_found_user = 0x7f060193;
        public static final int prompt_scan_text1 = 0x7f060007;
        public static final int prompt_scan_text2 = 0x7f060008;
        public static final int prompt_search_exception = 0x7f060195;
        public static final int prompt_search_not_found = 0x7f060192;
        public static final int prompt_search_number = 0x7f060191;
        public static final int prompt_send_requst_bind_nemo_title = 0x7f0601ae;
        public static final int prompt_send_requst_msg = 0x7f0601ad;
        public static final int prompt_serverAddr = 0x7f060018;
        public static final int prompt_sure_delete = 0x7f06018d;
        public static final int prompt_user_name = 0x7f06019a;
        public static final int prompt_user_req_nemo = 0x7f060178;
        public static final int prompt_you_agree_join_nemo = 0x7f06017f;
        /**
         * The pwd_reset_error_, login_failure_, register_error_ and query_nemo_by_number_error_
         * entries follow the same rule. pwd_reset_error_2037 (0x7f06002a) and bind_nemo_error_2037
         * (0x7f0600fe) share a number in their names, yet they are different ids.
         */
        public static final int pwd_reset_error_2035 = 0x7f06002b;
        public static final int pwd_reset_error_2037 = 0x7f06002a;
        public static final int pwd_reset_error_4101 = 0x7f06002c;
        public static final int pwd_reset_succeed = 0x7f060029;
        public static final int query_nemo_by_number_error_8001 = 0x7f060103;
        public static final int query_nemo_by_number_error_8002 = 0x7f060104;
        public static final int query_nemo_by_number_error_unknown = 0x7f060105;
        public static final int read_and_accept = 0x7f06003f;
        public static final int recommend_download = 0x7f060242;
        public static final int recommend_download_comments = 0x7f060243;
        public static final int recommend_download_qrcode_comments = 0x7f060244;
        public static final int recommend_friend_download = 0x7f060245;
        /**
         * record_type is 0x7f060158, and its variants follow as only_child 0x7f060159, all
         * 0x7f06015a and close 0x7f06015b.
         */
        public static final int record_type = 0x7f060158;
        public static final int record_type_all = 0x7f06015a;
        public static final int record_type_close = 0x7f06015b;
        public static final int record_type_only_child = 0x7f060159;
        public static final int recording = 0x7f0600c6;
        public static final int recording_text_preparing = 0x7f060077;
        /**
         * The recording_text_ entries fill 0x7f06006f to 0x7f060077, with recording first and
         * preparing last.
         */
        public static final int recording_text_recording = 0x7f06006f;
        public static final int recording_text_stopped = 0x7f060070;
        public static final int recording_text_stopped_account_no_space = 0x7f060074;
        public static final int recording_text_stopped_expired = 0x7f060072;
        public static final int recording_text_stopped_local = 0x7f060075;
        public static final int recording_text_stopped_nemo_no_space = 0x7f060073;
        public static final int recording_text_stopped_no_nemo_exist = 0x7f060071;
        public static final int recording_text_stopped_not_nemo = 0x7f060076;
        public static final int register_error_4102 = 0x7f060045;
        public static final int resend = 0x7f060036;
        public static final int resend_with_timer = 0x7f060037;
        public static final int reupload_promot = 0x7f060229;
        public static final int save = 0x7f0600b4;
        public static final int save_failed = 0x7f0601e7;
        public static final int save_net_cancel = 0x7f060240;
        public static final int save_net_diglog_prompt = 0x7f06023e;
        public static final int save_net_mode = 0x7f060239;
        public static final int save_net_promot = 0x7f06023b;
        public static final int save_net_promot_close = 0x7f06023d;
        public static final int save_net_promot_open = 0x7f06023c;
        public static final int save_net_sure = 0x7f06023f;
        public static final int save_share_way = 0x7f0601d4;
        public static final int save_success = 0x7f0601e6;
        public static final int save_success_to_album = 0x7f060231;
        public static final int save_to_fav = 0x7f0600b9;
        public static final int save_to_fav_prompt = 0x7f0600ba;
        public static final int scan = 0x7f0600c5;
        public static final int scan_qrcode_text = 0x7f060251;
        public static final int scroll_to_talk = 0x7f06005f;
        public static final int sdcard_not_found = 0x7f060124;
        public static final int search = 0x7f06018f;
        public static final int search_not_found_name_contact = 0x7f0601aa;
        public static final int search_not_found_name_unknown = 0x7f0601ab;
        public static final int search_not_found_phone = 0x7f0601a9;
        public static final int search_result_hint = 0x7f060190;
        public static final int second = 0x7f0600d6;
        public static final int select_nemo_which_add_member = 0x7f060241;
        public static final int send = 0x7f060223;
        public static final int send_feedback = 0x7f0600cf;
        public static final int send_invite = 0x7f0600c2;
        public static final int send_verify_code = 0x7f060035;
        public static final int service_contract = 0x7f060094;
        public static final int service_phone = 0x7f06008a;
        public static final int service_phone_daile = 0x7f06008b;
        public static final int service_phone_number = 0x7f06008c;
        public static final int service_phone_time = 0x7f06008d;
        public static final int setting = 0x7f0600ca;
        public static final int setting_debugging = 0x7f06008e;
        public static final int setting_debugging_config = 0x7f06008f;
        public static final int setting_label = 0x7f0600cc;
        public static final int setting_msg = 0x7f06012d;
        public static final int setting_rate = 0x7f06012f;
        public static final int setting_starting_page = 0x7f060130;
        public static final int setting_version = 0x7f06012e;
        public static final int share_circle_album = 0x7f0600c7;
        public static final int share_now = 0x7f060220;
        public static final int share_title = 0x7f0601de;
        public static final int share_way = 0x7f0601d3;
        public static final int shared_x_pic = 0x7f060225;
        public static final int skip = 0x7f0600b6;
        public static final int state_in_call = 0x7f06007c;
        public static final int storage_space = 0x7f0600d8;
        /**
         * str_180p, str_360p and str_720p are consecutive, 0x7f060064 to 0x7f060066.
         */
        public static final int str_180p = 0x7f060064;
        public static final int str_360p = 0x7f060065;
        public static final int str_720p = 0x7f060066;
        public static final int string_nemo_at_home = 0x7f060132;
        public static final int string_version_newest = 0x7f060133;
        public static final int string_version_upgrade = 0x7f060131;
        public static final int sure = 0x7f0601cc;
        public static final int tel_setting = 0x7f0600ad;
        public static final int test_name = 0x7f060009;
        public static final int text_area_code = 0x7f060034;
        public static final int text_placeholder = 0x7f060137;
        public static final int tip_has_been_friends = 0x7f0600e6;
        public static final int title_activity_login = 0x7f060017;
        public static final int title_activity_test_call_sdk = 0x7f06005d;
        public static final int title_add_frend = 0x7f060196;
        public static final int title_country_code = 0x7f06002f;
        public static final int title_fill_userinfo = 0x7f060031;
        public static final int title_forget_pwd_failed = 0x7f060021;
        public static final int title_homeless_vod = 0x7f06022a;
        public static final int title_input_activation_code = 0x7f060030;
        public static final int title_new_call = 0x7f06005c;
        public static final int title_null = 0x7f060050;
        public static final int title_recover_pwd = 0x7f060020;
        public static final int title_register_failed = 0x7f060022;
        public static final int title_register_with_mobile = 0x7f06002e;
        public static final int title_scan_qrcode = 0x7f060108;
        public static final int unbind_device = 0x7f0601ed;
        public static final int unbind_device_prompt = 0x7f060202;
        public static final int unbind_device_succeed = 0x7f060201;
        public static final int unknown_user = 0x7f06022f;
        public static final int update_fav_name_prompt = 0x7f0600bb;
        public static final int upload_failed = 0x7f060227;
        public static final int upload_failed_no_response = 0x7f060010;
        public static final int upload_log = 0x7f0600ce;
        public static final int upload_max_limitation = 0x7f06022b;
        public static final int upload_ok = 0x7f0601c8;
        public static final int upload_picture_failure = 0x7f060126;
        public static final int upload_result = 0x7f06000d;
        public static final int uploading = 0x7f06000c;
        public static final int uploading_picture = 0x7f060125;
        public static final int user_guide_bind_nemo = 0x7f06004d;
        public static final int user_guide_see_others_nemo = 0x7f06004e;
        public static final int user_guide_start = 0x7f06004f;
        public static final int user_myself = 0x7f060127;
        public static final int user_profile_name = 0x7f060129;
        public static final int user_profile_password = 0x7f06012b;
        public static final int user_profile_phone = 0x7f06012a;
        public static final int user_profile_pic = 0x7f060128;
        public static final int user_profile_qrcode = 0x7f06012c;
        public static final int using_opensles = 0x7f06009c;
        public static final int version = 0x7f060092;
        public static final int video_capacity = 0x7f0600c9;
        public static final int video_layout_loading = 0x7f060136;
        public static final int video_share_desp = 0x7f0601e1;
        public static final int video_status_as_low_local_bw = 0x7f060214;
        public static final int video_status_as_low_local_hardware = 0x7f060215;
        public static final int video_status_as_low_local_remote = 0x7f060216;
        public static final int view_call_log = 0x7f0600ae;
        public static final int vip_service = 0x7f0600bf;
        public static final int vod_I_can_see_only = 0x7f0601e9;
        public static final int vod_already_shared = 0x7f0601e5;
        /**
         * The vod_duration_ entries fill 0x7f06020f to 0x7f060213 in the order available, total,
         * unit, get_more_storage, storage.
         */
        public static final int vod_duration_available = 0x7f06020f;
        public static final int vod_duration_get_more_storage = 0x7f060212;
        public static final int vod_duration_storage = 0x7f060213;
        public static final int vod_duration_total = 0x7f060210;
        public static final int vod_duration_unit = 0x7f060211;
        /**
         * vod_file_date_format (0x7f060014), vod_file_time_format (0x7f060015) and
         * vod_file_date_format_with_day (0x7f060016) are consecutive, while
         * vod_file_dateonly_format sits apart at 0x7f06011e.
         */
        public static final int vod_file_date_format = 0x7f060014;
        public static final int vod_file_date_format_with_day = 0x7f060016;
        public static final int vod_file_dateonly_format = 0x7f06011e;
        public static final int vod_file_time_format = 0x7f060015;
        public static final int vod_list_action_delete = 0x7f060148;
        public static final int vod_list_action_edit = 0x7f060147;
        public static final int vod_list_action_share = 0x7f06014a;
        public static final int vod_list_action_update_name = 0x7f060149;
        /**
         * vod_list_item__day_before_yesterday keeps its double underscore. Its value, 0x7f060143,
         * falls between vod_list_item_today (0x7f060142) and vod_list_item_year_month
         * (0x7f060144).
         */
        public static final int vod_list_item__day_before_yesterday = 0x7f060143;
        public static final int vod_list_item_day = 0x7f06013d;
        public static final int vod_list_item_hours_ago = 0x7f060140;
        public static final int vod_list_item_minutes_ago = 0x7f06013f;
        public static final int vod_list_item_moment_ago = 0x7f06013e;
        public static final int vod_list_item_month = 0x7f06013c;
        public static final int vod_list_item_no_exist = 0x7f060145;
        public static final int vod_list_item_please_click_recording = 0x7f060146;
        public static final int vod_list_item_shared = 0x7f060138;
        public static final int vod_list_item_today = 0x7f060142;
        public static final int vod_list_item_year_month = 0x7f060144;
        public static final int vod_list_item_yesterday = 0x7f060141;
        public static final int vod_list_processing = 0x7f06014d;
        public static final int vod_list_user_duration = 0x7f06013b;
        public static final int vod_list_user_duration_full = 0x7f06013a;
        public static final int vod_list_user_duration_percent = 0x7f060139;
        public static final int vod_share_no_weibo = 0x7f06014c;
        public static final int vod_share_no_weixin = 0x7f06014b;
        public static final int web_socket_connect = 0x7f060171;
        public static final int web_socket_lost = 0x7f060170;
        public static final int webview_loading_content = 0x7f06020e;
        public static final int webview_loading_title = 0x7f06020d;
        public static final int who_can_see = 0x7f0601e2;
        public static final int yes = 0x7f06021d;
        public static final int zip_success = 0x7f06000b;
        /**
         * ziping (0x7f06000a) is one below zip_success (0x7f06000b) in value, but it comes after
         * it in the list.
         */
        public static final int ziping = 0x7f06000a;
    }

    /**
     * Style holds 39 entries that fill 0x7f0c0000 to 0x7f0c0026, each value used once, listed
     * alphabetically rather than by value.
     */
    public static final class Style {
        public static final int AppBaseTheme = 0x7f0c0000;
        public static final int AppTheme = 0x7f0c0001;
        public static final int AutoCompleteTextViewnemo_theme = 0x7f0c0011;
        /**
         * The borderless button styles are close in value but out of list order:
         * MyApp_BorderlessButton 0x7f0c000e, BorderlessButton 0x7f0c000f, DefaultBorderlessButton
         * 0x7f0c0010.
         */
        public static final int BorderlessButton = 0x7f0c000f;
        public static final int Buttonnemo_theme = 0x7f0c0012;
        public static final int DefaultBorderlessButton = 0x7f0c0010;
        /**
         * The drop-down styles run DropDownListView 0x7f0c0008, DropDownNav 0x7f0c0009,
         * DropDownItem 0x7f0c000a.
         */
        public static final int DropDownItem = 0x7f0c000a;
        public static final int DropDownListView = 0x7f0c0008;
        public static final int DropDownNav = 0x7f0c0009;
        public static final int ImageButtonnemo_theme = 0x7f0c0013;
        /**
         * MyActionBar_MenuTextStyle (0x7f0c0004) and action_MenuTextStyle (0x7f0c0005) are
         * adjacent, separate ids.
         */
        public static final int MyActionBar_MenuTextStyle = 0x7f0c0004;
        public static final int MyApp_BorderlessButton = 0x7f0c000e;
        public static final int MyApp_Dialog = 0x7f0c000d;
        public static final int NemoActionBar = 0x7f0c0003;
        public static final int NemoActionBarTitle = 0x7f0c0007;
        public static final int NemoActionTabTextStyle = 0x7f0c0006;
        public static final int NemoAutoCompleteStyle = 0x7f0c0025;

        public static final int NemoDialogStyle = 0x7f0c0026;
        /**
         * NemoEditTextStyle and its _Login and _Standard forms are consecutive, 0x7f0c0021 to
         * 0x7f0c0023, with NemoFeedbackEditText next at 0x7f0c0024.
         */
        public static final int NemoEditTextStyle = 0x7f0c0021;
        public static final int NemoEditTextStyle_Login = 0x7f0c0022;
        public static final int NemoEditTextStyle_Standard = 0x7f0c0023;
        public static final int NemoFeedbackEditText = 0x7f0c0024;
        public static final int PopupMenu = 0x7f0c000c;
        public static final int ProgressBarnemo_theme = 0x7f0c0017;
        public static final int RatingBarBignemo_theme = 0x7f0c001a;
        public static final int RatingBarSmallnemo_theme = 0x7f0c001b;
        public static final int RatingBarnemo_theme = 0x7f0c0019;
        public static final int SeekBarnemo_theme = 0x7f0c0018;
        public static final int Spinnernemo_theme = 0x7f0c0014;
        public static final int TabTextnemo_theme = 0x7f0c0016;
        public static final int Tabnemo_theme = 0x7f0c0015;
        public static final int Theme_stylingactionbar_widget = 0x7f0c000b;
        public static final int Togglenemo_theme = 0x7f0c001c;
        /**
         * _nemo_theme (0x7f0c001e) and nemo_theme (0x7f0c001d) differ only by the leading
         * underscore, yet they are adjacent, separate values, so dropping or adding the underscore
         * switches the style id.
         */
        public static final int _nemo_theme = 0x7f0c001e;
        public static final int action_MenuTextStyle = 0x7f0c0005;
        public static final int linear_layout_list_line_style = 0x7f0c0020;
        public static final int nemo_theme = 0x7f0c001d;
        public static final int newfeaturedialog = 0x7f0c0002;
        public static final int switcher_style = 0x7f0c001f;
    }

    /**
     * Styleable pairs each int[] with index constants named after the array and an attribute. Each
     * constant is the position in that array of the attribute's value. In every array the values
     * are in ascending order, and the attribute values that come from Attr are written again here
     * as the same literal numbers. The index constants are declared alphabetically, not by
     * position, so their order says nothing about element order. The index picks the element:
     * AutoGridView[AutoGridView_maxRowNum] is AutoGridView[1], which is 0x7f010002, the value of
     * Attr.maxRowNum.
     */
    public static final class Styleable {

        /**
         * AutoGridView lists Attr.maxColumnNum, maxRowNum, verticalSpace and horizontalSpace,
         * 0x7f010001 to 0x7f010004, in that order.
         */
        public static final int[] AutoGridView = {
                0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004
        };

        /**
         * horizontalSpace is 3 because 0x7f010004 is the fourth and largest element. Reordering
         * the array without updating this number would make index 3 pick a different attribute.
         */
        public static final int AutoGridView_horizontalSpace = 3;

        /**
         * maxColumnNum is 0 because its value, 0x7f010001, is the smallest in the array.
         */
        public static final int AutoGridView_maxColumnNum = 0;

        /**
         * maxRowNum is 1, the slot that holds 0x7f010002.
         */
        public static final int AutoGridView_maxRowNum = 1;

        /**
         * verticalSpace is 2, the slot that holds 0x7f010003. It comes before horizontalSpace in
         * the array even though it is declared after it here.
         */
        public static final int AutoGridView_verticalSpace = 2;

        /**
         * CropImageView lists Attr.guidelines, fixAspectRatio, aspectRatioX, aspectRatioY and
         * imageResource, 0x7f010010 to 0x7f010014.
         */
        public static final int[] CropImageView = {
                0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014
        };

        /**
         * aspectRatioX is 2, the position of 0x7f010012, and aspectRatioY follows at 3.
         */
        public static final int CropImageView_aspectRatioX = 2;

        public static final int CropImageView_aspectRatioY = 3;

        /**
         * fixAspectRatio is 1, the position of 0x7f010011, just after guidelines.
         */
        public static final int CropImageView_fixAspectRatio = 1;

        /**
         * guidelines is 0 because 0x7f010010 is the smallest value in this array.
         */
        public static final int CropImageView_guidelines = 0;

        /**
         * imageResource is 4, the last position, so the array must keep five elements for this
         * index to stay in range. With a shorter array, reading at this index would throw
         * ArrayIndexOutOfBoundsException.
         */
        public static final int CropImageView_imageResource = 4;

        /**
         * OpenGLTextureAnimationView has one element, the value of Attr.cacheBitmap, so 0 is its
         * only valid index.
         */
        public static final int[] OpenGLTextureAnimationView = {
                0x7f010000
        };
        public static final int OpenGLTextureAnimationView_cacheBitmap = 0;

        /**
         * PagerIndicator starts with 0x010100d4, a value outside the Attr range that the constant
         * PagerIndicator_android_background points to. It is smaller than every 0x7f01 value, so
         * it takes slot 0 and moves the six Attr values, from centered to gapWidth, into slots 1
         * to 6.
         */
        public static final int[] PagerIndicator = {
                0x010100d4, 0x7f010005, 0x7f010006, 0x7f010007,
                0x7f010008, 0x7f010009, 0x7f01000a
        };

        /**
         * android_background is 0, the slot that holds 0x010100d4.
         */
        public static final int PagerIndicator_android_background = 0;

        /**
         * centered is 1, not 0, because slot 0 is taken by 0x010100d4. Its element is 0x7f010005,
         * the value of Attr.centered.
         */
        public static final int PagerIndicator_centered = 1;

        /**
         * gapWidth is 6, the last slot, which holds 0x7f01000a, the largest value here.
         */
        public static final int PagerIndicator_gapWidth = 6;

        /**
         * lineWidth is 4: 0x7f010008 is fifth in the array, after 0x010100d4 and the three values
         * 0x7f010005 to 0x7f010007.
         */
        public static final int PagerIndicator_lineWidth = 4;

        /**
         * selectedColor is 3, the slot that holds 0x7f010007, one above unselectedColor.
         */
        public static final int PagerIndicator_selectedColor = 3;

        /**
         * strokeWidth is 5, the slot that holds 0x7f010009, between lineWidth and gapWidth.
         */
        public static final int PagerIndicator_strokeWidth = 5;

        /**
         * unselectedColor is 2, the slot that holds 0x7f010006.
         */
        public static final int PagerIndicator_unselectedColor = 2;

        /**
         * RoundedImageView follows the same pattern as PagerIndicator. 0x0101011d, which
         * RoundedImageView_android_scaleType points to, is the smallest value and takes slot 0,
         * and Attr.corner_radius through Attr.is_oval (0x7f01000b to 0x7f01000f) fill slots 1 to
         * 5.
         */
        public static final int[] RoundedImageView = {
                0x0101011d, 0x7f01000b, 0x7f01000c, 0x7f01000d,
                0x7f01000e, 0x7f01000f
        };

        /**
         * android_scaleType is 0, the slot that holds 0x0101011d.
         */
        public static final int RoundedImageView_android_scaleType = 0;

        /**
         * border_color is 3, the slot that holds 0x7f01000d.
         */
        public static final int RoundedImageView_border_color = 3;

        /**
         * border_width is 2, the slot that holds 0x7f01000c.
         */
        public static final int RoundedImageView_border_width = 2;

        /**
         * corner_radius is 1, the slot that holds 0x7f01000b, the first Attr value in this array.
         */
        public static final int RoundedImageView_corner_radius = 1;

        /**
         * is_oval is 5, the last slot, which holds 0x7f01000f. The array has six elements, so 5 is
         * the highest valid index.
         */
        public static final int RoundedImageView_is_oval = 5;

        /**
         * round_background is 4, the slot that holds 0x7f01000e, between border_color and is_oval.
         */
        public static final int RoundedImageView_round_background = 4;
    }
}
