/*
 * Runs a location search screen for the cradle UI: each text change in the search field searches
 * near the current position, and picking a result starts navigation and switches to the navigation
 * fragment. Text goes through performSearch, which trims it and stores it in a companion field,
 * then launchSearch, which runs the use case on the IO dispatcher and hands the results to the
 * list adapter on the main dispatcher. The controller, swipe, event bus and map position listeners
 * are registered in onResume and removed in onDestroyView. Crossing a speed threshold hides the
 * keyboard, and WhileDrivingWarning's threshold leaves the screen for navigation.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.navigation

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvatec.cnrd.feature.cradle.databinding.CradleSearchBinding
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.data.LocationInfoRepository
import com.torvatec.connride.domain.search.LocationSearchUseCase
import com.torvatec.connride.domain.search.SearchCategory
import com.torvatec.connride.domain.search.SearchRequest
import com.torvatec.connride.domain.search.SearchResult
import com.torvatec.connride.event.Event
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.EventType
import com.torvatec.connride.event.EventType.EVENT_TYPE_LOCATION_UPDATED
import com.torvatec.connride.event.events.LocationInfo
import com.torvatec.connride.feature.cradle.child.ChildFragmentHost
import com.torvatec.connride.feature.cradle.model.helpers.CradleNavigationLocator
import com.torvatec.connride.feature.cradle.model.helpers.MainThreadRunner
import com.torvatec.connride.feature.cradle.model.input.MmcInputController
import com.torvatec.connride.feature.cradle.model.input.MmcKey
import com.torvatec.connride.feature.cradle.model.settings.CradleSettings
import com.torvatec.connride.feature.cradle.ui.navigation.CradleNavigationLauncher
import com.torvatec.connride.feature.cradle.ui.view.CradleTouchController
import com.torvatec.connride.feature.cradle.ui.view.WhileDrivingWarning
import com.torvatec.connride.foundation.measure.Speed
import com.torvatec.connride.navigation.component.Positioning
import com.torvatec.connride.utils.KeyboardUtils
import kotlin.ExperimentalUnsignedTypes
import kotlin.collections.setOf
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.get

@ExperimentalUnsignedTypes
internal class CradleAddressInputFragment : ChildFragmentHost() {

    private val locationInfoRepository = get<LocationInfoRepository>()
    private val locationSearchUseCase = get<LocationSearchUseCase>()

    private var searchJob: Job? = null
    private lateinit var binding: CradleSearchBinding
    /**
     * Becomes true at the end of the first onResume and is never reset. After that, a query whose
     * trimmed text equals the last one is skipped. For example, "main st" followed by "main st "
     * does not search again.
     */
    private var textRestored = false

    private fun setClearButtonVisible(visible: Boolean) {
        binding.container.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun clearFocusAndHideKeyboard() {
        MainThreadRunner.runOnMainThread {
            binding.searchInput.clearFocus()
            KeyboardUtils.hideKeyboard(view)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun attachTouchListener(view: View) {
        view.setOnTouchListener { _, _ ->
            clearFocusAndHideKeyboard()
            // Returning false leaves the touch unconsumed, so scrolling and clicks still reach the
            // view; the listener only drops focus and the keyboard.
            false
        }
    }

    /**
     * Checked on every map position update, so once WhileDrivingWarning reports the speed
     * threshold exceeded, the user is moved to the navigation fragment.
     */
    private val positionListener: Positioning.MapPositionListener = Positioning.MapPositionListener {
        if (WhileDrivingWarning.isAboveSpeedThreshold()) {
            openNavigationFragment()
        }
    }

    private fun performSearch(query: String?) {
        // Worked out before trimming, so whitespace-only text still shows the clear button.
        setClearButtonVisible(query != null && query.isNotEmpty())

        // A null query stops here; whitespace-only text becomes "" and still searches.
        val trimmedQuery = query?.trim() ?: return
        if (trimmedQuery == lastSearchQuery && textRestored) {
            return
        }

        lastSearchQuery = trimmedQuery

        val request = SearchRequest(
            searchString = trimmedQuery,
            searchAt = locationInfoRepository.positionLiveData.value,
            searchCategories = setOf(SearchCategory.POIS_AND_ADDRESSES)
        )

        launchSearch(request)
    }

    private fun openNavigationFragment() {
        switchToFragment(CradleNavigationFragment::class.java.name)
        // If the locator returns no navigation fragment, the side menu step is skipped.
        CradleNavigationLocator.navigationFragment()?.closeSideMenu()
    }

    private fun restoreSearchText() {
        lastSearchQuery?.let { binding.searchInput.setText(it) }
        textRestored = true
    }

    /**
     * Re-dispatches swipe events from the touch controller into this fragment's root view
     * hierarchy.
     */
    private val swipeListener = CradleTouchController.SwipeListener { motionEvent, _ ->
        binding.root.dispatchTouchEvent(motionEvent)
    }

    private fun launchSearch(request: SearchRequest) {
        // Cancelling the previous job stops a slower, older query from overwriting newer results.
        // lifecycleScope also cancels the job when the fragment is destroyed.
        searchJob?.cancel()
        searchJob = lifecycleScope.launch(CoroutineDispatchers.main) {
            val results = withContext(CoroutineDispatchers.io) {
                locationSearchUseCase.searchLocation(request)
            }

            updateSearchResults(results)
        }
    }

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // no-op
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            performSearch(s?.toString())
        }

        override fun afterTextChanged(s: Editable?) {
            // no-op
        }
    }

    private val editorActionListener = object : TextView.OnEditorActionListener {
        override fun onEditorAction(textView: TextView, actionId: Int, event: KeyEvent?): Boolean {
            // Search already runs on every keystroke, so the search key only hides the keyboard
            // and consumes the action; other actions fall through.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideKeyboard(view)
                return true
            }

            return false
        }
    }

    /**
     * Results are dropped when the adapter is not a CradleSearchResultsAdapter.
     */
    private fun updateSearchResults(result: SearchResult) {
        (binding.recyclerView.adapter as? CradleSearchResultsAdapter)?.setResults(result)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = CradleSearchBinding.inflate(inflater).apply {
            lifecycleOwner = viewLifecycleOwner
            searchInput.addTextChangedListener(textWatcher)
            searchInput.setOnEditorActionListener(editorActionListener)
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
            // Selecting a result starts navigation first, then switches to the navigation
            // fragment.
            recyclerView.adapter = CradleSearchResultsAdapter({
                CradleNavigationLauncher.startNavigation(it)
                openNavigationFragment()
            })
        }

        attachTouchListener(binding.root)
        attachTouchListener(binding.recyclerView)

        return binding.root
    }

    private val mmcListener: MmcInputController.Listener = MmcInputController.Listener { mmcKey, _, _ ->
        when (mmcKey) {
            // The LEFT key pops every child fragment; all other keys are ignored.
            MmcKey.LEFT -> popAllChildFragments()
            else -> {}
        }
    }

    override fun onDestroyView() {
        MmcInputController.removeListener(mmcListener)

        CradleTouchController.removeListener(swipeListener)
        KeyboardUtils.hideKeyboard(view)

        EventBus.getInstance().unregister(eventListener)
        Positioning.getInstance().removeMapPositionListener(positionListener)

        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // The keyboard is shown only when there is no earlier query; otherwise the query is put
        // back by restoreSearchText below.
        if (lastSearchQuery.isNullOrEmpty()) {
            binding.searchInput.requestFocus()

            val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(binding.searchInput, InputMethodManager.SHOW_IMPLICIT)
        }

        MmcInputController.addListener(mmcListener)
        CradleTouchController.setSwiping(true)
        CradleTouchController.addListener(swipeListener)

        EventBus.getInstance().register(eventListener)
        Positioning.getInstance().addMapPositionListener(positionListener)

        // setText triggers the text watcher right away. On the first resume textRestored is still
        // false, so the restored query is searched again and refills the list. On later resumes
        // the same text is skipped.
        restoreSearchText()
    }

    private val eventListener = object : EventBus.EventListener {

        // Starting at 0 km/h means a first update at or above the threshold counts as a crossing.
        private var lastSpeed = Speed.ofKmh(0.0)

        override fun onEvent(event: Event) {
            // The keyboard is hidden only on an upward crossing of the 5 km/h threshold, and only
            // if touch lock during rides is not disabled. For example, 3 then 6 km/h hides it,
            // while 6 then 8 km/h does not.
            if (event.type == EVENT_TYPE_LOCATION_UPDATED) {
                (event.data as? LocationInfo)?.let { locationInfo ->
                    locationInfo.getSpeed().let { currentSpeed ->
                        if (lastSpeed < thresholdDistance && currentSpeed >= thresholdDistance &&
                                !CradleSettings.isDisableTouchLockDuringRide) {
                            clearFocusAndHideKeyboard()
                        }

                        lastSpeed = currentSpeed
                    }
                }
            }
        }

        override fun getEventTypes(): List<EventType> = mutableListOf(EVENT_TYPE_LOCATION_UPDATED)
        override fun isSticky(): Boolean = false
    }

    companion object {
        /**
         * Lives in the companion, so it is shared by all instances and keeps the last query across
         * view and fragment recreation while the process lives.
         */
        private var lastSearchQuery: String? = null
        private val thresholdDistance = Speed.ofKmh(5.0)
    }
}
