/*
 * Builds the map settings menu, with two radio groups for map scheme and camera mode and four
 * checkboxes, and links each item to a preference in the map settings or developer settings. Each
 * item shows the value from an observable source and writes changes back through a setter, and
 * most of them also send an analytics event. Each refresh re-registers an observer on Mona
 * availability, then runs the base refresh and the builder's app-started callbacks. While
 * availability is true, this menu is offered as the selected entry of the settings menu; otherwise
 * that entry is cleared.
 */
package com.torvatec.connride.mona.rhmi

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.torvatec.connride.engine.icc.rhmi.builder.MenuBuilder
import com.torvatec.connride.engine.icc.rhmi.builder.MenuBuilder.Companion.create
import com.torvatec.connride.engine.icc.rhmi.item.SubMenuItemModel
import com.torvatec.connride.engine.icc.rhmi.menu.Menu
import com.torvatec.connride.engine.icc.rhmi.navigation.NavigationApp
import com.torvatec.connride.engine.icc.rhmi.navigation.settings.SettingsMenu
import com.torvatec.connride.feature.mona.MonaStatusUseCase
import com.torvatec.connride.feature.mona.MonaStringIds
import com.torvatec.connride.mona.analytics.MonaAnalyticsMessage
import com.torvatec.connride.navigation.view.MapFragment
import com.torvatec.connride.persistence.settings.DeveloperSettings
import com.torvatec.connride.persistence.settings.IMapSettings

/**
 * Map settings menu
 */
internal class MonaMapMenu(
    private val navigationApp: NavigationApp,
    private val settings: IMapSettings,
    monaStatusUseCase: MonaStatusUseCase
) : Menu(
    navigationApp,
    titleResId = MonaStringIds.mapMenuTitle, fixedPosition = true
) {
    /**
     * Assigned inside the create block below, so reading one before that block has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mapSchemeGroup: MenuBuilder.MenuItemEntry
    private lateinit var cameraModeGroup: MenuBuilder.MenuItemEntry

    private lateinit var safeAreaCheckbox: MenuBuilder.MenuItemEntry
    private lateinit var checkboxOption3: MenuBuilder.MenuItemEntry
    private lateinit var developerCheckbox: MenuBuilder.MenuItemEntry
    private lateinit var checkboxOption4: MenuBuilder.MenuItemEntry

    /**
     * Obtained once at construction; refresh attaches and detaches the observer on this same
     * instance.
     */
    private val monaActive: LiveData<Boolean> = monaStatusUseCase.getMonaAvailable()

    /**
     * Kept as a field so refresh can remove and re-add the same observer object instead of
     * stacking a new registration each time.
     */
    private val monaActiveObserver = Observer<Boolean> { updateSettingsMenuItem(it) }

    /**
     * Points back to this menu and is what the settings menu shows while Mona is available.
     */
    private val mapMenuItem = SubMenuItemModel(textResId = MonaStringIds.mapMenuTitle, targetMenu = this)
    
    private val menuBuilder = create {
        mapSchemeGroup = addRadioGroup<MapFragment.MapScheme> {
            titleResId = MonaStringIds.mapSchemeTitle
            textResId = MonaStringIds.mapSchemeTitle
            addRadioItem(MonaStringIds.mapSchemeDay, MapFragment.MapScheme.MAP_SCHEME_DAY)
            addRadioItem(MonaStringIds.mapSchemeNight, MapFragment.MapScheme.MAP_SCHEME_NIGHT)
            addRadioItem(MonaStringIds.mapSchemeAutomatic, MapFragment.MapScheme.MAP_SCHEME_DEFAULT)
            setOnItemSelected {
                // A null selection is stored as the default (automatic) scheme.
                settings.setMapScheme(it ?: MapFragment.MapScheme.MAP_SCHEME_DEFAULT)

                // Analytics label: DAY gives "Day", NIGHT gives "Night", and DEFAULT or null both
                // give "Automatic".
                val trackingScheme = when (it) {
                    MapFragment.MapScheme.MAP_SCHEME_DAY -> "Day"
                    MapFragment.MapScheme.MAP_SCHEME_NIGHT -> "Night"
                    else -> "Automatic"
                }
                MonaAnalyticsMessage.sendMapStyleChanged(trackingScheme)
            }
            // The shown selection follows the stored scheme, including changes made outside this
            // menu.
            setValueSource(settings.observeMapScheme())
        }

        cameraModeGroup = addRadioGroup<MapFragment.CameraMode> {
            titleResId = MonaStringIds.cameraModeTitle
            textResId = MonaStringIds.cameraModeTitle
            addRadioItem(MonaStringIds.cameraMode2dNorthUp, MapFragment.CameraMode.FOLLOW_POSITION_2D_NORTH_UP)
            addRadioItem(
                MonaStringIds.cameraMode2dHeadingUp,
                MapFragment.CameraMode.FOLLOW_POSITION_2D_HEADING_UP
            )
            addRadioItem(MonaStringIds.cameraMode3d, MapFragment.CameraMode.FOLLOW_POSITION_3D)
            setOnItemSelected {
                // A null selection falls back to 3D, which matches the "Tracking3D" label the else
                // branch sends.
                settings.cameraMode = it ?: MapFragment.CameraMode.FOLLOW_POSITION_3D

                // For example, FOLLOW_POSITION_2D_HEADING_UP is reported as "Tracking2D", not
                // "Tracking2DHeadingUp".
                val trackingMode = when (it) {
                    MapFragment.CameraMode.FOLLOW_POSITION_2D_NORTH_UP -> "Tracking2DNorth"
                    MapFragment.CameraMode.FOLLOW_POSITION_2D_HEADING_UP -> "Tracking2D"
                    else -> "Tracking3D"
                }
                MonaAnalyticsMessage.sendTrackingModeChanged(trackingMode)
            }
            setValueSource(settings.observeCameraMode())
        }

        checkboxOption3 = addCheckbox {
            textResId = MonaStringIds.checkboxOption3Text
            setOnCheckedChanged {
                settings.setTrafficEnabled(it)
                MonaAnalyticsMessage.sendShowTrafficChanged(it)
            }
            setCheckedSource(settings.trafficEnabledSettings)
        }

        checkboxOption4 = addCheckbox {
            textResId = MonaStringIds.checkboxOption4Text
            // Unlike the other setters, this one sends no analytics event.
            setOnCheckedChanged { settings.setShowFavoritesOnMap(it) }
            setCheckedSource(settings.showFavoritesOnMapSettings)
        }

        safeAreaCheckbox = addCheckbox {
            textResId = MonaStringIds.safeAreaText
            setOnCheckedChanged {
                settings.setAutoZoom(it)
                MonaAnalyticsMessage.sendAutoZoomChanged(it)
            }
            setCheckedSource(settings.autoZoomSettings)
        }

        // Developer option, added disabled
        developerCheckbox = addCheckbox {
            textResId = MonaStringIds.showMapSafeAreaText
            setOnCheckedChanged { value ->
                DeveloperSettings.setShowMapSafeAreaOverlay(value)
            }
            // Reads its state from DeveloperSettings, not from the injected map settings.
            setCheckedSource(DeveloperSettings.getShowMapSafeAreaOverlay())
        }.apply {
            // Applied to the built entry, so the checkbox is created disabled.
            isEnabled = false
        }
    }

    override fun refresh() {
        menuBuilder.showEnabledItems()
        // Removing first means repeated refreshes leave exactly one registration for this
        // observer.
        monaActive.removeObserver(monaActiveObserver)
        monaActive.observe(app.lifecycleOwner, monaActiveObserver)

        // The base refresh runs only after enabled items are shown and the observer is attached.
        super.refresh()
        menuBuilder.runAppStartedCallbacks()
    }

    /**
     * Offers the map menu item in the settings menu only while Mona is active.
     */
    private fun updateSettingsMenuItem(monaActive: Boolean?) {
        // Assumes the settings item's target menu is a SettingsMenu; any other type makes the cast
        // throw ClassCastException.
        with(navigationApp.navigationMenu.settingsItem.targetMenu as SettingsMenu){
            // Both false and null (no value yet) clear the selected item.
            this.setSelectedItem(if (monaActive == true) mapMenuItem else null)
        }
    }
}
