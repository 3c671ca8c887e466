/*
 * Wires an email field, its container and a clear icon, all found under the given parent view,
 * into one input helper. The constructor sets the input filters, the clear click handler and a
 * text watcher. The watcher shows or hides the clear icon and reports a rough validity flag, based
 * only on length, to an optional listener. getEmail runs the full format check through
 * InputValidators, which also shows a toast and switches the container background. The activity is
 * held through a WeakReference, so the toast context and message lookups give null once it has
 * been collected.
 */
package com.eldedex.game.login2

import android.app.Activity
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.eldedex.game.R
import java.lang.ref.WeakReference

/**
 * 邮箱输入辅助类
 * 
 * 负责处理邮箱输入框的验证、清除、过滤和UI反馈。
 * 
 * 功能特性：
 * 1. 输入验证：通过InputValidators校验邮箱格式
 * 2. 清除功能：一键清除输入内容
 * 3. 输入过滤：使用InputFilters提供的过滤器
 * 4. UI反馈：根据验证状态切换背景（正常/错误）
 * 5. 长度限制：最多50个字符
 * 6. Toast提示：验证失败时显示错误提示
 */
class EmailInputHelper(
    parentView: View,
    activity: Activity
) {

    /**
     * 邮箱变化监听接口
     * 
     * 每次邮箱输入变化时触发。
     */
    interface EmailChangeListener {
        /**
         * 验证状态回调
         * 
         * @param valid 是否有效（长度>=6）
         */
        fun onValidityChanged(valid: Boolean)
    }

    /**
     * Activity弱引用
     * 
     * 使用 WeakReference 避免内存泄漏。
     */
    private var activityRef: WeakReference<Activity>?

    /**
     * 邮箱输入框
     */
    private var emailInput: EditText?

    /**
     * 邮箱输入框容器
     * 
     * 用于验证失败时显示错误背景。
     */
    private var emailContainer: LinearLayout?

    /**
     * 清除按钮
     */
    private var clearButton: ImageView?

    /**
     * 变化监听器
     */
    private var changeListener: EmailChangeListener? = null

    /**
     * 构造函数
     * 
     * 初始化所有组件并设置输入限制、清除按钮和文本监听器。
     * 
     * @param parentView 父视图，用于查找子视图
     * @param activity Activity实例，用于显示Toast和获取字符串资源
     */
    init {
        // The activity is read again on each validation and never cached, so a collected activity
        // gives a null context and a null message.
        activityRef = WeakReference(activity)
        
        emailInput = parentView.findViewById(R.id.et_email)
        emailContainer = parentView.findViewById(R.id.ll_email)
        clearButton = parentView.findViewById(R.id.iv_email_clear)

        // Assigning the array replaces any filters set in the layout, and the length filter cuts
        // longer pasted text down to 50 characters.
        emailInput?.filters = arrayOf(
            InputFilters.noChineseFilter(),
            InputFilter.LengthFilter(50)
        )

        clearButton?.setOnClickListener {
            onClearClick(it)
        }

        emailInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The icon is visible for any non-empty text and hidden once the text is empty.
                // This includes clearing through onClearClick or clearEmail, because setText also
                // triggers this watcher.
                if ("" != s?.toString()) {
                    clearButton?.visibility = View.VISIBLE
                } else {
                    clearButton?.visibility = View.GONE
                }
                // This flag checks length only, so "abcdef" counts as valid here but fails
                // isValidEmail. The listener is called on every edit, not only when the flag
                // changes.
                val isValid = s != null && s.length >= 6
                changeListener?.onValidityChanged(isValid)
            }
        })
    }

    /**
     * 验证邮箱格式
     * 
     * 验证邮箱是否有效，并显示相应的错误提示和UI反馈。
     * 
     * @return 是否有效
     */
    private fun validateEmail(): Boolean {
        val email = emailInput?.text.toString()
        val isValid = InputValidators.isValidEmail(email)
        if (isValid) {
            emailContainer?.setBackgroundResource(R.drawable.hw_inputbox_bg_normal)
        } else {
            // An empty field gets its own message, and any other failing text gets the
            // invalid-format message.
            if (TextUtils.isEmpty(email)) {
                ToastHelper.showToast(activityRef?.get(), activityRef?.get()?.getString(R.string.hw_error_email_empty))
            } else {
                ToastHelper.showToast(activityRef?.get(), activityRef?.get()?.getString(R.string.hw_error_email_invalid))
            }
            // The error background stays until a later successful validation resets it; typing
            // alone never restores the normal background.
            emailContainer?.setBackgroundResource(R.drawable.hw_inputbox_bg_error)
        }
        return isValid
    }

    /**
     * 获取验证后的邮箱地址
     * 
     * 如果邮箱验证通过，返回邮箱地址；否则返回空字符串。
     * 
     * @return 邮箱地址，验证失败時返回空字符串
     */
    fun getEmail(): String {
        // Each call has UI side effects (a toast and a background change), and an empty string
        // marks failure, so callers must check for it.
        return if (validateEmail()) {
            emailInput?.text.toString()
        } else {
            ""
        }
    }

    /**
     * 清除按钮点击事件处理
     * 
     * 清空邮箱输入框。
     * 
     * @param view 被点击的视图（清除按钮）
     */
    private fun onClearClick(view: View) {
        // Clearing triggers the watcher, which hides the icon and reports false to the listener.
        emailInput?.setText("")
    }

    /**
     * 公开方法：清空邮箱
     * 
     * 供外部调用，用于清空邮箱输入框。
     */
    fun clearEmail() {
        emailInput?.setText("")
    }

    /**
     * 设置变化监听器
     * 
     * 设置监听器后，每次文本变化都会回调。
     * 
     * @param listener 变化监听器
     */
    fun setChangeListener(listener: EmailChangeListener?) {
        // Passing null removes the listener, and later edits then notify nobody.
        changeListener = listener
    }

    /**
     * 获取变化监听器
     * 
     * @return 当前的变化监听器
     */
    fun getChangeListener(): EmailChangeListener? {
        return changeListener
    }
}
