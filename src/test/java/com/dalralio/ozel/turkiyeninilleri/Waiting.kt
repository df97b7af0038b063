/*
 * Checks condition every 10 ms of real time and moves the main looper's clock 20 ms each round, so
 * delayed posts run too. After ten seconds it fails with "timed out".
 */
package com.dalralio.ozel.turkiyeninilleri

import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper, while filters and Volley work on their own threads, until condition holds. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < end) {
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }
    assertTrue("timed out", condition())
}
