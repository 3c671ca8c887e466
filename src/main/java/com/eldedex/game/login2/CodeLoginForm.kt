/*
 * Drives an email, password and verification-code login form inside an existing view: the
 * constructor looks up each widget under parentView and wires filters, watchers and click handlers
 * once. Typing toggles the clear and eye icons, while the submit and send-code buttons only
 * forward clicks to listeners the host sets through setSubmitListener and setSendCodeListener. The
 * host then reads input through getEmail, password and verificationCode, which show a toast and
 * yield an empty string when InputValidators rejects the text. startCountdown and
 * resetSendCodeButton share countDownTimer to lock and restore the send-code button.
 */
package com.eldedex.game.login2

import android.app.Activity
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.eldedex.game.GameSdk
import com.eldedex.game.R
import java.lang.ref.WeakReference

/**
 * 验证码登录表单组合组件
 * 封装表单布局、输入框、校验逻辑和事件分发
 */
class CodeLoginForm(
    activity: Activity?,
    private val parentView: View
) {
    /**
     * Toasts get the activity from this weak reference and pass on whatever get() returns, which
     * is null once the activity has been collected.
     */
    private val activityRef: WeakReference<Activity?> = WeakReference(activity)
    private var activity: Activity? = null

    // 布局
    private var emailLayout: LinearLayout? = null
    private var codeLayout: LinearLayout? = null
    private var passwordLayout: LinearLayout? = null

    // 输入组件
    private var emailInput: EditText? = null
    private var passwordInput: EditText? = null
    private var codeInput: EditText? = null
    private var emailClearIcon: ImageView? = null
    private var passwordClearIcon: ImageView? = null
    private var passwordEyeIcon: ImageView? = null
    private var submitButton: Button? = null
    private var sendCodeButton: Button? = null

    // 状态
    private var passwordVisible = false
    private var countDownTimer: CountDownTimer? = null

    // 事件监听器
    private var submitListener: View.OnClickListener? = null
    private var sendCodeListener: View.OnClickListener? = null

    init {
        // 初始化组件引用
        this.activity = activity
        // An id missing from parentView leaves its field null, and every later use goes through a
        // safe call, so layouts without, for example, the code row still work.
        emailLayout = parentView.findViewById(R.id.ll_email)
        codeLayout = parentView.findViewById(R.id.ll_code)
        passwordLayout = parentView.findViewById(R.id.ll_password)

        emailInput = parentView.findViewById(R.id.et_email)
        passwordInput = parentView.findViewById(R.id.et_password)
        codeInput = parentView.findViewById(R.id.et_code)

        emailClearIcon = parentView.findViewById(R.id.iv_email_clear)
        passwordClearIcon = parentView.findViewById(R.id.iv_password_clear)
        passwordEyeIcon = parentView.findViewById(R.id.iv_password_eye)

        submitButton = parentView.findViewById(R.id.btn_submit)
        sendCodeButton = parentView.findViewById(R.id.btn_send_code)

        // 配置输入过滤和监听
        setupListeners()
    }

    /**
     * Assigning filters replaces any filters set in the layout; both fields reject input through
     * noChineseFilter and cap length at 20 characters for the password and 50 for the email.
     */
    private fun setupListeners() {
        // 密码输入过滤
        passwordInput?.filters = arrayOf(
            InputFilters.noChineseFilter(),
            InputFilter.LengthFilter(20)
        )

        emailInput?.filters = arrayOf(
            InputFilters.noChineseFilter(),
            InputFilter.LengthFilter(50)
        )

        // 邮箱输入监听
        emailInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            // The clear icon follows the field: shown while there is text, gone when it is empty.
            override fun afterTextChanged(s: Editable) {
                // 控制邮箱清除按钮显示
                if ("" != emailInput?.getText().toString()) {
                    emailClearIcon?.visibility = View.VISIBLE
                } else {
                    emailClearIcon?.visibility = View.GONE
                }
                isFormValid()
            }
        })

        emailInput?.setOnClickListener(View.OnClickListener { })
        // 邮箱清除按钮
        emailClearIcon?.setOnClickListener(View.OnClickListener {
            // setText("") fires the watcher above again, which hides this clear icon.
            emailInput?.setText("")
        })

        passwordInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                // 过滤中文字符
                if (s.length > 0) {
                    for (i in 0..<s.length) {
                        val c = s[i]
                        if (c.code >= 0x4E00 && c.code < 0xA000) {
                            s.delete(i, i + 1)
                        }
                    }
                }

                // 控制清除按钮显示
                if ("" != passwordInput?.getText().toString()) {
                    if (!passwordVisible) {
                        passwordEyeIcon?.visibility = View.VISIBLE
                    }
                    passwordClearIcon?.visibility = View.VISIBLE
                } else {
                    if (!passwordVisible) {
                        passwordEyeIcon?.visibility = View.GONE
                    }
                    passwordClearIcon?.visibility = View.GONE
                }
                isFormValid()
            }
        })

        // 密码显示/隐藏切换
        passwordEyeIcon?.setOnClickListener(View.OnClickListener {
            // A HideReturns transformation means the text is shown, so the click masks it and
            // shows the closed eye; any other transformation is switched to plain text with the
            // open eye, and the cursor is moved to the end in both cases.
            if (passwordInput?.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                passwordInput?.transformationMethod = PasswordTransformationMethod.getInstance()
                passwordInput?.getText()?.let { passwordInput?.setSelection(it.length) }
                passwordEyeIcon?.setImageResource(R.drawable.hw_eye_close)
            } else {
                passwordInput?.transformationMethod = HideReturnsTransformationMethod.getInstance()
                passwordInput?.getText()?.let { passwordInput?.setSelection(it.length) }
                passwordEyeIcon?.setImageResource(R.drawable.hw_eye_open)
            }
        })

        // 密码清除按钮
        passwordClearIcon?.setOnClickListener(View.OnClickListener { passwordInput?.setText("") })

        // 验证码输入监听
        codeInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                isFormValid()
            }
        })

        // 提交按钮
        submitButton?.setOnClickListener(View.OnClickListener { v ->
            if (submitListener != null) {
                submitListener!!.onClick(v)
            }
        })

        // 发送验证码按钮
        sendCodeButton?.setOnClickListener(View.OnClickListener { v ->
            if (emailInput != null) {
                // 如果有邮箱输入框，先验证邮箱格式
                if (!InputValidators.isValidEmail(getEmail())) {
                    return@OnClickListener
                }
            }
            if (sendCodeListener != null) {
                sendCodeListener!!.onClick(v)
            }
        })
    }

    /**
     * 获取邮箱
     */
    fun getEmail(): String {
        // Returns the typed text when isValidEmail accepts it; otherwise shows the invalid-email
        // toast and returns an empty string the caller must treat as a rejection.
        val email: String = emailInput?.getText().toString()
        if (!InputValidators.isValidEmail(email)) {
            ToastHelper.showToast(activityRef.get(), getString(R.string.hw_error_email_invalid))
            return ""
        }
        return email
    }

    /**
     * 获取密码
     */
    val password: String
        get() {
            // Same pattern as getEmail: the text when isValidPassword accepts it, else a toast and
            // an empty string.
            val password: String = passwordInput?.getText().toString()
            if (!InputValidators.isValidPassword(password)) {
                ToastHelper.showToast(activityRef.get(), getString(R.string.hw_error_password_invalid))
                return ""
            }
            return password
        }

    /**
     * 获取验证码
     */
    val verificationCode: String
        get() {
            // The order decides the result: a valid typed code wins; otherwise, with
            // closeBdMailVerify set in the session's product config, the fixed code is returned
            // with no toast, even for an empty field.
            if (codeInput != null && InputValidators.isValidCode(codeInput?.getText().toString())) {
                return codeInput?.getText().toString()
            }
            if (SessionManager.initData.productConfig.closeBdMailVerify) {
                return "000000"
            }
            // 为空或不合法时提示
            if (codeInput != null && codeInput?.getText().toString().length == 0) {
                ToastHelper.showToast(activityRef.get(), getString(R.string.hw_error_code_empty))
            } else {
                ToastHelper.showToast(activityRef.get(), getString(R.string.hw_error_code_invalid))
            }
            return ""
        }

    /**
     * 开始倒计时
     *
     * @param seconds 倒计时秒数
     */
    fun startCountdown(seconds: Int) {
        sendCodeButton?.isEnabled = false

        // seconds is turned into milliseconds with a tick each second, and the label shows whole
        // seconds left by truncation: for seconds = 60 the total is 60000 ms, and 42700 ms left
        // reads "42s".
        countDownTimer = object : CountDownTimer(seconds * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                sendCodeButton?.setText((millisUntilFinished / 1000).toString() + "s")
            }

            // When the timer runs out on its own, the original label comes back and the button is
            // enabled again.
            override fun onFinish() {
                sendCodeButton?.setText(getString(R.string.hw_msg_email_code))
                sendCodeButton?.isEnabled = true
            }
        }
        countDownTimer?.start()
    }

    /**
     * 重置发送验证码按钮状态
     */
    fun resetSendCodeButton() {
        // Cancelling stops further ticks and keeps onFinish from running, so the label set below
        // stays.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
        }
        sendCodeButton?.setText(getString(R.string.hw_msg_email_code))
        sendCodeButton?.isEnabled = true
    }

    /**
     * 设置提交按钮监听器
     */
    fun setSubmitListener(listener: View.OnClickListener?) {
        this.submitListener = listener
    }

    /**
     * 设置发送验证码监听器
     */
    fun setSendCodeListener(listener: View.OnClickListener?) {
        this.sendCodeListener = listener
    }

    /**
     * 清空所有输入
     */
    fun clearInputs() {
        // Each setText("") fires that field's watcher, which hides the matching clear and eye
        // icons.
        if (passwordInput != null) {
            passwordInput?.setText("")
        }
        if (emailInput != null) {
            emailInput?.setText("")
        }
        if (codeInput != null) {
            codeInput?.setText("")
        }
    }

    /**
     * 获取邮箱输入框
     */
    fun getEmailInput(): EditText? {
        // Returns the email field itself, or null when the layout has no et_email.
        return emailInput
    }

    /**
     * 检查表单是否有效
     */
    private fun isFormValid(): Boolean {
        // A missing field counts as valid, and the code also counts as valid while codeLayout is
        // GONE; for example, with no email field, a password that isValidPassword rejects and a
        // hidden code row, the result is false because of the password alone.
        val emailValid = if (emailInput != null) InputValidators.isValidEmail(emailInput?.getText().toString()) else true
        val passwordValid =
            if (passwordInput != null) InputValidators.isValidPassword(passwordInput?.getText().toString()) else true
        val codeValid = if ((codeInput == null)) true else
            (codeLayout?.visibility == View.GONE) || InputValidators.isValidCode(codeInput?.getText().toString())
        return emailValid && passwordValid && codeValid
    }

    /**
     * Strings are resolved through the context held by GameSdk, not through the form's activity.
     */
    private fun getString(id: Int): String {
        return GameSdk.getInstance().getContext().getResources().getString(id)
    }
}
