/*
 * Stand-in for Play services' Task (com.google.android.gms:play-services-tasks, served only by
 * Google's repository), as the code scanner and Firebase messaging stand-ins return it: a finished
 * task with its result, failure or cancellation, whose listeners run at once.
 */
package com.google.android.gms.tasks

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}

class Task<T>(val result: T?, val exception: Exception? = null, private val cancelled: Boolean = false) {

    val isSuccessful: Boolean get() = !cancelled && exception == null

    fun addOnSuccessListener(listener: (T) -> Unit): Task<T> = apply {
        if (isSuccessful) listener(result as T)
    }

    fun addOnFailureListener(listener: (Exception) -> Unit): Task<T> = apply { exception?.let(listener) }

    fun addOnCanceledListener(listener: () -> Unit): Task<T> = apply { if (cancelled) listener() }

    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> = apply { listener.onComplete(this) }

    companion object {
        fun <T> cancelled() = Task<T>(null, null, true)
    }
}
