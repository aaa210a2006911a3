package com.torvatec.connride.ui.legal

/**
 * Implemented by a host context that shows [RealTimeTrafficDisclaimerDialog] without a target
 * fragment.
 */
interface RealTimeTrafficDisclaimerDialogListener
