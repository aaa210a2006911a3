/*
 * The message dialog as the V2B mapping dialogs call it, declared nowhere: written from those
 * callers over the app's own PopupDialogFragment, which shows it (title, icon, message, checkboxes,
 * buttons). Its setters return the dialog for chaining; buttons added with a tag can be enabled
 * and checked (selected) after the dialog is shown.
 */
package com.torvatec.connride.ui.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.view.View
import android.widget.CompoundButton.OnCheckedChangeListener

class MessageDialog {

    private val popup = PopupDialogFragment()

    fun setTitle(title: CharSequence) = also { popup.setTitle(title) }

    /** The icon, with [paddingPx] around it. */
    fun setIcon(icon: Drawable?, paddingPx: Int) = also { popup.setIcon(icon?.let { InsetDrawable(it, paddingPx) }) }

    fun setImage(image: Drawable?, paddingPx: Int) = setIcon(image, paddingPx)

    fun setIsScrollable(scrollable: Boolean) = also { popup.setScrollable(scrollable) }

    fun setCancelable(cancelable: Boolean) = also { popup.setCloseable(cancelable) }

    fun setMessage(message: CharSequence) = also { popup.setMessage(message) }

    fun addCheckbox(text: String, onCheckedChangeListener: OnCheckedChangeListener, checked: Boolean = false) =
        also { popup.addCheckbox(text, onCheckedChangeListener, checked) }

    fun addCheckBox(label: String, onChanged: OnCheckedChangeListener, checked: Boolean = false) =
        addCheckbox(label, onChanged, checked)

    /**
     * A button that closes the popup. With [doNotDismissOnClick] the popup closes without its dismiss listener: the
     * click goes on alone (the callers that pass it navigate back in [onClick], which the listener would do again).
     */
    fun addButton(label: String, doNotDismissOnClick: Boolean = false, onClick: View.OnClickListener? = null) =
        also {
            popup.addButton(label, listener = if (!doNotDismissOnClick) onClick else View.OnClickListener { view ->
                popup.dismissListener = null
                popup.dismiss()
                onClick?.onClick(view)
            }, dismiss = !doNotDismissOnClick)
        }

    fun setPositiveButton(label: String, doNotDismissOnClick: Boolean = false, onClick: View.OnClickListener? = null) =
        addButton(label, doNotDismissOnClick, onClick)

    /** A button that [setButtonEnabled] and [setButtonChecked] find by [tag]; [dismissButton] closes the dialog too. */
    fun addButtonWithTag(
        label: String,
        doNotDismissOnClick: Boolean,
        dismissButton: Boolean,
        onClick: View.OnClickListener?,
        tag: String,
        enabled: Boolean = true
    ) = also { popup.addButton(label, listener = onClick, dismiss = dismissButton || !doNotDismissOnClick, tag = tag, enabled = enabled) }

    fun setButtonEnabled(tag: String, enabled: Boolean) = also { popup.findButton(tag)?.isEnabled = enabled }

    fun setButtonChecked(tag: String, isCheck: Boolean) = also { popup.findButton(tag)?.isSelected = isCheck }

    fun setOnDismissListener(listener: () -> Unit) = also { popup.dismissListener = listener }

    fun setOnCancelListener(listener: () -> Unit) = also { popup.setCancelListener(listener) }

    fun show(context: Context?) = popup.showInActivity(context)
}
