/*
 * Compares dotted version strings numerically, part by part, and treats a missing part as 0.
 */
package com.Thinkrace_Car_Machine_Util;

public class VersionUtils {

    /**
     * Compares two versions such as "1.2.4" part by part, as numbers: above 0 when a is newer
     * than b, below 0 when it is older, 0 when they are the same.
     */
    public static int versionComparison(String a, String b) {
        String[] partsA = a.trim().split("\\.");
        String[] partsB = b.trim().split("\\.");
        for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
            // A shorter version counts its missing parts as 0, so "1.2" equals "1.2.0", and "1.10"
            // against "1.9" gives 10 − 9 = 1. A non-numeric part throws NumberFormatException.
            int partA = i < partsA.length ? Integer.parseInt(partsA[i]) : 0;
            int partB = i < partsB.length ? Integer.parseInt(partsB[i]) : 0;
            if (partA != partB) {
                return partA - partB;
            }
        }
        return 0;
    }
}
