/*
 * Holds the display data of a virtual app and can write its icon as a PNG under the app's files
 * directory. The icon comes from whitelistApplication, which wraps this instance. If that property
 * is set to null, saving does nothing.
 */
package com.bosch.myspin.launcherlib.internal.whitelistprovider.virtual_apps

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import com.bosch.myspin.launcherlib.WhitelistApplication
import com.bosch.myspin.repackaged.launcherlib.VirtualAppWhitelistApplication

import java.io.File
import java.io.FileOutputStream

data class VirtualApp constructor(
    val displayName: String,
    val manufacturer: String,
    val iconName: String,
    val isNavigation: Boolean = false,
    val isProductive: Boolean = true,
    val packageName: String,
    val mySpinIcon: MySpinIcon,
    val displayNameTranslation: Map<String, String> = mapOf()
) {
    /**
     * This is built in the initializer from this, so the wrapper gets the instance during
     * construction. Being a body property, it is left out of equals, hashCode and copy, and a copy
     * gets a new wrapper.
     */
    var whitelistApplication: WhitelistApplication? = VirtualAppWhitelistApplication(this)

    fun saveIconToStorage(context: Context) {
        val iconAsDrawable: Drawable? = whitelistApplication?.getIconAsDrawable(context)
        val iconName = iconName
        if (iconAsDrawable != null) {
            // Convert the Drawable to a Bitmap
            val bitmap = if (iconAsDrawable is BitmapDrawable) {
                iconAsDrawable.bitmap
            } else {
                // Create a new Bitmap from the Drawable
                val bitmap = Bitmap.createBitmap(
                    iconAsDrawable.intrinsicWidth,
                    iconAsDrawable.intrinsicHeight,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)
                // A Drawable draws into its bounds, and those default to empty, so without this
                // line nothing would be drawn.
                iconAsDrawable.setBounds(0, 0, canvas.width, canvas.height)
                iconAsDrawable.draw(canvas)
                bitmap
            }

            // Target file inside the icons directory
            val iconsDir = File(context.filesDir, "icons")
            // The icons directory is not created here. It must already exist, or FileOutputStream
            // throws.
            val file = File(iconsDir, iconName)
            val stream = FileOutputStream(file)
            // use closes the stream even if compress throws. PNG is lossless, so the quality value
            // 100 has no effect.
            stream.use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                outputStream.flush()
            }
        }
    }
}
