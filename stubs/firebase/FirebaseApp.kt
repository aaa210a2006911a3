// Stand-in for Firebase's app (com.google.firebase:firebase-common, an outside service that can't be had here):
// the default app of the application whose context it is given; called members only.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(val applicationContext: Context) {
    companion object {
        private var defaultApp: FirebaseApp? = null

        @JvmStatic
        fun initializeApp(context: Context): FirebaseApp? =
            defaultApp?.takeIf { it.applicationContext === context.applicationContext }
                ?: FirebaseApp(context.applicationContext).also { defaultApp = it }

        @JvmStatic
        fun getInstance(): FirebaseApp = checkNotNull(defaultApp) { "Default FirebaseApp is not initialized in this process" }
    }
}
