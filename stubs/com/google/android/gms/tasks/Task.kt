// Stand-in for Google Play services Tasks: only the finished, failed task the Firebase Messaging
// stand-in hands out.
package com.google.android.gms.tasks

fun interface OnCompleteListener<TResult> {
    fun onComplete(task: Task<TResult>)
}

class Task<TResult>(val exception: Exception?) {
    val isSuccessful: Boolean
        get() = exception == null

    val result: TResult
        get() = throw IllegalStateException(exception)

    fun addOnCompleteListener(listener: OnCompleteListener<TResult>): Task<TResult> {
        listener.onComplete(this)
        return this
    }
}
