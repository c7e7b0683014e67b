/*
 * isMatch slides search along value and compares character by character; the three helpers decide
 * when a consonant may stand for a whole syllable.
 */
package com.welvotec.welvotec.util;

/**
 * Korean initial-consonant (choseong) search: a consonant in the search string matches any Hangul
 * syllable that starts with it, every other character matches only itself. For example "ㄱㄴ"
 * matches "가나다".
 */
public class SoundSearcher {
    private static final char HANGUL_BEGIN_UNICODE = '가';
    private static final char HANGUL_LAST_UNICODE = '힣';
    /**
     * 21 vowels times 28 finals: the 588 syllables each initial consonant spans in the Unicode
     * Hangul syllable block, in the order of INITIAL_SOUND.
     */
    private static final int HANGUL_BASE_UNIT = 21 * 28;
    private static final char[] INITIAL_SOUND = {'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ', 'ㅅ', 'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ'};

    private static boolean isInitialSound(char c) {
        for (char sound : INITIAL_SOUND) {
            if (sound == c) {
                return true;
            }
        }
        return false;
    }

    private static boolean isHangul(char c) {
        return HANGUL_BEGIN_UNICODE <= c && c <= HANGUL_LAST_UNICODE;
    }

    private static char getInitialSound(char c) {
        // Example: '나' lies 1176 past '가', and 1176 / 588 = 2 picks 'ㄴ'.
        return INITIAL_SOUND[(c - HANGUL_BEGIN_UNICODE) / HANGUL_BASE_UNIT];
    }

    /**
     * True when search matches some part of value.
     */
    public static boolean isMatch(String value, String search) {
        // A search longer than value makes last negative, so the loop never runs and the result is
        // false. An empty search matches at 0 and returns true.
        int last = value.length() - search.length();
        for (int i = 0; i <= last; i++) {
            int t = 0;
            while (t < search.length()) {
                char v = value.charAt(i + t);
                char s = search.charAt(t);
                if ((isInitialSound(s) && isHangul(v)) ? getInitialSound(v) != s : v != s) {
                    break;
                }
                t++;
            }
            if (t == search.length()) {
                return true;
            }
        }
        return false;
    }
}
