/*
 * Exposes a shared flag that view holders read, then clear, after animating.
 */
package com.torvatec.connride.feature.dirc.ui.dealer

internal interface DealerHeaderCallback {

    fun setHeaderVisible(visible:Boolean)

    fun isHeaderVisible(): Boolean

}
