package com.torvatec.connride.mona.ui.view

/**
 * An observable item list containing elements of type [T].
 */
interface ObservableItemList<T> {

    /**
     * Returns the item at the given [position].
     */
    operator fun get(position: Int): T?

    /**
     * Returns the total number of items in this item list.
     */
    val count: Int

    /**
     * Returns the total number of pages of items in this item list.
     */
    val pageCount: Int

    /**
     * Releases all the resources associated with this item list and removes any [ItemListObserver]s that have been registered.
     */
    fun release()

    /**
     * Clears all the items from this item list and notifies any [ItemListObserver]s that were added that all items have changed.
     */
    fun clearItems()

    /**
     * Notifies any [ItemListObserver]s that have been registered that the items have changed.
     */
    fun notifyDataSetChanged()

    /**
     * Subscribes the given [ItemListObserver] to this item list.
     */
    fun registerObserver(observer: ItemListObserver): Boolean

    /**
     * Removes the given [ItemListObserver] from any subscriptions to this item list.
     */
    fun unregisterObserver(observer: ItemListObserver): Boolean

    /**
     * A generic observer for observing any changes to the items in an [ObservableItemList].
     */
    interface ItemListObserver {

        /**
         * Notifies that all the items have changed.
         *
         * @see [ObservableItemList.notifyDataSetChanged]
         */
        fun onChanged()

        /**
         * Notifies that the item at the given [position] has changed.
         */
        fun onItemRangeChanged(position: Int)
    }
}
