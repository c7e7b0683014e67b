/*
 * Holds the app-wide constants: the temporary chat code and the enums that map between server
 * codes and resource IDs. Emotion and Gender look up colors and strings through MyApplication's
 * context, so they work only once the application has one. Relationship, Follow and
 * CitizenProfileFields go to the server by name(), so renaming one of their constants changes what
 * is sent.
 */
package com.welvotec.welvotec;

import com.welvotec.welvotec.actor.MyApplication;

public class Const {

    /**
     * Code of a chat message that the server has not confirmed. It is negative so it never
     * clashes with a real message code (positive) or the -1 reload marker.
     */
    public static final int chatTempCode = -2;

    /**
     * The code is the first character of an avatar code. The order is parcelled as ordinal() by
     * BurbleCreating and BurbleEditing, so new constants go at the end.
     */
    public enum Emotion {
        /**
         * Each constant takes its code, then its color, then the normal drawable, then the
         * drawable shown when anonymous, in that order.
         */
        Happy("a", R.color.bc_emotion_happy, R.drawable.bc_emotion_happy, R.drawable.bc_emotion_happy2),
        Annoying("b", R.color.bc_emotion_annoying, R.drawable.bc_emotion_annoying, R.drawable.bc_emotion_annoying2),
        Surprised("c", R.color.bc_emotion_surprised, R.drawable.bc_emotion_surprised, R.drawable.bc_emotion_surprised2),
        Gloomy("d", R.color.bc_emotion_gloomy, R.drawable.bc_emotion_gloomy, R.drawable.bc_emotion_gloomy2);

        private final String code;
        private final int colorResId;
        private final int imageResId;
        private final int anonymousImageResId;

        Emotion(String code, int colorResId, int imageResId, int anonymousImageResId) {
            this.code = code;
            this.colorResId = colorResId;
            this.imageResId = imageResId;
            this.anonymousImageResId = anonymousImageResId;
        }

        /**
         * Any code other than "a", "b" or "c" is Gloomy, like the "d" branch of the emotion picker.
         */
        public static Emotion fromCode(String code) {
            // A linear search over the four constants. equals is called on the constant's code, so
            // a null argument falls through to Gloomy instead of throwing.
            for (Emotion emotion : values()) {
                if (emotion.code.equals(code)) {
                    return emotion;
                }
            }
            return Gloomy;
        }

        public String getCode() {
            return code;
        }

        public int getEmotionColor() {
            // The color is read from resources on every call, through the application context.
            return MyApplication.getAppContext().getResources().getColor(colorResId);
        }

        public int getColorEmotionImageResource(boolean isAnonymous) {
            // For example, Happy with isAnonymous true gives bc_emotion_happy2, and with false
            // gives bc_emotion_happy.
            return isAnonymous ? anonymousImageResId : imageResId;
        }
    }

    public enum Gender {
        /**
         * The codes are single letters. getText resolves the label in the locale current at the
         * time of the call.
         */
        Male("M", R.string.gender_male),
        Female("F", R.string.gender_female),
        Neutral("N", R.string.gender_neutral);

        private final String code;
        private final int textResId;

        Gender(String code, int textResId) {
            this.code = code;
            this.textResId = textResId;
        }

        /**
         * Returns null for a code other than "M", "F" or "N".
         */
        public static Gender fromCode(String code) {
            for (Gender gender : values()) {
                // equals is called on the constant's code, so a null argument returns null, the
                // same as an unknown code.
                if (gender.code.equals(code)) {
                    return gender;
                }
            }
            return null;
        }

        public String getText() {
            return MyApplication.getAppContext().getString(textResId);
        }
    }

    /**
     * The names are sent as the "relation" query of RetrofitClient.getFriends.
     */
    public enum Relationship {
        Following,
        Follower,
        Block,
        None
    }

    /**
     * The names are sent as the "action" field of RetrofitClient.putFriendsRelation.
     */
    public enum Follow {
        Follow,
        UnFollow,
        Block,
        UnBlock,
        UnBlockAndFollow
    }

    /**
     * The names are sent as the "field" value of RetrofitClient.putCitizenDetails. For example,
     * AvatarCode is sent as "AvatarCode".
     */
    public enum CitizenProfileFields {
        AvatarCode,
        Name,
        Gender,
        Emotion,
        Word
    }

    /**
     * The code travels in intents under "burbleCreateMode", whose default 0 is CreateBurble.
     */
    public enum BurbleCreateMode {
        CreateBurble(0),
        ModifyBurble(1),
        CreateLinkedBurble(2),
        ModifyLinkedBurble(3);

        public final int code;

        BurbleCreateMode(int code) {
            this.code = code;
        }

        public static BurbleCreateMode fromCode(int code) {
            for (BurbleCreateMode mode : values()) {
                // An unknown code falls back to CreateBurble. For example, 7 gives CreateBurble,
                // just as a missing extra with its default of 0 does.
                if (mode.code == code) {
                    return mode;
                }
            }
            return CreateBurble;
        }
    }
}
