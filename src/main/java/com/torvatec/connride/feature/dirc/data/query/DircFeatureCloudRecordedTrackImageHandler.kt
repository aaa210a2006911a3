/*
 * Syncs one cloud recorded-track picture record into the local track database: a flagged record
 * deletes the matching local row, otherwise the record is inserted or updated depending on whether
 * a row with the same unique id already exists. Before saving, the insert and update paths try to
 * point the stored uri at a file on this device, first through the stored file name and then, if
 * settings allow it and storage read permission is granted, through the picture finder with a
 * position. Each outcome is reported to the settings repository. The Context used for file
 * resolution and permission checks comes from Koin.
 */
package com.torvatec.connride.feature.dirc.data.query

import android.Manifest
import android.content.Context
import com.amazonaws.amplify.generated.graphql.ListUserDataQuery.AsCloudRecordedTrackPicture
import com.torvatec.connride.feature.dirc.data.DircFeatureSettingsRepository
import com.torvatec.connride.feature.dirc.utils.PictureFileResolver
import com.torvatec.connride.feature.dirc.utils.picture.LookupResult
import com.torvatec.connride.feature.dirc.utils.picture.PictureFinder
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage
import com.torvatec.connride.utils.PermissionsUtil
import java.util.Date
import org.koin.standalone.KoinComponent
import org.koin.standalone.get

class DircFeatureCloudRecordedTrackImageHandler(
    private val trackRepository: RecordedTrackRepository,
    private val settingsRepository: DircFeatureSettingsRepository,
    private val imageFinder: PictureFinder
) : KoinComponent {

    /**
     * Returns true when the record was handled, deletion included even if no local row existed;
     * false means the record was skipped, for example because it has no unique id or its parent
     * track is not stored locally.
     */
    suspend fun handleCloudRecordedTrackImage(recordedTrackImage: AsCloudRecordedTrackPicture): Boolean {
        // If this recordedTrackImage is flagged as "deleted", remove from local DB
        return if (recordedTrackImage.a() == true) {
            removeRecordedTrackImageFromLocalDB(recordedTrackImage)
            true
        } else {
            updateRecordedTrackImageInLocalDB(recordedTrackImage)
        }
    }

    private suspend fun updateRecordedTrackImageInLocalDB(recordedTrackImage: AsCloudRecordedTrackPicture): Boolean {
        // A record without a unique id cannot be matched to a local row, so it is skipped with
        // false.
        val uniqueId = recordedTrackImage.g() ?: return false
        val localRecordedTrackImage = trackRepository.getImageByUniqueId(uniqueId)
        return if (localRecordedTrackImage == null) {
            insertRecordedTrackImage(recordedTrackImage)
        } else {
            updateExistingRecordedTrackImage(recordedTrackImage, localRecordedTrackImage)
        }
    }

    private suspend fun removeRecordedTrackImageFromLocalDB(recordedTrackImage: AsCloudRecordedTrackPicture) {
        // Deletion does nothing both when the record has no unique id and when no local row
        // matches; otherwise the row is deleted along with its stored uri.
        val uniqueId = recordedTrackImage.g() ?: return

        trackRepository.getImageByUniqueId(uniqueId)?.let { localRecordedTrackImage ->
            trackRepository.deleteImageByUniqueId(uniqueId, localRecordedTrackImage.uriString)
        }
    }

    private fun updateExistingRecordedTrackImage(
        cloudTrackImage: AsCloudRecordedTrackPicture,
        existingTrackImage: RecordedTrackImage
    ): Boolean {
        // The image must belong to a track already stored locally; if the track reference is
        // missing or unknown, nothing is written, false is returned and the existing row stays
        // untouched.
        val associatedTrackId: Long = cloudTrackImage.m()?.let {
            trackRepository.getTrackByUniqueId(it)?.id
        } ?: run {
            return false
        }

        // Keeping the existing id makes the update replace the same row, and isSynced is true
        // because the content comes straight from the cloud record.
        val updatedLocalRecordedTrackImage = RecordedTrackImage(
            id = existingTrackImage.id,
            trackId = associatedTrackId,
            uriString = cloudTrackImage.i(),
            timestamp = cloudTrackImage.c()?.let { Date(it * 1_000) },
            latitude = cloudTrackImage.h() ?: Double.NaN,
            longitude = cloudTrackImage.j() ?: Double.NaN,
            uniqueId = cloudTrackImage.g(),
            cloudVersion = cloudTrackImage.l(),
            isSynced = true
        )
        // Writing only on a difference avoids rewriting a row that already matches the cloud
        // record; a changed uri, position or version goes through the full resolve-and-save path.
        if (existingTrackImage != updatedLocalRecordedTrackImage || existingTrackImage.cloudVersion != updatedLocalRecordedTrackImage.cloudVersion) {
            val localRecordingImageToBeSaved = if (updatedLocalRecordedTrackImage.isAccessible) {
                settingsRepository.onLocalImageResolved()
                updatedLocalRecordedTrackImage
            } else {
                // If the picture is not accessible, try to resolve it onto local disk
                val resolvedPath = resolveLocalImagePath(updatedLocalRecordedTrackImage)

                // The picture lookup is done even when a local path was resolved
                val resolvedRecordedTrackImage = if (resolvedPath != null) {
                    updatedLocalRecordedTrackImage.copy(uriString = resolvedPath)
                } else {
                    updatedLocalRecordedTrackImage
                }

                // The search runs only when settings allow it and READ_EXTERNAL_STORAGE is
                // granted, otherwise it counts as a failure; missing coordinates become NaN in the
                // GeoPosition.
                val lookupResult = if (settingsRepository.isPictureLookupAllowed() &&
                    PermissionsUtil.isPermissionGranted(get<Context>(), Manifest.permission.READ_EXTERNAL_STORAGE)
                ) {
                    imageFinder.findMatchingPicture(
                        resolvedRecordedTrackImage,
                        cloudTrackImage.f(),
                        GeoPosition(
                            cloudTrackImage.d()?.toDouble() ?: Double.NaN,
                            cloudTrackImage.e()?.toDouble() ?: Double.NaN
                        )
                    )
                } else {
                    LookupResult.Failure
                }
                // A found picture overrides any resolved path; otherwise the resolved or cloud uri
                // is saved unchanged.
                if (lookupResult is LookupResult.Success) {
                    settingsRepository.onPictureFound()
                    resolvedRecordedTrackImage.copy(uriString = lookupResult.uri)
                } else {
                    settingsRepository.onPictureNotFound()
                    // Still store the updatedLocalRecordedTrackImage entry, even if we couldn't find the picture
                    resolvedRecordedTrackImage
                }
            }
            trackRepository.updateImage(localRecordingImageToBeSaved)
        }
        return true
    }

    /**
     * Mirrors the update path but creates a new row; returns false without writing when the parent
     * track is not stored locally.
     */
    private suspend fun insertRecordedTrackImage(cloudTrackImage: AsCloudRecordedTrackPicture): Boolean {
        val trackId = cloudTrackImage.m()?.let {
            trackRepository.getTrackByUniqueId(it)?.id
        } ?: run {
            return false
        }

        val updatedLocalRecordedTrackImage = RecordedTrackImage(
            trackId = trackId,
            uriString = cloudTrackImage.i(),
            timestamp = cloudTrackImage.c()?.let { Date(it * 1_000) },
            latitude = cloudTrackImage.h() ?: Double.NaN,
            longitude = cloudTrackImage.j() ?: Double.NaN,
            uniqueId = cloudTrackImage.g(),
            cloudVersion = cloudTrackImage.l(),
            isSynced = true
        )
        val localRecordingImageToBeSaved = if (updatedLocalRecordedTrackImage.isAccessible) {
            settingsRepository.onLocalImageResolved()
            updatedLocalRecordedTrackImage
        } else {
            // If the picture is not accessible, try to resolve it onto local disk
            val resolvedPath = resolveLocalImagePath(updatedLocalRecordedTrackImage)

            // Image is accessible remembered on the local filesystem
            if (resolvedPath != null) {
                // A stored file name that resolves to an existing file counts as a local
                // resolution and skips the picture search entirely.
                settingsRepository.onLocalImageResolved()
                updatedLocalRecordedTrackImage.copy(uriString = resolvedPath)
            } else {
                // Unlike the update path, the search here also requires both position values to be
                // present.
                val lookupResult = if (settingsRepository.isPictureLookupAllowed() &&
                    PermissionsUtil.isPermissionGranted(get<Context>(), Manifest.permission.READ_EXTERNAL_STORAGE) &&
                    cloudTrackImage.d() != null && cloudTrackImage.e() != null
                ) {
                    imageFinder.findMatchingPicture(
                        updatedLocalRecordedTrackImage,
                        cloudTrackImage.f(),
                        GeoPosition(
                            cloudTrackImage.d()?.toDouble() ?: Double.NaN,
                            cloudTrackImage.e()?.toDouble() ?: Double.NaN
                        )
                    )
                } else {
                    // When the search is skipped, the miss is reported here before the failure
                    // result is used.
                    settingsRepository.onPictureNotFound()
                    LookupResult.Failure
                }

                if (lookupResult is LookupResult.Success) {
                    settingsRepository.onPictureFound()
                    updatedLocalRecordedTrackImage.copy(uriString = lookupResult.uri)
                } else {
                    // Still store the updatedLocalRecordedTrackImage entry, even if we couldn't find the picture
                    updatedLocalRecordedTrackImage
                }
            }
        }

        // The row is inserted whether or not a local file was found, so the record still reaches
        // the database with its cloud uri.
        trackRepository.insertImage(localRecordingImageToBeSaved)

        return true
    }

    /**
     * Returns the absolute path only if the image has a file name and the resolved file exists;
     * otherwise null, which callers treat as unresolved.
     */
    private fun resolveLocalImagePath(image: RecordedTrackImage): String? {
        return image.filename?.let { fileName ->
            PictureFileResolver.resolvePictureFile(get<Context>(), image.uriString, fileName)
        }?.takeIf { file -> file.exists() }?.absolutePath
    }
}
