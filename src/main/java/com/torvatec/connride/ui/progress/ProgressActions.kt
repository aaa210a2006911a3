/*
 * Temporarily changes views while work is in progress and puts them back afterwards. The builder
 * records actions in call order. start applies each one after saving the view's current state, and
 * finish restores that saved state. Views are held through weak references, so a view that has
 * been collected is skipped rather than kept alive. start and finish are meant to be called once
 * each, in that order.
 */
package com.torvatec.connride.ui.progress

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import java.lang.ref.WeakReference

class ProgressActions private constructor(private val actions: List<ProgressAction>) {

    fun start() {
        actions.forEach { it.start() }
    }

    fun finish() {
        actions.forEach { it.finish() }
    }

    class Builder(private val context: Context) {

        private val actions = mutableListOf<ProgressAction>()

        private fun addAction(action: ProgressAction) {
            actions.add(action)
        }

        fun build() = ProgressActions(actions)

        fun addDisabledView(view: View): Builder {
            addAction(ViewEnabledAction(view, false))
            return this
        }

        /**
         * Adds two actions on the same button: one disables it and one swaps its label.
         */
        fun addProgressButton(button: Button, @StringRes progressText: Int): Builder {
            addDisabledView(button)
            addProgressText(button, progressText)
            return this
        }

        fun addProgressText(view: TextView, @StringRes progressText: Int): Builder {
            // The string is resolved here, at build time, not when progress starts.
            addAction(TextProgressAction(view, context.getString(progressText)))
            return this
        }
    }

    private abstract class ProgressAction {

        abstract fun start()

        abstract fun finish()
    }

    private class ViewEnabledAction private constructor(
        private val viewRef: WeakReference<View>,
        private val enabledDuringProgress: Boolean
    ) : ProgressAction() {

        /**
         * If finish runs before any start, this default makes it enable the view.
         */
        private var previousEnabled = true

        constructor(view: View, enabledDuringProgress: Boolean) : this(
            WeakReference(view),
            enabledDuringProgress
        )

        override fun start() {
            viewRef.get()?.apply {
                previousEnabled = isEnabled
                isEnabled = enabledDuringProgress
            }
        }

        override fun finish() {
            viewRef.get()?.apply {
                isEnabled = previousEnabled
            }
        }
    }

    private class TextProgressAction(
        private val viewRef: WeakReference<TextView>,
        private val progressText: String
    ) : ProgressAction() {

        /**
         * If finish runs before any start, the text is set to null. A second start would save the
         * progress text, and finish would then leave that text showing.
         */
        private var previousText: CharSequence? = null

        constructor(view: TextView, progressText: String) : this(WeakReference(view), progressText)

        override fun start() {
            viewRef.get()?.apply {
                previousText = text
                text = progressText
            }
        }

        override fun finish() {
            viewRef.get()?.apply {
                text = previousText
            }
        }
    }
}
