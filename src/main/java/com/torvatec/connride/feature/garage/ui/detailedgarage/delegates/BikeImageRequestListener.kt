/*
 * When c is called, it starts a second load into the same bikeImage, using the imageBitmap of the
 * current ConnectedBikeDetails and passing Placeholders.bikeError to both h and g. The callbacks
 * a, b and d do nothing. The second load carries EmptyBikeImageRequestListener, so its outcome
 * starts no further load and the chain ends after one fallback.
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
import databinding.DetailedConnectedBikeBinding
import model.ConnectedBikeDetails

/**
 * Falls back to the bike's bitmap when loading the bike image fails.
 */
class BikeImageRequestListener(
    private val binding: DetailedConnectedBikeBinding,
    private val holder: a_2<out Any, *>,
) : g_2.b_2 {
    override fun a(request: g_2) = Unit

    override fun b(request: g_2) = Unit

    override fun c(
        request: g_2,
        result: e_2,
    ) {
        val imageView: ImageView = binding.bikeImage

        // The item is read when c runs, not when the listener was constructed.
        val connectedBikeDetails = (holder.j() as ConnectedBikeDetails)
        val imageBitmap = connectedBikeDetails.imageBitmap

        val errorDrawable = Placeholders.bikeError

        coil.a_2.a(imageView.context).a(
            g_2.a_2(imageView.context)
                .d(imageBitmap)
                .v(imageView)
                .m(CachePolicy.ENABLED)
                .l(CachePolicy.ENABLED)
                .f(CachePolicy.ENABLED)
                .t(Scale.FIT)
                .h(errorDrawable)
                .g(errorDrawable)
                .i(EmptyBikeImageRequestListener())
                .a(),
        )
    }

    override fun d(
        request: g_2,
        result: o_2,
    ) = Unit
}
