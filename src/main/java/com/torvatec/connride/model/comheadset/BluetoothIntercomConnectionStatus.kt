/*
 * Each intercom connection state carries the string resource id of its display label, read through
 * stringRes; the enum has no other behavior.
 */
package com.torvatec.connride.model.comheadset

import com.torvatec.connride.StringResources

enum class BluetoothIntercomConnectionStatus(val stringRes: Int) {
    PAIRED(StringResources.intercomStatusPaired),
    CONNECTING(StringResources.intercomStatusConnecting),
    CONNECTED(StringResources.intercomStatusConnected),
    DISCONNECTING(StringResources.intercomStatusDisconnecting),
    UNPAIRING(StringResources.intercomStatusUnpairing),
    UNKNOWN(StringResources.intercomStatusUnknown)
}
