/*
 * Serializes AppUsageQueue's event deque as a plain JSON list of AppUsageEvent.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.appusage.domain

import com.torvatec.motorrad.backendcommunication.models.appusage.AppUsageEvent
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * kotlinx ArrayDeque is written through a list serializer, and the descriptor is the list's, so
 * the stored JSON is a plain array.
 */
object AppUsageEventDequeSerializer : KSerializer<ArrayDeque<AppUsageEvent>> {
    private val listSerializer = ListSerializer(AppUsageEvent.serializer())
    override val descriptor = listSerializer.descriptor
    /**
     * The deque is written front to back, so the first event becomes the array's first element.
     */
    override fun serialize(encoder: Encoder, value: ArrayDeque<AppUsageEvent>) = listSerializer.serialize(encoder, value.toList())
    /**
     * Reading builds the deque in array order, restoring the order written.
     */
    override fun deserialize(decoder: Decoder) = ArrayDeque(listSerializer.deserialize(decoder))
}
