package com.torvatec.connride.navigation.component

import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.model.PoiCategory

/**
 * The POI categories of the navigation: loaded from the navigation library's [Search] component
 * as the app's [PoiCategory] tree.
 */
open class ComponentRegistry {

    /** Receives the loaded categories (empty while the navigation is not initialized). */
    fun interface PoiCategoryCallback {
        fun onResult(categories: MutableList<PoiCategory>)
    }

    open fun loadCategories(callback: PoiCategoryCallback) {
        val search = if (NavigationManager.isInitialized()) NavigationManager.getInstance().search else null
        if (search == null) {
            callback.onResult(mutableListOf())
            return
        }
        search.fetchCategories { items -> callback.onResult(items.map { PoiCategory.from(it) }.toMutableList()) }
    }

    companion object {
        private var registry: ComponentRegistry? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): ComponentRegistry = registry ?: ComponentRegistry().also { registry = it }
    }
}
