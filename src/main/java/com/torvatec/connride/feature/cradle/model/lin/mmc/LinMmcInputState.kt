package com.torvatec.connride.feature.cradle.model.lin.mmc

/**
 * Encapsulates the LIN button state.
 */
class LinMmcInputState constructor(
        val isLeftPressed: Boolean,
        val isRightPressed: Boolean,
        val mmcPosition: Int?
)
