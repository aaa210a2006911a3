package com.torvatec.connride.feature.cradle.model.ble.manager

import android.content.Context
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.feature.cradle.model.ble.CradleBleManager
import com.torvatec.connride.feature.cradle.model.ble.CradleBleModel
import kotlin.ExperimentalUnsignedTypes
import org.koin.java.standalone.KoinJavaComponent

@ExperimentalUnsignedTypes
object CradleBleProvider {
    private var manager: CradleBleManager? = null
    private val cradleModelLazy = KoinJavaComponent.inject(CradleBleModel::class.java)

    private val context: Context
        get() = WelviTixApplication.application.applicationContext

    private val model: CradleBleModel
        get() = cradleModelLazy.value

    fun getManager(): CradleBleManager {
        if (manager == null) {
            manager = CradleBleManager(context)
            model.registerCallbacks(manager!!)
        }
        return manager!!
    }

    fun releaseManager() {
        manager?.a()
        manager = null
    }
}
