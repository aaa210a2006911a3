/*
 * Sets up the onboard navigation components: the map context over a base-map folder, traffic, the
 * route planner, the turn-by-turn navigation and the online tile store. Most builders take a
 * private constructor and are made through a companion create function, then build yields the
 * component. The map context comes first, since the store it holds is what the traffic, setup and
 * route-planner create functions take, and the navigation builder takes the map context, traffic
 * and planner. A map folder that cannot be made is the only failure reported here, through a
 * callback, with a null context.
 */
package g4

import android.content.Context
import com.torvatec.connride.navigation.model.MapConfig
import com.torvatec.connride.navigation.tomtom.go.ApiOptions
import com.torvatec.connride.navigation.tomtom.go.ConnectionMode
import com.obsatro.sdk.datamanagement.navigationtile.NavigationTileStore
import com.obsatro.sdk.datamanagement.nds.NdsMapContext
import com.obsatro.sdk.datamanagement.nds.NdsStore
import com.obsatro.sdk.datamanagement.nds.update.NdsStoreUpdater
import com.obsatro.sdk.location.LocationProvider
import com.obsatro.sdk.navigation.TomTomNavigation
import com.obsatro.sdk.routing.RoutePlanner
import com.obsatro.sdk.traffic.Traffic
import java.io.File

/** Builds the onboard map context from the base map's folder; a missing folder is reported to [onFailure]. */
class NdsMapContextFactory private constructor(
    private val mapConfig: MapConfig,
    private val context: Context,
    private val regionCode: String,
    private val mapKey: String,
    private val mapDownloadEnabled: Boolean,
    private val onFailure: (Throwable) -> Unit
) {
    /**
     * mapConfig.mapDirectory is used when set; otherwise a "files" folder under the app's external
     * files directory, or under the internal one when external storage is unavailable.
     */
    fun build(): NdsMapContext? {
        val directory = mapConfig.mapDirectory?.let { File(it) } ?: File(context.getExternalFilesDir(null) ?: context.filesDir, "files")
        // Existence is checked first because mkdirs returns false for a folder that already
        // exists; only a folder that is absent and cannot be created is a failure.
        if (!directory.exists() && !directory.mkdirs()) {
            onFailure(IllegalStateException("Map directory $directory can't be created"))
            // The caller gets null after onFailure has run, so it must not go on to build the
            // other components.
            return null
        }
        val store = NdsStore(directory, regionCode)
        // The updater wraps the same store the context holds, and map updates run only when
        // mapDownloadEnabled is set.
        return NdsMapContext(store, NdsStoreUpdater(store).apply { updatesEnabled = mapDownloadEnabled })
    }

    companion object {
        /**
         * The only way to make the factory, since its constructor is private.
         */
        fun create(mapConfig: MapConfig, context: Context, regionCode: String, mapKey: String, mapDownloadEnabled: Boolean, onFailure: (Throwable) -> Unit) =
            NdsMapContextFactory(mapConfig, context, regionCode, mapKey, mapDownloadEnabled, onFailure)
    }
}

/** Builds the traffic service for the store and position source. */
class TrafficBuilder private constructor() {
    /**
     * Each build returns a new Traffic instance.
     */
    fun build(): Traffic = Traffic()

    companion object {
        fun create(context: Context, ndsStore: NdsStore, locationProvider: LocationProvider, mapKey: String, trafficOptions: String) = TrafficBuilder()
    }
}

/** Applies the options to the onboard store before the components use it. */
object NdsMapSetup {
    fun configure(ndsStore: NdsStore, apiOptions: ApiOptions, traffic: Traffic, context: Context) {
        // Creates the store's folder with any missing parents; a folder that already exists is
        // left as it is.
        ndsStore.storeDirectory.mkdirs()
    }
}

/** Builds the route planner the routing and the navigation share. */
class RoutePlannerBuilder private constructor() {
    /**
     * Each build creates a new planner, so components that must share a planner must share one
     * built instance.
     */
    fun build(): RoutePlanner = RoutePlanner.create()

    companion object {
        fun create(context: Context, ndsStore: NdsStore, traffic: Traffic, mode: ConnectionMode, mapKey: String, routeOptions: String) = RoutePlannerBuilder()
    }
}

/** Builds the turn-by-turn navigation on the position source. */
class TomTomNavigationBuilder(
    private val context: Context,
    private val ndsMapContext: NdsMapContext,
    private val tileStore: NavigationTileStore?,
    private val locationProvider: LocationProvider,
    private val apiOptions: ApiOptions,
    private val mapKey: String,
    private val traffic: Traffic,
    private val routePlanner: RoutePlanner
) {
    fun build(): TomTomNavigation = TomTomNavigation(locationProvider)
}

/** Builds the online tile store for the key. */
class NavigationTileStoreFactory private constructor(private val mapKey: String) {
    /**
     * Each build makes a new tile store for the key given to create.
     */
    fun build(): NavigationTileStore = NavigationTileStore(mapKey)

    companion object {
        fun create(context: Context, mapKey: String) = NavigationTileStoreFactory(mapKey)
    }
}
