/*
 * Asks the cloud client to erase all of the user's data and maps the LiveData response to a
 * DataFetchResult. A failure or a null response becomes DataFetchingError with a readable message.
 * A success becomes NoData, because no payload is expected back.
 */
package com.torvatec.connride.feature.dirc.data

import androidx.lifecycle.LiveData
import com.torvatec.connride.feature.dirc.DataFetchResult
import com.torvatec.connride.feature.dirc.network.AwsClient
import com.torvatec.connride.livedata.map2
import com.torvatec.connride.utils.extensions.toErrorMessage

class DircFeatureDeleteUserDataRepository(
    private val awsClient: AwsClient
) {
    fun deleteCompleteUserDataFromCloud(): LiveData<DataFetchResult> =
        awsClient.eraseCloudData().map2 {

            // Success depends only on the flag here; the resource is not checked.
            if (it == null || !it.isSuccess) {
                DeleteUserDataLogger.logger.fine("Failed to request deletion of all data: ${it?.error?.toErrorMessage()}")
                DataFetchResult.DataFetchingError(it?.error?.toErrorMessage())
            } else {
                DeleteUserDataLogger.logger.fine("Successfully request deletion of all data")
                DataFetchResult.NoData
            }
        }
}
