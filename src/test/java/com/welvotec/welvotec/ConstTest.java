/*
 * Checks the code-to-value mappings of Const.Emotion and Const.Gender, including how each treats
 * unknown or null codes.
 */
package com.welvotec.welvotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Emotion and gender codes as the models read them from the server's avatar code and gender field. */
public class ConstTest {

    @Test
    public void emotionCodes() {
        assertEquals(Const.Emotion.Happy, Const.Emotion.fromCode("a"));
        assertEquals(Const.Emotion.Annoying, Const.Emotion.fromCode("b"));
        assertEquals(Const.Emotion.Surprised, Const.Emotion.fromCode("c"));
        assertEquals(Const.Emotion.Gloomy, Const.Emotion.fromCode("d"));
        // BurbleCreateActivity keeps the emotion as its code and turns it back with fromCode
        for (Const.Emotion emotion : Const.Emotion.values()) {
            // getCode and fromCode must stay inverse for every constant, so a new Emotion needs a
            // distinct code that fromCode knows.
            assertEquals(emotion, Const.Emotion.fromCode(emotion.getCode()));
        }
        // any other first letter of an avatar code falls to Gloomy
        assertEquals(Const.Emotion.Gloomy, Const.Emotion.fromCode("z"));
        assertEquals(Const.Emotion.Gloomy, Const.Emotion.fromCode(null));
    }

    @Test
    public void genderCodes() {
        assertEquals(Const.Gender.Male, Const.Gender.fromCode("M"));
        assertEquals(Const.Gender.Female, Const.Gender.fromCode("F"));
        assertEquals(Const.Gender.Neutral, Const.Gender.fromCode("N"));
        // Unlike Emotion, Gender has no fallback: an unknown or null code yields null, so callers
        // must handle a missing gender.
        assertNull(Const.Gender.fromCode("X"));
        assertNull(Const.Gender.fromCode(null));
    }
}
