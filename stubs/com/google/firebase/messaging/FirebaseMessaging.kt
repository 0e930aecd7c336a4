// Stand-in for Firebase Cloud Messaging: there is no server, so the token request fails.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import java.io.IOException

class FirebaseMessaging private constructor() {
    val token: Task<String>
        get() = Task(IOException("SERVICE_NOT_AVAILABLE"))

    companion object {
        @JvmStatic
        fun getInstance() = FirebaseMessaging()
    }
}
