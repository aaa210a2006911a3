/*
 * Builds map fragments whose options come from the caller's arguments or, by default, from the map
 * settings, the location repository and the developer settings, and ties each fragment to later
 * developer-setting changes. createMapFragment wraps the caller's lambda in a MapInitializer. When
 * the fragment runs that initializer, setUpMapFragment calls the lambda, applies the raw-position
 * setting, registers observers on the fragment's view lifecycle and adds a
 * LifecycleCleanupObserver that removes them on destroy. Raw-position display is fed by a
 * coroutine that collects the repository's position flow. Default arguments are evaluated on every
 * call, so the camera tracking and electric-vehicle live data must already hold values or their
 * non-null assertions throw.
 */
package com.torvatec.connride.ui.map

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import mapdomain.GetMapLayerVisibilityUseCase

import com.torvatec.connride.data.LocationInfoRepository
import com.torvatec.connride.domain.bike.ElectricVehicleUseCase
import com.torvatec.connride.navigation.view.MapLayer
import com.torvatec.connride.navigation.view.map.camera.CameraTrackingMode
import com.torvatec.connride.navigation.view.map.options.MapFragmentOptions
import com.torvatec.connride.navigation.view.map.options.MapScheme
import com.torvatec.connride.navigation.view.map.options.MapStyle
import com.torvatec.connride.navigation.view.map.options.PositioningMode
import com.torvatec.connride.persistence.settings.DeveloperSettings
import com.torvatec.connride.persistence.settings.IMapSettings
import com.torvatec.connride.utils.MapSchemeSettingLiveData

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import mathutils.NullableDoubleHelper

import mapfragment.MapFragment

import mapinit.MapCameraUpdateObserver
import mapinit.MapInitializer
import mapinit.MapInteractionObserver

import mapview.MapViewState

import maplayers.MapLayerConfig
import maplayers.MapLayerVisibility

/**
 * Creates map fragments with the required settings applied.
 * Also forwards later changes of developer settings affecting the map to the created map fragments.
 */
class MapFragmentCreator(
    private val locationInfoRepository: LocationInfoRepository,
    private val getMapLayerVisibilityUseCase: GetMapLayerVisibilityUseCase,
    private val electricVehicleUseCase: ElectricVehicleUseCase,
    private val mapSettings: IMapSettings
) {

    /**
     * Collector of the raw position stream. One job is shared by every fragment this creator set
     * up, so enabling raw position for one fragment cancels the collection running for any other.
     */
    private var rawPositionJob: Job? = null

    // Binds given map fragment to settings live-data objects so that future changes
    // to the developer settings are reflected immediately on the fragment.
    private fun createMapInitializer(onMapFragmentInitializer: (mapFragment: MapFragment, mapInteractionObserver: MapInteractionObserver, mapCameraUpdateObserver: MapCameraUpdateObserver) -> Unit): MapInitializer =
        MapInitializer { mapFragment, mapInteractionObserver, mapCameraUpdateObserver ->
            // Bind fragment to settings to get reaction when developer settings change
            setUpMapFragment(
                onMapFragmentInitializer, this@MapFragmentCreator, mapFragment, mapInteractionObserver, mapCameraUpdateObserver
            )
        }

    /**
     * The caller's lambda runs before any settings observer is registered, so developer-setting
     * values reach the fragment only after the caller's own setup. The cleanup observer gets the
     * same observer instances that are registered here, because removeObserver matches by
     * instance.
     */
    @Suppress("LongParameterList", "LongMethod")
    private fun setUpMapFragment(
        onMapFragmentInitializer: (mapFragment: MapFragment, mapInteractionObserver: MapInteractionObserver, mapCameraUpdateObserver: MapCameraUpdateObserver) -> Unit,
        mapFragmentCreator: MapFragmentCreator,
        mapFragment: MapFragment,
        mapInteractionObserver: MapInteractionObserver,
        mapCameraUpdateObserver: MapCameraUpdateObserver
    ) {
        // Create all observer needed for binding the map fragment
        val mapInteractionEnabledChanged = Observer<Boolean> { enabled ->
            setMapInteractionEnabled(mapFragment, enabled)
        }

        // Toggles whether the camera of this fragment is enabled, following the developer setting.
        val mapCameraEnabledChanged = Observer<Boolean> { enabled ->
            setMapCameraEnabled(mapFragment, enabled)
        }

        // Reacts to the raw-position developer setting by restarting the position collection or
        // stopping it.
        val mapLayerChanged = Observer<Boolean> { enabled ->
            updateRawPositionOnChange(mapFragmentCreator, mapFragment, enabled)
        }

        // Let the caller configure the fragment, then apply the current raw position setting
        onMapFragmentInitializer(mapFragment, mapInteractionObserver, mapCameraUpdateObserver)
        // Applies the current value right away. If the live data already holds a value, the
        // observer registered below delivers it again once the view becomes active, and the cancel
        // in enableRawPositionVisualization keeps that second call from leaving two collectors.
        enableRawPositionVisualization(mapFragment, DeveloperSettings.isRawPositionEnabled())

        // Start observing settings live data
        DeveloperSettings.mapInteractionEnabled.observe(
            mapFragment.viewLifecycleOwner, mapInteractionEnabledChanged
        )
        // All three observers are bound to the view lifecycle owner, so they only receive updates
        // while the fragment's view is active.
        DeveloperSettings.getMapCameraEnabled().observe(
            mapFragment.viewLifecycleOwner, mapCameraEnabledChanged
        )
        // Each change of this setting re-runs enableRawPositionVisualization for this fragment.
        DeveloperSettings.rawPositionEnabled.observe(
            mapFragment.viewLifecycleOwner, mapLayerChanged
        )

        // Unbind observers once fragment life cycle ends
        val lifecycleObserver = LifecycleCleanupObserver(
            mapFragment,
            mapInteractionEnabledChanged,
            mapCameraEnabledChanged,
            mapLayerChanged
        )
        // Registered on the fragment's own lifecycle, not the view lifecycle, so the removal
        // happens on the fragment's ON_DESTROY.
        mapFragment.lifecycle.addObserver(lifecycleObserver)
    }

    private fun setMapInteractionEnabled(map: MapFragment, enabled: Boolean) {
        map.setInteractionEnabled(enabled)
    }

    private fun setMapCameraEnabled(map: MapFragment, enabled: Boolean) {
        map.setCameraEnabled(enabled)
    }

    /**
     * The creator passed in is always this instance, coming from createMapInitializer, so the
     * shared rawPositionJob is the one that gets replaced.
     */
    private fun updateRawPositionOnChange(
        mapFragmentCreator: MapFragmentCreator,
        map: MapFragment,
        enabled: Boolean
    ) {
        mapFragmentCreator.enableRawPositionVisualization(map, enabled)
    }

    private fun enableRawPositionVisualization(map: MapFragment, enabled: Boolean) {
        // The previous collector is stopped before anything else, whichever fragment it was
        // feeding.
        rawPositionJob?.cancel()
        // The marker is cleared in both cases, so turning the setting off removes what is shown
        // and turning it on starts from an empty state until the first position arrives.
        map.clearRawPosition()
        // When disabled, the cancelled job stays in the field, and a later cancel on it does
        // nothing.
        if (!enabled) return

        // Launched in the fragment's lifecycle scope, so collection ends when the fragment is
        // destroyed, even if no later call cancels it.
        rawPositionJob = map.lifecycleScope.launch {
            // Every emitted position overwrites the raw position on the map, so the map shows only
            // the latest one.
            locationInfoRepository.mapPositionFlow
                .collect { position ->
                    map.setRawPosition(position.rawPosition)
                }
        }
    }

    /**
     * Creates a new map fragment with given configuration applied.
     * Options that are not given are taken from the current settings.
     *
     * @param onMapInitialized Lambda for additionally configuring the fragment. This lambda is called by the returned map fragment when
     *                         it is initialized.
     * @param zoomIndex Initial zoom level index (not zoom value).
     * @param scale Defines map zoom level not via an index but via a scale value.
     * @param heading Heading passed to the default [viewState].
     * @param layerConfig Initial map layer configuration.
     * @param followPosition Defines if fragment should automatically follow position updates.
     * @param mapStyle Defines general map colors and look.
     * @param mapScheme Defines scheme to use by map view.
     * @param satelliteView If set to `true` the map shows satellite images.
     * @param positioningMode Defines how map fragment's camera reacts on location information updates.
     * @param electricVehicleVisible Defines if electric vehicle information is shown or not. If not provided it is taken from the electric vehicle use case.
     * @param showLabels If set to `true` map labels will be shown, otherwise not.
     * @param showRoutes If set to `true` map routes will be shown, otherwise not.
     * @param showRawPosition If set to `true` the raw position will be shown on the map, otherwise not.
     * @param viewState Can be used to overwrite the default view state applied to the inner map view.
     */
    @Suppress("LongParameterList")
    fun createMapFragment(
        onMapInitialized: (mapFragment: MapFragment, mapInteractionObserver: MapInteractionObserver, mapCameraUpdateObserver: MapCameraUpdateObserver) -> Unit,
        zoomIndex: Int = 0,
        scale: Double = 1.0,
        heading: Double? = null,
        layerConfig: MapLayerConfig? = null,
        followPosition: Boolean = mapSettings.cameraTrackingModeLive.value!!,
        mapStyle: MapStyle = mapSettings.mapStyle ?: MapStyle.defaultStyle(),
        mapScheme: MapScheme = MapSchemeSettingLiveData(
            mapSettings.trafficVisibleLive,
            locationInfoRepository
        ).value?.mapSchemeForSetting ?: MapScheme.DAY,
        satelliteView: Boolean = mapSettings.isSatelliteView,
        positioningMode: PositioningMode = if (locationInfoRepository.isMapMatchingEnabled) PositioningMode.REAL_MAP_MATCHED else PositioningMode.REAL,
        electricVehicleVisible: Boolean = electricVehicleUseCase.electricVehicleVisibleLive.value!!,
        showLabels: Boolean = true,
        showRoutes: Boolean = true,
        showRawPosition: Boolean = false,
        viewState: MapViewState? = locationInfoRepository.currentPosition.let { position ->
            MapViewState(
                position.takeIf { it.isValid },
                heading,
                when (mapSettings.cameraTrackingMode) {
                    // The third view-state value is the position's heading only in the
                    // non-north-up follow modes. Manual mode gives 0.0.
                    CameraTrackingMode.MANUAL -> 0.0
                    // With an invalid position the safe call yields null and this falls back to
                    // 0.0. With a valid position and heading 87.0 it yields 87.0, which
                    // validOrNull then checks.
                    CameraTrackingMode.FOLLOW_POSITION_2D -> position.takeIf { it.isValid }?.heading ?: 0.0
                    // North-up modes always start with 0.0, whatever the position's heading.
                    CameraTrackingMode.FOLLOW_POSITION_2D_NORTH_UP -> 0.0
                    // Same rule as the 2D follow mode: the valid heading, or 0.0.
                    CameraTrackingMode.FOLLOW_POSITION_3D -> position.takeIf { it.isValid }?.heading ?: 0.0
                    // The when has no else branch, so a new tracking mode added to the enum forces
                    // a choice here.
                    CameraTrackingMode.FOLLOW_POSITION_3D_NORTH_UP -> 0.0
                }
                    .let { NullableDoubleHelper.validOrNull(it) } ?: 0.0,
                when (mapSettings.cameraTrackingMode) {
                    // Only FOLLOW_POSITION_3D gets 72.5 as the last MapViewState argument. Every
                    // other mode, manual included, gets 0.0.
                    CameraTrackingMode.FOLLOW_POSITION_3D -> 72.5
                    else -> 0.0
                }
            )
        },
        /**
         * Contains the list of visible layers.
         */
        visibleLayers: ArrayList<MapLayerVisibility> = arrayListOf(
            MapLayerVisibility(
                MapLayer.POI,
                getMapLayerVisibilityUseCase.isLayerVisible(MapLayer.POI)
            )
        ),
        mapViewBackgroundColor: Double = 0.0
    // Creates the new fragment and initializes its settings
    ): MapFragment = MapFragment.newInstance(
        createMapInitializer(onMapInitialized),
        MapFragmentOptions(
            zoomIndex,
            scale,
            mapStyle,
            followPosition,
            positioningMode,
            showLabels,
            mapScheme,
            satelliteView,
            electricVehicleVisible,
            DeveloperSettings.isMapDebugEnabled(),
            layerConfig,
            viewState,
            mapSettings.locale.takeIf { mapSettings.mapSettingsLive.value == true },
            showRoutes,
            visibleLayers,
            mapViewBackgroundColor,
            DeveloperSettings.getShowZoomLevelDetails(),
            showRawPosition
        )
    )

}
