/*
 * Declares a Koin module that registers the app's repositories and data sources as singletons,
 * each under the type given in angle brackets, so consumers depend on that type rather than on the
 * implementation. Each definition builds its implementation from arguments that get() resolves by
 * type from the loaded modules, so declaration order inside the block does not matter. Instances
 * are created on first request and then shared by every consumer that asks for that type. Two
 * definitions add a second type with bind, so either type reaches the same instance. The module is
 * private and reaches Koin only through getRepositoryModule.
 */
package com.torvatec.connride.di.modules

import A4.HudDefaults
import com.torvatec.connride.data.BikeRepository
import com.torvatec.connride.network.chargingstationsearch.ChargingStationDataSource
import com.torvatec.connride.network.chargingstationsearch.ChargingStationRepository
import com.torvatec.connride.persistence.AppPreferences
import com.torvatec.connride.feature.dirc.domain.ChargingStationsUseCase as DircChargingStationsUseCase
import com.torvatec.connride.domain.search.ChargingStationsUseCase
import com.torvatec.connride.data.BikeChargingRepository
import com.torvatec.connride.data.IBikeRepository
import com.torvatec.connride.data.BikeStatusProvider
import com.torvatec.connride.data.BikeStatusRepository
import com.torvatec.connride.data.GuidingRepository
import com.torvatec.connride.data.LocationInfoRepository
import com.torvatec.connride.data.MapInfoRepository
import com.torvatec.connride.data.MapInfoSource
import com.torvatec.connride.data.PlaceCollectionRepository
import com.torvatec.connride.data.PlaceRepository
import com.torvatec.connride.data.PlannedRouteRepository
import com.torvatec.connride.data.connectivity.DefaultNetworkConnectivityProvider
import com.torvatec.connride.data.connectivity.NetworkConnectivityProvider
import com.torvatec.connride.data.feedback.FeedbackStorage
import com.torvatec.connride.data.feedback.FeedbackStore
import com.torvatec.connride.data.location.ILocationRepository
import com.torvatec.connride.data.location.LocationRepository
import com.torvatec.connride.data.settings.AppSettingsRepository
import com.torvatec.connride.data.settings.SettingsRepository
import com.torvatec.connride.data.settings.UnitRepository
import com.torvatec.connride.data.settings.UnitRepositoryImpl
import com.torvatec.connride.data.weather.CurrentWeatherRepository
import com.torvatec.connride.data.weather.ICurrentWeatherRepository
import com.torvatec.connride.data.weather.VaisalaWeatherRepository
import com.torvatec.connride.data.weather.WeatherRepository
import com.torvatec.connride.domain.appusagereporting.AppUsageRepository
import com.torvatec.connride.feature.dirc.DeletableObjectRepository
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import org.koin.dsl.module.module

/**
 * A get() with no matching definition fails when the single that needs it is first created, not
 * when the module is loaded.
 */
private val repositoryModule = module {
	single<SettingsRepository> {
		AppSettingsRepository(
			appSettings = get(),
			trialSettings = get()
		)
	}
	
	// Receives the same DeletableObjectRepository and RecordedTrackRepository singles that the
	// other repositories below use.
	// The bikes' charging settings (BikeChargedWorker's)
	single<BikeChargingRepository> { BikeChargingRepository(get(), get()) }

	// Named arguments only label each dependency; get() still picks the definition from the
	// constructor parameter's type.
	single<IBikeRepository> {
		BikeRepository(
			bikeDao = get(),
			bikeImageDao = get(),
			databaseController = get(),
			deletedObjectRepository = get(),
			recordedTrackRepo = get()
		)
	}
	
	// With bind, a request for ICurrentWeatherRepository and a request for
	// CurrentWeatherRepository both return the same cached instance instead of two separate ones.
	single<ICurrentWeatherRepository> {
		CurrentWeatherRepository(weatherRepository = get())
	} bind CurrentWeatherRepository::class
	
	single<FeedbackStore> {
		FeedbackStorage(sharedPrefsController = get())
	}
	
	// The bind lets code that needs the concrete VaisalaWeatherRepository obtain the same object
	// that the WeatherRepository request returns.
	single<WeatherRepository> {
		VaisalaWeatherRepository(
			vaisalaWeatherClient = get(),
			locationRepository = get()
		)
	} bind VaisalaWeatherRepository::class
	
	single<BikeStatusProvider> {
		BikeStatusRepository(
			eventCenter = get()
		)
	}
	
	single<LocationInfoRepository> {
		LocationInfoRepository(
			eventCenter = get()
		)
	}
	
	single<RecordedTrackRepository> {
		RecordedTrackRepository(
			databaseController = get(),
			recordedTrackDao = get(),
			recordedTrackImageDao = get(),
			recordedTrackSegmentDao = get(),
			recordedTrackPointDao = get(),
			deletedObjectRepo = get()
		)
	}
	
	single<ILocationRepository> {
		LocationRepository(
			locationManager = get(),
			navigationGeocoder = get(),
			androidGeocoder = get())
	}
	
	single<MapInfoSource> {
		// Takes no dependencies, so creating it never triggers resolution of other definitions.
		MapInfoRepository()
	}
	
	single<NetworkConnectivityProvider> {
		DefaultNetworkConnectivityProvider(connectivityObservable = get())
	}
	
	single<UnitRepository> {
		UnitRepositoryImpl(unitSettings = get())
	}
	
	single<GuidingRepository> {
		GuidingRepository()
	}
	
	single<PlannedRouteRepository> {
		PlannedRouteRepository(
			databaseController = get(),
			deletedObjectRepository = get()
		)
	}
	
	single<PlaceRepository> {
		PlaceRepository(
			placeDao = get(),
			deletedObjectRepository = get(),
			databaseController = get()
		)
	}
	
	// Resolving the placeRepository argument creates that dependency's single first if nothing has
	// requested it yet.
	single<PlaceCollectionRepository> {
		PlaceCollectionRepository(
			placeCollectionDao = get(),
			placeRepository = get(),
			databaseController = get()
		)
	}
	
	// One instance serves every get() asking for DeletableObjectRepository, even though it is
	// declared after the definitions that use it.
	single<DeletableObjectRepository> {
		DeletableObjectRepository(
			deletableObjectDao = get()
		)
	}
	
	single<AppUsageRepository> {
		AppUsageRepository(sharedPrefs = get())
	}

	// The charging-station search of the bike display's charging menu, over the backend's search.
	single<ChargingStationsUseCase> { DircChargingStationsUseCase() }
	// The positional get() is resolved from the constructor's parameter type, just like the named
	// ones.
	single<ChargingStationDataSource> { ChargingStationRepository(get()) }
	// Registered under its own class. Its argument comes from AppPreferences.getInstance() rather
	// than from get(), so it is not resolved through Koin.
	single { HudDefaults(AppPreferences.getInstance()) }
}

/**
 * The only way to reach the private module. Its definitions become resolvable only after a caller
 * adds it to Koin's module list.
 */
fun getRepositoryModule() = repositoryModule
