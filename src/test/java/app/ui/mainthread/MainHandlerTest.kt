/*
 * Checks MainHandler under Robolectric. A coroutine launched on mainHandler must run on the main
 * looper's thread, and createHandler must bind its Handler to the looper it is given, for both
 * boolean values.
 */
package app.ui.mainthread

import android.os.HandlerThread
import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainHandlerTest {
    @Test
    fun coroutinesOnMainHandlerRunOnTheMainThreadAndHandlersUseTheGivenLooper() {
        var thread: Thread? = null
        CoroutineScope(MainHandler.mainHandler!!).launch { thread = Thread.currentThread() }
        // Work queued on Robolectric's main looper runs only when the test idles it, so without
        // this line thread would still be null.
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(Looper.getMainLooper().thread, thread)

        val looper = HandlerThread("other").apply { start() }.looper
        assertSame(looper, MainHandler.createHandler(looper, true).looper)
        assertSame(looper, MainHandler.createHandler(looper, false).looper)
        // quit ends the HandlerThread's loop so its thread can finish.
        looper.quit()
    }
}
