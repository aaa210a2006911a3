package com.torvatec.connride.mona.ui.map

import android.content.Context
import android.content.res.Resources
import android.transition.ChangeBounds
import android.transition.Fade
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.torvatec.connride.feature.mona.databinding.AlternativeRouteMenuBinding
import com.torvatec.connride.feature.mona.databinding.LockScreenBinding
import com.torvatec.connride.mona.ui.map.contextmenu.ContextMenuAdapter
import com.torvatec.connride.mona.ui.map.optionmenu.OptionMenuItem
import com.torvatec.connride.mona.ui.view.ObservableItemList
import com.torvatec.connride.mona.ui.view.VerticalIconMenu
import com.torvatec.connride.mona.util.LocaleManager
import com.torvatec.connride.navigation.view.MapFragment

/**
 * Base class representing any special map menu for more complex use cases.
 */
abstract class AbstractMapMenu(protected val parent: MonaMapFragment, protected val context: Context, protected val resources: Resources) : LifecycleOwner {

    /**
     * Shared by every menu instance rather than kept per menu. Nothing in this class reads or
     * writes it.
     */
    companion object {

        /**
         * Indicates that a menu is currently visible.
         */
        var menuVisibleFlag = false

    }

    // Prefer the resources of the localized context, fall back to the fragment's resources
    constructor(parent: MonaMapFragment) : this(
            parent,
            parent.requireContext(),
            LocaleManager.createLocalizedContext(parent.requireContext())?.resources ?: parent.resources
    )

    /**
     * Null until attachMap() and again after detachMap().
     */
    private var attachedMap: MapFragment? = null

    /**
     * The state only moves through attachMap, onResume, onPause and detachMap, so subclasses must
     * forward those calls.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)

    override val lifecycle: LifecycleRegistry get() = lifecycleRegistry

    protected val parentFragment: MonaMapFragment get() = parent

    /**
     * The cast fails when no map is attached, so this may only be called between attachMap() and
     * detachMap().
     */
    protected val mapFragment: MapFragment get() = attachedMap as MapFragment

    /**
     * Hiding this root hides the whole left container. The show methods must make it visible
     * again.
     */
    private fun getLeftMenuRoot(): ViewGroup = parent.binding.leftMenuContainer.root as ViewGroup

    protected fun getLeftIdleIcon(): ImageView = parent.binding.leftMenuContainer.iconMenuIdle

    private fun getLeftModeIcon(): ImageView = parent.binding.leftMenuContainer.modeIconLeft

    protected fun getLeftIconMenu(): VerticalIconMenu = parent.binding.leftMenuContainer.iconMenu

    protected fun getLeftNormalMenu(): ViewGroup = parent.binding.leftMenuContainer.iconMenuNormal

    private fun getRightMenuRoot(): ViewGroup = parent.binding.rightMenuContainer.root as ViewGroup

    private fun getRightMenuCursor(): TextView = parent.binding.rightMenuCursor

    protected fun getRightIdleIcon(): ImageView = parent.binding.rightMenuContainer.iconMenuIdle

    private fun getRightModeIcon(): ImageView = parent.binding.rightMenuContainer.modeIconRight

    protected fun getRightIconMenu(): VerticalIconMenu = parent.binding.rightMenuContainer.iconMenu

    protected fun getRightNormalMenu(): ViewGroup = parent.binding.rightMenuContainer.iconMenuNormal

    private fun getRouteBar(): View = parent.binding.rightMenuContainer.routeBar

    private fun getRightMarginSpace(): View = parent.binding.rightMenuContainer.marginLeft

    private fun getAlternativeRouteMenu(): AlternativeRouteMenuBinding = parent.binding.alternativeRouteMenu

    private fun getLockScreen(): LockScreenBinding = parent.binding.lockScreen

    private fun getPreviewModeIndicator(): ImageView = parent.binding.previewModeSelectionIndicator

    /**
     * Show the normal left menu.
     */
    protected fun showLeftNormalMenu() {
        getLeftIdleIcon().visibility = View.GONE
        getLeftNormalMenu().visibility = View.VISIBLE
    }

    /**
     * Hide the left menu.
     */
    protected fun hideLeftMenu() {
        getLeftMenuRoot().visibility = View.GONE
    }

    /**
     * Show the normal right menu.
     */
    protected fun showRightNormalMenu() {
        getRightIdleIcon().visibility = View.GONE
        getRightNormalMenu().visibility = View.VISIBLE
    }

    /**
     * Hide the right menu.
     */
    protected fun hideRightMenu() {
        // The cursor is not inside the right menu root, so hiding the root alone would leave it on
        // screen.
        getRightMenuRoot().visibility = View.GONE
        getRightMenuCursor().visibility = View.GONE
    }

    /**
     * Show the right space.
     */
    protected fun showMarginSpace() {
        // The route bar and the margin space are swapped as a pair, so exactly one of them shows.
        // The route bar is off by default.
        getRouteBar().visibility = View.GONE
        getRightMarginSpace().visibility = View.VISIBLE
    }

    protected fun isLockScreenVisible(): Boolean {
        return getLockScreen().root.visibility == View.VISIBLE
    }

    private fun clearAlternativeRoutes() {
        // The adapter is dropped as well as the view hidden, so the list stops holding the
        // previous routes.
        getAlternativeRouteMenu().itemList.adapter = null
        getAlternativeRouteMenu().root.visibility = View.GONE
    }

    private fun hideLockScreen() {
        getLockScreen().root.visibility = View.GONE
    }

    private fun hidePreviewIndicator() {
        getPreviewModeIndicator().visibility = View.GONE
    }

    /**
     * Attach the map fragment.
     *
     * @param map Map to attach
     */
    open fun attachMap(map: MapFragment) {
        // ON_CREATE is dispatched before the map is stored, so an observer reacting to it must not
        // read mapFragment.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)

        this.attachedMap = map
    }

    /**
     * Detach the map fragment.
     */
    open fun detachMap() {
        // ON_DESTROY is dispatched while the map is still attached, so observers can still reach
        // it while tearing down.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)

        attachedMap = null
    }

    /**
     * Must be called from in onPause().
     */
    open fun onPause() {
        MapScreenLog.logger.fine("onPause ${this.javaClass.simpleName}")

        // The registry drops to CREATED here. onResume raises it again through ON_START and
        // ON_RESUME.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }

    /**
     * Must be called from in onResume().
     */
    open fun onResume() {
        MapScreenLog.logger.fine("onResume ${this.javaClass.simpleName}")

        // Reset the UI state
        hideLeftMenu()
        hideRightMenu()
        showMarginSpace()
        hidePreviewIndicator()
        clearAlternativeRoutes()
        hideLockScreen()

        // The lifecycle advances only after the views are reset. Observers that show menus on
        // ON_START or ON_RESUME therefore start from a hidden state and are not undone by the
        // reset.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    /**
     * Every can* check defaults to false, so a subclass shows nothing until it overrides the
     * matching check.
     */
    open fun canShowRouteBar(): Boolean {
        return false
    }

    /**
     * Control if idle icon of the left menu can be displayed.
     *
     * @return `TRUE` to allow showing the idle left menu, `FALSE` otherwise
     */
    open fun canShowLeftMenu(): Boolean {
        return false
    }

    /**
     * Control if normal icon of the left menu can be displayed.
     *
     * @param preview Whether the left menu would be displayed in preview or regular navigation mode
     * @return `TRUE` to allow showing the normal left menu, `FALSE` otherwise
     */
    open fun canShowLeftMenuFor(preview: Boolean): Boolean {
        return false
    }

    /**
     * Show the normal left menu.
     *
     * @param adapter Adapter
     * @param focusView Whether the icon menu is focused
     * @param focusedIconId Icon ID
     */
    protected fun showLeftMenu(adapter: ObservableItemList<OptionMenuItem>,
                               focusView: Boolean,
                               focusedIconId: Int? = null) {
        // The root is made visible here because hideLeftMenu() hides the root.
        // showLeftNormalMenu() alone would leave it hidden.
        getLeftMenuRoot().visibility = View.VISIBLE

        // Without an icon ID the drawable is cleared too, so an icon from an earlier call does not
        // reappear when the view is shown again.
        if (focusedIconId != null) {
            getLeftModeIcon().visibility = View.VISIBLE
            getLeftModeIcon().setImageResource(focusedIconId)
        } else {
            getLeftModeIcon().visibility = View.GONE
            getLeftModeIcon().setImageDrawable(null)
        }
        getLeftIconMenu().adapter = adapter
        // Focus only decides whether the menu takes input. The menu is visible either way.
        getLeftIconMenu().isEnabled = focusView

        getLeftIconMenu().visibility = View.VISIBLE
        getLeftIdleIcon().visibility = View.GONE
    }

    /**
     * Show the idle left menu.
     */
    protected fun showLeftIdleMenu() {
        // The idle icon is excluded from ChangeBounds, so it only fades in over 1000 ms while the
        // other views animate their bounds.
        val transition = TransitionSet()
                .setDuration(1000)
                .addTransition(ChangeBounds().excludeTarget(getLeftIdleIcon(), true))
                .addTransition(Fade(Fade.IN))
        // This must run before the visibility changes below, or they apply without animation.
        TransitionManager.beginDelayedTransition(getLeftMenuRoot(), transition)

        // Switch menu
        getLeftNormalMenu().visibility = View.GONE
        getLeftIdleIcon().visibility = View.VISIBLE
    }

    /**
     * Control if idle icon of the right menu can be displayed.
     *
     * @return `TRUE` to allow showing the idle right menu, `FALSE` otherwise
     */
    open fun canShowRightMenu(): Boolean {
        return false
    }

    /**
     * Control if normal icon of the right menu can be displayed.
     *
     * @param preview Whether the right menu would be displayed in preview or regular navigation mode
     * @return `TRUE` to allow showing the normal right menu, `FALSE` otherwise
     */
    open fun canShowRightMenuFor(preview: Boolean): Boolean {
        return false
    }

    /**
     * Show the normal right menu.
     *
     * @param adapter Adapter
     * @param focusView Whether the icon menu is focused
     * @param focusedIconId Icon ID
     */
    protected fun showRightMenu(adapter: ObservableItemList<OptionMenuItem>,
                                focusView: Boolean,
                                focusedIconId: Int? = null) {
        getRightMenuRoot().visibility = View.VISIBLE

        if (focusedIconId != null) {
            getRightModeIcon().visibility = View.VISIBLE
            getRightModeIcon().setImageResource(focusedIconId)
        } else {
            getRightModeIcon().visibility = View.GONE
            getRightModeIcon().setImageDrawable(null)
        }
        getRightIconMenu().adapter = adapter
        getRightIconMenu().isEnabled = focusView

        getRightIconMenu().visibility = View.VISIBLE
        getRightIdleIcon().visibility = View.GONE

        // The cursor follows focus. An unfocused right menu shows no cursor.
        if (focusView) {
            getRightMenuCursor().visibility = View.VISIBLE
        } else {
            getRightMenuCursor().visibility = View.GONE
        }
    }

    /**
     * Show the idle right menu.
     */
    protected fun showRightIdleMenu() {
        val transition = TransitionSet()
                .setDuration(1000)
                .addTransition(ChangeBounds().excludeTarget(getRightIdleIcon(), true))
                .addTransition(Fade(Fade.IN))
        TransitionManager.beginDelayedTransition(getRightMenuRoot(), transition)

        // Switch menu
        getRightNormalMenu().visibility = View.GONE
        getRightIdleIcon().visibility = View.VISIBLE
    }

    /**
     * Control if route bar in the right menu can be displayed.
     *
     * @param preview Whether the right menu would be displayed in preview or regular navigation mode
     * @return `TRUE` to allow showing the route bar menu, `FALSE` otherwise
     */
    open fun canShowRouteBarFor(preview: Boolean): Boolean {
        return false
    }

    /**
     * Show the route bar.
     */
    protected fun showRouteBar() {
        getRightMarginSpace().visibility = View.GONE
        getRouteBar().visibility = View.VISIBLE
    }

    open fun canShowLockScreen(): Boolean {
        return false
    }

    open fun canShowLockScreenFor(preview: Boolean): Boolean {
        return false
    }

    protected fun showAlternativeRoutes(adapter: ContextMenuAdapter) {
        getAlternativeRouteMenu().itemList.adapter = adapter
        getAlternativeRouteMenu().root.visibility = View.VISIBLE
    }

    protected fun showLockScreen() {
        getLockScreen().root.visibility = View.VISIBLE
    }

    protected fun showPreviewIndicator() {
        getPreviewModeIndicator().visibility = View.VISIBLE
    }

}
