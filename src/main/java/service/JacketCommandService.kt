package service

import com.torvatec.connride.feature.cradle.model.settings.CradleSettings

/**
 * The handlebar controller's side of the cradle's connection guide: once the rider has gone through
 * the controller's guide, the controller is set up and its first-use tutorial no longer shows.
 */
class JacketCommandService {

    fun setMmcEnabled(enabled: Boolean) {
        CradleSettings.isMmcOnboardingCompleted = enabled
    }
}
