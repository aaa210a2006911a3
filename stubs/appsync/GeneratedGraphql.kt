// Stand-in for the GraphQL classes that AWS AppSync's code generator makes from the cloud's schema
// (com.amazonaws.amplify.generated.graphql, generated at build time and absent from the tree), as the
// AppSync client stand-in runs them: each mutation sends its input (marshalled by the app's input types)
// to its item collection and reads the item that the service answers; ListUserData reads the items of
// every collection changed since the last sync, ListUserDataType those of one type. Called members only,
// under the names the app calls them by (the list query's item accessors are minified).
package com.amazonaws.amplify.generated.graphql

import com.apollographql.apollo.api.CloudSyncService
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.JsonInputWriter
import com.apollographql.apollo.api.JsonObjectData
import com.apollographql.apollo.api.Operation
import com.google.gson.JsonObject
import type.CloudPlannedRouteSource
import type.CollectionType

/** The service call of a mutation: create, update or delete an item of its collection. */
enum class Change { CREATE, UPDATE, DELETE }

/** A mutation of one item of [collection], whose answer [data] wraps. */
abstract class CloudMutation<D>(
    private val collection: String, private val change: Change, private val input: InputType, private val data: (JsonObject) -> D
) : Operation<D> {
    override fun execute(service: CloudSyncService): D {
        val item = JsonInputWriter.toJson(input.marshaller())
        return data(when (change) {
            Change.CREATE -> service.create(collection, item)
            Change.UPDATE -> service.update(collection, item)
            Change.DELETE -> service.delete(collection, item)
        })
    }

    class Builder<M>(private val mutation: (InputType) -> M) {
        private var input: InputType? = null
        fun input(input: InputType) = apply { this.input = input }
        /**
         * If input() was never called, Kotlin's checkNotNull throws IllegalStateException here,
         * while the generated builders throw NullPointerException from Apollo's
         * Utils.checkNotNull.
         */
        fun build(): M = mutation(checkNotNull(input) { "input == null" })
    }
}

open class CloudItem(json: JsonObject) : JsonObjectData(json) {
    fun itemId(): String? = str("itemId")
    fun version(): Int? = int("_version")
    fun deleted(): Boolean? = bool("_deleted")
}

open class CloudBikeFields(json: JsonObject) : CloudItem(json) {
    fun vehicleId(): String? = str("vehicleId")
    fun name(): String? = str("name")
    fun vin(): String? = str("vin")
    fun hashedShortVin(): String? = str("hashedShortVin")
    fun hashedLongVin(): String? = str("hashedLongVin")
    fun typeKey(): String? = str("typeKey")
    fun typeCode(): String? = str("typeCode")
    fun vehicleType(): Int? = int("vehicleType")
    fun fuelLevel(): Int? = int("fuelLevel")
    fun trip1(): Long? = long("trip1")
    fun lastConnectedTime(): Long? = long("lastConnectedTime")
    fun lastActivatedTime(): Long? = long("lastActivatedTime")
    fun lastConnectedLat(): Double? = double("lastConnectedLat")
    fun lastConnectedLon(): Double? = double("lastConnectedLon")
    fun nextServiceDueDate(): Long? = long("nextServiceDueDate")
    fun nextServiceRemainingDistance(): Double? = double("nextServiceRemainingDistance")
    fun tirePressureFront(): Double? = double("tirePressureFront")
    fun tirePressureRear(): Double? = double("tirePressureRear")
    fun color(): String? = str("color")
    fun remainingRange(): Double? = double("remainingRange")
    fun totalConnectedDistance(): Double? = double("totalConnectedDistance")
    fun totalConnectedDuration(): Double? = double("totalConnectedDuration")
    fun totalMileage(): Double? = double("totalMileage")
}

open class CloudPlaceFields(json: JsonObject) : CloudItem(json) {
    fun id(): String? = itemId()
    fun title(): String? = str("title")
    fun address(): String? = str("address")
    fun latitude(): Double? = double("lat")
    fun longitude(): Double? = double("lon")
    fun collectionTypes(): List<CollectionType>? = list("collectionTypes") { CollectionType.valueOf(it.asString) }
}

open class CloudLocation(json: JsonObject) : JsonObjectData(json) {
    fun latitude(): Double? = double("lat")
    fun longitude(): Double? = double("lon")
}

open class CloudPlannedRouteFields(json: JsonObject) : CloudItem(json) {
    fun title(): String? = str("title")
    fun source(): CloudPlannedRouteSource? = str("source")?.let(CloudPlannedRouteSource::valueOf)
    fun createdTimestamp(): Long? = long("createdTimestamp")
    fun length(): Double? = double("length")
    fun duration(): Double? = double("duration")
    fun routeFileName(): String? = str("routeFileName")
    fun routeFileSize(): Int? = int("routeFileSize")
}

open class CloudTrackSegment(json: JsonObject) : CloudItem(json) {
    fun filename(): String? = str("segmentFileName")
}

open class CloudRecordedTrackFields(json: JsonObject) : CloudItem(json) {
    fun success(): Boolean? = deleted()
}

open class CloudPhotoFields(json: JsonObject) : CloudItem(json) {
    fun trackId(): String? = str("trackId")
    fun localReference(): String? = str("localReference")
    fun timestamp(): Long? = long("exifCreationTimestamp")
    fun lat(): Double? = double("lat")
    fun lon(): Double? = double("lon")
    fun size(): Int? = int("size")
}

class CreateCloudBikeMutation(input: InputType) : CloudMutation<CreateCloudBikeMutation.Data>("CloudBike", Change.CREATE, input, ::Data) {
    class Data(private val item: JsonObject) { fun createCloudBike() = CloudBikeFields(item) }
    companion object { @JvmStatic fun builder() = Builder(::CreateCloudBikeMutation) }
}

class UpdateCloudBikeMutation(input: InputType) : CloudMutation<UpdateCloudBikeMutation.Data>("CloudBike", Change.UPDATE, input, ::Data) {
    class Data(private val item: JsonObject) { fun updateCloudBike() = CloudBikeFields(item) }
    companion object { @JvmStatic fun builder() = Builder(::UpdateCloudBikeMutation) }
}

class DeleteCloudBikeMutation(input: InputType) : CloudMutation<DeleteCloudBikeMutation.Data>("CloudBike", Change.DELETE, input, ::Data) {
    class Data(private val item: JsonObject) { fun deleteCloudBike() = CloudBikeFields(item) }
    companion object { @JvmStatic fun builder() = Builder(::DeleteCloudBikeMutation) }
}

class CreateCloudPlaceMutation(input: InputType) : CloudMutation<CreateCloudPlaceMutation.Data>("CloudPlace", Change.CREATE, input, ::Data) {
    class Data(private val item: JsonObject) { fun createCloudPlace() = CloudPlaceFields(item) }
    companion object { @JvmStatic fun builder() = Builder(::CreateCloudPlaceMutation) }
}

class UpdateCloudPlaceMutation(input: InputType) : CloudMutation<UpdateCloudPlaceMutation.Data>("CloudPlace", Change.UPDATE, input, ::Data) {
    class Data(private val item: JsonObject) { fun updateCloudPlace() = CloudPlaceFields(item) }
    companion object { @JvmStatic fun builder() = Builder(::UpdateCloudPlaceMutation) }
}

class DeleteCloudPlaceMutation(input: InputType) : CloudMutation<DeleteCloudPlaceMutation.Data>("CloudPlace", Change.DELETE, input, ::Data) {
    class Data(private val item: JsonObject) { fun deleteCloudPlace() = CloudPlaceFields(item) }
    companion object { @JvmStatic fun builder() = Builder(::DeleteCloudPlaceMutation) }
}

class CreateCloudPlannedRouteMutation(input: InputType) : CloudMutation<CreateCloudPlannedRouteMutation.Data>("CloudPlannedRoute", Change.CREATE, input, ::Data) {
    class Data(private val item: JsonObject) { fun createCloudPlannedRoute() = CreateCloudPlannedRoute(item) }
    class CreateCloudPlannedRoute(json: JsonObject) : CloudPlannedRouteFields(json) {
        fun startLocation() = obj("startLocation")?.let(::StartLocation)
        fun endLocation() = obj("endLocation")?.let(::EndLocation)
    }
    class StartLocation(json: JsonObject) : CloudLocation(json)
    class EndLocation(json: JsonObject) : CloudLocation(json)
    companion object { @JvmStatic fun builder() = Builder(::CreateCloudPlannedRouteMutation) }
}

class UpdateCloudPlannedRouteMutation(input: InputType) : CloudMutation<UpdateCloudPlannedRouteMutation.Data>("CloudPlannedRoute", Change.UPDATE, input, ::Data) {
    class Data(private val item: JsonObject) { fun updateCloudPlannedRoute() = UpdateCloudPlannedRoute(item) }
    class UpdateCloudPlannedRoute(json: JsonObject) : CloudPlannedRouteFields(json) {
        fun startLocation() = obj("startLocation")?.let(::StartLocation)
        fun endLocation() = obj("endLocation")?.let(::EndLocation)
    }
    class StartLocation(json: JsonObject) : CloudLocation(json)
    class EndLocation(json: JsonObject) : CloudLocation(json)
    companion object { @JvmStatic fun builder() = Builder(::UpdateCloudPlannedRouteMutation) }
}

class DeleteCloudPlannedRouteMutation(input: InputType) : CloudMutation<DeleteCloudPlannedRouteMutation.Data>("CloudPlannedRoute", Change.DELETE, input, ::Data) {
    class Data(private val item: JsonObject) { fun deleteCloudPlannedRoute() = DeleteCloudPlannedRoute(item) }
    class DeleteCloudPlannedRoute(json: JsonObject) : CloudPlannedRouteFields(json) {
        fun startLocation() = obj("startLocation")?.let(::StartLocation)
        fun endLocation() = obj("endLocation")?.let(::EndLocation)
    }
    class StartLocation(json: JsonObject) : CloudLocation(json)
    class EndLocation(json: JsonObject) : CloudLocation(json)
    companion object { @JvmStatic fun builder() = Builder(::DeleteCloudPlannedRouteMutation) }
}

class CreateCloudRecordedTrackMutation(input: InputType) : CloudMutation<CreateCloudRecordedTrackMutation.Data>("CloudRecordedTrack", Change.CREATE, input, ::Data) {
    class Data(private val item: JsonObject) { fun createCloudRecordedTrack() = CreateCloudRecordedTrack(item) }
    class CreateCloudRecordedTrack(json: JsonObject) : CloudRecordedTrackFields(json) {
        fun trackSegments(): List<TrackSegment>? = list("trackSegments") { TrackSegment(it.asJsonObject) }
    }
    class TrackSegment(json: JsonObject) : CloudTrackSegment(json)
    companion object { @JvmStatic fun builder() = Builder(::CreateCloudRecordedTrackMutation) }
}

class UpdateCloudRecordedTrackMutation(input: InputType) : CloudMutation<UpdateCloudRecordedTrackMutation.Data>("CloudRecordedTrack", Change.UPDATE, input, ::Data) {
    class Data(private val item: JsonObject) { fun updateCloudRecordedTrack() = UpdateCloudRecordedTrack(item) }
    class UpdateCloudRecordedTrack(json: JsonObject) : CloudRecordedTrackFields(json) {
        fun trackSegments(): List<TrackSegment>? = list("trackSegments") { TrackSegment(it.asJsonObject) }
    }
    class TrackSegment(json: JsonObject) : CloudTrackSegment(json)
    companion object { @JvmStatic fun builder() = Builder(::UpdateCloudRecordedTrackMutation) }
}

class DeleteCloudRecordedTrackMutation(input: InputType) : CloudMutation<DeleteCloudRecordedTrackMutation.Data>("CloudRecordedTrack", Change.DELETE, input, ::Data) {
    class Data(private val item: JsonObject) { fun deleteCloudRecordedTrack() = CloudRecordedTrackFields(item) }
    companion object { @JvmStatic fun builder() = Builder(::DeleteCloudRecordedTrackMutation) }
}

class CreateCloudRecordedTrackPictureMutation(input: InputType) : CloudMutation<CreateCloudRecordedTrackPictureMutation.Data>("CloudRecordedTrackPicture", Change.CREATE, input, ::Data) {
    class Data(private val item: JsonObject) { fun photo() = CloudPhotoFields(item) }
    companion object { @JvmStatic fun builder() = Builder(::CreateCloudRecordedTrackPictureMutation) }
}

class UpdateCloudRecordedTrackPictureMutation(input: InputType) : CloudMutation<UpdateCloudRecordedTrackPictureMutation.Data>("CloudRecordedTrackPicture", Change.UPDATE, input, ::Data) {
    class Data(private val item: JsonObject) { fun photo() = CloudPhotoFields(item) }
    companion object { @JvmStatic fun builder() = Builder(::UpdateCloudRecordedTrackPictureMutation) }
}

class DeleteCloudRecordedTrackPictureMutation(input: InputType) : CloudMutation<DeleteCloudRecordedTrackPictureMutation.Data>("CloudRecordedTrackPicture", Change.DELETE, input, ::Data) {
    class Data(private val item: JsonObject) { fun photo() = CloudPhotoFields(item) }
    companion object { @JvmStatic fun builder() = Builder(::DeleteCloudRecordedTrackPictureMutation) }
}

/** The collections that the user's data is kept in, by their type names. */
val cloudCollections = listOf("CloudBike", "CloudPlace", "CloudPlannedRoute", "CloudRecordedTrack", "CloudRecordedTrackPicture", "CloudUserAction")

/** The user's items of every collection changed since the input's lastSync. */
class ListUserDataQuery private constructor(private val input: InputType?) : Operation<ListUserDataQuery.Data> {
    override fun execute(service: CloudSyncService): Data {
        val since = input?.let { JsonInputWriter.toJson(it.marshaller()).get("lastSync") }?.takeUnless { it.isJsonNull }?.asLong
        val items = ArrayList<Item>()
        var time: Long? = null
        for (collection in cloudCollections) {
            val (changed, answered) = service.list(collection, since)
            // This stub writes __typename onto each item from the collection it was listed from,
            // while in the generated query that field comes in the service's answer.
            changed.forEach { items.add(Item(it.apply { addProperty("__typename", collection) })) }
            // syncTimestamp ends as the answered time of the last collection in cloudCollections
            // that gave one, so times 100, null and 120 give 120, while the generated query reads
            // the one time the service answers.
            time = answered ?: time
        }
        return Data(ListUserData(items, time))
    }

    class Data(private val listUserData: ListUserData) { fun listUserData() = listUserData }

    class ListUserData(private val items: List<Item>, private val syncTimestamp: Long?) {
        fun items(): List<Item?> = items
        /**
         * Always null in this stub, so paging by nextToken ends after the first answer, while the
         * generated class returns the token the service sends.
         */
        fun nextToken(): String? = null
        fun syncTimestamp(): Long? = syncTimestamp
    }

    class Item(json: JsonObject) : JsonObjectData(json) {
        fun typeName(): String? = str("__typename")
        private fun <T> of(type: String, item: (JsonObject) -> T): T? = if (typeName() == type) item(json) else null
        fun asCloudBike() = of("CloudBike", ::AsCloudBike)
        fun asCloudPlace() = of("CloudPlace", ::AsCloudPlace)
        fun asCloudPlannedRoute() = of("CloudPlannedRoute", ::AsCloudPlannedRoute)
        fun asCloudRecordedTrack() = of("CloudRecordedTrack", ::AsCloudRecordedTrack)
        fun asCloudRecordedTrackPicture() = of("CloudRecordedTrackPicture", ::AsCloudRecordedTrackPicture)
        fun asCloudUserAction() = of("CloudUserAction", ::AsCloudUserAction)
    }

    /** A bike of the list, with the fields that the bike mutations answer under their names. */
    class AsCloudBike(json: JsonObject) : CloudBikeFields(json) {
        fun a(): Boolean? = bool("_deleted")
        fun b(): String? = str("typeKey")
        fun c(): Boolean? = bool("lastEntryMotorized")
        fun d(): String? = str("typeIcon")
        fun e(): String? = str("typeColor")
        fun f(): String? = str("typeName")
        fun g(): String? = str("itemId")
        fun h(): Long? = long("changeDate")
        fun i(): Double? = double("averageFuelConsumption")
        fun j(): Double? = double("averageEnergyConsumption")
        fun k(): Long? = long("firstCreationDate")
        fun m(): String? = str("name")
        fun n(): Long? = long("lastOdometerUpdateDate")
        fun o(): Double? = double("odometer")
        fun p(): Double? = double("lastKnownAmotorMcaId")
        fun q(): Double? = double("fuelLevel")
        fun r(): Double? = double("batteryLevel")
        fun s(): Double? = double("chargingLevel")
        fun t(): Double? = double("energyConsumptionEntryMotorized")
        fun u(): Double? = double("defaultPartCounter")
        fun v(): Double? = double("initialOdometer")
        fun w(): Int? = int("ridingStyle")
        fun x(): String? = str("vehicleId")
        fun y(): Int? = int("typeCode")
        fun z(): Int? = int("drivetrain")
    }

    class AsCloudPlace(json: JsonObject) : CloudItem(json) {
        fun a(): Boolean? = bool("_deleted")
        fun b(): Long? = long("_lastChangedAt")
        fun c(): String? = str("address")
        fun d(): List<CollectionType>? = list("collectionTypes") { CollectionType.valueOf(it.asString) }
        fun e(): String? = str("itemId")
        fun f(): Double? = double("lat")
        fun g(): Double? = double("lon")
        fun i(): String? = str("title")
    }

    class AsCloudPlannedRoute(json: JsonObject) : JsonObjectData(json) {
        fun a(): Boolean? = bool("_deleted")
        fun b(): String? = str("country")
        fun c(): Long? = long("createdTimestamp")
        fun d(): Double? = double("duration")
        fun e(): EndLocation? = obj("endLocation")?.let(::EndLocation)
        fun f(): String? = str("itemId")
        fun g(): Double? = double("length")
        fun i(): String? = str("clientId")
        fun j(): Boolean? = bool("autoSyncEnabled")
        fun k(): CloudPlannedRouteSource? = str("source")?.let(CloudPlannedRouteSource::valueOf)
        fun l(): StartLocation? = obj("startLocation")?.let(::StartLocation)
        fun m(): String? = str("title")
        fun routeFileName(): String? = str("routeFileName")
        fun routeFileSize(): Int? = int("routeFileSize")
    }

    class StartLocation(json: JsonObject) : JsonObjectData(json) {
        fun a(): Double? = double("lat")
        fun b(): Double? = double("lon")
    }

    class EndLocation(json: JsonObject) : JsonObjectData(json) {
        fun a(): Double? = double("lat")
        fun b(): Double? = double("lon")
    }

    class AsCloudRecordedTrack(json: JsonObject) : JsonObjectData(json) {
        fun a(): Boolean? = bool("_deleted")
        fun b(): Int? = int("_version")
        fun c(): String? = str("bikeId")
        fun d(): Long? = long("endTimestamp")
        fun e(): Boolean? = bool("isFavorite")
        fun f(): String? = str("itemId")
        fun h(): Double? = double("rideDistance")
        fun i(): Int? = int("rideTime")
        fun j(): Long? = long("startTimestamp")
        fun k(): String? = str("title")
        fun l(): List<TrackSegment>? = list("trackSegments") { TrackSegment(it.asJsonObject) }
        fun sortFlag(): Long? = long("startTimestamp")
    }

    class TrackSegment(json: JsonObject) : JsonObjectData(json) {
        fun a(): String? = str("itemId")
        fun c(): String? = str("segmentFileName")
        fun d(): Int? = int("segmentFileSize")
        fun e(): Long? = long("startTimestamp")
    }

    class AsCloudRecordedTrackPicture(json: JsonObject) : JsonObjectData(json) {
        fun a(): Boolean? = bool("_deleted")
        fun b(): Double? = double("direction")
        fun c(): Long? = long("exifCreationTimestamp")
        fun d(): Double? = double("exifLat")
        fun e(): Double? = double("exifLon")
        fun f(): Long? = long("exifModificationTimestamp")
        fun g(): String? = str("itemId")
        fun h(): Double? = double("lat")
        fun i(): String? = str("localReference")
        fun j(): Double? = double("lon")
        fun l(): Int? = int("_version")
        fun m(): String? = str("trackId")
    }

    class AsCloudUserAction(json: JsonObject) : JsonObjectData(json) {
        fun action(): String? = str("action")
        fun b(): String? = str("clientId")
    }

    class Builder {
        private var input: InputType? = null
        fun input(input: InputType) = apply { this.input = input }
        /**
         * This stub drops limit and nextToken, while the generated builder passes both to the
         * service as query variables.
         */
        fun limit(limit: Int) = this
        fun nextToken(nextToken: String?) = this
        fun build() = ListUserDataQuery(input)
    }

    companion object { @JvmStatic fun builder() = Builder() }
}

/** The user's items of the input's cloudType (minified: f builder, b input, c limit, d user, a build). */
class ListUserDataTypeQuery private constructor(private val input: InputType?) : Operation<ListUserDataTypeQuery.Data> {
    override fun execute(service: CloudSyncService): Data {
        val type = input?.let { JsonInputWriter.toJson(it.marshaller()).get("cloudType") }?.takeUnless { it.isJsonNull }?.asString
        val items = type?.let { t -> service.list(t, null).first.map { Item(it.apply { addProperty("__typename", t) }) } }.orEmpty()
        return Data(ListUserDataType(items))
    }

    class Data(private val list: ListUserDataType) { fun b() = list }
    class ListUserDataType(private val items: List<Item>) { fun a(): List<Item> = items }

    class Item(json: JsonObject) : JsonObjectData(json) {
        fun a(): String? = str("__typename")
        fun b(): AsCloudUserAction? = if (a() == "CloudUserAction") AsCloudUserAction(json) else null
    }

    class AsCloudUserAction(json: JsonObject) : JsonObjectData(json) {
        fun a(): Int? = int("_version")
        fun b(): String? = str("action")
        fun c(): Long? = long("executionTimestamp")
        fun d(): String? = str("itemId")
    }

    class Builder {
        private var input: InputType? = null
        fun b(input: InputType) = apply { this.input = input }
        /**
         * c and d drop their arguments in this stub, while the generated builder passes each to
         * the service as a query variable.
         */
        fun c(limit: Int) = this
        fun d(sub: String?) = this
        fun a() = ListUserDataTypeQuery(input)
    }

    companion object { @JvmStatic fun f() = Builder() }
}
