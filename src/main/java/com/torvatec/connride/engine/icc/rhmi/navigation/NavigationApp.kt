/*
 * Sets up the navigation RHMI app. It resolves three data repositories through Koin, creates
 * shared info menus and destination menus owned by this app, and adds the main NavigationMenu
 * during construction. On a locale change it always updates the ICC settings. Only when the
 * language differs does it also switch the app's resource locale and the navigation engine's
 * language. The engine reports completion through a callback that logs and posts an app message.
 * String lookup uses LocaleManager for nonzero resource ids and plain fallback text for id 0.
 */
package com.torvatec.connride.engine.icc.rhmi.navigation

import android.content.Context
import com.torvatec.connride.StringResources
import com.torvatec.connride.data.GuidingRepository
import com.torvatec.connride.data.LocationInfoRepository
import com.torvatec.connride.data.MapInfoSource
import com.torvatec.connride.engine.icc.rhmi.RHMIApp
import com.torvatec.connride.engine.icc.rhmi.navigation.destination.ChargingPoiSearchMenu
import com.torvatec.connride.engine.icc.rhmi.navigation.destination.PlaceDetailsMenu
import com.torvatec.connride.engine.icc.rhmi.navigation.destination.PoiSearchResultsMenu
import com.torvatec.connride.engine.icc.rhmi.navigation.notice.InfoMenu
import com.torvatec.connride.event.events.AppMessage
import com.torvatec.connride.event.events.IccInfo
import com.torvatec.connride.foundation.resources.LocaleManager
import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.utils.extensions.toLocale
import org.koin.standalone.KoinComponent
import org.koin.standalone.get
import java.util.Locale

class NavigationApp(context: Context) : RHMIApp("Navigation", context = context), KoinComponent {
    //
    // Repositories resolved through Koin
    //
    val navigationRepository: MapInfoSource = get()
    val locationInfoRepository: LocationInfoRepository = get()
    val guidingRepository: GuidingRepository = get()

    //
    // Info menus shared by the navigation menus
    //
    val mainItem = InfoMenu(this, stringResourceId = StringResources.info_main)
    val routeItem = InfoMenu(this, stringResourceId = StringResources.info_route)
    val poiItem = InfoMenu(this, stringResourceId = StringResources.info_poi)

    val placeDetailsMenu = PlaceDetailsMenu(this)
    val poiSearchResultsMenu = PoiSearchResultsMenu(this)
    val chargingPoiSearchMenu = ChargingPoiSearchMenu(this)

    //
    // Main menu of the navigation app
    //
    val navigationMenu = NavigationMenu(this)

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so every menu above
     * already exists when navigationMenu is added here.
     */
    init {
        addMenu(navigationMenu, true)
    }

    override fun setLocale(locale: WelviTix.Locale) {
        IccInfo.updateSettings(locale)
        // Only the language is compared, so a change in region alone skips the resource and engine
        // language switch but still reaches IccInfo and super.
        if (this.locale?.language != locale.language) {
            val newLocale = locale.language.toLocale()
            LocaleManager.getInstance().setLocale(context, newLocale)
            setNavigationLanguage(newLocale)
        }
        super.setLocale(locale)
    }

    /**
     * A nonzero id always goes through LocaleManager and ignores fallback. Id 0 marks plain text,
     * as NavigationMenu uses for the audio marker file name. For id 0, a null fallback defers to
     * the base class lookup.
     */
    override fun getString(stringResourceId: Int, fallback: String?) =
        if (stringResourceId != 0) {
            LocaleManager.getString(stringResourceId)
        } else {
            fallback ?: super.getString(stringResourceId, fallback)
        }

    private fun setNavigationLanguage(locale: Locale) {
        NavigationLogger.logger.info("Setting navigation language to $locale...")
        // The language switch completes asynchronously; only the callback posts the
        // language-changed message, so listeners hear of it after the engine has switched.
        NavigationManager.getInstance().setLanguage(locale) { language ->
            NavigationLogger.logger.info("Navigation language changed to $language")
            AppMessage.g(AppMessage.MessageType.MESSAGE_TYPE_NAVIGATION_LANGUAGE_CHANGED)
        }
    }
}
