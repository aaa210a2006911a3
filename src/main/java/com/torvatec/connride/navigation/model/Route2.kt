package com.torvatec.connride.navigation.model

/** The newer adapters name the route type Route2; it is the same [Route]. */
typealias Route2 = Route
