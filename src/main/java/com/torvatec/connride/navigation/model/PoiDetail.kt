package com.torvatec.connride.navigation.model

import java.io.Serializable

/** The identity of a POI as a search reports it: [id], [name] and the id of its category. */
data class PoiDetail(val id: String, val name: String, val categoryId: Int) : Serializable
