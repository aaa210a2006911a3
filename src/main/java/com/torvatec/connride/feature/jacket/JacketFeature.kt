package com.torvatec.connride.feature.jacket

import com.torvatec.connride.feature.Feature
import com.torvatec.connride.feature.bluetooth.BluetoothConnector
import com.torvatec.connride.feature.jacket.model.ble.JacketBleConnectionHolder
import com.torvatec.connride.feature.jacket.model.ble.JacketBleModel
import com.torvatec.connride.feature.jacket.ui.developer.JacketCommandFragment
import com.torvatec.connride.ui.tabfragment.BaseTabFragment
import jacket.JacketCommandService
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module.module
import org.koin.standalone.StandAloneContext.loadKoinModules

/**
 * The heated and illuminated jacket (FeatureId.JACKET): ConHub finds, connects and sets it up
 * through the [BluetoothConnector] bound here, one jacket link for the app. Its page of the feature
 * list sends single commands to the jacket.
 */
@ExperimentalUnsignedTypes
class JacketFeature : Feature {

    override val label = "Jacket"

    override fun onCreate() {
        loadKoinModules(jacketFeatureModule)
    }

    override fun newSettingsFragment(): BaseTabFragment = JacketCommandFragment()
}

@ExperimentalUnsignedTypes
internal val jacketFeatureModule = module {
    single<BluetoothConnector> { JacketBleModel(androidContext()).also { JacketBleConnectionHolder.setModel(it) } }
    single { JacketCommandService() }
}
