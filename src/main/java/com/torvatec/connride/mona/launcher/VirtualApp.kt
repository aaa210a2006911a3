/*
 * Identifiers of the three launcher apps and of the three empty placeholders for direct app start
 * slots 0 to 2.
 */
package com.torvatec.connride.mona.launcher

enum class VirtualApp(val id: String) {
    APPS("com.torvatec.connride.apps"),
    MONA("com.torvatec.connride.mona"),
    CORE("com.torvatec.connride.core"),
    EMPTY0("com.torvatec.connride.empty.0"),
    EMPTY1("com.torvatec.connride.empty.1"),
    EMPTY2("com.torvatec.connride.empty.2")
}
