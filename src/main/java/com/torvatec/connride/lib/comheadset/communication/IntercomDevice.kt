package com.torvatec.connride.lib.comheadset.communication

import com.torvatec.connride.lib.comheadset.OtaStatus2

/** A paired intercom device as the command layer sends it: the slot entry of [OtaStatus2]. */
typealias IntercomDevice = OtaStatus2.PairedDevice
