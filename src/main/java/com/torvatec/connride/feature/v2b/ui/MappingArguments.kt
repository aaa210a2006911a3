/*
 * What the mapping's view models read from their SavedStateHandle, declared nowhere: written from
 * those callers. The handle holds the hosting V2BFeaturesFragment's arguments (newInstance's
 * keys), whose "vin" is the bike that the mapping is for.
 */
package com.torvatec.connride.feature.v2b.ui

import androidx.lifecycle.SavedStateHandle

/** The VIN of the bike to map ("" when the flow was opened without one). */
fun SavedStateHandle.mappingIdOf(): String = get<String>("vin").orEmpty()

/** Whether the rider maps as a secondary user; nothing in the tree sets it, so a rider maps as primary. */
fun SavedStateHandle.primaryOf(): Boolean? = get<Boolean>("is_secondary")
