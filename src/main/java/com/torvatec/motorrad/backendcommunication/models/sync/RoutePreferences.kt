/*
 * Describes a route's preferences as eleven optional string fields, all null by default, with
 * nested enums that give each option name a fixed integer code. Encoding and decoding both go
 * through RoutePreferencesSerializer, which the companion's serializer() also returns.
 */
package com.torvatec.motorrad.backendcommunication.models.sync

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable


@Serializable(with = RoutePreferencesSerializer::class)
data class RoutePreferences(
	val dirtRoads: String? = null,
	val ferries: String? = null,
	val hilliness: String? = null,
	val motorways: String? = null,
	val tollRoads: String? = null,
	val tunnels: String? = null,
	val type: String? = null,
	val windingness: String? = null,
	val borderCrossings: String? = null,
	val alreadyUsedRoads: String? = null,
	val carTrains: String? = null,
) {
	/**
	 * Codes run from 0 in declaration order, so Allow is 0, Avoid is 1 and Forbid is 2.
	 */
	enum class RouteAvoidances(val value: Int) {
		Allow(0),
		Avoid(1),
		Forbid(2);

		companion object
	}

	enum class RouteOptimization(val value: Int) {
		Fast(0),
		Shortest(1),
		Winding(2),
		Eco(3);

		companion object
	}

	enum class Windingness(val value: Int) {
		Low(0),
		Medium(1),
		High(2);

		companion object
	}

	enum class Hilliness(val value: Int) {
		Ignore(0),
		Prefer(1),
		Avoid(2);

		companion object
	}

	companion object {
	}
}
