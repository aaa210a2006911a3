/*
 * Logger shared by this package, named after RouteDetailsPanelViewModel.
 */
package com.torvatec.connride.ui.map.panel.routedetailspanel

import java.util.logging.Logger

val LOGGER: Logger = Logger.getLogger("RouteDetailsPanelViewModel")
