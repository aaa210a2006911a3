/*
 * The cloud keeps a planned route's preferences as one JSON text in a string field: this
 * serializer writes them as that text and reads them back from it (or from a plain object).
 */
package com.torvatec.motorrad.backendcommunication.models.sync

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put

/**
 * Encoding goes through fields() and decoding reads the same eleven keys, so a key renamed in one
 * place must be renamed in the other.
 */
object RoutePreferencesSerializer : KSerializer<RoutePreferences> {
    /**
     * A STRING descriptor, so the preferences appear as one text field in the enclosing schema.
     */
    override val descriptor = PrimitiveSerialDescriptor("RoutePreferences", PrimitiveKind.STRING)

    private fun RoutePreferences.fields() = mapOf(
        "dirtRoads" to dirtRoads, "ferries" to ferries, "hilliness" to hilliness, "motorways" to motorways,
        "tollRoads" to tollRoads, "tunnels" to tunnels, "type" to type, "windingness" to windingness,
        "borderCrossings" to borderCrossings, "alreadyUsedRoads" to alreadyUsedRoads, "carTrains" to carTrains,
    )

    override fun serialize(encoder: Encoder, value: RoutePreferences) {
        // Null fields are left out, so a value with only ferries set encodes as a text holding
        // that one key.
        val json = buildJsonObject { value.fields().forEach { (key, field) -> field?.let { put(key, it) } } }
        encoder.encodeString(json.toString())
    }

    override fun deserialize(decoder: Decoder): RoutePreferences {
        // A JSON decoder yields the element as sent, either text or object; any other decoder is
        // read as a string.
        val element = (decoder as? JsonDecoder)?.decodeJsonElement() ?: JsonPrimitive(decoder.decodeString())
        // An object is used as it is; otherwise the string's content is parsed, and
        // parseToJsonElement or jsonObject throws when it is not a JSON object.
        val json = element as? JsonObject ?: Json.parseToJsonElement((element as JsonPrimitive).content).jsonObject
        // A missing key, a JSON null or a nested value gives null; numbers and booleans come back
        // as their text.
        fun field(key: String) = (json[key] as? JsonPrimitive)?.contentOrNull
        // Arguments are positional, so their order must match the constructor's parameters.
        return RoutePreferences(
            field("dirtRoads"), field("ferries"), field("hilliness"), field("motorways"), field("tollRoads"),
            field("tunnels"), field("type"), field("windingness"), field("borderCrossings"),
            field("alreadyUsedRoads"), field("carTrains"),
        )
    }
}
