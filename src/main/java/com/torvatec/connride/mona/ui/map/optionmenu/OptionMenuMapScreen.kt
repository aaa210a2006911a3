package com.torvatec.connride.mona.ui.map.optionmenu

import android.os.Handler
import android.os.Looper
import android.view.View
import com.torvatec.connride.mona.ui.map.AbstractMapMenu
import com.torvatec.connride.mona.ui.map.MonaMapFragment
import com.torvatec.connride.mona.ui.view.ObservableItemList
import com.torvatec.connride.mona.ui.view.ObservableItemList.ItemListObserver

/**
 * Abstract map screen showing functions linked to a list of options, working in a one-line vertical way.
 */
abstract class OptionMenuMapScreen(
    parent: MonaMapFragment
) : AbstractMapMenu(parent), ItemListObserver {

    /**
     * Keeping a reference to the selected position.
     */
    protected abstract val selection: OptionMenuSelection

    /**
     * Keeping a reference to the list of items being displayed.
     */
    protected abstract val items: OptionMenuSelection

    /**
     * If defined, this position will be selected initially.
     */
    protected abstract val initialPosition: Int?

    /**
     * The handler is used to run a delayed task that hides the cursor.
     */
    val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Hides the cursor view.
     */
    private val hideRunnable = Runnable { cursorView.visibility = View.INVISIBLE }

    /**
     * View displaying the current highlighted item.
     */
    private val cursorView get() = parentFragment.binding.rightMenuCursor

    /**
     * Performs the action associated to selecting a particular option.
     */
    abstract fun onItemSelected(item: OptionMenuItem)

    // region: Key events
    override fun canShowLeftMenu(): Boolean {
        super.canShowLeftMenu()
        // The down key moves the selection forward. The observer callback then refreshes the
        // cursor.
        selection.notifyDataSetChanged()
        return true
    }

    override fun canShowLeftMenuFor(pressed: Boolean): Boolean {
        getRightIconMenu().setArrowDownPressed(pressed)

        // The cursor appears and the hide timer restarts only when the key is released.
        if (!pressed) {
            showCursor()
        }
        return true
    }

    override fun canShowRightMenu(): Boolean {
        super.canShowRightMenu()
        onItemSelected(items[items.pageCount])
        return true
    }

    override fun canShowRightMenuFor(pressed: Boolean): Boolean {
        getLeftIconMenu().setSelectedPressed(pressed)
        return true
    }

    override fun canShowRouteBar(): Boolean {
        super.canShowRouteBar()
        // pageCount is the selected position here.
        onItemSelected(selection[selection.pageCount])
        return true
    }

    override fun canShowRouteBarFor(pressed: Boolean): Boolean {
        // Hides the cursor right away.
        cancelHide()
        // Runs the hide directly after cancelling the pending post, so it does not run a second
        // time later.
        hideRunnable.run()

        getRightIconMenu().setSelectedPressed(pressed)
        cursorView.isPressed = pressed
        return true
    }

    override fun canShowLockScreen(): Boolean {
        super.canShowLockScreen()
        // The up key moves the selection back one step.
        selection.release()
        return true
    }

    override fun canShowLockScreenFor(pressed: Boolean): Boolean {
        getRightIconMenu().setArrowUpPressed(pressed)

        if (!pressed) {
            showCursor()
        }
        return true
    }
    // endregion
    // region: Lifecycle
    override fun onResume() {
        super.onResume()
        showLeftMenu(items, false)
        showRightMenu(selection, true, initialPosition)
        // Registration comes after showRightMenu. A selection change made while showing is
        // therefore not reported, and refreshCursor sets the current state explicitly.
        selection.registerObserver(this)
        refreshCursor()
        showCursor()
    }

    override fun onPause() {
        super.onPause()
        selection.unregisterObserver(this)
        // Drops the pending hide so it does not touch the cursor view while paused.
        cancelHide()
    }
    // endregion
    // region: ItemListObserver
    override fun onChanged() {
        refreshCursor()
    }

    override fun onItemRangeChanged(startingPosition: Int) {
        refreshCursor()
        onSelectionChanged(startingPosition)
    }

    /**
     * Called when the selection has moved to [position].
     */
    protected open fun onSelectionChanged(position: Int) {}
    // endregion

    /**
     * Updates the title and status of the cursor view.
     */
    private fun refreshCursor() {
        val item = selection[selection.pageCount]
        cursorView.text = item.title
        cursorView.isEnabled = item.isEnabled
    }

    /**
     * Reschedules the hideRunnable at 10 seconds and shows the view.
     */
    private fun showCursor() {
        cancelHide()
        // 10 * 1000L is 10,000 ms. Any earlier pending hide has just been removed, so only one is
        // queued.
        handler.postDelayed(hideRunnable, 10 * 1000L)
        cursorView.visibility = View.VISIBLE
    }

    /**
     * Cancels the pending hide task.
     */
    private fun cancelHide() {
        handler.removeCallbacks(hideRunnable)
    }
}
