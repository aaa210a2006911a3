/*
 * Defines a Koin module that supplies Android platform objects to the rest of the app. The app's
 * Resources are one shared instance, while Geocoder, TextToSpeech, WorkManager and each system
 * service manager are built again on every request. The five system services are told apart by
 * name strings, and the module is reached through getAndroidModule.
 */
package com.torvatec.connride.di.modules

import android.app.NotificationManager
import android.content.Context
import android.location.Geocoder
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.PowerManager
import android.speech.tts.TextToSpeech
import android.telephony.TelephonyManager
import androidx.work.WorkManager
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module.module

/**
 * Kept private so that callers can only get it through getAndroidModule.
 */
private val androidModule = module {

    /**
     * Resources
     */
    single { androidContext().resources }

    /**
     * Geocoder
     */
    factory { Geocoder(androidContext()) }

    /**
     * Text To Speech
     */
    factory { (listener: TextToSpeech.OnInitListener, engine: String) ->
        TextToSpeech(
            androidContext(),
            listener,
            engine
        )
    }

    /**
     * System services
     */
    factory(name = "audio") {
        // Every named service is looked up from the application context, and the cast throws if
        // the lookup returns null.
        androidContext()
            .applicationContext
            .getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    factory(name = "connectivity") {
        androidContext()
            .applicationContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    factory(name = "phone") {
        androidContext()
            .applicationContext
            .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    }

    factory(name = "notification") {
        androidContext()
            .applicationContext
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    factory(name = "power") {
        androidContext()
            .applicationContext
            .getSystemService(Context.POWER_SERVICE) as PowerManager
    }

    /**
     * WorkManager
     */
    factory { WorkManager.getInstance(androidContext().applicationContext) }
}

fun getAndroidModule() = androidModule
