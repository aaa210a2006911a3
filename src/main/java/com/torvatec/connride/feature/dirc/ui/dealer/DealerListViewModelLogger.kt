/*
 * Module-wide top-level logger named for the dealer list view model.
 */
package com.torvatec.connride.feature.dirc.ui.dealer

import java.util.logging.Logger

internal val logger = Logger.getLogger("DealerListViewModel")
