/*
 * Lets the user switch jacket illumination on or off from a two-page pager for one stored device.
 * Pages are built from JacketDisplayQuickSettingsValues in declaration order, so index 0 means on
 * and 1 means off. onPageChanged copies that flag into the entity, saves it and sends the derived
 * jacket settings through BluetoothConnector, and onVisibilityChanged restores the pager position
 * from the saved flag.
 */
package com.torvatec.connride.feature.conhub.quicksettings

import android.content.Context
import android.content.res.Resources
import com.torvatec.cnrd.feature.conhub.ConHubStrings
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.feature.bluetooth.BluetoothConnector
import com.torvatec.connride.feature.conhub.persistence.ConHubDb
import com.torvatec.connride.feature.conhub.persistence.entity.ConHubDeviceEntity
import org.koin.java.standalone.KoinJavaComponent

@ExperimentalUnsignedTypes
class LandscapeConHubJacketQuickSettingsFragment(device: ConHubDeviceEntity) : BaseQuickSettingsFragment(device) {

    private val options: List<InfoTextFragment> = JacketDisplayQuickSettingsValues.values().map { value ->
        InfoTextFragment.newInstance(appContext.getString(value.textResId))
    }.toList()
    /**
     * Resolved from Koin once when the fragment is constructed, so a missing BluetoothConnector
     * definition fails at construction rather than on the first page change.
     */
    private val jacketService: BluetoothConnector = KoinJavaComponent.get(BluetoothConnector::class.java)

    private val appContext: Context
        get() = WelviTixApplication.requireInstance().applicationContext

    override fun onPageChanged(page: Int) {
        device = QuickSettingsFragmentHelper.applyJacketValue(device, JacketDisplayQuickSettingsValues.values()[page])
        ConHubDb.insertOrReplace(device)
        jacketService.applyJacketSettings(device.toJacketSettings())
    }

    override fun onVisibilityChanged() {
        binding.viewPager.currentItem = QuickSettingsFragmentHelper.getJacketValue(device).ordinal
    }

    override val pages get() = options

    enum class JacketDisplayQuickSettingsValues(val textResId: Int) {
        JACKET_QUICKSETTING_ON(ConHubStrings.jacket_quicksetting_on),
        JACKET_QUICKSETTING_OFF(ConHubStrings.jacket_quicksetting_off);

        private val resources: Resources
            get() = WelviTixApplication.requireInstance().resources

        fun toDescription(): String {
            return resources.getString(textResId)
        }
    }
}
