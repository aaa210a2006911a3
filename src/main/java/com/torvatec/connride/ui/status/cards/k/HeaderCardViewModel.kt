/*
 * Header card item with a LiveData counter; its title comes from a private text field, and its
 * events are the listener it was given.
 */
package com.torvatec.connride.ui.status.cards.k

import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.ui.status.cards.CardEvents
import com.torvatec.connride.ui.status.cards.CardItem
import com.torvatec.connride.ui.status.cards.CardType

class HeaderCardViewModel(
    private val cardClickListener: CardEvents
) : CardItem {
    override val type = CardType.CARD_ITEM_TYPE_HEADER
    val counter: MutableLiveData<Int> = LiveDataFactory.newMutableLiveData()

    private var text: String? = null
    /**
     * Reads text on every access, so it returns whatever text currently holds.
     */
    override val title: String?
        get() = text

    override val events: CardEvents
        get() = cardClickListener
}
