/*
 * Maps each attribute name to a distinct int constant; the 54 values fill 0x7f010000 to 0x7f010035
 * with no gap and no repeat, but unlike the sibling classes they do not follow the alphabetical
 * order of the fields. Because every field is static final with a constant initializer, Java
 * copies the number into each class that reads it, so an edited value only reaches callers after
 * they are recompiled.
 */
package com.welvotec.welvotec;

/**
 * Neighbouring fields do not hold neighbouring values: alpha_factor is 0x7f010026 while the next
 * field, background, is 0x7f010010.
 */
public final class R$attr {
    public static final int alpha_factor = 0x7f010026;
    public static final int background = 0x7f010010;
    public static final int cameraBearing = 0x7f010016;
    public static final int cameraTargetLat = 0x7f010017;
    public static final int cameraTargetLng = 0x7f010018;
    public static final int cameraTilt = 0x7f010019;
    public static final int cameraZoom = 0x7f01001a;
    public static final int circleCrop = 0x7f010005;
    public static final int circular_parallax = 0x7f010029;
    /**
     * The com_facebook_ entries occupy the top of the range, 0x7f01002a to 0x7f010035, twelve
     * values in an order of their own.
     */
    public static final int com_facebook_auxiliary_view_position = 0x7f01002e;
    public static final int com_facebook_confirm_logout = 0x7f010030;
    public static final int com_facebook_foreground_color = 0x7f01002a;
    public static final int com_facebook_horizontal_alignment = 0x7f01002f;
    public static final int com_facebook_is_cropped = 0x7f010035;
    public static final int com_facebook_login_text = 0x7f010031;
    public static final int com_facebook_logout_text = 0x7f010032;
    public static final int com_facebook_object_id = 0x7f01002b;
    public static final int com_facebook_object_type = 0x7f01002c;
    public static final int com_facebook_preset_size = 0x7f010034;
    public static final int com_facebook_style = 0x7f01002d;
    public static final int com_facebook_tooltip_mode = 0x7f010033;
    public static final int foreground = 0x7f01000f;
    public static final int imageAspectRatio = 0x7f010004;
    public static final int imageAspectRatioAdjust = 0x7f010003;
    public static final int innerShadowColor = 0x7f010006;
    /**
     * innerShadowDx is 0x7f010008, one past innerShadowRadius at 0x7f010007 and one below
     * innerShadowDy at 0x7f010009, even though Radius is listed after Dy.
     */
    public static final int innerShadowDx = 0x7f010008;
    public static final int innerShadowDy = 0x7f010009;
    public static final int innerShadowRadius = 0x7f010007;
    public static final int inner_parallax_factor = 0x7f010027;
    public static final int liteMode = 0x7f01001b;
    public static final int mapType = 0x7f010015;
    public static final int outerShadowColor = 0x7f01000a;
    public static final int outerShadowDx = 0x7f01000c;
    public static final int outerShadowDy = 0x7f01000d;
    public static final int outerShadowRadius = 0x7f01000b;
    public static final int parallax_factor = 0x7f010025;
    public static final int parallax_views_num = 0x7f010028;
    public static final int strokeColor = 0x7f010013;
    public static final int strokeJoinStyle = 0x7f010014;
    public static final int strokeMiter = 0x7f010012;
    public static final int strokeWidth = 0x7f010011;
    /**
     * textStroke holds the lowest value of the class, 0x7f010000, and textStrokeWidth and
     * textStrokeColor take 0x7f010001 and 0x7f010002 after it, so runs of consecutive values
     * follow shared name prefixes rather than source order.
     */
    public static final int textStroke = 0x7f010000;
    public static final int textStrokeColor = 0x7f010002;
    public static final int textStrokeWidth = 0x7f010001;
    public static final int typeface = 0x7f01000e;
    public static final int uiCompass = 0x7f01001c;
    /**
     * uiMapToolbar, listed among the other ui fields, takes 0x7f010024, three above uiZoomGestures
     * at 0x7f010021, with useViewLifecycle and zOrderOnTop at 0x7f010022 and 0x7f010023 between
     * them.
     */
    public static final int uiMapToolbar = 0x7f010024;
    public static final int uiRotateGestures = 0x7f01001d;
    public static final int uiScrollGestures = 0x7f01001e;
    public static final int uiTiltGestures = 0x7f01001f;
    public static final int uiZoomControls = 0x7f010020;
    public static final int uiZoomGestures = 0x7f010021;
    public static final int useViewLifecycle = 0x7f010022;
    public static final int zOrderOnTop = 0x7f010023;
}
