/*
 * Holds eight int identifiers, 0x7f070000 to 0x7f070007, assigned in the listed alphabetical
 * order, so avatar_acc is the lowest and nation_code the highest.
 */
package com.welvotec.welvotec;

public final class R$array {
    public static final int avatar_acc = 0x7f070000;
    public static final int avatar_eye = 0x7f070001;
    public static final int avatar_face = 0x7f070002;
    public static final int avatar_hair = 0x7f070003;
    public static final int avatar_lip = 0x7f070004;
    public static final int emotion = 0x7f070005;
    public static final int gender = 0x7f070006;
    public static final int nation_code = 0x7f070007;
}
