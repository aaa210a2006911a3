package com.torvatec.connride.feature.v2b.exceptions

/** The bike is not among the vehicles mapped to the logged-in account. */
class BikeNotMappedException : Exception("Bike is not mapped to the user")
