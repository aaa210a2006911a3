/*
 * A callable object that always returns the update-recorded-track mutation origin for profile sync
 * failures.
 */
package com.torvatec.connride.feature.dirc.data.upload

import com.torvatec.connride.feature.dirc.analytics.ProfileSyncFailedOrigin

internal object DircFeatureUploadTrackRepositoryUpdateItemErrorOrigin :
    () -> ProfileSyncFailedOrigin {
    override fun invoke() = ProfileSyncFailedOrigin.UPLOAD_UPDATE_RECORDED_TRACK_MUTATION
}
