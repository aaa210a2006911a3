/*
 * Compares dotted version strings part by part, as integers, against one fixed latest version.
 */
package com.torvatec.connride.feature.comheadset.otaupdate

object ComheadsetOtaUpdateHelper {
    const val LATEST_SOFTWARE_VERSION: String = "1.1.0"

    // to check if the device's version is greater than the latest software version
    fun isDeviceVersionGreater(deviceVersion: String): Boolean {
        // Non-numeric parts are dropped before comparing, so the remaining parts shift to earlier
        // positions.
        val deviceVersionParts = deviceVersion.split(".").mapNotNull { it.toIntOrNull() }
        val latestVersionParts = LATEST_SOFTWARE_VERSION.split(".").mapNotNull { it.toIntOrNull() }
        // The first differing part decides the result. For example, "1.2.0" returns true at 2 > 1,
        // and "1.1.0" returns false.
        for (i in deviceVersionParts.indices) {
            val deviceVersionPart = deviceVersionParts[i]
            val latestVersionPart = latestVersionParts.getOrElse(i) { 0 }
            if (deviceVersionPart > latestVersionPart) {
                return true
            } else if (deviceVersionPart < latestVersionPart) {
                return false
            }
        }
        return false
    }

    // for checking if the update is needed (or is the current version up to date)
    fun isVersionUpToDate(currentVersion: String): Boolean {
        val currentVersionParts = currentVersion.split(".")
        val latestVersionParts = LATEST_SOFTWARE_VERSION.split(".")
        // zip stops at the shorter list, so "1.1" counts as up to date, and any trailing parts are
        // ignored.
        for ((currentPart, latestPart) in currentVersionParts.zip(latestVersionParts)) {
            // Any non-numeric part among those compared makes the version count as outdated.
            val currentPartInt = currentPart.toIntOrNull() ?: return false
            val latestPartInt = latestPart.toIntOrNull() ?: return false

            if (currentPartInt > latestPartInt) {
                return true
            } else if (currentPartInt < latestPartInt) {
                return false
            }
        }
        return true // If all parts are equal
    }

}
