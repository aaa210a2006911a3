/*
 * Holds a named java.util.logging Logger for each of ten migrations between versions 100 and 106,
 * each in its own internal object. Because a Kotlin object is initialized on first access, each
 * logger is created only when its migration first reads it.
 */
package com.torvatec.connride.persistence.room.migration

import java.util.logging.Logger

// The loggers of the migrations 100 to 106, one per migration like Migration106To107Logger.

internal object Migration100To101Logger {
    /**
     * Logging configuration is matched by the getLogger name, Migration_ followed by both
     * versions, not by the object's name.
     */
    val logger: Logger = Logger.getLogger("Migration_100_101")
}

internal object Migration100To102Logger {
    val logger: Logger = Logger.getLogger("Migration_100_102")
}

internal object Migration100To104Logger {
    val logger: Logger = Logger.getLogger("Migration_100_104")
}

internal object Migration101To102Logger {
    val logger: Logger = Logger.getLogger("Migration_101_102")
}

internal object Migration101To103Logger {
    val logger: Logger = Logger.getLogger("Migration_101_103")
}

internal object Migration101To104Logger {
    val logger: Logger = Logger.getLogger("Migration_101_104")
}

internal object Migration102To103Logger {
    val logger: Logger = Logger.getLogger("Migration_102_103")
}

internal object Migration103To104Logger {
    val logger: Logger = Logger.getLogger("Migration_103_104")
}

internal object Migration104To105Logger {
    val logger: Logger = Logger.getLogger("Migration_104_105")
}

internal object Migration105To106Logger {
    val logger: Logger = Logger.getLogger("Migration_105_106")
}
