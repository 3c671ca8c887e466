/*
 * Wraps the config's layout view in a ParentFrameLayout and adds it as an application window over
 * the activity, starting at the left edge a third of the way down. register must run first,
 * because view is lateinit and setVisibility, hide and dismiss all use it. DragListener receives
 * the root's touches. It moves the window by rewriting params and updating the layout, and it sets
 * config.dragging so the root takes touches from its children during a drag.
 */
package com.eldedex.game.login2

import android.content.Context
import android.graphics.PixelFormat
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import com.qg.easyfloat.widget.ParentFrameLayout
import kotlin.math.abs

/** A view floating over the activity it was made for (a window of its token), moved by dragging. */
class FloatWindow(private val context: Context, val config: FloatConfig) {
    val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    /**
     * These flags let touches outside the window pass to the activity and leave key focus with it.
     */
    val params = WindowManager.LayoutParams(
        WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.TYPE_APPLICATION,
        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        PixelFormat.TRANSLUCENT
    ).apply {
        gravity = Gravity.START or Gravity.TOP
        // For example, on a 2400-pixel-tall display the window starts at y = 800.
        y = context.resources.displayMetrics.heightPixels / 3
    }
    lateinit var view: ParentFrameLayout
        private set

    fun register(callback: FloatWindowCallback) {
        view = ParentFrameLayout(context, config)
        view.addView(config.layoutView)
        view.touchListener = DragListener()
        // A refused addView, such as one with a token no longer valid, is caught and reported as
        // onCreated(false) instead of being thrown.
        val created = try {
            windowManager.addView(view, params)
            true
        } catch (e: RuntimeException) {
            FloatLogger.warn("float window not added: ${e.message}")
            false
        }
        callback.onCreated(created)
    }

    fun setVisibility(visibility: Int, animation: Boolean) {
        view.visibility = visibility
        // The show animator runs only when showing with animation requested. Hiding never
        // animates.
        if (animation && visibility == View.VISIBLE) {
            WindowAnimator(view, params, windowManager, config).createShowAnimator()?.start()
        }
    }

    fun hide() = setVisibility(View.GONE, false)

    /** Removes the window; with no exit animation set it goes at once, forced or not. */
    fun dismiss(force: Boolean) {
        // Removed from FloatWindowManager under its tag first. The view is then removed only while
        // still attached, so a second dismiss removes nothing more.
        FloatWindowManager.remove(config.tag)
        if (view.isAttachedToWindow) windowManager.removeViewImmediate(view)
    }

    interface FloatWindowCallback {
        fun onCreated(isCreated: Boolean)
    }

    /** Past the touch slop the gesture is a drag: the window follows the finger. */
    private inner class DragListener : TouchListener {
        private val slop = ViewConfiguration.get(context).scaledTouchSlop
        private var downX = 0f
        private var downY = 0f
        private var startX = 0
        private var startY = 0

        override fun onTouch(event: MotionEvent) {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    // Saves the window's position at the press. Each move is applied relative to
                    // it rather than step by step.
                    startX = params.x
                    startY = params.y
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - downX
                    val dy = event.rawY - downY
                    // With a slop of 24, dx = 15 and dy = -12 give 27 > 24, so the drag starts.
                    // Once set, the flag stays on until up or cancel.
                    if (abs(dx) + abs(dy) > slop) config.dragging = true
                    if (config.dragging) {
                        params.x = startX + dx.toInt()
                        params.y = startY + dy.toInt()
                        windowManager.updateViewLayout(view, params)
                    }
                }
                // Clearing the flag at the end lets the next press reach the children as a tap
                // again.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> config.dragging = false
            }
        }
    }
}

object FloatLogger {
    fun warn(message: String) {
        Log.w("GSFloatWindow", message)
    }
}
