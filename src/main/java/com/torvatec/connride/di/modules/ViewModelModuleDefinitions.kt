/*
 * Registers the app's view models with the Koin container. ViewModelModuleDefinitions is a
 * function from ModuleDefinition to Unit, and module() wraps it into viewModelModule. When Koin
 * applies that module to its context, invoke adds one BeanDefinition per view model class. Each
 * definition holds a lambda that builds its view model only when someone asks for it. Constructor
 * dependencies come from module.get(), which resolves by the parameter's type, and per-screen
 * values such as ids come by position from the ParameterList the caller passes. getViewModelModule
 * hands the same module value to whatever starts Koin.
 */
package com.torvatec.connride.di.modules

import appmode.AppModeHolder
import com.torvatec.connride.feature.albatros.AlbatrosViewModel
import com.torvatec.connride.feature.cradle.viewmodels.CradleViewModel
import com.torvatec.connride.persistence.AppPreferences
import com.torvatec.connride.ui.MainActivityViewModel
import com.torvatec.connride.ui.activity.ActivityViewModel
import com.torvatec.connride.ui.activity.calendar.RecordedTripsListViewModel
import com.torvatec.connride.ui.activity.tabs.recorded.RecordedTripsTabDelegate
import com.torvatec.connride.ui.activity.settings.AllowRecordingViewModel
import com.torvatec.connride.ui.activity.settings.RecordingSettingsViewModel
import com.torvatec.connride.ui.bike.info.BikeInfoPageViewModel
import com.torvatec.connride.ui.bike.info.BikeInfoViewModel
import com.torvatec.connride.ui.legal.CloudPolicyInfoViewModel
import com.torvatec.connride.ui.lockscreen.LockScreenViewModel
import com.torvatec.connride.ui.maintenance.MaintenanceDetailsManualsViewModel
import com.torvatec.connride.ui.maintenance.MaintenanceDetailsViewModel
import com.torvatec.connride.ui.map.MapTabFragmentV2ViewModel
import com.torvatec.connride.ui.map.panel.GuidingActivePanelViewModel
import com.torvatec.connride.ui.map.panel.LocationDetailsPanelViewModel
import com.torvatec.connride.ui.map.panel.NavigationButtonsViewModel
import com.torvatec.connride.ui.map.panel.routedetailspanel.RouteDetailsPanelViewModel
import com.torvatec.connride.ui.map.search.SearchViewModel
import com.torvatec.connride.ui.more.MoreViewModel
import com.torvatec.connride.ui.more.downloadmaps.update.UpdateMapsViewModel
import com.torvatec.connride.ui.more.editbike.EditBikeViewModel
import com.torvatec.connride.ui.more.editbike.SideViewViewModel
import com.torvatec.connride.ui.more.permissionsetting.PermissionSettingsViewModel
import com.torvatec.connride.ui.electric.chargingstation.ChargingStationFilterViewModel
import com.torvatec.connride.ui.more.profile.ProfileCollectionsViewModel
import com.torvatec.connride.ui.more.vehicles.BikeColorSelectionViewModel
import com.torvatec.connride.ui.more.vehicles.VehiclesViewModel
import com.torvatec.connride.ui.onboarding.OnboardingActivityViewModel
import com.torvatec.connride.ui.onboarding.cloudbackup.CloudBackupViewModel
import com.torvatec.connride.ui.servicedealer.DealerServicesViewModel
import com.torvatec.connride.ui.share.PhotoShareViewModel
import com.torvatec.connride.ui.status.StatusViewModel
import com.torvatec.connride.ui.trackimport.ImportRoutesViewModel
import com.torvatec.connride.ui.trip.MissingMapsViewModel
import com.torvatec.connride.ui.trip.details.RaceStatsViewModel
import com.torvatec.connride.ui.trip.details.TripDetailsViewModel
import com.torvatec.connride.ui.trip.details.album.ActivityAlbumViewModel
import com.torvatec.connride.ui.trip.details.graph.TripDetailsGraphSelectorViewModel
import com.torvatec.connride.ui.trip.details.graph.TripDetailsGraphViewModel
import com.torvatec.connride.ui.trip.planned.PlannedRouteDetailsViewModel
import com.torvatec.connride.ui.viewmodel.AppSettingsViewModel
import com.torvatec.connride.ui.viewmodel.MapSettingsViewModel
import com.torvatec.connride.ui.viewmodel.NavigationSettingsViewModel
import com.torvatec.connride.ui.viewmodel.TrialStatusViewModel
import com.torvatec.connride.ui.weather.WeatherAlongTheRouteViewModel
import com.torvatec.connride.ui.weather.WeatherDetailsViewModel

import org.koin.dsl.context.ModuleDefinition
import timepicker.TimeViewModel

import org.koin.dsl.definition.BeanDefinition
import org.koin.dsl.definition.Kind
import org.koin.dsl.module.module

/**
 * Implements the function type itself, so the object can be passed straight to module(definition =
 * ...) with no lambda around it.
 */
internal object ViewModelModuleDefinitions : (ModuleDefinition) -> Unit {
    /**
     * Adds to module.definitions only; nothing is built here. Every definition has the empty name,
     * so it is looked up by class alone. isEager = false keeps it from being created when Koin
     * starts. allowOverride = false asks Koin not to let a second definition for the same class
     * replace it.
     */
    override fun invoke(module: ModuleDefinition) {
        // One shared value so every line below registers a factory, which builds a new instance
        // per request. The single exception, TrialStatusViewModel, passes Kind.Single directly.
        val kind = Kind.Factory
        module.definitions.add(BeanDefinition("", ActivityViewModel::class, kind = kind, isEager = false, allowOverride = false) { ActivityViewModel(module.get(), module.get(), module.get(), module.get(), module.get(), module.get(), module.get()) })
        module.definitions.add(BeanDefinition("", AppSettingsViewModel::class, kind = kind, isEager = false, allowOverride = false) { AppSettingsViewModel() })
        // it.component1<Long>() takes the first value of the caller's ParameterList and casts it.
        // If a parameter is missing or has another type, the failure shows up only when this view
        // model is requested, not when the module loads.
        module.definitions.add(BeanDefinition("", BikeColorSelectionViewModel::class, kind = kind, isEager = false, allowOverride = false) { BikeColorSelectionViewModel(it.component1<Long>(), module.get(), module.get()) })
        module.definitions.add(BeanDefinition("", BikeInfoPageViewModel::class, kind = kind, isEager = false, allowOverride = false) { BikeInfoPageViewModel(module.get(), it.component1<Long>(), module.get(), module.get(), module.get(), module.get(), module.get(), module.get(), module.get()) })
        module.definitions.add(BeanDefinition("", BikeInfoViewModel::class, kind = kind, isEager = false, allowOverride = false) { BikeInfoViewModel(module.get(), module.get(), module.get(), module.get(), module.get()) })
        module.definitions.add(BeanDefinition("", EditBikeViewModel::class, kind = kind, isEager = false, allowOverride = false) { EditBikeViewModel(it.component1<Long>(), module.get(), module.get(), module.get()) })
        // Needs two caller parameters in order: a Long first, then a String.
        module.definitions.add(BeanDefinition("", SideViewViewModel::class, kind = kind, isEager = false, allowOverride = false) { SideViewViewModel(it.component1<Long>(), it.component2<String>(), module.get(), module.get()) })
        module.definitions.add(BeanDefinition("", NavigationSettingsViewModel::class, kind = kind, isEager = false, allowOverride = false) { NavigationSettingsViewModel(module.get(), module.get()) })
        module.definitions.add(BeanDefinition("", RaceStatsViewModel::class, kind = kind, isEager = false, allowOverride = false) { RaceStatsViewModel(it.component1<Long>(), module.get()) })
        // The list order differs from the constructor order. The caller must pass (Long, Boolean,
        // Long), because component3 supplies the second constructor argument and component2 the
        // third. For example, parameters (a, true, b) produce PhotoShareViewModel(a, b, true,
        // ...).
        module.definitions.add(BeanDefinition("", PhotoShareViewModel::class, kind = kind, isEager = false, allowOverride = false) { PhotoShareViewModel(it.component1<Long>(), it.component3<Long>(), it.component2<Boolean>(), module.get(), module.get(), module.get(), module.get(), module.get()) })
        // Nineteen module.get() calls, each resolved by the type of its constructor parameter. Any
        // one of them that cannot be resolved stops this view model from being built.
        module.definitions.add(BeanDefinition("", StatusViewModel::class, kind = kind, isEager = false, allowOverride = false) { StatusViewModel(module.get(), module.get(), module.get(), module.get(), module.get(), module.get(), module.get(), module.get(), module.get(), module.get(), module.get(), module.get(), module.get(), module.get(), module.get(), module.get(), module.get(), module.get(), module.get()) })
        // Kind.Single makes every request share one TrialStatusViewModel for the container's
        // lifetime, unlike the factories around it.
        module.definitions.add(BeanDefinition("", TrialStatusViewModel::class, kind = Kind.Single, isEager = false, allowOverride = false) { TrialStatusViewModel() })
        module.definitions.add(BeanDefinition("", TripDetailsGraphSelectorViewModel::class, kind = kind, isEager = false, allowOverride = false) { TripDetailsGraphSelectorViewModel(module.get()) })
        // The compiler checks that this call matches the constructor. A type with no
        // registration still surfaces only when this view model is first requested.
        module.definitions.add(BeanDefinition("", TripDetailsGraphViewModel::class, kind = kind, isEager = false, allowOverride = false) { TripDetailsGraphViewModel(module.get()) })
        module.definitions.add(BeanDefinition("", TripDetailsViewModel::class, kind = kind, isEager = false, allowOverride = false) { TripDetailsViewModel(it.component1<Long>(), module.get(), module.get(), module.get(), module.get(), module.get(), module.get(), module.get(), module.get(), module.get()) })
        module.definitions.add(BeanDefinition("", VehiclesViewModel::class, kind = kind, isEager = false, allowOverride = false) { VehiclesViewModel(module.get(), module.get(), module.get()) })
        module.definitions.add(BeanDefinition("", WeatherDetailsViewModel::class, kind = kind, isEager = false, allowOverride = false) { WeatherDetailsViewModel(module.get(), module.get(), module.get()) })
        module.definitions.add(BeanDefinition("", WeatherAlongTheRouteViewModel::class, kind = kind, isEager = false, allowOverride = false) { WeatherAlongTheRouteViewModel(module.get(), module.get(), module.get(), module.get()) })
        module.definitions.add(BeanDefinition("", CradleViewModel::class, kind = kind, isEager = false, allowOverride = false) { CradleViewModel() })
        module.definitions.add(BeanDefinition("", TimeViewModel::class, kind = kind, isEager = false, allowOverride = false) { TimeViewModel() })
        module.definitions.add(BeanDefinition("", MaintenanceDetailsViewModel::class, kind = kind, isEager = false, allowOverride = false) { MaintenanceDetailsViewModel(module.get(), module.get()) })
        module.definitions.add(BeanDefinition("", DealerServicesViewModel::class, kind = kind, isEager = false, allowOverride = false) { DealerServicesViewModel(module.get(), module.get(), module.get()) })
        module.definitions.add(BeanDefinition("", MaintenanceDetailsManualsViewModel::class, kind = kind, isEager = false, allowOverride = false) { MaintenanceDetailsManualsViewModel(module.get()) })
        // A factory, so each module.get() or injection of this type produces a separate instance.
        module.definitions.add(BeanDefinition("", MapTabFragmentV2ViewModel::class, kind = kind, isEager = false, allowOverride = false) { MapTabFragmentV2ViewModel(module.get(), module.get(), module.get(), module.get()) })
        module.definitions.add(BeanDefinition("", GuidingActivePanelViewModel::class, kind = kind, isEager = false, allowOverride = false) { GuidingActivePanelViewModel(module.get(), module.get(), module.get(), module.get()) })
        // The map view model comes from the caller rather than from module.get(). Because
        // MapTabFragmentV2ViewModel is registered as a factory, module.get() would build a fresh,
        // unrelated instance, while passing it in lets the panel work on the caller's own
        // instance.
        module.definitions.add(BeanDefinition("", LocationDetailsPanelViewModel::class, kind = kind, isEager = false, allowOverride = false) { LocationDetailsPanelViewModel(it.component1<MapTabFragmentV2ViewModel>(), module.get(), module.get(), module.get(), module.get(), module.get(), module.get(), module.get()) })
        module.definitions.add(BeanDefinition("", NavigationButtonsViewModel::class, kind = kind, isEager = false, allowOverride = false) { NavigationButtonsViewModel(module.get(), module.get(), module.get(), module.get(), module.get()) })
        module.definitions.add(BeanDefinition("", MapSettingsViewModel::class, kind = kind, isEager = false, allowOverride = false) { MapSettingsViewModel(module.get(), module.get(), module.get()) })
        // Takes two view models from the caller, map first and search second, so both are the
        // caller's own instances rather than new ones.
        module.definitions.add(BeanDefinition("", RouteDetailsPanelViewModel::class, kind = kind, isEager = false, allowOverride = false) { RouteDetailsPanelViewModel(it.component1<MapTabFragmentV2ViewModel>(), it.component2<SearchViewModel>(), module.get(), module.get(), module.get()) })
        module.definitions.add(BeanDefinition("", AlbatrosViewModel::class, kind = kind, isEager = false, allowOverride = false) { AlbatrosViewModel(module.get()) })
        module.definitions.add(BeanDefinition("", PlannedRouteDetailsViewModel::class, kind = kind, isEager = false, allowOverride = false) { PlannedRouteDetailsViewModel(it.component1<Long>(), module.get(), module.get(), module.get(), module.get(), module.get(), module.get(), module.get(), module.get()) })
        // The delegate is the only caller parameter, so it is component1 even though it is the
        // last constructor argument.
        module.definitions.add(BeanDefinition("", RecordedTripsListViewModel::class, kind = kind, isEager = false, allowOverride = false) { RecordedTripsListViewModel(module.get(), module.get(), module.get(), module.get(), it.component1<RecordedTripsTabDelegate>()) })
        module.definitions.add(BeanDefinition("", ImportRoutesViewModel::class, kind = kind, isEager = false, allowOverride = false) { ImportRoutesViewModel(module.get()) })
        module.definitions.add(BeanDefinition("", ProfileCollectionsViewModel::class, kind = kind, isEager = false, allowOverride = false) { ProfileCollectionsViewModel(module.get(), module.get(), module.get(), module.get(), module.get(), module.get()) })
        // Takes a single dependency, resolved by type.
        module.definitions.add(BeanDefinition("", UpdateMapsViewModel::class, kind = kind, isEager = false, allowOverride = false) { UpdateMapsViewModel(module.get()) })
        // As a factory, the lambda
        // still builds a new instance on each request.
        module.definitions.add(BeanDefinition("", MissingMapsViewModel::class, kind = kind, isEager = false, allowOverride = false) { MissingMapsViewModelDefinition(it) })
        // Mixes three sources. Most arguments are resolved by type, and the sixth is looked up by
        // type under the name "power" rather than as the unnamed definition.
        // AppModeHolder.instance and AppPreferences.getInstance() are read from their static
        // accessors at build time. Because those two bypass Koin, overriding definitions in the
        // container does not replace them.
        module.definitions.add(BeanDefinition("", MainActivityViewModel::class, kind = kind, isEager = false, allowOverride = false) { MainActivityViewModel(module.get(), module.get(), module.get(), module.get(), module.get(), module.get("power"), module.get(), module.get(), AppModeHolder.instance, module.get(), module.get(), AppPreferences.getInstance()) })
        module.definitions.add(BeanDefinition("", AllowRecordingViewModel::class, kind = kind, isEager = false, allowOverride = false) { AllowRecordingViewModel() })
        module.definitions.add(BeanDefinition("", LockScreenViewModel::class, kind = kind, isEager = false, allowOverride = false) { LockScreenViewModel(module.get(), module.get(), module.get(), module.get(), module.get()) })
        module.definitions.add(BeanDefinition("", MoreViewModel::class, kind = kind, isEager = false, allowOverride = false) { MoreViewModel(module.get()) })
        module.definitions.add(BeanDefinition("", CloudPolicyInfoViewModel::class, kind = kind, isEager = false, allowOverride = false) { CloudPolicyInfoViewModel(module.get()) })
        // Takes a Long from the caller as its first argument, followed by three resolved
        // dependencies.
        module.definitions.add(BeanDefinition("", ActivityAlbumViewModel::class, kind = kind, isEager = false, allowOverride = false) { ActivityAlbumViewModel(it.component1<Long>(), module.get(), module.get(), module.get()) })
        module.definitions.add(BeanDefinition("", CloudBackupViewModel::class, kind = kind, isEager = false, allowOverride = false) { CloudBackupViewModel(module.get()) })
        module.definitions.add(BeanDefinition("", PermissionSettingsViewModel::class, kind = kind, isEager = false, allowOverride = false) { PermissionSettingsViewModel(module.get()) })
        // RecordingSettingsViewModel is a separate class from PermissionSettingsViewModel above.
        // Each is registered under its own class, so requesting one never yields the other.
        module.definitions.add(BeanDefinition("", RecordingSettingsViewModel::class, kind = kind, isEager = false, allowOverride = false) { RecordingSettingsViewModel() })
        module.definitions.add(BeanDefinition("", OnboardingActivityViewModel::class, kind = kind, isEager = false, allowOverride = false) { OnboardingActivityViewModel() })
        // The preferences come from the static accessor rather than from module.get().
        module.definitions.add(BeanDefinition("", ChargingStationFilterViewModel::class, kind = kind, isEager = false, allowOverride = false) { ChargingStationFilterViewModel(AppPreferences.getInstance()) })
        // Written with its full package path, so no import is needed. The caller must pass an Int
        // as the first parameter.
        module.definitions.add(BeanDefinition("", com.torvatec.connride.ui.more.downloadmaps.selectandloadmaps.DownloadRegionsViewModel::class, kind = kind, isEager = false, allowOverride = false) { com.torvatec.connride.ui.more.downloadmaps.selectandloadmaps.DownloadRegionsViewModel(it.component1<Int>()) })
    }
}

// The view models, one definition each, as ViewModelModuleDefinitions adds them.
private val viewModelModule = module(definition = ViewModelModuleDefinitions)

/**
 * Returns the same module function on every call. The definitions are added each time Koin applies
 * it to a context.
 */
fun getViewModelModule() = viewModelModule
