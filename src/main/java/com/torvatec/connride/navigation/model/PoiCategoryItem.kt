package com.torvatec.connride.navigation.model

import java.io.Serializable

/** A POI category as the search component offers it: its [id], display [name] and [type]. */
open class PoiCategoryItem(val id: Int, val name: String?, val type: PoiCategoryType?) : Serializable {

    override fun toString(): String = "PoiCategoryItem(id=$id, name=$name, type=$type)"
}
