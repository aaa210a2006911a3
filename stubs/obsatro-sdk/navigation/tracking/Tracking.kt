// Stand-in for the navigation SDK's route tracking state (com.obsatro.sdk.navigation.tracking).
package com.obsatro.sdk.navigation.tracking

data class RouteTrackingState(val hasDeviated: Boolean)
