/*
 * Stand-in for Play services' Task (com.google.android.gms:play-services-tasks, served only by
 * Google's repository), as the code scanner stand-in returns it: a finished task with its result,
 * failure or cancellation, whose listeners run at once.
 */
package com.google.android.gms.tasks

class Task<T> private constructor(private val result: T?, private val exception: Exception?, private val cancelled: Boolean) {

    fun addOnSuccessListener(listener: (T) -> Unit): Task<T> = apply {
        if (!cancelled && exception == null) listener(result as T)
    }

    fun addOnFailureListener(listener: (Exception) -> Unit): Task<T> = apply { exception?.let(listener) }

    fun addOnCanceledListener(listener: () -> Unit): Task<T> = apply { if (cancelled) listener() }

    companion object {
        fun <T> cancelled() = Task<T>(null, null, true)
    }
}
