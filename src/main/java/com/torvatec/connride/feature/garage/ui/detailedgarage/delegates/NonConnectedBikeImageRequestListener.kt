/*
 * When c is called, it starts one more load of the item's fallbackImageUrl into the same
 * bikeImage, passing Placeholders.bikeError to both h and g. The callbacks a, b and d do nothing.
 * The extra load carries EmptyNonConnectedBikeImageRequestListener, so its result never starts a
 * third load.
 */
package com.torvatec.connride.feature.garage.ui.detailedgarage.delegates

import android.widget.ImageView
import coil.request.CachePolicy
import coil.request.e_2
import coil.request.g_2
import coil.request.o_2
import coil.size.Scale
import com.torvatec.connride.feature.garage.Placeholders
import d7.a_2
import databinding.DetailedNonConnectedBikeBinding
import model.NonConnectedBikeDetails

/**
 * Falls back to the bike's fallback image when loading the bike image fails.
 */
class NonConnectedBikeImageRequestListener(
    private val binding: DetailedNonConnectedBikeBinding,
    private val holder: a_2<out Any, *>,
) : g_2.b_2 {
    override fun a(request: g_2) = Unit

    override fun b(request: g_2) = Unit

    override fun c(
        request: g_2,
        result: e_2,
    ) {
        val imageView: ImageView = binding.bikeImage

        // fallbackImageUrl comes from the item held when c runs, read through holder.j(), not from
        // the item present when the listener was created.
        val bikeDetails = (holder.j() as NonConnectedBikeDetails)
        val fallbackImageUrl = bikeDetails.fallbackImageUrl

        val errorDrawable = Placeholders.bikeError

        coil.a_2.a(imageView.context).a(
            g_2.a_2(imageView.context)
                .d(fallbackImageUrl)
                .v(imageView)
                .m(CachePolicy.ENABLED)
                .l(CachePolicy.ENABLED)
                .f(CachePolicy.ENABLED)
                .t(Scale.FIT)
                .h(errorDrawable)
                .g(errorDrawable)
                .i(EmptyNonConnectedBikeImageRequestListener())
                .a(),
        )
    }

    override fun d(
        request: g_2,
        result: o_2,
    ) = Unit
}
