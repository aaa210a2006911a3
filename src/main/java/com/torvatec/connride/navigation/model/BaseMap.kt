package com.torvatec.connride.navigation.model

import java.io.File
import java.io.Serializable

/** An installed or offered base map: its [name], [version] and the [directory] that holds it. */
data class BaseMap(val name: String, val version: String, val directory: File?) : Serializable
