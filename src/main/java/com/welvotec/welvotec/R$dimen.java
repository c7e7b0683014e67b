/*
 * Assigns each dimension name its own int constant: 133 fields in alphabetical order holding
 * 0x7f0a0000 to 0x7f0a0084, each exactly one above the field before it. A field's value is
 * therefore 0x7f0a0000 plus its position counted from zero; widget_margin, the 133rd, gets
 * 0x7f0a0000 + 132 = 0x7f0a0084. The 0x0a third byte keeps these apart from the color constants
 * (0x09) and the integer constant (0x0b).
 */
package com.welvotec.welvotec;

/**
 * Unlike R$attr and R$color, this class has no field out of alphabetical order, so the position
 * formula holds for every entry.
 */
public final class R$dimen {
    public static final int activity_horizontal_margin = 0x7f0a0000;
    public static final int activity_vertical_margin = 0x7f0a0001;
    public static final int additional_menu_margin = 0x7f0a0002;
    /**
     * The nine ame_default_cluster_ dimensions follow the two activity_ margins and
     * additional_menu_margin, taking 0x7f0a0003 through 0x7f0a000b.
     */
    public static final int ame_default_cluster_circle_blur_radius = 0x7f0a0003;
    public static final int ame_default_cluster_circle_shadow_blur_radius = 0x7f0a0004;
    public static final int ame_default_cluster_circle_shadow_offset_x = 0x7f0a0005;
    public static final int ame_default_cluster_circle_shadow_offset_y = 0x7f0a0006;
    public static final int ame_default_cluster_text_padding = 0x7f0a0007;
    public static final int ame_default_cluster_text_shadow_blur_radius = 0x7f0a0008;
    public static final int ame_default_cluster_text_shadow_offset_x = 0x7f0a0009;
    public static final int ame_default_cluster_text_shadow_offset_y = 0x7f0a000a;
    public static final int ame_default_cluster_text_size = 0x7f0a000b;
    public static final int back_button_width = 0x7f0a000c;
    /**
     * The eight bc_text_ names take 0x7f0a000d to 0x7f0a0014; bc_text_12dp comes first because a
     * digit sorts before any letter.
     */
    public static final int bc_text_12dp = 0x7f0a000d;
    public static final int bc_text_huge_fixed = 0x7f0a000e;
    public static final int bc_text_large_fixed = 0x7f0a000f;
    public static final int bc_text_normal_fixed = 0x7f0a0010;
    public static final int bc_text_normal_scalable = 0x7f0a0011;
    public static final int bc_text_notification = 0x7f0a0012;
    public static final int bc_text_small_fixed = 0x7f0a0013;
    public static final int bc_text_top_bar = 0x7f0a0014;
    public static final int big_round_box_top_margin = 0x7f0a0015;
    public static final int bottom_line_height = 0x7f0a0016;
    public static final int bottom_main_menus_height = 0x7f0a0017;
    public static final int btn_back_padding_right = 0x7f0a0018;
    public static final int btn_back_width = 0x7f0a0019;
    /**
     * The burble_ block runs from burble_content_margin_top at 0x7f0a001a to
     * burble_view_photo_right_margin at 0x7f0a002e, 21 values.
     */
    public static final int burble_content_margin_top = 0x7f0a001a;
    public static final int burble_detail_view_comment_linked_burble_padding = 0x7f0a001b;
    public static final int burble_detail_view_comment_right_margin = 0x7f0a001c;
    public static final int burble_detail_view_create_comment_min_height = 0x7f0a001d;
    public static final int burble_detail_view_footer_view_min_height = 0x7f0a001e;
    public static final int burble_detail_view_hide_comment_line_height = 0x7f0a001f;
    public static final int burble_detail_view_image_margin = 0x7f0a0020;
    public static final int burble_detail_view_map_height = 0x7f0a0021;
    /**
     * burble_detail_view_map_height2 takes 0x7f0a0022, one above burble_detail_view_map_height,
     * since the longer name sorts after its own prefix.
     */
    public static final int burble_detail_view_map_height2 = 0x7f0a0022;
    public static final int burble_detail_view_margin = 0x7f0a0023;
    public static final int burble_detail_view_shadow_height = 0x7f0a0024;
    public static final int burble_round_size = 0x7f0a0025;
    public static final int burble_top_line_height = 0x7f0a0026;
    public static final int burble_top_line_height_plus_shadow_width = 0x7f0a0027;
    public static final int burble_triangle_height = 0x7f0a0028;
    public static final int burble_triangle_margin_left = 0x7f0a0029;
    public static final int burble_triangle_margin_top = 0x7f0a002a;
    public static final int burble_triangle_width = 0x7f0a002b;
    public static final int burble_view_avatar_name_gap = 0x7f0a002c;
    public static final int burble_view_margin = 0x7f0a002d;
    public static final int burble_view_photo_right_margin = 0x7f0a002e;
    public static final int button_padding = 0x7f0a002f;
    public static final int button_theme_translation_x = 0x7f0a0030;
    public static final int chat_burble_time_height = 0x7f0a0031;
    public static final int chat_list_top_margin = 0x7f0a0032;
    /**
     * The nineteen com_facebook_ dimensions hold 0x7f0a0033 through 0x7f0a0045 in listed order.
     */
    public static final int com_facebook_likeboxcountview_border_radius = 0x7f0a0033;
    public static final int com_facebook_likeboxcountview_border_width = 0x7f0a0034;
    public static final int com_facebook_likeboxcountview_caret_height = 0x7f0a0035;
    public static final int com_facebook_likeboxcountview_caret_width = 0x7f0a0036;
    public static final int com_facebook_likeboxcountview_text_padding = 0x7f0a0037;
    public static final int com_facebook_likeboxcountview_text_size = 0x7f0a0038;
    public static final int com_facebook_likeview_edge_padding = 0x7f0a0039;
    public static final int com_facebook_likeview_internal_padding = 0x7f0a003a;
    public static final int com_facebook_likeview_text_size = 0x7f0a003b;
    public static final int com_facebook_profilepictureview_preset_size_large = 0x7f0a003c;
    public static final int com_facebook_profilepictureview_preset_size_normal = 0x7f0a003d;
    public static final int com_facebook_profilepictureview_preset_size_small = 0x7f0a003e;
    public static final int com_facebook_share_button_compound_drawable_padding = 0x7f0a003f;
    public static final int com_facebook_share_button_padding_bottom = 0x7f0a0040;
    public static final int com_facebook_share_button_padding_left = 0x7f0a0041;
    public static final int com_facebook_share_button_padding_right = 0x7f0a0042;
    public static final int com_facebook_share_button_padding_top = 0x7f0a0043;
    public static final int com_facebook_share_button_text_size = 0x7f0a0044;
    public static final int com_facebook_tooltip_horizontal_padding = 0x7f0a0045;
    public static final int divider_height_burble_list_on_map = 0x7f0a0046;
    public static final int drawer_width = 0x7f0a0047;
    public static final int event_card_gap = 0x7f0a0048;
    public static final int following_list_right_margin = 0x7f0a0049;
    public static final int gap_width = 0x7f0a004a;
    public static final int gap_width_light = 0x7f0a004b;
    public static final int gap_width_weight = 0x7f0a004c;
    public static final int info_card_bottom_line_height = 0x7f0a004d;
    /**
     * info_card_height and its _avatar, _burble and _tutorial variants hold 0x7f0a004e to
     * 0x7f0a0051; the bare name is lowest because it is a prefix of the others.
     */
    public static final int info_card_height = 0x7f0a004e;
    public static final int info_card_height_avatar = 0x7f0a004f;
    public static final int info_card_height_burble = 0x7f0a0050;
    public static final int info_card_height_tutorial = 0x7f0a0051;
    public static final int info_card_page_margin = 0x7f0a0052;
    public static final int info_card_side_padding = 0x7f0a0053;
    public static final int input_box_triangle_width = 0x7f0a0054;
    public static final int list_height = 0x7f0a0055;
    public static final int list_height_new = 0x7f0a0056;
    public static final int main_emotion_selection_margin = 0x7f0a0057;
    public static final int main_input_part_height = 0x7f0a0058;
    public static final int main_input_part_max_height = 0x7f0a0059;
    /**
     * The _en and _ko widths sit side by side at 0x7f0a005a and 0x7f0a005b, ordered by their
     * suffixes.
     */
    public static final int main_top_bar_selected_order_width_en = 0x7f0a005a;
    public static final int main_top_bar_selected_order_width_ko = 0x7f0a005b;
    public static final int map_burble_create_view_padding = 0x7f0a005c;
    public static final int map_burble_detail_view_bottom_padding = 0x7f0a005d;
    public static final int map_burble_text_default = 0x7f0a005e;
    public static final int map_burble_text_detail_view = 0x7f0a005f;
    public static final int map_burble_text_focus = 0x7f0a0060;
    public static final int map_button_margin = 0x7f0a0061;
    public static final int map_button_padding = 0x7f0a0062;
    public static final int map_button_size_big = 0x7f0a0063;
    public static final int map_button_size_small = 0x7f0a0064;
    public static final int map_button_top_margin = 0x7f0a0065;
    public static final int map_extend_viewport_padding = 0x7f0a0066;
    public static final int navigation_drawer_width = 0x7f0a0067;
    public static final int photo_background_margin = 0x7f0a0068;
    public static final int profile_item_height = 0x7f0a0069;
    public static final int profile_switch_height = 0x7f0a006a;
    public static final int profile_switch_top_bottom_margin = 0x7f0a006b;
    public static final int reply_list_height = 0x7f0a006c;
    public static final int settings_notification_item_height = 0x7f0a006d;
    public static final int shadow_width = 0x7f0a006e;
    public static final int simple_search_view_margin = 0x7f0a006f;
    public static final int tab_height = 0x7f0a0070;
    public static final int tab_host_default_height = 0x7f0a0071;
    public static final int temp_top_bar_padding = 0x7f0a0072;
    /**
     * text_size_28pt, text_size_29pt, text_size_33_66pt_2 and text_size_38pt take 0x7f0a0073 to
     * 0x7f0a0076 following the digits in their names, then text_size_big_fix and
     * text_size_big_scalable take 0x7f0a0077 and 0x7f0a0078.
     */
    public static final int text_size_28pt = 0x7f0a0073;
    public static final int text_size_29pt = 0x7f0a0074;
    public static final int text_size_33_66pt_2 = 0x7f0a0075;
    public static final int text_size_38pt = 0x7f0a0076;
    public static final int text_size_big_fix = 0x7f0a0077;
    public static final int text_size_big_scalable = 0x7f0a0078;
    public static final int tool_tip_height = 0x7f0a0079;
    public static final int top_bar_height = 0x7f0a007a;
    public static final int top_bar_minus_burble_detail_view_shadow_height = 0x7f0a007b;
    public static final int tutorial_button_padding = 0x7f0a007c;
    public static final int tutorial_dot_left_margin = 0x7f0a007d;
    public static final int tutorial_dot_size = 0x7f0a007e;
    public static final int tutorial_text_size = 0x7f0a007f;
    /**
     * The four uploaded_image_ sizes occupy 0x7f0a0080 to 0x7f0a0083, leaving the final value,
     * 0x7f0a0084, to widget_margin.
     */
    public static final int uploaded_image_height = 0x7f0a0080;
    public static final int uploaded_image_left_margin = 0x7f0a0081;
    public static final int uploaded_image_max_width = 0x7f0a0082;
    public static final int uploaded_image_min_width = 0x7f0a0083;
    public static final int widget_margin = 0x7f0a0084;
}
