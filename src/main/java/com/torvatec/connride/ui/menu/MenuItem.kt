/*
 * Holds one menu row's data and click behaviour, and every item of a menu shares the same
 * confirmPosition field, which selects the row that is in confirm state.
 */
package com.torvatec.connride.ui.menu

import androidx.annotation.DrawableRes
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField

/**
 * If [cancelText] and [confirmText] is not `null` show the corresponding buttons.
 * If user clicks on the [confirmText] button, [action] is performed.
 */
class MenuItem(
        val itemId: Long,
        val confirmPosition: ObservableField<Int?>,
        val position: Int,
        @get:DrawableRes val drawableId: Int?,
        val isTintable: Boolean,
        val name: String,
        val subtitle: String?,
        private val action: () -> Unit,
        val cancelText: String?,
        val confirmText: String?,
        val isDeleteAction: Boolean
) {

    /**
     * Both flags depend on confirmPosition, so they refresh whenever it changes; with it set to 2,
     * only the item at position 2 is confirmSelected and no item is idle.
     */
    val confirmSelected = object : ObservableBoolean(confirmPosition) {
        override fun get(): Boolean {
            val p: Int? = confirmPosition.get()
            return p != null && p == position
        }
    }

    val idle = object : ObservableBoolean(confirmPosition) {
        override fun get(): Boolean {
            return confirmPosition.get() == null
        }
    }

    var isEnabled = true

    fun onItemClick() {
        if (cancelText == null || confirmText == null) {
            action()
        } else {
            confirmPosition.set(position)
        }
    }

    fun cancelConfirm() {
        confirmPosition.set(null)
    }

    fun confirm() {
        action()
        confirmPosition.set(null)
    }
}
