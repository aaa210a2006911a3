/*
 * Implements all four g_2.b_2 callbacks as no-ops, ending the load chain that
 * NonConnectedBikeImageRequestListener starts with its fallback load.
 */
package com.torvatec.connride.feature.garage.ui.detailedgarage.delegates

import coil.request.e_2
import coil.request.g_2
import coil.request.o_2

class EmptyNonConnectedBikeImageRequestListener : g_2.b_2 {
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
