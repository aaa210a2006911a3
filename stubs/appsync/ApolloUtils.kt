// Stand-in for the Apollo runtime's internal Utils (com.apollographql.apollo.api.internal, bundled with
// AWS AppSync, not served): the null check that the generated input builders call.
package com.apollographql.apollo.api.internal

object Utils {
    @JvmStatic
    fun <T> checkNotNull(reference: T?, errorMessage: Any): T = reference ?: throw NullPointerException(errorMessage.toString())
}
