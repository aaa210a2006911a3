/*
 * Builds signed weather requests from the local time, the default timezone id, the joined product
 * list and the secret, then hands them to the API.
 */
package com.torvatec.connride.network

import androidx.lifecycle.LiveData
import com.github.leonardoxh.livedatacalladapter.Resource
import com.torvatec.connride.utils.Sha256Hasher
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class VaisalaWeatherClient(private val api: VaisalaApi, private val secret: String, private val hashUtil: Sha256Hasher = Sha256Hasher) {

    private fun signRequest(time: String, timezone: String, secret: String, lang: String, lat: Double,
                            lon: Double, products: String): String {
        // Fields are concatenated with no separator in the order time, secret, lang, lat, lon,
        // products, timezone. Any change to this order or formatting changes the hash.
        val signedInput = "$time$secret$lang$lat$lon$products$timezone"
        return hashUtil.sha256Hex(signedInput)
    }

    fun getWeather(lat: Double, lon: Double, lang: String = "en", date: Date = Date(),
                   vararg products: Product = arrayOf(Product.ALL)): LiveData<Resource<VaisalaWeatherResponse>> {
        // The time is fourteen digits running from year to seconds, formatted in the device's
        // default timezone. That timezone's id is also sent and signed.
        val time = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(date)
        val timezone = TimeZone.getDefault().id

        // For example, DAILY plus HOURLY gives "fcd,fch", and the default of ALL gives "all".
        val forecaProducts = products.joinToString(",") { it.value }
        val signature = signRequest(time, timezone, secret, lang, lat, lon, forecaProducts)

        return api.fetchWeather(lat, lon, time, timezone, lang, forecaProducts, signature)
    }

    enum class Product(internal val value: String) {
        ALL("all"),
        DAILY("fcd"),
        HOURLY("fch")
    }
}
