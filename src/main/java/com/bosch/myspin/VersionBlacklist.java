package com.bosch.myspin;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Container class to evaluate version numbers against a list of blacklisted versions.
 *
 * Version numbers can either  be specified as single strings e.g. <code>9</code> or <code>2.3.0</code> or a range, specified in the format <code>lower..upper</code>.
 * Lower bound will be true, while upper bound will be false, e.g. <code>3.0.0..4.5.0</code> will blacklist any version in <code>[3.0.0,4.5.0)</code>.
 */
public class VersionBlacklist {

    /**
     * Container for individual blacklist entries.
     */
    private static class BlacklistEntry {

        /**
         * Equal bounds mark a single-version entry. "*" marks an open end of a range.
         */
        private String lowerBound;
        private String upperBound;

        /* Regex pattern that matches a single version number, e.g. 1, 2.3, 4.5.6 */
        private static final Pattern SINGLE_VERSION_PATTERN = Pattern.compile("^\\d+(?:\\.\\d+(?:\\.\\d+)?)?$|^[A-Z]$");
        /* Regex pattern that matches a version range, e.g. 6.5.4..7.2.0, 1.2.3..* or *..8.7 */
        private static final Pattern RANGE_VERSION_PATTERN = Pattern.compile("^((?:\\d+(?:\\.\\d+(?:\\.\\d+)?)?)|\\*)\\.\\.((?:\\d+(?:\\.\\d+(?:\\.\\d+)?)?)|\\*)$");

        /**
         * Construct a new BlacklistEntry from string.
         *
         * @param entry A single version, or dual version separated by '..'
         * @throws ParseException if argument is not of expected formats, e.g: 1, 1.2.3, 1..2, *..2
         */
        private BlacklistEntry(String entry) throws ParseException {
            // A single version has one to three numeric parts, or is exactly one uppercase letter
            // A-Z.
            Matcher singleMatch = SINGLE_VERSION_PATTERN.matcher(entry);
            Matcher rangeMatch = RANGE_VERSION_PATTERN.matcher(entry);

            if (singleMatch.matches()) {
                // A single version is stored as both bounds, which is how matches() recognises it.
                lowerBound = upperBound = normalizeVersion(entry);
            } else if (rangeMatch.matches()) {
                // A "*" bound passes through normalizeVersion unchanged because it is not digits.
                lowerBound = normalizeVersion(rangeMatch.group(1));
                upperBound = normalizeVersion(rangeMatch.group(2));
            }

            // Input matching neither pattern leaves both bounds null. A range with equal bounds,
            // such as "2..2" or "*..*", is rejected because matches() would read it as a single
            // version.
            if (lowerBound == null || upperBound == null || (rangeMatch.matches() && lowerBound.equals(upperBound))) {
                throw new ParseException("Blacklist element has wrong format: " + entry, 0);
            }
        }

        /**
         * Check if version matches range defined by this BlacklistEntry.
         *
         * @param entry BlacklistEntry object
         * @param version Version string to check for in range. If string is not-purely numeric, only comparisons on alphabetic order will be possible.
         * @return True if version is inside range, (inclusive lower and exclusive upper bound)
         */
        static boolean matches(BlacklistEntry entry, String version) {
            // The version is normalised like the bounds so plain string comparison orders numbers.
            // For example, "9" becomes "009" and sorts before "010.002" ("10.2").
            version = entry.normalizeVersion(version);

            // same lower and upper bound? single version check
            if (entry.lowerBound.equals(entry.upperBound)) {
                // allow first part x matching any x.y.z
                return (version.startsWith(entry.lowerBound));
            }

            // lower bound of "*"? check less than upper bound
            if (entry.lowerBound.equals("*")) {
                // Open lower end: everything below the upper bound matches.
                return  (version.compareTo(entry.upperBound) < 0);
            }

            // upper bound of "*"? check greater / equal lower bound
            if (entry.upperBound.equals("*")) {
                // Open upper end: everything at or above the lower bound matches.
                return  (version.compareTo(entry.lowerBound) >= 0);
            }

            // general case: between lower (inclusive) and upper bound (exclusive)
            return  (version.compareTo(entry.lowerBound) >= 0) && (version.compareTo(entry.upperBound) < 0);
        }

        /**
         * Normalize and common-ify version string to config version numbers: <br>
         * All version numbers are given a 3 digit split, while preserving first-dot x.y.z order.<br>
         * This is required to compare purely numeric bounds to arbitrary version numbers in proper order.
         *
         * @param versionNumber Version string to be normalized/common-ified, digits separated only by dots.
         *                      Expected to be non-null and only to consist of digits, points and upper and lowercase alphabetical characters.
         * @return Normalized version if re expression matched by digits, or original string if non-numeric.
         */
        private String normalizeVersion(String versionNumber) {
            // Dots are removed only to test that the remaining characters are all digits.
            String versionDigitsOnly = versionNumber.replaceAll("\\.", "");
            if (TextUtils.isDigitsOnly(versionDigitsOnly)) {
                String[] versionDigits = versionNumber.split("\\.");
                for (int i = 0; i < versionDigits.length; i++) {
                    // The locale is fixed because %d uses the locale's digits. Example: "4.5.6"
                    // becomes "004.005.006".
                    versionDigits[i] = String.format(Locale.GERMAN, "%03d", Integer.parseInt(versionDigits[i]));
                }
                return TextUtils.join(".", versionDigits);
            } else {
                // Non-numeric input such as "*" or "B" is returned unchanged and compared by
                // character order.
                return versionNumber;
            }

        }
    }

    /* Internal list of individual blacklist entries */
    private List<BlacklistEntry> entries = new ArrayList<BlacklistEntry>();

    /**
     * Create a new blacklist of version numbers.
     *
     * @param blacklist Comma-separated list of single versions or ranges
     * @throws ParseException if an element of the blacklist has wrong format or blacklist is completely invalid
     */
    public VersionBlacklist(String blacklist) throws ParseException {
        // Elements are split on commas and trimmed. One malformed or empty element makes the whole
        // constructor throw.
        String[] list = blacklist.split(",");
        for (String entry : list) {
            entries.add(new BlacklistEntry(entry.trim()));
        }
    }

    /**
     * Check if version is blacklisted.
     *
     * @param version Version string to check for in range. If string is not-purely numeric, only comparisons on alphabetic order will be possible.
     * @return True if version number is matched by any element of blacklist.  See {@link BlacklistEntry#matches(BlacklistEntry, String)}.
     */
    public boolean matches(String version) {
        // A version is blacklisted if any single entry matches it.
        for (BlacklistEntry entry : entries) {
            if (BlacklistEntry.matches(entry, version)) {
                return true;
            }
        }
        return false;
    }
}
