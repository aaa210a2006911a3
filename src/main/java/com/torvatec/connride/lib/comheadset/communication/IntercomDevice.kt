package com.torvatec.connride.lib.comheadset.communication

import com.torvatec.connride.lib.comheadset.BluetoothIntercomProperties

/** A paired intercom device as the command layer sends it: the slot entry of [BluetoothIntercomProperties]. */
typealias IntercomDevice = BluetoothIntercomProperties.PairedDevice
