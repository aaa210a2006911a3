/*
 * Shows the saved places of one collection (favorites, last destinations or history) and starts
 * navigation to the one the user taps. newInstance stores the collection type in the arguments.
 * setupContent reads it back to choose both the header and the PlaceDao query. The query runs on
 * the computation dispatcher, and a nested launch on the main dispatcher builds the adapter. The
 * loaded list stays in destinations so that onItemSelected can map a row position back to a Place,
 * and onDestroyView cancels any load still running.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.list

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvatec.cnrd.feature.cradle.CradleResourceIds
import com.torvatec.cnrd.feature.cradle.DrawableRes
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.feature.cradle.model.helpers.CradleNavigationLocator
import com.torvatec.connride.feature.cradle.ui.fragment.navigation.CradleNavigationFragment
import com.torvatec.connride.feature.cradle.ui.navigation.CradleNavigationLauncher
import com.torvatec.connride.persistence.room.dao.PlaceDao
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.persistence.room.entity.PlaceCollection
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.java.standalone.KoinJavaComponent

@ExperimentalUnsignedTypes
class CradleNavigationDestinationsFragment : CradleListFragment() {

    companion object {

        /**
         * Stores the enum constant's name as a string, which readCollectionType turns back into
         * the enum with valueOf, so the string must match a constant name exactly.
         */
        @JvmStatic
        fun newInstance(destinationType: String): CradleNavigationDestinationsFragment {
            val fragment = CradleNavigationDestinationsFragment()
            val args = Bundle()
            args.putString("arg_destination_type", destinationType)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Same order as the adapter rows, so a row position indexes straight into it; it stays empty
     * until the load finishes.
     */
    private var destinations = listOf<Place>()

    private var loadJob: Job? = null

    /**
     * Switches to the navigation screen first, then closes that fragment's side menu if the
     * locator finds one.
     */
    private fun navigateToNavigation() {
        navigateTo(CradleNavigationFragment::class.java.name)
        with(CradleNavigationLocator) {
            navigationFragment()?.closeSideMenu()
        }
    }

    /**
     * A missing bundle or key falls back to FAVORITES, while a string that names no constant makes
     * valueOf throw IllegalArgumentException.
     */
    private fun readCollectionType(): PlaceCollection.CollectionType {
        return PlaceCollection.CollectionType.valueOf(
            arguments?.getString("arg_destination_type")
                ?: PlaceCollection.CollectionType.FAVORITES.name
        )
    }

    private fun bindHeader() {
        binding.headerIcon.setImageDrawable(
            ContextCompat.getDrawable(
                requireContext(),
                when (readCollectionType()) {
                    // This when must cover every collection type, so a new type also needs
                    // branches for the title and the query below.
                    PlaceCollection.CollectionType.FAVORITES -> DrawableRes.icFavorites
                    PlaceCollection.CollectionType.LAST_DESTINATIONS -> DrawableRes.icLastDestinations
                    PlaceCollection.CollectionType.HISTORY -> DrawableRes.icHistory
                }
            )
        )

        binding.headerTitle.text = when (readCollectionType()) {
            PlaceCollection.CollectionType.FAVORITES -> resources.getString(CradleResourceIds.favoritesTitle)
            PlaceCollection.CollectionType.LAST_DESTINATIONS -> resources.getString(CradleResourceIds.lastDestinationsTitle)
            // History gets only its icon, with an empty title.
            PlaceCollection.CollectionType.HISTORY -> ""
        }
    }

    override fun setupContent(onFinished: () -> Unit) {
        with(binding.recyclerView) {
            layoutManager = LinearLayoutManager(requireContext())
        }
        bindHeader()
        // The DAO is looked up from Koin on each setup rather than held in a field.
        val placeDao: PlaceDao = KoinJavaComponent.get(PlaceDao::class.java)
        // The inner launch is a child of this job, so cancelling loadJob also drops a pending UI
        // update.
        loadJob = GlobalScope.launch(CoroutineDispatchers.computationDispatcher) {
            destinations =
                when (readCollectionType()) {
                    PlaceCollection.CollectionType.FAVORITES -> placeDao.getFavorites()
                    PlaceCollection.CollectionType.LAST_DESTINATIONS -> placeDao.getLastDestinations()
                    PlaceCollection.CollectionType.HISTORY -> placeDao.getHistory()
                }

            launch(CoroutineDispatchers.mainDispatcher) {
                binding.recyclerView.adapter = PoiListAdapter(
                    destinations.map { ListItem(it.address) },
                    onItemClickListener
                )
                // The empty view is only ever switched on here, never hidden.
                if (destinations.isEmpty()) {
                    binding.emptyView.visibility = View.VISIBLE
                }
                // Runs only after the adapter is set, so the caller sees a filled list, and it
                // never runs if the job is cancelled first.
                onFinished()
            }
        }

    }

    override fun onDestroyView() {
        // Cancelling here stops the coroutine from touching binding after the view is gone.
        loadJob?.cancel()
        loadJob = null
        super.onDestroyView()
    }

    override fun onItemSelected(position: Int) {
        // getOrNull ignores positions with no place, such as a click before loading ends.
        destinations.getOrNull(position)?.let { place ->
            CradleNavigationLauncher.startNavigation(place)
            navigateToNavigation()
        }
    }
}
