/*
 * Card item contract whose only extra action opens trips using a Context.
 */
package com.torvatec.connride.ui.status.cards.j

import android.content.Context
import com.torvatec.connride.ui.status.cards.CardItem

interface CradleModeCardViewModel : CardItem {
    fun showTrips(context: Context)
}
