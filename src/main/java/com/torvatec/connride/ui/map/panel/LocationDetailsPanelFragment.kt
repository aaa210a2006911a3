/*
 * Shows location details in a bottom-sheet panel and tells that sheet how the panel compresses and
 * slides. The view model is built in onCreate from the shared map view model, and onCreateView
 * depends on it. onCreateView inflates the binding and then hooks the fragment into the parent
 * sheet's behavior. Slide callbacks then update whether place switching is enabled from how much
 * of the panel is still visible. The binding exists only between onCreateView and onDestroyView,
 * so later callbacks do nothing.
 */
package com.torvatec.connride.ui.map.panel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.torvatec.connride.DimenIds
import com.torvatec.connride.databinding.LocationDetailsPanelBinding
import com.torvatec.connride.ui.map.MapTabFragmentV2ViewModel
import com.torvatec.connride.utils.extensions.fallbackForRelease
import kotlin.math.max
import org.koin.android.viewmodel.ext.android.getViewModel
import org.koin.android.viewmodel.ext.android.sharedViewModel
import org.koin.core.parameter.parametersOf

class LocationDetailsPanelFragment : Fragment(), CompressibleChild {

    private val mapViewModel: MapTabFragmentV2ViewModel by sharedViewModel()

    private val peekHeightLazy: Lazy<Int> =
        lazy {
            context?.resources?.getDimension(DimenIds.location_details_panel_peek_height)?.toInt().fallbackForRelease(22)
        }
    private val peekHeight: Int
        get() = peekHeightLazy.value

    private fun attachToBottomSheet(container: ViewGroup?) {
        // If the container is null or its parent is not a CompressibleRelativeLayout, the fragment
        // is never registered and no peek height is set.
        val rootLayout = container?.parent as? CompressibleRelativeLayout ?: return
        val behavior = CompressibleBottomSheetBehavior.from(rootLayout)
        rootLayout.compressibleChild = this
        behavior.setPeekHeight(peekHeight)
    }

    /**
     * The panel reports that it is not compressible and has a compressed height of zero.
     */
    override fun getCompressedHeight(): Int = 0

    override fun isCompressible(): Boolean = false

    private lateinit var viewModel: LocationDetailsPanelViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = getViewModel<LocationDetailsPanelViewModel> { parametersOf(mapViewModel) }
    }

    private var binding: LocationDetailsPanelBinding? = null

    override fun onSlide(slideOffset: Int) {
        binding?.let {
            // Part of the panel pushed below the screen edge by the slide
            val hiddenHeight = max(0, -slideOffset)
            // Worked example: with height 300, peek 100 and offset -250, 300-250-100 is -50, so it
            // is disabled; with offset 40, nothing is hidden, so it is enabled.
            it.viewModel?.switchPlacesEnabled?.setValue(it.root.height - hiddenHeight - peekHeight > 0)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Each new view starts with switching enabled until the first slide callback recomputes
        // it.
        viewModel.switchPlacesEnabled.setValue(true)
        binding = LocationDetailsPanelBinding.inflate(inflater, container, false).apply {
            setLifecycleOwner(viewLifecycleOwner)
            setFragment(this@LocationDetailsPanelFragment)
            setViewModel(this@LocationDetailsPanelFragment.viewModel)
        }

        attachToBottomSheet(container)

        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private var compressed: Boolean = false
    override fun isCompressed(): Boolean = compressed
    /**
     * Reports zero while no view exists.
     */
    override fun getExpandedHeight(): Int = binding?.root?.height ?: 0
    override fun setCompressed(compressed: Boolean) {
        this.compressed = compressed
    }

    fun clearSelection() {
        viewModel.toggleFavorite()
    }
}
