// Stand-in for the AWS AppSync client (com.amazonaws:aws-android-sdk-appsync, not served). The app's
// cloud sync sends its queries and mutations of the app's schema through it. The stand-in runs each
// operation against the cloud's sync service at the client's server URL, less its "graphql" path:
// `cloudsync/<collection>` (POST creates an item, PUT changes it, DELETE marks it deleted, GET lists the
// items changed since a time), through the OkHttp client it is given (which carries the user's token).
// Each call runs on a background thread, as the SDK's do. Called members only, by the minified names the
// app calls them by (builder: b, c context, d timeout, e OkHttp client, a response adapter, f region,
// g server URL, b build; c clears the caches, h tells whether none are kept).
package com.amazonaws.mobileconnectors.appsync

import android.content.Context
import com.amazonaws.regions.Regions
import com.apollographql.apollo.GraphQLCall
import com.apollographql.apollo.api.CloudSyncService
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.apollographql.apollo.exception.ApolloHttpException
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException
import java.util.concurrent.Executors

class AWSAppSyncClient private constructor(private val client: OkHttpClient, serverUrl: String) : CloudSyncService {
    private val base = serverUrl.removeSuffix("graphql").let { if (it.endsWith("/")) it else "$it/" } + "cloudsync/"
    private val executor = Executors.newSingleThreadExecutor { Thread(it, "AppSync").apply { isDaemon = true } }

    fun <D> query(query: Operation<D>): GraphQLCall<D> = Call(query)
    fun <D> mutate(mutation: Operation<D>): GraphQLCall<D> = Call(mutation)

    /** Clears the caches: the stand-in keeps none. */
    fun c() = Unit

    /** Whether the caches are cleared: the stand-in keeps none. */
    fun h(): Boolean = true

    private inner class Call<D>(private val operation: Operation<D>) : GraphQLCall<D> {
        override fun responseFetcher(fetcher: Any): GraphQLCall<D> = this
        override fun enqueue(callback: GraphQLCall.Callback<D>) {
            executor.execute {
                val data = try {
                    operation.execute(this@AWSAppSyncClient)
                } catch (e: ApolloException) {
                    return@execute callback.onFailure(e)
                } catch (e: IOException) {
                    return@execute callback.onFailure(ApolloException("Failed to execute http call", e))
                }
                callback.onResponse(Response(data))
            }
        }
    }

    private fun send(request: Request): JsonObject = client.newCall(request).execute().use { answer ->
        val body = answer.body?.string().orEmpty()
        if (!answer.isSuccessful) throw ApolloHttpException(answer.code, body)
        JsonParser.parseString(body).asJsonObject
    }

    private fun json(item: JsonObject) = item.toString().toRequestBody("application/json".toMediaType())

    override fun create(collection: String, item: JsonObject) =
        send(Request.Builder().url(base + collection).post(json(item)).build())

    override fun update(collection: String, item: JsonObject) =
        send(Request.Builder().url(base + collection + "/" + item.get("itemId").asString).put(json(item)).build())

    override fun delete(collection: String, item: JsonObject) =
        send(Request.Builder().url(base + collection + "/" + item.get("itemId").asString).delete(json(item)).build())

    override fun list(collection: String, since: Long?): Pair<List<JsonObject>, Long?> {
        val items = ArrayList<JsonObject>()
        var nextToken: String? = null
        var time: Long? = null
        do {
            val url = (base + collection).toHttpUrl().newBuilder().apply {
                since?.let { addQueryParameter("startedAt", it.toString()) }
                nextToken?.let { addQueryParameter("nextToken", it) }
            }.build()
            val page = send(Request.Builder().url(url).get().build())
            (page.get(collection) as? JsonArray)?.forEach { items.add(it.asJsonObject) }
            nextToken = page.get("nextToken")?.takeUnless { it.isJsonNull }?.asString
            time = page.get("startedAt")?.takeUnless { it.isJsonNull }?.asLong ?: time
        } while (nextToken != null)
        return items to time
    }

    class Builder internal constructor() {
        private var client: OkHttpClient? = null
        private var serverUrl: String? = null
        fun c(context: Context) = this
        fun d(mutationQueueExecutionTimeout: Long) = this
        fun e(okHttpClient: OkHttpClient) = apply { client = okHttpClient }
        fun a(responseAdapter: Any) = this
        fun f(region: Regions) = this
        fun g(serverUrl: String) = apply { this.serverUrl = serverUrl }
        fun b(): AWSAppSyncClient = AWSAppSyncClient(
            checkNotNull(client) { "OkHttpClient is null" }, checkNotNull(serverUrl) { "serverUrl is null" })
    }

    companion object {
        @JvmStatic fun b() = Builder()
    }
}
