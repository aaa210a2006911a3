package com.torvatec.connride.feature.cradle.ui.fragment.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.cnrd.feature.cradle.databinding.CradleListBinding
import com.torvatec.connride.feature.cradle.child.ChildFragmentHost
import com.torvatec.connride.feature.cradle.model.helpers.CradleNavigationLocator
import com.torvatec.connride.feature.cradle.model.input.MmcInputController
import com.torvatec.connride.feature.cradle.model.input.MmcKey
import com.torvatec.connride.feature.cradle.model.lin.mmc.LinMmcInputAvailability
import com.torvatec.connride.feature.cradle.ui.fragment.navigation.CradleNavigationFragment
import com.torvatec.connride.feature.cradle.ui.view.CradleTouchController
import com.torvatec.connride.feature.cradle.ui.view.WhileDrivingWarning
import com.torvatec.connride.navigation.component.Positioning

/**
 * Fragment with a list of selectable items.
 * Loads the [mmcAvailableObserver] to define that key events of the [MmcInputController] can be received or not.
 * When a key event of the [MmcInputController] has been received, that selection change can be done to the list.
 */
@ExperimentalUnsignedTypes
abstract class CradleListFragment : ChildFragmentHost() {

    /**
     * Assumes the subclass installed a LinearLayoutManager in setupContent. Both subclasses here
     * do this before any selection can happen.
     */
    private val linearLayoutManager: LinearLayoutManager
        get() = binding.recyclerView.layoutManager as LinearLayoutManager

    /**
     * Returns the current ListAdapter of the Recyclerview
     * as an instance in [WaypointListContract]
     */
    private val listAdapter: WaypointListContract?
        get() = binding.recyclerView.adapter as WaypointListContract?

    lateinit var binding: CradleListBinding

    /**
     * Set once onCreateView has run setupContent; list updates that arrive before are dropped.
     */
    protected var isViewCreationFinished = false

    /**
     * Subclasses set this to true to leave the list when the speed threshold is exceeded. While it
     * is false, mapPositionListener does nothing.
     */
    open val isPositionTrackingEnabled = false

    private val mmcAvailableObserver = Observer<Boolean> { mmcAvailable -> updateList(mmcAvailable) }

    private val touchListener = CradleTouchController.SwipeListener { motionEvent, _ ->
        binding.root.dispatchTouchEvent(motionEvent)
    }

    /**
     * [Listener][PoiListAdapter.OnItemClickListener] for clicking on an item in the list. Selects the item and
     * handles the selection.
     */
    val onItemClickListener = object : PoiListAdapter.OnItemClickListener {
        override fun onItemClick(position: Int) {
            // Selecting first updates the adapter's selectedPosition and redraws the list before
            // the subclass reacts to the item.
            selectPosition(position)
            onItemSelected(position)
        }
    }

    private val mapPositionListener = Positioning.MapPositionListener {
        if(isPositionTrackingEnabled) {
            if (WhileDrivingWarning.instance.isAboveSpeedThreshold()) {
                navigateToNavigation()
            }
        }
    }

    /**
     * Select the given position within the list by scrolling to it and setting it as selected position.
     * @param position The position to be selected
     */
    private fun selectPosition(position: Int) {
        linearLayoutManager.scrollToPosition(position)
        listAdapter?.setSelectedPosition(position)
        updateList()
    }

    /**
     * Show the while driving warning, pop to the [CradleNavigationFragment] and close the side menu
     */
    private fun navigateToNavigation() {
        WhileDrivingWarning.instance.showWarning()
        popToFragment(CradleNavigationFragment::class.java.name)
        CradleNavigationLocator.navigationFragment()?.closeSideMenu()
    }

    /**
     * Lets the [RecyclerView] move the selection based on selection controller key input and updates the
     * view. Moving the selection defines the index of the item within the [RecyclerView]. The value
     * can be changed by the key input of the [MmcInputController]
     * @param amount Adds the amount to the current selected position to move the selection up or down.
     */
    private fun moveSelection(amount: Int) {
        listAdapter?.apply {
            // Clamps to the valid index range so the selection stops at either end. For example,
            // selectedPosition 2 plus amount 3 with 4 items gives 3; an empty list stays at 0.
            val newPosition = (getSelectedPosition() + amount).coerceIn(0, maxOf(0, getItemCount() - 1))
            selectPosition(newPosition)
        }
    }

    /**
     * Updates the recycler view
     * @param mmcAvailable If true, key events of the [MmcInputController] can be received. Else not
     */
    private fun updateList(mmcAvailable: Boolean = LinMmcInputAvailability.availableState.value == true) {
        listAdapter?.setSelectable(mmcAvailable)
        (listAdapter as? RecyclerView.Adapter<*>)?.notifyDataSetChanged()
    }

    private val mmcKeyListener = MmcInputController.Listener { key, _, amount ->
        when (key) {
            MmcKey.LEFT -> popAllChildFragments()
            // UP adds amount to the position and DOWN subtracts it.
            MmcKey.UP -> moveSelection(amount)
            MmcKey.DOWN -> moveSelection(-amount)
            // Confirms the current selection without moving it.
            MmcKey.RIGHT -> listAdapter?.let { onItemSelected(it.getSelectedPosition()) }
            else -> { /* NOOP */ }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // binding must be assigned before setupContent, because subclasses read it there.
        binding = CradleListBinding.inflate(inflater)
        binding.lifecycleOwner = viewLifecycleOwner
        // updateList runs only after the subclass has installed the adapter, so setSelectable
        // reaches it.
        setupContent { updateList() }
        isViewCreationFinished = true
        return binding.root
    }

    override fun onPause() {
        // Every registration made in onResume is undone here, so the next resume does not add it a
        // second time.
        MmcInputController.instance.removeListener(mmcKeyListener)
        CradleTouchController.instance.removeListener(touchListener)
        LinMmcInputAvailability.availableState.removeObserver(mmcAvailableObserver)
        Positioning.getInstance().removeListener(mapPositionListener)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        MmcInputController.instance.addListener(mmcKeyListener)
        CradleTouchController.instance.apply {
            setSwiping(true)
            addListener(touchListener)
        }
        // LiveData delivers its current value when the observer becomes active, so the list's
        // selectable state is refreshed on every resume.
        LinMmcInputAvailability.availableState.observe(viewLifecycleOwner, mmcAvailableObserver)
        Positioning.getInstance().addListener(mapPositionListener)
    }

    /**
     * Initialize the setup of the fragment content.
     * A callback of the setup must be given to update the list after the setup has been completed.
     * @param onFinished Callback after the setup has been completed
     */
    abstract fun setupContent(onFinished: () -> Unit)

    /**
     * Behaviour of the fragment, when an item of the list has been selected
     * @param position The selected item position
     */
    abstract fun onItemSelected(position: Int)

    /**
     * Returns if the binding of the fragment has been initialized
     */
    fun isBindingInitialized(): Boolean  = this::binding.isInitialized
}
