/*
 * Wraps the repository flag isServicePortalRedirectionHintShown as isEnabled; every read and write
 * goes straight to the repository, and nothing is cached here.
 */
package com.torvatec.connride.maintenance

import com.torvatec.connride.data.settings.SettingsRepository

class SettingsToggleFour(private val appSettingsRepository: SettingsRepository) {

    var isEnabled: Boolean
        get() = appSettingsRepository.isServicePortalRedirectionHintShown
        set(value) {
            appSettingsRepository.isServicePortalRedirectionHintShown = value
        }
}
