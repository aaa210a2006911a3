// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging, an outside service that can't be
// reached here): the push token of this installation, made once and kept in the app's preferences as the service
// keeps it, and topic subscriptions, which succeed and send nothing; called members only.
package com.google.firebase.messaging

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import java.util.UUID

class FirebaseMessaging private constructor(private val context: Context) {
    private val preferences get() = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)

    val token: Task<String>
        get() = Task(preferences.getString(TOKEN_KEY, null) ?: UUID.randomUUID().toString().also {
            preferences.edit().putString(TOKEN_KEY, it).apply()
        })

    fun subscribeToTopic(@Suppress("UNUSED_PARAMETER") topic: String): Task<Void> = Task(null)

    companion object {
        private const val TOKEN_KEY = "fcm_token"

        @JvmStatic
        fun getInstance(): FirebaseMessaging = FirebaseMessaging(FirebaseApp.getInstance().applicationContext)
    }
}
