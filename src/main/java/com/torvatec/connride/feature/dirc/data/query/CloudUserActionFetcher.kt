package com.torvatec.connride.feature.dirc.data.query

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.amazonaws.amplify.generated.graphql.ListUserDataTypeQuery
import com.amazonaws.amplify.generated.graphql.ListUserDataTypeQuery.Data
import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient
import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers
import com.apollographql.apollo.GraphQLCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.feature.dirc.analytics.ProfileSyncFailedOrigin
import com.torvatec.connride.feature.dirc.data.CloudObject
import com.torvatec.connride.feature.dirc.data.CloudUserAction
import com.torvatec.connride.feature.dirc.data.model.CloudUserActionResult
import com.torvatec.connride.feature.dirc.utils.CacheSizeListener
import com.torvatec.connride.feature.dirc.utils.extensions.getHttpStatusCode
import org.koin.standalone.KoinComponent
import type.CloudQueryInput
import com.torvatec.connride.feature.dirc.DircLogger

class CloudUserActionFetcher(private val client: AWSAppSyncClient) : KoinComponent {

    private val listeners = ArrayList<CacheSizeListener>()

    private fun buildUserDataTypeQuery(sub: String?): ListUserDataTypeQuery {
        val queryBuilder = ListUserDataTypeQuery.f()
        val cloudQueryInputBuilder = CloudQueryInput.builder()
        cloudQueryInputBuilder.cloudType("CloudUserAction")
        // Only entries of cloud type CloudUserAction are requested.
        queryBuilder.b(cloudQueryInputBuilder.build()).c(100).d(sub)
        return queryBuilder.a()
    }

    /**
     * Constructs the live data object with the response from user data type query.
     * If there are errors in the response, the result is empty
     *
     * @param data the live data object in which the response is set
     * @param response the response of the query to user data type
     */
    private fun handleUserDataTypeResponse(
        data: MutableLiveData<CloudUserActionResult>,
        response: Response<Data>
    ) {
        if (!response.hasErrors()) {
            // Only the first entry with action "eraseCloudData" is used; others are ignored. When
            // none match, the result is Success(null), which callers can tell apart from Empty.
            val cloudUserAction = response.data()?.b()?.a()
                ?.filter { item ->
                    item.a() == CloudObject.CloudUserAction.name &&
                            item.b()?.b() == "eraseCloudData"
                }
                ?.takeIf { items -> items.isNotEmpty() }
                ?.get(0)?.b()
                ?.let { item ->
                    DircLogger.logger.info("process CloudUserAction")
                    // Tracked once per response that carries an erase action.
                    AnalyticsMessage.trackEraseCloudDataReceived()
                    CloudUserAction(item.d(), item.a(), item.c(), item.b())
                }
            data.postValue(CloudUserActionResult.Success(cloudUserAction))
        } else {
            // A response with errors yields Empty. Unlike a failed call, it does not notify
            // listeners.
            DircLogger.logger.info("response has errors ${response.errors().joinToString(",", "(", ")")}")
            data.postValue(CloudUserActionResult.Empty)
        }
    }

    /**
     * Queries the user data of type CloudUserAction and looks for an "eraseCloudData" action.
     *
     * @param sub optional sub of user that should be queried
     *
     * @return the LiveData object for retrieving the result of query
     */
    fun queryUserDataType(
        sub: String? = null
    ): LiveData<CloudUserActionResult> {

        val userDataTypeQuery = buildUserDataTypeQuery(sub)

        val data = MutableLiveData<CloudUserActionResult>()
        // The call runs asynchronously. The LiveData is returned right away and gets its value
        // only when a callback runs.
        try {
            client.query(userDataTypeQuery)
                .responseFetcher(AppSyncResponseFetchers.b)
                .enqueue(object : GraphQLCall.Callback<Data>() {
                    override fun onResponse(response: Response<Data>) {
                        handleUserDataTypeResponse(data, response)
                    }

                    override fun onFailure(e: ApolloException) {
                        DircLogger.logger.info("queryDataTypeForUser failed with error $e")
                        // The status code may be null; it is passed on to listeners as the error
                        // code.
                        val statusCode = e.getHttpStatusCode()
                        notifyListeners(
                            ProfileSyncFailedOrigin.DOWNLOAD_USER_DATA_TYPE_QUERY.createMessage(
                                statusCode, "Failed to query for CloudUserAction"
                            ), statusCode)
                        data.postValue(CloudUserActionResult.Empty)
                    }
                })
        } catch (e: IllegalStateException) {
            DircLogger.logger
                .info("queryDataTypeForUser failed, socket is closed: ${e.localizedMessage}")
            notifyListeners(ProfileSyncFailedOrigin.DOWNLOAD_USER_DATA_TYPE_QUERY
                .createMessage(message = "Failed to query for CloudUserAction, socket is closed"))
            data.postValue(CloudUserActionResult.Empty)
        }
        return data
    }

    /**
     * Notifies all listeners with the given [origin] message (and optional [errorCode])
     */
    private fun notifyListeners(origin: String, errorCode: Int? = null) {
        // Listeners are called in the order they were added. A listener added twice is called
        // twice.
        listeners.forEach {
            it.onEntryUpdated(origin, errorCode)
        }
    }

    /**
     * Adds a listener for all cache entry update events
     */
    fun addListener(listener: CacheSizeListener) {
        listeners.add(listener)
    }

    /**
     * Removes the given [listener]
     */
    fun removeListener(listener: CacheSizeListener) {
        // Removes only the first occurrence of a listener that was added more than once.
        listeners.remove(listener)
    }
}
