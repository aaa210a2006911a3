/*
 * Creates an EditBikeViewModel from one caller-supplied value plus three DAO lookups. The id comes
 * from the first entry of the ParameterList. The three DAOs are resolved from the module's
 * instance registry and cast to their types before construction.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.feature.vehicle.VehicleImageDao
import com.torvatec.connride.persistence.room.dao.BikeDao
import com.torvatec.connride.persistence.room.dao.BikeImageDao
import com.torvatec.connride.ui.more.editbike.EditBikeViewModel
import org.koin.dsl.context.ModuleDefinition
import kotlin.jvm.functions.Function1
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.parameter.ParameterList

/** Builds an [EditBikeViewModel] for the bike id passed as the first parameter. */
internal class EditBikeViewModelCreator(
    private val module: ModuleDefinition
) : Function1<ParameterList, EditBikeViewModel> {
    /**
     * The id is read as any Number and converted with toLong, so an Int 42 becomes 42L and a
     * Double 3.9 truncates to 3. Callers must put the id first in the ParameterList, because it is
     * read by position.
     */
    override fun invoke(p1: ParameterList): EditBikeViewModel = EditBikeViewModel(
        p1.component1<Number>().toLong(),
        module.koinContext.instanceRegistry.resolve(InstanceRequest("", BikeDao::class, null, emptyParameterDefinition())) as BikeDao,
        module.koinContext.instanceRegistry.resolve(InstanceRequest("", BikeImageDao::class, null, emptyParameterDefinition())) as BikeImageDao,
        module.koinContext.instanceRegistry.resolve(InstanceRequest("", VehicleImageDao::class, null, emptyParameterDefinition())) as VehicleImageDao
    )
}
