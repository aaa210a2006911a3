/*
 * Row callbacks an item view model uses: close swipe, toast favorites.
 */
package com.torvatec.connride.ui.more.profile

interface ProfileCollectionsItemUi {
    fun closeSwipe()
    fun showFavoriteToast(isFavorited: Boolean)
}
