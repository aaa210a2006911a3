/*
 * The GATT service and characteristic of the BLE data exchange (BleReceiver serves them, BleSender scans for the
 * service and writes to the characteristic), declared nowhere in the tree: written from their callers.
 */
package com.torvatec.connride.lib.bledataexchange

import java.util.UUID

object BleUuids {
    val serviceUuid: UUID = UUID.fromString("cc99bece-ca2b-4bca-bd54-3ae3d69215ed")
    val characteristicUuid: UUID = UUID.fromString("f2349783-1246-4b73-8d5c-4e74a2a7f8d9")
}
