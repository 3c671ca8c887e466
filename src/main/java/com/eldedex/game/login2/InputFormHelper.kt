package com.eldedex.game.login2

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.eldedex.game.R

/** The new-password form of the reset screen. */
class InputFormHelper(activity: Activity, view: View) {
    private val passwordInput: EditText? = view.findViewById(R.id.et_password)
    private val confirmInput: EditText? = view.findViewById(R.id.et_password_confirm)

    val newPassword: String? get() = passwordInput?.text?.toString()
    val confirmPassword: String? get() = confirmInput?.text?.toString()

    init {
        passwordInput?.filters = arrayOf(InputFilters.createFilter())
        confirmInput?.filters = arrayOf(InputFilters.createFilter())
    }

    /** Coming back to the form starts with empty password fields. */
    fun refresh() {
        passwordInput?.setText("")
        confirmInput?.setText("")
    }
}
