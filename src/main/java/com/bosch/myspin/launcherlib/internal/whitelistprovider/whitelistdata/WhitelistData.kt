/*
 * Holds one whitelist snapshot: its timestamp, regions, native apps, virtual apps and which apps
 * each region allows. Every collection field may be null, and the accessors treat null as empty.
 * The mutators change this instance in place and do not return a copy.
 */
package com.bosch.myspin.launcherlib.internal.whitelistprovider.whitelistdata

import L6.c_2

import androidx.annotation.Keep

import com.bosch.myspin.launcherlib.WhitelistApplication

import java.io.Serializable
import java.util.Locale

/**
 * Whitelist with its native, virtual and regional apps.
 */
@Keep
data class WhitelistData(@c_2("timestamp") var timestamp: Long,
                         @c_2("identifier") var identifier: String,
                         @c_2("regions") var regions: Map<String,String>?,
                         @c_2("apps") var apps: Map<String, WhitelistApplication>?,
                         @c_2("virtualApps") var virtualApps: MutableMap<String,WhitelistApplication>?,
                         @c_2("regionalApps") var regionalApps: Map<String, List<String>>?,
                         @c_2("enabledVirtualApps") var enabledVirtualApps: Set<String>?): Serializable {
    /**
     * Each read makes a new list from the current virtual apps, which is empty when virtualApps is
     * null.
     */
    val virtualAppList: List<WhitelistApplication>
        get() { return virtualApps?.values?.toList() ?: listOf() }

    /**
     * @param regionCode  regionCode for the region of the vehicle. If null no native apps will be added to the list.
     * @return All whitelisted apps for the region.
     */
    fun getNativeApps(regionCode: String?): List<WhitelistApplication> {
        // Region keys are looked up in lower case, so "DE" finds the "de" entry. A region with no
        // entry gives an empty set and so an empty result.
        val regionalAppList = regionalApps?.get(regionCode?.toLowerCase(Locale.ROOT))?.toSet() ?: emptySet()
        // Filters on each app's identifier, not its map key. For example, region list [a, b] and
        // apps with identifiers a and c give only a.
        return apps?.values?.filter { regionalAppList.contains(it.identifier) } ?: emptyList()
    }

    /**
     * Add a virtual app to the virtual apps.
     * @param appData  data of the virtual app.
     */
    fun registerVirtualApp(appData: WhitelistApplication) {
        // Does nothing when virtualApps is null, and replaces an earlier app with the same
        // identifier.
        virtualApps?.put(appData.identifier, appData)
    }

    /**
     * Remove all native apps from the whitelist.
     * @return the modified whitelist data.
     */
    fun removeNativeApps(): WhitelistData {
        // Returns this same, now changed, instance so callers can chain.
        apps = emptyMap()
        return this
    }
}
