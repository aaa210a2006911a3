package com.torvatec.connride.navigation

/** Thrown when the navigation SDK (map fragment, map regions) is used before it was initialized. */
class NavigationInitException(message: String) : RuntimeException(message)
