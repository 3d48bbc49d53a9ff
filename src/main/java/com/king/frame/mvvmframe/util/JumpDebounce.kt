/*
 * Drops a repeated navigation to the same target that comes within interval milliseconds.
 */
package com.king.frame.mvvmframe.util

import android.content.Intent
import android.os.SystemClock

class JumpDebounce(private val interval: Long = 500) {
    private var lastIntent: Intent? = null
    private var lastTime = 0L

    fun isIgnoreJump(intent: Intent): Boolean {
        val now = SystemClock.elapsedRealtime()
        // filterEquals compares action, data, type, component and categories but not extras.
        // Timing is taken from the last jump that was let through, so with interval 500, jumps at
        // 1000 and 1300 ms keep the first and drop the second, and one at 1600 passes again.
        if (lastIntent?.filterEquals(intent) == true && now - lastTime < interval) return true
        lastIntent = intent
        lastTime = now
        return false
    }
}
