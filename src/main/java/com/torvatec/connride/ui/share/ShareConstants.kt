package com.torvatec.connride.ui.share

/**
 * Must stay distinct from other request codes handled by the same activity so that results can be
 * told apart.
 */
val REQUEST_CODE_SHARE_LATER = 345
