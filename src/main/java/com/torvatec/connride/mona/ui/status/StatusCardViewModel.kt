/*
 * Backs the projection start card: it reports a fixed card type and no title, forwards events to
 * the listener it was built with, and on the connect action launches the launcher activity.
 */
package com.torvatec.connride.mona.ui.status

import android.content.Context
import android.content.Intent
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.mona.ui.launcher.MonaLauncherActivity
import com.torvatec.connride.mona.ui.launcher.extraManuallyLaunched
import com.torvatec.connride.ui.status.cards.CardEvents
import com.torvatec.connride.ui.status.cards.CardType
import com.torvatec.connride.ui.status.cards.n.StartMonaCardViewModel
import java.util.logging.Logger

class StatusCardViewModel(private val cardClickListener: CardEvents) : StartMonaCardViewModel {

    override val type: CardType = CardType.CARD_ITEM_TYPE_START_PROJECTION
    override val title: String? = null
    override val events: CardEvents
        get() = cardClickListener

    override fun openTutorial(context: Context) {
        LOGGER.fine("starting MonaLauncherActivity due to connect button click on status tab")
        // The shared analytics start trigger is set to HOME before the activity starts, and the
        // extra marks the launch as manual.
        AnalyticsContext.startTrigger = AnalyticsContext.MapProjectionStartTrigger.HOME
        val intent = Intent(context, MonaLauncherActivity::class.java)
        intent.putExtra(extraManuallyLaunched, true)

        context.startActivity(intent)

    }

    companion object {
        /**
         * One logger shared by all instances.
         */
        private val LOGGER = Logger.getLogger("MonaStatusCardViewModel")
    }
}
