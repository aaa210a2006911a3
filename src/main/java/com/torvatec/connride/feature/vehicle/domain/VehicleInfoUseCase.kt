/*
 * Downloads vehicle details and images for saved bikes from a remote service, stores them through
 * the Room DAOs, and reports progress to observers through LiveData. updateVehicle is the main
 * path. It marks the bike as loading and requests info by type id, four-character type key, hashed
 * VIN and VIN. It then saves the record, merges the response into the bike row through enrichWith,
 * and downloads the images through downloadImages. The loading and failed id lists and the
 * in-flight image list change only through update, which posts each change to the main looper.
 * insertVehicle, updateImageUrl and deleteImage fall back to updateVehicle when stored data is
 * missing, and clearImages reloads all records into the BikeDescription singleton before enqueuing
 * a DownloadVehicleInfoWork request.
 */
package com.torvatec.connride.feature.vehicle.domain

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.work.WorkManager
import com.torvatec.connride.feature.vehicle.VehicleImageDao
import com.torvatec.connride.feature.vehicle.data.DownloadVehicleInfoWork
import com.torvatec.connride.feature.vehicle.remote.VehicleRepository
import com.torvatec.connride.feature.vehicle.remote.response.Images
import com.torvatec.connride.feature.vehicle.remote.response.VehicleInfoResponse
import com.torvatec.connride.feature.vehicle.remote.response.toBikeImage
import com.torvatec.connride.feature.vehicle.remote.response.toVehicleEntity
import com.torvatec.connride.foundation.BikeDescription
import com.torvatec.connride.persistence.room.dao.BikeDao
import com.torvatec.connride.persistence.room.dao.BikeImageDao
import com.torvatec.connride.persistence.room.dao.RecordDao
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.persistence.room.entity.BikeImage
import com.torvatec.connride.persistence.room.entity.BikeTypeInfo
import com.torvatec.connride.persistence.room.entity.toLogString
import com.torvatec.connride.utils.Sha256Hasher
import com.torvatec.connride.utils.extensions.database.isRangeValid
import com.torvatec.connride.utils.extensions.loggerDelegate
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The injected coroutineContext is both the scope used by launch in clearImages and the context
 * that updateImageUrl and deleteImage switch into with withContext.
 */
internal class VehicleInfoUseCase(
    private val vehicleClient: VehicleRepository,
    private val bikeImageDao: BikeImageDao,
    private val bikeTypeInfoDao: RecordDao,
    private val bikeDao: BikeDao,
    private val workManager: WorkManager,
    override val coroutineContext: CoroutineContext
) : VehicleImageDao, CoroutineScope {
    private val LOGGER by loggerDelegate()
    /**
     * Ids of bikes whose updateVehicle call is running, read by observeImageDownloaded; the value
     * starts empty and, because update applies orEmpty, is never replaced with null.
     */
    private val loadingBikeIds = MutableLiveData<List<Long>>(emptyList())
    /**
     * Ids of bikes whose last updateVehicle call ended without a record or with a failed image
     * download; the next attempt for that bike removes its id first.
     */
    private val failedBikeIds = MutableLiveData<List<Long>>(emptyList())
    private val hasImages = MutableLiveData(true)
    /**
     * Images whose download pass is running: downloadImages adds them before its loop and removes
     * them after it, and observeAllImages exposes this list directly.
     */
    private val bikeImages = MutableLiveData<List<BikeImage>>(emptyList())

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The lists change on the main thread, each change reading the list that the one before it left: two downloads of one
     * bike at once (the start's and the bike editor's) lose no change and leave no bike in the loading list.
     */
    private fun <ITEM> update(liveData: MutableLiveData<List<ITEM>>, change: (List<ITEM>) -> List<ITEM>) {
        // The post is asynchronous, so reading the LiveData right after calling update can still
        // return the old list.
        mainHandler.post { liveData.value = change(liveData.value.orEmpty()) }
    }

    private fun removeImages(liveData: MutableLiveData<List<BikeImage>>, list: List<BikeImage>) {
        // Entries are matched by BikeImage equality, not identity, so an equal image added by
        // another pass is removed as well.
        update(liveData) { it.minus(list) }
    }

    private fun <ITEM> removeItem(liveData: MutableLiveData<List<ITEM>>, item: ITEM) {
        // minus(item) drops only the first matching entry, so an id added by two overlapping calls
        // stays in the list until both calls have removed it.
        update(liveData) { it.minus(item) }
    }

    private fun addImages(liveData: MutableLiveData<List<BikeImage>>, list: List<BikeImage>) {
        update(liveData) { it.plus(list) }
    }

    private fun <ITEM> addItem(liveData: MutableLiveData<List<ITEM>>, item: ITEM) {
        update(liveData) { it.plus(item) }
    }

    /**
     * Returns false if any image with a URL could not be fetched; images without a URL and images
     * already stored unchanged do not affect the result, so an empty list returns true.
     */
    private suspend fun downloadImages(
        bikeId: Long,
        colorTileList: List<BikeImage>,
        colorCodes: List<String>? = null
    ): Boolean {
        addImages(bikeImages, colorTileList)
        var imagesAvailable = true
        // Only updateVehicle passes color codes; a null or empty list skips the cleanup, so the
        // single-image call from updateImageUrl never deletes rows.
        if (colorCodes?.isNotEmpty() == true) {
            val deleted = bikeImageDao.deleteNotValidImages(bikeId, colorCodes)
            LOGGER.info("$deleted old images was deleted for bikeId = $bikeId")
        }
        colorTileList.forEach { image ->
            val storedImage =
                bikeImageDao.getImage(bikeId, image.type, image.bikeColor ?: "")
            // An image is fetched only when no row exists, the server's lastModified differs from
            // the stored one, or the bytes were never saved; otherwise the stored row is left
            // untouched.
            if (storedImage == null || storedImage.lastModified != image.lastModified || storedImage.bikeImage == null) {
                // An image without a URL is skipped and leaves imagesAvailable unchanged.
                val url = image.imageUrl ?: return@forEach
                val imageResponse = try {
                    vehicleClient.downloadFromUrl(url)
                } catch (e: Exception) {
                    LOGGER.info("downloadBikeImage for for bikeId = $bikeId, type = ${image.type}, ${image.bikeColor} failed with error ${e.localizedMessage}")
                    null
                }
                LOGGER.info("request image for bikeId = $bikeId, type = ${image.type}, ${image.bikeColor} ")
                if (imageResponse?.isSuccessful == true && imageResponse.body() != null) {
                    LOGGER.info("image was uploaded forbi bikeId = $bikeId, type = ${image.type}, ${image.bikeColor} ")
                    // The row keeps the stored row's id, or 0 when there is no stored row.
                    val entity = image.copy(
                        id = storedImage?.id ?: 0,
                        bikeImage = imageResponse.body()!!.bytes()
                    )
                    if (storedImage == null) {
                        bikeImageDao.insertImage(entity)
                    } else {
                        bikeImageDao.deleteImage(entity)
                    }
                } else {
                    LOGGER.info("image upload failed for bikeId = $bikeId, type = ${image.type}, ${image.bikeColor} ")
                    // One failure makes the whole pass return false, but the loop still tries the
                    // remaining images.
                    imagesAvailable = false
                    LOGGER.warning("Bike image download failed with error ${imageResponse?.message() ?: "imageResponse is null"}")
                }
            }
        }
        // The images are removed whether or not their downloads succeeded, so bikeImages lists
        // only work that is still running.
        removeImages(bikeImages, colorTileList)
        return imagesAvailable
    }

    /**
     * Merges the response into the stored bike. For example, a response typeId of 0 keeps the
     * bike's own type, and a five-character typeKey keeps the bike's key.
     */
    private fun enrichWith(bike: Bike, vehicleInfo: VehicleInfoResponse) {
        val vin = if (vehicleInfo.longVin.isNullOrEmpty()) bike.vin else vehicleInfo.longVin
        val vehicleType =
            vehicleInfo.typeId?.let { if (it == 0) bike.vehicleType else it } ?: bike.vehicleType
        val typeKey = if (vehicleInfo.typeKey?.length == 4) {
            vehicleInfo.typeKey
        } else {
            bike.typeKey
        }
        // Both hashes follow the VIN chosen above; a 17-character VIN has its last 7 characters
        // hashed, and a VIN shorter than 7 characters is hashed whole by takeLast.
        val vinHash = vin?.let { Sha256Hasher.sha256(it) }
        val shortVinHash = vin?.takeLast(7)?.let { Sha256Hasher.sha256(it) }
        // The response name replaces the stored name when the stored one is empty, fails
        // isRangeValid, or equals the fixed default name.
        val name = if (bike.name.isNullOrEmpty() || !isRangeValid(bike) || bike.name == "Acme Moto") {
            vehicleInfo.name
        } else {
            bike.name
        }
        // The stored color always wins; the response color only fills an empty one.
        val color = if (bike.color.isNullOrEmpty()) {
            vehicleInfo.colorCode
        } else {
            bike.color
        }
        val updateBike = bike.copy(
            name = name,
            color = color,
            vehicleType = vehicleType,
            typeKey = typeKey,
            vin = vin,
            vinHash = vinHash,
            shortVinHash = shortVinHash
        )

        // The DAO is written only when some compared field differs.
        if (hasChanged(bike, updateBike)) {
            // These hex strings are used only in the log line and shadow the outer vin.
            val vin = updateBike.vinHash?.joinToString("") { "%02x".format(it) }
            val shortVin = updateBike.shortVinHash?.joinToString("") { "%02x".format(it) }
            LOGGER.finest("update fields for ${toLogString(bike)}, updatedname = ${updateBike.name},color = ${updateBike.color},vehicleType = ${updateBike.vehicleType}," +
                    "typeKey = ${updateBike.typeKey},vin = ${updateBike.vin},vinHash = $vin,shortVinHash = $shortVin")

            bikeDao.updateBikeDetails(
                updateBike.id,
                updateBike.name,
                updateBike.color,
                updateBike.vehicleType,
                updateBike.typeKey,
                updateBike.vin,
                updateBike.vinHash,
                updateBike.shortVinHash
            )
        }
    }

    /**
     * The hashes are compared by content, because ByteArray equality is identity; ids are always
     * equal here, since copy keeps the id.
     */
    private fun hasChanged(
        bikeOld: Bike,
        bikeNew: Bike
    ) = (bikeOld.id != bikeNew.id ||
            bikeOld.vin != bikeNew.vin ||
            !bikeOld.vinHash.contentEquals(bikeNew.vinHash) ||
            !bikeOld.shortVinHash.contentEquals(bikeNew.shortVinHash) ||
            bikeOld.name != bikeNew.name ||
            bikeOld.vehicleType != bikeNew.vehicleType ||
            bikeOld.typeKey != bikeNew.typeKey ||
            bikeOld.color != bikeNew.color)

    /**
     * Images are ordered as color tiles, then side views, then rider views; null groups are
     * skipped, and null images give an empty list, so downloadImages has nothing to fetch.
     */
    private fun toBikeImages(images: Images?, bikeId: Long): List<BikeImage> {
        return if (images == null) {
            emptyList()
        } else {
            val colorTiles = mutableListOf<BikeImage>()
            images.colorTiles?.forEach { colorTileImage ->
                colorTiles.add(colorTileImage.toBikeImage(bikeId, BikeImage.Type.COLOR_TILE))
            }
            images.sideViews?.forEach { colorTileImage ->
                colorTiles.add(colorTileImage.toBikeImage(bikeId, BikeImage.Type.SIDE_VIEW))
            }
            images.riderViews?.forEach { riderViewImage ->
                colorTiles.add(riderViewImage.toBikeImage(bikeId, BikeImage.Type.RIDER_VIEW))
            }
            return colorTiles
        }
    }

    override suspend fun insertVehicle(bike: Bike): BikeTypeInfo? {
        // A stored record always wins, so this reaches the network only for bikes that have no
        // record yet.
        return findVehicleInfo(bike.id) ?: updateVehicle(bike)
    }

    /**
     * With no side-view row for the color, the whole bike is refreshed; with a row that lacks
     * bytes, only that image is fetched; with bytes present, nothing happens. Neither path changes
     * the loading or failed lists.
     */
    override suspend fun updateImageUrl(bikeId: Long, color: String): Unit = withContext(coroutineContext) {
        val image =  bikeImageDao.getImage(bikeId, BikeImage.Type.SIDE_VIEW, bikeColor = color)
        if(image == null) {
            val bike = bikeDao.getBikeById(bikeId)
            if(bike != null)
                updateVehicle(bike)
        }
        else if(image.bikeImage == null){
            downloadImages(bikeId, listOf(image))
        }
    }

    override fun observeImageDownloaded(bikeId: Long): LiveData<Boolean> {
        // Emits true while the bike's id is in the loading list; the safe call covers a null
        // LiveData value.
        return loadingBikeIds.map { it?.contains(bikeId) ?: false }
    }

    override suspend fun updateVehicle(bike: Bike): BikeTypeInfo? {
        LOGGER.info("request info for ${toLogString(bike)}")
        // The two changes are posted in this order, so observers see the failure cleared before
        // loading starts.
        removeItem(failedBikeIds, bike.id)
        addItem(loadingBikeIds, bike.id)
        // The short VIN hash as hex is used when present; otherwise the identifier's hex is used
        // only when it is longer than 17 characters. For example, 9 bytes give 18 characters and
        // are kept, while 8 bytes give 16 characters and become null.
        val hashedVin = bike.shortVinHash?.joinToString("") { "%02x".format(it) }
            ?: bike.identifier.joinToString("") { "%02x".format(it) }.let {
                if(it.length > 17) it
                else null
            }
        val vehicleInfoResponse = try {
            // The key is sent only when it has exactly four characters; otherwise it is sent as
            // null.
            val key = if (bike.typeKey?.length == 4) {
                bike.typeKey.toString()
            } else {
                null
            }
            vehicleClient.loadVehicleInfo(bike.vehicleType.toString(), key, hashedVin, bike.vin)
        } catch (e: Exception) {
            LOGGER.info("getVehicleInformation for ${toLogString(bike)} failed with error ${e.localizedMessage}")
            null
        }
        val vehicleResponse = vehicleInfoResponse?.data
        var info: BikeTypeInfo? = null
        if (vehicleInfoResponse != null && vehicleResponse != null) {
            info = vehicleResponse.toVehicleEntity(bike.id)
            // The new record takes the stored record's id when one exists.
            val storedInfo = bikeTypeInfoDao.getRecordById(bike.id)
            if (storedInfo != null) {
                info = info.copy(id = storedInfo.id)
            }
            bikeTypeInfoDao.insertRecord(info)
            // The in-memory BikeDescription singleton is updated alongside the database.
            BikeDescription.getInstance().addBikeTypeInfo(info)
            enrichWith(bike, vehicleResponse)
            val images = toBikeImages(vehicleResponse.images, bike.id)
            // Because && short-circuits, a response that is not successful downloads no images and
            // gives false, so info is dropped even though the record was already saved above.
            val imagesAvailable = vehicleInfoResponse.isSuccess &&
                    downloadImages(bike.id, images, vehicleResponse.availableColorCodes)
            removeItem(loadingBikeIds, bike.id)
            if (!imagesAvailable) {
                info = null
            }
        }
        // A missing response and a failed image download are both reported as a failed request
        if (info == null) {
            LOGGER.info("request failed for ${toLogString(bike)} with error ${vehicleInfoResponse?.error ?: "vehicleResponse is null"}")
            removeItem(loadingBikeIds, bike.id)
            addItem(failedBikeIds, bike.id)
        }
        return info
    }

    override fun observeHasImages(bikeId: Long): LiveData<Boolean> {
        // Emits true while the bike's id is in the failed list.
        return failedBikeIds.map { it?.contains(bikeId) ?: false }
    }

    override fun observeAllImages(): LiveData<List<BikeImage>> {
        return bikeImages
    }

    override fun clearImages() {
        // Runs in this class's scope; the records finish reloading before the work request is
        // enqueued.
        launch {
            BikeDescription.getInstance().setBikeTypeInfos(findAllVehicleInfos())
            workManager.enqueue(DownloadVehicleInfoWork.createRequest())
        }
    }

    /**
     * Unlike updateVehicle, this has no try/catch, so client exceptions propagate, and nothing is
     * stored. The record is built with bike id 0, the second element is the response's color code,
     * and Pair(null, null) means no data came back.
     */
    override suspend fun fetchVehicleInfo(
        typeId: String?,
        typeKey: String?,
        hashedVin: String?,
        vin: String?
    ): Pair<BikeTypeInfo?, String?> {
        LOGGER.fine("Requesting vehicle information for typeId=$typeId, typeKey=$typeKey, hashedVin=$hashedVin, vin=$vin")

        val vehicleInfoResponse = vehicleClient.loadVehicleInfo(
            typeId = typeId, typeKey = typeKey, hashedVin = hashedVin, vin = vin
        )

        val vehicleResponse = vehicleInfoResponse?.data

        val vehicleDescription = if (vehicleInfoResponse != null && vehicleResponse != null) {
            val info = vehicleResponse.toVehicleEntity(0)
            val image = vehicleResponse.colorCode

            LOGGER.fine("Received VehicleInfo[" +
                    "typeId = ${vehicleResponse.typeId}, " +
                    "typeKey=${vehicleResponse.typeKey}, " +
                    "shortVin=${vehicleResponse.shortVin}, " +
                    "colorCode=${vehicleResponse.colorCode}, " +
                    "name=${vehicleResponse.name}]"
            )

            Pair(info, image)
        } else {
            LOGGER.warning("Failed to receive VehicleInfo with error ${vehicleInfoResponse?.error}")
            null
        }
        return vehicleDescription ?: Pair(null, null)
    }

    override fun getImagesForVehicle(bikeId: Long): List<BikeImage> {
        // Returns side-view images only; getDownloadedImages returns rider views.
        return bikeImageDao.getImages(bikeId, BikeImage.Type.SIDE_VIEW)
    }

    override fun getImageByUrl(bikeId: Long, color: String): BikeImage? {
        return bikeImageDao.getImage(bikeId, BikeImage.Type.SIDE_VIEW, bikeColor = color)
    }

    override fun getDownloadedImages(bikeId: Long): List<BikeImage> {
        return bikeImageDao.getImages(bikeId, BikeImage.Type.RIDER_VIEW)
    }

    /**
     * Refreshes the whole bike when the side view for the color is missing or has no bytes, or
     * when any color tile lacks a color or bytes; with no color tiles stored, only the side-view
     * check applies.
     */
    override suspend fun deleteImage(bikeId: Long, color: String): Unit = withContext(coroutineContext) {
        val tileImages = bikeImageDao.getImages(bikeId, BikeImage.Type.COLOR_TILE)
        val colorTileImage =  bikeImageDao.getImage(bikeId, BikeImage.Type.SIDE_VIEW, bikeColor = color)
        if(colorTileImage?.bikeImage == null || tileImages.any{it.bikeColor.isNullOrEmpty() || it.bikeImage == null}) {
            val bike = bikeDao.getBikeById(bikeId)
            if(bike != null)
                updateVehicle(bike)
        }
    }

    /**
     * Reads only the database and never calls the network.
     */
    suspend fun findVehicleInfo(bikeId: Long): BikeTypeInfo? {
        return bikeTypeInfoDao.getRecordById(bikeId)
    }

    suspend fun findAllVehicleInfos(): List<BikeTypeInfo> {
        return bikeTypeInfoDao.getAllRecords()
    }
}
