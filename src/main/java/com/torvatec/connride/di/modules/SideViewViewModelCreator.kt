package com.torvatec.connride.di.modules

import com.torvatec.connride.data.BikeRepository2
import com.torvatec.connride.feature.vehicle.VehicleImageDao
import com.torvatec.connride.ui.more.editbike.SideViewViewModel
import di.dsl.context.definition.Module
import kotlin.jvm.functions.Function1
import org.koin.core.instance.c_2
import org.koin.core.parameter.a
import org.koin.core.parameter.a_2

/** Builds a [SideViewViewModel] from the bike id and bike color passed as parameters. */
internal class SideViewViewModelCreator(
    private val module: Module
) : Function1<a_2, SideViewViewModel> {
    /**
     * The id is converted with toLong(), so an Int 12 becomes 12L. The color is cast to non-null
     * String, so a null color throws instead of reaching the view model.
     */
    override fun invoke(p1: a_2): SideViewViewModel = SideViewViewModel(
        p1.a<Number>().toLong(),
        p1.b<String>() as String,
        module.context().instanceRegistry().n(c_2("", VehicleImageDao::class, null, a())) as VehicleImageDao,
        module.context().instanceRegistry().n(c_2("", BikeRepository2::class, null, a())) as BikeRepository2
    )
}
