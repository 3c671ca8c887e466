package com.eldedex.game.login2

/**
 * A bus event named by its action ("action.logout", "action.login_failed", "send_code.success"…),
 * with an optional message and outcome.
 */
class ActionEvent @JvmOverloads constructor(
    val action: String,
    val message: String? = null,
    val success: Boolean = false
)
