package com.torvatec.connride.mona.myspin

import java.util.logging.Logger

object ServiceLogger {

    /**
     * The logger of [MySpinICEService], by name, so its level can be set apart from the other MySpin loggers.
     */
    val logger: Logger = Logger.getLogger("MySpinICEService")
}
