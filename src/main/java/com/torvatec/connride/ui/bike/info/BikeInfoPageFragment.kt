/*
 * Shows one bike's page: a side image with a loading indicator, an info button, and a tap-on-image
 * action. newInstance puts the bike id into the arguments, and the lazily created view model
 * receives it as a Koin parameter. onCreateView inflates the binding, hands it the view model, and
 * observes the view model's bitmap and loading LiveData to drive the image and the loader. Tapping
 * the image makes this bike the active one and asks a TabChildFragment parent to navigate back.
 */
package com.torvatec.connride.ui.bike.info

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.torvatec.connride.data.bike.BikeImageLoader
import com.torvatec.connride.databinding.BikeInfoPageBinding
import com.torvatec.connride.persistence.room.entity.BikeImage
import com.torvatec.connride.ui.dialog.DialogFactory
import com.torvatec.connride.ui.tabfragment.TabChildFragment
import com.torvatec.connride.utils.extensions.android.getLongArgument
import com.torvatec.connride.utils.extensions.view.setVisibleAnimated
import com.squareup.picasso.Picasso
import org.koin.android.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class BikeInfoPageFragment : Fragment() {

    private lateinit var binding: BikeInfoPageBinding

    /**
     * Created on first access, so the arguments set by newInstance must already be present.
     */
    private val bikeViewModel: BikeInfoPageViewModel by viewModel {
        parametersOf(getLongArgument(
            "ARG_BIKE_ID"
        ))
    }

    private fun showInfoDialog() {
        context?.let { DialogFactory.showMaintenanceDialog(it) }
    }

    private fun onInfoButtonClick(view: View) {
        showInfoDialog()
    }

    private fun onActionClick(view: View) {
        bikeViewModel.setToActiveBike()
        (parentFragment as? TabChildFragment)?.navigateBack()
    }

    private fun onBikeImageChanged(it: Bitmap?) {
        with(BikeImageLoader) { binding.bikeSideImage.setBitmapOrDefault(it, BikeImage.Type.SIDE_VIEW) }
    }

    private fun onLoadingChanged(it: Boolean?) {
        // A null loading value hides the loader.
        binding.bikeImageLoader.setVisibleAnimated(it ?: false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getLongArgument("ARG_BIKE_ID")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BikeInfoPageBinding.inflate(inflater, container, false)
        // Lets LiveData bound in the layout update only while this view exists.
        binding.lifecycleOwner = this.viewLifecycleOwner
        binding.viewModel = bikeViewModel
        binding.bikeInfoInfoButton.instructionButton.setOnClickListener { onInfoButtonClick(it) }
        binding.bikeSideImage.setOnClickListener { onActionClick(it)  }

        // Observing with viewLifecycleOwner drops these observers when the view is destroyed, so a
        // recreated view does not collect duplicates.
        bikeViewModel.bikeBitmap.observe(viewLifecycleOwner, Observer { onBikeImageChanged(it) })
        bikeViewModel.isBikeImageLoading.observe(viewLifecycleOwner, Observer { onLoadingChanged(it) })
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops any pending Picasso load that would otherwise write into the destroyed view's
        // image.
        Picasso.get().cancelRequest(binding.bikeSideImage)
    }

    companion object {
        /**
         * @return A new instance of this fragment for the given bike.
         */
        fun newInstance(bikeId: Long) = BikeInfoPageFragment().apply {
            // The key must match the one read when building the view model.
            arguments = Bundle().apply { putLong("ARG_BIKE_ID", bikeId) }
        }
    }
}
