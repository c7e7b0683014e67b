/*
 * Checks that VersionHelper reads each part of a dotted version as a number, and that it compares
 * versions part by part, returning -1, 0 or 1.
 */
package com.welvotec.welvotec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * "major.minor.point" names as MyApplication.checkLatestMajorVersion (forced update when the
 * installed major is lower) and SettingsInformationActivity (compare) read them.
 */
public class VersionHelperTest {

    @Test
    public void partsAreReadAsNumbers() {
        assertEquals(2, VersionHelper.getMajorVersionNumber("2.10.3"));
        // The minor part is 10, read as a whole number and not as its first digit.
        assertEquals(10, VersionHelper.getMinorVersionNumber("2.10.3"));
        assertEquals(3, VersionHelper.getPointVersionNumber("2.10.3"));
        // a missing part counts as 0
        assertEquals(0, VersionHelper.getPointVersionNumber("2.1"));
        // checkLatestMajorVersion: the installed 1.3.1 is behind a 2.0.0 release, not behind 1.9.9
        assertTrue(VersionHelper.getMajorVersionNumber("1.3.1") < VersionHelper.getMajorVersionNumber("2.0.0"));
        assertTrue(VersionHelper.getMajorVersionNumber("1.3.1") >= VersionHelper.getMajorVersionNumber("1.9.9"));
    }

    @Test
    public void compareOrdersNumerically() {
        // Parts compare as numbers: 2 is less than 10, though as text "1.2" would sort after
        // "1.10".
        assertEquals(-1, VersionHelper.compare("1.2.3", "1.10.0"));
        assertEquals(1, VersionHelper.compare("2.0.0", "1.9.9"));
        assertEquals(-1, VersionHelper.compare("1.3.1", "1.3.2"));
        assertEquals(0, VersionHelper.compare("1.3.1", "1.3.1"));
        // The missing point part of 1.3 counts as 0, so 1.3 equals 1.3.0.
        assertEquals(0, VersionHelper.compare("1.3", "1.3.0"));
    }
}
