/*
 * Wraps either a Drawable or a Bitmap as an untyped icon, with the subclass fixing which.
 */
package com.bosch.myspin.launcherlib.internal.whitelistprovider.virtual_apps

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

sealed class MySpinIcon(val icon: Any) {
    class DrawableMySpinIcon(drawable: Drawable): MySpinIcon(drawable)
    class BitmapMySpinIcon(bitmap: Bitmap): MySpinIcon(bitmap)
}
