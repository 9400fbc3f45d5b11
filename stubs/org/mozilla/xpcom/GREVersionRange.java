// Stand-in for JavaXPCOM's GREVersionRange (only the members this project calls).
package org.mozilla.xpcom;

public class GREVersionRange {
    private final String lower;
    private final boolean lowerInclusive;
    private final String upper;
    private final boolean upperInclusive;

    public GREVersionRange(String lower, boolean lowerInclusive, String upper, boolean upperInclusive) {
        this.lower = lower;
        this.lowerInclusive = lowerInclusive;
        this.upper = upper;
        this.upperInclusive = upperInclusive;
    }

    /** Whether a version lies in this range; "*" parts compare as the highest value. */
    public boolean check(String version) {
        int low = compare(version, lower);
        int high = compare(version, upper);
        return (lowerInclusive ? low >= 0 : low > 0) && (upperInclusive ? high <= 0 : high < 0);
    }

    private static int compare(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int diff = Long.compare(part(pa, i), part(pb, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        if (parts[i].equals("*")) {
            return Long.MAX_VALUE;
        }
        // Letters after a number are dropped, so 1.9a1 equals 1.9 here; Mozilla ranks it lower.
        String digits = parts[i].replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
