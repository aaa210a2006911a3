/*
 * Builds a list delegate for NonConnectedBikeDetails that follows the connected variant but adds a
 * manufacturer-name field and a different fallback. Each bind loads imageUrl into bikeImage with
 * NonConnectedBikeImageRequestListener attached; its c callback loads fallbackImageUrl rather than
 * a bitmap. The bind then sets six text views from the item. The registered lambda captures the
 * holder, so the binding and the item are read afresh on every bind.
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
import databinding.DetailedNonConnectedBikeBinding
import model.NonConnectedBikeDetails

/**
 * Adapter delegate for non-connected bike details.
 */
fun detailedNonConnectedBikeDelegate(): c_2<List<Any>> {
    // Matching is by runtime class alone, so this delegate and detailedConnectedBikeDelegate split
    // the detailed items by type.
    return b_2<NonConnectedBikeDetails, Any, DetailedNonConnectedBikeBinding>(
        ::inflateDetailedNonConnectedBike,
        { item, _, _ -> item is NonConnectedBikeDetails },
        { setupDetailedNonConnectedBikeListener(this) },
        { parent -> LayoutInflater.from(parent.context) },
    )
}

private fun inflateDetailedNonConnectedBike(
    layoutInflater: LayoutInflater,
    parent: ViewGroup,
): DetailedNonConnectedBikeBinding {
    val binding = DetailedNonConnectedBikeBinding.inflate(layoutInflater, parent, false)
    return binding
}

private fun setupDetailedNonConnectedBikeListener(
    holder: a_2<out Any, *>,
) {
    // The payloads list reaches the bind function, but every field is still rewritten from the
    // whole item.
    holder.g { payloads -> bindDetailedNonConnectedBike(holder, payloads) }
}

private fun bindDetailedNonConnectedBike(
    holder: a_2<out Any, *>,
    payloads: List<Any>,
) {
    val detailedNonConnectedBikeBinding = (holder.h() as DetailedNonConnectedBikeBinding)
    val imageView: ImageView = detailedNonConnectedBikeBinding.bikeImage

    val nonConnectedBikeDetails = (holder.j() as NonConnectedBikeDetails)
    val imageUrl = nonConnectedBikeDetails.imageUrl

    // A new listener is built on every bind, holding this binding and holder, so a fallback load
    // writes into the row that started the first load. Caching is enabled for all three
    // CachePolicy settings, and the image is fitted with Scale.FIT.
    coil.a_2.a(imageView.context).a(
        g_2.a_2(imageView.context)
            .d(imageUrl)
            .v(imageView)
            .m(CachePolicy.ENABLED)
            .l(CachePolicy.ENABLED)
            .f(CachePolicy.ENABLED)
            .t(Scale.FIT)
            .i(
                NonConnectedBikeImageRequestListener(
                    detailedNonConnectedBikeBinding,
                    holder,
                ),
            )
            .a(),
    )

    detailedNonConnectedBikeBinding.textViewTitle.text = nonConnectedBikeDetails.title
    detailedNonConnectedBikeBinding.textViewManufacturerName.text = nonConnectedBikeDetails.manufacturerName
    detailedNonConnectedBikeBinding.textViewModel.text = nonConnectedBikeDetails.modelLabel
    detailedNonConnectedBikeBinding.textViewManufacturer.text = nonConnectedBikeDetails.manufacturer
    detailedNonConnectedBikeBinding.textViewCreated.text = nonConnectedBikeDetails.addedLabel
    detailedNonConnectedBikeBinding.textViewAdded.text = nonConnectedBikeDetails.created
}
