/*
 * Sets up TomTom SDK-based navigation and hands out the components it builds. prepare stores the
 * API key and copies the bundled base maps into external storage. init then configures SDK logging
 * and a hashed user id, builds the NDS map context, traffic, an optional tile store and a shared
 * route planner, and launches IO coroutines that build standalone and navigation components in
 * parallel. Registered InitializationListeners hear of success on the main thread once the
 * navigation and standalone components exist, or of failure on IO. The shared NavigationInitializer flags
 * isInitializing and isInitialized stop re-entry, and destroy tears everything down and resets
 * them.
 */
package com.torvatec.connride.navigation.tomtom.go.setup

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import com.torvatec.connride.navigation.Error
import com.torvatec.connride.navigation.component.GuidingComponent
import com.torvatec.connride.navigation.component.NavigationComponent
import com.torvatec.connride.navigation.initializer.InitializationListener
import com.torvatec.connride.navigation.initializer.NavigationInitializer
import com.torvatec.connride.navigation.model.NavigationRequest
import com.torvatec.connride.navigation.tomtom.go.ApiOptions
import com.torvatec.connride.navigation.tomtom.go.BaseMapComponent
import com.torvatec.connride.navigation.tomtom.go.BaseMapType
import com.torvatec.connride.navigation.tomtom.go.ConnectionMode
import com.torvatec.connride.navigation.tomtom.go.DefaultApiOptions
import com.torvatec.connride.navigation.tomtom.go.LogLevel
import com.torvatec.connride.navigation.tomtom.go.MapFileUtils
import com.torvatec.connride.navigation.tomtom.go.MapStyleType
import com.torvatec.connride.navigation.tomtom.go.TomTomGoMapComponent
import com.torvatec.connride.navigation.tomtom.go.geocoding.TomTomGoGeocoder
import com.torvatec.connride.navigation.tomtom.go.guiding.TomTomGuiding
import com.torvatec.connride.navigation.tomtom.go.logging.CustomLoggingFormatter
import com.torvatec.connride.navigation.tomtom.go.map.TomTomGoMapFragment
import com.torvatec.connride.navigation.tomtom.go.mapDownload.TomTomGoMapLoader
import com.torvatec.connride.navigation.tomtom.go.navigation.TomTomGoNavigation
import com.torvatec.connride.navigation.tomtom.go.position.TomTomLocationContextProvider
import com.torvatec.connride.navigation.tomtom.go.position.TomTomLocationProvider
import com.torvatec.connride.navigation.tomtom.go.position.TomTomMapMatchedPositionProvider
import com.torvatec.connride.navigation.tomtom.go.routing.TomTomGoRoutePlanner
import com.torvatec.connride.navigation.tomtom.go.search.TomTomGoSearch
import com.torvatec.connride.navigation.tomtom.go.search.TomTomGoStructuredSearch
import com.torvatec.connride.navigation.tomtom.go.util.MapStyleDescriptorFactory
import com.torvatec.connride.navigation.view.map.options.MapStyle
import com.obsatro.sdk.common.metadata.MetadataProvider
import com.obsatro.sdk.datamanagement.navigationtile.NavigationTileStore
import com.obsatro.sdk.datamanagement.nds.NdsMapContext
import com.obsatro.sdk.featuretoggle.FeatureToggleController
import com.obsatro.sdk.location.LocationProvider
import com.obsatro.sdk.logging.configuration.LogConfiguration
import com.obsatro.sdk.logging.configuration.LoggingConfigurator
import com.obsatro.sdk.map.display.style.StyleDescriptor
import com.obsatro.sdk.navigation.TomTomNavigation
import com.obsatro.sdk.routing.RoutePlanner
import com.obsatro.sdk.traffic.Traffic
import g4.NdsMapContextFactory
import g4.NdsMapSetup
import g4.NavigationTileStoreFactory
import g4.RoutePlannerBuilder
import g4.TomTomNavigationBuilder
import g4.TrafficBuilder
import h4.FeatureSet
import i4.LogFileHandler
import i4.SdkLogHandler
import i4.SdkLogging
import m4.MapPreferences
import r8.FeatureRegistrar
import java.io.File
import java.security.MessageDigest
import java.util.Locale
import java.util.concurrent.CopyOnWriteArraySet
import java.util.logging.Logger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The class is its own CoroutineScope whose context is just Dispatchers.IO, so every bare launch
 * and async below runs on the IO pool.
 */
internal class TomTomGoNavigationInitializer(val context: Context) : NavigationInitializer, CoroutineScope {

    companion object {
        private val LOGGER = Logger.getLogger("TomTomGoInitializer")
    }

    /**
     * Set only after all three base map folders copy without error, so a failure partway leaves it
     * false and the next prepare copies all three again.
     */
    private var mapFilesSetupCompleted = false
    override val mapDirectory: File = MapFileUtils.getMapDirectory(context)
    internal var language: Locale = Locale.getDefault()
        private set
    /**
     * Built on first access, which already happens during construction because
     * baseMapComponentList is initialised from it.
     */
    private val _baseMapsComponent: BaseMapComponent by lazy { BaseMapComponent(MapPreferences.getPreferences(context)) }

    private val baseMapComponentList: MutableSet<BaseMapComponent> = mutableSetOf(_baseMapsComponent)
    /**
     * Each read builds a new list: the base map component first, then whatever standalone
     * components exist. destroy clears only _standAloneComponents, so the base map component stays
     * listed.
     */
    override val standAloneComponents: List<NavigationComponent>
        get() = (baseMapComponentList + _standAloneComponents).toList()
    override val navigationComponent: List<NavigationComponent>
        get() = _navigationComponent.toList()
    override val guiding: GuidingComponent
        get() = _navigationComponent.filterIsInstance<GuidingComponent>().first()

    private val _standAloneComponents: MutableSet<NavigationComponent> = CopyOnWriteArraySet<NavigationComponent>()
    private val _navigationComponent: MutableSet<NavigationComponent> = CopyOnWriteArraySet<NavigationComponent>()
    /** The building of the standalone components, which the navigation awaits before it counts as initialised. */
    private var standAloneComponentsJob: Job? = null
    /**
     * Copy-on-write, so the notify functions can iterate while init or invokeWhenInitialized adds
     * listeners from other threads. Adding the same listener instance twice stores it once.
     */
    private val initListeners = CopyOnWriteArraySet<InitializationListener>()
    private val tomTomLocationProvider: TomTomLocationProvider = TomTomLocationProvider(context)

    /**
     * Replaced by init with options built from the request. Until then, getMapStyleSource and the
     * rest use these defaults.
     */
    private var apiOptions: ApiOptions = DefaultApiOptions(BaseMapType.ROW, hasFCDTermsAndConditionsBeenAccepted = false)
    /**
     * This is the scope handed to invokeWhenInitialized blocks and the only one destroy cancels.
     * The class's own launch and async calls use a context without a Job, so cancelling this scope
     * does not reach them.
     */
    private var scope = CoroutineScope(coroutineContext)

    /**
     * Runs once per instance, before any prepare or init call.
     */
    init {
        FeatureRegistrar.register(FeatureSet.features())
        TomTomGoMapFragment.prepare()
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO

    /**
     * Each component is paused before it is destroyed. A fresh scope replaces the cancelled one so
     * blocks registered after destroy still receive a live scope. Clearing the flag and feature
     * toggles lets a later init start over.
     */
    override fun destroy() {
        LOGGER.fine { "destroy" }
        scope.cancel()
        scope = CoroutineScope(coroutineContext)
        standAloneComponents.forEach {
            it.pause()
            it.destroy()
        }
        navigationComponent.forEach {
            it.pause()
            it.destroy()
        }
        _standAloneComponents.clear()
        _navigationComponent.clear()
        setUserId(null)
        FeatureToggleController.clear()
        NavigationInitializer.isInitialized = false
    }

    override fun init(data: NavigationRequest, listener: InitializationListener) {
        LOGGER.fine("init")
        // Stored on the instance before startup, so getMapStyleSource reflects the most recent
        // request.
        apiOptions = ApiOptions.create(data)
        startInterface(listener, data, apiOptions)
    }

    /**
     * If already initialised, the block runs at once. It is also registered as a listener, so it
     * runs again on every later successful initialisation.
     */
    override fun invokeWhenInitialized(block: NavigationInitializer.(scope: CoroutineScope) -> Unit) {
        if (NavigationInitializer.isInitialized) {
            block(this@TomTomGoNavigationInitializer, scope)
        }
        initListeners.add(InitializationListener.fromCallback({ block(this@TomTomGoNavigationInitializer, scope) }))
    }

    @Synchronized
    override fun pause() {
        LOGGER.fine { "pause positioning" }
        // navigation.pause runs later on the main thread; @Synchronized guards only the launch,
        // and the method returns before the pause happens.
        launch(Dispatchers.Main) { navigation.pause() }
    }

    override fun prepare(apiKey: String) {
        LOGGER.fine("prepare")
        // The key is stored synchronously, before the copy work is launched, so builders that call
        // retrieveMapKey afterwards see it.
        prepareApiProvider(apiKey, context)
        launch {
            if (!mapFilesSetupCompleted) {
                val result = runCatching {
                    // Throws when external storage is unavailable and getExternalFilesDir yields
                    // null. runCatching captures that and it is reported as a failure below.
                    val mapDirectory = context.getExternalFilesDir(null)!!
                    MapFileUtils.copyMapFiles(mapDirectory, "files/basemaps/ROW", "files", context)
                    MapFileUtils.copyMapFiles(mapDirectory, "files/basemaps/JPN", "files", context)
                    MapFileUtils.copyMapFiles(mapDirectory, "files/basemaps/KOR", "files", context)
                    mapFilesSetupCompleted = true
                    mapDirectory
                }

                // On failure, every listener gets PREPARE_RESOURCES_FAILED and the listener set is
                // cleared; the base map directory is not set.
                result.exceptionOrNull()?.let {
                    notifyOnNavigationInitializationFailed(description = "Initialization failed", throwable = it)
                    return@launch
                }

                // Cannot throw here, because the failure case has already returned.
                _baseMapsComponent.setMapDirectory(result.getOrThrow())
            }
        }
    }

    override fun resume() {
        // Unlike pause, this runs directly on the caller's thread.
        navigation.resume()
    }

    override fun setLanguage(locale: Locale) {
        this.language = locale
    }

    fun retrieveMapKey(context: Context): String =
        MapPreferences.getApiKey(context)

    fun getMapStyleSource(mapStyle: MapStyle, context: Context): StyleDescriptor =
        MapStyleDescriptorFactory(mapStyle, context).run {
            // Standard, night and traffic all use createDescriptor; the factory tells them apart
            // by the mapStyle it received. A custom style is loaded straight from its URL.
            when (val styleType = apiOptions.mapStyleType) {
                MapStyleType.StandardMapStyle -> createDescriptor()
                MapStyleType.NightMapStyle -> createDescriptor()
                MapStyleType.TrafficMapStyle -> createDescriptor()
                MapStyleType.SatelliteMapStyle -> createSatelliteDescriptor()
                is MapStyleType.CustomMapStyle -> StyleDescriptor(Uri.parse(styleType.url))
            }
        }

    private fun startInterface(listener: InitializationListener, data: NavigationRequest, apiOptions: ApiOptions) {
        // Logging, the user id and feature toggle setup run before the re-entry guard, so a second
        // concurrent init reapplies them even though it builds nothing.
        enableTomTomSDKLogging(context, data, apiOptions)
        setUserId(data.userId)
        val featureToggleController = FeatureToggleController
        featureToggleController.initialize(context)
        val initializer = NavigationInitializer
        // The listener is registered even when an initialisation is already running. It is then
        // notified when that run finishes, and this call returns without building anything.
        synchronized(this) {
            initListeners.add(listener)
            if (initializer.isInitializing) {
                LOGGER.fine { "return" }
                return
            }
            initializer.isInitializing = true
        }
        // Toggles are cleared right after initialize; isInitializing stays true until a notify
        // function resets it.
        featureToggleController.clear()
        val ndsMapContext: NdsMapContext =
            NdsMapContextFactory.create(_baseMapsComponent.mapConfig, context, data.regionCode ?: "", retrieveMapKey(context), data.mapDownloadEnabled) { notifyOnNavigationInitializationFailed(description = "Initialization failed", throwable = it) }.build()
                ?: return
        val traffic =
            TrafficBuilder.create(context, ndsMapContext.ndsStore, tomTomLocationProvider, retrieveMapKey(context), data.trafficOptions).build()
        NdsMapSetup.configure(ndsMapContext.ndsStore, apiOptions, traffic, context)

        // ONLINE and HYBRID get an online tile store. ONBOARD gets null, and TomTomGuiding then
        // falls back to ndsMapContext.updater.
        val navigationTileStore: NavigationTileStore? = when (apiOptions.connectionMode) {
            ConnectionMode.ONLINE -> createTileStore()
            ConnectionMode.HYBRID -> createTileStore()
            ConnectionMode.ONBOARD -> null
        }

        // Returns as soon as the coroutines are launched, so the log line below appears before any
        // component exists.
        createTomTomComponents(navigationTileStore, ndsMapContext, tomTomLocationProvider, data, apiOptions, traffic)
        LOGGER.fine("Navigation initialized")
    }

    private fun createTomTomComponents(navigationTileStore: NavigationTileStore?, ndsMapContext: NdsMapContext, tomTomLocationProvider: LocationProvider, data: NavigationRequest, apiOptions: ApiOptions, traffic: Traffic) {
        // One route planner is shared by the standalone TomTomGoRoutePlanner and the navigation
        // builder.
        val routePlanner = RoutePlannerBuilder.create(
            context, ndsMapContext.ndsStore, traffic, apiOptions.routePlannerOptions, retrieveMapKey(context),
            data.routeOptions
        ).build()
        createIndependentNavigationComponents(ndsMapContext, data, apiOptions, routePlanner)
        createNavigationComponents(navigationTileStore, ndsMapContext, tomTomLocationProvider, data, apiOptions, traffic, routePlanner)
    }


    private fun setUserId(userId: String?) {
        // Null or blank ids become null, which clears the id. Otherwise only the SHA-256 hex
        // digest reaches MetadataProvider and the log.
        val hashedUserId =
            if (!userId.isNullOrBlank())
                userId.hashWithSha256()
            else null

        LOGGER.fine("Set hashed user ID: $hashedUserId")
        MetadataProvider.setUserId(hashedUserId)
    }

    private fun enableTomTomSDKLogging(context: Context, data: NavigationRequest, apiOptions: ApiOptions) {
        SdkLogging.setLogDirectory(SdkLogging.getLogDirectory(context))
        // Maps the app's log level one-to-one onto the SDK's. DISABLED installs a configuration
        // with no handler and returns before any log file is created.
        val sdkLogLevel = when (apiOptions.logLevel) {
            LogLevel.VERBOSE -> com.obsatro.sdk.logging.common.LogLevel.VERBOSE
            LogLevel.DEBUG -> com.obsatro.sdk.logging.common.LogLevel.DEBUG
            LogLevel.INFO -> com.obsatro.sdk.logging.common.LogLevel.INFO
            LogLevel.WARN -> com.obsatro.sdk.logging.common.LogLevel.WARN
            LogLevel.ERROR -> com.obsatro.sdk.logging.common.LogLevel.ERROR
            LogLevel.CRITICAL -> com.obsatro.sdk.logging.common.LogLevel.CRITICAL
            LogLevel.DISABLED -> {
                LoggingConfigurator.configure(LogConfiguration(null))
                return
            }
        }
        // Text log rotates at 5_242_880 bytes (5 × 1024 × 1024), keeps 30 days of files and
        // appends to an existing file.
        val fileHandler = LogFileHandler(
            fileForTextFormat = SdkLogging.getLogFile(context),
            fileSizeLimit = 5_242_880,
            daysToKeep = 30,
            append = true
        ).apply { formatter = CustomLoggingFormatter() }
        LoggingConfigurator.configure(
            LogConfiguration(
                SdkLogHandler(
                    fileHandler = fileHandler,
                    debugLoggingEnabled = data.sdkDebugLogging ?: false
                ),
                sdkLogLevel
            )
        )
    }

    override fun getNavigationLibraryVersion(listener: (String) -> Unit) {
        // Reads the "tomtomGoVersion" manifest metadata of this app. Missing metadata or a missing
        // key reports "Unknown version".
        val appInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        listener(appInfo.metaData?.getString("tomtomGoVersion") ?: "Unknown version")
    }

    private fun String.hashWithSha256(): String {
        // Kotlin encodes the string as UTF-8. Each digest byte becomes two lowercase hex digits
        // (0x0a gives "0a", -1 gives "ff"), so the 32-byte digest yields 64 characters.
        val bytes = this.toByteArray()
        val digest = MessageDigest.getInstance("SHA-256")
        val digestBytes = digest.digest(bytes)
        return digestBytes.fold("") { str, it -> str + "%02x".format(it) }
    }

    private fun createIndependentNavigationComponents(ndsMapContext: NdsMapContext, data: NavigationRequest, apiOptions: ApiOptions, routePlanner: RoutePlanner) {
        // The six components are built concurrently on IO. awaitAll returns them in argument
        // order, and if any builder throws, none of them is added.
        standAloneComponentsJob = launch {
            awaitAll(
                onCreateAbstractComponent {
                    // The loader is told whether the base map type is JAPAN. It serves the map
                    // regions as soon as it is created.
                    TomTomGoMapLoader(context, ndsMapContext, apiOptions.baseMapType == BaseMapType.JAPAN).apply { resume() }
                },
                onCreateAbstractComponent {
                    TomTomGoMapComponent(
                        context, ndsMapContext.ndsStore, apiOptions.mapFeatures, retrieveMapKey(context), data.mapFeatures
                    )
                },
                onCreateAbstractComponent {
                    TomTomGoSearch(context, ndsMapContext.ndsStore, apiOptions.searchConfig, retrieveMapKey(context), data.searchOptions)
                },
                onCreateAbstractComponent {
                    TomTomGoGeocoder(context, ndsMapContext.ndsStore, apiOptions.geocodingConfig, retrieveMapKey(context), data.geocodingOptions)
                },
                onCreateAbstractComponent {
                    TomTomGoStructuredSearch(ndsMapContext.ndsStore, apiOptions.searchConfig)
                },
                onCreateAbstractComponent {
                    TomTomGoRoutePlanner(routePlanner)
                }
            ).apply {
                _standAloneComponents.addAll(this)
            }
        }
    }

    private fun createNavigationComponents(
        tileStore: NavigationTileStore?,
        ndsMapContext: NdsMapContext,
        tomTomLocationProvider: LocationProvider,
        data: NavigationRequest,
        apiOptions: ApiOptions,
        traffic: Traffic,
        routePlanner: RoutePlanner,
    ) {
        launch {
            val key = retrieveMapKey(context)
            // Built first because all four navigation components depend on this one
            // TomTomNavigation instance.
            val tomTomNavigation: TomTomNavigation = TomTomNavigationBuilder(
                context, ndsMapContext, tileStore, tomTomLocationProvider,
                apiOptions, key, traffic, routePlanner
            ).build()

            // Navigation and guiding are resumed as soon as they are created; the two position
            // providers are not.
            awaitAll(
                onCreateAbstractComponent {
                    TomTomGoNavigation(
                        tomTomNavigation,
                        traffic,
                        data.offRouteEnabled
                    ).apply { resume() }
                },
                onCreateAbstractComponent {
                    TomTomGuiding(
                        context,
                        tomTomNavigation,
                        tomTomLocationProvider,
                        tileStore ?: ndsMapContext.updater,
                        data.laneGuidanceEnabled ?: false,
                        data.announcementsEnabled ?: false
                    ).apply { resume() }
                },
                onCreateAbstractComponent {
                    TomTomMapMatchedPositionProvider(
                        tomTomNavigation,
                        data.debugEnabled
                    )
                },
                onCreateAbstractComponent {
                    TomTomLocationContextProvider(
                        tomTomNavigation,
                        data.debugEnabled
                    )
                }
            ).apply {

                // isInitialized is set only after all four components are stored and before
                // listeners run, so blocks queued through invokeWhenInitialized see it as true.
                _navigationComponent.addAll(this)
                // ...and after the standalone ones (the map loader those blocks listen to).
                standAloneComponentsJob?.join()
                NavigationInitializer.isInitialized = true
                notifyOnNavigationInitialized()
            }
        }
    }

    /**
     * Runs onCreate in an async coroutine in the class's IO context, so several components can be
     * built at once.
     */
    private fun onCreateAbstractComponent(onCreate: () -> NavigationComponent): Deferred<NavigationComponent> = async {
        onCreate()
    }

    private fun createTileStore() = NavigationTileStoreFactory.create(context, retrieveMapKey(context)).build()

    private fun prepareApiProvider(apiKey: String, context: Context) {
        val currentKey = retrieveMapKey(context)
        // A blank key never overwrites the stored one. An identical key is not written again.
        if (currentKey != apiKey && apiKey.isNotBlank()) MapPreferences.setApiKey(
            context,
            apiKey
        )
    }


    private fun notifyOnNavigationInitialized() {
        // Each listener gets its own main-thread coroutine. Listeners stay registered, so they are
        // notified again on later initialisations.
        initListeners.forEach { listener ->
            launch(Dispatchers.Main) {
                listener.onNavigationInitialized()
            }
        }
        // Reset right away, before the posted callbacks run, so a new init can start while they
        // are still pending.
        NavigationInitializer.isInitializing = false
    }

    private fun notifyOnNavigationInitializationFailed(error: Error = Error.PREPARE_RESOURCES_FAILED, description: String, throwable: Throwable) {
        // Listeners are notified on IO with the cause wrapped in a RuntimeException that carries
        // the description. The set is then cleared, so these listeners hear nothing from later
        // runs unless they register again.
        initListeners.forEach { listener ->
            launch(Dispatchers.IO) {
                listener.onFailure(
                    RuntimeException(
                        description,
                        throwable
                    ),
                    error
                )
            }
        }
        initListeners.clear()
        NavigationInitializer.isInitializing = false
    }
}
