package com.eldedex.game.login2

import android.app.Activity
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.eldedex.game.R

/** The reset screen's form: the emailed code and the new password typed twice. */
class InputFormHelper(private val activity: Activity, view: View) {
    private val codeInput: EditText? = view.findViewById(R.id.et_code)
    private val passwordInput: EditText? = view.findViewById(R.id.et_password)
    private val confirmInput: EditText? = view.findViewById(R.id.et_password_confirm)

    /** The new password, or "" after a toast when it is invalid or the confirmation differs. */
    val newPassword: String
        get() {
            val password = passwordInput?.text.toString()
            val error = when {
                !InputValidators.isValidPassword(password) -> R.string.hw_error_password_invalid
                password != confirmInput?.text.toString() -> R.string.hw_error_password_mismatch
                else -> return password
            }
            ToastHelper.showToastById(activity, error)
            return ""
        }

    /** The emailed code, or "" after a toast when it is not 6 digits. */
    val code: String
        get() {
            val code = codeInput?.text.toString()
            if (InputValidators.isValidCode(code)) return code
            ToastHelper.showToastById(activity, R.string.hw_error_code_invalid)
            return ""
        }

    init {
        passwordInput?.filters = arrayOf(InputFilters.noChineseFilter())
        confirmInput?.filters = arrayOf(InputFilters.noChineseFilter())
        val eye: ImageView? = view.findViewById(R.id.iv_password_eye)
        eye?.setOnClickListener {
            val shown = passwordInput?.transformationMethod is HideReturnsTransformationMethod
            val method = if (shown) PasswordTransformationMethod.getInstance() else HideReturnsTransformationMethod.getInstance()
            passwordInput?.transformationMethod = method
            confirmInput?.transformationMethod = method
            eye.setImageResource(if (shown) R.drawable.hw_eye_close else R.drawable.hw_eye_open)
        }
    }

    /** Coming back to the form starts with empty fields. */
    fun refresh() {
        codeInput?.setText("")
        passwordInput?.setText("")
        confirmInput?.setText("")
    }
}
