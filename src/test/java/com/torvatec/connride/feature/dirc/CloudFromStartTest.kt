package com.torvatec.connride.feature.dirc

import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.torvatec.connride.data.IBikeRepository
import com.torvatec.connride.feature.dirc.databinding.CustomerPolicyConsentActivityBinding
import com.torvatec.connride.feature.dirc.domain.CustomerLoginUserUseCase
import com.torvatec.connride.feature.dirc.network.m.LoginRequest
import com.torvatec.connride.feature.dirc.ui.more.customerlogin.CustomerLoginViewModel
import com.torvatec.connride.feature.dirc.ui.policy.CustomerPolicyConsentActivity
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.setUpStart
import com.torvatec.connride.ui.TabScreens
import com.torvatec.connride.utils.extensions.database.addToFavorites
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
import server.BackendServer

/** The cloud feature as the app loads it (DircFeature), against the replacement server on port 8089. */
@RunWith(RobolectricTestRunner::class)
class CloudFromStartTest {
    private lateinit var backend: BackendServer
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
        val http = URL("http://localhost:8089/cnrd/cloudsync/v1/cloudsync/$collection").openConnection() as HttpURLConnection
        http.setRequestProperty("Authorization", "Bearer " + users.getDecryptedAccessToken())
        val page = JsonParser.parseString(http.inputStream.reader().readText()).asJsonObject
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
        val consent = waitForStarted { shadowOf(app).nextStartedActivity }
        assertEquals(CustomerPolicyConsentActivity::class.java.name, consent.component?.className)
        val screen = Robolectric.buildActivity(CustomerPolicyConsentActivity::class.java, consent).setup().get()
        val binding = DataBindingUtil.getBinding<CustomerPolicyConsentActivityBinding>(screen.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))!!
        binding.consentCheckBox.isChecked = true
        binding.acceptButton.performClick()

        // Accepted, the sync starts its service, which uploads what is not yet in the cloud.
        val sync = waitForStarted { shadowOf(app).nextStartedService }
        @Suppress("UNCHECKED_CAST")
        val service = Class.forName(sync.component!!.className) as Class<android.app.Service>
        Robolectric.buildService(service, sync).create().startCommand(0, 1)
        waitFor("bike and place uploaded") { cloud("CloudBike").isNotEmpty() && cloud("CloudPlace").isNotEmpty() }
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

    private fun status(method: String, token: String, collection: String, body: String? = null): Int {
        val http = URL("http://localhost:8089/cnrd/cloudsync/v1/cloudsync/$collection").openConnection() as HttpURLConnection
        http.requestMethod = method
        http.setRequestProperty("Authorization", "Bearer $token")
        if (body != null) http.apply { doOutput = true }.outputStream.use { it.write(body.toByteArray()) }
        return http.responseCode
    }

    private fun <T : Any> waitForStarted(next: () -> T?): T {
        var started: T? = null
        waitFor("started") { started = next(); started != null }
        return started!!
    }
}
