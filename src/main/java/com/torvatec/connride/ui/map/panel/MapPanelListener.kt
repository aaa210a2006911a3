package com.torvatec.connride.ui.map.panel

/** The map tab as its panels' view models call it: the [MapPanelController] contract. */
typealias MapPanelListener = MapPanelController
