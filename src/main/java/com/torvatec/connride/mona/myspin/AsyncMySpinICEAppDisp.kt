/*
 * Serves incoming Ice calls on the app side of MySpin by passing each message to a
 * MySpinICEMessageHandler and logging the request and the reply at fine level. Every dispatch also
 * launches a child coroutine in the given context, and that coroutine stays blocked until the
 * dispatch returns.
 */
package com.torvatec.connride.mona.myspin

import WelviTix.MySpinICEmsg
import WelviTix._MySpinICE_AppDisp
import Ice.Current
import IceInternal.Incoming
import com.torvatec.connride.utils.extensions.logFine
import java.util.concurrent.FutureTask
import java.util.logging.Logger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private val LOGGER = Logger.getLogger(AsyncMySpinICEAppDisp::class.java.name)

class AsyncMySpinICEAppDisp(override val coroutineContext: CoroutineContext,
                            private val mySpinMessageDelegate: MySpinICEMessageHandler
) : _MySpinICE_AppDisp(), CoroutineScope {

    override fun _iceDispatch(incoming: Incoming?, current: Current?): Boolean {
        // A coroutine of this scope waits on the task until the dispatch has finished
        val future = FutureTask<Unit> { Unit }
        try {
            launch { future.get() }
            return super._iceDispatch(incoming, current)
        } finally {
            // This sits in finally so the waiting coroutine is released whether super._iceDispatch
            // returns or throws; without it, future.get() would stay blocked for good.
            future.run()
        }
    }

    override fun getMySpinICEapp(msg: MySpinICEmsg, current: Current?): MySpinICEmsg {
        LOGGER.logFine(null) { "-> getMySpinICEapp: ${msg.toLogString()}" }
        val emsg = mySpinMessageDelegate.process(msg)
        LOGGER.logFine(null) { "<- getMySpinICEapp: ${emsg.toLogString()}" }
        return emsg
    }

    override fun setMySpinICEapp(msg: MySpinICEmsg, current: Current?): Int {
        LOGGER.logFine(null) { "-> setMySpinICEapp: ${msg.toLogString()}" }
        // Unlike get, set answers with the handler's integer code for the message rather than with
        // a message.
        val result = mySpinMessageDelegate.toCode(msg)
        LOGGER.logFine(null) { "<- setMySpinICEapp: $result" }
        return result
    }
}
