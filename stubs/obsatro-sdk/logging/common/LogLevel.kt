// Stand-in for the navigation SDK's log levels (com.obsatro.sdk.logging.common).
package com.obsatro.sdk.logging.common

import java.util.logging.Level

enum class LogLevel(val level: Level) {
    VERBOSE(Level.FINEST), DEBUG(Level.FINE), INFO(Level.INFO), WARN(Level.WARNING), ERROR(Level.SEVERE), CRITICAL(Level.SEVERE)
}
