/*
 * Callback contract for receiving a forwarded MotionEvent from a view.
 */
package com.eldedex.game.login2

import android.view.MotionEvent

interface TouchListener {
    fun onTouch(event: MotionEvent)
}
