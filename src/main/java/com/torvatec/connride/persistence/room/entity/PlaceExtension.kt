/*
 * Closed base for place extension variants, told apart by each subclass's serial name.
 */
package com.torvatec.connride.persistence.room.entity

import kotlinx.serialization.Serializable

@Serializable
sealed class PlaceExtension
