// Stand-in for the Apollo GraphQL runtime that AWS AppSync bundles (com.apollographql.apollo, part of
// com.amazonaws:aws-android-sdk-appsync, not served): the input-type marshalling that the app's
// generated input classes (src/main/java/type) call, the operation call with its callback, the response
// and the exceptions. Called members only. The operations are run by the AWSAppSyncClient stand-in.
package com.apollographql.apollo.api

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

/** An optional input field: [defined] once it is set, even to null. */
class Input<V> private constructor(@JvmField val value: V?, @JvmField val defined: Boolean) {
    companion object {
        @JvmStatic fun <V> absent(): Input<V> = Input(null, false)
        @JvmStatic fun <V> optional(value: V?): Input<V> = Input(value, true)
    }
}

interface InputType {
    fun marshaller(): InputFieldMarshaller
}

interface InputFieldMarshaller {
    fun marshal(writer: InputFieldWriter)
}

interface InputFieldWriter {
    fun writeString(fieldName: String, value: String?)
    fun writeInt(fieldName: String, value: Int?)
    fun writeLong(fieldName: String, value: Long?)
    fun writeDouble(fieldName: String, value: Double?)
    fun writeBoolean(fieldName: String, value: Boolean?)
    fun writeObject(fieldName: String, marshaller: InputFieldMarshaller?)
    fun writeList(fieldName: String, listWriter: ListWriter?)

    interface ListWriter {
        fun write(listItemWriter: ListItemWriter)
    }

    interface ListItemWriter {
        fun writeString(value: String?)
        fun writeObject(marshaller: InputFieldMarshaller?)
    }
}

/** Writes an input object as the JSON object that goes over the wire. */
class JsonInputWriter(val json: JsonObject = JsonObject()) : InputFieldWriter {
    override fun writeString(fieldName: String, value: String?) = json.add(fieldName, value?.let(::JsonPrimitive) ?: JsonNull.INSTANCE)
    override fun writeInt(fieldName: String, value: Int?) = json.add(fieldName, value?.let(::JsonPrimitive) ?: JsonNull.INSTANCE)
    override fun writeLong(fieldName: String, value: Long?) = json.add(fieldName, value?.let(::JsonPrimitive) ?: JsonNull.INSTANCE)
    override fun writeDouble(fieldName: String, value: Double?) = json.add(fieldName, value?.let(::JsonPrimitive) ?: JsonNull.INSTANCE)
    override fun writeBoolean(fieldName: String, value: Boolean?) = json.add(fieldName, value?.let(::JsonPrimitive) ?: JsonNull.INSTANCE)
    override fun writeObject(fieldName: String, marshaller: InputFieldMarshaller?) = json.add(fieldName, marshaller?.let(::toJson) ?: JsonNull.INSTANCE)
    override fun writeList(fieldName: String, listWriter: InputFieldWriter.ListWriter?) {
        if (listWriter == null) return json.add(fieldName, JsonNull.INSTANCE)
        val items = JsonArray()
        listWriter.write(object : InputFieldWriter.ListItemWriter {
            override fun writeString(value: String?) = items.add(value)
            override fun writeObject(marshaller: InputFieldMarshaller?) = items.add(marshaller?.let(::toJson) ?: JsonNull.INSTANCE)
        })
        json.add(fieldName, items)
    }

    companion object {
        @JvmStatic fun toJson(marshaller: InputFieldMarshaller): JsonObject = JsonInputWriter().also { marshaller.marshal(it) }.json
    }
}

/** A GraphQL error of a response. */
class Error(val message: String?) {
    override fun toString() = "Error(message=$message)"
}

/** An operation's answer: its data and its errors ([b], [c], [d] are the names the app calls them by). */
class Response<T>(private val data: T?, private val errors: List<Error> = emptyList()) {
    fun data(): T? = data
    fun errors(): List<Error> = errors
    fun hasErrors(): Boolean = errors.isNotEmpty()
    fun b(): T? = data
    fun c(): List<Error> = errors
    fun d(): Boolean = hasErrors()
}

/**
 * A query or mutation of the app's schema. [execute] runs it against the cloud's sync service
 * (see AWSAppSyncClient) and builds its data from the answer.
 */
interface Operation<D> {
    fun execute(service: CloudSyncService): D
}

/** The cloud sync service that the operations run against: collections of items, each versioned. */
interface CloudSyncService {
    fun create(collection: String, item: JsonObject): JsonObject
    fun update(collection: String, item: JsonObject): JsonObject
    fun delete(collection: String, item: JsonObject): JsonObject
    /** The items of [collection] changed since [since] (ms), with the time of the answer. */
    fun list(collection: String, since: Long?): Pair<List<JsonObject>, Long?>
}

/** A field reader over an item's JSON, for the generated classes. */
abstract class JsonObjectData(@JvmField val json: JsonObject) {
    protected fun field(name: String): JsonElement? = json.get(name)?.takeUnless { it.isJsonNull }
    protected fun str(name: String): String? = field(name)?.asString
    protected fun int(name: String): Int? = field(name)?.asNumber?.toInt()
    protected fun long(name: String): Long? = field(name)?.asNumber?.toLong()
    protected fun double(name: String): Double? = field(name)?.asNumber?.toDouble()
    protected fun bool(name: String): Boolean? = field(name)?.asBoolean
    protected fun obj(name: String): JsonObject? = field(name)?.takeIf { it.isJsonObject }?.asJsonObject
    protected fun <T> list(name: String, item: (JsonElement) -> T): List<T>? = field(name)?.asJsonArray?.map(item)
    override fun toString() = json.toString()
}
