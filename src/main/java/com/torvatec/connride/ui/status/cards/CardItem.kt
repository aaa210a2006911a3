package com.torvatec.connride.ui.status.cards

import android.view.View

interface CardItem {
  val type: CardType
  val title: String?
  val events: CardEvents

  /** The card's name in analytics events; null leaves the card out of them. */
  val analyticsName: String?
    get() = null

  /**
   * Returns true so the long click is consumed.
   */
  fun onLongClick(v: View): Boolean {
    events.onLongClick()
    return true
  }

  /**
   * Whether the card shows in the given view; every card shows unless it says otherwise.
   */
  fun shouldShow(view: View): Boolean = true
}
