/*
 * Tests the customer market picker and the login URL factory, both built from the shipped
 * Markets.xml asset for the "NA" issuer with a local base URL. The default locale is set to US
 * before each test and restored afterwards, because the picker's preselected country follows the
 * device region. The view model tests keep selectedLanguage observed and collect the content of
 * each navigation event. Registration URLs are cut after '?' and re-parsed, so that their
 * parameters can be read from behind the "#/" route.
 */
package com.torvatec.connride.feature.dirc

import android.app.Application
import android.net.Uri
import androidx.lifecycle.Event
import com.torvatec.connride.feature.dirc.d0.CountryVariantLoader
import com.torvatec.connride.feature.dirc.domain.LoginUrlFactory
import com.torvatec.connride.feature.dirc.ui.more.customerlogin.registration.CustomerMarketPickerViewModel
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MarketPickerTest {
    /**
     * Captured when the test instance is created, before useUsLocale changes it, so that
     * restoreLocale can put the original locale back.
     */
    private val defaultLocale = Locale.getDefault()

    // built as customerLoginModule builds them: the shipped asset read for the "NA" issuer
    private fun urlFactory() = LoginUrlFactory(
        CountryVariantLoader(RuntimeEnvironment.getApplication().assets.open("app/Markets.xml"), "NA"),
        "http://localhost:8089/"
    )

    // the page's parameters stand after its "#/" route
    private fun query(url: String) = Uri.parse("http://page/?" + url.substringAfter('?'))

    @Before
    fun useUsLocale() = Locale.setDefault(Locale.US)

    @After
    fun restoreLocale() = Locale.setDefault(defaultLocale)

    @Test
    fun pickerOffersTheIssuersMarketsAndBuildsTheRegistrationPage() {
        val viewModel = CustomerMarketPickerViewModel(urlFactory())
        val urls = mutableListOf<String>()
        // The empty observer keeps selectedLanguage active, so its value can be read below.
        viewModel.selectedLanguage.observeForever { }
        viewModel.navigationEvent.observeForever { event: Event<String> -> urls += event.content }

        // only the NA hub's countries, the device's region chosen
        assertEquals(mapOf("Canada" to "CA", "United States" to "US"), viewModel.countries)
        assertEquals("US", viewModel.selectedCountry.value)
        assertEquals(mapOf("English" to "en", "Spanish" to "es"), viewModel.languages.value)
        assertEquals("en", viewModel.selectedLanguage.value)

        // Canada with French, a language outside the US list, still enables continue. The
        // resulting page carries country CA and language fr.
        viewModel.selectCountry("Canada")
        viewModel.selectLanguage("French")
        assertEquals(true, viewModel.canContinue.get())
        viewModel.requestRegistration()
        org.robolectric.shadows.ShadowLooper.idleMainLooper()

        // Exactly one URL is emitted. It starts with the factory's base URL followed by the oneid
        // registration route.
        assertTrue(urls.single().startsWith("http://localhost:8089/oneid/#/register?"))
        val page = query(urls.single())
        assertEquals("CA", page.getQueryParameter("country"))
        assertEquals("fr", page.getQueryParameter("language"))
    }

    @Test
    fun unknownCountryStopsTheRegistration() {
        val viewModel = CustomerMarketPickerViewModel(urlFactory())
        val urls = mutableListOf<String>()
        viewModel.selectedLanguage.observeForever { }
        viewModel.navigationEvent.observeForever { urls += it.content }

        // A name missing from the countries map leaves selectedCountry null and canContinue false,
        // so requestRegistration emits no navigation event.
        viewModel.selectCountry("Atlantis")
        assertNull(viewModel.selectedCountry.value)
        assertFalse(viewModel.canContinue.get()!!)
        viewModel.requestRegistration()
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        assertTrue(urls.isEmpty())
    }

    @Test
    fun loginLanguagesAndCountriesFollowTheIssuer() {
        val factory = urlFactory()
        // countryForLanguage maps fr to CA, and a language with no NA country, such as de, falls
        // back to US. supportedLanguage keeps "de" but turns "de-DE" into "en".
        assertEquals("CA", factory.countryForLanguage("fr"))
        assertEquals("US", factory.countryForLanguage("de"))
        assertEquals("de", factory.supportedLanguage("de"))
        assertEquals("en", factory.supportedLanguage("de-DE"))
        // The redirect URI passed in comes back as redirect_uri, and the email parameter is
        // present but empty.
        val login = query(factory.buildUrl("login", "US", "en", "code", "app://redirect", "state-1"))
        assertEquals("app://redirect", login.getQueryParameter("redirect_uri"))
        assertEquals("", login.getQueryParameter("email"))
    }
}
