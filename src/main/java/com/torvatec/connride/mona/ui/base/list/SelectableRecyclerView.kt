/*
 * Centers the adapter's selected item whenever the selection changes and carries that position
 * through saved state. setAdapter moves the observer registration from the old adapter to the new
 * one, then centers the current selection. onSaveInstanceState wraps the RecyclerView state in
 * SavedState, and onRestoreInstanceState hands the position back to the adapter, whose observer
 * call then centers it.
 */
package com.torvatec.connride.mona.ui.base.list

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.ClassLoaderCreator
import android.util.AttributeSet
import androidx.customview.view.AbsSavedState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the selected item of a [SingleSelectionAdapter] centered and retains the selection across state restoration.
 */
class SelectableRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle), SingleSelectionAdapter.SelectionObserver {
    private var selectionAdapter: SingleSelectionAdapter<*, *>? = null

    override fun setAdapter(adapter: Adapter<*>?) {
        selectionAdapter?.unregisterSelectionObserver(this)
        // An adapter of any other type leaves this null, which turns off centering, enabled
        // forwarding and selection saving.
        selectionAdapter = adapter as? SingleSelectionAdapter<*, *>
        selectionAdapter?.registerSelectionObserver(this)

        super.setAdapter(adapter)

        // Any running scroll is stopped before centering, so it cannot carry the item away from
        // the middle afterwards.
        stopScroll()
        onSelectionChanged(selectionAdapter?.selectedPosition)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Forwarding makes the adapter rebind the selected row with the new enabled state.
        selectionAdapter?.setEnabled(enabled)
    }

    private fun centerItem(position: Int) {
        // Finishes item animations so the views found below sit at their final places.
        itemAnimator?.endAnimations()
        // Scrolling first brings the item into layout; findViewByPosition only finds attached
        // views, so when it returns null the item is only scrolled into view, not centered.
        layoutManager?.scrollToPosition(position)
        (layoutManager as? LinearLayoutManager)?.apply {
            // Offsets the item so that it sits in the middle of this view
            findViewByPosition(position)?.also { view ->
                val isVertical = orientation == LinearLayoutManager.VERTICAL
                val container = if (isVertical) this@SelectableRecyclerView.height else this@SelectableRecyclerView.width
                val item = if (isVertical) view.height else view.width
                // E.g. a 1000 px container and a 200 px item give an offset of 400, placing the
                // item from 400 to 600.
                scrollToPositionWithOffset(position, container / 2 - item / 2)
            }
        }
    }

    override fun onSelectionChanged(selectedPosition: Int?) {
        selectedPosition?.let { centerItem(it) }
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // States this class did not create go to the superclass unchanged.
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }

        super.onRestoreInstanceState(state.superState)
        // The adapter turns an out-of-range position into no selection; if no selection adapter is
        // set yet, the position is dropped.
        selectionAdapter?.setSelectedPosition(state.selectedPosition)
    }

    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        return SavedState(superState!!)
            .also { it.selectedPosition = selectionAdapter?.selectedPosition }
    }

    /**
     * Parcels the selected position as an int after the superclass data, with -1 standing for no
     * selection.
     */
    internal class SavedState : AbsSavedState {
        var selectedPosition: Int? = null

        @Suppress("CanBePrimaryConstructorProperty")
        constructor(superState: Parcelable) : super(superState)
        constructor(parcel: Parcel) : super(parcel) {
            readSelectedPosition(parcel)
        }

        constructor(parcel: Parcel, loader: ClassLoader) : super(parcel, loader) {
            readSelectedPosition(parcel)
        }

        private fun readSelectedPosition(parcel: Parcel) {
            val position = parcel.readInt()
            // Any negative stored value reads back as no selection.
            selectedPosition = if (position > -1) position else null
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            super.writeToParcel(dest, flags)
            // Must be written after the superclass data, in the same order readSelectedPosition
            // reads it.
            dest.writeInt(selectedPosition ?: -1)
        }

        override fun describeContents() = 0

        companion object {
            /**
             * Exposes CREATOR as a static field, which Android's Parcelable machinery looks up
             * when unparceling.
             */
            @JvmField
            val CREATOR = SavedStateCreator()
        }

        /**
         * Implements ClassLoaderCreator so the loader reaches AbsSavedState when it reads the
         * nested superclass state.
         */
        class SavedStateCreator : ClassLoaderCreator<SavedState> {
            override fun createFromParcel(parcel: Parcel) = SavedState(parcel)

            override fun createFromParcel(source: Parcel, loader: ClassLoader) = SavedState(source, loader)

            override fun newArray(size: Int) = arrayOfNulls<SavedState?>(size)
        }
    }
}
