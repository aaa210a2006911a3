/*
 * The logger of the headset's command layer: one line for each command sent.
 */
package com.torvatec.connride.lib.comheadset.communication

import java.util.logging.Logger

object CommandLogger {
    val logger: Logger = Logger.getLogger("ComHeadsetCommands")
}
