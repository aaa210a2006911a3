package com.bosch.myspin.serversdk

import android.util.Size

/** Head unit screens for the tests, as the mySPIN service reports them. */
object TestScreens {
    fun screen(width: Int, height: Int): MySpinScreen = object : MySpinScreen {
        override fun getId() = 0
        override fun isDefault() = true
        override fun getResolution() = Size(width, height)
        override fun getPhysicalSize() = Size(width / 5, height / 5)
        override fun getDensity() = 127
        override fun getDensityScaleFactor() = 1f
        override fun getLayoutRowCount() = 4
    }
}
