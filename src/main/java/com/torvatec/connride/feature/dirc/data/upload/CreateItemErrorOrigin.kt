/*
 * Supplies the fixed analytics origin for create-recorded-track mutation failures; every call
 * returns the same constant.
 */
package com.torvatec.connride.feature.dirc.data.upload

import com.torvatec.connride.feature.dirc.analytics.ProfileSyncFailedOrigin

internal object CreateItemErrorOrigin : () -> ProfileSyncFailedOrigin {
    override fun invoke(): ProfileSyncFailedOrigin = ProfileSyncFailedOrigin.UPLOAD_CREATE_RECORDED_TRACK_MUTATION
}
