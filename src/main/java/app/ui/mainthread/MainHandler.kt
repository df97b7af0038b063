/*
 * Builds Handlers whose messages can be asynchronous, and exposes a coroutine dispatcher on the
 * main looper. The dispatcher is created once, when the companion is initialized. Any exception
 * while creating its handler leaves the dispatcher null instead of failing.
 */
package app.ui.mainthread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

abstract class MainHandler {
    companion object {
        // Dispatcher for the main looper, or null when it cannot be created.
        @JvmField
        val mainHandler: HandlerDispatcher? = runCatching {
            createHandler(Looper.getMainLooper(), true).asCoroutineDispatcher()
        }.getOrNull()

        @Volatile
        private var choreographer: Choreographer? = null

        @JvmStatic
        fun createHandler(looper: Looper, async: Boolean): Handler {
            if (async) {
                // From API 28 the createAsync factory exists, and it is called here through
                // reflection.
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                        .invoke(null, looper) as Handler
                } else try {
                    // Older releases only offer the async variant through a non-public constructor.
                    val constructor = Handler::class.java.getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        Boolean::class.javaPrimitiveType
                    )
                    constructor.newInstance(looper, null, true)
                } catch (ignored: NoSuchMethodException) {
                    // If that constructor is absent, this falls back to an ordinary Handler. Other
                    // reflection errors are not caught here.
                    Handler(looper)
                }
            } else {
                return Handler(looper)
            }
        }
    }
}
