package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.appusagereporting.AppUsageTracker
import com.torvatec.connride.domain.bike.ActiveBikeCategoryProvider
import com.torvatec.connride.domain.bike.ActiveBikeSource
import com.torvatec.connride.domain.bike.ActiveBikeUseCase
import com.torvatec.connride.domain.bike.AllBikesSource
import com.torvatec.connride.domain.bike.AllBikesUseCase
import com.torvatec.connride.domain.bike.BikeByIdUseCase
import com.torvatec.connride.domain.bike.ConnectedBikeSource
import com.torvatec.connride.domain.bike.ConnectedBikeUseCase
import com.torvatec.connride.domain.bike.DeleteBikeUseCase
import com.torvatec.connride.domain.bike.ElectricVehicleUseCase
import com.torvatec.connride.domain.feedback.FeedbackUseCase
import com.torvatec.connride.domain.feedback.UpdateFeedbackUseCase
import com.torvatec.connride.domain.icc.IccSettingsChangedUseCase
import com.torvatec.connride.domain.map.PlaceHighlightUseCase
import com.torvatec.connride.domain.navigation.ReverseGeocodingUseCase
import com.torvatec.connride.domain.navigation.RoutePlanningUseCase
import com.torvatec.connride.domain.navigation.RouteSettingsUseCase
import com.torvatec.connride.domain.navigation.alternative.AlternativeRouteUseCase
import com.torvatec.connride.domain.navigation.skipwaypoint.SkipWaypointUseCase
import com.torvatec.connride.domain.plannedroute.DeletePlannedRouteUseCase
import com.torvatec.connride.domain.plannedroute.GetPlannedRoutesUseCase
import com.torvatec.connride.domain.plannedroute.PlannedRouteDeleter
import com.torvatec.connride.domain.plannedroute.PlannedRouteRenamer
import com.torvatec.connride.domain.plannedroute.RenamePlannedRouteUseCase
import com.torvatec.connride.domain.plannedroute.SavePlannedRouteUseCase
import com.torvatec.connride.domain.plannedroute.SharePlannedRouteUseCase
import com.torvatec.connride.domain.search.LocationSearchUseCase
import com.torvatec.connride.domain.trip.AllTracksUseCase
import com.torvatec.connride.domain.trip.CurrentTripUseCase
import com.torvatec.connride.domain.trip.DeleteTripImageUseCase
import com.torvatec.connride.domain.trip.DeleteTripUseCase
import com.torvatec.connride.domain.trip.DisplayRecordedTracksUseCase
import com.torvatec.connride.domain.trip.EraseSpeedDataUseCase
import com.torvatec.connride.domain.trip.FavoriteTripUseCase
import com.torvatec.connride.domain.trip.ImportRoutesUseCase
import com.torvatec.connride.domain.trip.InsertTripImageUseCase
import com.torvatec.connride.domain.trip.RenameTripUseCase
import com.torvatec.connride.domain.trip.SetSelectedTrackUseCase
import com.torvatec.connride.domain.trip.ShareTripUseCase
import com.torvatec.connride.domain.trip.TrackRenamer
import com.torvatec.connride.domain.trip.TrackSelector
import com.torvatec.connride.domain.trip.TracksByBikeUseCase
import com.torvatec.connride.domain.trip.TripDeleter
import com.torvatec.connride.domain.trip.TripDetailsUseCase
import com.torvatec.connride.domain.trip.TripsSummaryUseCase
import com.torvatec.connride.domain.trip.details.FetchTripDetailsUseCase
import com.torvatec.connride.domain.trip.graph.GraphSelectorViewModel
import com.torvatec.connride.domain.vds.RaceStatsUseCase
import com.torvatec.connride.domain.weather.CurrentWeatherUseCase
import com.torvatec.connride.feature.dirc.DircFeatureSyncStatusUseCase
import com.torvatec.connride.feature.dirc.DircFeatureTripDetailsUseCase
import com.torvatec.connride.feature.dirc.LoginStatusUseCase
import com.torvatec.connride.maintenance.SettingsToggleFour
import com.torvatec.connride.maintenance.SettingsToggleOne
import com.torvatec.connride.maintenance.SettingsToggleThree
import com.torvatec.connride.maintenance.SettingsToggleTwo
import com.torvatec.connride.newsletter.FeedbackCounter
import com.torvatec.connride.repository.DistanceUnitSetting
import com.torvatec.connride.repository.PressureUnitSetting
import com.torvatec.connride.repository.SpeedUnitSetting
import com.torvatec.connride.repository.TemperatureUnitSetting
import com.torvatec.connride.service.batteryguard.BatteryGuardUseCase
import com.torvatec.connride.ui.status.ShowMapUpdateDialogUseCase
import com.torvatec.connride.ui.trip.CheckForMissingMapsAlongTrackUseCase
import com.torvatec.connride.usecase.lockstatus.LockStatusProvider

import org.koin.dsl.context.ModuleDefinition

internal val useCaseModuleBlock: ModuleDefinition.() -> Unit = {
    single<ActiveBikeSource> {
        // ActiveBikeSource and ActiveBikeUseCase are built by two separate constructor calls, so
        // the two keys never resolve to the same object, even though both use the same bike
        // repository and preferences repository.
        ActiveBikeUseCase(
            bikeRepository = get(),
            preferencesBikeRepository = get()
        )
    }
    single<ActiveBikeUseCase> {
        ActiveBikeUseCase(
            bikeRepository = get(),
            preferencesBikeRepository = get()
        )
    }

    single<ConnectedBikeUseCase> {
        // The arguments are positional, so each get() matches the constructor parameter in that
        // position. Reordering the constructor parameters changes what is requested here.
        ConnectedBikeUseCase(get(), get())
    }

    single<ConnectedBikeSource> {
        // This is a second ConnectedBikeUseCase, separate from the one bound to
        // ConnectedBikeUseCase above. ElectricVehicleUseCase and ShowMapUpdateDialogUseCase ask
        // for connectedBikeSource, so they get this instance, not that one.
        ConnectedBikeUseCase(get(), get())
    }

    single<CurrentWeatherUseCase> {
        CurrentWeatherUseCase(weatherRepository = get())
    }

    single<PlannedRouteDeleter> {
        // This is bound under the PlannedRouteDeleter type, which is what DeleteBikeUseCase's
        // plannedRouteDeleter receives.
        DeletePlannedRouteUseCase(
            plannedTrackRepository = get()
        )
    }
    single<TripDeleter> {
        // This is bound under the TripDeleter type, so consumers that ask for that type receive a
        // DeleteTripUseCase. TripDetailsUseCase and DeleteBikeUseCase both ask for tripDeleter.
        DeleteTripUseCase(
            tripRepository = get(),
            tripImageRepository = get(),
            tripImageResolver = get()
        )
    }
    single<DeleteBikeUseCase> {
        // Deleting a bike pulls in the TripDeleter and PlannedRouteDeleter bindings declared
        // above. It also pulls in session, ride-stop and navigation dependencies, so those must
        // all resolve before this can be built.
        DeleteBikeUseCase(
            bikeRepository = get(),
            tripDeleter = get(),
            plannedRouteDeleter = get(),
            preferencesBikeRepository = get(),
            activeSessionRepository = get(),
            connectPreferenceRepository = get(),
            getSessionTypeUseCase = get(),
            stopRideUseCase = get(),
            navigationRepository = get()
        )
    }

    single<DistanceUnitSetting> {
        // The distance, pressure, speed and temperature unit settings are all built from the same
        // preferences repository and setting repository pair.
        DistanceUnitSetting(
            preferencesRepository = get(),
            settingRepository = get()
        )
    }

    single<EraseSpeedDataUseCase> {
        EraseSpeedDataUseCase(tripRepository = get())
    }

    single<DeleteTripImageUseCase> {
        DeleteTripImageUseCase(
            tripImageRepository = get(),
            contentResolver = get()
        )
    }

    single<FeedbackUseCase> {
        FeedbackUseCase(get())
    }

    single<FetchTripDetailsUseCase> {
        FetchTripDetailsUseCase(tripRepository = get())
    }

    single<TripDetailsUseCase> {
        // TripDetailsUseCase depends on the FetchTripDetailsUseCase, EraseSpeedDataUseCase,
        // CurrentTripUseCase, DistanceUnitSetting and TemperatureUnitSetting definitions in this
        // module. Removing or retyping any of them breaks its construction.
        TripDetailsUseCase(
            tripRepository = get(),
            tripDeleter = get(),
            fetchTripDetails = get(),
            eraseSpeedData = get(),
            context = get(),
            currentTripUseCase = get(),
            exportTripUseCase = get(),
            bikeRepository = get(),
            getDistanceUnitSetting = get(),
            getTemperatureUnitSetting = get()
        )
    }

    single<AllTracksUseCase> {
        AllTracksUseCase(
            tracksByBikeUseCase = get(),
            preferencesRepository = get(),
            bikeRepository = get()
        )
    }

    single<AllBikesSource> {
        // AllBikesUseCase is exposed only as AllBikesSource. TracksByBikeUseCase reads bikes
        // through this binding.
        AllBikesUseCase(bikeRepository = get())
    }

    single<BikeByIdUseCase> {
        BikeByIdUseCase(bikeRepository = get())
    }

    single<GetPlannedRoutesUseCase> {
        GetPlannedRoutesUseCase(
            plannedTrackRepository = get(),
            bikeRepository = get()
        )
    }

    single<TracksByBikeUseCase> {
        TracksByBikeUseCase(
            allTracksRepository = get(),
            allBikesSource = get(),
            preferencesRepository = get()
        )
    }

    single<IccSettingsChangedUseCase> {
        IccSettingsChangedUseCase(
            preferencesRepository = get(),
            displayThemeSource = get(),
            iccSettingsCallbackRepository = get()
        )
    }

    single<LocationSearchUseCase> {
        LocationSearchUseCase(repository = get())
    }

    single<LoginStatusUseCase> {
        LoginStatusUseCase(
            preferencesRepository = get()
        )
    }

    single<TrackSelector> {
        // SetSelectedTrackUseCase is exposed only as TrackSelector, so asking for
        // SetSelectedTrackUseCase directly has no definition here. It also takes applicationScope
        // as well as the track, trip and bike repositories.
        SetSelectedTrackUseCase(
            plannedTrackRepository = get(),
            tripRepository = get(),
            bikeRepository = get(),
            applicationScope = get()
        )
    }

    single<PlaceHighlightUseCase> {
        PlaceHighlightUseCase(
            weatherRepository = get(),
            locationRepository = get(),
            bikeRepository = get()
        )
    }

    single<PressureUnitSetting> {
        PressureUnitSetting(
            preferencesRepository = get(),
            settingRepository = get()
        )
    }

    single<RaceStatsUseCase> {
        RaceStatsUseCase(tripRepository = get())
    }

    single<CurrentTripUseCase> {
        CurrentTripUseCase(
            tripRepository = get(),
            exportTripUseCase = get(),
            calculateTripDetailsBasics = get(),
            distanceUnitSetting = get()
        )
    }

    single<ReverseGeocodingUseCase> {
        ReverseGeocodingUseCase()
    }

    single<RoutePlanningUseCase> {
        RoutePlanningUseCase(
            graphHopperServerInfoRepository = get()
        )
    }

    single<SavePlannedRouteUseCase> {
        SavePlannedRouteUseCase(
            plannedTrackRepository = get()
        )
    }

    single<GraphSelectorViewModel> {
        GraphSelectorViewModel(
            mapFileRepository = get()
        )
    }

    single<SharePlannedRouteUseCase> {
        SharePlannedRouteUseCase(
            stringRepository = get(),
            plannedTrackWriterFactory = get(),
            intentHelper = get()
        )
    }

    single<ShareTripUseCase> {
        ShareTripUseCase(
            stringRepository = get(),
            tripWriter = get(),
            tripImageResolver = get(),
            intentHelper = get()
        )
    }

    single<SpeedUnitSetting> {
        SpeedUnitSetting(
            preferencesRepository = get(),
            settingRepository = get()
        )
    }

    single<TemperatureUnitSetting> {
        TemperatureUnitSetting(
            preferencesRepository = get(),
            settingRepository = get()
        )
    }

    single<TripsSummaryUseCase> {
        // This is the end of a chain: TripsSummaryUseCase needs AllTracksUseCase, which needs
        // TracksByBikeUseCase, which needs AllBikesSource.
        TripsSummaryUseCase(
            allTracksUseCase = get(),
            calculateTripDetailsBasics = get()
        )
    }

    single<UpdateFeedbackUseCase> {
        UpdateFeedbackUseCase(get())
    }

    // Created eagerly when the module is loaded
    single<BatteryGuardUseCase>(createOnStart = true) {
        // This is the only definition here marked createOnStart. Its context, notification
        // repository and config key repository must therefore be resolvable when the module loads,
        // not just when BatteryGuardUseCase is first requested.
        BatteryGuardUseCase(
            context = get(),
            notificationRepository = get(),
            configKeyRepository = get()
        )
    }

    single<FeedbackCounter> {
        FeedbackCounter(
            feedbackRepo = get()
        )
    }

    single<InsertTripImageUseCase> {
        InsertTripImageUseCase(
            tripImageRepository = get(),
            contentResolver = get(),
            rideImageMetadataRepository = get()
        )
    }

    single<RouteSettingsUseCase> {
        RouteSettingsUseCase(preferencesRepository = get())
    }

    single<PlannedRouteRenamer> {
        // This is exposed only as PlannedRouteRenamer, not as RenamePlannedRouteUseCase.
        RenamePlannedRouteUseCase(
            plannedTrackRepository = get()
        )
    }

    single<DisplayRecordedTracksUseCase> {
        DisplayRecordedTracksUseCase(
            tracksByBikeUseCase = get(),
            preferencesRepository = get()
        )
    }

    single<TrackRenamer> {
        // RenameTripUseCase is exposed only as TrackRenamer.
        RenameTripUseCase(
            tripRepository = get()
        )
    }

    single<FavoriteTripUseCase> {
        FavoriteTripUseCase(
            tripRepository = get()
        )
    }

    single<ElectricVehicleUseCase> {
        ElectricVehicleUseCase(
            connectedBikeSource = get()
        )
    }

    factory<ActiveBikeCategoryProvider> {
        ActiveBikeCategoryProvider(bikeRepository = get())
    }

    factory<CheckForMissingMapsAlongTrackUseCase> {
        CheckForMissingMapsAlongTrackUseCase()
    }

    factory<ImportRoutesUseCase> {
        ImportRoutesUseCase()
    }

    factory<ShowMapUpdateDialogUseCase> {
        ShowMapUpdateDialogUseCase(
            connectedBikeSource = get()
        )
    }

    factory<SettingsToggleFour> {
        SettingsToggleFour(
            bikeRepository = get()
        )
    }

    factory<SettingsToggleOne> {
        SettingsToggleOne(
            bikeRepository = get()
        )
    }

    factory<SettingsToggleThree> {
        SettingsToggleThree(
            bikeRepository = get()
        )
    }

    factory<SettingsToggleTwo> {
        SettingsToggleTwo(
            bikeRepository = get()
        )
    }

    factory<LockStatusProvider> {
        // LockStatusProvider takes a bike value, a USB source and a device repository. All three
        // must be resolvable each time this definition is asked for.
        LockStatusProvider(
            bike = get(),
            usbSource = get(),
            deviceRepository = get()
        )
    }

    factory<AlternativeRouteUseCase> {
        AlternativeRouteUseCase()
    }

    factory<SkipWaypointUseCase> {
        SkipWaypointUseCase()
    }

    single<DircFeatureSyncStatusUseCase> {
        DircFeatureSyncStatusUseCase(
            repository = get()
        )
    }

    single<DircFeatureTripDetailsUseCase> {
        DircFeatureTripDetailsUseCase(
            repository = get()
        )
    }

    single<AppUsageTracker> {
        AppUsageTracker(
            preferencesRepository = get(),
            appUsageRepository = get()
        )
    }
}
