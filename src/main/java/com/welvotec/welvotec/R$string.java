/*
 * Holds a flat table of named int constants in a final class with no methods, no fields of other
 * types and no state that changes at run time. Every entry is public, static and final and is set
 * from a hexadecimal literal, so each is a compile-time constant that other classes read without
 * creating an instance. The names are listed in ascending character order, and the values rise by
 * exactly one from each line to the next, so name order and value order always agree. There is no
 * call order to keep, because reading a field is the whole interaction.
 */
package com.welvotec.welvotec;

/**
 * Declared final so no subclass can add or shadow entries. With no explicit constructor, the
 * compiler still supplies a public no-argument one, but every member is static, so an instance
 * would carry nothing. Because the fields are compile-time constants, Java copies their values
 * into each class that reads them when that class is compiled. A changed value here therefore does
 * not reach already-compiled readers until they are rebuilt as well.
 */
public final class R$string {
    /**
     * The first value, 0x7f0c0000, is 2131492864 in decimal, and the run ends at 0x7f0c0243, which
     * is 2131492864 + 579 = 2131493443. That gives 580 consecutive values across 580 fields. The
     * top bit of 0x7f... is clear, so every value is a positive int well below Integer.MAX_VALUE
     * (0x7fffffff), and no entry wraps to a negative number.
     */
    public static final int add_favorite_place=0x7f0c0000;
    public static final int add_message_modified=0x7f0c0001;
    public static final int add_photo=0x7f0c0002;
    public static final int add_picture=0x7f0c0003;
    public static final int add_this_place_to_favorite_place=0x7f0c0004;
    public static final int add_widget=0x7f0c0005;
    public static final int alarm_preview=0x7f0c0006;
    /**
     * The low four hex digits of each value equal the field's zero-based position in the list. For
     * example, already_burst is the eighth field, index 7, and carries 0x7f0c0007. Inserting an
     * entry in the middle while keeping both orders means raising every later value by one.
     */
    public static final int already_burst=0x7f0c0007;
    public static final int already_following=0x7f0c0008;
    public static final int already_have_same_favorite_place=0x7f0c0009;
    /**
     * The order is by character code, not by word. The underscore (code 95) sorts before lowercase
     * letters (97 to 122), so anony_avatar_nickname and anony_user both come before anonymous,
     * whose sixth character m follows the underscore.
     */
    public static final int anony_avatar_nickname=0x7f0c000a;
    public static final int anony_user=0x7f0c000b;
    public static final int anonymous=0x7f0c000c;
    /**
     * All values here are distinct, so any of these fields can serve as case labels in a single
     * switch statement. Java rejects duplicate case constants at compile time, and no two values
     * here repeat.
     */
    public static final int answer_no=0x7f0c000d;
    public static final int answer_yes=0x7f0c000e;
    public static final int app_chooser_title_invite_people_to_welvotec=0x7f0c000f;
    public static final int app_name=0x7f0c0010;
    /**
     * Uppercase letters sort before lowercase ones (A is 65), and a shorter name sorts before any
     * longer name it prefixes. So append_message_unblock comes first, then
     * append_message_unblockAndFollow, and only then append_message_unfollow, since b (98)
     * precedes f (102) after the shared "append_message_un".
     */
    public static final int append_message_block=0x7f0c0011;
    public static final int append_message_follow=0x7f0c0012;
    public static final int append_message_unblock=0x7f0c0013;
    public static final int append_message_unblockAndFollow=0x7f0c0014;
    public static final int append_message_unfollow=0x7f0c0015;
    /**
     * Names are kept exactly as spelled, including case and abbreviations, because Java
     * identifiers are case-sensitive. A reader elsewhere must use the same spelling, and renaming
     * a field breaks every source reference to it at compile time rather than at run time.
     */
    public static final int auth_google_play_services_client_facebook_display_name=0x7f0c0016;
    public static final int auth_google_play_services_client_google_display_name=0x7f0c0017;
    public static final int auto_login_setting=0x7f0c0018;
    public static final int auto_notification=0x7f0c0019;
    public static final int avatar_change=0x7f0c001a;
    public static final int avatar_change_initialize=0x7f0c001b;
    public static final int avatar_change_random=0x7f0c001c;
    public static final int avatar_score=0x7f0c001d;
    /**
     * The background_uploading_ entries form one contiguous block of seven values, 0x7f0c001e
     * through 0x7f0c0024, only because they share a prefix. Grouping by prefix here follows from
     * the character order alone.
     */
    public static final int background_uploading_cancel=0x7f0c001e;
    public static final int background_uploading_close=0x7f0c001f;
    public static final int background_uploading_fail=0x7f0c0020;
    public static final int background_uploading_go_to_burble=0x7f0c0021;
    public static final int background_uploading_retry=0x7f0c0022;
    public static final int background_uploading_share=0x7f0c0023;
    public static final int background_uploading_success=0x7f0c0024;
    /**
     * Single words such as birthday, block and blocked sit among prefixed names purely by
     * character order. block precedes blocked because it is a prefix of it, and blocked precedes
     * blocked_user for the same reason.
     */
    public static final int birthday=0x7f0c0025;
    public static final int block=0x7f0c0026;
    public static final int blocked=0x7f0c0027;
    public static final int blocked_user=0x7f0c0028;
    public static final int blocked_users_tab=0x7f0c0029;
    public static final int btn_enter=0x7f0c002a;
    public static final int btn_search=0x7f0c002b;
    public static final int btn_send=0x7f0c002c;
    /**
     * The burble_ prefix spans seventeen fields, 0x7f0c002d through 0x7f0c003d, ending at
     * burble_will_not_be_deleted. A range test on those two bounds covers exactly this block only
     * while no unrelated name sorts between them.
     */
    public static final int burble_city_current_version=0x7f0c002d;
    public static final int burble_city_lastest_version=0x7f0c002e;
    public static final int burble_city_version_information=0x7f0c002f;
    public static final int burble_limit_not_burst=0x7f0c0030;
    public static final int burble_limit_over=0x7f0c0031;
    /**
     * Digits are compared as characters, not numbers. burble_limit_time_12_hour sorts before
     * burble_limit_time_1_day because, after the shared "1", the character 2 (code 50) is lower
     * than the underscore (95). The block therefore runs 12, 1, 1, 1, 2, 2, 3, 3, 4, 6 by leading
     * digits, and its values give no numeric ordering of the durations in the names.
     */
    public static final int burble_limit_time_12_hour=0x7f0c0032;
    public static final int burble_limit_time_1_day=0x7f0c0033;
    public static final int burble_limit_time_1_hour=0x7f0c0034;
    public static final int burble_limit_time_1_week=0x7f0c0035;
    public static final int burble_limit_time_2_day=0x7f0c0036;
    public static final int burble_limit_time_2_week=0x7f0c0037;
    public static final int burble_limit_time_3_day=0x7f0c0038;
    public static final int burble_limit_time_3_hour=0x7f0c0039;
    public static final int burble_limit_time_4_week=0x7f0c003a;
    public static final int burble_limit_time_6_hour=0x7f0c003b;
    public static final int burble_will_be_deleted=0x7f0c003c;
    public static final int burble_will_not_be_deleted=0x7f0c003d;
    public static final int burst_burble_auto_delete_message=0x7f0c003e;
    /**
     * The button_ entries follow burst_ because, after the shared "bu", t (116) follows r (114).
     * Within the group, autho, cancel, close, confirm, done, edit and save rise alphabetically
     * with values 0x7f0c003f to 0x7f0c0045.
     */
    public static final int button_autho=0x7f0c003f;
    public static final int button_cancel=0x7f0c0040;
    public static final int button_close=0x7f0c0041;
    public static final int button_confirm=0x7f0c0042;
    public static final int button_done=0x7f0c0043;
    public static final int button_edit=0x7f0c0044;
    public static final int button_save=0x7f0c0045;
    public static final int camera=0x7f0c0046;
    public static final int cancel_location_share=0x7f0c0047;
    public static final int cancel_request_location_share=0x7f0c0048;
    public static final int change_location_share=0x7f0c0049;
    public static final int chat_list_nodata=0x7f0c004a;
    public static final int chat_list_share_burble=0x7f0c004b;
    public static final int chat_list_tab_chat=0x7f0c004c;
    public static final int chat_list_tab_location_share=0x7f0c004d;
    /**
     * chat_time_1 and chat_time_2 are two separate fields. Nothing in this class links the number
     * 1 or 2 to 0x7f0c004e or 0x7f0c004f, so any mapping from a number to one of them lives with
     * the reader.
     */
    public static final int chat_time_1=0x7f0c004e;
    public static final int chat_time_2=0x7f0c004f;
    /**
     * The sixteen com_facebook_ fields sort between chat_ and comment_ because "co" follows "ch"
     * and "com_" precedes "comm" (the underscore comes before m). Their values, 0x7f0c0050 to
     * 0x7f0c005f, fall in the same running sequence as their neighbours, with no gap on either
     * side.
     */
    public static final int com_facebook_image_download_unknown_error=0x7f0c0050;
    public static final int com_facebook_internet_permission_error_message=0x7f0c0051;
    public static final int com_facebook_internet_permission_error_title=0x7f0c0052;
    public static final int com_facebook_like_button_liked=0x7f0c0053;
    public static final int com_facebook_like_button_not_liked=0x7f0c0054;
    public static final int com_facebook_loading=0x7f0c0055;
    public static final int com_facebook_loginview_cancel_action=0x7f0c0056;
    public static final int com_facebook_loginview_log_in_button=0x7f0c0057;
    public static final int com_facebook_loginview_log_in_button_long=0x7f0c0058;
    public static final int com_facebook_loginview_log_out_action=0x7f0c0059;
    public static final int com_facebook_loginview_log_out_button=0x7f0c005a;
    public static final int com_facebook_loginview_logged_in_as=0x7f0c005b;
    public static final int com_facebook_loginview_logged_in_using_facebook=0x7f0c005c;
    public static final int com_facebook_send_button_text=0x7f0c005d;
    public static final int com_facebook_share_button_text=0x7f0c005e;
    public static final int com_facebook_tooltip_default=0x7f0c005f;
    /**
     * comment_ sorts after com_facebook_ and before common_, because when "comme" is compared with
     * "commo" at the fifth character, e (101) is lower than o (111).
     */
    public static final int comment_comment_count=0x7f0c0060;
    public static final int comment_like_count=0x7f0c0061;
    /**
     * The common_ block runs thirty-two fields, from 0x7f0c0062 through 0x7f0c0081. Its nested
     * prefix common_google_play_services_ alone covers twenty-six of them, 0x7f0c0065 to
     * 0x7f0c007e.
     */
    public static final int common_android_wear_notification_needs_update_text=0x7f0c0062;
    public static final int common_android_wear_update_text=0x7f0c0063;
    public static final int common_android_wear_update_title=0x7f0c0064;
    public static final int common_google_play_services_api_unavailable_text=0x7f0c0065;
    public static final int common_google_play_services_enable_button=0x7f0c0066;
    public static final int common_google_play_services_enable_text=0x7f0c0067;
    public static final int common_google_play_services_enable_title=0x7f0c0068;
    public static final int common_google_play_services_error_notification_requested_by_msg=0x7f0c0069;
    public static final int common_google_play_services_install_button=0x7f0c006a;
    public static final int common_google_play_services_install_text_phone=0x7f0c006b;
    public static final int common_google_play_services_install_text_tablet=0x7f0c006c;
    public static final int common_google_play_services_install_title=0x7f0c006d;
    public static final int common_google_play_services_invalid_account_text=0x7f0c006e;
    public static final int common_google_play_services_invalid_account_title=0x7f0c006f;
    public static final int common_google_play_services_needs_enabling_title=0x7f0c0070;
    public static final int common_google_play_services_network_error_text=0x7f0c0071;
    public static final int common_google_play_services_network_error_title=0x7f0c0072;
    public static final int common_google_play_services_notification_needs_update_title=0x7f0c0073;
    public static final int common_google_play_services_notification_ticker=0x7f0c0074;
    public static final int common_google_play_services_sign_in_failed_text=0x7f0c0075;
    public static final int common_google_play_services_sign_in_failed_title=0x7f0c0076;
    public static final int common_google_play_services_unknown_issue=0x7f0c0077;
    public static final int common_google_play_services_unsupported_text=0x7f0c0078;
    public static final int common_google_play_services_unsupported_title=0x7f0c0079;
    public static final int common_google_play_services_update_button=0x7f0c007a;
    public static final int common_google_play_services_update_text=0x7f0c007b;
    public static final int common_google_play_services_update_title=0x7f0c007c;
    public static final int common_google_play_services_updating_text=0x7f0c007d;
    public static final int common_google_play_services_updating_title=0x7f0c007e;
    public static final int common_open_on_phone=0x7f0c007f;
    public static final int common_signin_button_text=0x7f0c0080;
    public static final int common_signin_button_text_long=0x7f0c0081;
    public static final int confirm_share_burble_inside=0x7f0c0082;
    public static final int confirm_share_burble_outside=0x7f0c0083;
    public static final int copy=0x7f0c0084;
    /**
     * day, day_left, days and days_left show the prefix and underscore rules together. day is a
     * prefix of the other three, and day_left beats days because the underscore (95) is lower than
     * s (115). Singular and plural forms are separate constants, and nothing here selects between
     * them.
     */
    public static final int day=0x7f0c0085;
    public static final int day_left=0x7f0c0086;
    public static final int days=0x7f0c0087;
    public static final int days_left=0x7f0c0088;
    public static final int deactivate=0x7f0c0089;
    public static final int deactivated_avatar_nickname=0x7f0c008a;
    public static final int deactivated_burble=0x7f0c008b;
    public static final int delete=0x7f0c008c;
    public static final int delete_favorite_place=0x7f0c008d;
    public static final int delete_friend=0x7f0c008e;
    public static final int delete_user=0x7f0c008f;
    public static final int deleted_burble=0x7f0c0090;
    public static final int deleted_burble_content=0x7f0c0091;
    public static final int deleted_burble_title=0x7f0c0092;
    public static final int deleted_users_tab=0x7f0c0093;
    /**
     * Some dialog_ subjects, such as email_autho and email_dupli, have both content and title
     * entries, but they are paired only by name. dialog_content_email_autho is 0x7f0c0095 and
     * dialog_title_email_autho is 0x7f0c0099, four apart, because every dialog_content_ name sorts
     * before every dialog_title_ name.
     */
    public static final int dialog_content_deactivate=0x7f0c0094;
    public static final int dialog_content_email_autho=0x7f0c0095;
    public static final int dialog_content_email_dupli=0x7f0c0096;
    public static final int dialog_content_logout=0x7f0c0097;
    public static final int dialog_title_add_picture=0x7f0c0098;
    public static final int dialog_title_email_autho=0x7f0c0099;
    public static final int dialog_title_email_dupli=0x7f0c009a;
    public static final int dialog_title_image=0x7f0c009b;
    public static final int divider_text_favorite_places=0x7f0c009c;
    public static final int divider_text_google_place_search=0x7f0c009d;
    public static final int do_you_really_want_to_report=0x7f0c009e;
    public static final int do_you_want_to_block=0x7f0c009f;
    public static final int do_you_want_to_delete_burble=0x7f0c00a0;
    public static final int do_you_want_to_delete_reply=0x7f0c00a1;
    public static final int do_you_want_to_delete_this_favorite_place=0x7f0c00a2;
    public static final int do_you_want_to_exit_chat=0x7f0c00a3;
    public static final int do_you_want_to_report_burble=0x7f0c00a4;
    public static final int do_you_want_to_report_reply=0x7f0c00a5;
    public static final int do_you_want_to_unblock=0x7f0c00a6;
    public static final int download_lastest_version=0x7f0c00a7;
    public static final int edit_burble_position=0x7f0c00a8;
    public static final int edit_favorite_place=0x7f0c00a9;
    public static final int edit_favorite_place_name=0x7f0c00aa;
    public static final int edit_text_default_hint_input_here=0x7f0c00ab;
    public static final int email=0x7f0c00ac;
    public static final int emotion=0x7f0c00ad;
    /**
     * emotion sorts ahead of emotion_annoying and the other emotion_ fields because it is their
     * prefix. The four variants after it are in alphabetical order, so their value order reflects
     * spelling and nothing else.
     */
    public static final int emotion_annoying=0x7f0c00ae;
    public static final int emotion_gloomy=0x7f0c00af;
    public static final int emotion_happy=0x7f0c00b0;
    public static final int emotion_surprised=0x7f0c00b1;
    public static final int enter_favorite_name=0x7f0c00b2;
    public static final int enter_name=0x7f0c00b3;
    public static final int enter_name_1=0x7f0c00b4;
    public static final int enter_name_2=0x7f0c00b5;
    public static final int enter_name_that_you_want_to_find=0x7f0c00b6;
    public static final int enter_reply=0x7f0c00b7;
    public static final int enter_search_keyword=0x7f0c00b8;
    public static final int enter_user_name=0x7f0c00b9;
    /**
     * The error_message_failed_to_ run holds six fields, 0x7f0c00ba through 0x7f0c00bf.
     * error_message_there_is_no_parent_burble comes after them because f precedes t.
     */
    public static final int error_message_failed_to_authenticate_this_device=0x7f0c00ba;
    public static final int error_message_failed_to_change_avatar=0x7f0c00bb;
    public static final int error_message_failed_to_change_emotion=0x7f0c00bc;
    public static final int error_message_failed_to_change_gender=0x7f0c00bd;
    public static final int error_message_failed_to_change_name=0x7f0c00be;
    public static final int error_message_failed_to_load_image_data=0x7f0c00bf;
    public static final int error_message_there_is_no_parent_burble=0x7f0c00c0;
    /**
     * facebook_app_id is an int field like every other entry. Reading it, or ga_trackingId below,
     * yields an int value, not a String.
     */
    public static final int facebook_app_id=0x7f0c00c1;
    public static final int favorite_place_and_search_place=0x7f0c00c2;
    public static final int find_email=0x7f0c00c3;
    public static final int find_friend_dialog_message_error=0x7f0c00c4;
    public static final int find_friend_dialog_message_no_result=0x7f0c00c5;
    public static final int find_message_email=0x7f0c00c6;
    public static final int find_message_password=0x7f0c00c7;
    public static final int find_password=0x7f0c00c8;
    public static final int find_user_btn_search=0x7f0c00c9;
    public static final int find_user_title=0x7f0c00ca;
    public static final int follow=0x7f0c00cb;
    public static final int followers_tab=0x7f0c00cc;
    public static final int following=0x7f0c00cd;
    public static final int following_tab=0x7f0c00ce;
    public static final int ga_trackingId=0x7f0c00cf;
    public static final int gallery=0x7f0c00d0;
    public static final int gender=0x7f0c00d1;
    public static final int gender_female=0x7f0c00d2;
    public static final int gender_male=0x7f0c00d3;
    public static final int gender_neutral=0x7f0c00d4;
    public static final int go_to_linked_burble=0x7f0c00d5;
    public static final int go_to_parent_burble=0x7f0c00d6;
    public static final int google_place_search_message_over_query_limit=0x7f0c00d7;
    public static final int google_place_search_message_zero_result=0x7f0c00d8;
    /**
     * help_item_title_01 to help_item_title_10 use two-digit numbers, so character order matches
     * numeric order and 10 lands last, at 0x7f0c00e2. With one-digit numbering, 10 would sort
     * between 1 and 2, as happens in the burble_limit_time_ block.
     */
    public static final int help_item_title_01=0x7f0c00d9;
    public static final int help_item_title_02=0x7f0c00da;
    public static final int help_item_title_03=0x7f0c00db;
    public static final int help_item_title_04=0x7f0c00dc;
    public static final int help_item_title_05=0x7f0c00dd;
    public static final int help_item_title_06=0x7f0c00de;
    public static final int help_item_title_07=0x7f0c00df;
    public static final int help_item_title_08=0x7f0c00e0;
    public static final int help_item_title_09=0x7f0c00e1;
    public static final int help_item_title_10=0x7f0c00e2;
    public static final int him_logout=0x7f0c00e3;
    public static final int hint_avatar_chat=0x7f0c00e4;
    public static final int hint_avatar_nearby_chat=0x7f0c00e5;
    public static final int hint_burble_create=0x7f0c00e6;
    public static final int hint_burble_link=0x7f0c00e7;
    public static final int hint_burble_reply=0x7f0c00e8;
    public static final int hint_burble_title=0x7f0c00e9;
    public static final int hint_failure_report=0x7f0c00ea;
    public static final int hint_name_of_favorite_place=0x7f0c00eb;
    public static final int hint_opinion_report=0x7f0c00ec;
    public static final int hint_registered_email=0x7f0c00ed;
    public static final int hint_registered_nickname=0x7f0c00ee;
    public static final int hint_registered_phone=0x7f0c00ef;
    /**
     * The time units hour, minute and second each come as six fields in the same pattern: the bare
     * unit, _ago, _left, then the plural, plural_ago and plural_left. The bare forms come first
     * because the underscore ranks below the trailing s of the plural.
     */
    public static final int hour=0x7f0c00f0;
    public static final int hour_ago=0x7f0c00f1;
    public static final int hour_left=0x7f0c00f2;
    public static final int hours=0x7f0c00f3;
    public static final int hours_ago=0x7f0c00f4;
    public static final int hours_left=0x7f0c00f5;
    public static final int i_am=0x7f0c00f6;
    public static final int image_upload_view_help_text_now_uploading=0x7f0c00f7;
    public static final int image_upload_view_help_text_uploading_retry=0x7f0c00f8;
    public static final int info_unknowtime=0x7f0c00f9;
    public static final int input_place_name_to_move=0x7f0c00fa;
    public static final int join=0x7f0c00fb;
    public static final int join_message_email_input=0x7f0c00fc;
    public static final int join_message_email_input2=0x7f0c00fd;
    public static final int join_message_nickname_input=0x7f0c00fe;
    public static final int join_message_nickname_input2=0x7f0c00ff;
    public static final int join_message_password_confirm=0x7f0c0100;
    public static final int join_message_password_confirm2=0x7f0c0101;
    public static final int join_message_password_input=0x7f0c0102;
    public static final int join_message_password_input2=0x7f0c0103;
    public static final int join_message_password_input3=0x7f0c0104;
    /**
     * just_now sits directly before like. No name begins with k, so j names are followed by l
     * names, and the value sequence shows no gap where a letter is absent.
     */
    public static final int just_now=0x7f0c0105;
    public static final int like=0x7f0c0106;
    public static final int like_count=0x7f0c0107;
    public static final int link_count=0x7f0c0108;
    public static final int linked_from_here=0x7f0c0109;
    /**
     * The two linkify_pattern_ fields are adjacent because of their shared prefix. privacy_policy
     * precedes terms_of_service because p (112) precedes t (116).
     */
    public static final int linkify_pattern_privacy_policy=0x7f0c010a;
    public static final int linkify_pattern_terms_of_service=0x7f0c010b;
    public static final int load_new_reply=0x7f0c010c;
    public static final int load_old_reply=0x7f0c010d;
    /**
     * locarion_share_popup_guide_ sorts before location_share_ because, after "loca", r (114)
     * precedes t (116). The four fields in this block end at 0x7f0c0111, and location_share_me
     * follows at 0x7f0c0112.
     */
    public static final int locarion_share_popup_guide_cancel_location_share=0x7f0c010e;
    public static final int locarion_share_popup_guide_dismiss_location_share_request=0x7f0c010f;
    public static final int locarion_share_popup_guide_request_location_share=0x7f0c0110;
    public static final int locarion_share_popup_guide_start_location_share=0x7f0c0111;
    public static final int location_share_me=0x7f0c0112;
    public static final int location_share_you=0x7f0c0113;
    /**
     * login_hint_ sorts after location_ and before logout. "loc" precedes "log" because c comes
     * before g, and "logi" precedes "logo" because i comes before o.
     */
    public static final int login_hint_email=0x7f0c0114;
    public static final int login_hint_password=0x7f0c0115;
    public static final int logout=0x7f0c0116;
    /**
     * The main_menu_ block holds eleven fields, 0x7f0c0117 to 0x7f0c0121. Their order follows
     * spelling only and encodes no other sequence.
     */
    public static final int main_menu_back_to_map=0x7f0c0117;
    public static final int main_menu_chat_list=0x7f0c0118;
    public static final int main_menu_create_burble=0x7f0c0119;
    public static final int main_menu_favorite=0x7f0c011a;
    public static final int main_menu_following=0x7f0c011b;
    public static final int main_menu_home=0x7f0c011c;
    public static final int main_menu_invite_friends=0x7f0c011d;
    public static final int main_menu_nearby_chat=0x7f0c011e;
    public static final int main_menu_news_feed=0x7f0c011f;
    public static final int main_menu_opinion=0x7f0c0120;
    public static final int main_menu_settings=0x7f0c0121;
    /**
     * The message_ prefix is the largest single run here: ninety-three fields, from
     * message_add_burble_like_fail at 0x7f0c0122 to message_update_follower at 0x7f0c017e.
     */
    public static final int message_add_burble_like_fail=0x7f0c0122;
    public static final int message_add_photo_only_one=0x7f0c0123;
    public static final int message_autho_email_send=0x7f0c0124;
    public static final int message_backpress_exit_info=0x7f0c0125;
    public static final int message_blocked_avatar=0x7f0c0126;
    /**
     * The message_burble_creating_nearby_notification_ entries are four fields, ordered part1,
     * part2, x_times_left, you_send_all_for_today by their next character: p, then x, then y.
     */
    public static final int message_burble_creating_nearby_notification_part1=0x7f0c0127;
    public static final int message_burble_creating_nearby_notification_part2=0x7f0c0128;
    public static final int message_burble_creating_nearby_notification_x_times_left=0x7f0c0129;
    public static final int message_burble_creating_nearby_notification_you_send_all_for_today=0x7f0c012a;
    public static final int message_burble_delete_fail=0x7f0c012b;
    public static final int message_burble_delete_success=0x7f0c012c;
    public static final int message_burble_reply_send_fail=0x7f0c012d;
    public static final int message_burble_reply_send_fail_burble_deleted=0x7f0c012e;
    public static final int message_burble_report_already=0x7f0c012f;
    public static final int message_burble_report_fail=0x7f0c0130;
    public static final int message_burble_report_success=0x7f0c0131;
    public static final int message_can_not_burst_before=0x7f0c0132;
    public static final int message_can_not_find_picture=0x7f0c0133;
    public static final int message_chat_bookmark=0x7f0c0134;
    public static final int message_chat_burble_share=0x7f0c0135;
    public static final int message_chat_invite=0x7f0c0136;
    public static final int message_chat_join=0x7f0c0137;
    public static final int message_chat_leave=0x7f0c0138;
    public static final int message_chat_location_no_share=0x7f0c0139;
    public static final int message_chat_location_share=0x7f0c013a;
    public static final int message_comment_delete_fail=0x7f0c013b;
    public static final int message_comment_delete_success=0x7f0c013c;
    public static final int message_comment_report_already=0x7f0c013d;
    public static final int message_comment_report_fail=0x7f0c013e;
    public static final int message_comment_report_success=0x7f0c013f;
    public static final int message_create_burble_fail=0x7f0c0140;
    public static final int message_create_burble_fail_parent_deleted=0x7f0c0141;
    public static final int message_deactivate_success=0x7f0c0142;
    public static final int message_deactivated_user=0x7f0c0143;
    public static final int message_delete_burble_like_fail=0x7f0c0144;
    public static final int message_delete_burst_burble1=0x7f0c0145;
    public static final int message_delete_burst_burble2=0x7f0c0146;
    public static final int message_deleted_burble=0x7f0c0147;
    public static final int message_device_time_is_not_sync=0x7f0c0148;
    public static final int message_edit_burble_fail=0x7f0c0149;
    public static final int message_edit_burble_success=0x7f0c014a;
    public static final int message_email_auth_not_done_user=0x7f0c014b;
    public static final int message_email_or_pass_not_coincide=0x7f0c014c;
    public static final int message_error_please_retry=0x7f0c014d;
    public static final int message_exist_linked_event=0x7f0c014e;
    public static final int message_fail_burble_deleted=0x7f0c014f;
    public static final int message_fail_comment_deleted=0x7f0c0150;
    public static final int message_fail_to_connect_server=0x7f0c0151;
    public static final int message_get_avatar_error=0x7f0c0152;
    public static final int message_get_burble_error=0x7f0c0153;
    public static final int message_google_play_service_connect_error=0x7f0c0154;
    public static final int message_have_failed_picture=0x7f0c0155;
    public static final int message_have_failed_uploading_images=0x7f0c0156;
    public static final int message_image_saved=0x7f0c0157;
    public static final int message_invite_people_to_welvotec=0x7f0c0158;
    /**
     * message_limit_image_count_1 and _2 are neighbours, and message_limit_over follows them
     * because "image" starts with i, which is lower than o.
     */
    public static final int message_limit_image_count_1=0x7f0c0159;
    public static final int message_limit_image_count_2=0x7f0c015a;
    public static final int message_limit_over=0x7f0c015b;
    public static final int message_login_fail_try_again=0x7f0c015c;
    public static final int message_logout_fail=0x7f0c015d;
    public static final int message_logout_success=0x7f0c015e;
    public static final int message_nearby_chatroom_level_changed=0x7f0c015f;
    public static final int message_nearby_shout_fail=0x7f0c0160;
    public static final int message_no_avatar=0x7f0c0161;
    public static final int message_no_blocked_user=0x7f0c0162;
    public static final int message_no_burble=0x7f0c0163;
    public static final int message_no_chat_room=0x7f0c0164;
    public static final int message_no_deleted_user=0x7f0c0165;
    public static final int message_no_follower=0x7f0c0166;
    public static final int message_no_more_burble=0x7f0c0167;
    public static final int message_no_notification=0x7f0c0168;
    public static final int message_no_recommended_user=0x7f0c0169;
    public static final int message_not_find_user_mng_cd=0x7f0c016a;
    public static final int message_notification_burst_burble=0x7f0c016b;
    public static final int message_notification_link=0x7f0c016c;
    public static final int message_notification_mention_at_me=0x7f0c016d;
    public static final int message_notification_noti=0x7f0c016e;
    public static final int message_notification_reply=0x7f0c016f;
    public static final int message_notification_share_burble=0x7f0c0170;
    public static final int message_notification_share_location=0x7f0c0171;
    public static final int message_out_of_parameter_range=0x7f0c0172;
    public static final int message_place_search_no_result=0x7f0c0173;
    public static final int message_plz_input_contents=0x7f0c0174;
    public static final int message_plz_one_selected=0x7f0c0175;
    public static final int message_reloading=0x7f0c0176;
    public static final int message_retry=0x7f0c0177;
    public static final int message_search_burble_keyword_help=0x7f0c0178;
    public static final int message_send_autho_email=0x7f0c0179;
    public static final int message_shout_limit_over=0x7f0c017a;
    public static final int message_terms_of_service_checkbox=0x7f0c017b;
    public static final int message_under_construction=0x7f0c017c;
    public static final int message_update_chat_room=0x7f0c017d;
    public static final int message_update_follower=0x7f0c017e;
    /**
     * messenger_send_button_text follows the whole message_ run because "messe" outranks "messa".
     * It therefore lies outside that run's value range.
     */
    public static final int messenger_send_button_text=0x7f0c017f;
    public static final int minute=0x7f0c0180;
    public static final int minute_ago=0x7f0c0181;
    public static final int minute_left=0x7f0c0182;
    public static final int minutes=0x7f0c0183;
    public static final int minutes_ago=0x7f0c0184;
    public static final int minutes_left=0x7f0c0185;
    public static final int mobile_phone=0x7f0c0186;
    public static final int my_burbles=0x7f0c0187;
    public static final int my_location_refresh_method=0x7f0c0188;
    /**
     * The nation_code_ fields sort as english, etc, korean. english (0x7f0c0189) precedes etc
     * (0x7f0c018a) because their second letters, n and t, decide the order.
     */
    public static final int nation_code_english=0x7f0c0189;
    public static final int nation_code_etc=0x7f0c018a;
    public static final int nation_code_korean=0x7f0c018b;
    public static final int nearby_chat=0x7f0c018c;
    public static final int nearby_chat_shout=0x7f0c018d;
    public static final int nearby_chat_start=0x7f0c018e;
    public static final int new_chat_message=0x7f0c018f;
    public static final int nickname=0x7f0c0190;
    public static final int no_data_refresh_time=0x7f0c0191;
    public static final int no_more_new_comments=0x7f0c0192;
    public static final int no_search_result=0x7f0c0193;
    public static final int not_support=0x7f0c0194;
    public static final int notification_notify_created_burble_near_you=0x7f0c0195;
    /**
     * off and on are adjacent, with values 0x7f0c0196 and 0x7f0c0197. Their adjacency comes only
     * from spelling, so any name falling between "of" and "on" would separate them and move on up
     * by one.
     */
    public static final int off=0x7f0c0196;
    public static final int on=0x7f0c0197;
    public static final int order_by_like=0x7f0c0198;
    public static final int order_by_recent=0x7f0c0199;
    public static final int passed_burble=0x7f0c019a;
    public static final int password=0x7f0c019b;
    /**
     * popup_menu_complete_delete precedes popup_menu_complete_delete_all_burbles because a name
     * sorts before every longer name it prefixes. The twelve popup_menu_ fields run from
     * 0x7f0c019c to 0x7f0c01a7.
     */
    public static final int popup_menu_block_chat_user=0x7f0c019c;
    public static final int popup_menu_complete_delete=0x7f0c019d;
    public static final int popup_menu_complete_delete_all_burbles=0x7f0c019e;
    public static final int popup_menu_delete_burble=0x7f0c019f;
    public static final int popup_menu_delete_comment=0x7f0c01a0;
    public static final int popup_menu_edit_burble=0x7f0c01a1;
    public static final int popup_menu_exit_chat_room=0x7f0c01a2;
    public static final int popup_menu_report_burble=0x7f0c01a3;
    public static final int popup_menu_report_comment=0x7f0c01a4;
    public static final int popup_menu_save_image=0x7f0c01a5;
    public static final int popup_menu_unblock_chat_user=0x7f0c01a6;
    public static final int popup_menu_view_image=0x7f0c01a7;
    public static final int positive_button_do_update=0x7f0c01a8;
    public static final int profile=0x7f0c01a9;
    public static final int profile_burble_list=0x7f0c01aa;
    /**
     * The profile_edit_ block groups its hint_, message_ and title_ names in that order (h, m, t):
     * twenty-eight fields from 0x7f0c01ab to 0x7f0c01c6. As a result, a message and title for the
     * same subject sit far apart; for example, profile_edit_message_name is 0x7f0c01b4 and
     * profile_edit_title_name is 0x7f0c01c2.
     */
    public static final int profile_edit_hint_current_password=0x7f0c01ab;
    public static final int profile_edit_hint_new_password=0x7f0c01ac;
    public static final int profile_edit_hint_new_password_confirm=0x7f0c01ad;
    public static final int profile_edit_message_birthday=0x7f0c01ae;
    public static final int profile_edit_message_current_password=0x7f0c01af;
    public static final int profile_edit_message_current_password_is_short=0x7f0c01b0;
    public static final int profile_edit_message_current_password_is_wrong=0x7f0c01b1;
    public static final int profile_edit_message_emotion=0x7f0c01b2;
    public static final int profile_edit_message_gender=0x7f0c01b3;
    public static final int profile_edit_message_name=0x7f0c01b4;
    public static final int profile_edit_message_name_is_empty=0x7f0c01b5;
    public static final int profile_edit_message_new_password=0x7f0c01b6;
    public static final int profile_edit_message_new_password_is_not_confirm=0x7f0c01b7;
    public static final int profile_edit_message_new_password_is_short=0x7f0c01b8;
    public static final int profile_edit_message_new_password_is_too_long=0x7f0c01b9;
    public static final int profile_edit_message_phone=0x7f0c01ba;
    public static final int profile_edit_message_phone_not_input_phone=0x7f0c01bb;
    public static final int profile_edit_message_phone_not_select_country_code=0x7f0c01bc;
    public static final int profile_edit_message_word=0x7f0c01bd;
    public static final int profile_edit_message_word_is_empty=0x7f0c01be;
    public static final int profile_edit_title_birthday=0x7f0c01bf;
    public static final int profile_edit_title_emotion=0x7f0c01c0;
    public static final int profile_edit_title_gender=0x7f0c01c1;
    public static final int profile_edit_title_name=0x7f0c01c2;
    public static final int profile_edit_title_name_gender_emotion=0x7f0c01c3;
    public static final int profile_edit_title_password=0x7f0c01c4;
    public static final int profile_edit_title_phone=0x7f0c01c5;
    public static final int profile_edit_title_word=0x7f0c01c6;
    public static final int real_name=0x7f0c01c7;
    /**
     * refresh_time_interval_1 and _2 have values 0x7f0c01c8 and 0x7f0c01c9, one apart like every
     * pair of neighbours in the class.
     */
    public static final int refresh_time_interval_1=0x7f0c01c8;
    public static final int refresh_time_interval_2=0x7f0c01c9;
    public static final int reply_count=0x7f0c01ca;
    public static final int request_fail_please_retry=0x7f0c01cb;
    public static final int request_location_share=0x7f0c01cc;
    public static final int ringtone_default=0x7f0c01cd;
    public static final int search_place_text_or=0x7f0c01ce;
    public static final int second=0x7f0c01cf;
    public static final int second_ago=0x7f0c01d0;
    public static final int second_left=0x7f0c01d1;
    public static final int seconds=0x7f0c01d2;
    public static final int seconds_ago=0x7f0c01d3;
    public static final int seconds_left=0x7f0c01d4;
    public static final int select_chat_member=0x7f0c01d5;
    public static final int select_share_member=0x7f0c01d6;
    public static final int select_what_to_do_with_text=0x7f0c01d7;
    public static final int send_opinion_dialog_title=0x7f0c01d8;
    public static final int send_opinion_error_not_found_email_client=0x7f0c01d9;
    public static final int send_opinion_subject=0x7f0c01da;
    public static final int send_to_friend=0x7f0c01db;
    /**
     * setting_message_location_policy_not_update sorts ahead of every settings_ field because the
     * underscore after "setting" is lower than the s of "settings".
     */
    public static final int setting_message_location_policy_not_update=0x7f0c01dc;
    /**
     * The settings_ block of seventeen fields keeps settings_maps before its two settings_maps_
     * variants, because the bare name is their prefix.
     */
    public static final int settings_account=0x7f0c01dd;
    public static final int settings_alarm=0x7f0c01de;
    public static final int settings_announce=0x7f0c01df;
    public static final int settings_btn_text_go_tutorial=0x7f0c01e0;
    public static final int settings_customer_center=0x7f0c01e1;
    public static final int settings_failure_report=0x7f0c01e2;
    public static final int settings_help=0x7f0c01e3;
    public static final int settings_information=0x7f0c01e4;
    public static final int settings_location_policy=0x7f0c01e5;
    public static final int settings_maps=0x7f0c01e6;
    public static final int settings_maps_auto_refresh_map=0x7f0c01e7;
    public static final int settings_maps_use_night_map=0x7f0c01e8;
    public static final int settings_message_location_policy=0x7f0c01e9;
    public static final int settings_open_source_license=0x7f0c01ea;
    public static final int settings_opinion_report=0x7f0c01eb;
    public static final int settings_privacy_policy=0x7f0c01ec;
    public static final int settings_terms_of_service=0x7f0c01ed;
    public static final int share_burble_to_other_app_chooser_dialog_title=0x7f0c01ee;
    public static final int share_burble_to_other_app_title=0x7f0c01ef;
    /**
     * shout_count_left_1 and shout_count_left_2 are separate fields, and nothing in this class
     * maps a count onto one or the other.
     */
    public static final int shout_count_left_1=0x7f0c01f0;
    public static final int shout_count_left_2=0x7f0c01f1;
    public static final int show_all_content=0x7f0c01f2;
    public static final int show_detail_burble=0x7f0c01f3;
    public static final int show_linked_burble=0x7f0c01f4;
    public static final int start_chat=0x7f0c01f5;
    public static final int start_location_share=0x7f0c01f6;
    public static final int temp_save=0x7f0c01f7;
    public static final int theme_burble=0x7f0c01f8;
    public static final int theme_burble_short=0x7f0c01f9;
    public static final int theme_people=0x7f0c01fa;
    public static final int theme_people_short=0x7f0c01fb;
    public static final int there_are_no_changes=0x7f0c01fc;
    public static final int title_event_search=0x7f0c01fd;
    public static final int title_join=0x7f0c01fe;
    public static final int title_share_burble_dialog=0x7f0c01ff;
    public static final int toast_message_no_response_from_server=0x7f0c0200;
    public static final int tooltip_message_share_burble=0x7f0c0201;
    /**
     * The top_bar_title_ fields sort create, create_linked, edit, edit_linked, linked. Each bare
     * form comes before its _linked form because the shorter name is a prefix of the longer one.
     */
    public static final int top_bar_title_create_burble=0x7f0c0202;
    public static final int top_bar_title_create_linked_burble=0x7f0c0203;
    public static final int top_bar_title_edit_burble=0x7f0c0204;
    public static final int top_bar_title_edit_linked_burble=0x7f0c0205;
    public static final int top_bar_title_linked_burble=0x7f0c0206;
    /**
     * The tutorial_ block is thirty fields, 0x7f0c0207 to 0x7f0c0224. Within it,
     * tutorial_burble_detail_1 to _3 precede tutorial_burble_detail_comment_1 because digits
     * (codes 48 to 57) rank below letters.
     */
    public static final int tutorial_burble_detail_1=0x7f0c0207;
    public static final int tutorial_burble_detail_2=0x7f0c0208;
    public static final int tutorial_burble_detail_3=0x7f0c0209;
    public static final int tutorial_burble_detail_comment_1=0x7f0c020a;
    public static final int tutorial_burble_detail_comment_2=0x7f0c020b;
    public static final int tutorial_burble_detail_comment_3=0x7f0c020c;
    public static final int tutorial_burble_detail_linked_burble=0x7f0c020d;
    public static final int tutorial_create_burble_1=0x7f0c020e;
    public static final int tutorial_create_burble_2=0x7f0c020f;
    public static final int tutorial_create_burble_3=0x7f0c0210;
    public static final int tutorial_create_burble_4=0x7f0c0211;
    public static final int tutorial_create_burble_5=0x7f0c0212;
    public static final int tutorial_hide_tutorial=0x7f0c0213;
    public static final int tutorial_info_card=0x7f0c0214;
    public static final int tutorial_left_drawer_1=0x7f0c0215;
    public static final int tutorial_left_drawer_2=0x7f0c0216;
    public static final int tutorial_left_drawer_3=0x7f0c0217;
    public static final int tutorial_left_drawer_4=0x7f0c0218;
    public static final int tutorial_left_drawer_5=0x7f0c0219;
    public static final int tutorial_left_drawer_6=0x7f0c021a;
    /**
     * tutorial_main_ entries sort by their first number, then their second. With single digits
     * this matches numeric order, but a tenth step under either group would sort straight after
     * its _1 entry rather than after _9.
     */
    public static final int tutorial_main_1_1=0x7f0c021b;
    public static final int tutorial_main_1_2=0x7f0c021c;
    public static final int tutorial_main_1_3=0x7f0c021d;
    public static final int tutorial_main_2_1=0x7f0c021e;
    public static final int tutorial_main_2_2=0x7f0c021f;
    public static final int tutorial_main_2_3=0x7f0c0220;
    public static final int tutorial_main_2_4=0x7f0c0221;
    public static final int tutorial_main_2_5=0x7f0c0222;
    public static final int tutorial_main_2_6=0x7f0c0223;
    public static final int tutorial_my_burbles=0x7f0c0224;
    /**
     * un_follow precedes unblock because the underscore after "un" ranks below b.
     * unblock_and_follow then follows unblock because unblock is its prefix.
     */
    public static final int un_follow=0x7f0c0225;
    public static final int unblock=0x7f0c0226;
    public static final int unblock_and_follow=0x7f0c0227;
    public static final int vibration=0x7f0c0228;
    public static final int view_count=0x7f0c0229;
    /**
     * The warning names do not form one run. warining_matched_data_is_not_exist comes first
     * because, after "war", i precedes n. warn_location_service_disabled comes next because the
     * underscore after "warn" precedes the i of "warning". Fifteen warning_ fields follow.
     */
    public static final int warining_matched_data_is_not_exist=0x7f0c022a;
    public static final int warn_location_service_disabled=0x7f0c022b;
    public static final int warning_could_not_get_device_location=0x7f0c022c;
    public static final int warning_email_is_not_correct=0x7f0c022d;
    public static final int warning_email_validate_not_finish=0x7f0c022e;
    public static final int warning_error_restart_app=0x7f0c022f;
    public static final int warning_failed_to_load_friend_list=0x7f0c0230;
    public static final int warning_message_need_to_update_app=0x7f0c0231;
    public static final int warning_message_no_searchable_zoom_plz_zoom_in_more=0x7f0c0232;
    public static final int warning_message_not_enable_to_show_hottest_plz_zoom_in_more=0x7f0c0233;
    public static final int warning_message_there_is_no_search_result_in_current_viewport=0x7f0c0234;
    public static final int warning_network_server_error=0x7f0c0235;
    public static final int warning_terms_of_service_approve=0x7f0c0236;
    public static final int warning_this_user_has_no_position_updated=0x7f0c0237;
    public static final int warning_toast_gcm_id_registration_error=0x7f0c0238;
    public static final int warning_wrong_email=0x7f0c0239;
    public static final int warning_wrong_email_2=0x7f0c023a;
    /**
     * The seven when_ fields run from 0x7f0c023b to 0x7f0c0241, ordered by the word after "when_".
     */
    public static final int when_collected_burst_burble=0x7f0c023b;
    public static final int when_mentioned_me_at_comment=0x7f0c023c;
    public static final int when_nearby_burble_created=0x7f0c023d;
    public static final int when_new_chat=0x7f0c023e;
    public static final int when_new_link_on_my_burble=0x7f0c023f;
    public static final int when_new_reply_on_my_burble=0x7f0c0240;
    public static final int when_new_shout=0x7f0c0241;
    public static final int yesterday=0x7f0c0242;
    /**
     * you_was_blocked carries the last value, 0x7f0c0243, which is index 579. With 580 fields
     * starting at index 0 and each value one above the last, no value is skipped or repeated
     * between the first entry and this one.
     */
    public static final int you_was_blocked=0x7f0c0243;
}
