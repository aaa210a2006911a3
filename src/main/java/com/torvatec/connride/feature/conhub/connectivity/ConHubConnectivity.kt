/*
 * ConHub's commands to a device it lists (written from its callers): resetting a com headset's
 * settings from the headset's ConHub settings page.
 */
package com.torvatec.connride.feature.conhub.connectivity

import com.torvatec.connride.feature.FeatureAvailability
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.comheadset.IComHeadsetCalls
import com.torvatec.connride.feature.conhub.persistence.entity.ConHubDeviceEntity
import com.torvatec.connride.lib.comheadset.ComHeadsetProperties
import org.koin.standalone.KoinComponent

object ConHubConnectivity : KoinComponent {

    /**
     * Sends the com headset [device] the default audio settings (the basic configuration's
     * defaults on the block the headset reported) and, with [resetMesh], resets its mesh intercom.
     * Nothing is sent while the com headset feature is off, while the headset model is another
     * device's, or (for the audio settings) before the headset has reported its configuration.
     */
    fun resetSettings(device: ConHubDeviceEntity, resetMesh: Boolean) {
        if (!FeatureAvailability.isAvailable(FeatureId.COM_HEADSET)) return
        val model = getKoin().get<IComHeadsetCalls>().comHeadsetModelHolder?.comBleModel ?: return
        if (model.device.address != device.macAddress) return
        model.getConfigurationFlow()?.value?.basicConfiguration?.let { reported ->
            model.sendBasicConfiguration(ComHeadsetProperties.BasicConfiguration(block = reported.block))
        }
        if (resetMesh) {
            model.resetMeshIntercom()
        }
    }
}
