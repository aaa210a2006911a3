/*
 * The V2B feature's definitions, loaded when V2BFeature is created: its settings, the repository
 * over the V2B backend and the bike, and the mapping's use cases. The garage feature's repository
 * (GarageRepositoryImpl) is another version's and is not built: the repository's garage loads
 * nothing (nothing calls V2BRepository.loadGarage).
 */
package di

import com.torvatec.connride.domain.v2b.GetV2bStateUseCase
import com.torvatec.connride.feature.garage.GarageRepository
import com.torvatec.connride.feature.v2b.DeleteSubscriberUseCase
import com.torvatec.connride.feature.v2b.GetSubscribersUseCase
import com.torvatec.connride.feature.v2b.ScreenNavigator
import com.torvatec.connride.feature.v2b.data.V2BRepository
import com.torvatec.connride.feature.v2b.datastore.V2BFeatureSettingsRepository
import com.torvatec.connride.feature.v2b.domain.CheckShowEligibilityUseCase
import com.torvatec.connride.feature.v2b.domain.CheckShowEligibilityUseCaseImpl
import com.torvatec.connride.feature.v2b.domain.DeleteMappingUseCase
import com.torvatec.connride.feature.v2b.domain.GetAllSubscribersUseCase
import com.torvatec.connride.feature.v2b.domain.PreconditionsUseCase
import com.torvatec.connride.feature.v2b.domain.SetNeverShowEligibilityUseCase
import androidx.lifecycle.SavedStateHandle
import com.torvatec.connride.feature.v2b.V2BFeatureCalls
import com.torvatec.connride.feature.v2b.ui.mapping.ApproveMappingViewModel
import com.torvatec.connride.feature.v2b.ui.mapping.RepeatMappingViewModel
import kotlinx.coroutines.Dispatchers
import org.koin.android.viewmodel.ext.koin.viewModel
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module.Module
import org.koin.dsl.module.module
import vehicleinfo.VehicleInfoUseCase
import com.torvatec.connride.ui.bike.info.tabs.BikeInfoTabV2bViewModel
import com.torvatec.connride.ui.bike.info.tabs.BikeInfoViewModel

/**
 * Koin builds each single on its first lookup and reuses it; each get() is resolved by the
 * parameter's type from the loaded modules.
 */
fun v2bModule(): Module = module {
    single { V2BFeatureSettingsRepository(androidContext()) }
    single { VehicleInfoUseCase() }
    // Bound to GarageRepository, this object's load returns at once, so anything asking for the
    // garage repository gets one that loads nothing.
    single<GarageRepository> { object : GarageRepository { override suspend fun load() = Unit } }
    // The third argument is fixed to Dispatchers.IO; the other six come from the graph, so each of
    // their types must be defined in some loaded module.
    single { V2BRepository(get(), get(), Dispatchers.IO, get(), get(), get(), get()) }
    single { GetV2bStateUseCase(get(), get(), get()) }
    single { PreconditionsUseCase(get(), get()) }
    // Registered under the interface, so callers must ask for CheckShowEligibilityUseCase, not the
    // implementation.
    single<CheckShowEligibilityUseCase> { CheckShowEligibilityUseCaseImpl(get(), get(), get()) }
    single { SetNeverShowEligibilityUseCase(get()) }
    // GetAllSubscribersUseCase is registered under GetSubscribersUseCase, and DeleteMappingUseCase
    // under DeleteSubscriberUseCase on the next line.
    single<GetSubscribersUseCase> { GetAllSubscribersUseCase(get()) }
    single<DeleteSubscriberUseCase> { DeleteMappingUseCase(get(), get(), get(), get(), get()) }
    single { ScreenNavigator() }
    single { V2BFeatureCalls(get(), get(), get(), get(), get()) }
    // The caller must pass a SavedStateHandle as the definition parameter; the other eight
    // arguments come from the graph.
    viewModel { (handle: SavedStateHandle) -> ApproveMappingViewModel(handle, get(), get(), get(), get(), get(), get(), get(), get()) }
    viewModel { RepeatMappingViewModel(get()) }
    // Registered under BikeInfoViewModel, so a request for that type gets the V2B tab's model; it
    // needs the bike id as its parameter.
    viewModel<BikeInfoViewModel> { (bikeId: Long) -> BikeInfoTabV2bViewModel(bikeId, get(), get(), get(), get(), get<V2BFeatureCalls>(), get(), get()) }
}
