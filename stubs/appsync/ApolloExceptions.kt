// Stand-in for the Apollo exceptions bundled with AWS AppSync (com.apollographql.apollo.exception, not served).
package com.apollographql.apollo.exception

open class ApolloException(message: String?, cause: Throwable? = null) : Exception(message, cause)

/** A call the service answered with an HTTP error status. */
class ApolloHttpException(private val code: Int, message: String?) : ApolloException("HTTP $code $message") {
    fun code(): Int = code
}
