package com.torvatec.connride.di.modules

import com.torvatec.connride.network.ConnectivityNetworkMonitor
import com.torvatec.connride.network.NetworkMonitor
import android.content.Context
import com.github.leonardoxh.livedatacalladapter.LiveDataCallAdapterFactory
import com.torvatec.connride.R
import com.torvatec.connride.network.VaisalaApi
import com.torvatec.connride.network.VaisalaWeatherClient
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module.module
import retrofit2.Retrofit
import retrofit2.converter.simplexml.SimpleXmlConverterFactory

// The network state that DefaultNetworkConnectivityProvider observes.
private val networkModule = module {
    single<NetworkMonitor> { ConnectivityNetworkMonitor(androidContext()) }
    // The weather service (status tab, weather along the route) at the app's setting weather_base_url
    // (preferences "backend", else the resource).
    single {
        val context = androidContext()
        val baseUrl = baseUrlSetting(context, "weather_base_url", R.string.weather_base_url)
        val api = Retrofit.Builder().baseUrl(baseUrl)
            .addCallAdapterFactory(LiveDataCallAdapterFactory.create())
            .addConverterFactory(SimpleXmlConverterFactory.create())
            .build().create(VaisalaApi::class.java)
        VaisalaWeatherClient(api, context.getString(R.string.weather_secret))
    }
}

fun getNetworkModule() = networkModule

/** A service's base URL as the app is set up: the setting [key] of the "backend" preferences, else the resource [default]. */
fun baseUrlSetting(context: Context, key: String, default: Int): String =
    context.getSharedPreferences("backend", Context.MODE_PRIVATE).getString(key, null) ?: context.getString(default)
