/*
 * Shows the side-view image of one bike in one colour, as a single page of the edit-bike pager.
 * The bike id and colour code travel in the arguments and are passed to a Koin-built view model.
 * The view observes a bitmap, which is shown through BikeImageLoader with a side-view fallback,
 * and a loading flag that fades the loader in and out. Destroying the view cancels any pending
 * Picasso request on the image.
 */
package com.torvatec.connride.ui.more.editbike

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.torvatec.connride.data.bike.BikeImageLoader
import com.torvatec.connride.databinding.ItemSideViewBinding
import com.torvatec.connride.persistence.room.entity.BikeImage
import com.torvatec.connride.utils.extensions.android.getLongArgument
import com.torvatec.connride.utils.extensions.view.setVisibleAnimated
import com.squareup.picasso.Picasso
import org.koin.android.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class SideViewFragment : Fragment() {
    companion object {
        fun newInstance(colorCode: String, bikeId: Long) = SideViewFragment().apply {
            val bundle = Bundle().apply {
                putString("arg_color_code", colorCode)
                putLong("arg_bike_id", bikeId)
            }
            arguments = bundle
        }
    }

    private val viewModel by viewModel<SideViewViewModel> {
        // A missing colour code argument falls back to an empty string, not null.
        parametersOf(getLongArgument("arg_bike_id"), arguments?.getString("arg_color_code") ?: "")
    }

    private lateinit var binding: ItemSideViewBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ItemSideViewBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        // Observers are bound to the view lifecycle, so they stop when the view is destroyed.
        viewModel.getBikeBitmap().observe(viewLifecycleOwner) { bitmap ->
            with(BikeImageLoader) { binding.bikeImage.setBitmapOrDefault(bitmap, BikeImage.Type.SIDE_VIEW) }
        }
        viewModel.isBikeLoading().observe(viewLifecycleOwner) { loading ->
            binding.bikeImageLoader.setVisibleAnimated(loading)
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after super, while the binding still holds the image view, so a late Picasso load
        // cannot target the discarded view.
        Picasso.get().cancelRequest(binding.bikeImage)
    }
}
