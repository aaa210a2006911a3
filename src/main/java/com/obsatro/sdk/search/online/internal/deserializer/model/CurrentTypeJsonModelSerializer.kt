/*
 * Maps a CurrentType to and from a single string, so the value appears in the serialized form as a
 * bare string rather than as an object with a field. Both deserialize and serialize go through the
 * same inline descriptor.
 */
package com.obsatro.sdk.search.online.internal.deserializer.model

import com.obsatro.sdk.search.online.internal.CurrentType
import kotlin.DeprecationLevel
import kotlin.ReplaceWith
import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.InlineClassDescriptor
import kotlinx.serialization.internal.StringSerializer

@Suppress("DEPRECATION_ERROR")
@Deprecated(
    level = DeprecationLevel.HIDDEN,
    message = "This synthesized declaration should not be used directly",
    replaceWith = ReplaceWith(""),
)
internal object CurrentTypeJsonModelSerializer : GeneratedSerializer<CurrentType> {
    /**
     * The inline descriptor has exactly one required element, "currentType". Its string is the
     * whole encoded value.
     */
    override val descriptor: InlineClassDescriptor =
        InlineClassDescriptor("com.obsatro.sdk.search.online.internal.deserializer.model.CurrentTypeJsonModel", this)
            .apply {
                addElement("currentType", isOptional = false)
            }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer)

    override fun deserialize(decoder: Decoder): CurrentType {
        return CurrentType(decoder.decodeInline(descriptor).decodeString())
    }

    override fun serialize(encoder: Encoder, value: CurrentType) {
        // When encodeInline yields null, the safe call writes nothing for this value.
        encoder.encodeInline(descriptor)?.encodeString(value.currentType)
    }
}
