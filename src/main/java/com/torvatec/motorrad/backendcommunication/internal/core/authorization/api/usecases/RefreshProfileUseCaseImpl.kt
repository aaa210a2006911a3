/*
 * Refreshes the signed-in user's profile from the backend and stores a short summary of it in the
 * repository. When that succeeds, it downloads the profile picture and saves the picture's local
 * URL with a timestamp. invoke runs all of this in the injected coroutine context, and no image
 * work starts unless the profile step succeeds. The picture name is built from the current gcid.
 * lastRefreshTime is kept between calls and returned to the caller on every path.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.usecases

import com.torvatec.motorrad.backendcommunication.api.BackendAuthApi
import com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain.LoggedInUserRepository
import com.torvatec.motorrad.backendcommunication.internal.utils.LoggerFactory
import com.torvatec.motorrad.backendcommunication.utils.ImageDownloader
import java.util.logging.Logger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import profile.ProfileMapper
import profile.ProfileResult

class RefreshProfileUseCaseImpl(
    private val loggedInUserRepository: LoggedInUserRepository,
    private val imageDownloader: ImageDownloader,
    override val coroutineContext: CoroutineContext,
) : RefreshProfileUseCase,
    CoroutineScope {
    private val logger: Logger by LoggerFactory.createLogger("RefreshProfileUseCaseImpl")
    /**
     * Starts at construction time, so a first call whose profile refresh fails reports when the
     * object was created, not a real refresh.
     */
    private var lastRefreshTime = System.currentTimeMillis()

    private suspend fun getUserImageName(): String {
        logger.info("getUserImageName")
        // The download and the local URL lookup both build their name here, so they always agree
        // for the same gcid.
        return "user_profile_img_${loggedInUserRepository.getCurrentGcid()}"
    }

    private suspend fun getUserProfileImageUrl(): String {
        logger.info("getUserProfileImageUrl")
        return imageDownloader.getLocalImageUrl(getUserImageName())
    }

    private suspend fun refreshUserProfile(): Boolean {
        // Any result other than ProfileSuccess yields false without writing anything to the
        // repository.
        return when (val profileResult = BackendAuthApi.getProfile()) {
            is ProfileResult.ProfileSuccess -> {
                ProfileMapper
                    .toUserShortInformation(profileResult.profile)
                    .let {
                        loggedInUserRepository.saveUserShortInformation(it)
                        true
                    }
            }

            else -> {
                false
            }
        }
    }

    // Refreshes the profile, then downloads the profile picture and stores its local URL.
    override suspend fun invoke(): Pair<Boolean, Long> =
        withContext(coroutineContext) {
            refreshUserProfile().let { profileSuccess ->
                if (!profileSuccess) {
                    // Returns the previous timestamp unchanged and skips the picture download.
                    return@withContext Pair(false, lastRefreshTime)
                }
                val downloaded = imageDownloader.downloadImage(getUserImageName())
                // Set after the download attempt whether or not it succeeded, so a failed download
                // still advances the returned time.
                lastRefreshTime = System.currentTimeMillis()
                if (!downloaded) {
                    Pair(profileSuccess, lastRefreshTime)
                } else {
                    // Runs only when the download reported success, so a failed download leaves
                    // the stored picture as it was.
                    loggedInUserRepository.saveUserPicture(getUserProfileImageUrl(), lastRefreshTime)
                    Pair(profileSuccess, lastRefreshTime)
                }
            }
        }

    companion object
}
