/*
 * Gets the HTTP status code of a thrown error, or null when it carries none.
 */
package com.torvatec.connride.feature.dirc.utils.extensions

import com.apollographql.apollo.exception.ApolloException
import com.apollographql.apollo.exception.ApolloHttpException
import retrofit2.HttpException

/**
 * Extracts the HTTP error status code from a [Throwable].
 */
fun Throwable.getHttpStatusCode(): Int? {
    // Branches are tried in order, and a plain ApolloException yields a code only through a
    // retrofit HttpException cause.
    return when (this) {
        is HttpException -> this.code()
        is ApolloHttpException -> this.code()
        is ApolloException -> if (cause is HttpException) (cause as HttpException).code() else null
        else -> null
    }
}
