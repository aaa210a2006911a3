/*
 * Returns a DataStore edit that writes the accepted major and minor versions together, so applying
 * it updates both keys in one edit.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.policies.domain

import androidx.datastore.preferences.core.MutablePreferences

internal fun acceptedPolicyVersionsEdit(majorVersion: Int, minorVersion: Int): suspend MutablePreferences.() -> Unit = {
    this[PoliciesLocalDataSource.acceptedMajorVersionKey()] = majorVersion
    this[PoliciesLocalDataSource.acceptedMinorVersionKey()] = minorVersion
}
