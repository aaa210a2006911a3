/*
 * Declares a package-internal java.util.logging Logger that the bike data handler uses.
 */
package com.torvatec.connride.engine.icc.service

import java.util.logging.Logger

internal val MotorbikeInfoLogger = Logger.getLogger("MotorbikeInfoHandler")
