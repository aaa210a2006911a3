package com.torvatec.connride.utils

import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.model.AppVersion
import com.torvatec.connride.persistence.settings.AppSettings
import com.torvatec.connride.persistence.settings.SettingsDefaults
import com.torvatec.connride.persistence.settings.IAppSettings
import org.koin.standalone.KoinComponent
import org.koin.standalone.get

object AppVersionUtil : KoinComponent {

    /**
     * Returns true if the stored version is equal or greater than the provided one, false if less than.
     */
    private fun isVersionAtLeast(storedVersion: String, compareWithVersion: String): Boolean {
        return AppVersion.parse(storedVersion) >= AppVersion.parse(compareWithVersion)
    }

    /**
     * Returns true if the version accepted last time matches or is higher than 4.0.1.
     */
    fun isSettingsVersionValid(): Boolean {
        return isAcceptedVersionValid(AppSettings.getTermsOfUseAcceptedVersion(), "4.0.1")
    }

    /**
     * Generic helper for the [isSettingsVersionValid].
     */
    fun isAcceptedVersionValid(acceptedVersionString: String, minVersionString: String): Boolean {
        return isVersionAtLeast(acceptedVersionString, minVersionString)
    }

    /**
     * Returns true if the version from [SettingsDefaults.RecordingSettings.defaultAcceptedVersion]
     * matches or is higher (e.g. 2.1.7 > 2.0) than 2.0, false otherwise.
     */
    fun isLegacyVersionAccepted(): Boolean {
        // Reads a default value, not a stored one, so the result depends only on that default.
        return isAcceptedVersionAtLeast(SettingsDefaults.RecordingSettings.defaultAcceptedVersion(), "2.0")
    }

    /**
     * Generic helper for the [isLegacyVersionAccepted].
     */
    fun isAcceptedVersionAtLeast(acceptedVersionString: String, minVersionString: String): Boolean {
        return isVersionAtLeast(acceptedVersionString, minVersionString)
    }

    fun isAcceptedStored(): Boolean {
        return AppSettings.isCloudBackupShown()
    }

    /**
     * Lazy, so the Koin lookup happens on first use rather than when this object initialises.
     */
    private val versionSettings: IAppSettings by lazy { get<IAppSettings>() }

    /**
     * Returns true if the legacy version was not accepted and the allow recording version
     * stored in the settings is lower than 2.0.
     */
    fun isUpgradeRequired(): Boolean {
        // Short-circuits: the stored version is parsed only when the legacy version is not
        // accepted.
        return !isLegacyVersionAccepted() && with(AppVersion.parse(versionSettings.allowRecordingShownVersionName)) {
            setPreRelease(null) // compare only by major/minor/patch
            // For example, 1.9.3 gives true, while 2.0 or 2.1.7 gives false.
            compareTo(AppVersion.parse("2.0")) < 0
        }
    }

    /**
     * Returns true if the app was updated and the onboarding version stored in the settings
     * is lower than 4.0.
     */
    fun isLegacyDataPresent(): Boolean {
        // Checked first, so the onboarding version is parsed only for updated installs.
        val migrationSpecificLogging = WelviTixApplication.requireInstance().isUpdated()

        return migrationSpecificLogging && with(AppVersion.parse(versionSettings.onboardingShownVersionName)) {
            setPreRelease(null) // compare only by major/minor/patch
            compareTo(AppVersion.parse("4.0")) < 0
        }
    }

    /**
     * Saves version 4.0.1 (code and name) to settings.
     */
    fun saveCurrentVersion() {
        with(versionSettings) {
            // These are fixed literals; the name matches the 4.0.1 minimum checked in
            // isSettingsVersionValid.
            setLatestAppVersionCode(401009)
            setLatestAppVersionName("4.0.1")
        }
    }
}
