// Stand-in for the navigation SDK's common types (com.obsatro.sdk.common): cancellation handle,
// callback and result types, with the members the app calls.
package com.obsatro.sdk.common

fun interface Cancellable {
    fun cancel()
}

interface Callback<T, F> {
    fun onSuccess(result: T)
    fun onFailure(failure: F)
}

class Result<T, F> private constructor(private val success: T?, private val fail: F?) {
    val isSuccess: Boolean get() = fail == null
    val isFailure: Boolean get() = fail != null
    fun value(): T = success ?: throw IllegalStateException("Result is a failure: $fail")
    fun failure(): F = fail ?: throw IllegalStateException("Result is a success")

    companion object {
        fun <T, F> success(value: T): Result<T, F> = Result(value, null)
        fun <T, F> failure(failure: F): Result<T, F> = Result(null, failure)
    }
}
