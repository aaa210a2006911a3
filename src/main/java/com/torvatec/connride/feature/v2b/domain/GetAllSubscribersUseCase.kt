/*
 * Fetches the subscribers for a single VIN and splits the mappings of the first result by role
 * into primary and secondary Subscriber lists. A failed or empty request emits null. A mapping
 * listed under both roles appears in both lists. A mapping with neither role, or with null roles,
 * is dropped.
 */
package com.torvatec.connride.feature.v2b.domain

import com.torvatec.connride.feature.v2b.GetSubscribersUseCase
import com.torvatec.connride.feature.v2b.Subscriber
import com.torvatec.connride.feature.v2b.SubscriberGroup
import com.torvatec.connride.feature.v2b.data.V2BRepository
import com.torvatec.motorrad.backendcommunication.models.v2b.MappingSubscriber
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetAllSubscribersUseCase(
    private val repository: V2BRepository
) : GetSubscribersUseCase {

    private fun mapSubscriber(subscriber: MappingSubscriber): Subscriber {
        return Subscriber(
            id = subscriber.id.orEmpty(),
            name = "${subscriber.firstName} ${subscriber.lastName}",
            brand = subscriber.brand
        )
    }

    override fun invoke(vin: String): Flow<SubscriberGroup?> = flow {
        val subscribers = repository.requestSubscribers(listOf(vin)).getOrNull()
        if (subscribers.isNullOrEmpty()) {
            emit(null)
            return@flow
        }
        // Only the first entry is used and any others are ignored. If that entry is null, the
        // emitted group has a null vin and null lists.
        val subscriberItem = subscribers[0]

        // Roles are matched as exact strings, so "PRIMARY" must appear exactly as written.
        val primary = subscriberItem?.mappings
            ?.filter { it.roles?.contains("PRIMARY") == true }
            ?.map { mapSubscriber(it) }

        val secondary = subscriberItem?.mappings
            ?.filter { it.roles?.contains("SECONDARY") == true }
            ?.map { mapSubscriber(it) }

        emit(
            SubscriberGroup(
                vin = subscriberItem?.vin,
                primarySubscribers = primary,
                secondarySubscribers = secondary
            )
        )
    }
}
