/*
 * Logger shared by the charging-station search code in this package.
 */
package com.torvatec.connride.network.chargingstationsearch

import java.util.logging.Logger

internal val logger: Logger = Logger.getLogger("ChargingStationRepository")
