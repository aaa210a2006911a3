package com.torvatec.connride.feature.dirc

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.work.impl.WorkManagerImpl
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.torvatec.connride.data.IBikeRepository
import com.torvatec.connride.feature.dirc.databinding.CustomerPolicyConsentActivityBinding
import com.torvatec.connride.feature.dirc.domain.CustomerLoginUserUseCase
import com.torvatec.connride.feature.dirc.network.m.LoginRequest
import com.torvatec.connride.feature.dirc.ui.more.customerlogin.CustomerLoginViewModel
import com.torvatec.connride.feature.dirc.ui.policy.CustomerPolicyConsentActivity
import com.torvatec.connride.persistence.room.WelviTixDatabaseController
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.WorkClock
import com.torvatec.connride.setUpStart
import com.torvatec.connride.ui.TabScreens
import com.torvatec.connride.utils.extensions.database.addToFavorites
import com.torvatec.connride.waitFor
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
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
import org.robolectric.shadows.ShadowNetworkCapabilities
import server.BackendServer

/** The cloud feature as the app loads it (DircFeature), against the replacement server on port 8089. */
@RunWith(RobolectricTestRunner::class)
class CloudFromStartTest {
    private lateinit var backend: BackendServer
    private var sync: ServiceController<out android.app.Service>? = null
    private val app get() = RuntimeEnvironment.getApplication()
    private val users get() = KoinJavaComponent.get(CustomerLoginUserUseCase::class.java)

    @Before
    fun start() {
        backend = BackendServer(8089)
        setUpStart()
        // the app in the foreground: one of its screens is shown
        Robolectric.buildActivity(TabScreens.Host::class.java).setup()
    }

    @After
    fun stop() {
        sync?.destroy()
        TabScreens.close()
        backend.close()
    }

    /** The login screen's view model with the code that the sign-in page hands back for the rider. */
    private fun logIn() {
        KoinJavaComponent.get(CustomerLoginViewModel::class.java).performLogin(LoginRequest(code = "rider", redirectUri = "connride://login"))
        waitFor("logged in") { users.getLoginStatus() == LoginStatusUseCase.LoginStatus.LOGGED_IN }
    }

    /** The rider's items of a collection as the server holds them. */
    private fun cloud(collection: String): List<JsonObject> {
        val page = JsonParser.parseString(open(users.getDecryptedAccessToken()!!, collection).inputStream.reader().readText()).asJsonObject
        return page.getAsJsonArray(collection).map { it.asJsonObject }
    }

    @Test
    fun bikesAndPlacesGoToTheCloudOnceTheRiderHasConsented() {
        val bike = TabScreens.io {
            KoinJavaComponent.get(IBikeRepository::class.java).insertBike(Bike(identifier = byteArrayOf(7, 1), name = "Alpine tourer",
                vehicleType = 1, vin = "WB1ADV100KZ123456", tirePressureFront = 2.5f, tirePressureRear = 2.75f))
        }
        TabScreens.io { Place(title = "Hotel Walchensee", latitude = 47.5921, longitude = 11.3296).addToFavorites() }
        logIn()

        // Logged in with the app in the foreground: the feature asks for consent to the cloud's terms.
        consentToTheTerms()

        // Accepted, the sync starts its service, which uploads what is not yet in the cloud.
        val start = waitForStarted { shadowOf(app).nextStartedService }
        @Suppress("UNCHECKED_CAST")
        val service = Class.forName(start.component!!.className) as Class<android.app.Service>
        val sync = Robolectric.buildService(service, start).create().startCommand(0, 1).also { this.sync = it }
        val db = KoinJavaComponent.get(WelviTixDatabaseController::class.java).database
        waitFor("bike and place marked synced") {
            TabScreens.io { db.bikeDao().getAllBikes().single().isSynced && db.placeDao().getAllPlaces().single().isSynced }
        }
        // Its work done, the service asks itself to stop (its requests go to it) and stops.
        var startId = 1
        waitFor("service stopped") {
            shadowOf(app).nextStartedService?.let { sync.withIntent(it).startCommand(0, ++startId) }
            shadowOf(sync.get()).isStoppedBySelf
        }
        val cloudBike = cloud("CloudBike").single()
        assertEquals(bike.name to bike.vin, cloudBike["name"].asString to cloudBike["vin"].asString)
        assertEquals(2.5 to 2.75, cloudBike["tirePressureFront"].asDouble to cloudBike["tirePressureRear"].asDouble)
        assertEquals("Hotel Walchensee", cloud("CloudPlace").single()["title"].asString)
    }

    @Test
    fun logoutEndsTheSessionAndDeleteCloudDataErasesTheRidersCloud() {
        val login = KoinJavaComponent.get(CustomerLoginViewModel::class.java)
        logIn()
        val firstToken = users.getDecryptedAccessToken()!!
        login.logout(false)
        waitFor("logged out") { users.getLoginStatus() == LoginStatusUseCase.LoginStatus.LOGGED_OUT }
        assertEquals(401, status("GET", firstToken, "CloudBike"))

        // the rider's bike, in the cloud from another phone
        logIn()
        assertEquals(200, status("POST", users.getDecryptedAccessToken()!!, "CloudBike", "{\"name\":\"Alpine tourer\"}"))
        login.deleteCloudData()
        waitFor("erased and logged out") { users.getLoginStatus() == LoginStatusUseCase.LoginStatus.LOGGED_OUT }
        logIn()
        assertEquals(emptyList<JsonObject>(), cloud("CloudBike"))
    }

    private fun open(token: String, collection: String) =
        (URL("http://localhost:8089/cnrd/cloudsync/v1/cloudsync/$collection").openConnection() as HttpURLConnection)
            .apply { setRequestProperty("Authorization", "Bearer $token") }

    private fun status(method: String, token: String, collection: String, body: String? = null): Int {
        val http = open(token, collection)
        http.requestMethod = method
        if (body != null) http.apply { doOutput = true }.outputStream.use { it.write(body.toByteArray()) }
        return http.responseCode
    }

    /** The consent screen, once the app has asked for it, is accepted. */
    private fun consentToTheTerms() {
        val consent = waitForStarted { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == CustomerPolicyConsentActivity::class.java.name } }
        val screen = Robolectric.buildActivity(CustomerPolicyConsentActivity::class.java, consent).setup().get()
        val binding = DataBindingUtil.getBinding<CustomerPolicyConsentActivityBinding>(screen.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))!!
        binding.consentCheckBox.isChecked = true
        binding.acceptButton.performClick()
    }

    @Test
    fun theRefreshWorkRenewsTheTokenAndTheDailyCheckAsksForConsentToNewTerms() {
        // The phone's network is up and validated, as the works' network constraint needs.
        val network = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        // The days pass on WorkManager's clock; its schedulers then look again at what is due.
        fun passDays(days: Long) {
            WorkClock.later += TimeUnit.DAYS.toMillis(days)
            thread { WorkManagerImpl.getInstance(app).rescheduleEligibleWork() }.join()
        }
        logIn()
        consentToTheTerms()
        val token = users.getDecryptedAccessToken()!!
        waitFor("terms accepted") { users.localPolicyVersion == 2 }

        passDays(25)
        waitFor("token renewed") { users.getDecryptedAccessToken().let { it != null && it != token } }
        assertEquals(200, status("GET", users.getDecryptedAccessToken()!!, "CloudBike"))

        // The consent screen was started once at login: the daily check's first run comes a day later.
        assertEquals(0, generateSequence { shadowOf(app).nextStartedActivity }.count { it.component?.className == CustomerPolicyConsentActivity::class.java.name })
        // The cloud's terms get version 3: the next daily check asks for consent again.
        val places = backend.javaClass.getDeclaredField("places").apply { isAccessible = true }.get(backend) as JsonObject
        places.getAsJsonArray("policies")[0].asJsonObject.addProperty("majorVersion", 3)
        passDays(1)
        consentToTheTerms()
        waitFor("new terms accepted") { users.localPolicyVersion == 3 }
    }

    private fun <T : Any> waitForStarted(next: () -> T?): T {
        var started: T? = null
        waitFor("started") { started = next(); started != null }
        return started!!
    }
}
