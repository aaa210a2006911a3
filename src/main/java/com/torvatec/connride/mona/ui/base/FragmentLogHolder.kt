/*
 * Provides the shared logger MonaBaseFragment uses for view-creation messages.
 */
package com.torvatec.connride.mona.ui.base

import java.util.logging.Logger

internal val fragmentLogger: Logger = Logger.getLogger("MySpinBaseFragment")
