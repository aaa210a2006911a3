/*
 * Holds the ordered list of status card view models behind the status RecyclerView and builds the
 * matching holder for each card type. The list starts as the four default types sorted by the
 * handler's saved order. setCardVisible and updateRidersGearCard later add or remove single cards,
 * and each drag move swaps two entries and saves the whole order through the handler. The
 * handler's isVisible result sets each holder's content offset, both on bind and in
 * animateCardsOut. View types and stable ids both come from the card type's ordinal.
 */
package com.torvatec.connride.ui.status.cards

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.ui.status.cards.CardType.CARD_ITEM_TYPE_CRADLE_MODE
import com.torvatec.connride.ui.status.cards.CardType.CARD_ITEM_TYPE_HEADER
import com.torvatec.connride.ui.status.cards.CardType.CARD_ITEM_TYPE_MAINTENANCE
import com.torvatec.connride.ui.status.cards.CardType.CARD_ITEM_TYPE_RIDERS_GEAR
import com.torvatec.connride.ui.status.cards.CardType.CARD_ITEM_TYPE_START_PROJECTION
import com.torvatec.connride.ui.status.cards.CardType.CARD_ITEM_TYPE_TRIP
import com.torvatec.connride.ui.status.cards.CardType.CARD_ITEM_TYPE_WEATHER
import com.torvatec.connride.ui.status.cards.j.CradleModeCardViewHolder
import com.torvatec.connride.ui.status.cards.j.CradleModeCardViewModel
import com.torvatec.connride.ui.status.cards.k.HeaderCardViewHolder
import com.torvatec.connride.ui.status.cards.k.HeaderCardViewModel
import com.torvatec.connride.ui.status.cards.l.MaintenanceCardViewHolder
import com.torvatec.connride.ui.status.cards.l.MaintenanceCardViewModel
import com.torvatec.connride.ui.status.cards.m.RidersGearCardViewHolder
import com.torvatec.connride.ui.status.cards.m.RidersGearCardViewModel
import com.torvatec.connride.ui.status.cards.n.StartMonaCardViewHolder
import com.torvatec.connride.ui.status.cards.n.StartMonaCardViewModel
import com.torvatec.connride.ui.status.cards.trip.TripCardHolder
import com.torvatec.connride.ui.status.cards.trip.TripCardViewModel2
import com.torvatec.connride.ui.status.cards.weather.WeatherCardHolder
import com.torvatec.connride.ui.status.cards.weather.WeatherCardViewModel
import org.koin.core.parameter.parametersOf
import org.koin.standalone.KoinComponent
import org.koin.standalone.get
import java.util.Collections
import java.util.logging.Logger

class StatusCardAdapter(
  private val lifecycleOwner: LifecycleOwner,
  private val cardViewModelFactory: CardViewModelFactory,
  private val statusCardActionHandler: CardActionHandler
) : BaseCardAdapter(), KoinComponent {

  /**
   * Built during construction. Only the default types are present at first; other types enter
   * through setCardVisible or updateRidersGearCard.
   */
  private val cards: MutableList<CardItem> = rebuildCards()
  /**
   * Set by every saved move and cleared by animateCardsOut once the cards are not visible.
   */
  private var orderChanged = false

  init {
    setHasStableIds(true)
  }

  /**
   * The id is the type's ordinal, so a type must not appear twice in the list. The show paths
   * check containsCardType, or remove the old card, before adding.
   */
  override fun getItemId(position: Int) = cards[position].type.ordinal.toLong()

  /**
   * onCreateViewHolder turns this ordinal back into a CardType, so each holder matches its item's
   * type.
   */
  override fun getItemViewType(position: Int) = cards[position].type.ordinal

  /**
   * The two cards trade places, which for neighbouring positions is the same as moving one. Each
   * call saves the full new order at once.
   */
  override fun moveItem(from: Int, to: Int) {
    Collections.swap(cards, from, to)
    notifyItemMoved(from, to)
    saveCardOrder()
  }

  override fun getItemCount() = cards.size

  override fun onBindViewHolder(viewHolder: CardViewHolder, position: Int) {
    val item = cards[position]
    LOG.fine("onBindViewHolder: $item")

    // The holder class was chosen from this item's type in onCreateViewHolder, so each cast
    // matches the holder.
    when (viewHolder) {
      is HeaderCardViewHolder -> viewHolder.bind(item as HeaderCardViewModel)
      is WeatherCardHolder -> viewHolder.bindViewModel(item as WeatherCardViewModel)
      is TripCardHolder -> viewHolder.bindViewModel(item as TripCardViewModel2)
      is MaintenanceCardViewHolder -> viewHolder.bind(item as MaintenanceCardViewModel)
      is StartMonaCardViewHolder -> viewHolder.bind(item as StartMonaCardViewModel)
      is RidersGearCardViewHolder -> viewHolder.bind(item as RidersGearCardViewModel)
      is CradleModeCardViewHolder -> viewHolder.bind(item as CradleModeCardViewModel)
    }
    // A zero duration sets the offset at once, so a reused holder shows the current visibility
    // rather than an earlier animation's end state.
    viewHolder.animateView(statusCardActionHandler.isVisible(), 0)
  }

  override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): CardViewHolder {
    // viewType is a CardType ordinal produced by getItemViewType.
    val cardType = CardType.values()[viewType]
    LOG.fine("onCreateViewHolder: $cardType")
    // The drag listener is given to the new holder only if one is already set; a holder created
    // while it is null keeps a handle with no touch listener.
    return when (cardType) {
      CARD_ITEM_TYPE_HEADER -> HeaderCardViewHolder(viewGroup, lifecycleOwner)
      CARD_ITEM_TYPE_WEATHER -> WeatherCardHolder(viewGroup, lifecycleOwner)
      CARD_ITEM_TYPE_TRIP -> TripCardHolder(viewGroup, lifecycleOwner)
      CARD_ITEM_TYPE_MAINTENANCE -> MaintenanceCardViewHolder(viewGroup, lifecycleOwner)
      // These three holders come from Koin, two by name, with the parent and lifecycle owner
      // passed as parameters.
      CARD_ITEM_TYPE_START_PROJECTION -> get<StartMonaCardViewHolder>("StartMonaCardViewHolder") {
        parametersOf(viewGroup, lifecycleOwner)
      }
      CARD_ITEM_TYPE_RIDERS_GEAR -> get<RidersGearCardViewHolder> {
        parametersOf(viewGroup, lifecycleOwner)
      }
      CARD_ITEM_TYPE_CRADLE_MODE -> get<CradleModeCardViewHolder>("CradleModeCardViewHolder") {
        parametersOf(viewGroup, lifecycleOwner)
      }
      // No holder exists for this type, so a list that contains it fails at this point.
      CardType.CARD_ITEM_TYPE_EXPERIENCE_HUB -> throw IllegalArgumentException("No card holder for $cardType")
    }
      .also { dragListener?.run(it::setDragListener) }
  }

  /**
   * Animate all cards in to their new positions
   */
  fun animateCardsOut(recyclerView: RecyclerView) {
    // Read once, so every card animates toward the same state.
    val isVisible = statusCardActionHandler.isVisible()
    val pool = recyclerView.recycledViewPool
    // Emptying the pool means later positions get freshly created holders instead of pooled ones.
    pool.clear()
    for (i in 0 until cards.size) {
      // Only positions with an attached holder animate, and each is rebound when its 200 ms
      // animation ends; other positions are rebound at once.
      val viewHolder: CardViewHolder? = recyclerView.findViewHolderForAdapterPosition(i) as CardViewHolder?
      if (viewHolder != null) {
        viewHolder.animateView(
          isVisible,
          200,
          object: AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
              notifyItemChanged(i)
            }
          }

        )
      }
      else {
        notifyItemChanged(i)
      }
    }

    // Hiding the cards clears the changed-order flag.
    if (!isVisible && orderChanged) {
      orderChanged = false
    }
  }

  fun setHeaderValue(value: Int) {
    // Sets the counter of the first header card, and does nothing when no header is in the list.
    cards.filterIsInstance<HeaderCardViewModel>().firstOrNull()?.counter?.value = value
  }

  fun setCardVisible(visible: Boolean, showCardType: CardType) {
    if (!visible) {
      // Hiding removes only the first card of that type; an absent type changes nothing.
      val hideIndex = cards.indexOfFirst { it.type == showCardType }
      if (cards.containsCardType(showCardType) && hideIndex >= 0) {
        LOG.finest("Hiding: $showCardType")
        cards.removeAt(hideIndex)
        notifyItemRemoved(hideIndex)
      }
      return
    }

    // A fresh view model from the factory goes where findInsertIndex points. Nothing is added if
    // the type is already shown or the index is -1.
    val index = findInsertIndex(showCardType)
    if (!cards.containsCardType(showCardType) && index >= 0) {
      LOG.finest("Showing: $showCardType")
      cards.add(index, cardViewModelFactory.createViewModel(showCardType))
      notifyItemInserted(index)
    }
  }

  fun sendCardAnalytics() {
    // Passes the current list, in display order, to the analytics tracker.
    AnalyticsMessage.trackCardsOrderChanged(cards)
  }

  fun updateRidersGearCard(
    appShown: Boolean,
    fitnessCardActive: Boolean,
    musicCardActive: Boolean,
    gearCardActive: Boolean,
    forceAppOnTop: Boolean
  ) {
    // This index only decides whether the card must move. The new position is computed after
    // removal, so cards.size then excludes this card.
    // If appShown is false, both calls give -1 and the card is only removed.
    // The index is shifted as if the card were already removed, so it can match the current one.
    val currentIndex = findRidersGearIndex()
    // For example, take header, weather, trip and riders gear (size 4) with no other card active.
    // The position is 4, and currentIndex 3 lies in 0 until 4, so newIndex becomes 3. That equals
    // currentIndex, and nothing moves.
    val newIndex = computeInsertPosition(
      appShown,
      fitnessCardActive || musicCardActive || gearCardActive
    ).let { if (currentIndex in 0 until it) it - 1 else it }
    // A move removes the card and inserts a new view model from the factory, so the old instance
    // is dropped. When the card was absent, the removal does nothing and only the insert runs, or
    // nothing happens for -1.
    if (newIndex != currentIndex) {
      removeRidersGearCard()
      insertRidersGearCard(computeInsertPosition(
        appShown,
        fitnessCardActive || musicCardActive || gearCardActive
      ))
    }
    (cards.firstOrNull { it is RidersGearCardViewModel } as? RidersGearCardViewModel)
      ?.setVisibilityFlags(fitnessCardActive, musicCardActive, gearCardActive, forceAppOnTop)
  }

  // region private functions

  private fun findRidersGearIndex(): Int {
    // Gives -1 when the card is not in the list.
    return cards.indexOfFirst { it.type == CARD_ITEM_TYPE_RIDERS_GEAR }
  }

  private fun insertRidersGearCard(index: Int) {
    // A negative position, which means the app is not shown, adds nothing.
    if (index < 0) return
    cards.add(index, cardViewModelFactory.createViewModel(CARD_ITEM_TYPE_RIDERS_GEAR))
    notifyItemInserted(index)
  }

  private fun removeRidersGearCard() {
    val currentIndex = findRidersGearIndex()
    if (currentIndex < 0) return
    cards.removeAt(currentIndex)
    notifyItemRemoved(currentIndex)
  }

  /**
   * Returns the position to show/hide the riders gear card: < 0 means
   * that it should not be shown, otherwise it's the position where it should be inserted.
   * This depends on whether the card is shown in the list at all and whether it should show above
   * some other card or if it's after all other ones.
   */
  private fun computeInsertPosition(appShown: Boolean, showAboveOtherCard: Boolean): Int {
    if (!appShown) return -1
    return if (showAboveOtherCard) {
      findInsertIndex(CARD_ITEM_TYPE_RIDERS_GEAR)
    }
    else {
      cards.size
    }
  }

  /**
   * Returns the first position whose card has a higher ordinal than cardType, if that position is
   * not greater than cardType's ordinal; otherwise -1. For example, with ordinals 0, 1, 4 in the
   * list and cardType ordinal 2, index 2 is returned. With ordinals 0, 1 only, no card ranks
   * higher and the result is -1.
   */
  private fun findInsertIndex(cardType: CardType): Int {
    cards.forEachIndexed { index, card ->
      if (index <= cardType.ordinal && cardType.ordinal < card.type.ordinal) return index
    }
    return -1
  }

  /**
   * Returns the default card types, sorted by the saved card order.
   */
  private fun getSortedCardTypes(): List<CardType> {
    // Sorting a copy leaves defaultCardTypes untouched. Collections.sort is stable, so types that
    // CardOrdering ranks equal keep their default order.
    val savedCards = ArrayList<CardType>().apply {
      addAll(defaultCardTypes)
    }.apply {
      Collections.sort(this, CardOrdering(statusCardActionHandler.getSavedOrder(), defaultCardTypes))
    }
    return savedCards
  }

  private fun saveCardOrder() {
    // Records every shown card's type in list order, optional cards included, not only the
    // defaults.
    val cardTypes = ArrayList<CardType>().apply {
      cards.forEach { add(it.type) }
    }
    statusCardActionHandler.saveOrder(cardTypes)
    orderChanged = true
  }

  /**
   * Runs from the property initializer, so the saved order is read once, when the adapter is
   * built.
   */
  private fun rebuildCards(): MutableList<CardItem> =
    getSortedCardTypes()
      .apply { LOG.fine("refresh, saved cards: $this") }
      .map { cardViewModelFactory.createViewModel(it) }
      .toMutableList()

  private fun List<CardItem>.containsCardType(type: CardType) = any { it.type == type }

  // endregion

  /**
   * Receives the card events and stores the card order.
   */
  interface CardActionHandler : CardEvents {
    /**
     * Sets the content offset used on bind and in animateCardsOut.
     */
    fun isVisible(): Boolean
    /**
     * Used to sort the default types when the adapter is built.
     */
    fun getSavedOrder(): List<CardType>

    /**
     * Receives the full list of shown types after every drag move.
     */
    fun saveOrder(order: List<CardType>)
  }

  companion object {
    private val LOG = Logger.getLogger("StatusCardAdapter")

    /**
     * The only types that get cards when the adapter is created.
     */
    private val defaultCardTypes = listOf(
      CARD_ITEM_TYPE_HEADER,
      CARD_ITEM_TYPE_WEATHER,
      CARD_ITEM_TYPE_TRIP,
      CARD_ITEM_TYPE_MAINTENANCE
    )
  }
}
