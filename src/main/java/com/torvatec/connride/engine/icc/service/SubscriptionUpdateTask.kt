/*
 * Swaps an ICC subscription: it unsubscribes the old properties, then subscribes the new ones on
 * the proxy's current vehicleProxy. Each call is skipped while that proxy is null, and a failure
 * in either call is only logged.
 */
package com.torvatec.connride.engine.icc.service

import WelviTix.MotorbikeData

internal class SubscriptionUpdateTask(
    private val proxy: IccMotorbikeDataServiceProxy,
    private val unsubscribeProperties: MotorbikeData,
    private val subscribeProperties: MotorbikeData
) : () -> Unit {
    override fun invoke() {
        try {
            proxy.vehicleProxy?.unsubscribe(unsubscribeProperties)
            proxy.vehicleProxy?.subscribe(subscribeProperties)
        } catch (e: Exception) {
            IccProxyLogger.logger.severe("Fail to (un)subscribe data, exception: $e")
        }
    }
}
