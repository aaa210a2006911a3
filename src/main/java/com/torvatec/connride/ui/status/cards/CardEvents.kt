/*
 * Lifecycle, visibility, data, refresh, long-click and destroy callbacks a card receives.
 */
package com.torvatec.connride.ui.status.cards

interface CardEvents {
  fun onPause()
  fun onResume()
  fun onShown()
  fun onHidden()
  fun onDataChanged()
  fun onRefresh()
  fun onLongClick()
  fun onDestroy()
}
