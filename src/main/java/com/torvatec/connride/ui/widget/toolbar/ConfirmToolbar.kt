/*
 * Builds a confirm dialog style toolbar on CenteredToolbar and reports both actions through one
 * Boolean callback: false for the navigation (cancel) button, true for the confirm menu item. The
 * init block replaces the navigation and menu listeners that CenteredToolbar installs, so a
 * listener passed to setToolbarListener is never called here. Inflating the confirm menu goes
 * through the base inflateMenu override, so content insets are recomputed for the new item.
 */
package com.torvatec.connride.ui.widget.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.MenuItem
import android.view.View
import com.torvatec.connride.AppIcons
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.ResIdTable

/**
 * Toolbar with a cancel navigation action and a confirm menu action.
 *
 * Use setOnConfirmListener to set the listener for a confirmation event.
 * Use setConfirmEnabled to enable or disable the confirmation icon.
 *
 * @see [CenteredToolbar] and [BaseCenteredToolbar] for inherited attributes.
 */
class ConfirmToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CenteredToolbar(context, attrs, defStyleAttr) {

    init {
        setNavigationOnClickListener(::onCancelClicked)
        setOnMenuItemClickListener(::onConfirmMenuItemSelected)
        inflateMenu(AppIcons.menu_confirm)
    }

    /**
     * Declared after init, so its null initializer runs after the init block and would overwrite
     * any value set there.
     */
    private var confirmListener: ((Boolean) -> Unit)? = null

    private fun onCancelClicked(view: View) {
        notifyCancelled()
    }

    private fun onConfirmMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == ResIdTable.action_confirm) {
            notifyConfirmed()
            return true
        }
        // Any other menu item is reported as unhandled.
        return false
    }

    private fun notifyCancelled() {
        confirmListener?.invoke(false)
    }

    private fun notifyConfirmed() {
        confirmListener?.invoke(true)
    }

    fun setOnConfirmListener(listener: ((Boolean) -> Unit)?) {
        confirmListener = listener
    }

    fun setConfirmEnabled(enable: Boolean) {
        // Does nothing if the menu has no confirm item.
        menu.findItem(ResIdTable.action_confirm)?.isEnabled = enable
    }

    fun setConfirmAction(confirmAction: ConfirmAction) {
        val drawableId = when (confirmAction) {
            ConfirmAction.DELETE -> DrawableRes.ic_delete
            ConfirmAction.CHECKMARK -> DrawableRes.ic_checkmark
        }
        menu.findItem(ResIdTable.action_confirm)?.setIcon(drawableId)
    }

    enum class ConfirmAction {
        DELETE,
        CHECKMARK
    }
}
