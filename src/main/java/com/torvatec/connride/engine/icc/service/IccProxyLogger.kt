package com.torvatec.connride.engine.icc.service

import java.util.logging.Logger

/**
 * Package-wide java.util.logging logger, named "IccMotorbikeDataServiceProxy".
 */
internal val IccProxyLogger = Logger.getLogger("IccMotorbikeDataServiceProxy")
