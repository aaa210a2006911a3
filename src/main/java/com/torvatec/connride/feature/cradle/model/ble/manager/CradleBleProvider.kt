package com.torvatec.connride.feature.cradle.model.ble.manager

import android.content.Context
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.feature.cradle.model.ble.CradleBleManager
import com.torvatec.connride.feature.cradle.model.ble.CradleBleModel
import kotlin.ExperimentalUnsignedTypes
import org.koin.java.standalone.KoinJavaComponent

@ExperimentalUnsignedTypes
object CradleBleProvider {
    val instance get() = this
    private var current: CradleBleManager? = null
    private val cradleModelLazy = KoinJavaComponent.inject(CradleBleModel::class.java)

    private val context: Context
        get() = WelviTixApplication.application.applicationContext

    private val model: CradleBleModel
        get() = cradleModelLazy.value

    val manager: CradleBleManager get() {
        if (current == null) {
            current = CradleBleManager(context)
            model.registerCallbacks(current!!)
        }
        return current!!
    }

    fun releaseManager() {
        current?.close()
        current = null
    }
}
