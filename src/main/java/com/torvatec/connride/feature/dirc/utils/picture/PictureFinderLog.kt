package com.torvatec.connride.feature.dirc.utils.picture

import java.util.logging.Logger

/**
 * Logger for the [PictureFinder]
 */
internal val logger: Logger = Logger.getLogger("DircFeaturePictureFinder")
