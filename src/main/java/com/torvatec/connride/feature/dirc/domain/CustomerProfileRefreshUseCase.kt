/*
 * Keeps the signed-in user's profile data and profile image in sync, and exposes them through the
 * DircSessionStore contract. While auto-refresh is enabled, checkValidity requests user
 * information. On success it turns auto-refresh off, downloads the image under a per-user key and
 * sets expiry to the current time. Auto-refresh turns back on whenever the app state LiveData
 * reports foreground (false). observeAccount emits the stored image URI at once, then downloads
 * the image again and emits the new URI with the new expiry. Both suspend paths run on the
 * injected coroutine context.
 */
package com.torvatec.connride.feature.dirc.domain

import com.torvatec.connride.event.events.AppInfo
import com.torvatec.connride.feature.dirc.DircSessionStore
import com.torvatec.connride.feature.dirc.data.CustomerLoginUserRepository
import com.torvatec.connride.feature.dirc.data.model.UserInformationResult
import com.torvatec.connride.feature.dirc.utils.ImageDownloader
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/** The use case is used to refresh the local profile information of the authenticated user. */
class CustomerProfileRefreshUseCase(
    private val customerLoginUseCase: CustomerLoginUseCase,
    private val customerLoginUserRepository: CustomerLoginUserRepository,
    private val imageDownloader: ImageDownloader,
    private val remoteUserIconUrl: String,
    override val coroutineContext: CoroutineContext,
) : DircSessionStore, CoroutineScope {
    /**
     * The key includes the current user id, so each user's image is stored separately and a
     * different login reads a different entry.
     */
    private val imageKey: String
        get() = "user_profile_img_${customerLoginUserRepository.getUserId()}"

    /**
     * Starts at construction time and moves forward only after a successful refresh or an
     * observeAccount download.
     */
    private var expiry = System.currentTimeMillis()

    override fun getExpiry(): Long = expiry

    /**
     * Returns the locally stored image URI for the current user's key, which may be null before
     * any download.
     */
    override fun getAccessToken(): String? = imageDownloader.getImageUri(imageKey)

    private var autoRefresh: Boolean = true
    override fun setAutoRefresh(auto: Boolean) {
        autoRefresh = auto
    }

    fun isAutoRefreshEnabled(): Boolean = autoRefresh

    init {
        // Stays registered for the object's whole lifetime, and every state change goes to
        // onAppStateChanged.
        AppInfo.getStateLiveData().observeForever { state ->
            onAppStateChanged(state)
        }
    }

    private fun onAppStateChanged(background: Boolean) {
        // Only a foreground state (false) turns refresh back on; going to the background leaves
        // the flag as it is.
        if (!background) {
            setAutoRefresh(true)
        }
    }

    private suspend fun refreshUserProfile(): Boolean {
        val result = customerLoginUseCase.requestUserInformation()
        return result is UserInformationResult.Success
    }

    override suspend fun checkValidity(): Pair<Boolean, Long> = withContext(coroutineContext) {
        // When refresh is off, this returns false with the last expiry and makes no network call.
        if (!isAutoRefreshEnabled()) {
            return@withContext Pair(false, expiry)
        }

        val successful = refreshUserProfile()
        // A failure keeps the flag on so the next call retries; a success turns it off until the
        // app returns to the foreground.
        setAutoRefresh(!successful) // prevent future auto refresh when first try was successful
        if (successful) {
            imageDownloader.downloadImage(remoteUserIconUrl, imageKey)
            expiry = System.currentTimeMillis()
        }
        return@withContext Pair(successful, expiry)
    }

    override fun observeAccount(): Flow<Pair<String?, Long>> {
        return flow {
            // first emit the current value
            emit(Pair(getAccessToken(), System.currentTimeMillis()))
            // download the image for the current user and return the updated image uri
            imageDownloader.downloadImage(remoteUserIconUrl, imageKey)
            expiry = System.currentTimeMillis()
            // The second emission carries the URI after the download, with the same timestamp now
            // stored in expiry.
            emit(Pair(getAccessToken(), expiry))
        }.flowOn(coroutineContext)
    }
}
