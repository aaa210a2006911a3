/*
 * Supplies the cradle mode status card's model: a fixed card type, the CardEvents it was built
 * with, and a title read from text. Nothing here assigns text, so title stays null. showTrips
 * releases the orientation listener's suppression, then opens CradleActivity.
 */
package com.torvatec.connride.feature.cradle.card

import android.content.Context
import android.content.Intent
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.feature.cradle.model.accelerometer.StopCradleModeOrientationListener
import com.torvatec.connride.feature.cradle.ui.activity.CradleActivity
import com.torvatec.connride.ui.status.cards.CardEvents
import com.torvatec.connride.ui.status.cards.CardType
import com.torvatec.connride.ui.status.cards.j.CradleModeCardViewModel

class CradleModeCard(private val cardClickListener: CardEvents) : CradleModeCardViewModel {

    override val title: String?
        get() = text

    override val events: CardEvents
        get() = cardClickListener

    override fun showTrips(context: Context) {

        StopCradleModeOrientationListener.releaseSuppression()

        // The context argument is not used; the intent is built from the current activity's base
        // context, and nothing starts when there is no current activity.
        WelviTixApplication.getInstance().currentActivity?.let { it1 ->
            it1.startActivity(Intent(it1.baseContext, CradleActivity::class.java))
        }
    }

    override val type: CardType get() = cardType

    private var text: String? = null

    private val cardType: CardType = CardType.CARD_ITEM_TYPE_CRADLE_MODE
}
