package com.torvatec.connride.feature.dirc

import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.torvatec.connride.feature.dirc.databinding.CustomerPolicyConsentActivityBinding
import com.torvatec.connride.feature.dirc.domain.CustomerLoginUserUseCase
import com.torvatec.connride.feature.dirc.network.m.LoginRequest
import com.torvatec.connride.feature.dirc.ui.more.customerlogin.CustomerLoginViewModel
import com.torvatec.connride.feature.dirc.ui.policy.CustomerPolicyConsentActivity
import com.torvatec.connride.persistence.room.WelviTixDatabaseController
import com.torvatec.connride.setUpStart
import com.torvatec.connride.ui.TabScreens
import com.torvatec.connride.ui.more.MoreFragment
import com.torvatec.connride.waitFor
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.standalone.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import server.BackendServer

/** The cloud's profile read and download as the started app runs it (DircFeature, its sync service), against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class BackendFromStartTest {
    private lateinit var backend: BackendServer
    private var sync: ServiceController<out android.app.Service>? = null
    private val app get() = RuntimeEnvironment.getApplication()
    private val users get() = KoinJavaComponent.get(CustomerLoginUserUseCase::class.java)

    @Before
    fun start() {
        backend = BackendServer(8089)
        setUpStart()
        Robolectric.buildActivity(TabScreens.Host::class.java).setup()
    }

    @After
    fun stop() {
        sync?.destroy()
        TabScreens.close()
        backend.close()
    }

    private fun logIn() {
        KoinJavaComponent.get(CustomerLoginViewModel::class.java).performLogin(LoginRequest(code = "rider", redirectUri = "connride://login"))
        waitFor("logged in") { users.getLoginStatus() == LoginStatusUseCase.LoginStatus.LOGGED_IN }
    }

    /** Sends [body] to the server as the rider, as another phone or the profile web page would. */
    private fun send(method: String, path: String, body: String) {
        val http = URL("http://localhost:8089$path").openConnection() as HttpURLConnection
        http.setRequestProperty("Authorization", "Bearer ${users.getDecryptedAccessToken()}")
        http.requestMethod = method
        http.doOutput = true
        http.outputStream.use { it.write(body.toByteArray()) }
        assertEquals(200, http.responseCode)
    }

    @Test
    fun theMoreTabReadsTheRidersProfileAsChangedAtTheServer() {
        logIn()
        send("PUT", "/gcdm/protected/v4/customers", """{"businessPartner":{"givenName":"Anna","surname":"Berger"}}""")
        TabScreens.open(MoreFragment())
        waitFor("profile read") { users.observeUsername().value == "Anna Berger" }
    }

    @Test
    fun aPlaceSavedOnAnotherPhoneComesDownWithTheSyncAfterConsent() {
        logIn()
        // the rider's favourite, saved in the cloud from another phone
        send("POST", "/cnrd/cloudsync/v1/cloudsync/CloudPlace",
            """{"title":"Hotel Walchensee","lat":47.5921,"lon":11.3296,"collectionTypes":["favoriteDestination"]}""")

        // The consent the feature asks for starts the sync with its download.
        var consent: android.content.Intent? = null
        waitFor("consent asked") {
            consent = shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == CustomerPolicyConsentActivity::class.java.name }
            consent != null
        }
        val screen = Robolectric.buildActivity(CustomerPolicyConsentActivity::class.java, consent).setup().get()
        val binding = DataBindingUtil.getBinding<CustomerPolicyConsentActivityBinding>(screen.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))!!
        binding.consentCheckBox.isChecked = true
        binding.acceptButton.performClick()

        var start: android.content.Intent? = null
        waitFor("sync started") { start = shadowOf(app).nextStartedService; start != null }
        @Suppress("UNCHECKED_CAST")
        val service = Class.forName(start!!.component!!.className) as Class<android.app.Service>
        val sync = Robolectric.buildService(service, start).create().startCommand(0, 1).also { this.sync = it }
        var startId = 1
        val db = KoinJavaComponent.get(WelviTixDatabaseController::class.java).database
        waitFor("place downloaded") {
            shadowOf(app).nextStartedService?.let { sync.withIntent(it).startCommand(0, ++startId) }
            TabScreens.io { db.placeDao().getAllPlaces() }.any { it.title == "Hotel Walchensee" }
        }
        val place = TabScreens.io { db.placeDao().getAllPlaces() }.single()
        assertEquals(47.5921 to 11.3296, place.latitude to place.longitude)
    }
}
