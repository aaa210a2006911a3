/*
 * Holds one whitelisted app as a serializable data class whose constructor fields each carry a c_2
 * annotation repeating the field's own name, and finds that app's icon in the host app's private
 * storage. Both icon methods use the same lookup: the named file in the "icons" folder under
 * filesDir, or else a placeholder. The placeholder is copied from the bundled assets the first
 * time it is needed. isVirtual is the only field that can change after construction.
 */
package com.bosch.myspin.launcherlib.internal.whitelistprovider.whitelistdata

import L6.c_2

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.annotation.Keep

import com.bosch.myspin.launcherlib.WhitelistApplication
import com.bosch.myspin.repackaged.launcherlib.HudDefaults

import java.io.File
import java.io.Serializable

/**
 * A whitelisted app.
 */
@Keep
data class WhitelistApplicationImpl(@c_2("identifier") override val identifier: String,
                                    @c_2("displayName") override val displayName: String,
                                    @c_2("manufacturer") override val manufacturer: String,
                                    @c_2("icon") override val icon: String,
                                    @c_2("iconName") override val iconName: String? = "",
                                    @c_2("isNavigation") override val isNavigation: Boolean,
                                    @c_2("isProductive") override val isProductive: Boolean,
                                    @c_2("isVirtual") override var isVirtual: Boolean,
                                    @c_2("packageName") override val packageName: String,
                                    @c_2("displayNameTranslation") override val displayNameTranslation: Map<String, String>)
    : WhitelistApplication, Serializable {

    /**
     * Built anew on every read by putting packageName in as the store page's id query parameter,
     * so it always matches the current packageName.
     */
    override val downloadUrl: String
        get() = "https://play.google.com/store/apps/details?id=$packageName"

    /**
     * Load icon and decode to Drawable
     */
    override fun getIconAsDrawable(context: Context): Drawable? {
        // A null or empty iconName falls back to the placeholder file name, so iconString is never null.
        val iconString: String = iconName?.takeIf { it.isNotEmpty() } ?: "appicon_placeholder.png"
        return if (File(File(context.filesDir, "icons"), iconString).exists()) {
            File(File(context.filesDir, "icons"),
                    iconString).inputStream().use { Drawable.createFromStream(it,
                    iconString) }
        } else {
            // When the placeholder is not yet in the icons folder, the bundled asset stream is
            // handed to HudDefaults.saveIcon under the same name, and the read below expects the
            // file to be there.
            if(!File(File(context.filesDir, "icons"), "appicon_placeholder.png").exists()){
                HudDefaults.saveIcon(context,context.assets.open("appicon_placeholder.png"),
                        "appicon_placeholder.png")
            }
            File(File(context.filesDir,
                    "icons"),
                    "appicon_placeholder.png").inputStream().use { Drawable.createFromStream(it,
                    iconString) }
        }
    }

    /**
    Get the Path to the icon.
     */
    override fun getIconPath(context: Context): String? {
        // Uses the same lookup as getIconAsDrawable but returns an absolute path instead of
        // decoding. For example, iconName "nav.png" present gives the path of icons/nav.png; if it
        // is missing, the placeholder's path is returned.
        val iconString: String = iconName?.takeIf { it.isNotEmpty() } ?: "appicon_placeholder.png"
        return if (File(File(context.filesDir, "icons"), iconString).exists()) {
            File(File(context.filesDir, "icons"), iconString).absolutePath
        } else {
            if (!File(File(context.filesDir, "icons"), "appicon_placeholder.png").exists()) {
                HudDefaults.saveIcon(context, context.assets.open("appicon_placeholder.png"),
                                "appicon_placeholder.png")
            }
            File(File(context.filesDir, "icons"), "appicon_placeholder.png").absolutePath
        }
    }
}
