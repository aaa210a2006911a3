// Stand-in for Google Play services' tasks (com.google.android.gms:play-services-tasks, not served here), as the
// Firebase messaging stand-in beside it hands its results back: a task that is complete when it is made; called
// members only.
package com.google.android.gms.tasks

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}

/** A finished task: its result, or the exception that it failed with. */
class Task<T>(val result: T?, val exception: Exception? = null) {
    val isSuccessful: Boolean get() = exception == null

    /** Tells the listener at once, as a finished task does. */
    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> {
        listener.onComplete(this)
        return this
    }
}
