/*
 * Maps resource id names to fixed int values, so Java code can name a view by a constant instead
 * of a raw number. Every member is a public static final int whose value starts with 0x7f0f. The
 * 817 fields hold entries from 0x0000 up to 0x0330. The class has no methods and no mutable state,
 * so there is no call order; code only reads the constants. The fields are sorted by name, so
 * fields that sit next to each other in the list rarely have neighbouring values, and the comments
 * below trace which values are next to each other.
 */
package com.welvotec.welvotec;

/**
 * Declared final and holding only static constants, so it cannot be subclassed and nothing needs
 * an instance of it. Each field is a compile-time constant, so javac copies its number into every
 * class that reads it. Changing a value here without recompiling those readers leaves them using
 * the old number. Each value must equal the id that the packaged resources give the same name. On
 * Android, a view lookup by an id that no view carries returns null rather than throwing.
 */
public final class R$id {
    /**
     * This is the highest value in the list. Android packs a resource id as package byte 0x7f,
     * type byte 0x0f and entry 0x0330, which is 816. As a decimal int this is 0x7f0f0000
     * (2131689472) plus 816, which gives 2131690288; an id printed as a plain int appears in that
     * form. The sign bit is clear because 0x7f is below 0x80, so every value here is positive.
     */
    public static final int add_favorite_place_place_manage = 0x7f0f0330;
    public static final int add_friend_find_friend_result = 0x7f0f02b8;
    /**
     * This is the lowest value, entry 0. It starts a run of 27 short names, such as bevel,
     * satellite, center and never_display, that take entries 0x0000 through 0x001a. The
     * alphabetical order scatters that run across the whole list.
     */
    public static final int adjust_height = 0x7f0f0000;
    public static final int adjust_width = 0x7f0f0001;
    public static final int automatic = 0x7f0f0016;
    /**
     * The avatar_preview ids run 0x28 face, 0x29 eye, 0x2a hair, 0x2b lip, 0x2c acc and 0x2d acc2.
     * The matching btn_ ids run 0x1d face, 0x1e hair, 0x1f eye, 0x20 lip, 0x21 acc and 0x22 acc2.
     * Eye and hair swap places between the two runs. A fixed offset of 0xb maps face correctly
     * (0x1d to 0x28), but hair goes from 0x1e to 0x29, which is the eye preview. Only pairing by
     * name links each button to its preview.
     */
    public static final int avatar_preview_acc = 0x7f0f002c;
    public static final int avatar_preview_acc2 = 0x7f0f002d;
    public static final int avatar_preview_eye = 0x7f0f0029;
    public static final int avatar_preview_face = 0x7f0f0028;
    public static final int avatar_preview_hair = 0x7f0f002a;
    public static final int avatar_preview_lip = 0x7f0f002b;
    public static final int background_burble_comment = 0x7f0f026e;
    public static final int background_content_parent_burble = 0x7f0f0285;
    public static final int background_extend_viewport = 0x7f0f02fe;
    public static final int background_loading_view = 0x7f0f02ed;
    /**
     * This background id sits between button_my_location_main 0x2f7 and icon_my_location_main
     * 0x2f9. The same button, background, icon order repeats for place_search_main (0x2fa to
     * 0x2fc), extend_viewport (0x2fd to 0x2ff) and refresh_main (0x306 to 0x308).
     */
    public static final int background_my_location_main = 0x7f0f02f8;
    public static final int background_part_burble_life = 0x7f0f0097;
    public static final int background_place_search_main = 0x7f0f02fb;
    public static final int background_refresh_main = 0x7f0f0307;
    public static final int bevel = 0x7f0f0003;
    /**
     * block (0x32d) and block_user (0x328) are separate ids five apart; likewise unblock (0x32a)
     * and unblock_user (0x329). Picking the shorter or the longer name reaches a different
     * resource. A lookup for whichever one the current layout or menu does not declare finds
     * nothing.
     */
    public static final int block = 0x7f0f032d;
    public static final int block_user = 0x7f0f0328;
    public static final int bottom = 0x7f0f0010;
    public static final int box_count = 0x7f0f000d;
    public static final int btn_acc = 0x7f0f0021;
    public static final int btn_acc2 = 0x7f0f0022;
    /**
     * Back buttons are named in several orders: btn_<screen>_back as here, btn_back_<screen> as in
     * btn_back_chat, and button_back_<screen> for the profile-edit screens. A name must be copied
     * exactly, because a variant built by analogy does not compile.
     */
    public static final int btn_account_back = 0x7f0f0167;
    public static final int btn_action_notification = 0x7f0f0314;
    public static final int btn_add_delete_friend_user_profile = 0x7f0f015f;
    public static final int btn_add_friend_or_chat = 0x7f0f011c;
    public static final int btn_add_picture = 0x7f0f0085;
    public static final int btn_add_picture_burble_detail_view = 0x7f0f01e4;
    public static final int btn_add_to_favorite_place_manage = 0x7f0f01cd;
    public static final int btn_alarm_back = 0x7f0f0198;
    public static final int btn_announce_back = 0x7f0f016b;
    public static final int btn_avatar = 0x7f0f006a;
    /**
     * The four direction buttons take consecutive entries in the order left 0x2e, right 0x2f, up
     * 0x30, down 0x31, not the alphabetical order shown. The next entry, 0x32, is ll_temp_frame,
     * which comes before the five temporary slots.
     */
    public static final int btn_avatar_component_down = 0x7f0f0031;
    public static final int btn_avatar_component_left = 0x7f0f002e;
    public static final int btn_avatar_component_right = 0x7f0f002f;
    public static final int btn_avatar_component_up = 0x7f0f0030;
    public static final int btn_avatar_create_burble = 0x7f0f007c;
    public static final int btn_avatar_event_view = 0x7f0f01e2;
    public static final int btn_avatar_link_list_item = 0x7f0f02ac;
    public static final int btn_back_avatar_change = 0x7f0f001b;
    public static final int btn_back_burble_share = 0x7f0f0056;
    public static final int btn_back_chat = 0x7f0f0062;
    public static final int btn_back_create_burble = 0x7f0f0089;
    /**
     * The create_chat ids and the burble_share ids follow the same order: back, ok, search button,
     * search edit, clear-text button, list, message text, loading view. For create_chat these are
     * 0x9d through 0xa4 with no gap. For burble_share they are 0x56 and 0x57, then 0x5b to 0x60.
     * In that gap, btn_friend_load 0x58, btn_chat_load 0x59 and linear_search 0x5a sit between ok
     * and the search button.
     */
    public static final int btn_back_create_chat = 0x7f0f009d;
    public static final int btn_back_edit_burble_position = 0x7f0f00a5;
    public static final int btn_back_event_view = 0x7f0f01d4;
    public static final int btn_back_help_content = 0x7f0f0178;
    public static final int btn_back_linked_burble = 0x7f0f00ef;
    public static final int btn_back_opinion_report = 0x7f0f01a7;
    public static final int btn_back_place_manage = 0x7f0f01c9;
    public static final int btn_back_user_profile = 0x7f0f014f;
    /**
     * The additional-menu ids run btn_background 0x24f, part 0x250, list 0x251, triangle up 0x252
     * and triangle down 0x253. The up triangle comes before the down one by value, although down
     * sorts first by name.
     */
    public static final int btn_background_additional_menu = 0x7f0f024f;
    public static final int btn_block_unblock_user_profile = 0x7f0f0161;
    public static final int btn_burble_alarm = 0x7f0f008b;
    /**
     * btn_burble_life (0x8c) and btn_burble_life_text (0x8e) are split by btn_ok_create_burble
     * (0x8d). The other burble_life ids continue from img_btn_burble_life 0x8f to
     * background_part_burble_life 0x97. burble_life_seek_bar (0x95) and part_burble_life_seek_bar
     * (0x93) are distinct ids despite their near-identical names.
     */
    public static final int btn_burble_life = 0x7f0f008c;
    public static final int btn_burble_life_text = 0x7f0f008e;
    public static final int btn_change_main_theme = 0x7f0f010f;
    public static final int btn_chat_load = 0x7f0f0059;
    public static final int btn_clear_text_blocked = 0x7f0f0218;
    public static final int btn_clear_text_find_friend = 0x7f0f00d0;
    public static final int btn_clear_text_followers = 0x7f0f021d;
    public static final int btn_clear_text_following = 0x7f0f0222;
    public static final int btn_clear_text_place_manage = 0x7f0f01cc;
    public static final int btn_close_add_edit_favorite_place = 0x7f0f01c7;
    public static final int btn_close_find_friend = 0x7f0f00cd;
    public static final int btn_close_notification = 0x7f0f0245;
    public static final int btn_close_notification_main = 0x7f0f0116;
    public static final int btn_close_tutorial_burble_detail = 0x7f0f004b;
    public static final int btn_close_tutorial_burble_detail_linked_burble = 0x7f0f004e;
    public static final int btn_close_tutorial_create_burble = 0x7f0f009c;
    public static final int btn_close_tutorial_info_card = 0x7f0f0129;
    public static final int btn_close_tutorial_left_drawer = 0x7f0f0126;
    public static final int btn_close_tutorial_main_1 = 0x7f0f0120;
    public static final int btn_close_tutorial_main_2 = 0x7f0f0123;
    public static final int btn_close_tutorial_my_burbles = 0x7f0f012c;
    public static final int btn_collapse_input_frame = 0x7f0f0087;
    public static final int btn_confirm_add_edit_favorite_place = 0x7f0f01c8;
    public static final int btn_confirm_opinion_report = 0x7f0f01a8;
    public static final int btn_create_burble_main = 0x7f0f0100;
    public static final int btn_create_chat_user_profile = 0x7f0f0163;
    public static final int btn_create_linked_burble_burble_detail_view = 0x7f0f01de;
    public static final int btn_deactivate = 0x7f0f0169;
    public static final int btn_del_added_image_comment = 0x7f0f026d;
    public static final int btn_del_image = 0x7f0f0267;
    public static final int btn_delete_burble_burble_detail_view = 0x7f0f01f1;
    public static final int btn_delete_message_normal = 0x7f0f02a0;
    public static final int btn_delete_notification = 0x7f0f0316;
    /**
     * Five temporary slots each use three consecutive entries in the order part, img, btn_delete.
     * Slot k has part_temp_k = 0x33 + 3(k-1), img_temp_k one higher and btn_delete_temp_k two
     * higher. Slot 1 is 0x33, 0x34, 0x35; slot 5 is 0x3f, 0x40, 0x41, and btn_reset_avatar_change
     * follows at 0x42. Deriving one of these from another by adding numbers depends on this exact
     * spacing; looking each up by name does not.
     */
    public static final int btn_delete_temp_1 = 0x7f0f0035;
    public static final int btn_delete_temp_2 = 0x7f0f0038;
    public static final int btn_delete_temp_3 = 0x7f0f003b;
    public static final int btn_delete_temp_4 = 0x7f0f003e;
    public static final int btn_delete_temp_5 = 0x7f0f0041;
    /**
     * The my-profile edit buttons each sit right after another profile id. Name is 0x139 after
     * text_nickname_my_profile 0x138, and gender is 0x13f after text_score_profile_myself 0x13e.
     * Word is 0x143 after text_word_my_profile 0x142, avatar is 0x146 after
     * image_avatar_my_profile 0x145, and password is 0x14d after text_password_my_profile 0x14c.
     */
    public static final int btn_edit_avatar_my_profile = 0x7f0f0146;
    public static final int btn_edit_friend_list_item = 0x7f0f02bd;
    public static final int btn_edit_gender_my_profile = 0x7f0f013f;
    public static final int btn_edit_name_my_profile = 0x7f0f0139;
    public static final int btn_edit_password_my_profile = 0x7f0f014d;
    public static final int btn_edit_word_my_profile = 0x7f0f0143;
    public static final int btn_emotion = 0x7f0f007d;
    public static final int btn_event_cnt = 0x7f0f0055;
    public static final int btn_event_detail = 0x7f0f0051;
    public static final int btn_expand_input_frame = 0x7f0f0086;
    public static final int btn_eye = 0x7f0f001f;
    public static final int btn_face = 0x7f0f001d;
    public static final int btn_facebook_login = 0x7f0f00f9;
    public static final int btn_failure_report_back = 0x7f0f016e;
    public static final int btn_finish_edit_my_profile = 0x7f0f0134;
    public static final int btn_friend_load = 0x7f0f0058;
    public static final int btn_get_new_version = 0x7f0f0180;
    public static final int btn_go_to_position_avatar_list_item = 0x7f0f0262;
    public static final int btn_go_to_position_info_card_avatar = 0x7f0f02c6;
    public static final int btn_go_to_position_info_card_burble = 0x7f0f02dd;
    public static final int btn_hair = 0x7f0f001e;
    public static final int btn_help_back = 0x7f0f0174;
    public static final int btn_image_reload = 0x7f0f026a;
    /**
     * Each info card has a main part, a view pager, an arrow part and a left/right button pair on
     * consecutive entries. The burble card uses 0x300 for its main part, then 0x309 pager, 0x30a
     * arrow, 0x30b left and 0x30c right. The avatar card uses 0x30d main, 0x30e pager, 0x30f
     * arrow, 0x310 left and 0x311 right. The linked-burble card has no part_info_card_main_ id in
     * this list. Its pager, arrow, left and right take 0x301 to 0x304, between the burble card's
     * main part and its pager.
     */
    public static final int btn_info_card_left_avatar = 0x7f0f0310;
    public static final int btn_info_card_left_burble = 0x7f0f030b;
    public static final int btn_info_card_left_linked_burble = 0x7f0f0303;
    public static final int btn_info_card_right_avatar = 0x7f0f0311;
    public static final int btn_info_card_right_burble = 0x7f0f030c;
    public static final int btn_info_card_right_linked_burble = 0x7f0f0304;
    public static final int btn_information_back = 0x7f0f017b;
    public static final int btn_left_menu = 0x7f0f010b;
    public static final int btn_like_burble_detail_view = 0x7f0f01f6;
    public static final int btn_lip = 0x7f0f0020;
    public static final int btn_list_linked_burble = 0x7f0f00f1;
    public static final int btn_list_main = 0x7f0f0115;
    public static final int btn_load_more_chat_item_normal = 0x7f0f02aa;
    public static final int btn_load_more_event_list_item = 0x7f0f0296;
    public static final int btn_load_new_reply_burble_comment = 0x7f0f027d;
    /**
     * Loading old replies has a part and a button (0x27a, 0x27b). Loading new replies has a part,
     * a button and an image (0x27c to 0x27e). No img_load_old_reply_burble_comment is declared, so
     * code that treats both directions alike cannot look one up.
     */
    public static final int btn_load_old_reply_burble_comment = 0x7f0f027b;
    public static final int btn_location_policy_back = 0x7f0f0184;
    public static final int btn_logout = 0x7f0f0168;
    public static final int btn_move_place_manage = 0x7f0f0319;
    /**
     * Each sign-up step uses a message, a next button and an input, in that order. Email is 0xd9,
     * 0xda, 0xdb, followed by loading_view_email_validate 0xdc. Nickname is 0xdd, 0xde, 0xdf;
     * password is 0xe0, 0xe1, 0xe2; confirm is 0xe3, 0xe4, 0xe5. The confirm step's input is named
     * edit_confirm_password, not edit_input_ like the other three, so a name built from the step
     * breaks there.
     */
    public static final int btn_next_email = 0x7f0f00da;
    public static final int btn_next_nickname = 0x7f0f00de;
    public static final int btn_next_password = 0x7f0f00e1;
    public static final int btn_next_password_confirm = 0x7f0f00e4;
    public static final int btn_notification_main = 0x7f0f0118;
    public static final int btn_ok_avatar_change = 0x7f0f001c;
    public static final int btn_ok_burble_share = 0x7f0f0057;
    public static final int btn_ok_create_burble = 0x7f0f008d;
    public static final int btn_ok_create_chat = 0x7f0f009e;
    public static final int btn_ok_edit_burble_position = 0x7f0f00a6;
    public static final int btn_ok_failure_report = 0x7f0f016f;
    public static final int btn_ok_location_policy = 0x7f0f0185;
    public static final int btn_open_source_license_back = 0x7f0f01a5;
    public static final int btn_pin_burble_comment = 0x7f0f0277;
    public static final int btn_privacy_policy_back = 0x7f0f01a9;
    public static final int btn_random_avatar_change = 0x7f0f0043;
    public static final int btn_reset_avatar_change = 0x7f0f0042;
    public static final int btn_retry_chat_item_normal = 0x7f0f02ab;
    public static final int btn_retry_event_list_item = 0x7f0f0297;
    public static final int btn_retry_loading_view = 0x7f0f02ef;
    public static final int btn_search_burble_main = 0x7f0f011a;
    public static final int btn_search_friend_by_name = 0x7f0f00ce;
    public static final int btn_search_place_manage = 0x7f0f01ca;
    public static final int btn_select_order_main = 0x7f0f0112;
    public static final int btn_send_again_normal = 0x7f0f029f;
    public static final int btn_send_chat = 0x7f0f006c;
    public static final int btn_send_event_view = 0x7f0f01e5;
    public static final int btn_settings_map_back = 0x7f0f0191;
    public static final int btn_share_event_view = 0x7f0f01db;
    public static final int btn_show_additional_menu_burble_comment = 0x7f0f0278;
    public static final int btn_show_additional_menu_burble_detail_view = 0x7f0f01f0;
    public static final int btn_show_additional_menu_chat_normal = 0x7f0f0064;
    public static final int btn_show_additional_menu_place_manage = 0x7f0f031d;
    public static final int btn_show_linked_burble_detail_view = 0x7f0f01d8;
    public static final int btn_show_linked_burble_info_card_burble = 0x7f0f02dc;
    public static final int btn_skip_tutorial = 0x7f0f01b2;
    public static final int btn_start_chat_info_card_avatar = 0x7f0f02c5;
    public static final int btn_start_edit_my_profile = 0x7f0f0133;
    /**
     * The three interest tabs are numbered in the order my, passed, deleted. The btn_tab ids are
     * 0x1ff, 0x201 and 0x203, with each text_tab one higher. The swipe-refresh and list ids use
     * the reverse order: deleted 0x206/0x207, passed 0x208/0x209 and my 0x20a/0x20b, each
     * swipe_refresh followed by its list. An index that fits the tab buttons does not carry over
     * to the lists.
     */
    public static final int btn_tab_interest_deleted = 0x7f0f0203;
    public static final int btn_tab_interest_my = 0x7f0f01ff;
    public static final int btn_tab_interest_passed = 0x7f0f0201;
    public static final int btn_temp_save = 0x7f0f0044;
    public static final int btn_terms_of_service = 0x7f0f0181;
    public static final int btn_terms_of_service_back = 0x7f0f01ab;
    public static final int btn_tutorial = 0x7f0f0175;
    public static final int btn_upload_image_from_gallery = 0x7f0f0172;
    public static final int btn_zoom_in_burble_detail_view = 0x7f0f01fd;
    public static final int btn_zoom_out_burble_detail_view = 0x7f0f01fe;
    /**
     * This id, 0x46, starts the burble detail run, ahead of part_map 0x47, the view pager 0x48 and
     * the tutorial ids from 0x49. Most other burble_detail_view ids lie much higher, between
     * parallax_list_view 0x1d2 and btn_zoom_out 0x1fe.
     */
    public static final int burble_detail_view_keypad_checker = 0x7f0f0046;
    public static final int burble_life_seek_bar = 0x7f0f0095;
    public static final int button = 0x7f0f000e;
    /**
     * Each profile-edit screen has its back and ok buttons adjacent, back first, followed by its
     * message text. Gender is 0xac, 0xad, 0xae and name is 0xb4, 0xb5, 0xb6. Current password is
     * 0xb9, 0xba, 0xbb, new password is 0xbd, 0xbe, 0xbf and word is 0xc3, 0xc4, 0xc5. These use
     * the button_ prefix where most screens use btn_, so a search for them must try both
     * spellings.
     */
    public static final int button_back_edit_profile_current_password = 0x7f0f00b9;
    public static final int button_back_edit_profile_gender = 0x7f0f00ac;
    public static final int button_back_edit_profile_name = 0x7f0f00b4;
    public static final int button_back_edit_profile_new_password = 0x7f0f00bd;
    public static final int button_back_edit_profile_word = 0x7f0f00c3;
    public static final int button_back_find_password = 0x7f0f00c8;
    public static final int button_back_join = 0x7f0f00d8;
    public static final int button_back_my_profile = 0x7f0f0132;
    public static final int button_back_settings = 0x7f0f0165;
    /**
     * This unsuffixed id (0x24b) follows part_burble_search 0x247, search_frame 0x248,
     * button_search_burble 0x249 and edit_keyword 0x24a. It is a different id from
     * button_clear_text_burble_share (0x5d) and from every btn_clear_text_ id, so the suffix
     * decides which screen's button is reached.
     */
    public static final int button_clear_text = 0x7f0f024b;
    public static final int button_clear_text_burble_share = 0x7f0f005d;
    public static final int button_clear_text_create_chat = 0x7f0f00a1;
    public static final int button_extend_viewport = 0x7f0f02fd;
    public static final int button_find_password = 0x7f0f00f4;
    public static final int button_go_avatar = 0x7f0f02c3;
    public static final int button_go_event = 0x7f0f02d6;
    public static final int button_go_profile_left_drawer = 0x7f0f0227;
    public static final int button_input_hour = 0x7f0f0189;
    public static final int button_input_minute = 0x7f0f018d;
    public static final int button_join = 0x7f0f00f3;
    /**
     * The login ids run from 0xf2 to 0xfc: layout_bottom, button_join, button_find_password,
     * layout_login, edit_email, edit_password, this button, btn_facebook_login,
     * layout_terms_of_service, textview_terms_of_service and loading_view_launch. The two login
     * buttons mix the button_ and btn_ prefixes. edit_email and edit_password are distinct from
     * the sign-up fields edit_input_email and edit_input_password.
     */
    public static final int button_login = 0x7f0f00f8;
    public static final int button_my_location_main = 0x7f0f02f7;
    public static final int button_ok_edit_profile_current_password = 0x7f0f00ba;
    public static final int button_ok_edit_profile_gender = 0x7f0f00ad;
    public static final int button_ok_edit_profile_name = 0x7f0f00b5;
    public static final int button_ok_edit_profile_new_password = 0x7f0f00be;
    public static final int button_ok_edit_profile_word = 0x7f0f00c4;
    public static final int button_ok_find_password = 0x7f0f00c9;
    public static final int button_opensource_license = 0x7f0f0183;
    public static final int button_place_search_main = 0x7f0f02fa;
    public static final int button_privacy_policy = 0x7f0f0182;
    public static final int button_refresh_main = 0x7f0f0306;
    public static final int button_search_blocked = 0x7f0f0216;
    public static final int button_search_burble = 0x7f0f0249;
    public static final int button_search_burble_share = 0x7f0f005b;
    public static final int button_search_create_chat = 0x7f0f009f;
    public static final int button_search_followers = 0x7f0f021b;
    public static final int button_search_following = 0x7f0f0220;
    public static final int button_select_gender = 0x7f0f00b1;
    public static final int button_show_linked_burble_event_list_item = 0x7f0f028e;
    public static final int center = 0x7f0f0013;
    /**
     * Eight tutorials each own a part, a check box and a close button on three consecutive entries
     * in that order, 24 ids in all. For example, main_1 is 0x11e, 0x11f, 0x120 and main_2
     * continues at 0x121. burble_detail is 0x49, 0x4a, 0x4b, and its linked_burble variant follows
     * at 0x4c to 0x4e.
     */
    public static final int check_box_tutorial_burble_detail = 0x7f0f004a;
    public static final int check_box_tutorial_burble_detail_linked_burble = 0x7f0f004d;
    public static final int check_box_tutorial_create_burble = 0x7f0f009b;
    public static final int check_box_tutorial_info_card = 0x7f0f0128;
    public static final int check_box_tutorial_left_drawer = 0x7f0f0125;
    public static final int check_box_tutorial_main_1 = 0x7f0f011f;
    public static final int check_box_tutorial_main_2 = 0x7f0f0122;
    public static final int check_box_tutorial_my_burbles = 0x7f0f012b;
    /**
     * The nine check_ ids occupy 0x19c through 0x1a4 with no gap. They start with
     * check_chat_new_message at 0x19c and end with check_preview at 0x1a4. By value the order is
     * chat message, new comment, new linked burble, collected popped burble, mentioned me, nearby
     * burble, sound, vib, preview, which differs from the alphabetical order here.
     */
    public static final int check_burble_new_comment = 0x7f0f019d;
    public static final int check_burble_new_linked_burble = 0x7f0f019e;
    public static final int check_chat_new_message = 0x7f0f019c;
    public static final int check_collected_popped_burble = 0x7f0f019f;
    public static final int check_mentioned_me = 0x7f0f01a0;
    public static final int check_nearby_burble_created = 0x7f0f01a1;
    public static final int check_preview = 0x7f0f01a4;
    public static final int check_sound = 0x7f0f01a2;
    public static final int check_vib = 0x7f0f01a3;
    /**
     * This id is 0x326, inside the top run 0x320 to 0x330. That run holds item, delete_comment,
     * report_burble, clear_burble, delete_burble, edit_burble, this id, exit_chat_room, the block
     * and follow ids, and the three favorite-place ids. It ends with
     * add_favorite_place_place_manage, the largest value.
     */
    public static final int clear_all_burst_burbles = 0x7f0f0326;
    public static final int clear_burble = 0x7f0f0323;
    /**
     * The seven com_facebook_ ids are contiguous, from 0x1be to 0x1c4. The tooltip's top pointer
     * (0x1c1) is separated from its text body (0x1c3) and bottom pointer (0x1c4) by
     * com_facebook_button_xout (0x1c2).
     */
    public static final int com_facebook_body_frame = 0x7f0f01c0;
    public static final int com_facebook_button_xout = 0x7f0f01c2;
    public static final int com_facebook_fragment_container = 0x7f0f01be;
    public static final int com_facebook_login_activity_progress_bar = 0x7f0f01bf;
    public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 0x7f0f01c4;
    public static final int com_facebook_tooltip_bubble_view_text_body = 0x7f0f01c3;
    public static final int com_facebook_tooltip_bubble_view_top_pointer = 0x7f0f01c1;
    public static final int content_create_burble = 0x7f0f0073;
    public static final int default_area = 0x7f0f02e8;
    public static final int delete_burble = 0x7f0f0324;
    public static final int delete_comment = 0x7f0f0321;
    public static final int delete_favorite_place_place_manage = 0x7f0f032f;
    public static final int display_always = 0x7f0f0017;
    public static final int divider_my_profile = 0x7f0f0147;
    /**
     * There are two dot sets. dot_0 to dot_3 take 0x1ae to 0x1b1, directly after
     * view_pager_tutorial 0x1ad. dot_1_intro to dot_4_intro take 0xd4 to 0xd7, directly after
     * view_pager_intro 0xd3. The first set counts from 0 and the second from 1. A counter starting
     * at 0 names dot_0 in the first set, but there is no dot_0_intro in the second.
     */
    public static final int dot_0 = 0x7f0f01ae;
    public static final int dot_1 = 0x7f0f01af;
    public static final int dot_1_intro = 0x7f0f00d4;
    public static final int dot_2 = 0x7f0f01b0;
    public static final int dot_2_intro = 0x7f0f00d5;
    public static final int dot_3 = 0x7f0f01b1;
    public static final int dot_3_intro = 0x7f0f00d6;
    public static final int dot_4_intro = 0x7f0f00d7;
    /**
     * drawer_layout 0xfd is paired with map_main_activity 0xfe, and drawer_layout_linked_burble
     * 0xea with map_linked_burble 0xeb. The list declares left_drawer (0x108) and right_drawer
     * (0x109), but for linked burble only right_drawer_linked_burble (0xed).
     */
    public static final int drawer_layout = 0x7f0f00fd;
    public static final int drawer_layout_linked_burble = 0x7f0f00ea;
    public static final int dummy_content_create_burble_collapse = 0x7f0f006f;
    public static final int dummy_content_create_burble_expand = 0x7f0f0071;
    public static final int edit_burble = 0x7f0f0325;
    public static final int edit_comment_event_view = 0x7f0f01e3;
    public static final int edit_confirm_password = 0x7f0f00e5;
    public static final int edit_email = 0x7f0f00f6;
    public static final int edit_favorite_place_name = 0x7f0f01c6;
    public static final int edit_favorite_place_name_place_manage = 0x7f0f032e;
    public static final int edit_friend_name_find_friend = 0x7f0f00cf;
    public static final int edit_input_current_password = 0x7f0f00bc;
    public static final int edit_input_email = 0x7f0f00db;
    /**
     * The time input runs layout_1 0x187, edit_input_hour 0x188, button_input_hour 0x189, layout_2
     * 0x18a, layout_3 0x18b, edit_input_minute 0x18c, button_input_minute 0x18d and layout_4
     * 0x18e. list_hour 0x18f and list_minute 0x190 follow. The layout numbers are not evenly
     * spaced, so layout_n cannot be computed from n.
     */
    public static final int edit_input_hour = 0x7f0f0188;
    public static final int edit_input_minute = 0x7f0f018c;
    public static final int edit_input_name = 0x7f0f00b7;
    public static final int edit_input_new_password = 0x7f0f00c0;
    public static final int edit_input_new_password_confirm = 0x7f0f00c1;
    public static final int edit_input_nickname = 0x7f0f00df;
    public static final int edit_input_password = 0x7f0f00e2;
    public static final int edit_input_word = 0x7f0f00c6;
    public static final int edit_keyword = 0x7f0f024a;
    public static final int edit_password = 0x7f0f00f7;
    public static final int edit_report_content = 0x7f0f0171;
    public static final int edit_search_blocked = 0x7f0f0217;
    public static final int edit_search_burble_share = 0x7f0f005c;
    public static final int edit_search_create_chat = 0x7f0f00a0;
    public static final int edit_search_followers = 0x7f0f021c;
    public static final int edit_search_following = 0x7f0f0221;
    public static final int edit_search_place_manage = 0x7f0f01cb;
    public static final int edit_select_gender = 0x7f0f00b0;
    public static final int edit_text_input_burble = 0x7f0f007a;
    public static final int edit_text_input_chat = 0x7f0f006b;
    /**
     * edtContent and lstContent are 0x130 and 0x131, just after ori_text 0x12d, show_text 0x12e
     * and test_button 0x12f. They use camelCase, and a field name here equals its resource name
     * exactly, so edt_content would not compile.
     */
    public static final int edtContent = 0x7f0f0130;
    /**
     * The event_image_view ids, written with cntnt as they stand, form one consecutive run. It
     * goes imageViewpager 0x4f, title text 0x50, btn_event_detail 0x51, cntnt_area 0x52,
     * scrollView 0x53, cntnt_text 0x54 and btn_event_cnt 0x55.
     */
    public static final int event_image_view_cntnt_area = 0x7f0f0052;
    public static final int event_image_view_cntnt_text = 0x7f0f0054;
    public static final int event_image_view_title_text = 0x7f0f0050;
    public static final int exit_chat_room = 0x7f0f0327;
    public static final int extra_btn = 0x7f0f0084;
    public static final int find_password_explain = 0x7f0f00ca;
    public static final int frame_avatar_avatar_info_card = 0x7f0f02d2;
    public static final int frame_avatar_my_profile = 0x7f0f0144;
    public static final int frame_avatar_user_profile = 0x7f0f015d;
    public static final int frame_bottom = 0x7f0f0070;
    public static final int frame_btn_create_burble_main = 0x7f0f0102;
    public static final int frame_input_burble = 0x7f0f006e;
    public static final int frame_temporary_warning_message = 0x7f0f0103;
    public static final int full_part_main = 0x7f0f0105;
    public static final int go_place_event_list_item = 0x7f0f028f;
    public static final int group_avatar_component = 0x7f0f0023;
    public static final int group_avatar_component_color = 0x7f0f0025;
    public static final int group_map_control_buttons = 0x7f0f02f6;
    public static final int hybrid = 0x7f0f0006;
    public static final int icon_extend_viewport = 0x7f0f02ff;
    public static final int icon_my_location_main = 0x7f0f02f9;
    public static final int icon_place_search_main = 0x7f0f02fc;
    public static final int icon_refresh_main = 0x7f0f0308;
    public static final int imageViewpager = 0x7f0f004f;
    public static final int image_avatar = 0x7f0f02c1;
    public static final int image_avatar_avatar_info_card = 0x7f0f02d3;
    public static final int image_avatar_avatar_overlay_info_card = 0x7f0f02d4;
    public static final int image_avatar_friend_list_item = 0x7f0f02bb;
    public static final int image_avatar_my_profile = 0x7f0f0145;
    public static final int image_avatar_nearby_avatar_list_item = 0x7f0f025d;
    public static final int image_help_text = 0x7f0f0269;
    public static final int image_initial_burble_detail_view = 0x7f0f01f3;
    public static final int image_mainphoto = 0x7f0f02de;
    public static final int image_my_avatar = 0x7f0f0228;
    public static final int image_part_event_view = 0x7f0f01f4;
    public static final int img_added_image_comment = 0x7f0f026c;
    public static final int img_avatar_at_tag = 0x7f0f025a;
    public static final int img_avatar_burble_comment = 0x7f0f0271;
    public static final int img_avatar_chat_normal = 0x7f0f0068;
    public static final int img_avatar_event_list_item = 0x7f0f028a;
    public static final int img_avatar_find_friend_result = 0x7f0f02b5;
    public static final int img_avatar_notification = 0x7f0f0313;
    public static final int img_avatar_parent_burble = 0x7f0f0280;
    public static final int img_avatar_theme = 0x7f0f0111;
    public static final int img_avatar_user_profile = 0x7f0f015e;
    public static final int img_back_emotion_burble_detail_view = 0x7f0f01d5;
    public static final int img_back_white_burble_detail_view = 0x7f0f01d6;
    public static final int img_btn_burble_life = 0x7f0f008f;
    public static final int img_btn_create_burble_main = 0x7f0f0101;
    public static final int img_btn_left_drawer_main = 0x7f0f010c;
    public static final int img_burble_life_seek_bar_header = 0x7f0f0094;
    public static final int img_burble_theme = 0x7f0f0110;
    public static final int img_comment_burble_comment = 0x7f0f0276;
    public static final int img_comment_image = 0x7f0f02b2;
    public static final int img_content_parent_burble = 0x7f0f0287;
    public static final int img_editor_avatar_event_view = 0x7f0f01eb;
    public static final int img_editor_avatar_info_card_burble = 0x7f0f02d7;
    public static final int img_editor_emotion_event_list_item = 0x7f0f028b;
    public static final int img_editor_emotion_event_view = 0x7f0f01ec;
    public static final int img_editor_emotion_info_card_burble = 0x7f0f02d8;
    /**
     * btn_emotion 0x7d, img_emotion_selected 0x7e, select_burble_emotion 0x7f and img_emotion_a to
     * img_emotion_d (0x80 to 0x83) run without a gap, followed by extra_btn 0x84. Letter a is 0x80
     * and d is 0x83, but that offset only holds while these exact values stand.
     */
    public static final int img_emotion_a = 0x7f0f0080;
    public static final int img_emotion_b = 0x7f0f0081;
    public static final int img_emotion_c = 0x7f0f0082;
    public static final int img_emotion_d = 0x7f0f0083;
    public static final int img_emotion_parent_burble = 0x7f0f0281;
    public static final int img_emotion_selected = 0x7f0f007e;
    public static final int img_like_burble_detail_view = 0x7f0f01f7;
    public static final int img_load_new_reply_burble_comment = 0x7f0f027e;
    public static final int img_logo_tutorial = 0x7f0f024d;
    /**
     * Left-drawer menu entries come in triples of row, image and text. Home is 0x22a to 0x22c, my
     * burble 0x22d to 0x22f, news feed 0x230 to 0x232, following 0x233 to 0x235 and chat list
     * 0x236 to 0x238. The my-burble row is named main_my_burble_left_drawer, without menu_.
     * Settings has only a row (0x239) and a text (0x23a), with no img_ id. Opinion (0x23b) and
     * invite friends (0x23c) have only their row ids.
     */
    public static final int img_main_menu_chat_list_left_drawer = 0x7f0f0237;
    public static final int img_main_menu_following_list_left_drawer = 0x7f0f0234;
    public static final int img_main_menu_home_left_drawer = 0x7f0f022b;
    public static final int img_main_menu_my_burble_left_drawer = 0x7f0f022e;
    public static final int img_main_menu_news_feed_left_drawer = 0x7f0f0231;
    public static final int img_main_photo_event_list_item = 0x7f0f0291;
    public static final int img_select_order_main = 0x7f0f0113;
    public static final int img_share_emotion_burble_detail_view = 0x7f0f01dc;
    public static final int img_share_white_burble_detail_view = 0x7f0f01dd;
    public static final int img_show_linked_burble_emotion_detail_view = 0x7f0f01d9;
    public static final int img_show_linked_burble_white_detail_view = 0x7f0f01da;
    public static final int img_temp_1 = 0x7f0f0034;
    public static final int img_temp_2 = 0x7f0f0037;
    public static final int img_temp_3 = 0x7f0f003a;
    public static final int img_temp_4 = 0x7f0f003d;
    public static final int img_temp_5 = 0x7f0f0040;
    public static final int img_triangle_down_additional_menu = 0x7f0f0253;
    public static final int img_triangle_parent_burble = 0x7f0f0288;
    public static final int img_triangle_up_additional_menu = 0x7f0f0252;
    public static final int img_tutorial = 0x7f0f024c;
    public static final int img_upload_image = 0x7f0f0266;
    public static final int inline = 0x7f0f0011;
    public static final int intro_background = 0x7f0f0225;
    public static final int intro_text = 0x7f0f0226;
    public static final int invite_check_box = 0x7f0f02c0;
    public static final int item = 0x7f0f0320;
    public static final int iv_icon = 0x7f0f031f;
    public static final int iv_image = 0x7f0f0256;
    public static final int join_message_email_input2 = 0x7f0f00d9;
    public static final int join_message_nickname_input2 = 0x7f0f00dd;
    public static final int join_message_password_confirm2 = 0x7f0f00e3;
    public static final int join_message_password_input2 = 0x7f0f00e0;
    public static final int large = 0x7f0f0019;
    public static final int layout_1 = 0x7f0f0187;
    public static final int layout_2 = 0x7f0f018a;
    public static final int layout_3 = 0x7f0f018b;
    public static final int layout_4 = 0x7f0f018e;
    public static final int layout_bottom = 0x7f0f00f2;
    public static final int layout_login = 0x7f0f00f5;
    public static final int layout_select_gender = 0x7f0f00af;
    public static final int layout_terms_of_service = 0x7f0f00fa;
    public static final int left = 0x7f0f0014;
    public static final int left_drawer = 0x7f0f0108;
    public static final int linear_search = 0x7f0f005a;
    public static final int linked_burble_list = 0x7f0f023d;
    public static final int linkpage_domain = 0x7f0f02eb;
    public static final int linkpage_favicon = 0x7f0f02e9;
    public static final int linkpage_title = 0x7f0f02ea;
    public static final int list_additional_menu = 0x7f0f0251;
    public static final int list_announce = 0x7f0f016c;
    public static final int list_at_tag_burble_detail_view = 0x7f0f01e8;
    public static final int list_avatar_list = 0x7f0f0242;
    public static final int list_blocked = 0x7f0f021a;
    public static final int list_burble_interest_deleted = 0x7f0f0207;
    public static final int list_burble_interest_my = 0x7f0f020b;
    public static final int list_burble_interest_passed = 0x7f0f0209;
    public static final int list_burble_news_feed = 0x7f0f020d;
    public static final int list_burble_share = 0x7f0f005e;
    public static final int list_chat_messages_normal_chat = 0x7f0f0066;
    public static final int list_chat_room = 0x7f0f020e;
    public static final int list_create_chat = 0x7f0f00a2;
    public static final int list_followers = 0x7f0f021f;
    public static final int list_following = 0x7f0f0224;
    public static final int list_gender = 0x7f0f00b2;
    public static final int list_help = 0x7f0f0176;
    public static final int list_hour = 0x7f0f018f;
    public static final int list_minute = 0x7f0f0190;
    public static final int list_notifications = 0x7f0f0246;
    public static final int list_place_manage = 0x7f0f01ce;
    public static final int list_result_find_friend = 0x7f0f00d1;
    public static final int list_settings_menu = 0x7f0f0166;
    public static final int ll_temp_frame = 0x7f0f0032;
    public static final int loading_burble_share = 0x7f0f0060;
    public static final int loading_create_chat = 0x7f0f00a4;
    /**
     * Each screen has its own loading_view_ id, from loading_view_avatar_change 0x45 to
     * loading_view_place_search 0x1cf, so a layout must use the entry for its own screen. The
     * *_loading_view ids form a separate consecutive run: background 0x2ed, progress 0x2ee,
     * btn_retry 0x2ef and text_error_message 0x2f0.
     */
    public static final int loading_view_account = 0x7f0f016a;
    public static final int loading_view_announce = 0x7f0f016d;
    public static final int loading_view_avatar_change = 0x7f0f0045;
    public static final int loading_view_burble_detail_view = 0x7f0f01e9;
    public static final int loading_view_comment_burble_detail_view = 0x7f0f01e6;
    public static final int loading_view_create_burble = 0x7f0f0099;
    public static final int loading_view_edit_gender = 0x7f0f00b3;
    public static final int loading_view_edit_name = 0x7f0f00b8;
    public static final int loading_view_edit_pass_2 = 0x7f0f00c2;
    public static final int loading_view_edit_word = 0x7f0f00c7;
    public static final int loading_view_email_validate = 0x7f0f00dc;
    public static final int loading_view_find_password = 0x7f0f00cc;
    public static final int loading_view_join = 0x7f0f00e6;
    public static final int loading_view_launch = 0x7f0f00fc;
    public static final int loading_view_my_profile = 0x7f0f014e;
    public static final int loading_view_normal_chat = 0x7f0f0069;
    public static final int loading_view_place_search = 0x7f0f01cf;
    public static final int loading_view_user_profile = 0x7f0f0151;
    public static final int lstContent = 0x7f0f0131;
    public static final int main_menu_chat_list_left_drawer = 0x7f0f0236;
    public static final int main_menu_following_list_left_drawer = 0x7f0f0233;
    public static final int main_menu_home_left_drawer = 0x7f0f022a;
    public static final int main_menu_invite_friends_left_drawer = 0x7f0f023c;
    public static final int main_menu_news_feed_left_drawer = 0x7f0f0230;
    public static final int main_menu_opinion_left_drawer = 0x7f0f023b;
    public static final int main_menu_settings_left_drawer = 0x7f0f0239;
    public static final int main_my_burble_left_drawer = 0x7f0f022d;
    /**
     * This id is 0x2f5. It sits after the nearby_chat_area run (part 0x2f2, area 0x2f3, rectangle
     * 0x2f4), which follows part_touchable_main 0x2f1. It comes just before
     * group_map_control_buttons 0x2f6, which opens the button, background, icon triples.
     */
    public static final int map_blur_filter = 0x7f0f02f5;
    /**
     * Four map_ ids carry a screen suffix: create_burble 0x72, edit_burble_position 0xa7,
     * linked_burble 0xeb and main_activity 0xfe. pixel_map 0xe8, between part_intro 0xe7 and
     * text_company_logo 0xe9, is a fifth id with map in its name.
     */
    public static final int map_create_burble = 0x7f0f0072;
    public static final int map_edit_burble_position = 0x7f0f00a7;
    public static final int map_linked_burble = 0x7f0f00eb;
    public static final int map_main_activity = 0x7f0f00fe;
    public static final int messenger_send_button = 0x7f0f024e;
    public static final int miter = 0x7f0f0004;
    /**
     * img_avatar_at_tag 0x25a, text_name_at_tag 0x25b and this id 0x25c are consecutive. This one
     * keeps its camelCase form, which the field name must match exactly.
     */
    public static final int nameTagFakeTextView = 0x7f0f025c;
    public static final int nearby_chat_area_main = 0x7f0f02f3;
    public static final int nearby_chat_area_main_rectangle = 0x7f0f02f4;
    public static final int never_display = 0x7f0f0018;
    public static final int none = 0x7f0f0002;
    public static final int normal = 0x7f0f0007;
    public static final int open_graph = 0x7f0f000a;
    public static final int ori_text = 0x7f0f012d;
    public static final int outline_burble_title_edit_position = 0x7f0f00a8;
    public static final int page = 0x7f0f000b;
    public static final int parallax_list_view_burble_detail_view = 0x7f0f01d2;
    public static final int parent_dialog_place_simple_search = 0x7f0f01d1;
    public static final int part_added_image_in_comment = 0x7f0f01e1;
    public static final int part_additional_menu = 0x7f0f0250;
    public static final int part_announce_list_item = 0x7f0f0255;
    public static final int part_at_tag_burble_detail_view = 0x7f0f01e7;
    public static final int part_avatar_preview = 0x7f0f0027;
    public static final int part_background_map_item_list = 0x7f0f0240;
    public static final int part_btn_notification_main = 0x7f0f0117;
    public static final int part_burble_life = 0x7f0f0090;
    public static final int part_burble_life_main = 0x7f0f0092;
    public static final int part_burble_life_seek_bar = 0x7f0f0093;
    public static final int part_burble_life_sub = 0x7f0f0091;
    public static final int part_burble_search = 0x7f0f0247;
    public static final int part_chat_fail_buttons_normal = 0x7f0f029e;
    public static final int part_chat_top_bar = 0x7f0f0061;
    public static final int part_comment_burble_detail_view = 0x7f0f01e0;
    public static final int part_content = 0x7f0f0170;
    public static final int part_content_avatar_info_card = 0x7f0f02c7;
    public static final int part_content_avatar_info_card_1 = 0x7f0f02c8;
    public static final int part_content_my_profile = 0x7f0f0135;
    public static final int part_content_my_profile_1 = 0x7f0f0136;
    public static final int part_content_my_profile_2 = 0x7f0f0140;
    public static final int part_content_my_profile_additional = 0x7f0f0148;
    /**
     * The place-manage row runs part_content 0x318, btn_move 0x319, text_name 0x31a, text_distance
     * 0x31b, text_address 0x31c and btn_show_additional_menu 0x31d. text_item_name 0x31e and
     * iv_icon 0x31f follow, then item at 0x320.
     */
    public static final int part_content_place_manage = 0x7f0f0318;
    public static final int part_content_user_profile = 0x7f0f0152;
    public static final int part_content_user_profile_1 = 0x7f0f0153;
    public static final int part_create_comment_burble_detail_view = 0x7f0f01df;
    public static final int part_event_list_item = 0x7f0f0289;
    public static final int part_event_list_user_profile = 0x7f0f0150;
    public static final int part_friend_list_item = 0x7f0f02ba;
    public static final int part_full_create_burble = 0x7f0f0098;
    public static final int part_full_main = 0x7f0f011d;
    public static final int part_get_new_version = 0x7f0f017f;
    public static final int part_header_map_burble_detail_view = 0x7f0f01fc;
    public static final int part_i_am_and_status_nearby_avatar_list_item = 0x7f0f025f;
    public static final int part_info_card_arrow_avatar = 0x7f0f030f;
    public static final int part_info_card_arrow_burble = 0x7f0f030a;
    public static final int part_info_card_arrow_linked_burble = 0x7f0f0302;
    public static final int part_info_card_avatar = 0x7f0f02c2;
    public static final int part_info_card_burble = 0x7f0f02d5;
    public static final int part_info_card_main_avatar = 0x7f0f030d;
    public static final int part_info_card_main_burble = 0x7f0f0300;
    public static final int part_intro = 0x7f0f00e7;
    public static final int part_load_more_announce = 0x7f0f0259;
    public static final int part_load_new_reply_burble_comment = 0x7f0f027c;
    public static final int part_load_old_reply_burble_comment = 0x7f0f027a;
    public static final int part_main_create_burble = 0x7f0f006d;
    public static final int part_main_top_bar = 0x7f0f010e;
    public static final int part_map_burble_detail_view = 0x7f0f0047;
    /**
     * The my_ side of a chat row has ten ids, from part_my_chat_normal 0x299 to
     * text_my_time_normal 0x2a2. They include a share-link pair, a fail-buttons part with
     * btn_send_again_normal and btn_delete_message_normal, and progress_send_normal. The other_
     * side has six, from part_other_chat_normal 0x2a3 to text_other_time_normal 0x2a8: chat,
     * content, share-link and time only.
     */
    public static final int part_my_chat_normal = 0x7f0f0299;
    public static final int part_my_content_normal = 0x7f0f029a;
    public static final int part_my_share_link = 0x7f0f029c;
    public static final int part_name = 0x7f0f0137;
    public static final int part_nearby_chat_area_main = 0x7f0f02f2;
    public static final int part_notification = 0x7f0f0107;
    /**
     * A notification item runs part 0x312, avatar image 0x313, action button 0x314, date text
     * 0x315 and delete button 0x316. text_no_notification follows at 0x317, then the place-manage
     * row from 0x318.
     */
    public static final int part_notification_item = 0x7f0f0312;
    public static final int part_other_chat_normal = 0x7f0f02a3;
    public static final int part_other_content_normal = 0x7f0f02a4;
    public static final int part_other_share_link = 0x7f0f02a6;
    public static final int part_other_top_bar = 0x7f0f011b;
    public static final int part_parent_burble_burble_comment = 0x7f0f027f;
    public static final int part_place_manager = 0x7f0f0305;
    public static final int part_reply_and_date_line_burble_comment = 0x7f0f026f;
    public static final int part_reply_burble_comment = 0x7f0f0270;
    public static final int part_result_find_friend_result = 0x7f0f02b4;
    public static final int part_search_top_bar = 0x7f0f00ff;
    public static final int part_status = 0x7f0f015a;
    public static final int part_status_avatar_info_card = 0x7f0f02cf;
    public static final int part_temp_1 = 0x7f0f0033;
    public static final int part_temp_2 = 0x7f0f0036;
    public static final int part_temp_3 = 0x7f0f0039;
    public static final int part_temp_4 = 0x7f0f003c;
    public static final int part_temp_5 = 0x7f0f003f;
    public static final int part_top_bar_background_by_drawer = 0x7f0f010a;
    public static final int part_top_bar_background_event_view = 0x7f0f01d3;
    public static final int part_top_bar_create_burble = 0x7f0f0088;
    public static final int part_touch_detector_burble_detail_view = 0x7f0f01ea;
    public static final int part_touchable_main = 0x7f0f02f1;
    public static final int part_tutorial_burble_detail = 0x7f0f0049;
    public static final int part_tutorial_burble_detail_linked_burble = 0x7f0f004c;
    public static final int part_tutorial_create_burble = 0x7f0f009a;
    public static final int part_tutorial_info_card = 0x7f0f0127;
    public static final int part_tutorial_left_drawer = 0x7f0f0124;
    public static final int part_tutorial_main_1 = 0x7f0f011e;
    public static final int part_tutorial_main_2 = 0x7f0f0121;
    public static final int part_tutorial_my_burbles = 0x7f0f012a;
    public static final int part_uploaded_images = 0x7f0f007b;
    public static final int pixel_map = 0x7f0f00e8;
    public static final int preview_burble_title = 0x7f0f0074;
    public static final int profile_edit_message_current_password = 0x7f0f00bb;
    public static final int profile_edit_message_gender = 0x7f0f00ae;
    public static final int profile_edit_message_name = 0x7f0f00b6;
    public static final int profile_edit_message_new_password = 0x7f0f00bf;
    public static final int profile_edit_message_word = 0x7f0f00c5;
    public static final int progressBar = 0x7f0f0268;
    public static final int progress_added_image_comment = 0x7f0f026b;
    public static final int progress_background_uploading_burble = 0x7f0f0106;
    public static final int progress_background_uploading_linked_burble = 0x7f0f00ec;
    public static final int progress_comment_image = 0x7f0f02b1;
    public static final int progress_loading = 0x7f0f00d2;
    public static final int progress_loading_avatar_list = 0x7f0f0244;
    public static final int progress_loading_friend_list_item = 0x7f0f02be;
    public static final int progress_loading_linked_burble_list = 0x7f0f023f;
    public static final int progress_loading_view = 0x7f0f02ee;
    public static final int progress_send_normal = 0x7f0f02a1;
    public static final int registered_email = 0x7f0f00cb;
    public static final int report_burble = 0x7f0f0322;
    public static final int right = 0x7f0f0015;
    public static final int right_drawer = 0x7f0f0109;
    public static final int right_drawer_linked_burble = 0x7f0f00ed;
    public static final int round = 0x7f0f0005;
    public static final int satellite = 0x7f0f0008;
    public static final int scrollView = 0x7f0f0053;
    public static final int scroll_view_create_burble = 0x7f0f0079;
    public static final int search_frame = 0x7f0f0248;
    public static final int select_burble_emotion = 0x7f0f007f;
    public static final int settings_message_location_policy = 0x7f0f0186;
    public static final int show_text = 0x7f0f012e;
    public static final int small = 0x7f0f001a;
    public static final int spinner_email = 0x7f0f0173;
    /**
     * The three stackWidget ids are view 0x1b3, empty view 0x1b4 and item 0x1b5. They come right
     * after btn_skip_tutorial 0x1b2 and before the test_ ids at 0x1b6 to 0x1bd.
     */
    public static final int stackWidgetEmptyView = 0x7f0f01b4;
    public static final int stackWidgetItem = 0x7f0f01b5;
    public static final int stackWidgetView = 0x7f0f01b3;
    public static final int standard = 0x7f0f000f;
    public static final int swipe_refresh_avatar_list = 0x7f0f0241;
    public static final int swipe_refresh_blocked = 0x7f0f0219;
    public static final int swipe_refresh_followers = 0x7f0f021e;
    public static final int swipe_refresh_following = 0x7f0f0223;
    public static final int swipe_refresh_interest_deleted = 0x7f0f0206;
    public static final int swipe_refresh_interest_my = 0x7f0f020a;
    public static final int swipe_refresh_interest_passed = 0x7f0f0208;
    public static final int swipe_refresh_news_feed = 0x7f0f020c;
    /**
     * Each settings switch is followed by its on text, then its off text. use_night_maps is 0x192,
     * 0x193, 0x194 and auto_refresh_maps is 0x195, 0x196, 0x197.
     * auto_notification_setting_notification is 0x199, 0x19a, 0x19b, with btn_alarm_back at 0x198
     * between the second and third triple. Reaching a switch's labels by name does not depend on
     * this spacing.
     */
    public static final int switch_auto_notification_setting_notification = 0x7f0f0199;
    public static final int switch_auto_refresh_maps = 0x7f0f0195;
    public static final int switch_use_night_maps = 0x7f0f0192;
    /**
     * The follow tabs pair each tab with its text: following 0x20f/0x210, followers 0x211/0x212
     * and blocked 0x213/0x214, then view_pager_following 0x215. Each list page then runs search
     * button, search edit, clear-text button, swipe refresh, list. Blocked takes 0x216 to 0x21a,
     * followers 0x21b to 0x21f and following 0x220 to 0x224. Blocked comes last among the tabs but
     * first among the pages.
     */
    public static final int tab_blocked = 0x7f0f0213;
    public static final int tab_followers = 0x7f0f0211;
    public static final int tab_following = 0x7f0f020f;
    public static final int terrain = 0x7f0f0009;
    public static final int test_button = 0x7f0f012f;
    public static final int test_image_mainphoto = 0x7f0f01b7;
    public static final int test_part_event_info_card = 0x7f0f01b6;
    public static final int test_text_editor_info_card_event = 0x7f0f01b8;
    public static final int test_text_event_content = 0x7f0f01b9;
    public static final int test_text_event_date = 0x7f0f01bd;
    public static final int test_text_link_count_info_card_event = 0x7f0f01bc;
    public static final int test_text_reply_count_info_card_event = 0x7f0f01bb;
    public static final int test_text_view_count_info_card_event = 0x7f0f01ba;
    public static final int text_add_delete_friend_user_profile = 0x7f0f0160;
    public static final int text_additional_message_find_friend_result = 0x7f0f02b7;
    public static final int text_address_place_manage = 0x7f0f031c;
    public static final int text_auto_notification_off_setting_notification = 0x7f0f019b;
    public static final int text_auto_notification_on_setting_notification = 0x7f0f019a;
    public static final int text_auto_refresh_maps_off = 0x7f0f0197;
    public static final int text_auto_refresh_maps_on = 0x7f0f0196;
    public static final int text_block_unblock_user_profile = 0x7f0f0162;
    public static final int text_blocked = 0x7f0f0214;
    public static final int text_burble_life = 0x7f0f0096;
    public static final int text_burble_title = 0x7f0f0076;
    public static final int text_burble_title_dummy = 0x7f0f0078;
    public static final int text_burble_title_edit_burble_position = 0x7f0f00aa;
    public static final int text_burble_title_shadow = 0x7f0f0075;
    public static final int text_burble_title_shadow_dummy = 0x7f0f0077;
    public static final int text_burble_title_shadow_edit_burble_position = 0x7f0f00a9;
    public static final int text_chat_room_name = 0x7f0f02ad;
    public static final int text_comment_burble_comment = 0x7f0f0274;
    public static final int text_company_logo = 0x7f0f00e9;
    public static final int text_content_event_view = 0x7f0f01f2;
    public static final int text_content_parent_burble = 0x7f0f0286;
    public static final int text_country_code_list_item = 0x7f0f02b3;
    public static final int text_create_chat_user_profile = 0x7f0f0164;
    public static final int text_date_burble_comment = 0x7f0f0273;
    public static final int text_date_event_list_item = 0x7f0f028d;
    public static final int text_date_event_view = 0x7f0f01ee;
    public static final int text_date_line_burble_comment = 0x7f0f0279;
    public static final int text_date_notification = 0x7f0f0315;
    public static final int text_date_parent_burble = 0x7f0f0283;
    public static final int text_distance_place_manage = 0x7f0f031b;
    public static final int text_editor_event_list_item = 0x7f0f028c;
    public static final int text_editor_info_card_event = 0x7f0f02d9;
    public static final int text_editor_name_event_view = 0x7f0f01ed;
    public static final int text_email_my_profile = 0x7f0f014a;
    public static final int text_email_subject_my_profile = 0x7f0f0149;
    public static final int text_error_message_find_friend_result = 0x7f0f02b9;
    public static final int text_error_message_loading_view = 0x7f0f02f0;
    public static final int text_event_content_event_list_item = 0x7f0f0290;
    public static final int text_event_content_info_card_event = 0x7f0f02df;
    public static final int text_event_date = 0x7f0f02da;
    public static final int text_followers = 0x7f0f0212;
    public static final int text_following = 0x7f0f0210;
    public static final int text_gender_avatar_info_card = 0x7f0f02cc;
    public static final int text_gender_avatar_list_item = 0x7f0f0263;
    public static final int text_gender_my_profile = 0x7f0f013c;
    public static final int text_gender_subject_my_profile = 0x7f0f013b;
    public static final int text_gender_user_profile = 0x7f0f0157;
    public static final int text_help = 0x7f0f0177;
    public static final int text_i_am_emotion_nearby_avatar_list_item = 0x7f0f0260;
    public static final int text_i_am_subject_my_profile = 0x7f0f0141;
    public static final int text_item_name = 0x7f0f031e;
    public static final int text_latest_message_chat_list = 0x7f0f02af;
    public static final int text_life_time_burble_detail_view = 0x7f0f01ef;
    public static final int text_life_time_info_card_burble = 0x7f0f02db;
    public static final int text_life_time_parent_burble = 0x7f0f0284;
    /**
     * Like, reply, link and view counts keep that order in all three places they appear. The event
     * view uses 0x1f8 to 0x1fb, the info card 0x2e0 to 0x2e3 and the event list item 0x292 to
     * 0x295, where the like id is spelled likes. The test_ copies run view 0x1ba, reply 0x1bb,
     * link 0x1bc, in reverse order, and have no like count.
     */
    public static final int text_like_count_event_view = 0x7f0f01f8;
    public static final int text_like_count_info_card_event = 0x7f0f02e0;
    public static final int text_likes_count_event_list_item = 0x7f0f0292;
    public static final int text_link_count_event_list_item = 0x7f0f0294;
    public static final int text_link_count_event_view = 0x7f0f01fa;
    public static final int text_link_count_info_card_event = 0x7f0f02e2;
    public static final int text_linked_burble_burble_comment = 0x7f0f0275;
    public static final int text_main_menu_chat_list_left_drawer = 0x7f0f0238;
    public static final int text_main_menu_following_list_left_drawer = 0x7f0f0235;
    public static final int text_main_menu_home_left_drawer = 0x7f0f022c;
    public static final int text_main_menu_my_burble_left_drawer = 0x7f0f022f;
    public static final int text_main_menu_news_feed_left_drawer = 0x7f0f0232;
    public static final int text_main_menu_settings_left_drawer = 0x7f0f023a;
    public static final int text_message = 0x7f0f0065;
    public static final int text_message_burble_share = 0x7f0f005f;
    public static final int text_message_create_chat = 0x7f0f00a3;
    public static final int text_message_friend_list_item = 0x7f0f02bf;
    public static final int text_my_content_normal = 0x7f0f029b;
    public static final int text_my_nickname = 0x7f0f0229;
    public static final int text_my_share_link = 0x7f0f029d;
    public static final int text_my_time_normal = 0x7f0f02a2;
    public static final int text_name_at_tag = 0x7f0f025b;
    public static final int text_name_burble_comment = 0x7f0f0272;
    public static final int text_name_friend_list_item = 0x7f0f02bc;
    public static final int text_name_parent_burble = 0x7f0f0282;
    public static final int text_name_place_manage = 0x7f0f031a;
    public static final int text_name_user_profile = 0x7f0f0154;
    public static final int text_new_msg_count = 0x7f0f02ae;
    public static final int text_nickname = 0x7f0f0063;
    public static final int text_nickname_avatar_info_card = 0x7f0f02c9;
    public static final int text_nickname_find_friend_result = 0x7f0f02b6;
    public static final int text_nickname_my_profile = 0x7f0f0138;
    public static final int text_nickname_nearby_avatar_list_item = 0x7f0f025e;
    public static final int text_no_burble = 0x7f0f0298;
    public static final int text_no_notification = 0x7f0f0317;
    public static final int text_notice_content_normal = 0x7f0f02a9;
    public static final int text_notification_count = 0x7f0f0119;
    public static final int text_or = 0x7f0f01d0;
    public static final int text_other_content_normal = 0x7f0f02a5;
    public static final int text_other_share_link = 0x7f0f02a7;
    public static final int text_other_time_normal = 0x7f0f02a8;
    public static final int text_password_my_profile = 0x7f0f014c;
    public static final int text_password_subject_my_profile = 0x7f0f014b;
    public static final int text_refresh_avatar_info_card = 0x7f0f02c4;
    public static final int text_reply_count_event_list_item = 0x7f0f0293;
    public static final int text_reply_count_event_view = 0x7f0f01f9;
    public static final int text_reply_count_info_card_event = 0x7f0f02e1;
    public static final int text_score_avatar_info_card = 0x7f0f02ce;
    public static final int text_score_avatar_list_item = 0x7f0f0264;
    /**
     * Score ids keep the title before the text: profile myself is 0x13d then 0x13e, profile others
     * 0x158 then 0x159, and avatar info card 0x2cd then 0x2ce. Gender on my profile uses
     * text_gender_subject_my_profile (0x13b), where other screens use a title_ prefix, as in
     * title_gender_user_profile 0x156 and title_gender_avatar_info_card 0x2cb.
     */
    public static final int text_score_profile_myself = 0x7f0f013e;
    public static final int text_score_profile_others = 0x7f0f0159;
    public static final int text_select_order_main = 0x7f0f0114;
    public static final int text_status_avatar_info_card = 0x7f0f02d1;
    public static final int text_status_chat_normal = 0x7f0f0067;
    public static final int text_status_nearby_avatar_list_item = 0x7f0f0261;
    public static final int text_status_user_profile = 0x7f0f015c;
    public static final int text_tab_interest_deleted = 0x7f0f0204;
    public static final int text_tab_interest_my = 0x7f0f0200;
    public static final int text_tab_interest_passed = 0x7f0f0202;
    public static final int text_temporary_warning_message = 0x7f0f0104;
    public static final int text_time_chat_list_item = 0x7f0f02b0;
    public static final int text_title_add_edit_favorite_place = 0x7f0f01c5;
    public static final int text_title_create_burble = 0x7f0f008a;
    public static final int text_title_event_view = 0x7f0f01d7;
    public static final int text_title_linked_burble = 0x7f0f00f0;
    public static final int text_title_other_top_bar = 0x7f0f010d;
    public static final int text_update_time_nearby_avatar_list_item = 0x7f0f0265;
    public static final int text_use_night_maps_off = 0x7f0f0194;
    public static final int text_use_night_maps_on = 0x7f0f0193;
    public static final int text_view_count_event_list_item = 0x7f0f0295;
    public static final int text_view_count_event_view = 0x7f0f01fb;
    public static final int text_view_count_info_card_event = 0x7f0f02e3;
    public static final int text_warning_avatar_list = 0x7f0f0243;
    public static final int text_warning_linked_burble_list = 0x7f0f023e;
    public static final int text_word_my_profile = 0x7f0f0142;
    public static final int textview_terms_of_service = 0x7f0f00fb;
    public static final int title_gender_avatar_info_card = 0x7f0f02cb;
    public static final int title_gender_user_profile = 0x7f0f0156;
    public static final int title_help_content = 0x7f0f0179;
    public static final int title_score_avatar_info_card = 0x7f0f02cd;
    public static final int title_score_profile_myself = 0x7f0f013d;
    public static final int title_score_profile_others = 0x7f0f0158;
    public static final int title_status_avatar_info_card = 0x7f0f02d0;
    public static final int title_status_user_profile = 0x7f0f015b;
    public static final int top = 0x7f0f0012;
    public static final int top_bar_part = 0x7f0f00ab;
    public static final int top_bar_part_linked_burble = 0x7f0f00ee;
    /**
     * tv_announce_date 0x257 comes before tv_announce_title 0x258 by value. With
     * part_announce_list_item 0x255, iv_image 0x256 and part_load_more_announce 0x259 they form
     * one run.
     */
    public static final int tv_announce_date = 0x7f0f0257;
    public static final int tv_announce_title = 0x7f0f0258;
    /**
     * version 0x17c, tv_current_version 0x17d, tv_new_version 0x17e, part_get_new_version 0x17f
     * and btn_get_new_version 0x180 are consecutive. They are followed by btn_terms_of_service
     * 0x181, button_privacy_policy 0x182 and button_opensource_license 0x183. These mix btn_ and
     * button_, and write opensource as one word, while btn_open_source_license_back (0x1a5) splits
     * it.
     */
    public static final int tv_current_version = 0x7f0f017d;
    public static final int tv_new_version = 0x7f0f017e;
    public static final int tv_open_source_license_content = 0x7f0f01a6;
    public static final int tv_private_policy_content = 0x7f0f01aa;
    public static final int tv_terms_of_service_content = 0x7f0f01ac;
    /**
     * The field is un_follow, with its underscore, not unfollow. With unblock 0x32a,
     * unblock_and_follow 0x32b and block 0x32d, it sits in the top run just before the
     * favorite-place ids.
     */
    public static final int un_follow = 0x7f0f032c;
    public static final int unblock = 0x7f0f032a;
    public static final int unblock_and_follow = 0x7f0f032b;
    public static final int unblock_user = 0x7f0f0329;
    public static final int unknown = 0x7f0f000c;
    public static final int version = 0x7f0f017c;
    public static final int view_emotion_color = 0x7f0f013a;
    public static final int view_emotion_color_avatar_info_card = 0x7f0f02ca;
    public static final int view_emotion_color_user_profile = 0x7f0f0155;
    /**
     * The ten view_pager_ ids are spread across the range, from view_pager_avatar_component 0x24
     * to view_pager_info_card_avatar 0x30e. Each sits next to its own screen's ids rather than
     * next to the other pagers. For example, this id and view_pager_avatar_component_color 0x26
     * are split by group_avatar_component_color 0x25.
     */
    public static final int view_pager_avatar_component = 0x7f0f0024;
    public static final int view_pager_avatar_component_color = 0x7f0f0026;
    public static final int view_pager_burble_detail_view = 0x7f0f0048;
    public static final int view_pager_following = 0x7f0f0215;
    public static final int view_pager_info_card_avatar = 0x7f0f030e;
    public static final int view_pager_info_card_burble = 0x7f0f0309;
    public static final int view_pager_info_card_linked_burble = 0x7f0f0301;
    public static final int view_pager_interest_burbles = 0x7f0f0205;
    public static final int view_pager_intro = 0x7f0f00d3;
    public static final int view_pager_tutorial = 0x7f0f01ad;
    public static final int webViewLink = 0x7f0f02ec;
    /**
     * This id, 0x1f5, sits between image_part_event_view 0x1f4 and btn_like_burble_detail_view
     * 0x1f6. web_view_help_content 0x17a sits between title_help_content 0x179 and
     * btn_information_back 0x17b.
     */
    public static final int web_pasing_data_view = 0x7f0f01f5;
    public static final int web_view_announce_content = 0x7f0f0254;
    public static final int web_view_help_content = 0x7f0f017a;
    /**
     * The four youtube_ ids run 0x2e4 to 0x2e7. They are followed by default_area 0x2e8, then
     * linkpage_favicon 0x2e9, linkpage_title 0x2ea, linkpage_domain 0x2eb and webViewLink 0x2ec.
     * The linkpage_ title sorts after domain by name but comes before it by value.
     */
    public static final int youtube_area = 0x7f0f02e4;
    public static final int youtube_thumbnail = 0x7f0f02e5;
    public static final int youtube_title = 0x7f0f02e6;
    public static final int youtube_url = 0x7f0f02e7;
}
