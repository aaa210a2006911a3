/*
 * Exercises MenuItem's confirmation flow with two items that share one ObservableField. When one
 * item starts confirming, that shared state flips the other item's confirmSelected and idle flags.
 * The item built with a trailing false runs its action on click. The one built with true only runs
 * its action after confirm().
 */
package com.torvatec.connride.ui.menu

import androidx.databinding.ObservableField
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class MenuItemTest {

    @Test
    fun anItemThatAsksFirstRunsItsActionOnlyOnConfirm() {
        // Starts empty, so no item is awaiting confirmation.
        val confirmPosition = ObservableField<Int?>()
        var deletions = 0
        var shares = 0
        val share = MenuItem(1, confirmPosition, 0, null, true, "Share", null, { shares++ }, null, null, false)
        val delete = MenuItem(2, confirmPosition, 1, null, true, "Delete", null, { deletions++ }, "Cancel", "Delete", true)

        share.onItemClick()
        assertEquals(1, shares)

        delete.onItemClick()
        // The first click only opens confirmation, so the counter stays at 0.
        assertEquals(0, deletions)
        assertTrue(delete.confirmSelected.get())
        assertFalse(share.confirmSelected.get())
        // While another item awaits confirmation, share is neither selected nor idle.
        assertFalse(share.idle.get())

        delete.cancelConfirm()
        // Cancelling restores the other item to idle without running the action.
        assertTrue(share.idle.get())
        assertEquals(0, deletions)

        delete.onItemClick()
        delete.confirm()
        assertEquals(1, deletions)
        assertFalse(delete.confirmSelected.get())
    }
}
