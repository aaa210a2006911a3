/*
 * Deletes one subscriber's mapping from a vehicle and emits whether it worked. On failure it shows
 * a failure toast, emits false and stops. On success it shows a success toast, records an
 * analytics event, asks the repository to refresh the vehicles and this VIN's subscribers, and
 * then emits true. The flow is cold, so nothing runs until it is collected, and each collection
 * repeats the deletion.
 */
package com.torvatec.connride.feature.v2b.domain

import android.content.res.Resources
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.feature.dirc.LoginStatusUseCase
import com.torvatec.connride.domain.v2b.GetV2bStateUseCase
import com.torvatec.connride.feature.v2b.DeleteSubscriberUseCase
import com.torvatec.connride.feature.v2b.MappingStrings
import com.torvatec.connride.feature.v2b.Subscriber
import com.torvatec.connride.feature.v2b.data.V2BRepository
import com.torvatec.connride.ui.widget.ToastMessageService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

class DeleteMappingUseCase(
    private val repository: V2BRepository,
    private val toastService: ToastMessageService,
    private val loginStatusUseCase: LoginStatusUseCase,
    private val getV2bStateUseCase: GetV2bStateUseCase,
    private val resources: Resources
) : DeleteSubscriberUseCase {

    override fun invoke(vin: String, subscriber: Subscriber): Flow<Boolean> = flow {
        val deleteResult = repository.deleteMapping(vin, subscriber.id)
        if (deleteResult.isFailure) {
            toastService.showMessage(
                resources.getString(MappingStrings.deleteFailed),
                type = ToastMessageService.ToastMessageType.MAPPING_DELETION_FAILED
            )
            emit(false)
            // The early return keeps analytics and the refresh calls from running after a failed
            // delete.
            return@flow
        }
        toastService.showMessage(
            resources.getString(MappingStrings.deleteSuccess),
            type = ToastMessageService.ToastMessageType.MAPPING_DELETED_SUCCESS
        )
        // A deletion counts as the user's own when the subscriber id equals the logged-in user id.
        val isOwnMapping = subscriber.id == loginStatusUseCase.getUserId()
        // Only the current V2B state is taken. Analytics uses that state's vin, scenario and
        // brand, not the vin argument.
        val v2bState = getV2bStateUseCase().first()

        AnalyticsMessage.trackMappingDeletion(
            isOwnMapping,
            v2bState.scenario,
            v2bState.vin,
            v2bState.vehicleBrand
        )
        // Both refresh calls come before emit(true), so collectors see true only after the calls
        // have been made.
        repository.requestVehicles(true)
        repository.requestSubscribers(listOf(vin))
        emit(true)
    }
}
