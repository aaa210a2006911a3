/*
 * The HTTP status of a failed backend call, or null when the call failed before any answer.
 */
package com.torvatec.motorrad.backendcommunication.internal.utils

import retrofit2.HttpException

fun Throwable.errorCode(): Int? = (this as? HttpException)?.code()

/** The message of a failed result's exception, or null for a success. */
fun Result<*>.errorMessage(): String? = exceptionOrNull()?.message
