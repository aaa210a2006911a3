/*
 * Process-wide map from a key, which may be null, to a component formatter; registering an
 * existing key replaces its formatter.
 */
package com.torvatec.connride.feature.notificationcenter.template

object FormatterRegistry {

    private val handlers = HashMap<String?, ComponentFormatter>()

    fun getHandler(key: String?): ComponentFormatter? = handlers[key]

    fun hasHandler(key: String?): Boolean = handlers.containsKey(key)

    fun register(key: String?, handler: ComponentFormatter) {
        handlers[key] = handler
    }
}
