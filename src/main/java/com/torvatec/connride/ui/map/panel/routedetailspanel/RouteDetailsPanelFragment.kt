/*
 * Drives a bottom-sheet panel that lists a route's waypoints. The view model is created in
 * onCreate and handed this fragment, and onCreateView builds the waypoint adapter from it, so
 * onCreate must run first. onCreateView returns no view unless the container sits inside a
 * CompressibleRelativeLayout whose parent is a View. A PanelPreDrawListener is registered with
 * both the view model and the view tree, and both are removed in onDestroyView. Slide offsets are
 * split between resizing the waypoint list and the view model's expandable flag.
 */
package com.torvatec.connride.ui.map.panel.routedetailspanel

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.torvatec.connride.R
import com.torvatec.connride.databinding.RouteDetailsPanelBinding
import com.torvatec.connride.model.StringResource
import com.torvatec.connride.ui.binding.setLayoutHeight
import com.torvatec.connride.ui.dialog.DialogFactory
import com.torvatec.connride.ui.dialog.PopupDialogFragment
import com.torvatec.connride.ui.map.ConfirmPopupFactory
import com.torvatec.connride.ui.map.EditNameDialogFragment
import com.torvatec.connride.ui.map.MapTabFragmentV2
import com.torvatec.connride.ui.map.MapTabFragmentV2ViewModel
import com.torvatec.connride.ui.map.panel.CompressibleBottomSheetBehavior
import com.torvatec.connride.ui.map.panel.CompressibleChild
import com.torvatec.connride.ui.map.panel.CompressibleRelativeLayout
import com.torvatec.connride.ui.widget.ToastMessage
import com.torvatec.connride.ui.widget.ToastMessageService
import com.torvatec.connride.utils.extensions.fallbackForRelease
import org.koin.android.viewmodel.ext.android.getViewModel
import org.koin.android.viewmodel.ext.android.sharedViewModel
import org.koin.core.parameter.parametersOf
import kotlin.math.max

class RouteDetailsPanelFragment : Fragment(), CompressibleChild, RouteDetailsActions {

    /**
     * Holds promptForText's onSubmit until onActivityResult delivers a name; cleared on every
     * result with the matching request code, including cancelled ones.
     */
    private var submitCallback: ((String) -> Unit)? = null
    /**
     * Last nonzero heights reported by listHeightObserver, kept so a zero reading doesn't wipe
     * them; the expanded one is reset to 0 by panelCallback and on each onCreateView.
     */
    private var cachedCompressedHeight: Int = 0
    private var cachedExpandedHeight: Int = 0
    private lateinit var viewModel: RouteDetailsPanelViewModel
    private var binding: RouteDetailsPanelBinding? = null
    private lateinit var adapter: RouteDetailsWaypointsAdapter
    private lateinit var listHeightObserver: PanelPreDrawListener
    /**
     * Identifies the edit-name dialog's result in onActivityResult; other codes are ignored.
     */
    private val requestCode = 986534
    /**
     * Lazy, so the first read should happen while a context is attached; with no context the null
     * goes to fallbackForRelease with 22.
     */
    private val peekHeight by lazy { context?.resources?.getDimension(R.dimen.route_details_peek_height)?.toInt().fallbackForRelease(22) }
    private val mapViewModel by sharedViewModel<MapTabFragmentV2ViewModel>()

    /**
     * Clearing cachedExpandedHeight makes getExpandedHeight use the observer's or the root's
     * current height again.
     */
    private val panelCallback = object: PanelLifecycleListener {
        override fun onReset() {
            cachedExpandedHeight = 0
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Built before the layout checks below, so it exists even when no view is returned.
        adapter = RouteDetailsWaypointsAdapter(viewModel, viewLifecycleOwner)
        val parent = container?.parent as? CompressibleRelativeLayout ?: return null
        val behavior = CompressibleBottomSheetBehavior.from(parent)
        // Height of the layout that holds the sheet, given to the pre-draw listener as its top.
        val top = (parent.parent as? View)?.height ?: return null
        val binding = RouteDetailsPanelBinding.inflate(inflater, container, false).apply {
            lifecycleOwner = viewLifecycleOwner
            actions = this@RouteDetailsPanelFragment
            vm = viewModel
            waypointsList.adapter = adapter
            // On finger lift the adapter commits a dragged move; returning false leaves normal
            // touch handling to the list.
            waypointsList.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    adapter.commitMove()
                }
                false
            }
            waypointsList.itemAnimator = null
            adapter.itemTouchHelper.attachToRecyclerView(waypointsList)
            // Cannot be null here, because a null container would already have returned null at
            // the parent check.
            val parentView = container!!
            listHeightObserver = PanelPreDrawListener(viewModel, top, parentView, waypointsList, behavior)
            viewModel.listeners.add(listHeightObserver)
            root.viewTreeObserver?.addOnPreDrawListener(listHeightObserver)
        }
        this.binding = binding
        attachToLayout(parent, behavior)
        // Selecting a waypoint opens the sheet if it is collapsed.
        viewModel.waypointSelection.observe(viewLifecycleOwner) { waypoint ->
            if (waypoint != null) {
                behavior.expandIfCollapsed()
            }
        }
        cachedExpandedHeight = 0
        viewModel.listeners.add(panelCallback)
        return this.binding?.root
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == this.requestCode) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                data.extras?.getString("EditNameDialogFragment.EXTRA_NAME")?.let { newName ->
                    this.submitCallback?.invoke(newName)
                }
            }
            this.submitCallback = null
        }
    }

    /**
     * Shows a retry/cancel popup; retry calls callback(true) and cancel calls callback(false).
     */
    override fun onBusyChanged(callback: (Boolean) -> Unit) {
        context?.let { ctxt ->
            val dialog = PopupDialogFragment()
            dialog.setMessage(ctxt.getString(R.string.route_details_panel_on_busy_changed_dialog_message))
            dialog.addButton(
                ctxt.getString(R.string.route_details_panel_on_busy_changed_retry),
                false,
                View.OnClickListener { callback(true) }
            )
            dialog.addButton(
                ctxt.getString(R.string.route_details_panel_on_busy_changed_cancel),
                false,
                View.OnClickListener { callback(false) }
            )
            dialog.showInActivity(context)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Koin fragment-scoped view model built from the shared map view model and its search view
        // model.
        viewModel = getViewModel<RouteDetailsPanelViewModel> {
            parametersOf(mapViewModel, mapViewModel.searchViewModel)
        }.apply {
            bind(this@RouteDetailsPanelFragment, this@RouteDetailsPanelFragment)
        }
    }

    override fun onSlide(offset: Int) {
        val binding = this.binding ?: return
        var expandableShift = offset
        if (isCompressible()) {
            // Part of the slide that goes past the compressed height resizes the list instead
            val listHeight = binding.root.height + offset
            var listHeightShift = offset
            // Worked example with compressed height 300 and root height 400: offset -150 gives
            // listHeight 250, so the list shrinks by 100 (down to 300) and the remaining -50 goes
            // to the expandable update; with root 300 and offset +50, listHeight 350 grows the
            // list by 50 and the expandable shift is 0.
            if (listHeight < cachedCompressedHeight) {
                expandableShift = listHeight - cachedCompressedHeight
                listHeightShift = if (binding.root.height > cachedCompressedHeight) {
                    cachedCompressedHeight - binding.root.height
                } else {
                    0
                }
            } else {
                if (binding.root.height <= cachedCompressedHeight) {
                    listHeightShift = listHeight - cachedCompressedHeight
                }
                expandableShift = 0
            }
            applyListHeightOffset(binding, listHeightShift)
        }
        // When the panel isn't compressible the whole offset goes to the expandable flag.
        updateExpandable(binding, expandableShift)
    }

    override fun onConfirm(onConfirm: () -> Unit) {
        context?.let { context ->
            val popup = ConfirmPopupFactory.createAlternateConfirmDialog(context) {
                onConfirm()
            }
            MapTabFragmentV2.popupController.showDialog(popup)
        }
    }

    /**
     * Only shows the saved-route toast; it does not close anything here.
     */
    override fun dismiss() {
        ToastMessage.show(getString(R.string.map_panel_route_list_saved), type = ToastMessageService.ToastMessageType.PLANNED_TRIP_SAVED)
    }

    /**
     * Falls back to the cached expanded height while no compressed height has been measured.
     */
    override fun getCompressedHeight(): Int {
        if (listHeightObserver.fullHeight != 0) {
            cachedCompressedHeight = listHeightObserver.fullHeight
        }
        return if (cachedCompressedHeight == 0) { cachedExpandedHeight } else { cachedCompressedHeight }
    }

    override fun getExpandedHeight(): Int {
        if (listHeightObserver.lastHeight != 0) {
            cachedExpandedHeight = listHeightObserver.lastHeight
        }
        // Never smaller than the panel's current root height.
        return max(cachedExpandedHeight, binding?.root?.height ?: 0)
    }

    override fun isCompressible(): Boolean {
        // More than three waypoints are needed; exactly three gives false.
        return viewModel.getWaypointCount() > 3
    }

    override fun isCompressed(): Boolean = viewModel.isWaypointsCollapsed.value

    override fun setCompressed(compressed: Boolean) {
        viewModel.isWaypointsCollapsed.value = compressed
    }

    @Suppress("DEPRECATION")
    override fun promptForText(text: String?, onSubmit: (String) -> Unit) {
        // Without a fragment manager no callback is stored and no dialog appears.
        val fm = fragmentManager ?: return
        this.submitCallback = onSubmit
        val dialogFragment = EditNameDialogFragment.newInstance(text)
        // Target fragment plus requestCode routes the dialog's result back to onActivityResult.
        dialogFragment.setTargetFragment(this, requestCode)
        dialogFragment.show(fm, "EditNameDialogFragment")
    }

    override fun onRouteSelected(message: StringResource) {
        val context = context ?: return
        DialogFactory.run { context.createMessageDialog(message) }.showInActivity()
    }

    override fun onDestroyView() {
        // Unregisters listeners and detaches the adapter while binding is still set, since binding
        // is nulled right after.
        viewModel.listeners.remove(panelCallback)
        binding?.let { b ->
            b.waypointsList.adapter = null
            b.root.viewTreeObserver?.removeOnPreDrawListener(listHeightObserver)
        }
        binding = null
        viewModel.listeners.remove(listHeightObserver)
        super.onDestroyView()
    }

    private fun applyListHeightOffset(binding: RouteDetailsPanelBinding, listHeightShift: Int) {
        // A zero shift leaves the list's layout height untouched.
        if (listHeightShift != 0) {
            val listView = binding.waypointsList
            setLayoutHeight(listView, listView.height + listHeightShift)
        }
    }

    private fun updateExpandable(
        binding: RouteDetailsPanelBinding,
        functionalShift: Int
    ) {
        // Only downward shifts count: -30 gives 30 and +30 gives 0; with root height 200 and peek
        // 80, 200 - 30 - 80 = 90 > 0 sets expandable to true.
        val expandedShift = max(0, -functionalShift)
        binding.vm?.expandable?.let { expandable ->
            expandable.value = binding.root.height - expandedShift - peekHeight > 0
        }
    }

    private fun CompressibleBottomSheetBehavior<CompressibleRelativeLayout>.expandIfCollapsed() {
        // 4 = collapsed, 3 = expanded
        if (getState() == 4) {
            setState(3)
        }
    }

    private fun attachToLayout(
        parent: CompressibleRelativeLayout,
        behavior: CompressibleBottomSheetBehavior<CompressibleRelativeLayout>
    ) {
        // Hands this fragment to the layout as its CompressibleChild and sets the sheet's
        // collapsed height to peekHeight.
        parent.compressibleChild = this
        behavior.setPeekHeight(peekHeight)
    }
}
