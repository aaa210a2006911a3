/*
 * Adapts AwsApi for callers. Erase and upload return the API's LiveData directly, while download
 * enqueues a Call and pushes its outcome into new LiveData through FileCallback.
 */
package com.torvatec.connride.feature.dirc.network

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.github.leonardoxh.livedatacalladapter.Resource
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class AwsClient(
        private val awsApi: AwsApi
) {
    fun eraseCloudData():LiveData<Resource<String>> = awsApi.eraseCloudData()

    /**
     * Turns both outcomes into a Response. Failures other than HttpException, such as network
     * errors, become status 400 with the throwable's text as the body.
     */
    class FileCallback(private val liveData: MutableLiveData<Response<ResponseBody>>): Callback<ResponseBody>{
        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            when (t) {
                is HttpException -> liveData.value = Response.error<ResponseBody>(t.code(),  t.toString().toResponseBody())
                else -> liveData.value = Response.error(400, t.toString().toResponseBody())
            }
        }

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            liveData.value = response
        }
    }

    /**
     * Each call gets its own LiveData, filled once when the enqueued request completes. By default
     * Retrofit on Android runs callbacks on the main thread, which the value setter needs.
     */
    fun downloadFile(filename:  String): LiveData<Response<ResponseBody>> {
        val fileLiveData = MutableLiveData<Response<ResponseBody>>()
        awsApi.downloadFile(filename).enqueue(FileCallback(fileLiveData))
        return fileLiveData
    }

    fun uploadFile(file: File): LiveData<Resource<String>> {
        val reqFile = file.asRequestBody("application/zip".toMediaType())
        val filename = file.name
        return awsApi.uploadFile(reqFile, filename)
    }
}
