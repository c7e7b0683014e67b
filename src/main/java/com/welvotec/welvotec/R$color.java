/*
 * Gives each color name a distinct int constant, 138 fields covering 0x7f090000 to 0x7f090089
 * without gaps or repeats. Values rise with the alphabetical field order except for three names
 * that hold the three highest values, so the list position of a field does not always predict its
 * number. The third byte, 0x09, differs from that of R$anim, R$array, R$attr, R$bool, R$dimen and
 * R$integer, so no color constant can equal a constant in those classes.
 */
package com.welvotec.welvotec;

/**
 * Since every field is a compile-time constant, callers may use them as switch case labels; Java
 * requires those labels to be distinct, which holds here because no two fields share a value.
 */
public final class R$color {
    /**
     * The seven ame_default_cluster_ entries take the first seven values, 0x7f090000 through
     * 0x7f090006, in the order listed.
     */
    public static final int ame_default_cluster_circle_color_extra_large = 0x7f090000;
    public static final int ame_default_cluster_circle_color_large = 0x7f090001;
    public static final int ame_default_cluster_circle_color_medium = 0x7f090002;
    public static final int ame_default_cluster_circle_color_small = 0x7f090003;
    public static final int ame_default_cluster_circle_shadow_color = 0x7f090004;
    public static final int ame_default_cluster_text_color = 0x7f090005;
    public static final int ame_default_cluster_text_shadow_color = 0x7f090006;
    /**
     * The avatar_ color groups run unbroken from 0x7f090007 to 0x7f09001f: four eye colors, twelve
     * face colors suffixed 1 to 9 then a to c, and nine hair colors, 25 values in all.
     */
    public static final int avatar_eye_color_1 = 0x7f090007;
    public static final int avatar_eye_color_2 = 0x7f090008;
    public static final int avatar_eye_color_3 = 0x7f090009;
    public static final int avatar_eye_color_4 = 0x7f09000a;
    public static final int avatar_face_color_1 = 0x7f09000b;
    public static final int avatar_face_color_2 = 0x7f09000c;
    public static final int avatar_face_color_3 = 0x7f09000d;
    public static final int avatar_face_color_4 = 0x7f09000e;
    public static final int avatar_face_color_5 = 0x7f09000f;
    public static final int avatar_face_color_6 = 0x7f090010;
    public static final int avatar_face_color_7 = 0x7f090011;
    public static final int avatar_face_color_8 = 0x7f090012;
    public static final int avatar_face_color_9 = 0x7f090013;
    public static final int avatar_face_color_a = 0x7f090014;
    public static final int avatar_face_color_b = 0x7f090015;
    public static final int avatar_face_color_c = 0x7f090016;
    public static final int avatar_hair_color_1 = 0x7f090017;
    public static final int avatar_hair_color_2 = 0x7f090018;
    public static final int avatar_hair_color_3 = 0x7f090019;
    public static final int avatar_hair_color_4 = 0x7f09001a;
    public static final int avatar_hair_color_5 = 0x7f09001b;
    public static final int avatar_hair_color_6 = 0x7f09001c;
    public static final int avatar_hair_color_7 = 0x7f09001d;
    public static final int avatar_hair_color_8 = 0x7f09001e;
    public static final int avatar_hair_color_9 = 0x7f09001f;
    /**
     * bc_ entries start at 0x7f090020 right after avatar_hair_color_9 and continue to
     * bc_white_opacity_80 at 0x7f090053, 52 values.
     */
    public static final int bc_black = 0x7f090020;
    public static final int bc_button_pressed = 0x7f090021;
    public static final int bc_button_pressed_white = 0x7f090022;
    public static final int bc_chat_background = 0x7f090023;
    public static final int bc_chat_fail_background = 0x7f090024;
    public static final int bc_emotion_annoying = 0x7f090025;
    public static final int bc_emotion_gloomy = 0x7f090026;
    public static final int bc_emotion_happy = 0x7f090027;
    public static final int bc_emotion_selected = 0x7f090028;
    public static final int bc_emotion_surprised = 0x7f090029;
    public static final int bc_google_blue = 0x7f09002a;
    public static final int bc_gray_100 = 0x7f09002b;
    public static final int bc_gray_100_opacity_60 = 0x7f09002c;
    public static final int bc_gray_120 = 0x7f09002d;
    public static final int bc_gray_127 = 0x7f09002e;
    public static final int bc_gray_130 = 0x7f09002f;
    public static final int bc_gray_150 = 0x7f090030;
    public static final int bc_gray_180 = 0x7f090031;
    public static final int bc_gray_200 = 0x7f090032;
    public static final int bc_gray_220 = 0x7f090033;
    public static final int bc_gray_230 = 0x7f090034;
    public static final int bc_gray_240 = 0x7f090035;
    public static final int bc_gray_245 = 0x7f090036;
    public static final int bc_gray_250 = 0x7f090037;
    /**
     * Fields and values follow character-by-character order of the names, which places bc_gray_48
     * (0x7f090038) after bc_gray_250 (0x7f090037), and bc_gray_100 (0x7f09002b) before both.
     */
    public static final int bc_gray_48 = 0x7f090038;
    public static final int bc_gray_50 = 0x7f090039;
    public static final int bc_gray_50_opacity_50 = 0x7f09003a;
    public static final int bc_gray_50_opacity_75 = 0x7f09003b;
    public static final int bc_gray_50_opacity_95 = 0x7f09003c;
    public static final int bc_gray_60 = 0x7f09003d;
    public static final int bc_gray_65 = 0x7f09003e;
    public static final int bc_gray_85 = 0x7f09003f;
    public static final int bc_info_card_gray = 0x7f090040;
    public static final int bc_info_card_white = 0x7f090041;
    public static final int bc_lime = 0x7f090042;
    public static final int bc_lime_transparent = 0x7f090043;
    public static final int bc_loading_background = 0x7f090044;
    public static final int bc_loading_background_opaque = 0x7f090045;
    public static final int bc_main_blue = 0x7f090046;
    public static final int bc_main_input_part_color = 0x7f090047;
    public static final int bc_map_cluster_outline = 0x7f090048;
    public static final int bc_map_item_list_background_avatar = 0x7f090049;
    public static final int bc_map_item_list_background_burble = 0x7f09004a;
    public static final int bc_map_link_major = 0x7f09004b;
    public static final int bc_map_link_minor = 0x7f09004c;
    public static final int bc_map_nearby_chat_area = 0x7f09004d;
    public static final int bc_map_nearby_chat_line = 0x7f09004e;
    public static final int bc_name_tag = 0x7f09004f;
    public static final int bc_tutorial_background = 0x7f090050;
    public static final int bc_white = 0x7f090051;
    public static final int bc_white_opacity_40 = 0x7f090052;
    public static final int bc_white_opacity_80 = 0x7f090053;
    public static final int black = 0x7f090054;
    public static final int blue = 0x7f090055;
    public static final int blue_transparant = 0x7f090056;
    public static final int burble_list_background = 0x7f090057;
    public static final int burblecitytheme_color = 0x7f090058;
    /**
     * The thirteen com_facebook_ colors take 0x7f090059 to 0x7f090065 in listed order.
     */
    public static final int com_facebook_blue = 0x7f090059;
    public static final int com_facebook_button_background_color = 0x7f09005a;
    public static final int com_facebook_button_background_color_disabled = 0x7f09005b;
    public static final int com_facebook_button_background_color_pressed = 0x7f09005c;
    public static final int com_facebook_button_like_background_color_selected = 0x7f09005d;
    public static final int com_facebook_button_login_silver_background_color = 0x7f09005e;
    public static final int com_facebook_button_login_silver_background_color_pressed = 0x7f09005f;
    public static final int com_facebook_button_send_background_color = 0x7f090060;
    public static final int com_facebook_button_send_background_color_pressed = 0x7f090061;
    public static final int com_facebook_likeboxcountview_border_color = 0x7f090062;
    public static final int com_facebook_likeboxcountview_text_color = 0x7f090063;
    public static final int com_facebook_likeview_text_color = 0x7f090064;
    public static final int com_facebook_share_button_text_color = 0x7f090065;
    /**
     * common_ entries begin at 0x7f090066, and the sign-in dark and light text names that follow
     * run in sequence up to 0x7f09006f.
     */
    public static final int common_action_bar_splitter = 0x7f090066;
    public static final int common_signin_btn_dark_text_default = 0x7f090067;
    public static final int common_signin_btn_dark_text_disabled = 0x7f090068;
    public static final int common_signin_btn_dark_text_focused = 0x7f090069;
    public static final int common_signin_btn_dark_text_pressed = 0x7f09006a;
    public static final int common_signin_btn_default_background = 0x7f09006b;
    public static final int common_signin_btn_light_text_default = 0x7f09006c;
    public static final int common_signin_btn_light_text_disabled = 0x7f09006d;
    public static final int common_signin_btn_light_text_focused = 0x7f09006e;
    public static final int common_signin_btn_light_text_pressed = 0x7f09006f;
    /**
     * These two fields hold 0x7f090087 and 0x7f090088, above yellow at 0x7f090086, so the sequence
     * resumes with container_background at 0x7f090070 directly after
     * common_signin_btn_light_text_pressed at 0x7f09006f.
     */
    public static final int common_signin_btn_text_dark = 0x7f090087;
    public static final int common_signin_btn_text_light = 0x7f090088;
    public static final int container_background = 0x7f090070;
    public static final int disable_text_color = 0x7f090071;
    public static final int google_license_background = 0x7f090072;
    public static final int gray = 0x7f090073;
    public static final int green = 0x7f090074;
    public static final int grey_font = 0x7f090075;
    public static final int light_font = 0x7f090076;
    public static final int loading_view_text_color = 0x7f090077;
    public static final int orange = 0x7f090078;
    public static final int pink = 0x7f090079;
    public static final int profile_button_text_color_activate = 0x7f09007a;
    public static final int profile_button_text_color_deactivate = 0x7f09007b;
    public static final int purple = 0x7f09007c;
    public static final int red = 0x7f09007d;
    /**
     * swipe_refresh_color_1 to swipe_refresh_color_4 take four consecutive values, 0x7f09007e to
     * 0x7f090081.
     */
    public static final int swipe_refresh_color_1 = 0x7f09007e;
    public static final int swipe_refresh_color_2 = 0x7f09007f;
    public static final int swipe_refresh_color_3 = 0x7f090080;
    public static final int swipe_refresh_color_4 = 0x7f090081;
    /**
     * text_color_selector holds the top value of the class, 0x7f090089, while text_shadow just
     * below it in the source takes 0x7f090082, continuing from swipe_refresh_color_4 at
     * 0x7f090081.
     */
    public static final int text_color_selector = 0x7f090089;
    public static final int text_shadow = 0x7f090082;
    public static final int text_shadow_white = 0x7f090083;
    public static final int transparent = 0x7f090084;
    public static final int white = 0x7f090085;
    /**
     * yellow, last alphabetically, ends the sorted run at 0x7f090086; the three out-of-order
     * fields fill 0x7f090087 to 0x7f090089 above it.
     */
    public static final int yellow = 0x7f090086;
}
