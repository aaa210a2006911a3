package com.torvatec.connride.ui.activity

import java.util.logging.Logger

/**
 * Logger instance of the activity screen.
 */
val activityLogger: Logger = Logger.getLogger("ActivityFragment")
