package com.eldedex.game.login2

import android.util.Log

/** Reports a newly created account; publicKey is the store's licence key kept for purchases. */
object NewUserReporter {
    var publicKey: String? = null

    fun report(uid: String?, username: String?, openType: String) {
        Log.d("GSNewUserReporter", "new user uid=$uid name=$username openType=$openType")
    }
}
