/*
 * Logger in the analytics package, named after the Mixpanel backend and used by MixpanelAnalytics.
 */
package com.torvatec.connride.engine.analytics

import java.util.logging.Logger

val logger: Logger = Logger.getLogger("MixpanelBackend")
