package com.torvatec.connride.feature.cradle.ui.navigation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.cnrd.feature.cradle.R
import com.torvatec.cnrd.feature.cradle.databinding.CradleNavigationSideMenuBinding
import com.torvatec.connride.data.GuidingRepository
import com.torvatec.connride.feature.cradle.ui.fragment.navigation.CradleNavigationFragment
import com.torvatec.connride.feature.cradle.viewmodels.CradleNavigationInfoViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.java.standalone.KoinJavaComponent

/**
 * The side menu of the cradle's navigation screen. Its entries depend on the state of the map:
 * without guidance they start a navigation (address, last destinations, POIs, favourites,
 * settings); during guidance they act on the route; in the route preview and in the manual
 * preview they move the map. The MMC wheel or a tap highlights an entry, whose label shows beside
 * the menu for a while; the fragment runs the highlighted entry. An idle menu closes by itself.
 */
@ExperimentalUnsignedTypes
class CradleNavigationSideMenu(private val fragment: CradleNavigationFragment) {

    enum class MapMenuState { CLOSED, OPEN }

    enum class MapMenuItemState { NAVIGATION_INACTIVE, NAVIGATION_ACTIVE, IN_ROUTE_PREVIEW, IN_MANUAL_PREVIEW }

    enum class NavigationMenuItems(val titleResId: Int) {
        ADDRESS_INPUT(R.string.cradle_nav_menu_address_input),
        LAST_DESTINATIONS(R.string.cradle_nav_menu_last_destinations),
        POIS(R.string.cradle_nav_menu_pois),
        FAVORITES(R.string.cradle_nav_menu_favorites),
        SETTINGS(R.string.cradle_nav_menu_settings),
        ACTIVE_GUIDING(R.string.cradle_nav_menu_active_guiding),
        DETOUR(R.string.cradle_nav_menu_detour),
        REPEAT_INSTRUCTION(R.string.cradle_nav_menu_repeat_instruction),
        ROUTE_PREVIEW(R.string.cradle_nav_menu_route_preview),
        SETTINGS_DURING_NAVIGATION(R.string.cradle_nav_menu_settings),
        STOP_ROUTE_PREVIEW(R.string.cradle_nav_menu_stop_route_preview),
        TO_NEXT_MANEUVER(R.string.cradle_nav_menu_to_next_maneuver),
        TO_NEXT_WAYPOINT(R.string.cradle_nav_menu_to_next_waypoint),
        SHOW_ENTIRE_ROUTE(R.string.cradle_nav_menu_show_entire_route),
        MANUAL_MODE(R.string.cradle_nav_menu_manual_mode),
        STOP_ROUTE_MANUAL_PREVIEW(R.string.cradle_nav_menu_stop_route_manual_preview)
    }

    /**
     * Told of every change of the menu's state or of the map's state.
     */
    interface MapMenuListener {
        fun onMapMenuStateChanged(state: MapMenuState, itemState: MapMenuItemState)
    }

    private companion object {
        const val IDLE_TIMEOUT_MILLIS = 10_000L
        const val MENU_TEXT_TIMEOUT_MILLIS = 3_000L

        fun itemsFor(itemState: MapMenuItemState): List<NavigationMenuItems> = when (itemState) {
            MapMenuItemState.NAVIGATION_INACTIVE -> listOf(
                NavigationMenuItems.ADDRESS_INPUT, NavigationMenuItems.LAST_DESTINATIONS, NavigationMenuItems.POIS,
                NavigationMenuItems.FAVORITES, NavigationMenuItems.SETTINGS
            )
            MapMenuItemState.NAVIGATION_ACTIVE -> listOf(
                NavigationMenuItems.ACTIVE_GUIDING, NavigationMenuItems.DETOUR, NavigationMenuItems.REPEAT_INSTRUCTION,
                NavigationMenuItems.ROUTE_PREVIEW, NavigationMenuItems.ADDRESS_INPUT, NavigationMenuItems.POIS,
                NavigationMenuItems.SETTINGS_DURING_NAVIGATION
            )
            MapMenuItemState.IN_ROUTE_PREVIEW -> listOf(
                NavigationMenuItems.STOP_ROUTE_PREVIEW, NavigationMenuItems.TO_NEXT_MANEUVER,
                NavigationMenuItems.TO_NEXT_WAYPOINT, NavigationMenuItems.SHOW_ENTIRE_ROUTE, NavigationMenuItems.MANUAL_MODE
            )
            MapMenuItemState.IN_MANUAL_PREVIEW -> listOf(NavigationMenuItems.STOP_ROUTE_MANUAL_PREVIEW)
        }
    }

    lateinit var binding: CradleNavigationSideMenuBinding
        private set

    var mapMenuState = MapMenuState.CLOSED
        private set

    var mapMenuItemState = MapMenuItemState.NAVIGATION_INACTIVE
        private set

    private var items = itemsFor(mapMenuItemState)
    private var selectedIndex = 0
    private var mmcAvailable = false
    private val listeners = mutableListOf<MapMenuListener>()
    private var idleJob: Job? = null
    private var menuTextJob: Job? = null
    private val adapter = ItemAdapter()

    /**
     * The highlighted entry, or null while the menu is closed.
     */
    val navigationMenuItems: NavigationMenuItems?
        get() = items.getOrNull(selectedIndex).takeIf { mapMenuState == MapMenuState.OPEN }

    val availabilityObserver = Observer<Boolean> { setMmcAvailable(it == true) }

    /**
     * Guidance starts and ends the navigation states; the previews are left by their own entries.
     * The guided route tells (the guiding info still holds the last guidance when its route stops).
     */
    private val guidingRepository: GuidingRepository by KoinJavaComponent.inject(GuidingRepository::class.java)

    private val guidanceObserver = Observer<Boolean> { guidance ->
        if (!guidance) {
            setState(MapMenuItemState.NAVIGATION_INACTIVE)
        } else if (mapMenuItemState == MapMenuItemState.NAVIGATION_INACTIVE) {
            setState(MapMenuItemState.NAVIGATION_ACTIVE)
        }
    }

    /**
     * Lays the menu over the fragment's view, closed.
     */
    fun initialize() {
        binding = CradleNavigationSideMenuBinding.inflate(LayoutInflater.from(fragment.requireContext()),
            fragment.binding.root as ViewGroup)
        binding.menuList.layoutManager = LinearLayoutManager(fragment.requireContext())
        binding.menuList.adapter = adapter
    }

    fun bind(viewModel: CradleNavigationInfoViewModel) {
        listeners.add(viewModel)
        guidingRepository.isGuidingActiveLiveData.observe(fragment.viewLifecycleOwner, guidanceObserver)
        notifyListeners()
    }

    fun unbind(viewModel: CradleNavigationInfoViewModel) {
        listeners.remove(viewModel)
        guidingRepository.isGuidingActiveLiveData.removeObserver(guidanceObserver)
    }

    fun setMmcAvailable(available: Boolean) {
        mmcAvailable = available
        adapter.notifyDataSetChanged()
    }

    /**
     * Switches the entries to those of [itemState], highlighting the first.
     */
    fun setState(itemState: MapMenuItemState) {
        if (itemState == mapMenuItemState) return
        mapMenuItemState = itemState
        items = itemsFor(itemState)
        selectedIndex = 0
        adapter.notifyDataSetChanged()
        if (mapMenuState == MapMenuState.OPEN) showMenuText()
        notifyListeners()
    }

    fun openMenu() {
        mapMenuState = MapMenuState.OPEN
        selectedIndex = 0
        binding.menuContainer.visibility = View.VISIBLE
        adapter.notifyDataSetChanged()
        showMenuText()
        restartIdleTimer()
        notifyListeners()
    }

    fun closeMenu() {
        mapMenuState = MapMenuState.CLOSED
        idleJob?.cancel()
        menuTextJob?.cancel()
        binding.menuContainer.visibility = View.GONE
        binding.menuText.visibility = View.GONE
        notifyListeners()
    }

    /**
     * Moves the menu down by [offset] pixels, for example below a card that covers the top.
     */
    fun setOffset(offset: Int) {
        binding.menuContainer.translationY = offset.toFloat()
    }

    /**
     * A moved map counts as use of the menu, so an open menu stays open.
     */
    fun onMapMoved() {
        if (mapMenuState == MapMenuState.OPEN) restartIdleTimer()
    }

    /**
     * A positive [amount] (MmcKey.UP) highlights the next entry, as the home pager and the cradle
     * lists step forward on UP; a negative one the entry before; the highlight stops at the ends.
     */
    fun scrollBy(amount: Int) {
        if (amount == 0) return
        val step = if (amount > 0) 1 else -1
        selectIndex((selectedIndex + step).coerceIn(0, items.lastIndex))
    }

    fun onIdleTimerExpired() {
        closeMenu()
    }

    /**
     * A tap highlights the entry; a tap on the entry already highlighted runs it.
     */
    fun onSideMenuItemClicked(position: Int, checked: Boolean) {
        selectIndex(position.coerceIn(0, items.lastIndex))
        if (checked) fragment.onMenuItemSelected()
    }

    private fun selectIndex(index: Int) {
        selectedIndex = index
        binding.menuList.scrollToPosition(index)
        adapter.notifyDataSetChanged()
        showMenuText()
        restartIdleTimer()
    }

    private fun showMenuText() {
        val item = items.getOrNull(selectedIndex) ?: return
        binding.menuText.setText(item.titleResId)
        binding.menuText.visibility = View.VISIBLE
        menuTextJob?.cancel()
        menuTextJob = fragment.lifecycleScope.launch {
            delay(MENU_TEXT_TIMEOUT_MILLIS)
            hideMenuTextAction(this@CradleNavigationSideMenu)(this)
        }
    }

    private fun restartIdleTimer() {
        idleJob?.cancel()
        idleJob = fragment.lifecycleScope.launch {
            delay(IDLE_TIMEOUT_MILLIS)
            idleTimerAction(this@CradleNavigationSideMenu)(this)
        }
    }

    private fun notifyListeners() {
        listeners.forEach { it.onMapMenuStateChanged(mapMenuState, mapMenuItemState) }
    }

    private inner class ItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val size = (parent.resources.displayMetrics.density * 96).toInt()
            val view = ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size)
                scaleType = ImageView.ScaleType.CENTER
                setImageResource(R.drawable.cradle_icon_default)
            }
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val view = holder.itemView as ImageView
            view.contentDescription = view.context.getString(items[position].titleResId)
            // The highlight is filled while the wheel can move it, outlined while only touch can.
            view.background = if (position == selectedIndex) {
                ContextCompat.getDrawable(view.context,
                    if (mmcAvailable) R.drawable.route_item_selected_background
                    else R.drawable.route_item_selected_background_no_input)
            } else {
                null
            }
            view.setOnClickListener {
                val clicked = holder.bindingAdapterPosition
                if (clicked != RecyclerView.NO_POSITION) onSideMenuItemClicked(clicked, clicked == selectedIndex)
            }
        }

        override fun getItemCount() = items.size
    }
}
