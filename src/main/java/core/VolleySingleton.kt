/*
 * Keeps one Volley RequestQueue for the app, built on the first getInstance call from the
 * application context rather than the context passed in. Every request URL goes through
 * rewriteApiUrl before it is sent.
 */
package core

import android.content.Context
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.Volley

/** One Volley RequestQueue for the whole app. */
class VolleySingleton private constructor(context: Context) {

    private val requestQueue: RequestQueue =
        Volley.newRequestQueue(context.applicationContext, HurlStack(::rewriteApiUrl))

    fun <T> addToRequestQueue(request: Request<T>) {
        requestQueue.add(request)
    }

    companion object {
        private const val API_URL = "https://api.openweathermap.org"

        /** The system property weather.api.url, when set, replaces the weather API's address. */
        const val API_URL_SETTING = "weather.api.url"

        @Volatile
        private var instance: VolleySingleton? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the queue exists, and the
         * check inside synchronized stops two threads from each building one. The result is never
         * null.
         */
        fun getInstance(context: Context): VolleySingleton? =
            instance ?: synchronized(this) {
                instance ?: VolleySingleton(context).also { instance = it }
            }

        /**
         * The property is read on every request. Only the first occurrence of the base address is
         * swapped, and the path and query after it stay unchanged. A URL without the base passes
         * as it is.
         */
        private fun rewriteApiUrl(url: String): String =
            System.getProperty(API_URL_SETTING)?.let { url.replaceFirst(API_URL, it) } ?: url
    }
}
