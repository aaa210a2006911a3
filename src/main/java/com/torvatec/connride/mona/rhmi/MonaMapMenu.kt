package com.torvatec.connride.mona.rhmi

import androidx.lifecycle.LiveData
import com.torvatec.connride.engine.icc.rhmi.builder.MenuBuilder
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
class MonaMapMenu(
    private val navigationApp: NavigationApp,
    private val settings: IMapSettings,
    monaStatusUseCase: MonaStatusUseCase
) : Menu(
    navigationApp,
    title = MonaStringIds.mapMenuTitle, fixedPosition = true
) {
    /**
     * These entries are assigned inside the menuBuilder initializer at construction, so they must
     * stay declared before it. Reading them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mapSchemeGroup: MenuBuilder.MenuItemEntry<MapFragment.MapScheme>
    private lateinit var cameraModeGroup: MenuBuilder.MenuItemEntry<MapFragment.CameraMode>

    private lateinit var safeAreaCheckbox: MenuBuilder.MenuItemEntry<Boolean>
    private lateinit var checkboxOption3: MenuBuilder.MenuItemEntry<Boolean>
    private lateinit var developerCheckbox: MenuBuilder.MenuItemEntry<Boolean>
    private lateinit var checkboxOption4: MenuBuilder.MenuItemEntry<Boolean>

    private val monaActive: LiveData<Boolean> = monaStatusUseCase.monaAvailable

    /**
     * This is the single item that opens this menu from the settings menu. It is selected or
     * cleared by updateSettingsMenuItem.
     */
    private val mapMenuItem = SubMenuItemModel(title = MonaStringIds.mapMenuTitle, menu = this)
    
    private val menuBuilder = MenuBuilder.createAllMenuItems(this) {
        mapSchemeGroup = radioGroup {
            titleResId = MonaStringIds.mapSchemeTitle
            textResId = MonaStringIds.mapSchemeTitle
            addRadioItem(MonaStringIds.mapSchemeDay, data = MapFragment.MapScheme.MAP_SCHEME_DAY)
            addRadioItem(MonaStringIds.mapSchemeNight, data = MapFragment.MapScheme.MAP_SCHEME_NIGHT)
            addRadioItem(MonaStringIds.mapSchemeAutomatic, data = MapFragment.MapScheme.MAP_SCHEME_DEFAULT)
            setOnItemSelected {
                // A null selection is stored as the automatic scheme, and the `when` below also
                // reports null as "Automatic", so the saved value and the analytics agree.
                settings.setMapScheme(it ?: MapFragment.MapScheme.MAP_SCHEME_DEFAULT)

                val trackingScheme = when (it) {
                    MapFragment.MapScheme.MAP_SCHEME_DAY -> "Day"
                    MapFragment.MapScheme.MAP_SCHEME_NIGHT -> "Night"
                    else -> "Automatic"
                }
                MonaAnalyticsMessage.trackMapScheme(trackingScheme)
            }
            setValueSource(settings.observeMapScheme())
        }

        cameraModeGroup = radioGroup {
            titleResId = MonaStringIds.cameraModeTitle
            textResId = MonaStringIds.cameraModeTitle
            addRadioItem(MonaStringIds.cameraMode2dNorthUp, data = MapFragment.CameraMode.FOLLOW_POSITION_2D_NORTH_UP)
            addRadioItem(
                MonaStringIds.cameraMode2dHeadingUp,
                data = MapFragment.CameraMode.FOLLOW_POSITION_2D_HEADING_UP
            )
            addRadioItem(MonaStringIds.cameraMode3d, data = MapFragment.CameraMode.FOLLOW_POSITION_3D)
            setOnItemSelected {
                // A null selection falls back to 3D, which matches the "Tracking3D" default branch
                // below.
                settings.setCameraMode(it ?: MapFragment.CameraMode.FOLLOW_POSITION_3D)

                val trackingMode = when (it) {
                    MapFragment.CameraMode.FOLLOW_POSITION_2D_NORTH_UP -> "Tracking2DNorth"
                    MapFragment.CameraMode.FOLLOW_POSITION_2D_HEADING_UP -> "Tracking2D"
                    else -> "Tracking3D"
                }
                MonaAnalyticsMessage.trackCameraMode(trackingMode)
            }
            setValueSource(settings.observeCameraMode())
        }

        checkboxOption3 = checkbox {
            textResId = MonaStringIds.checkboxOption3Text
            setOnCheckedChanged {
                settings.setCheckboxOption3(it)
                MonaAnalyticsMessage.trackCheckboxOption3(it)
            }
            setCheckedSource(settings.observeCheckboxOption3())
        }

        checkboxOption4 = checkbox {
            textResId = MonaStringIds.checkboxOption4Text
            setOnCheckedChanged { settings.setCheckboxOption4(it) }
            setCheckedSource(settings.observeCheckboxOption4())
        }

        safeAreaCheckbox = checkbox {
            textResId = MonaStringIds.safeAreaText
            setOnCheckedChanged {
                settings.setSafeAreaEnabled(it)
                MonaAnalyticsMessage.trackSafeAreaChanged(it)
            }
            setCheckedSource(settings.observeSafeAreaEnabled())
        }

        // Developer option, added disabled
        developerCheckbox = checkbox {
            textResId = MonaStringIds.showMapSafeAreaText
            setOnCheckedChanged { value ->
                DeveloperSettings.setShowMapSafeArea(value)
            }
            setCheckedSource(DeveloperSettings.observeShowMapSafeArea())
        }.apply {
            // The developer checkbox is built and bound to its source but disabled, so users
            // cannot toggle it.
            isEnabled = false
        }
    }

    override fun refresh() {
        menuBuilder.showEnabledItems()
        // The settings entry follows every later change of the Mona status for as long as the app
        // lifecycle owner is active.
        monaActive.observe(app.lifecycleOwner) { updateSettingsMenuItem(it) }

        super.refresh()
        menuBuilder.runAppStartedCallbacks()
    }

    /**
     * Offers the map menu item in the settings menu only while Mona is active.
     */
    private fun updateSettingsMenuItem(monaActive: Boolean?) {
        // The cast throws ClassCastException if the settings menu is any other Menu type.
        with(navigationApp.navigationMenu.settingsMenuEntry.settingsMenu as SettingsMenu){
            // Anything other than true, including a null value before the status is known, clears
            // the entry so the map menu is not offered.
            this.setSelectedItem(if (monaActive == true) mapMenuItem else null)
        }
    }
}
