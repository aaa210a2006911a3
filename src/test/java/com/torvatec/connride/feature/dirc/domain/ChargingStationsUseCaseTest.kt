/*
 * Runs ChargingStationsUseCase against a BackendServer and checks search, details, payment methods
 * and failures. setUp stores the server's base URL as backend_base_url in the "backend"
 * preferences, then starts Koin with backendModule plus a module that overrides AesGcmCipher.
 * tearDown stops Koin and then the server. The tests pass the request bodies as JSON strings and
 * check the decoded places, the decoding failure for an unrecognised body, and the null result
 * after a 503.
 */
package com.torvatec.connride.feature.dirc.domain

import android.app.Application
import android.content.Context
import com.torvatec.connride.feature.dirc.utils.AesGcmCipher
import com.torvatec.motorrad.backendcommunication.internal.core.di.backendModule
import com.torvatec.motorrad.backendcommunication.models.chargingStation.PaymentMethod
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.SerializationException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.android.startKoin
import org.koin.dsl.module.module
import org.koin.standalone.StandAloneContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import server.BackendServer
import javax.crypto.spec.SecretKeySpec

/** The charging-station search and details as the app's search hands them JSON bodies, against the replacement server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChargingStationsUseCaseTest {
    private lateinit var server: BackendServer
    private val useCase = ChargingStationsUseCase()

    @Before
    fun setUp() {
        server = BackendServer(0)
        val app = RuntimeEnvironment.getApplication()
        // commit writes before Koin starts, so the base URL is already stored when the backend
        // module builds its objects.
        app.getSharedPreferences("backend", Context.MODE_PRIVATE).edit().putString("backend_base_url", server.baseUrl()).commit()
        // override = true lets this cipher replace an AesGcmCipher definition from backendModule.
        val testKey = module { single(override = true) { AesGcmCipher(SecretKeySpec(ByteArray(16), "AES")) } }
        app.startKoin(app, listOf(backendModule, testKey))
    }

    @After
    fun tearDown() {
        StandAloneContext.stopKoin()
        server.close()
    }

    @Test
    fun searchDetailsAndFailures() = runBlocking {
        // A body with searchLocation and maxResults 2 returns two places, whose titles come in the
        // order checked.
        val found = useCase.getChargingStationsPlaces("places", "DE", "BMW_MOTORRAD", true, """{"searchLocation":"48.17,11.55","maxResults":2}""")
        assertEquals(listOf("Ladepark Olympiapark", "Schnellader Messestadt"), found!!.items.map { it.place.title })
        // a body that is no search request is sent as a details request
        val details = useCase.getChargingStationsPlaces("places/details", "DE", "BMW_MOTORRAD", true, """{"places":[{"providerId":7,"providerPlaceId":"cs-ham-1"}]}""")
        assertEquals("Ladestation Speicherstadt", details!!.items.single().place.title)

        // neither a search nor a details request: the caller gets the decoding failure
        assertThrows(SerializationException::class.java) {
            // The inner runBlocking is needed because assertThrows takes a plain lambda, not a
            // suspend one.
            runBlocking { useCase.getChargingStationsPlaces("places", "DE", "BMW_MOTORRAD", true, """{"unknown":1}""") }
        }
        // The server fails only the next request, with 503, and the use case returns null for it
        // instead of throwing.
        server.failNextRequests(1, 503)
        assertNull(useCase.getChargingStationsPlaces("places", "DE", "BMW_MOTORRAD", true, """{"searchLocation":"48.17,11.55"}"""))
    }

    @Test
    fun paymentMethodsAreReadByTheirCodes() = runBlocking {
        val details = useCase.getChargingStationsPlaces("places/details", "DE", "BMW_MOTORRAD", true, """{"places":[{"providerId":7,"providerPlaceId":"cs-ham-1"}]}""")
        // Each payment method code in the details reply decodes to its enum constant, in the order
        // given.
        assertEquals(
            listOf(PaymentMethod.DEBIT_MINUS_GIROCARD, PaymentMethod.CREDIT_CARD_MINUS_VISA, PaymentMethod.CASH),
            details!!.items.single().place.commercial?.paymentMethods
        )
    }
}
