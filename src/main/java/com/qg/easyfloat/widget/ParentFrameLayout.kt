package com.qg.easyfloat.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.FrameLayout
import com.eldedex.game.login2.FloatConfig
import com.eldedex.game.login2.KeyboardHelper
import com.eldedex.game.login2.TouchListener

/**
 * Root of a floating view. It forwards touches, layout and detach events to the listeners and the
 * config callbacks.
 */
class ParentFrameLayout(
    context: Context,
    private val config: FloatConfig,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var isChanged = false
    var touchListener: TouchListener? = null
    var layoutListener: LayoutListener? = null

    /**
     * Runs before the input method sees the key. When the option is on, a Back press makes the
     * window not focusable again, which closes the keyboard, and the event is still passed on.
     */
    override fun dispatchKeyEventPreIme(event: KeyEvent?): Boolean {
        if (config.isKeyboardDismissOnBack) {
            if (null != event && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_BACK) {
                KeyboardHelper.makeWindowNotFocusable(config.tag)
            }
        }
        return super.dispatchKeyEventPreIme(event)
    }

    /**
     * Fires onClose and onDismiss on every detach from the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        config.viewEventListener?.onClose()
        config.callbacks?.dismissCallbacks?.onDismiss?.invoke()
    }

    /**
     * An event can reach touchListener here and again in onTouchEvent.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            touchListener?.onTouch(ev)
        }
        // When shouldInterceptTouch is true, children get no further events of the gesture.
        return config.shouldInterceptTouch() || super.onInterceptTouchEvent(ev)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Notify the listener only once, after the first layout pass
        if (!isChanged) {
            isChanged = true
            layoutListener?.onLayoutReady()
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            touchListener?.onTouch(event)
        }
        // Returning true consumes the gesture at this view.
        return config.shouldInterceptTouch() || super.onTouchEvent(event)
    }

    interface LayoutListener {
        fun onLayoutReady()
    }
}
