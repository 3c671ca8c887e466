/*
 * Moves a floating window, looked up by tag in FloatWindowManager, between focusable and
 * non-focusable states and shows the soft keyboard for an EditText inside it. A bound EditText
 * makes the window focusable on touch and then requests the keyboard. makeWindowNotFocusable sets
 * the non-focusable flags again.
 */
package com.eldedex.game.login2

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import kotlin.jvm.JvmStatic

/**
 * 键盘辅助工具
 */
object KeyboardHelper {

    /**
     * 让 EditText 获取焦点并显示键盘
     * @param editText 需要操作的输入框
     * @param tag 悬浮窗的 Tag（用于修改窗口 focusable 状态）
     */
    @JvmStatic
    fun focusAndShowKeyboard(editText: EditText, tag: String?) {
        // 只保留 FLAG_NOT_TOUCH_MODAL，让悬浮窗可以接收焦点
        FloatWindowManager.get(tag)?.apply {
            // Assigning replaces every existing flag, which clears FLAG_NOT_FOCUSABLE.
            // updateViewLayout then applies the new params to the shown view.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            windowManager.updateViewLayout(view, params)
        }

        // 延迟显示键盘
        Handler(Looper.getMainLooper()).postDelayed({
            // This runs 100 ms later on the main thread, after the layout update has been issued.
            // It runs even when no window matches the tag.
            val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.showSoftInput(editText, 0)
        }, 100)
    }

    /**
     * 为 EditText 绑定触摸事件来显示键盘
     */
    fun bindTouchListener(editText: EditText, tag: String?) {
        editText.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // Each ACTION_DOWN repeats the window update and the keyboard request.
                focusAndShowKeyboard(editText, tag)
            }
            false // 返回 false 让事件继续传递，默认的点击或者光标处理也能被执行
        }
    }

    /**
     * 让悬浮窗失去 focus
     */
    @JvmStatic
    fun makeWindowNotFocusable(tag: String?) = FloatWindowManager.get(tag)?.run {
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        windowManager.updateViewLayout(view, params)
    }
}
