package com.torvatec.connride.feature.dirc.ui.dealer

/**
 * Dealer list listener, used to notify on confirm and user cancel emitted.
 */
interface DealerListListener {

    /**
     * Callback when the mainDealer(s) should be confirmed.
     */
    fun onConfirm()

    /**
     * Callback when the user decides to cancel the selection of dealer.
     */
    fun onCancel()
}
