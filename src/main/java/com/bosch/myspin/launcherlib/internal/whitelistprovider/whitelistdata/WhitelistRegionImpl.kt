package com.bosch.myspin.launcherlib.internal.whitelistprovider.whitelistdata

import android.os.Parcel

import androidx.annotation.Keep

import com.bosch.myspin.launcherlib.WhitelistRegion
import com.bosch.myspin.repackaged.launcherlib.WhitelistRegionCreator

import java.util.Locale

/**
 * Region built from a name and an ISO code. The constructor checks the code and throws if it is
 * empty or not recognised. A code is accepted if any locale installed on the device uses it as a
 * country, or if isCustomRegion holds.
 */
@Keep
class WhitelistRegionImpl(override val name: String?, isoCode: String) : WhitelistRegion {

    /**
     * Starts as "" and is set by init, which runs after these property initialisers.
     */
    override var isoCode: String = ""
    val LOG_CLASS = "WhitelistRegionImpl"
    /**
     * Null only during construction: init either sets it or throws.
     */
    var locale: Locale? = null

    init {
        if (isoCode.isNotEmpty()) {
            // Example: "de" becomes "DE" and matches a device locale country, so locale becomes
            // Locale("", "DE"). "xx1" becomes "XX1", which is custom. An unknown code such as "ZZ"
            // throws.
            this.isoCode = isoCode.uppercase(Locale.ROOT)
            val countryCodes = Locale.getAvailableLocales().map {
                it.country
            }
            if (this.isoCode in countryCodes || isCustomRegion()) {
                this.locale = Locale("", this.isoCode)
            } else {
                throw IllegalArgumentException(" Region code " + this.isoCode + " and name " +
                        name + "is invalid.")
            }
        } else {
            throw IllegalArgumentException("Region code is null or empty!")
        }
    }

    /**
     * True for "WO" or any code starting with "XX", in any letter case.
     */
    override fun isCustomRegion(): Boolean{
        return this.isoCode.uppercase(Locale.ROOT) == "WO" ||
                isoCode.uppercase(Locale.ROOT).startsWith("XX")
    }

    //region Parcel
    /**
     * Create a whitelist region object
     * @param parcel consists of the information for the region
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString() ?: "")

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compare the ISO code with the one of another region
     * @param other object to compare with
     * @return if both are regions with the same ISO code
     */
    override fun isEqualTo(other: Any): Boolean {
        // Any WhitelistRegion with the same isoCode counts as equal, and the names are ignored.
        // Objects that are not regions give false.
        if (other is WhitelistRegionImpl) {
            return isoCode == other.isoCode
        } else if (other is WhitelistRegion) {
            return isoCode == other.isoCode
        }
        return false
    }

    /**
     * Writes name and then isoCode, the order the Parcel constructor reads them. A null isoCode
     * read back becomes "", so init rejects it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(isoCode)
    }

    //endregion Parcel

    companion object {
        @JvmField
        val CREATOR = WhitelistRegionCreator()
    }
}
