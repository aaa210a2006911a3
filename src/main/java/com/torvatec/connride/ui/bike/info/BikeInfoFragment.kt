/*
 * Shows one pager page per bike and keeps the pager, its view model and the toolbar in step. Each
 * viewData list goes through onTripsChanged, which loads the bike ids into the adapter. On the
 * first load it also jumps to the active bike. Page changes go back to the view model through
 * setPageIndex. The edit menu item asks the view model for the current bike, and the
 * selectedBikeId event it fires pushes EditBikeFragment. The adapter is lateinit, so setUpPager
 * has to run before the viewData observer is registered.
 */
package com.torvatec.connride.ui.bike.info

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.EventObserver
import androidx.viewpager2.widget.ViewPager2
import com.torvatec.connride.R
import com.torvatec.connride.databinding.BikeInfoBinding
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.ui.bike.info.BikeInfoViewModel.BikeItem
import com.torvatec.connride.ui.more.editbike.EditBikeFragment
import com.torvatec.connride.ui.toolbar.TabChildToolbarFragment
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar
import com.torvatec.connride.utils.extensions.android.hasVisibleFragment
import kotlinx.coroutines.launch
import org.koin.android.viewmodel.ext.android.viewModel

class BikeInfoFragment : TabChildToolbarFragment() {

    private lateinit var binding: BikeInfoBinding

    private val viewModel: BikeInfoViewModel by viewModel()

    private lateinit var adapter: BikePagerAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BikeInfoBinding.inflate(inflater, container, false)
        // Binds to the view's lifecycle so that LiveData-backed bindings stop updating once the
        // view is destroyed.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel

        return binding.root
    }

    private fun setUpPager() {
        adapter = BikePagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle)
        binding.viewPager.adapter = adapter
        binding.viewPager.registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    viewModel.setPageIndex(position)
                }

                // Both flags set in updateNavigationButtons stay false while the pager is dragging
                // or settling and are recomputed once it is idle again.
                override fun onPageScrollStateChanged(state: Int) {
                    updateNavigationButtons(state == ViewPager2.SCROLL_STATE_IDLE)
                }
            }
        )
    }

    private fun navigatePrevious(view: View) {
        binding.viewPager.setCurrentItem(binding.viewPager.currentItem - 1)
    }

    private fun navigateNext(view: View) {
        binding.viewPager.setCurrentItem(binding.viewPager.currentItem + 1)
    }

    /**
     * Always goes back to page 0 with animation on every emission, whatever id arrives.
     */
    private fun scrollToFirstPage(bikeId: Long?) {
        binding.viewPager.setCurrentItem(0, true)
    }

    private fun onTripsChanged(trips: List<BikeItem>?) {
        // A null list is ignored. An empty list leaves the screen.
        if (trips == null) return

        if (trips.isEmpty()) {
            navigateBack()
        } else {
            // Checked before setBikes so that only the first non-empty load scrolls to the active
            // bike, and later updates keep the current page.
            val recreate = adapter.itemCount == 0

            val ids = trips.map { it.id }
            adapter.setBikes(ids)

            if (recreate) {
                scrollToSelectedPage(trips)
            }

            updateNavigationButtons(true)
        }
    }

    private fun scrollToSelectedPage(trips: List<BikeItem>) {
        // Jumps without animation. For [A, B(active), C] it lands on page 1. If several bikes are
        // active, the last one wins.
        trips.forEachIndexed { index, bikeItem ->
            if (bikeItem.active) binding.viewPager.setCurrentItem(index, false)
        }
    }

    /**
     * Example with 3 pages while idle: on page 0 connecting is false and loading is true; on page
     * 2 connecting is true and loading is false.
     */
    private fun updateNavigationButtons(pageStateChanged: Boolean) {
        val firstPage = binding.viewPager.currentItem == 0
        viewModel.connecting.value = pageStateChanged && !firstPage
        val thereAreMorePages = pageStateChanged && binding.viewPager.currentItem != adapter.itemCount - 1
        viewModel.loading.value = thereAreMorePages
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpPager()

        binding.previousButton.setOnClickListener(::navigatePrevious)
        binding.nextButton.setOnClickListener(::navigateNext)

        viewModel.closeScreen.observe(viewLifecycleOwner, EventObserver<Unit> {
            launch { navigateBackInternal(false) }
        })

        viewModel.selectedBikeId.observe(viewLifecycleOwner, EventObserver<Long> {
            pushChild(EditBikeFragment.newInstance(it))
        })
        viewModel.activeBikeId.observe(viewLifecycleOwner) {
            scrollToFirstPage(it)
        }

        viewModel.viewData.observe(viewLifecycleOwner) { list ->
            onTripsChanged(list)
        }
    }

    override fun onToolbarAttached(toolbar: CenteredToolbar) {
        toolbar.inflateMenu(R.menu.tab_child_edit)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        AnalyticsMessage.trackVehiclesShown()
    }

    override fun onResume() {
        super.onResume()
        // Starts a refresh on every resume, not only the first.
        viewModel.startRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A null token removes every pending callback and message on the view model's handler, so
        // none of them run after the view is gone.
        viewModel.handler.removeCallbacksAndMessages(null)
    }

    override fun onMenuItemSelected(itemId: Int) = when (itemId) {
        R.id.action_tab_child_edit -> {
            // Skips the request when the edit screen is already visible or there is no fragment
            // manager, but still reports the item as handled.
            if (fragmentManager?.hasVisibleFragment(EDIT_BIKE_FRAGMENT_TAG) == false) viewModel.selectCurrentBike()
            true
        }
        else -> super.onMenuItemSelected(itemId)
    }

    companion object Factory {

        @JvmStatic
        fun newInstance() = BikeInfoFragment()

        /**
         * The edit fragment's class name serves as its tag for the visibility check.
         */
        private val EDIT_BIKE_FRAGMENT_TAG = EditBikeFragment::class.java.name
    }
}
