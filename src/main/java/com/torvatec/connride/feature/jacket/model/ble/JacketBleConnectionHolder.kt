package com.torvatec.connride.feature.jacket.model.ble

/**
 * Holds the model of the jacket link while the jacket feature runs, and tells one screen when
 * its state changes.
 */
object JacketBleConnectionHolder {
    private var model: JacketBleModel? = null
    private var callback: (() -> Unit)? = null

    fun currentModel(): JacketBleModel? = model

    fun setModel(newModel: JacketBleModel?) {
        model = newModel
        notifyChanged()
    }

    fun setCallback(newCallback: (() -> Unit)?) {
        callback = newCallback
    }

    fun notifyChanged() {
        callback?.invoke()
    }
}

/** The model that the BLE manager reports connection results to. */
object JacketBleModelProvider {
    fun getModel(): JacketBleModel? = JacketBleConnectionHolder.currentModel()
}
