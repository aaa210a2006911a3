package com.torvatec.connride.navigation.component

import android.content.SharedPreferences
import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.model.BaseMap
import com.torvatec.connride.navigation.model.MapRegion
import com.torvatec.connride.navigation.tomtom.go.BaseMapComponent
import com.torvatec.connride.navigation.tomtom.go.BaseMapType
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The base maps the navigation offers (one per [BaseMapType]) and the active one. The active base
 * map is the type that the navigation library's [BaseMapComponent] reads from the map preferences,
 * so activating a base map switches the maps the library loads; listeners hear of each change.
 */
class BaseMapsComponent(private val preferences: SharedPreferences) : NavigationComponent() {

    /** Hears of the active base map (null while none is active). */
    fun interface ActiveMapListener {
        fun onActiveMap(activeMap: BaseMap?)
    }

    /** The result of a base map update: the new map and the regions to install for it. */
    interface BaseMapsUpdateCallback {
        fun onSuccess(newMap: BaseMap, mapRegionsToInstall: List<MapRegion>)
        fun onFailure(reason: String)
    }

    /** The result of a check for a newer base map. */
    fun interface BaseMapUpdateListener {
        fun onResult(isUpdateMandatory: Boolean, currentBaseMap: BaseMap?, newBaseMap: BaseMap?, regionsToUpdate: List<MapRegion>?)
    }

    private val listeners = CopyOnWriteArrayList<ActiveMapListener>()

    private val mapDirectory: File?
        get() = preferences.getString(BaseMapComponent.KEY_MAP_DIRECTORY, null)?.let { File(it) }

    /** Every base map the navigation can use. */
    val availableMaps: List<BaseMap>
        get() = BaseMapType.values().map { BaseMap(it.name, VERSION, mapDirectory) }

    /** The active base map: the one whose type the map preferences hold, if it is known. */
    val activeMap: BaseMap?
        get() = preferences.getString(BaseMapComponent.KEY_BASE_MAP_TYPE, null)
            ?.let { type -> availableMaps.firstOrNull { it.name == type } }

    fun addActiveMapListener(listener: ActiveMapListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeActiveMapListener(listener: ActiveMapListener) {
        listeners.remove(listener)
    }

    fun requestActiveMap(listener: ActiveMapListener) = listener.onActiveMap(activeMap)

    fun requestAvailableMaps(callback: (List<BaseMap>) -> Unit) = callback(availableMaps)

    fun fetchBaseMaps(callback: (List<BaseMap>) -> Unit) = requestAvailableMaps(callback)

    /** Makes [map] the active base map; [listener] and then every registered listener hear of it. */
    fun activateMap(map: BaseMap, listener: ActiveMapListener?) {
        if (availableMaps.none { it.name == map.name }) {
            listener?.onActiveMap(activeMap)
            return
        }
        preferences.edit().putString(BaseMapComponent.KEY_BASE_MAP_TYPE, map.name).apply()
        val active = activeMap
        listener?.onActiveMap(active)
        listeners.forEach { it.onActiveMap(active) }
    }

    fun activate(map: BaseMap, listener: ActiveMapListener?) = activateMap(map, listener)

    /** Replaces [oldMap] by [newMap]; the regions of the old map are to be installed for the new one. */
    fun updateBaseMap(oldMap: BaseMap, newMap: BaseMap, regions: List<MapRegion>, callback: BaseMapsUpdateCallback) {
        activateMap(newMap) { active ->
            if (active?.name == newMap.name) {
                callback.onSuccess(active, regions)
            } else {
                callback.onFailure("Base map ${newMap.name} could not replace ${oldMap.name}")
            }
        }
    }

    companion object {
        /** The version of the base maps that the app ships. */
        const val VERSION = "1"

        @JvmStatic
        fun getInstance(): BaseMapsComponent = NavigationManager.getInstance().baseMapsComponent
    }
}
