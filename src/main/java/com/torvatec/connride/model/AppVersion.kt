/*
 * Holds a major.minor.patch version with an optional pre-release tag. Versions are built from text
 * by parse and ordered by compareTo, which checks the numeric parts first and the tag last.
 * toString writes the same dotted form back.
 */
package com.torvatec.connride.model

/**
 * The patch and pre-release setters are renamed for the JVM so they don't clash with the explicit
 * setPatch and setPreRelease methods below.
 */
class AppVersion(private var major: Int, private var minor: Int, @set:JvmName("assignPatch") var patch: Int, @set:JvmName("assignPreRelease") var preRelease: String?) {
    /**
     * Returns the difference of the first numeric part that differs, so 1.3.0 compared with 1.2.9
     * gives 3 - 2 = 1.
     */
    operator fun compareTo(other: AppVersion): Int {
        if (major != other.major) {
            return major - other.major
        }
        if (minor != other.minor) {
            return minor - other.minor
        }
        if (patch != other.patch) {
            return patch - other.patch
        }

        // Compare pre-release versions
        val comparator = kotlin.Comparator<String?> { a, b -> compareNullable(a, b) }
        // Tags compare without regard to case, and a missing tag ranks above any tag, so 1.2.3 is
        // greater than 1.2.3-beta.
        return comparator.compare(preRelease?.lowercase(), other.preRelease?.lowercase())
    }

    fun setPatch(patch: Int) {
        this.patch = patch
    }

    fun setPreRelease(preRelease: String?) {
        this.preRelease = preRelease
    }

    override fun toString(): String {
        val preReleaseString = if (preRelease != null) "-$preRelease" else ""
        return "$major.$minor.$patch$preReleaseString"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppVersion) return false

        if (this.major != other.major) {
            return false
        }
        if (this.minor != other.minor) {
            return false
        }
        if (this.patch != other.patch) {
            return false
        }
        if (this.preRelease != other.preRelease) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        var result = major.hashCode()
        result = 31 * result + minor.hashCode()
        result = 31 * result + patch.hashCode()
        result = 31 * result + (preRelease?.hashCode() ?: 0)
        return result
    }

    companion object VersionParser {
        fun parse(versionName: String): AppVersion {
            // Major is required, minor and patch are optional dotted numbers, and group 6 takes
            // any remainder that starts with neither a dot nor a digit as the tag.
            val r = Regex("^([0-9]+)(\\.([0-9]+)(\\.([0-9]+))?)?([^.0-9].*)?$")
            val m = r.find(versionName)

            // A string that doesn't match, or an absent group, yields 0, so "2.5-rc1" parses to
            // 2.5.0 with tag rc1.
            val major = m?.groupValues?.get(1)?.toIntOrNull() ?: 0
            val minor = m?.groupValues?.get(3)?.toIntOrNull() ?: 0
            val patch = m?.groupValues?.get(5)?.toIntOrNull() ?: 0
            // Leading dashes and surrounding spaces are stripped, and a blank tag becomes null.
            val preRelease = m?.groupValues?.get(6)?.trimStart('-')?.trim()?.ifBlank { null }

            return AppVersion(major, minor, patch, preRelease)
        }

        /**
         * Puts null after any string, which makes a release sort above its pre-releases.
         */
        private fun compareNullable(a: String?, b: String?): Int {
            return when {
                a == null && b == null -> 0
                a == null -> 1
                b == null -> -1
                else -> a.compareTo(b)
            }
        }
    }
}
