/*
 * Turns a toolbar into an inline text editor: it inflates an edit field and a confirm menu, then
 * sends the navigation button to cancel and both the confirm item and the keyboard Done action to
 * confirm. Cancel and confirm each ask an optional listener first; true, or no listener at all,
 * hides the bar and the soft keyboard, while false keeps it open. Callers set listeners and a
 * value, then call focusAndShowKeyboard to start editing.
 */
package com.torvatec.connride.ui.widget.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.torvatec.connride.R
import com.torvatec.connride.utils.KeyboardUtils

class EditToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        BaseCenteredToolbar(context, attrs, defStyleAttr), TextView.OnEditorActionListener {

    /**
     * Veto hooks: returning false keeps the toolbar visible, and null counts as approval.
     */
    private var onCancelListener: (() -> Boolean)? = null
    private var onConfirmListener: ((value: String) -> Boolean)? = null

    private val editText: EditText

    init {
        // Inflating with attachToRoot true must come before the lookup, since requireViewById
        // fails unless toolbar_edit is already a child of this view.
        LayoutInflater.from(context).inflate(R.layout.view_edit_toolbar, this, true)
        editText = requireViewById(R.id.toolbar_edit)

        editText.setOnEditorActionListener(this)

        setNavigationOnClickListener { onNavigationClick(it) }
        setOnMenuItemClickListener { onMenuItemClick(it) }

        inflateMenu(R.menu.menu_edit_toolbar)
    }

    private fun onNavigationClick(view: View) {
        cancelEdit()
    }

    private fun onMenuItemClick(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.toolbar_confirm -> confirmEdit()
            else -> false
        }
    }

    private fun cancelEdit() {
        if (onCancelListener?.invoke() ?: true) {
            this.hide()
        }
    }

    private fun confirmEdit(): Boolean {
        val value = editText.text.toString()

        // With no listener this counts as success and the bar simply hides; a listener that
        // returns false for an empty string keeps it open.
        val success = onConfirmListener?.invoke(value) ?: true

        if (success) {
            this.hide()
        }

        return success
    }

    override fun hide() {
        hideWithKeyboard(true)
    }

    fun hideWithKeyboard(withKeyboard: Boolean) {
        super.hide()
        if (withKeyboard) {
            KeyboardUtils.hideKeyboard(this)
        }
    }

    fun focusAndShowKeyboard() {
        editText.requestFocus()
        // Puts the cursor after the last character, e.g. index 5 for "Hello".
        editText.setSelection(editText.text.length)
        KeyboardUtils.showKeyboard(findFocus())
    }

    override fun onEditorAction(textView: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Only Done confirms; returning false for other actions leaves them to the default
        // handling.
        return if (actionId == EditorInfo.IME_ACTION_DONE) {
            confirmEdit()
        } else {
            false
        }
    }

    fun setOnCancelListener(listener: (() -> Boolean)?) {
        onCancelListener = listener
    }

    fun setOnConfirmListener(listener: ((value: String) -> Boolean)?) {
        onConfirmListener = listener
    }

    fun setValue(value: String?) {
        editText.setText(value)
    }
}
