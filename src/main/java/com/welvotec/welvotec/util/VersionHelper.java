/*
 * Every method splits the version on dots and parses the part at the given index as an int.
 * Comparison is therefore numeric per part, and any part past the third is ignored.
 */
package com.welvotec.welvotec.util;

/**
 * Reads "major.minor.point" version names. A missing part counts as 0.
 */
public class VersionHelper {

    public static int getMajorVersionNumber(String version) {
        return getVersionNumber(version, 0);
    }

    public static int getMinorVersionNumber(String version) {
        return getVersionNumber(version, 1);
    }

    public static int getPointVersionNumber(String version) {
        return getVersionNumber(version, 2);
    }

    /**
     * Returns -1 when current is older than latest, 0 when they are equal and 1 when current is
     * newer.
     */
    public static int compare(String current, String latest) {
        for (int i = 0; i < 3; i++) {
            int cur = getVersionNumber(current, i);
            int lat = getVersionNumber(latest, i);
            if (cur != lat) {
                // Numeric, not textual: compare("1.10.0", "1.9.9") returns 1 at the minor part,
                // and "1.2" equals "1.2.0".
                return cur < lat ? -1 : 1;
            }
        }
        return 0;
    }

    private static int getVersionNumber(String version, int index) {
        String[] parts = version.split("\\.");
        // A non-numeric part, such as the only part of "", throws NumberFormatException.
        return index < parts.length ? Integer.parseInt(parts[index].trim()) : 0;
    }
}
