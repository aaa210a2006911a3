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
import org.koin.android.ext.koin.a_2
import org.koin.dsl.module.module

val androidModule = module {

    /**
     * Resources
     */
    single { a_2.b(this).resources }

    /**
     * Geocoder
     */
    factory { Geocoder(a_2.b(this)) }

    /**
     * Text To Speech
     */
    factory { (listener: TextToSpeech.OnInitListener, engine: String) ->
        TextToSpeech(
            a_2.b(this),
            listener,
            engine
        )
    }

    /**
     * System services
     */
    factory(name = "audio") {
        // The cast is non-null, so if getSystemService returns null this factory throws rather
        // than handing out null; the same holds for every system service factory below.
        a_2.b(this)
            .applicationContext
            .getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    // Each system service is bound by name, so callers must request it with this exact string, and
    // every request runs a fresh lookup.
    factory(name = "connectivity") {
        a_2.b(this)
            .applicationContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    factory(name = "phone") {
        a_2.b(this)
            .applicationContext
            .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    }

    factory(name = "notification") {
        a_2.b(this)
            .applicationContext
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    factory(name = "power") {
        a_2.b(this)
            .applicationContext
            .getSystemService(Context.POWER_SERVICE) as PowerManager
    }

    /**
     * WorkManager
     */
    factory { WorkManager.getInstance(a_2.b(this).applicationContext) }
}
