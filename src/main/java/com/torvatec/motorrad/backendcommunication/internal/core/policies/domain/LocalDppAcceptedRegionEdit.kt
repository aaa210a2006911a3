/*
 * Returns a DataStore edit that stores the region's constant name under the accepted-region key.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.policies.domain

import androidx.datastore.preferences.core.MutablePreferences

internal fun localDppAcceptedRegionEdit(region: Region): suspend MutablePreferences.() -> Unit = {
    this[PoliciesLocalDataSource.acceptedRegionKey()] = region.name
}
