/*
 * Retrofit HTTP errors become "code: error body"; others give their message.
 */
package com.torvatec.connride.utils.extensions

import retrofit2.HttpException

fun Throwable.toErrorMessage(): String? =
        if (this is HttpException) "${code()}: ${response()?.errorBody()?.charStream()?.readText()}" else message
