package com.torvatec.connride.di.modules

import com.torvatec.connride.feature.vehicle.VehicleImageDao
import com.torvatec.connride.persistence.room.dao.BikeDao
import com.torvatec.connride.persistence.room.dao.BikeImageDao
import com.torvatec.connride.ui.more.editbike.EditBikeViewModel
import di.dsl.context.definition.Module
import kotlin.jvm.functions.Function1
import org.koin.core.instance.c_2
import org.koin.core.parameter.a
import org.koin.core.parameter.a_2

/** Builds an [EditBikeViewModel] for the bike id passed as the first parameter. */
internal class EditBikeViewModelCreator(
    private val module: Module
) : Function1<a_2, EditBikeViewModel> {
    /**
     * The id may arrive as any Number and toLong() converts it: an Int 7 becomes 7L, a Double 7.9
     * truncates to 7L. The lookups follow in constructor order.
     */
    override fun invoke(p1: a_2): EditBikeViewModel = EditBikeViewModel(
        p1.a<Number>().toLong(),
        module.context().instanceRegistry().n(c_2("", BikeDao::class, null, a())) as BikeDao,
        module.context().instanceRegistry().n(c_2("", BikeImageDao::class, null, a())) as BikeImageDao,
        module.context().instanceRegistry().n(c_2("", VehicleImageDao::class, null, a())) as VehicleImageDao
    )
}
