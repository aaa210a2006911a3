package com.bosch.myspin.launcherlib

import android.os.Parcelable

/** A region of the whitelist data: its ISO code and, for a custom region, its own name. */
interface WhitelistRegion : Parcelable {
    val name: String?
    val isoCode: String

    /** True for the test-only world region and the "XX" regions, which are no countries. */
    fun isCustomRegion(): Boolean

    /** Regions are equal when their ISO codes are. */
    fun isEqualTo(other: Any): Boolean
}
