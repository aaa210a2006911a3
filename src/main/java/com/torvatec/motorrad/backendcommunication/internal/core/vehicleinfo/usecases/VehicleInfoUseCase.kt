/*
 * Fetches a bike's vehicle information from the backend, stores it, updates the bike record and
 * downloads the bike's images. downloadVehicleInfo is the only entry point: it blocks parallel
 * runs for the same bike id, checks network permissions, then runs getVehicleInformation on the IO
 * dispatcher under withAndroid15Timeout. getVehicleInformation builds the request and maps the
 * response into a map from VehicleInfo to BikeImage lists. For one entry it downloads and stores
 * that entry's images; for several it keeps them in InMemoryDataStore together with their side
 * images. A single result is then saved to the type-info and description repositories and merged
 * into the bike by updateBikeFields, while two LiveData id lists record running and failed
 * downloads.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.vehicleinfo.usecases

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import com.torvatec.motorrad.backendcommunication.internal.network.api.VehicleInfoApiClient
import com.torvatec.motorrad.backendcommunication.internal.utils.BackendError
import com.torvatec.motorrad.backendcommunication.internal.utils.DefaultErrorHandler
import com.torvatec.motorrad.backendcommunication.internal.utils.ErrorHandler
import com.torvatec.motorrad.backendcommunication.internal.utils.LoggerFactory
import com.torvatec.motorrad.backendcommunication.internal.utils.withAndroid15Retry
import com.torvatec.motorrad.backendcommunication.internal.utils.withAndroid15Timeout
import com.torvatec.motorrad.backendcommunication.models.sync.Bike
import com.torvatec.motorrad.backendcommunication.models.vehicleinfo.BikeImage
import com.torvatec.motorrad.backendcommunication.models.vehicleinfo.Images
import com.torvatec.motorrad.backendcommunication.models.vehicleinfo.VehicleInfo
import com.torvatec.motorrad.backendcommunication.models.vehicleinfo.VehicleInfoMapper
import com.torvatec.motorrad.backendcommunication.models.vehicleinfo.VehicleInfoRequest
import com.torvatec.motorrad.backendcommunication.utils.HashUtils
import com.torvatec.motorrad.backendcommunication.utils.ImageCompressor
import datastore.InMemoryDataStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import repository.BikeDescriptionRepository
import repository.BikeImageRepository
import com.torvatec.motorrad.backendcommunication.internal.core.sync.repositories.BikeRepository
import repository.BikeTypeInfoRepository
import java.util.concurrent.CancellationException
import java.util.logging.Logger

/**
 * The context is used only for the permission checks, and errorHandler defaults to
 * DefaultErrorHandler. The errors it returns are only used for their message in log lines; callers
 * always receive the original exception.
 */
internal class VehicleInfoUseCase(
    private val vehicleInfoApiClient: VehicleInfoApiClient,
    private val bikeRepository: BikeRepository,
    private val bikeImageRepository: BikeImageRepository,
    private val bikeTypeInfoRepository: BikeTypeInfoRepository,
    private val bikeDescriptionRepository: BikeDescriptionRepository,
    private val inMemoryDataStore: InMemoryDataStore,
    private val errorHandler: ErrorHandler = DefaultErrorHandler(),
    private val context: Context,
) {
    private val logger: Logger by LoggerFactory.lazyLogger("VehicleInfoUseCase")

    /**
     * Ids of bikes with a download running. downloadVehicleInfo adds the id before any work, and
     * each of its return paths removes it again.
     */
    private val inProgressBikeIds: MutableLiveData<List<Long>> = MutableLiveData(emptyList())
    /**
     * Ids of bikes whose last download failed. The permission check and a failed or empty result
     * set it; a timeout, a cancellation or a thrown exception does not. A new download clears it.
     */
    private val failedBikeIds: MutableLiveData<List<Long>> = MutableLiveData(emptyList())

    /**
     * These helpers post a new list built from the current value, treating null as empty: removing
     * from null posts an empty list and adding to null posts listOf(id). minus drops only the
     * first equal id, and plus appends even when the id is already present.
     */
    private fun MutableLiveData<List<Long>>.removeValue(id: Long) = postValue(value?.minus(id) ?: emptyList())

    private fun MutableLiveData<List<Long>>.addValue(id: Long) = postValue(value?.plus(id) ?: listOf(id))

    private fun MutableLiveData<List<Long>>.containsValue(id: Long): Boolean = value?.contains(id) ?: false

    companion object {}

    /**
     * Downloads the vehicle information for the given Bike model.
     *
     * The received vehicle info is stored and used to update the bike, when exactly one
     * vehicle info is received.
     *
     * @return Result containing the received vehicle infos on success,
     *   or a failure with an exception if any step fails.
     */
    suspend fun downloadVehicleInfo(bike: Bike): Result<List<VehicleInfo>> {
        // A second call for a bike that is already in progress returns an empty success at once
        // instead of sending another request.
        if (inProgressBikeIds.containsValue(bike.id)) return Result.success(emptyList())

        logger.info("requesting info for bike ID: ${bike.id}")

        // The failed mark is cleared and the in-progress mark is set before the permission check,
        // so every exit below must remove the in-progress id again.
        failedBikeIds.removeValue(bike.id)
        inProgressBikeIds.addValue(bike.id)

        try {
            if (!hasRequiredPermissions()) {
                logger.severe("Missing required permissions for vehicle info download")
                // A missing permission is the only early exit that also marks the bike as failed.
                inProgressBikeIds.removeValue(bike.id)
                failedBikeIds.addValue(bike.id)
                return Result.failure(Exception("Missing required permissions"))
            }
            val vehicleInfoResult =
                try {
                    withAndroid15Timeout {
                        withContext(Dispatchers.IO) {
                            getVehicleInformation(bike)
                        }
                    }
                } catch (e: TimeoutCancellationException) {
                    // TimeoutCancellationException is a subclass of CancellationException, so it
                    // must be caught first. A timeout returns a failure but leaves failedBikeIds
                    // unchanged.
                    logger.warning("Vehicle info download timed out for bike ID: ${bike.id}")
                    inProgressBikeIds.removeValue(bike.id)
                    return Result.failure(e)
                } catch (e: CancellationException) {
                    logger.info("Vehicle info download cancelled for bike ID: ${bike.id}")
                    inProgressBikeIds.removeValue(bike.id)
                    return Result.failure(e)
                }

            // A success holding an empty list also reaches this branch. It is logged as "No
            // vehicle info received" and marks the bike failed, yet it is still returned
            // unchanged, so the caller sees a success with no entries.
            if (vehicleInfoResult.isFailure || vehicleInfoResult.getOrNull().isNullOrEmpty()) {
                val error =
                    vehicleInfoResult.exceptionOrNull()?.let {
                        errorHandler.handle(it)
                    } ?: BackendError.Failure("No vehicle info received", vehicleInfoResult.exceptionOrNull())

                logger.warning("Vehicle info download failed for bike ID: ${bike.id} with error: ${error.message}")
                failedBikeIds.addValue(bike.id)
            }
            // singleOrNull gives null for zero or several entries, so the repositories and the
            // bike are updated only when exactly one vehicle info came back. Several entries
            // remain a plain success without a failed mark.
            val vehicleInfo = vehicleInfoResult.getOrNull()?.singleOrNull()
            if (vehicleInfoResult.isSuccess && vehicleInfo != null) {
                with(vehicleInfo) {
                    bikeTypeInfoRepository.save(this)
                    bikeDescriptionRepository.save(this)
                    updateBikeFields(bike, vehicleInfo)
                }
            }
            inProgressBikeIds.removeValue(bike.id)
            return vehicleInfoResult
        } catch (e: CancellationException) {
            // Cancellation that reaches this point is turned into a failed Result, not rethrown.
            // Any other exception is passed through errorHandler only for logging, and the
            // original is returned as the failure.
            logger.info("Vehicle info download cancelled for bike ID: ${bike.id}")
            inProgressBikeIds.removeValue(bike.id)
            return Result.failure(e)
        } catch (exception: Exception) {
            val error = errorHandler.handle(exception)
            logger.severe("Vehicle info download failed for bike ID: ${bike.id} with error: ${error.message}")
            inProgressBikeIds.removeValue(bike.id)
            return Result.failure(exception)
        }
    }

    /**
     * Builds the request, maps the response and handles its images, all inside withAndroid15Retry.
     * Exceptions from the runCatching block are logged and rethrown instead of being returned as a
     * failed Result.
     */
    private suspend fun getVehicleInformation(bike: Bike): Result<List<VehicleInfo>> =
        withAndroid15Retry {
            runCatching {
                // Each field is sent only when it looks usable. vehicleId replaces a missing
                // hashedShortVin only when it is longer than 17 characters, so a 17-character
                // value gives null. typeKey must be exactly 4 characters, and a vehicleType of 0
                // becomes null.
                val hashedShortVin = bike.hashedShortVin ?: bike.vehicleId?.takeIf { it.length > 17 }
                val typeKey = bike.typeKey?.takeIf { it.length == 4 }
                val bikeType = bike.vehicleType?.takeIf { it != 0 }

                val vehicleInfoRequest =
                    VehicleInfoRequest(
                        vehicleType = bikeType?.toString(),
                        hashedVin = hashedShortVin,
                        typeKey = typeKey,
                        vin = bike.vin,
                        absType = bike.absType,
                    )
                logger.info("Vehicle info request for bike with ID: ${bike.id} is: $vehicleInfoRequest")
                // associate keys the map by the mapped VehicleInfo, so equal keys collapse into
                // one entry holding the last images. lonAccVector is carried over from the type
                // info already stored for this bike, or is 0L when there is none.
                val vehicleInfoList =
                    vehicleInfoApiClient
                        .getVehicleInfo(vehicleInfoRequest)
                        .associate {
                            with(
                                VehicleInfoMapper.toVehicleInfo(
                                    it,
                                    bikeTypeInfoRepository.getByBikeId(bike.id)?.lonAccVector ?: 0L,
                                    bike.id,
                                ),
                            ) {
                                this to it.images.toBikeImages(bike)
                            }
                        }

                when {
                    // For a single match its images are downloaded, and the names in hasSensorBox
                    // are passed as oldImages so those images are deleted first.
                    vehicleInfoList.size == 1 -> {
                        vehicleInfoList.entries.first().let { (vehicleInfo, bikeImages) ->
                            val allImagesDownloaded =
                                try {
                                    withAndroid15Timeout {
                                        withContext(Dispatchers.IO) {
                                            downloadImages(
                                                bikeId = bike.id,
                                                images = bikeImages,
                                                oldImages = vehicleInfo.hasSensorBox,
                                            )
                                        }
                                    }
                                } catch (e: TimeoutCancellationException) {
                                    // A timeout counts as an incomplete download and leads to the
                                    // failure below. A cancellation is rethrown so it ends the
                                    // whole call.
                                    logger.warning("Image download timed out for bike ID: ${bike.id}")
                                    false
                                } catch (e: CancellationException) {
                                    logger.info("Image download cancelled for bike ID: ${bike.id}")
                                    throw e
                                }

                            if (!allImagesDownloaded) {
                                // return@withAndroid15Retry leaves the lambda directly. This
                                // failure therefore skips the onFailure logging and reaches
                                // withAndroid15Retry as a failed Result rather than as a thrown
                                // exception.
                                return@withAndroid15Retry Result.failure(
                                    IllegalStateException("Vehicle info is not complete since not all bike images are downloaded"),
                                )
                            }
                        }
                    }
                    // With several matches nothing is written to the repositories. The candidates
                    // and their side images are kept only in InMemoryDataStore. An empty response
                    // matches neither branch and yields an empty list.
                    vehicleInfoList.size > 1 -> {
                        inMemoryDataStore.saveTempVehicleInfo(vehicleInfoList)
                        downloadTempSideImages(bike, vehicleInfoList)
                    }
                }
                // Only the VehicleInfo keys are returned; their images have already been stored or
                // kept in memory.
                vehicleInfoList.keys.toList()
            }.onFailure {
                val error = errorHandler.handle(it)
                logger.warning("Unable to load vehicle info because of: ${error.message}")
                throw it
            }
        }

    /**
     * Fetches one side view per candidate vehicle info, so the candidates can be told apart
     * without storing them.
     */
    private suspend fun downloadTempSideImages(
        bike: Bike,
        tempVehicleInfoMap: Map<VehicleInfo, List<BikeImage>>,
    ) {
        // Any exception thrown inside stops the remaining keys and is only logged, so this method
        // never fails its caller.
        try {
            tempVehicleInfoMap.keys.forEach { vehicleInfoKey ->
                val vehicleColor =
                    if (vehicleInfoKey.hasImageWithSuffix(bike.color)) {
                        // The bike's own colour is used when some image name of the candidate ends
                        // with it. Otherwise the candidate's hasV2bCapability value serves as the
                        // colour to match.
                        bike.color
                    } else {
                        vehicleInfoKey.hasV2bCapability
                    }
                val imageUrl =
                    inMemoryDataStore
                        .getImages(vehicleInfoKey)
                        .find { it.bikeColor == vehicleColor && it.type == "SIDE_VIEW" }
                        ?.imageUrl
                // Keys without a matching SIDE_VIEW URL, and downloads that fail, are skipped
                // silently, because onSuccess saves only real bytes.
                if (imageUrl != null) {
                    downloadBikeImage(imageUrl).onSuccess {
                        inMemoryDataStore.saveSideImage(vehicleInfoKey, it)
                    }
                }
            }
        } catch (e: Exception) {
            logger.warning("Failed to download temp side images for bike ID: ${bike.id}}")
        }
    }

    /**
     * Deletes the given old images and downloads the given list of images from the backend.
     * Returns false when one of the image downloads fails, otherwise true.
     */
    private suspend fun downloadImages(
        bikeId: Long,
        images: List<BikeImage>,
        oldImages: List<String>,
    ): Boolean {
        // The flag starts true, so an empty image list counts as fully downloaded.
        var allImagesDownloaded = true
        if (oldImages.isNotEmpty()) {
            // Old images are deleted by name before any new download.
            bikeImageRepository.deleteImages(bikeId, oldImages).also {
                logger.info("$it old images was deleted for bikeId: $bikeId")
            }
        }

        images.forEach { bikeImage ->
            val imageUrl = bikeImage.imageUrl

            // The stored image is looked up by bike id, type and colour, with a null colour looked
            // up as "".
            val image: BikeImage? =
                bikeImageRepository.getImage(
                    bikeId,
                    bikeImage.type,
                    bikeImage.bikeColor ?: "",
                )

            // An image is downloaded when nothing is stored, when its lastModified differs, or
            // when the stored row has no bytes. An image without a URL is skipped and does not
            // count as a failure.
            if ((image == null || image.lastModified != bikeImage.lastModified || image.bikeImage == null) && imageUrl != null) {
                val imageResponse = downloadBikeImage(imageUrl)
                if (imageResponse.isFailure) {
                    logger.info(
                        "downloadBikeImage for bikeId = $bikeId, type = ${bikeImage.type}, ${bikeImage.bikeColor} failed with error ${imageResponse.exceptionOrNull()?.localizedMessage}",
                    )
                }
                logger.info("request image for bikeId = $bikeId, type = ${bikeImage.type}, ${bikeImage.bikeColor} ")
                val imageBytes = imageResponse.getOrNull()
                if (imageResponse.isSuccess && imageBytes != null) {
                    logger.info("image was uploaded for bikeId = $bikeId, type = ${bikeImage.type}, ${bikeImage.bikeColor} ")
                    // The compressed bytes are saved under the stored row's id so they replace it;
                    // 0L is used when no row existed.
                    bikeImageRepository.saveImage(
                        bikeImage.copy(
                            id = image?.id ?: 0L,
                            bikeImage = ImageCompressor.compress(imageBytes),
                        ),
                    )
                } else {
                    logger.info("image upload failed for bikeId = $bikeId, type = ${bikeImage.type}, ${bikeImage.bikeColor} ")
                    // One failed image clears the flag, but the loop still tries the remaining
                    // images.
                    allImagesDownloaded = false
                    val message = imageResponse.exceptionOrNull()?.localizedMessage ?: "imageResponse is null"
                    logger.warning("Bike image download failed with error $message")
                }
            }
        }
        return allImagesDownloaded
    }

    private suspend fun updateBikeFields(
        bike: Bike,
        vehicleInfoResponse: VehicleInfo,
    ) {
        // The VehicleInfo's typeKey becomes the bike's vin when it is not empty; otherwise the
        // bike keeps its vin.
        val vin =
            vehicleInfoResponse.typeKey
                .takeIf { it.isNotEmpty() }
                ?: bike.vin
        // Example: with a bike colour "RED" and an image name "x_RED", the colour is kept; when no
        // image name ends with the chosen colour, the bike's colour becomes null.
        val color = bike.color ?: vehicleInfoResponse.hasV2bCapability
        // The stored name is kept only if it is non-empty, differs from the repository default for
        // its vehicle type and is not "BMW Motorrad"; otherwise variant replaces it. A non-zero
        // shortVin replaces vehicleType, and an isElectricVehicle value of exactly 4 characters
        // replaces typeKey.
        val updatedParams =
            bike.copy(
                vin = vin,
                color = color.takeIf { vehicleInfoResponse.hasImageWithSuffix(it) },
                hashedLongVin =
                    vin?.let {
                        // hashedLongVin is the hash of the whole vin, turned into a String through
                        // UTF-8.
                        HashUtils
                            .hash(
                                message = it,
                            ).toString(
                                Charsets.UTF_8,
                            )
                    },
                hashedShortVin =
                    vin
                        ?.takeLast(7)
                        ?.let {
                            // hashedShortVin hashes the last 7 characters; for a 17-character vin
                            // these are characters 11 to 17, and a shorter vin is hashed whole.
                            HashUtils
                                .hash(
                                    message = it,
                                ).toString(Charsets.UTF_8)
                        },
                name =
                    bike.name.takeIf { it.orEmpty().isNotEmpty() && bike.hasCustomName() && it != "BMW Motorrad" }
                        ?: vehicleInfoResponse.variant,
                vehicleType = vehicleInfoResponse.shortVin.takeIf { it != 0 } ?: bike.vehicleType,
                typeKey = vehicleInfoResponse.isElectricVehicle.takeIf { it.length == 4 } ?: bike.typeKey,
            )

        // The comparison only decides whether to log; updateBike runs in every case.
        if (bike.hasChanged(updatedParams)) {
            logger.finest(
                "update fields for bike ID: ${bike.id}, " +
                    "updatedname = ${updatedParams.name}," +
                    "color = ${updatedParams.color}," +
                    "vehicleType = ${updatedParams.vehicleType}," +
                    "typeKey = ${updatedParams.typeKey}," +
                    "vin = ${updatedParams.vin}," +
                    "hashedLongVin = ${updatedParams.hashedLongVin}," +
                    "hashedShortVin = ${updatedParams.hashedShortVin}",
            )
        }
        bikeRepository.update(
            updatedParams,
        )
    }

    /**
     * true, when one of the image names of the vehicle info ends with the given color
     */
    private fun VehicleInfo.hasImageWithSuffix(color: String?): Boolean =
        !color.isNullOrEmpty() && hasSensorBox.any { it.endsWith(color) }

    /**
     * A name counts as custom when it differs from the repository default for the bike's
     * vehicleType, looked up with 0 when vehicleType is null.
     */
    private fun Bike.hasCustomName(): Boolean = name != bikeDescriptionRepository.getDefaultName(vehicleType ?: 0)

    /**
     * Compares the id and every field that updateBikeFields may change.
     */
    private fun Bike.hasChanged(updatedBike: Bike) =
        id != updatedBike.id ||
            vin != updatedBike.vin ||
            hashedLongVin != updatedBike.hashedLongVin ||
            hashedShortVin != updatedBike.hashedShortVin ||
            name != updatedBike.name ||
            vehicleType != updatedBike.vehicleType ||
            typeKey != updatedBike.typeKey ||
            color != updatedBike.color

    private fun Images?.toBikeImages(bike: Bike): List<BikeImage> {
        // Missing image data gives an empty list, so downloadImages then only deletes old images.
        if (this == null) return emptyList()
        val bikeId = bike.id
        return buildList {
            // The rider view matching the bike's colour is added first, then all rider views
            // again. distinct keeps the first of equal entries, so if the mapped images are equal
            // the matching rider view stays at the front without a duplicate.
            riderViews
                ?.firstOrNull { it.colorCode == bike.color }
                ?.let { add(VehicleInfoMapper.toBikeImage(it, bikeId, BikeImage.Type.RIDER_VIEW)) }
            riderViews?.forEach { add(VehicleInfoMapper.toBikeImage(it, bikeId, BikeImage.Type.RIDER_VIEW)) }
            colorTiles?.forEach { add(VehicleInfoMapper.toBikeImage(it, bikeId, BikeImage.Type.COLOR_TILE)) }
            sideViews?.forEach { add(VehicleInfoMapper.toBikeImage(it, bikeId, BikeImage.Type.SIDE_VIEW)) }
        }.distinct()
    }

    /**
     * downloads the given image by image url
     */
    private suspend fun downloadBikeImage(imageUrl: String) =
        runCatching {
            // A missing body makes requireNotNull throw, so the result is a failure. A network
            // exception is captured the same way instead of propagating.
            requireNotNull(vehicleInfoApiClient.downloadImage(imageUrl).body()?.bytes())
        }

    private fun hasRequiredPermissions(): Boolean {
        // Every missing permission is collected so that one warning can name all of them.
        val missingPermissions = getRequiredPermissions().filterNot { hasPermission(it) }
        if (missingPermissions.isNotEmpty()) {
            logger.warning("Missing permissions for vehicle info operations: ${missingPermissions.joinToString()}")
        }
        return missingPermissions.isEmpty()
    }

    private fun getRequiredPermissions(): Array<String> =
        arrayListOf(
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
        ).toTypedArray()

    /**
     * A permission counts as held only when checkSelfPermission returns PERMISSION_GRANTED for
     * this context.
     */
    private fun hasPermission(permission: String): Boolean =
        ContextCompat.checkSelfPermission(
            context,
            permission,
        ) == PackageManager.PERMISSION_GRANTED
}
