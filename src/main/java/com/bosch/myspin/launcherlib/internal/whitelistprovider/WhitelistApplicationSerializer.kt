/*
 * Gson serializer that writes a WhitelistApplication as a flat JSON object of its fields, plus a
 * nested object holding the display name translations.
 */
package com.bosch.myspin.launcherlib.internal.whitelistprovider

import androidx.annotation.Keep
import com.bosch.myspin.launcherlib.WhitelistApplication
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

@Keep
class WhitelistApplicationSerializer : JsonSerializer<WhitelistApplication> {
    /**
     * A null src still produces an object, in which every property is written as JSON null and
     * displayNameTranslation is an empty object.
     */
    override fun serialize(src: WhitelistApplication?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        val mappedObject = JsonObject()
        mappedObject.addProperty("identifier", src?.identifier)
        mappedObject.addProperty("icon", src?.icon)
        mappedObject.addProperty("iconName", src?.iconName)
        mappedObject.addProperty("displayName", src?.displayName)
        mappedObject.addProperty("manufacturer", src?.manufacturer)
        mappedObject.addProperty("packageName", src?.packageName)
        mappedObject.addProperty("isNavigation", src?.isNavigation)
        mappedObject.addProperty("isVirtual", src?.isVirtual)
        mappedObject.addProperty("isProductive", src?.isProductive)
        val translations = JsonObject().apply {
            // Each map entry becomes a string property named by its key, and a null translation
            // map leaves the object empty.
            src?.displayNameTranslation?.forEach { (k, v) -> addProperty(k, v) }
        }
        mappedObject.add("displayNameTranslation", translations)
        return mappedObject
    }
}
