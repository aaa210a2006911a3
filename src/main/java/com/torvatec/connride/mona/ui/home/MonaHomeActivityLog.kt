/*
 * The home activity's logger, by name, visible only inside this module.
 */
package com.torvatec.connride.mona.ui.home

import java.util.logging.Logger

internal val logger: Logger = Logger.getLogger("MonaHomeActivity")
