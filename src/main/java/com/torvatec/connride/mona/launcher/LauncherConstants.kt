/*
 * Holds the shared launcher logger and the ids of the three empty placeholder apps taken from
 * VirtualApp.
 */
package com.torvatec.connride.mona.launcher

import java.util.logging.Logger

object LauncherConstants {
    val logger = Logger.getLogger("MySpinLauncherApplication")
    val emptyAppId0 = VirtualApp.EMPTY0.id
    val emptyAppId2 = VirtualApp.EMPTY2.id
    val emptyAppId1 = VirtualApp.EMPTY1.id
}
