/*
 * Creates a SideViewViewModel by combining two caller values, read by position from the
 * ParameterList, with two registry lookups: a vehicle image DAO and a bike repository. Both
 * lookups come from the module's instance registry and are cast to their expected types.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.data.BikeRepository2
import com.torvatec.connride.feature.vehicle.VehicleImageDao
import com.torvatec.connride.ui.more.editbike.SideViewViewModel
import org.koin.dsl.context.ModuleDefinition
import kotlin.jvm.functions.Function1
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.parameter.ParameterList

/** Builds a [SideViewViewModel] from the bike id and bike color passed as parameters. */
internal class SideViewViewModelCreator(
    private val module: ModuleDefinition
) : Function1<ParameterList, SideViewViewModel> {
    /**
     * The first parameter is converted with toLong. The second must be a non-null String, because
     * the cast to String fails on null. Both registry results are cast before construction, in
     * constructor order.
     */
    override fun invoke(p1: ParameterList): SideViewViewModel = SideViewViewModel(
        p1.component1<Number>().toLong(),
        p1.component2<String>() as String,
        module.koinContext.instanceRegistry.resolve(InstanceRequest("", VehicleImageDao::class, null, emptyParameterDefinition())) as VehicleImageDao,
        module.koinContext.instanceRegistry.resolve(InstanceRequest("", BikeRepository2::class, null, emptyParameterDefinition())) as BikeRepository2
    )
}
