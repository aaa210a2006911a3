/*
 * Card item contract whose only extra action opens a tutorial using a Context.
 */
package com.torvatec.connride.ui.status.cards.n

import android.content.Context
import com.torvatec.connride.ui.status.cards.CardItem

interface StartMonaCardViewModel : CardItem {
    fun openTutorial(context: Context)
}
