/*
 * Supplies the fixed analytics origin for delete-recorded-track mutation failures; every call
 * returns the same constant.
 */
package com.torvatec.connride.feature.dirc.data.upload

import com.torvatec.connride.feature.dirc.analytics.ProfileSyncFailedOrigin

internal object DeleteItemMutationFailedErrorOrigin : () -> ProfileSyncFailedOrigin {
    override fun invoke(): ProfileSyncFailedOrigin = ProfileSyncFailedOrigin.UPLOAD_DELETE_RECORDED_TRACK_MUTATION_FAILED
}
