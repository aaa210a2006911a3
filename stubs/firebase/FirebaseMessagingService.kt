// Stand-in for Firebase Cloud Messaging's service (com.google.firebase:firebase-messaging, an outside service that
// can't be reached here): the service that the manifest registers for MESSAGING_EVENT and that is handed each
// incoming message; called members only.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {
    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    override fun onBind(intent: Intent?): IBinder? = null
}

/** One incoming push: its id and its data payload. */
class RemoteMessage(val messageId: String?, val data: Map<String, String>)
