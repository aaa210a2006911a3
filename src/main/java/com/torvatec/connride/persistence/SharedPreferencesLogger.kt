package com.torvatec.connride.persistence

import java.util.logging.Logger

object SharedPreferencesLogger {
    val logger: Logger = Logger.getLogger("SharedPreferencesLiveData")
}
