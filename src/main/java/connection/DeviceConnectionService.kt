package connection

import com.torvatec.connride.feature.conhub.ConHubSettings
import com.torvatec.connride.feature.cradle.model.settings.CradleSettings

/**
 * Records that the rider has gone through the connection guide of a device that ConHub's guide
 * hands here (written from its caller, DeviceConnectionGuidelineActivity): the cradle's (its
 * first-use onboarding then no longer shows) and the LIN-to-BLE adapter's.
 */
class DeviceConnectionService {

    fun setCradleCompleted(completed: Boolean) {
        CradleSettings.isCradleOnboardingCompleted = completed
    }

    fun setLin2BleCompleted(completed: Boolean) = ConHubSettings.setLinToBleGuidelineCompleted(completed)
}
