/*
 * Builds a list delegate that shows ConnectedBikeDetails. On each bind it starts an image load
 * from imageUrl into bikeImage and fills five text views. BikeImageRequestListener is attached to
 * that load, and its c callback loads the item's imageBitmap instead, so the image path can take
 * two stages. The text is set right after the load call returns, without waiting for the image.
 */
package com.torvatec.connride.feature.garage.ui.detailedgarage.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import c7.c_2
import coil.request.CachePolicy
import coil.request.g_2
import coil.size.Scale
import d7.a_2
import d7.b_2
import databinding.DetailedConnectedBikeBinding
import model.ConnectedBikeDetails

/**
 * Adapter delegate for connected bike details.
 */
fun detailedConnectedBikeDelegate(): c_2<List<Any>> {
    return b_2<ConnectedBikeDetails, Any, DetailedConnectedBikeBinding>(
        ::inflateDetailedConnectedBike,
        { item, _, _ -> item is ConnectedBikeDetails },
        { setupDetailedConnectedBikeListener(this) },
        { parent -> LayoutInflater.from(parent.context) },
    )
}

private fun inflateDetailedConnectedBike(
    layoutInflater: LayoutInflater,
    parent: ViewGroup,
): DetailedConnectedBikeBinding {
    val binding = DetailedConnectedBikeBinding.inflate(layoutInflater, parent, false)
    return binding
}

private fun setupDetailedConnectedBikeListener(
    holder: a_2<out Any, *>,
) {
    // The registered lambda captures holder, so each bind reads the binding and the item from it
    // afresh. The payloads list is passed along but the bind refills every field anyway.
    holder.g { payloads -> bindDetailedConnectedBike(holder, payloads) }
}

private fun bindDetailedConnectedBike(
    holder: a_2<out Any, *>,
    payloads: List<Any>,
) {
    val detailedConnectedBikeBinding = (holder.h() as DetailedConnectedBikeBinding)
    val imageView: ImageView = detailedConnectedBikeBinding.bikeImage

    val connectedBikeDetails = (holder.j() as ConnectedBikeDetails)
    val imageUrl = connectedBikeDetails.imageUrl

    // All three CachePolicy settings are ENABLED and the image uses Scale.FIT. A new listener is
    // built per bind around this binding and holder, so any fallback load targets the same
    // bikeImage.
    coil.a_2.a(imageView.context).a(
        g_2.a_2(imageView.context)
            .d(imageUrl)
            .v(imageView)
            .m(CachePolicy.ENABLED)
            .l(CachePolicy.ENABLED)
            .f(CachePolicy.ENABLED)
            .t(Scale.FIT)
            .i(BikeImageRequestListener(detailedConnectedBikeBinding, holder))
            .a(),
    )

    detailedConnectedBikeBinding.textViewTitle.text = connectedBikeDetails.title
    detailedConnectedBikeBinding.textViewModel.text = connectedBikeDetails.modelLabel
    detailedConnectedBikeBinding.textViewManufacturer.text = connectedBikeDetails.manufacturer
    detailedConnectedBikeBinding.textViewCreated.text = connectedBikeDetails.addedLabel
    detailedConnectedBikeBinding.textViewAdded.text = connectedBikeDetails.created
}
