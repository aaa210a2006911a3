/*
 * What the mapping's view models read from their SavedStateHandle, declared nowhere: written from
 * those callers. The handle holds the hosting V2BFeaturesFragment's arguments (newInstance's
 * keys), whose "vin" is the bike that the mapping is for; the feature's settings page opens the
 * flow without one: its mapping is the connected bike's (the head unit's, as GetV2bStateUseCase reads it).
 */
package com.torvatec.connride.feature.v2b.ui

import androidx.lifecycle.SavedStateHandle
import com.torvatec.connride.event.events.IccInfo

/** The VIN of the bike to map: the fragment's, else the connected bike's ("" when there is none). */
fun SavedStateHandle.mappingIdOf(): String = get<String>("vin") ?: IccInfo.bike?.vin.orEmpty()

/** Whether the rider maps as a secondary user; nothing in the tree sets it, so a rider maps as primary. */
fun SavedStateHandle.primaryOf(): Boolean? = get<Boolean>("is_secondary")
