// Stand-in for the Apollo call and exceptions bundled with AWS AppSync (com.apollographql.apollo, not
// served): an operation's call runs on a background thread and answers its callback.
package com.apollographql.apollo

import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException

interface GraphQLCall<T> {
    fun enqueue(callback: Callback<T>)

    /** The fetcher picks cache or network; the stand-in keeps no cache, so every call goes to the network. */
    fun responseFetcher(fetcher: Any): GraphQLCall<T>

    abstract class Callback<T> {
        abstract fun onResponse(response: Response<T>)
        abstract fun onFailure(e: ApolloException)
    }
}
