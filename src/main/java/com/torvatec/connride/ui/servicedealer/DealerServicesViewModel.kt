package com.torvatec.connride.ui.servicedealer

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LiveEvent
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.Event
import com.torvatec.connride.RegionTables
import com.torvatec.connride.StringResources
import com.torvatec.connride.domain.bike.ActiveBikeUseCase
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.feature.dirc.LoginStatusUseCase
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.maintenance.SettingsToggleFour
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Backs the dealer screens: raises login, service portal, service area and service url events, and
 * builds the localized service portal url.
 */
class DealerServicesViewModel internal constructor(private val servicePortalHintUseCase: SettingsToggleFour,
                              private val activeBikeUseCase: ActiveBikeUseCase,
                              private val loginStatusUseCase: LoginStatusUseCase) : ViewModel() {

    /**
     * A flag to indicate if the complete service portal url is currently loading
     */
    private var servicePortalLoading = false

    // Events carrying the service portal url
    private val serviceUrlEvents = LiveDataFactory.newMutableLiveData<Event<String>>()

    // A logged out event to open the login screen
    private val loggedOutEvents = LiveEvent<Unit>()

    // A logged in event indicating that the service portal is available
    private val servicePortalEvents = LiveEvent<Unit>()

    // Events indicating that the service area should be shown
    private val serviceAreaEvents = LiveDataFactory.newMutableLiveData<Event<Unit>>()

    // The current status of the logged in user
    private val loginStatus: LiveData<LoginStatusUseCase.LoginStatus> = loginStatusUseCase.execute(Unit)

    /**
     * Get the logged in user's status.
     */
    fun getLoginStatus(): LiveData<LoginStatusUseCase.LoginStatus> = loginStatus

    /**
     * Get an event channel when the service area should be shown
     */
    fun getServiceAreaEvents(): LiveData<Event<Unit>> = serviceAreaEvents

    /**
     * Get an event channel of string events that which service url to use
     */
    fun getServiceUrl(): LiveData<Event<String>> = serviceUrlEvents

    /**
     * Get an event channel that raises an event when the logged in user should be shown the service
     * portal.
     */
    fun getServicePortalEvents(): LiveData<Event<Unit>> = servicePortalEvents

    /**
     * Get an event channel that raises an event when the logged out user should be shown the
     * loggedOut login screen to access the service portal.
     */
    fun getLoggedOutEvents(): LiveData<Event<Unit>> = loggedOutEvents

    /**
     * Get if the service portal is available
     */
    fun isServicePortalAvailable(): Boolean = servicePortalHintUseCase.isEnabled

    /**
     * This function requests the service portal for the logged in users.  If the user is logged out
     * the loggedOut screen should be shown instead.
     */
    fun requestServicePortal() {
        // Only an explicit LOGGED_OUT leads to the login screen; a null status (not yet known)
        // takes the service portal branch.
        if (loginStatus.value == LoginStatusUseCase.LoginStatus.LOGGED_OUT) {
            loggedOutEvents.setEvent(Unit)
            AnalyticsMessage.trackMyDealersClicked()
        } else {
            servicePortalEvents.setEvent(Unit)
        }
    }

    /**
     * Open the service area screen
     */
    fun openServiceArea() {
        AnalyticsMessage.trackDealerSearchClicked("InitiatedFromServiceArea")
        serviceAreaEvents.postValue(Event(Unit))
    }

    /**
     * Request the service portal to open using the provided [context]
     */
    fun showServicePortal(context: Context) {
        // Repeated calls are ignored until the running url request has emitted its result, so at
        // most one url event is produced per request.
        if (servicePortalLoading) {
            return
        }

        servicePortalLoading = true

        // Runs in viewModelScope, so the request is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            val activeBikeUrlParams = activeBikeUseCase.getActiveBikeUrlParams()

            serviceUrlEvents.postValue(Event(buildLocalizedServiceUrl(context, activeBikeUrlParams)))

            // Cleared only after the url event is emitted, so a new request is possible again.
            servicePortalLoading = false
        }
    }

    /**
     * Builds the service portal url for the system language and country.
     *
     * Special markets get the plain url. Otherwise the language (default "en"), the app context,
     * the country (default "DE") and the [activeBikeUrlParams] are appended to the url.
     */
    private fun buildLocalizedServiceUrl(context: Context, activeBikeUrlParams: String): String {
        val serviceUrl = context.getString(StringResources.service_url)

        // Uses the system locales rather than the app's configuration, and only the first
        // (preferred) one.
        val locales = Resources.getSystem().configuration.locales
        val language = locales[0].language
        val country = locales[0].country
        // Special markets get the url from the context's current resources, with no query and no
        // bike parameters.
        if (country in RegionTables.SPECIAL_MARKETS) {
            // use plain URL
            return serviceUrl
        }

        val region = run {
            // The url itself is taken from the root locale resources
            val configuration = Configuration(context.resources.configuration)
            // The url is read from root locale resources, so the base url does not depend on the
            // app's language resources.
            configuration.setLocale(Locale.ROOT)
            val serviceContext = context.createConfigurationContext(configuration)
            var serviceUrl = serviceContext.resources.getString(StringResources.service_url)
            val languageCode = "?fid=f-xq-rfs-"
            val defaultLanguageCode = "en"

            // Example: language "fr" (supported) and country "CA" (unsupported) gives base +
            // "?fid=f-xq-rfs-fr&context=app&country=DE".
            serviceUrl += if (language in RegionTables.SUPPORTED_LANGUAGES_NEWS_RFS) {
                languageCode + language
            } else {
                languageCode + defaultLanguageCode
            }

            serviceUrl += "&context=app"

            serviceUrl += if (country in RegionTables.SUPPORTED_REGIONS_NEWS_RFS) {
                "&country=$country"
            } else {
                // The default country Germany
                "&country=DE"
            }
            serviceUrl
        }
        // The bike parameters are appended as is, with no separator added.
        return region + activeBikeUrlParams
    }
}
