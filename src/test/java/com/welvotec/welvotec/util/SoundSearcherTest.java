/*
 * Checks SoundSearcher.isMatch(text, query). A Hangul initial consonant in the query matches any
 * syllable that begins with it, and every other character matches only itself. The query must
 * match consecutive characters somewhere in the text, as ㅎㅁ matches 한민 inside 대한민국.
 */
package com.welvotec.welvotec.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Initial-consonant search as the @-tag member list and the country list filter with it. */
public class SoundSearcherTest {

    @Test
    public void consonantsMatchSyllablesTheyBegin() {
        assertTrue(SoundSearcher.isMatch("가나다", "ㄱㄴ"));
        assertTrue(SoundSearcher.isMatch("대한민국", "ㅎㅁ"));
        assertTrue(SoundSearcher.isMatch("대한민국", "한ㅁ"));
        assertFalse(SoundSearcher.isMatch("가나다", "ㄴㄱ"));
        // a double consonant is its own initial: ㄲ finds 까, ㄱ does not
        assertTrue(SoundSearcher.isMatch("까치", "ㄲㅊ"));
        assertFalse(SoundSearcher.isMatch("까치", "ㄱㅊ"));
        // the last syllable of the Hangul block
        assertTrue(SoundSearcher.isMatch("힣", "ㅎ"));
    }

    @Test
    public void otherCharactersMatchOnlyThemselves() {
        // a whole syllable is not a prefix of a longer one
        assertFalse(SoundSearcher.isMatch("난", "나"));
        assertTrue(SoundSearcher.isMatch("kim 민수", "m 민"));
        assertFalse(SoundSearcher.isMatch("kim", "ㄱ"));
        // A query longer than the text never matches.
        assertFalse(SoundSearcher.isMatch("가", "가나"));
    }
}
