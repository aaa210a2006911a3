/*
 * Fragment for a dealer details panel inside a compressible bottom sheet. onCreateView builds a
 * view model from the shared map view model, binds it, and registers itself as the sheet's
 * compressible child with a peek height. The sheet's slide positions drive whether place switching
 * is enabled. Contact views launch dial, email and browser intents from the current place, and the
 * view model's dealerBusy value restyles the favorite view.
 */
package com.torvatec.connride.ui.map.panel

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.torvatec.connride.ColorRes
import com.torvatec.connride.DimenIds
import com.torvatec.connride.StyleRes
import com.torvatec.connride.databinding.PanelSearchDealersBinding
import com.torvatec.connride.ui.map.MapTabFragmentV2ViewModel
import com.torvatec.connride.utils.extensions.fallbackForRelease
import kotlin.math.max
import org.koin.android.viewmodel.ext.android.getViewModel
import org.koin.android.viewmodel.ext.android.sharedViewModel
import org.koin.core.parameter.parametersOf

class PanelSearchDealersFragment : Fragment(), CompressibleChild {

    /**
     * Assigned at the start of onCreateView. Methods that read it before then would throw.
     */
    private lateinit var viewModel: LocationDetailsPanelViewModel
    private var compressed: Boolean = false

    private val mapViewModel: MapTabFragmentV2ViewModel by sharedViewModel()

    /**
     * Reads the peek dimension once, converted to pixels as an Int. A null from a missing context
     * goes through fallbackForRelease with 22.
     */
    private val peekHeight: Int by lazy {
        context?.resources
            ?.getDimension(DimenIds.dealer_panel_peek_height)?.toInt().fallbackForRelease(22)
    }

    /**
     * Height of the inner panel view, or 0 while no binding exists.
     */
    private val bindingHeight: Int
        get() = binding?.panel?.height ?: 0

    private var binding: PanelSearchDealersBinding? = null

    /**
     * Switching is enabled while the visible root height, minus the upward slide and the peek
     * height, stays positive. For example, root 800, newTop -300 and peek 200 give 300, so it is
     * enabled. A newTop of -650 gives -50, so it is disabled. A positive newTop counts as no
     * slide.
     */
    override fun onSlide(newTop: Int) {
        val binding = binding ?: return
        val translation = max(0, -newTop)
        binding.viewModel?.switchPlacesEnabled?.setValue(binding.root.height - translation - peekHeight > 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Must run before inflation, because the binding and the observer below use this view
        // model.
        viewModel = getViewModel { parametersOf(mapViewModel) }

        viewModel.switchPlacesEnabled.setValue(true)

        viewModel.dealerBusy.observe(viewLifecycleOwner, Observer {
            onFavoriteChanged(it)
        })

        binding = PanelSearchDealersBinding.inflate(inflater, container, false).apply {
            lifecycleOwner = viewLifecycleOwner
            fragment = this@PanelSearchDealersFragment
            viewModel = this@PanelSearchDealersFragment.viewModel
        }

        attachToPanel(container)
        binding?.dialView?.setOnClickListener { dialDealer(it) }
        binding?.emailView?.setOnClickListener { emailDealer(it) }
        binding?.websiteView?.setOnClickListener { openDealerWebsite(it) }

        // Posted so the heights are measured after layout. The top margin becomes root height
        // minus panel height, for example 1000 - 400 = 600, pushing the panel down to the root's
        // bottom.
        binding?.root?.post {
            val root = binding?.root ?: return@post
            val fakeMargin: Int = root.height
            (root.layoutParams as? FrameLayout.LayoutParams)?.let {
                it.topMargin = fakeMargin - bindingHeight
                root.layoutParams = it
            }
        }

        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Toggles the favorite state in the view model. It does not close anything.
     */
    fun dismissPanel() { viewModel.toggleFavorite() }

    private fun attachToPanel(
        container: ViewGroup?
    ) {
        // Only attaches when the container's parent is a CompressibleRelativeLayout; otherwise no
        // behavior or peek height is set.
        val panel = container?.parent as? CompressibleRelativeLayout ?: return
        val behavior = CompressibleBottomSheetBehavior.from(panel)
        panel.compressibleChild = this
        behavior.setPeekHeight(peekHeight)
    }

    override fun isCompressed(): Boolean {
        return compressed
    }

    /**
     * Compressed height is the inner panel's height, and expanded height is the whole root's
     * height. Both read 0 without a binding.
     */
    override fun getCompressedHeight(): Int {
        return bindingHeight
    }

    override fun getExpandedHeight(): Int {
        return binding?.root?.height ?: 0
    }

    override fun setCompressed(compressed: Boolean) {
        this.compressed = compressed
    }

    override fun isCompressible(): Boolean {
        return true
    }

    private fun dialDealer(v: View) {
        // Uses the place's shortName as the tel number. Nothing happens if the place or that field
        // is null.
        viewModel.placeLiveData.value?.shortName?.let {
            val callIntent = Intent(
                Intent.ACTION_DIAL,
                Uri.fromParts("tel", it, null)
            )
            startActivity(callIntent)
        }
    }

    private fun emailDealer(v: View) {
        // Builds a mailto URI from the place's note field.
        viewModel.placeLiveData.value?.note?.let { email ->
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse("mailto:$email")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    }

    private fun openDealerWebsite(v: View) {
        // The place's referenceId is parsed as the URI opened by ACTION_VIEW.
        viewModel.placeLiveData.value?.referenceId?.let { website ->
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(website)
            startActivity(intent)
        }
    }

    private fun onFavoriteChanged(isFavorite: Boolean) {
        val textAppearance = when (isFavorite) {
            true -> StyleRes.dealer_favorite_selected
            false -> StyleRes.dealer_favorite_unselected
        }

        binding?.favoriteView?.setTextAppearance(textAppearance)
        // The color is applied after the text appearance, because applying an appearance can
        // replace the text color. This keeps one fixed color for both states.
        binding?.favoriteView?.setTextColor(resources.getColor(ColorRes.dealer_favorite_text))
    }
}
