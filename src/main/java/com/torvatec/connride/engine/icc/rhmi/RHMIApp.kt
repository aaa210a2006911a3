package com.torvatec.connride.engine.icc.rhmi

import Ice.IntOptional
import Ice.Optional
import WelviTix.IceCallback
import WelviTix.InvalidIndexException
import WelviTix.InvalidMenuException
import WelviTix.Locale
import WelviTix.MenuItem
import WelviTix.MenuStatus
import WelviTix.Range
import WelviTix.Units
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.torvatec.connride.engine.icc.rhmi.item.BaseItem
import com.torvatec.connride.engine.icc.rhmi.item.SubMenuItemModel
import com.torvatec.connride.engine.icc.rhmi.menu.Menu
import com.torvatec.connride.engine.icc.rhmi.menu.MenuUuid
import com.torvatec.connride.units.DistanceUnit
import com.torvatec.connride.utils.SerialHandlerThread
import com.torvatec.connride.utils.extensions.isSameMenuStatus
import com.torvatec.connride.utils.extensions.logFine
import com.torvatec.connride.utils.extensions.logSevere
import com.torvatec.connride.utils.extensions.ifLoggable
import com.torvatec.connride.utils.extensions.tag
import java.io.ByteArrayOutputStream
import java.util.logging.Level
import java.util.logging.Logger
import org.koin.standalone.KoinComponent
import org.koin.standalone.get
import org.xmlpull.v1.XmlSerializer

/**
 * HMI implementation for the connected ride app.
 *
 * @param appName The name of the application to show on the display.
 */
abstract class RHMIApp(
    val appName: String,
    val appCategory: String = "navigation",
    val context: Context
) : KoinComponent {
    val lifecycleOwner = RHMIAppLifecycleOwner()

    private val lifecycleRegistry = LifecycleRegistry(lifecycleOwner)

    /** [Map] of all [Menu]s of this [RHMIApp] with their associated [MenuUuid]. */
    val menus = mutableMapOf<MenuUuid, Menu>()

    /** Reference to the main [Menu] of this [RHMIApp]. */
    protected var mainMenu: Menu? = null

    /** Ice callback object */
    var iceCallback: IceCallback? = null

    /** Map containing cache-values associated to each [Menu]. */
    private val menuHashes = mutableMapOf<MenuUuid, Int>()

    /** Set containing all [MenuUuid]s which have been fetched at least once already. */
    private val fetchedMenuIds = mutableSetOf<MenuUuid>()

    /** The latest [MenuStatus] of each [Menu]. */
    private val menuStatuses = mutableMapOf<MenuUuid, MenuStatus>()

    private var workerThread: SerialHandlerThread? = null

    var currentLocale: Locale? = null
        private set

    val locale: Locale? get() = currentLocale

    /**
     * Retrieves the collection of menu items that are currently registered for the menu with the given MenuUUID.
     *
     * @param menuId
     * The [ByteArray] representation of the menu's [MenuUuid].
     * @param listRange
     * The range of items to return.
     *
     * @return The list of [MenuItem] for the given [MenuUuid].
     */
    @Synchronized
    fun getMenuItems(menuId: ByteArray, listRange: Range): Array<MenuItem> {
        val menuUUID = MenuUuid.fromBytes(menuId)
        val menu = menus[menuUUID]

        LOGGER.logFine(null) {
            "getMenuItems, menu=$menuUUID, $menu, " +
                "offset=${listRange.offset}, " +
                "length=${listRange.length}"
        }
        // The lookup is logged before the check, so an unknown menu id still shows up in the log.
        val m = menu
            ?: throw InvalidMenuException("Menu with uuid $menuUUID not found", menuId)

        // Recording the fetch is what lets later updateMenuItems calls reach the HMI. Dropping the
        // stored hash makes the next invalidateMenu notify even if the title and item count are
        // unchanged.
        fetchedMenuIds += m.uuid
        menuHashes -= m.uuid

        val items = m.getItemsInRange(listRange)
        val menuItems = items
            .map { it.createMenuItem(this) }
            .toTypedArray()

        LOGGER.ifLoggable(Level.FINE) {
            items.forEach {
                fine("... item=$it")
            }
        }
        return menuItems
    }

    @Synchronized
    open fun setLocale(locale: Locale) {
        LOGGER.logFine(null) { "setLocale: Settings locale to $locale" }
        val previousLocale = currentLocale
        currentLocale = locale

        menus.values.forEach { menu ->
            val language = locale.language
            // Each part of the locale is compared with the previous locale on its own. A menu is
            // told only about the parts that changed, and is told about all of them when there was
            // no previous locale.
            if (language != previousLocale?.language) {
                menu.onLanguageChanged(language)
            }

            val dateTimeFormats = locale.dateTimeFormats
            if (dateTimeFormats != previousLocale?.dateTimeFormats) {
                menu.onDateTimeFormatsChanged(dateTimeFormats)
            }

            val units = locale.units
            if (units != previousLocale?.units) {
                menu.onUnitsChanged(units)
            }
        }
    }

    /**
     * Updates the given items in the menu.
     *
     * @param menu
     * The menu that the given items belongs to.
     * @param items
     * List of items to update.
     * Each item is reported at its current index in the menu; items that are not part of the menu are skipped.
     */
    @Synchronized
    fun updateMenuItems(menu: Menu, items: List<BaseItem>) {
        // If the menu is not currently visible, we don't bother to tell the HMI to update the menu items
        if (menu.uuid !in fetchedMenuIds) {
            LOGGER.logFine(null) { "*** IGNORING updateMenuItems as $menu is not visible" }
            // An unfetched menu gets a whole-menu invalidation instead, so the HMI reloads every
            // item when it fetches the menu.
            invalidateMenu(menu)
            return
        }

        LOGGER.logFine(null) { "*** called updateMenuItems for $menu" }
        // Convert the assembly items to ICE items
        val menuItems = mutableMapOf<Int, MenuItem>()

        // Map the invalidated items to their indices
        val allItems = menu.getItems()
        items.forEach { item ->
            val index = allItems.indexOf(item)
            // Items no longer in the menu have no index to report, so they are left out of the
            // update map.
            if (index == -1) return@forEach

            menuItems[index] = item.createMenuItem(this)
            LOGGER.logFine(null) { "... item=$item, index=$index}" }
        }

        // Execute on async thread.
        asyncExecuteIceActionAndHandleExceptions {
            // The map is fully built under the lock before the callback is queued. The worker
            // thread only reads a finished map.
            iceCallback?.updateMenuItems(menu.uuid.toBytes(), menuItems)
        }
    }

    /**
     * Executed by the HMI when an item has been activated.
     *
     * @param menuId
     * The [ByteArray] representation of the menu's [MenuUuid].
     * @param menuItemIndex
     * Index of the item that has been activated.
     * @param menuItems
     * Map for additional (indirectly) changed items
     *
     * @return The status of the item's sub menu if it changed, an empty optional otherwise.
     */
    @Synchronized
    fun activateMenuItem(menuId: ByteArray, menuItemIndex: Int, menuItems: Optional<MutableMap<Int, MenuItem>>): Optional<MenuStatus> {
        val menuUUID = MenuUuid.fromBytes(menuId)
        val menu = menus[menuUUID]
        LOGGER.logFine(null) {
            "activateMenuItem, menu=$menuUUID, $menu, menuItemIndex=$menuItemIndex"
        }
        val m = menu
            ?: throw InvalidMenuException("Menu with uuid $menuUUID not found", menuId)

        val items = m.getItems()
        // Out-of-range indices are rejected before lookup, so a stale index from the HMI becomes
        // an InvalidIndexException rather than an IndexOutOfBoundsException.
        if (menuItemIndex < 0 || menuItemIndex >= items.size) {
            throw InvalidIndexException("Invalid index: index=$menuItemIndex, current items=${items.size}", menuItemIndex)
        }

        // The item that has been activated
        val menuItem = items[menuItemIndex]

        LOGGER.logFine(null) { "... activated item=$menuItem" }

        // Report back the items that changed on activation
        m.onItemSelected(menuItem)?.forEach { currentItem ->

            // Get the index of the item to report back to the HMI
            val itemIndex = items.indexOf(currentItem)
            // Changed items that are not in this menu cannot be addressed by index, so they are
            // not reported.
            if (itemIndex == -1) return@forEach

            // The caller may pass an unset Optional. The map is created only once there is at
            // least one changed item to report.
            if (!menuItems.isSet()) {
                menuItems.set(mutableMapOf())
            }

            // Add the item to the list of items to report back to the HMI
            LOGGER.logFine(null) { "... changed item=$currentItem" }
            menuItems.get()[itemIndex] =
                currentItem.createMenuItem(this@RHMIApp)
        }

        if (menuItem is SubMenuItemModel) {
            val subMenu = menuItem.getSubMenu()
            // If the item was for a menu, report the menu status back to the HMI
            val menuStatus = subMenu.status
            val oldMenuStatus = menuStatuses[subMenu.uuid]
            // A sub-menu status is returned only on its first activation or when it differs from
            // the last reported one. Otherwise an empty Optional is returned.
            if (oldMenuStatus == null || !menuStatus.isSameMenuStatus(oldMenuStatus)) {
                menuStatuses[subMenu.uuid] = menuStatus
                LOGGER.logFine(null) { "activateMenuItem: Reported MenuStatus=$menuStatus" }
                return Optional(menuStatus)
            }
        }
        return Optional()
    }

    /**
     * Adds a [Menu] to the HMI.
     *
     * @param menu
     * The menu to add.
     * @param isMainMenu
     * Whether the menu is the HMI's main menu.
     */
    fun addMenu(menu: Menu, isMainMenu: Boolean) {
        // Menus are accepted only before the lifecycle reaches STARTED. onAppStarted moves it to
        // RESUMED through a main-thread post, so adds made before that post runs still succeed.
        if (!lifecycleRegistry.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            menus[menu.uuid] = menu
            if (isMainMenu) {
                mainMenu = menu
            }
        } else {
            val exception = IllegalStateException("A menu was added after the RHMI app has been started")
            LOGGER.logSevere(exception) { "addMenu: RHMI app already started - can't add new menu" }
            throw exception
        }
    }

    /**
     * Clears all the valid caches, making it compulsory to re-fetch data from the local items.
     */
    fun clearMenuCaches() {
        // With no menu marked as fetched, updateMenuItems falls back to invalidation. With no
        // stored hashes, the next invalidateMenu always notifies.
        fetchedMenuIds.clear()
        menuHashes.clear()
    }

    /**
     * Returns the index of the [BaseItem] with the given [menuItemId] in the [Menu] with the given [menuId].
     *
     * @param menuId
     * The [ByteArray] representation of the parent menu's [MenuUuid].
     * @param menuItemId
     * The [ByteArray] representation of the menu [MenuItem]'s [MenuUuid].
     *
     * @return The index if it has been found, an empty optional otherwise.
     */
    @Synchronized
    fun findMenuItem(menuId: ByteArray, menuItemId: ByteArray): IntOptional {
        // Find the menu by the given menu UUID
        val menuUUID = MenuUuid.fromBytes(menuId)
        val menu = menus[menuUUID]

        val menuItemUUID = MenuUuid.fromBytes(menuItemId)
        LOGGER.logFine(null) { "findMenuItem, menu=$menuUUID, $menu, menuItemId=$menuItemUUID" }

        val m = menu
            ?: throw InvalidMenuException("Menu with uuid $menuUUID not found", menuId)

        // Search for a dummy item with the given UUID; the index is -1 if the item cannot be found
        val index = m.getItemIndex(BaseItem.createItem(menuItemUUID))
        LOGGER.logFine(null) { "... index=$index" }
        return if (index != -1) {
            IntOptional(index)
        } else {
            IntOptional()
        }
    }

    /**
     * Gets the current distance unit.
     * @return The distance unit of the system.
     */
    val distanceUnit: DistanceUnit
        get() = when (currentLocale?.units) {
            // Any other units value, including a missing locale, falls back to kilometres.
            Units.Units_Imperial_US -> DistanceUnit.MILE
            Units.Units_Imperial_UK -> DistanceUnit.MILE_UK
            else -> DistanceUnit.KM
        }

    /**
     * Builds the XML description of the app.
     *
     * @return The [ByteArray] representation of the app description.
     */
    @Synchronized
    fun getHMIDescription(): ByteArray {
        val serializer: XmlSerializer = get()
        val output = ByteArrayOutputStream()
        serializer.setOutput(output, "UTF-8")
        // The document is declared standalone with UTF-8 encoding, matching the output set up just
        // above.
        serializer.startDocument(null, true)
        serializer.tag("app") { // <app ...>

            attribute(null, "name", appName)
            attribute(null, "category", appCategory)
            attribute(null, "xmlns", "http://www.bmw-motorrad.com/WelviTix")
            attribute(
                null,
                "xmlns:xsi",
                "http://www.w3.org/2001/XMLSchema-instance"
            )

            val mainMenu = mainMenu
            // The menus element is written only when a main menu is set and at least one menu is
            // registered. Otherwise the app element carries only its attributes.
            if (mainMenu != null && menus.isNotEmpty()) {
                serializer.tag("menus") { // <menus>

                    attribute(null, "refMainMenuId", mainMenu.uuid.toString())
                    // mutableMapOf keeps insertion order, so menus are listed in the order they
                    // were added.
                    menus.forEach {
                        serializer.tag("menu") {
                            serializer.attribute(null, "id", it.key.toString())
                        }
                    }
                } // </menus>
            }
        } // </app>

        serializer.endDocument()
        serializer.flush()

        // Log the XML description
        LOGGER.logFine(null) { "getHMIDescription() follows: $output" }

        // The serializer was flushed first, so the returned bytes contain the complete document.
        return output.toByteArray()
    }

    /**
     * Marks the menu as invalid, thus causing the menu contents to be reloaded if currently visible.
     *
     * @param menu
     * The menu to be invalidated.
     */
    @Synchronized
    fun invalidateMenu(menu: Menu) {
        // Use an empty string when the menu has no title
        val menuTitle = menu.status.menuTitle ?: ""
        // The cache value is the title hash plus 17 times the item count. A count of 4 adds 68, so
        // a new title or a new item count changes the value.
        val currentMenuHash = menuTitle.hashCode() + menu.status.totalNumberOfMenuItems.hashCode() * 17
        val lastMenuHash = menuHashes[menu.uuid]

        // The menu has not been invalidated and re-fetched before?
        // Or if the menu structure has changed
        if (lastMenuHash == null || currentMenuHash != lastMenuHash) {
            LOGGER.logFine(null) { "*** Invalidated $menu with uuid=${menu.uuid}" }
            menuHashes[menu.uuid] = currentMenuHash
            fetchedMenuIds -= menu.uuid

            // Invoke the callback on the worker thread
            asyncExecuteIceActionAndHandleExceptions {
                iceCallback?.invalidateMenu(menu.uuid.toBytes(), menu.status)
            }
        } else {
            LOGGER.logFine(null) { "*** IGNORING Invalidated $menu with uuid=${menu.uuid} as it has already been invalidated" }
        }
    }

    @Synchronized
    open fun onAppStarted(locale: Locale) {
        // Clearing the statuses and caches means the first activation or invalidation after a
        // start is always reported.
        menuStatuses.clear()
        clearMenuCaches()
        runOnMainThread {
            lifecycleRegistry.currentState = Lifecycle.State.RESUMED
        }

        LOGGER.logFine(null) { "onAppStarted: New HMI locale: $locale" }

        // Terminate the current worker thread
        workerThread?.quit()

        // Create a new worker thread
        workerThread = SerialHandlerThread("RHMI Worker Thread").apply { start() }
        // currentLocale survives a stop and restart, so a restart only notifies the parts of the
        // locale that differ. On the very first start every part is notified.
        setLocale(locale)

        // Posts to the main looper run in order, so every refresh runs after the lifecycle has
        // already been set to RESUMED.
        runOnMainThread {
            menus.forEach { it.value.refresh() }
        }
    }

    @Synchronized
    open fun onAppStopped() {
        workerThread?.quit()

        LOGGER.logFine(null) { "onAppStopped: Terminating HMI application." }
        this.apply {
            menus.forEach { it.value.onShow() }
            runOnMainThread {
                // An app stopped before the head unit started it was never created: its lifecycle stays INITIALIZED.
                if (lifecycleRegistry.currentState.isAtLeast(Lifecycle.State.CREATED)) lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
            }
        }
    }

    /** Run the [action] on the main thread of the HMI. */
    open fun runOnMainThread(action: () -> Unit) {
        // The action is always posted, even when the caller is already on the main thread, so it
        // runs later and never inline.
        Handler(Looper.getMainLooper()).post {
            action()
        }
    }

    /** Runs the given [action] on the worker thread, logging any Ice exception it throws. */
    private fun asyncExecuteIceActionAndHandleExceptions(action: () -> Unit) {
        runOnWorkerThread {
            try {
                action()
            } catch(e: Ice.Exception) {
                LOGGER.logSevere(e) { "Caught Ice exception $e" }
            }
        }
    }

    /** Runs the [action] on the worker thread. */
    open fun runOnWorkerThread(action: () -> Unit) {
        // Before the first onAppStarted there is no worker thread, and the action is dropped
        // without running.
        workerThread?.post(action)
    }

    /** Helper method to retrieve a string referenced by its string resource ID. */
    open fun getString(id: Int, default: String? = null): String {
        // An id of 0 means no resource. The supplied default is used, or a placeholder when there
        // is none.
        return if (id != 0) {
            context.getString(id)
        } else {
            default ?: "<unknown string>"
        }
    }

    /**
     * Hands this app's own registry to lifecycle observers, so they follow the app's start and
     * stop.
     */
    inner class RHMIAppLifecycleOwner : LifecycleOwner {
        override val lifecycle: Lifecycle
            get() = lifecycleRegistry
    }

    companion object {
        private val LOGGER = Logger.getLogger("RHMIApp")
    }
}
