/*
 * Wraps the repository flag isOperatingManualRedirectionHintShown as isEnabled; every read and
 * write goes straight to the repository, and nothing is cached here.
 */
package com.torvatec.connride.maintenance

import com.torvatec.connride.data.settings.SettingsRepository

class SettingsToggleTwo(private val appSettingsRepository: SettingsRepository) {

    var isEnabled: Boolean
        get() = appSettingsRepository.isOperatingManualRedirectionHintShown
        set(value) {
            appSettingsRepository.isOperatingManualRedirectionHintShown = value
        }
}
