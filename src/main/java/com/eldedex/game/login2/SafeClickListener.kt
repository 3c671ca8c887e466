package com.eldedex.game.login2

import android.os.SystemClock
import android.view.View

/** Passes a click on unless it follows the previous one within half a second. */
class SafeClickListener(private val listener: View.OnClickListener) : View.OnClickListener {
    private var last = -INTERVAL

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (now - last < INTERVAL) return
        last = now
        listener.onClick(v)
    }

    private companion object {
        const val INTERVAL = 500L
    }
}

typealias WrappedClickListener = SafeClickListener
