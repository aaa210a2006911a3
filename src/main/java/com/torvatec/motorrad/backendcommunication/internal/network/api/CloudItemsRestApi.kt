/*
 * The cloud's synced collections (bikes, places, planned routes, recorded tracks and their
 * pictures, user actions): add, update and delete an item, get one by its item id, and list them
 * page by page (changes since startedAt). An item whose version the cloud has moved past is
 * answered with 409.
 */
package com.torvatec.motorrad.backendcommunication.internal.network.api

import com.torvatec.motorrad.backendcommunication.models.sync.Bike
import com.torvatec.motorrad.backendcommunication.models.sync.BikeList
import com.torvatec.motorrad.backendcommunication.models.sync.PicturesList
import com.torvatec.motorrad.backendcommunication.models.sync.Place
import com.torvatec.motorrad.backendcommunication.models.sync.PlaceList
import com.torvatec.motorrad.backendcommunication.models.sync.PlannedRoute
import com.torvatec.motorrad.backendcommunication.models.sync.PlannedRoutesList
import com.torvatec.motorrad.backendcommunication.models.sync.RecordedTrack
import com.torvatec.motorrad.backendcommunication.models.sync.RecordedTrackList
import com.torvatec.motorrad.backendcommunication.models.sync.RecordedTrackPicture
import com.torvatec.motorrad.backendcommunication.models.sync.UserActionList
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Each collection has one path under cloudsync/, and the HTTP verb selects the operation. Apart
 * from the list call, useractions has no operations here. None of the results is wrapped in
 * Response, so a non-2xx answer, including the 409 for a version the cloud has moved past, throws
 * HttpException.
 */
interface CloudItemsRestApi {
    /**
     * PUT sends the changed item and answers with the cloud's copy of it.
     */
    @PUT("cloudsync/bikes") suspend fun updateBike(@Body bike: Bike): Bike
    @PUT("cloudsync/places") suspend fun updatePlace(@Body place: Place): Place
    @PUT("cloudsync/plannedroutes") suspend fun updatePlannedRoute(@Body route: PlannedRoute): PlannedRoute
    @PUT("cloudsync/recordedtracks") suspend fun updateRecordedTrack(@Body track: RecordedTrack): RecordedTrack
    @PUT("cloudsync/recordedtrackpictures") suspend fun updateRecordedTrackPicture(@Body picture: RecordedTrackPicture): RecordedTrackPicture

    /**
     * POST creates the item and answers with the cloud's copy, which the caller can use to pick up
     * fields the cloud assigns.
     */
    @POST("cloudsync/bikes") suspend fun addBike(@Body bike: Bike): Bike
    @POST("cloudsync/places") suspend fun addPlace(@Body place: Place): Place
    @POST("cloudsync/plannedroutes") suspend fun addPlannedRoute(@Body route: PlannedRoute): PlannedRoute
    @POST("cloudsync/recordedtracks") suspend fun addRecordedTrack(@Body track: RecordedTrack): RecordedTrack
    @POST("cloudsync/recordedtrackpictures") suspend fun addRecordedTrackPicture(@Body picture: RecordedTrackPicture): RecordedTrackPicture

    @HTTP(method = "DELETE", path = "cloudsync/bikes", hasBody = true) suspend fun deleteBike(@Body bike: Bike): Bike
    @HTTP(method = "DELETE", path = "cloudsync/places", hasBody = true) suspend fun deletePlace(@Body place: Place): Place
    @HTTP(method = "DELETE", path = "cloudsync/plannedroutes", hasBody = true) suspend fun deletePlannedRoute(@Body route: PlannedRoute): PlannedRoute
    @HTTP(method = "DELETE", path = "cloudsync/recordedtracks", hasBody = true) suspend fun deleteRecordedTrack(@Body track: RecordedTrack): RecordedTrack
    @HTTP(method = "DELETE", path = "cloudsync/recordedtrackpictures", hasBody = true) suspend fun deleteRecordedTrackPicture(@Body picture: RecordedTrackPicture): RecordedTrackPicture

    /**
     * The id is a path segment, which Retrofit URL-encodes by default, so a slash inside an id
     * becomes %2F instead of a new segment.
     */
    @GET("cloudsync/bikes/{id}") suspend fun getBike(@Path("id") id: String): Bike
    @GET("cloudsync/places/{id}") suspend fun getPlace(@Path("id") id: String): Place
    @GET("cloudsync/plannedroutes/{id}") suspend fun getPlannedRoute(@Path("id") id: String): PlannedRoute
    @GET("cloudsync/recordedtracks/{id}") suspend fun getRecordedTrack(@Path("id") id: String): RecordedTrack
    @GET("cloudsync/recordedtrackpictures/{id}") suspend fun getRecordedTrackPicture(@Path("id") id: String): RecordedTrackPicture

    /**
     * Retrofit leaves null query parameters out of the URL, so each of nextToken, limit and
     * startedAt can be omitted independently. A later page is fetched by passing the nextToken
     * from the previous BikeList.
     */
    @GET("cloudsync/bikes") suspend fun getBikes(@Query("nextToken") nextToken: String?, @Query("limit") limit: Int?, @Query("startedAt") startedAt: Long?): BikeList
    @GET("cloudsync/places") suspend fun getPlaces(@Query("nextToken") nextToken: String?, @Query("limit") limit: Int?, @Query("startedAt") startedAt: Long?): PlaceList
    @GET("cloudsync/plannedroutes") suspend fun getPlannedRoutes(@Query("nextToken") nextToken: String?, @Query("limit") limit: Int?, @Query("startedAt") startedAt: Long?): PlannedRoutesList
    @GET("cloudsync/recordedtracks") suspend fun getRecordedTracks(@Query("nextToken") nextToken: String?, @Query("limit") limit: Int?, @Query("startedAt") startedAt: Long?): RecordedTrackList
    @GET("cloudsync/recordedtrackpictures") suspend fun getRecordedTrackPictures(@Query("nextToken") nextToken: String?, @Query("limit") limit: Int?, @Query("startedAt") startedAt: Long?): PicturesList
    /**
     * User actions are read-only here: this list call is their only operation.
     */
    @GET("cloudsync/useractions") suspend fun getUserActions(@Query("nextToken") nextToken: String?, @Query("limit") limit: Int?, @Query("startedAt") startedAt: Long?): UserActionList
}
