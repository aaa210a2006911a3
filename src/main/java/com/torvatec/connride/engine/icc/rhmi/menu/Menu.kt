package com.torvatec.connride.engine.icc.rhmi.menu

import WelviTix.DateTimeFormats
import WelviTix.Language
import WelviTix.MenuStatus
import WelviTix.Range
import WelviTix.RangeException
import WelviTix.Units
import android.content.res.Resources
import androidx.annotation.StringRes

import com.torvatec.connride.engine.icc.rhmi.RHMIApp
import com.torvatec.connride.engine.icc.rhmi.item.BaseItem
import com.torvatec.connride.engine.icc.rhmi.item.CheckboxMenuItem
import com.torvatec.connride.engine.icc.rhmi.item.RadioButtonMenuItem
import com.torvatec.connride.engine.icc.rhmi.item.SelectableTextItemModel
import com.torvatec.connride.utils.extensions.toLocale

import java.util.Collections
import java.util.Locale

open class Menu(
    /**
     * The [RHMIApp] that owns the current menu.
     */
    val app: RHMIApp,
    /**
     * The unique identifier of a menu.
     */
    val uuid: MenuUuid = MenuUuid(),
    /**
     * The menu title.
     *
     * If both [title] and [titleResId] are set, [titleResId] has a higher priority.
     */
    var title: String = "",
    /**
     * The menu title resource identifier.
     *
     * If both [title] and [titleResId] are set, [titleResId] has a higher priority.
     */
    @StringRes var titleResId: Int = Resources.ID_NULL,
    /**
     * Whether the menu title is uppercase.
     */
    private val uppercase: Boolean = false,
    /**
     * Set by menus that ask for a fixed place in the list of menus; nothing reads it.
     */
    val fixedPosition: Boolean = false
) {
    private var items: MutableList<BaseItem> = mutableListOf()

    init {
        // Every menu registers with its app as soon as it is constructed.
        app.addMenu(this, false)
    }

    /**
     * Returns the index of the [item] specified.
     */
    @Synchronized
    fun getItemIndex(item: BaseItem): Int = items.indexOf(item)

    /**
     * Returns all items from the menu.
     */
    @Synchronized
    fun getItems(): List<BaseItem> {
        // Returns a copy taken under the lock, so callers can iterate while other threads change
        // the menu.
        return Collections.unmodifiableList(ArrayList(items))
    }

    /**
     * With 10 items, offset 8 and length 2 is accepted, but offset 8 and length 3 throws. The
     * exception carries the valid range, offset 0 and length 10.
     */
    @Synchronized
    @Throws(RangeException::class)
    fun getItemsInRange(listRange: Range): List<BaseItem> =
            if (listRange.offset < 0 || listRange.offset + listRange.length > items.size) {
                throw RangeException("Invalid range: offset=${listRange.offset}, length=${listRange.length}, current items=${items.size}", Range(0, items.size))
            } else {
                // subList's end is exclusive, so it is offset plus length.
                Collections.unmodifiableList(ArrayList(items.subList(listRange.offset, listRange.length + listRange.offset)))
            }

    /**
     * Returns the current status of a menu.
     */
    val status: MenuStatus get() {
        // Uppercases with the app's language, or the root locale when none is set, so the result
        // does not depend on the device default locale.
        val menuTitle = app.getString(titleResId, title).let {
            if (uppercase) {
                val locale = app.locale?.language?.toLocale() ?: Locale.ROOT
                it.uppercase(locale)
            } else it
        }
        return MenuStatus(menuTitle, items.size)
    }

    /**
     * Calls [RHMIApp.invalidateMenu] for this menu asynchronously.
     */
    fun invalidate() {
        // Invalidation always runs later on the app's worker thread, never on the caller's thread.
        post { app.invalidateMenu(this) }
    }

    /**
     * Refreshes the menu.
     */
    open fun refresh() {
        invalidate()
    }

    /**
     * Called when menu is shown.
     */
    open fun onShow() {}

    fun post(action: () -> Unit) {
        app.runOnWorkerThread(action)
    }

    /**
     * Assigns the specified [items] to menu.
     */
    @Synchronized
    fun setItems(items: List<BaseItem>, refresh: Boolean = false) {
        // Invalidates only when refresh is set and itemsChanged reports the lists as different.
        // In every other case the items are replaced silently.
        val changed = refresh && BaseItem.itemsChanged(this.items, items)
        this.items.clear()
        this.items.addAll(items)
        if (changed) invalidate()
    }

    override fun toString(): String = "[uuid=$uuid, title=${app.getString(titleResId, title).replace("\n", "; ")}, items=${items.size}]"

    /**
     * Invalidates menu items that are listed.
     */
    fun updateItems(items: List<BaseItem>) {
        post { app.updateMenuItems(this, items) }
    }

    fun updateItem(vararg items: BaseItem) {
        // Same as updateItems, for callers passing items one by one.
        post { app.updateMenuItems(this, items.asList()) }
    }

    /**
     * Method is called when user selects a menu item.
     *
     * The method may return a list of [BaseItem]s that must be updated and refreshed on screen.
     */
    open fun onItemSelected(item: BaseItem): List<BaseItem>? =
            when(item) {
                is RadioButtonMenuItem -> {
                    // A grouped radio button delegates to its group. The selected button among the
                    // returned items is then passed to the group's listener.
                    item.group?.let { group ->
                        group.selectItem(item).also { updated ->
                            updated.find { (it as RadioButtonMenuItem).isSelected }?.let { group.onItemSelected(it as RadioButtonMenuItem) }
                        }
                    } ?: run {
                        // An ungrouped button that is already selected stays selected and nothing
                        // is redrawn. Selecting it never deselects it.
                        if (!item.isSelected) {
                            item.isSelected = true
                            item.onSelected()
                            listOf(item)
                        } else null
                    }
                }
                is CheckboxMenuItem -> {
                    // A checkbox toggles on every selection, and it is always returned so it is
                    // redrawn.
                    item.isChecked = !item.isChecked
                    item.notifyCheckedChanged(item.isChecked)
                    listOf(item)
                }
                is SelectableTextItemModel -> {
                    // Plain selectable items only run their listener and ask for no redraw.
                    item.onSelected()
                    null
                }
                else -> null
            }

    /**
     * Method is called when the language setting is changed.
     *
     * By default, this method invalidates the menu.
     */
    open fun onLanguageChanged(language: Language) {
        invalidate()
    }

    /**
     * Method is called when the date and time format setting is changed.
     *
     * Use it to update date and time formats in views.
     */
    open fun onDateTimeFormatsChanged(dateTimeFormats: DateTimeFormats) {}

    /**
     * Method is called when the unit system setting is changed.
     */
    open fun onUnitsChanged(units: Units) {}
}
