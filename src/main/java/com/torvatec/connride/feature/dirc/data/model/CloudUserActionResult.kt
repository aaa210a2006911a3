/*
 * Outcome of fetching a cloud user action: a possibly null action, or no result.
 */
package com.torvatec.connride.feature.dirc.data.model

import com.torvatec.connride.feature.dirc.data.CloudUserAction

sealed class CloudUserActionResult {
    data class Success(val cloudUserAction: CloudUserAction?) : CloudUserActionResult()
    object Empty : CloudUserActionResult()
}
