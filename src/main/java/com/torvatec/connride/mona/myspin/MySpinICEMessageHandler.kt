/*
 * Contract for mapping a MySpinICEmsg to an int code and answering it.
 */
package com.torvatec.connride.mona.myspin

import WelviTix.MySpinICEmsg

interface MySpinICEMessageHandler {
    fun toCode(m: MySpinICEmsg): Int
    fun process(m: MySpinICEmsg): MySpinICEmsg
}
