/*
 * Offers four sources for a new waypoint: point-of-interest search, last destinations, favorites
 * and address input. Choosing one opens the matching child screen. The address input row is locked
 * while the while-driving warning reports that the speed threshold is exceeded. That state is
 * checked during content setup and again on every map position update while the fragment is
 * resumed. Choosing a locked row shows the warning instead of opening anything.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.list

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvatec.cnrd.feature.cradle.CradleResourceIds
import com.torvatec.cnrd.feature.cradle.DrawableRes
import com.torvatec.connride.feature.cradle.ui.fragment.navigation.CradleAddressInputFragment
import com.torvatec.connride.feature.cradle.ui.view.WhileDrivingWarning
import com.torvatec.connride.foundation.resources.StringResources
import com.torvatec.connride.navigation.component.Positioning
import com.torvatec.connride.persistence.room.entity.PlaceCollection

@ExperimentalUnsignedTypes
class CradleAddNewWaypointFragment : CradleListFragment() {

    /**
     * Rows are the enum's own item objects in declaration order. Row index therefore equals
     * ordinal, and a later change to a row's locked flag is visible through the enum entry.
     */
    private fun buildListItems() = ArrayList<ListItem>(AddNewWaypointItems.values().size).run {
        AddNewWaypointItems.values().forEach { waypointItems ->
            add(waypointItems.listItem)
        }
        toList()
    }

    private fun updateAddressInputItem() {
        if (!isBindingInitialized()) {
            return
        }
        val poiListAdapter = binding.recyclerView.adapter as? PoiListAdapter
        val items: List<ListItem>? = poiListAdapter?.let { listAdapter -> listAdapter.items }
        // ADDRESS_INPUT is ordinal 3. A missing adapter or a shorter list skips the update.
        val listItemAddressInput = items?.getOrNull(AddNewWaypointItems.ADDRESS_INPUT.ordinal)
        if (poiListAdapter != null && listItemAddressInput != null) {
            val addressInputDisabled = WhileDrivingWarning.instance.isAboveSpeedThreshold()
            // The row is rebound only when the lock changes. For example, when speed rises over
            // the threshold, locked goes from false to true and row 3 is redrawn. Further updates
            // at the same speed change nothing.
            if (listItemAddressInput.locked != addressInputDisabled) {
                listItemAddressInput.locked = addressInputDisabled
                poiListAdapter.notifyItemChanged(AddNewWaypointItems.ADDRESS_INPUT.ordinal)
            }
        }
    }

    /**
     * This listener is separate from the base class's position listener, which acts only when
     * position tracking is enabled. This one only refreshes the lock.
     */
    private val mapPositionListener = Positioning.MapPositionListener {
        updateAddressInputItem()
    }

    override fun setupContent(onFinished: () -> Unit) {
        with(binding) {
            headerIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), DrawableRes.iconLastDestinations))
            headerTitle.text = getString(CradleResourceIds.addNewWaypoint).uppercase()
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
            recyclerView.adapter = PoiListAdapter(buildListItems(), this@CradleAddNewWaypointFragment.onItemClickListener)
        }
        // Sets the starting lock before any position update arrives.
        updateAddressInputItem()
        onFinished()
    }

    override fun onItemSelected(position: Int) {
        AddNewWaypointItems.values().getOrNull(position)?.let { addNewWaypointItem ->
            if (addNewWaypointItem.listItem.locked == true) {
                WhileDrivingWarning.instance.showWarning()
            } else {
                when (addNewWaypointItem) {
                    AddNewWaypointItems.POI -> {
                        addFragment(CradlePoiSearchFragment())
                    }
                    AddNewWaypointItems.LAST_DESTINATIONS -> {
                        // The destinations screen receives the collection type as its enum name
                        // string.
                        addFragment(CradleNavigationDestinationsFragment.newInstance(PlaceCollection.CollectionType.LAST_DESTINATIONS.name))
                    }
                    AddNewWaypointItems.FAVORITES -> {
                        addFragment(CradleNavigationDestinationsFragment.newInstance(PlaceCollection.CollectionType.FAVORITES.name))
                    }
                    AddNewWaypointItems.ADDRESS_INPUT -> {
                        addFragment(CradleAddressInputFragment())
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Paired with the registration in onResume, so lock updates stop while the fragment is not
        // in the foreground.
        Positioning.getInstance().removeListener(mapPositionListener)
    }

    override fun onResume() {
        super.onResume()
        Positioning.getInstance().addListener(mapPositionListener)
    }

    enum class AddNewWaypointItems(val listItem: ListItem) {
        POI(ListItem(
            textLeft = StringResources.getString(CradleResourceIds.poi),
            iconLeft = DrawableRes.iconPoi
        )),
        LAST_DESTINATIONS(ListItem(
            textLeft = StringResources.getString(CradleResourceIds.lastDestinations),
            iconLeft = DrawableRes.iconLastDestinations
        )),
        FAVORITES(ListItem(
            textLeft = StringResources.getString(CradleResourceIds.favorites),
            iconLeft = DrawableRes.iconFavorites
        )),
        ADDRESS_INPUT(ListItem(
            textLeft = StringResources.getString(CradleResourceIds.addressInput),
            iconLeft = DrawableRes.iconAddress
        ))
    }

}
