package com.torvatec.connride.foundation

import com.torvatec.connride.foundation.resources.StringResources

/** The app's strings as its view models read them: StringResources' lookup. */
object ResourceProvider {
    @JvmStatic fun getString(id: Int): String = StringResources.getString(id)
}
