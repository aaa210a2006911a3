/*
 * Returns a DataStore edit that writes a major and minor version pair to the current-version keys,
 * which are separate from the accepted ones.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.policies.domain

import androidx.datastore.preferences.core.MutablePreferences

internal fun policyVersionsEdit(majorVersion: Int, minorVersion: Int): suspend MutablePreferences.() -> Unit = {
    this[PoliciesLocalDataSource.majorVersionKey()] = majorVersion
    this[PoliciesLocalDataSource.minorVersionKey()] = minorVersion
}
