package com.torvatec.connride.lin.serial.frames

import com.torvatec.connride.lin.serial.UByteArraySubset

/** A frame that no decoder knows: it only shows that the LIN controller is sending. */
data class DataFrame(val data: UByteArraySubset)
