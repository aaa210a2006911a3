/*
 * Turns a whitelist JSON object into WhitelistData by reading seven top-level fields and copying
 * each section into its own mutable collection. Each section is parsed in its own try block, so a
 * malformed section stops only that section, and the entries already added are kept. App and
 * virtual app entries are bound to WhitelistApplicationImpl through the shared JsonParser.gson
 * instance. Empty sections become null, and a missing timestamp becomes 0.
 */
package com.bosch.myspin.launcherlib.internal.whitelistprovider

import androidx.annotation.Keep

import com.bosch.myspin.launcherlib.internal.whitelistprovider.whitelistdata.WhitelistApplicationImpl
import com.bosch.myspin.launcherlib.internal.whitelistprovider.whitelistdata.WhitelistData
import com.bosch.myspin.repackaged.launcherlib.JsonParser
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

/**
 * Builds [WhitelistData] from its JSON form field by field.
 */
@Keep
class WhitelistDataDeserializer: JsonDeserializer<WhitelistData> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): WhitelistData {
        // These reads sit outside the try blocks, so a field of the wrong JSON type makes
        // deserialize throw instead of skipping that field. For example, "apps" given as an array
        // would throw here.
        val timestamp = json?.asJsonObject?.get("timestamp")?.asLong
        val identifier = json?.asJsonObject?.get("identifier")?.asString
        val apps = json?.asJsonObject?.get("apps")?.asJsonObject
        val virtualApps = json?.asJsonObject?.get("virtualApps")?.asJsonObject
        val regions = json?.asJsonObject?.get("regions")?.asJsonObject
        val regionalApps = json?.asJsonObject?.get("regionalApps")?.asJsonObject
        val enabledVirtualApps = json?.asJsonObject?.get("enabledVirtualApps")?.asJsonArray

        val parsedApps = mutableMapOf<String, WhitelistApplicationImpl>()
        val parsedRegions = mutableMapOf<String, String>()
        val parsedVirtualApps = mutableMapOf<String, WhitelistApplicationImpl>()
        val parsedVirtualAppsEnabled = mutableListOf<String>()
        val parsedRegionalApps = mutableMapOf<String, List<String>>()

        try {
            // For ["a", {}], "a" is added, then the object throws and every later element is
            // dropped.
            enabledVirtualApps?.size()?.let {
                for (i in 0 until it) {
                    parsedVirtualAppsEnabled.add(enabledVirtualApps[i].asString)
                }
            }
        } catch (e: Exception) {
            // Parse errors are ignored; entries read so far are kept.
        }

        try {
            regions?.keySet()?.forEach {
                parsedRegions[it] = regions[it].asString
            }
        } catch (e: Exception) {
            // Parse errors are ignored; entries read so far are kept.
        }

        try {
            apps?.keySet()?.forEach {
                // Keys stay as the map keys, and only the value object is bound.
                val appData = JsonParser.gson.fromJson(apps[it], WhitelistApplicationImpl::class.java)
                parsedApps[it] = appData
            }
        } catch (e: Exception) {
            // Parse errors are ignored; entries read so far are kept.
        }

        try {
            virtualApps?.keySet()?.forEach {
                val appData = JsonParser.gson.fromJson(virtualApps[it], WhitelistApplicationImpl::class.java)
                parsedVirtualApps[it] = appData
            }
        } catch (e: Exception) {
            // Parse errors are ignored; entries read so far are kept.
        }

        try {

            regionalApps?.keySet()?.forEach {
                // A value that is not an array, including JSON null, throws ClassCastException and
                // ends the loop over any remaining regions.
                val regionalAppsMCCList = regionalApps.getAsJsonArray(it)
                val regionalAppsMCCs = mutableListOf<String>()
                // Inside this let, it is the array size. At the assignment below, it refers to the
                // region key again.
                regionalAppsMCCList.size().let {
                    for (i in 0 until it) {
                        regionalAppsMCCs.add(regionalAppsMCCList[i].asString)
                    }
                }
                // The list is stored only after all its elements are read, so one bad element
                // drops that key's whole entry.
                parsedRegionalApps[it] = regionalAppsMCCs
            }
        } catch (e: Exception) {
            // Parse errors are ignored; entries read so far are kept.
        }

        // An empty section and an absent section both become null. The enabled list becomes a set,
        // so ["x","x"] turns into {"x"}.
        val whitelistData = WhitelistData(
            timestamp = timestamp ?: 0L,
            identifier = identifier ?: "",
            baseRegions = if(parsedRegions.isNotEmpty()) parsedRegions else null,
            baseApps = if(parsedApps.isNotEmpty()) parsedApps else null,
            baseVirtualApps = if(parsedVirtualApps.isNotEmpty()) parsedVirtualApps else null,
            regionalApps = if(parsedRegionalApps.isNotEmpty()) parsedRegionalApps else null,
            enabledVirtualApps = if(parsedVirtualAppsEnabled.isNotEmpty()) parsedVirtualAppsEnabled.toMutableSet() else null
        )

        return whitelistData
    }

}
