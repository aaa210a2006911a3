/*
 * Implements every g_2.b_2 callback as a no-op, so attaching it to the fallback load stops
 * BikeImageRequestListener's chain from going further.
 */
package com.torvatec.connride.feature.garage.ui.detailedgarage.delegates

import coil.request.e_2
import coil.request.g_2
import coil.request.o_2

class EmptyBikeImageRequestListener : g_2.b_2 {
    override fun a(request: g_2) = Unit

    override fun b(request: g_2) = Unit

    override fun c(
        request: g_2,
        result: e_2,
    ) = Unit

    override fun d(
        request: g_2,
        result: o_2,
    ) = Unit
}
