/*
 * Holds immutable content for a permission explanation screen, plus one mutable close action.
 */
package com.torvatec.connride.ui.permissions

import androidx.annotation.DrawableRes

data class PermissionExplanationViewModel(
    val title: String? = null,
    val showCloseButton: Boolean = false,
    val text1: String? = null,
    val text2: String? = null,
    @DrawableRes val icon: Int = 0,
    val iconSubtext: String? = null,
    val tintIcon: Boolean = true,
    val buttonText: String? = null,
    val requiresAllTextShown: Boolean = false
) {

    /**
     * Declared in the class body, so it is left out of the generated equals, hashCode and copy. A
     * copy() starts with no callback.
     */
    private var closeCallback: (() -> Unit)? = null

    fun setCloseCallback(callback: () -> Unit) {
        this.closeCallback = callback
    }

    fun runCloseCallback() {
        closeCallback?.invoke()
    }
}
