package com.torvatec.connride.feature.jacket.model.ble

import jacket.ToolbarItemListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds the model of the jacket link while the jacket feature runs, and tells the screens that
 * follow it (one callback, and the registered pages) when its state changes.
 */
object JacketBleConnectionHolder {
    private var model: JacketBleModel? = null
    private var callback: (() -> Unit)? = null
    private val listeners = CopyOnWriteArrayList<ToolbarItemListener>()

    fun currentModel(): JacketBleModel? = model

    fun setModel(newModel: JacketBleModel?) {
        model = newModel
        notifyChanged()
    }

    fun setCallback(newCallback: (() -> Unit)?) {
        callback = newCallback
    }

    fun addListener(listener: ToolbarItemListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: ToolbarItemListener) {
        listeners.remove(listener)
    }

    fun listeners(): List<ToolbarItemListener> = listeners.toList()

    fun notifyChanged() {
        callback?.invoke()
        listeners.forEach { it.onRefresh() }
    }
}

/** The model that the BLE manager reports connection results to. */
object JacketBleModelProvider {
    fun getModel(): JacketBleModel? = JacketBleConnectionHolder.currentModel()
}
