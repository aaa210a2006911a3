package com.torvatec.connride.feature.conhub.icons

import a.f.e.e.f
import android.content.res.Resources
import android.graphics.drawable.Drawable
import com.torvatec.connride.WelviTixApplication

@Suppress("unused")
object ConHubIcons {

    /**
     * Resources come from the application context, so this works without an Activity.
     */
    fun getDrawable(resId: Int): Drawable? {
        val resources = getResources2()
        return f.f(resources, resId, null)
    }

    private fun getResources2(): Resources {
        val application = WelviTixApplication.requireInstance()
        val context = application.applicationContext
        return context.resources
    }
}
