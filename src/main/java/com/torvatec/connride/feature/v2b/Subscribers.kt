/*
 * The subscribers of a bike's mapping as the bike screens show them, and the two use cases that
 * list and delete them (GetAllSubscribersUseCase and DeleteMappingUseCase implement them).
 */
package com.torvatec.connride.feature.v2b

import kotlinx.coroutines.flow.Flow

/** One account mapped to a bike: its gcid as [id], the name shown and its brand. */
data class Subscriber(val id: String, val name: String, val brand: String?)

data class SubscriberGroup(
    val vin: String?,
    val primarySubscribers: List<Subscriber>?,
    val secondarySubscribers: List<Subscriber>?,
)

interface GetSubscribersUseCase {
    operator fun invoke(vin: String): Flow<SubscriberGroup?>
}

interface DeleteSubscriberUseCase {
    operator fun invoke(vin: String, subscriber: Subscriber): Flow<Boolean>
}
