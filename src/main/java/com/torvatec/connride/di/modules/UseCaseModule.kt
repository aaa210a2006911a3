/*
 * Registers use cases, unit settings, reminder services and a few helpers with the Koin container,
 * as a definition block that a module declaration applies. Most entries are single definitions:
 * each is built on its first request and then shared by every later requester. The factory entries
 * near the end build a new object on every request. Each get() resolves a constructor argument by
 * its parameter type when the object is built, so the order of entries in this block does not set
 * the construction order. Three entries are marked createOnStart and are built when the container
 * starts, which also resolves their dependencies at that point.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.appusagereporting.AppUsageBackend
import com.torvatec.connride.domain.appusagereporting.AppUsageTracker
import com.torvatec.connride.domain.bike.ActiveBikeCategoryProvider
import com.torvatec.connride.domain.bike.ActiveBikeSource
import com.torvatec.connride.domain.bike.ActiveBikeUseCase
import com.torvatec.connride.domain.bike.AllBikesSource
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
import com.torvatec.connride.domain.navigation.alternative.AlternativeRouteUseCaseImpl
import com.torvatec.connride.domain.navigation.skipwaypoint.SkipWaypointUseCase
import com.torvatec.connride.domain.plannedroute.GetPlannedRoutesUseCase
import com.torvatec.connride.domain.plannedroute.PlannedRouteDeleter
import com.torvatec.connride.domain.plannedroute.PlannedRouteRenamer
import com.torvatec.connride.domain.plannedroute.SavePlannedRouteUseCase
import com.torvatec.connride.domain.plannedroute.SharePlannedRouteUseCase
import com.torvatec.connride.domain.search.LocationSearchUseCase
import com.torvatec.connride.domain.trip.AllTracksUseCase
import com.torvatec.connride.domain.trip.CurrentTripUseCase
import com.torvatec.connride.domain.trip.DeleteTripImageUseCase
import com.torvatec.connride.domain.trip.DisplayRecordedTracksUseCase
import com.torvatec.connride.domain.trip.EraseSpeedDataUseCase
import com.torvatec.connride.domain.trip.FavoriteTripUseCase
import com.torvatec.connride.domain.trip.ImportRoutesUseCase
import com.torvatec.connride.domain.trip.InsertTripImageUseCase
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
import com.torvatec.connride.service.nextservice.NextServiceUseCase
import com.torvatec.connride.ui.status.ShowMapUpdateDialogUseCase
import com.torvatec.connride.ui.trip.CheckForMissingMapsAlongTrackUseCase
import com.torvatec.connride.usecase.lockstatus.LockStatusProvider
import com.torvatec.connride.usecase.lockstatus.LockStatusUseCase

import org.koin.dsl.context.ModuleDefinition
import okhttp3.OkHttpClient

/**
 * A lambda with a ModuleDefinition receiver, so single and factory here are calls on that
 * receiver. Declaring nothing runs until a module applies the block.
 */
internal val useCaseModuleBlock: ModuleDefinition.() -> Unit = {
    single<ActiveBikeSource> {
        // ActiveBikeSource and ActiveBikeUseCase are built by two separate constructor calls, so
        // the two keys never resolve to the same object, even though both use the same bike
        // repository.
        ActiveBikeSource(
            bikeRepository = get()
        )
    }
    single<ActiveBikeUseCase> {
        // A single, so every requester of ActiveBikeUseCase shares one instance, apart from the
        // ActiveBikeSource above.
        ActiveBikeUseCase(
            bikeRepository = get()
        )
    }

    single<ConnectedBikeUseCase> {
        // The two get() calls are positional, so their types come from the constructor's
        // parameters in order. ElectricVehicleUseCase receives this instance.
        ConnectedBikeUseCase(get(), get())
    }

    single<ConnectedBikeSource> {
        // The wrapped ConnectedBikeUseCase is constructed directly here instead of fetched with
        // get(). It is therefore a second instance, apart from the singleton registered just
        // above, and shares no state held in that object.
        ConnectedBikeSource(ConnectedBikeUseCase(get(), get()))
    }

    single<CurrentWeatherUseCase> {
        // All three dependencies are resolved once, when the weather use case is first requested.
        // The single keeps them for the container's lifetime.
        CurrentWeatherUseCase(networkRepository = get(), locationRepository = get(), currentWeatherRepository = get())
    }

    single<PlannedRouteDeleter> {
        PlannedRouteDeleter(
            plannedRouteRepository = get()
        )
    }
    single<TripDeleter> {
        // This is bound under the TripDeleter type, so consumers that ask for that type receive a
        // TripDeleter. TripDetailsUseCase and DeleteBikeUseCase both ask for tripDeleter.
        TripDeleter(
            recordedTrackRepository = get()
        )
    }
    single<DeleteBikeUseCase> {
        DeleteBikeUseCase(
            bikeRepository = get()
        )
    }

    single<DistanceUnitSetting> {
        // The distance, pressure, speed and temperature unit settings are all built from the same
        // unit settings repository.
        DistanceUnitSetting(
            unitSettingsRepository = get()
        )
    }

    single<EraseSpeedDataUseCase> {
        // Built on the recorded track repository, like TripDeleter and AllTracksUseCase. All of
        // them receive the same repository instance whenever that repository is itself a single.
        EraseSpeedDataUseCase(recordedTrackRepository = get())
    }

    single<DeleteTripImageUseCase> {
        DeleteTripImageUseCase(
            trackRepository = get()
        )
    }

    single<FeedbackUseCase> {
        // Three positional get() calls, typed by the constructor's parameter order.
        FeedbackUseCase(get(), get(), get())
    }

    single<FetchTripDetailsUseCase> {
        FetchTripDetailsUseCase(fetchTripUseCase = get())
    }

    single<TripDetailsUseCase> {
        // Receives two repositories. It does not receive the TripDeleter registered above.
        TripDetailsUseCase(
            recordedTrackRepository = get(),
            bikeRepository = get()
        )
    }

    single<AllTracksUseCase> {
        AllTracksUseCase(
            recordedTrackRepository = get()
        )
    }

    single<AllBikesSource> {
        // The all-bikes use case is exposed only as AllBikesSource.
        AllBikesSource(bikeRepository = get())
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
            recordedTrackRepository = get()
        )
    }

    single<IccSettingsChangedUseCase> {
        IccSettingsChangedUseCase(
            iccRepository = get()
        )
    }

    single<LocationSearchUseCase> {
        // Needs a Context-typed definition in the container, because appContext is resolved by
        // type like every other argument.
        LocationSearchUseCase(appContext = get())
    }

    single<LoginStatusUseCase> {
        // The argument is resolved by its parameter type.
        LoginStatusUseCase(
            featureEnabledUseCase = get()
        )
    }

    single<TrackSelector> {
        // The track selector works on the recorded track repository.
        TrackSelector(
            trackRepository = get()
        )
    }

    single<PlaceHighlightUseCase> {
        // Receives the RouteSettingsUseCase singleton, so it shares that object with
        // RoutePlanningUseCase.
        PlaceHighlightUseCase(
            routeSettingsUseCase = get()
        )
    }

    single<PressureUnitSetting> {
        PressureUnitSetting(
            unitSettingsRepository = get()
        )
    }

    single<RaceStatsUseCase> {
        RaceStatsUseCase(vdsRepository = get())
    }

    single<CurrentTripUseCase> {
        CurrentTripUseCase(
            trackRepository = get()
        )
    }

    single<ReverseGeocodingUseCase> {
        // Takes no dependencies. As a single, it is still one shared instance.
        ReverseGeocodingUseCase()
    }

    single<RoutePlanningUseCase> {
        // This is a single, but CheckForMissingMapsAlongTrackUseCase is a factory. The planner
        // therefore receives one fresh checker when it is built and keeps that checker for its
        // whole lifetime.
        RoutePlanningUseCase(
            routeSettingsUseCase = get(),
            checkForMissingMapsAlongTrackUseCase = get()
        )
    }

    single<SavePlannedRouteUseCase> {
        // Receives the RoutePlanningUseCase singleton, so saving and planning work on the same
        // planner object.
        SavePlannedRouteUseCase(
            plannedRouteRepository = get(),
            routePlanningUseCase = get()
        )
    }

    single<GraphSelectorViewModel> {
        // Registered with single, so every consumer gets the same GraphSelectorViewModel for as
        // long as the container lives, independent of any screen.
        GraphSelectorViewModel(
            appSettingsRepository = get()
        )
    }

    single<SharePlannedRouteUseCase> {
        // Sharing needs a Context, resolved from the container by type, next to the planned route
        // repository.
        SharePlannedRouteUseCase(
            context = get(),
            plannedRouteRepository = get()
        )
    }

    single<ShareTripUseCase> {
        // The same pattern as the planned route sharer, using the recorded track repository
        // instead.
        ShareTripUseCase(
            context = get(),
            recordedTrackRepository = get()
        )
    }

    single<SpeedUnitSetting> {
        SpeedUnitSetting(
            unitSettingsRepository = get()
        )
    }

    single<TemperatureUnitSetting> {
        TemperatureUnitSetting(
            unitSettingsRepository = get()
        )
    }

    single<TripsSummaryUseCase> {
        TripsSummaryUseCase(
            trackRepository = get()
        )
    }

    single<UpdateFeedbackUseCase> {
        // Four positional get() calls. Each is typed by the constructor's parameter at that
        // position.
        UpdateFeedbackUseCase(get(), get(), get(), get())
    }

    // Created eagerly when the module is loaded
    single<BatteryGuardUseCase>(createOnStart = true) {
        // Marked createOnStart, so its battery reminder DAO and bikes source must be
        // resolvable when the module loads,
        // not just when BatteryGuardUseCase is first requested.
        BatteryGuardUseCase(
            batteryReminderDao = get(),
            getBikesUseCase = get()
        )
    }

    // The next-service reminder: started with the module, as the battery guard is
    single<NextServiceUseCase>(createOnStart = true) {
        // Like the battery guard, it is built at container start. Its service reminder DAO and
        // bikes source must therefore already be resolvable then.
        NextServiceUseCase(
            serviceReminderDao = get(),
            getBikesUseCase = get()
        )
    }

    single<FeedbackCounter> {
        // The feedback repository is resolved on first request of the counter.
        FeedbackCounter(
            feedbackRepo = get()
        )
    }

    single<InsertTripImageUseCase> {
        InsertTripImageUseCase(
            trackRepository = get()
        )
    }

    single<RouteSettingsUseCase> {
        // Takes three dependencies, including a navigation state machine, all fixed when this
        // single is first built. PlaceHighlightUseCase and RoutePlanningUseCase both reach this
        // one instance.
        RouteSettingsUseCase(defaultRouteSettingsRepository = get(), guidingRepository = get(), navigationStateMachine = get())
    }

    single<PlannedRouteRenamer> {
        PlannedRouteRenamer(
            plannedRouteRepository = get()
        )
    }

    single<DisplayRecordedTracksUseCase> {
        DisplayRecordedTracksUseCase(
            recordedTrackRepository = get()
        )
    }

    single<TrackRenamer> {
        TrackRenamer(
            trackRepository = get()
        )
    }

    single<FavoriteTripUseCase> {
        FavoriteTripUseCase(
            trackRepository = get()
        )
    }

    single<ElectricVehicleUseCase> {
        // Receives the ConnectedBikeUseCase singleton, not the separate instance inside
        // ConnectedBikeSource, plus four further dependencies resolved by type.
        ElectricVehicleUseCase(
            connectedBikeUseCase = get(),
            bikeRepository = get(),
            typeInfoDao = get(),
            eventCenter = get(),
            mapSettings = get()
        )
    }

    factory<ActiveBikeCategoryProvider> {
        // A factory, so each request builds a new provider over the bike repository.
        ActiveBikeCategoryProvider(bikeRepository = get())
    }

    factory<CheckForMissingMapsAlongTrackUseCase> {
        // A factory with no arguments. Each request, including the one made when
        // RoutePlanningUseCase is built, yields a new object.
        CheckForMissingMapsAlongTrackUseCase()
    }

    factory<ImportRoutesUseCase> {
        // Likewise a new, argument-free object per request.
        ImportRoutesUseCase()
    }

    factory<ShowMapUpdateDialogUseCase> {
        // A factory, so a new instance per request. It reads app settings and map info through
        // repositories, which are resolved again on each request.
        ShowMapUpdateDialogUseCase(
            appSettings = get(),
            mapInfoRepository = get()
        )
    }

    factory<SettingsToggleFour> {
        // Each toggle is a factory over the app settings repository. Any state held in a toggle
        // object itself is not shared between requesters; only what the repository holds is.
        SettingsToggleFour(
            appSettingsRepository = get()
        )
    }

    factory<SettingsToggleOne> {
        // A factory with the same pattern as the other toggles.
        SettingsToggleOne(
            appSettingsRepository = get()
        )
    }

    factory<SettingsToggleThree> {
        // A factory with the same pattern as the other toggles.
        SettingsToggleThree(
            appSettingsRepository = get()
        )
    }

    factory<SettingsToggleTwo> {
        // A factory with the same pattern as the other toggles.
        SettingsToggleTwo(
            appSettingsRepository = get()
        )
    }

    factory<LockStatusProvider> {
        // LockStatusUseCase is exposed only as LockStatusProvider.
        LockStatusUseCase(
            eventCenter = get()
        )
    }

    factory<AlternativeRouteUseCase> {
        // Requesters of AlternativeRouteUseCase get a new implementation object each time. They
        // see only the interface type.
        AlternativeRouteUseCaseImpl()
    }

    factory<SkipWaypointUseCase>(definition = SkipWaypointUseCaseFactory)

    single<DircFeatureSyncStatusUseCase> {
        // Built from the feature-enabled check and the network repository.
        // DircFeatureTripDetailsUseCase below receives this singleton.
        DircFeatureSyncStatusUseCase(
            featureEnabledUseCase = get(),
            networkRepository = get()
        )
    }

    single<DircFeatureTripDetailsUseCase> {
        // Combines the trip fetcher, the login status singleton, the sync status singleton and the
        // vds repository. The status objects it holds are therefore the same ones other requesters
        // get.
        DircFeatureTripDetailsUseCase(
            fetchTripUseCase = get(),
            loginStatusUseCase = get(),
            syncStatusUseCase = get(),
            vdsRepository = get()
        )
    }

    single<AppUsageTracker> {
        // A single built from the app usage and bike repositories, resolved on its first request.
        AppUsageTracker(
            appUsageRepository = get(),
            bikeRepository = get()
        )
    }

    // Sends what the tracker queues to the backend's app-usage service, from the start on.
    single(createOnStart = true) { AppUsageBackend(get()) }
    single("appUsageOkHttpClient") { OkHttpClient() }
}
