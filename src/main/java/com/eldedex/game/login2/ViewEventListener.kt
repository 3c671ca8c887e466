/*
 * Callbacks a view reports to its owner: closing, a result with a created flag, a message and an
 * optional view, and click, drag, touch, shown and hidden events.
 */
package com.eldedex.game.login2

import android.view.MotionEvent
import android.view.View

interface ViewEventListener {
    /**
     * 当前视图被关闭
     */
    fun onClose()

    /**
     * 响应结果
     */
    fun onResult(isCreated: Boolean, msg: String, view: View?)

    fun onViewClick(view: View)
    fun onViewDrag(view: View, motionEvent: MotionEvent)
    fun onViewTouch(view: View, motionEvent: MotionEvent)
    fun onViewShown(view: View)
    fun onViewHidden(view: View)
}
