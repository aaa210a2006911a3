package com.torvatec.connride.ui.dialog

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class PopupDialogController {

    private var currentDialog: PopupDialogFragment? = null

    fun dismiss() {
        currentDialog?.dismiss()
    }

    @Synchronized
    fun showDialog(dialog: PopupDialogFragment, dismissCurrent: Boolean = true) {
        // With dismissCurrent false, the tracked dialog is left alone but stops being tracked.
        if (dismissCurrent && currentDialog?.isAdded == true) {
            currentDialog?.dismiss()
        }

        val originalListener = dialog.dismissListener

        // The wrapper clears currentDialog, while it still tracks this dialog, before running the caller's own listener. Set
        // dismissListener on the dialog before this call: a listener set afterwards replaces the
        // wrapper, and currentDialog is then never cleared.
        dialog.dismissListener = {
            if (currentDialog === dialog) {
                currentDialog = null
            }
            originalListener?.invoke()
        }

        // This is assigned even when showInActivity shows nothing because no started
        // FragmentActivity is available.
        currentDialog = dialog
        dialog.showInActivity()
    }

    fun showDialogWhenResumed(dialog: PopupDialogFragment, lifecycle: Lifecycle) {
        lifecycle.addObserver(
            object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    when (event) {
                        Lifecycle.Event.ON_RESUME -> {
                            lifecycle.removeObserver(this)
                            showDialog(dialog)
                        }
                        Lifecycle.Event.ON_DESTROY -> {
                            lifecycle.removeObserver(this)
                        }
                        else -> {
                            // Nothing to do
                        }
                    }
                }
            }
        )
    }
}
