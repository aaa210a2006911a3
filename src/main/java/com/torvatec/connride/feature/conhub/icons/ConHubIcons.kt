/*
 * Loads drawables by resource id from the application's Resources, so no Activity or Fragment
 * context is needed.
 */
package com.torvatec.connride.feature.conhub.icons

import androidx.core.content.res.ResourcesCompat
import android.content.res.Resources
import android.graphics.drawable.Drawable
import com.torvatec.connride.WelviTixApplication

@Suppress("unused")
object ConHubIcons {

    /**
     * A null theme is passed, so theme attributes inside the drawable are not resolved. The
     * application instance must already exist.
     */
    fun getDrawable(resId: Int): Drawable? {
        val resources = getResources2()
        return ResourcesCompat.getDrawable(resources, resId, null)
    }

    private fun getResources2(): Resources {
        val application = WelviTixApplication.requireInstance()
        val context = application.applicationContext
        return context.resources
    }
}
