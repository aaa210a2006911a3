/*
 * Declares one package-internal java.util.logging Logger registered under a fixed name.
 */
package com.torvatec.connride.engine.icc.service

import java.util.logging.Logger

internal object IccProxyLogger {
    val logger: Logger = Logger.getLogger("IccMotorbikeDataServiceProxy")
}
