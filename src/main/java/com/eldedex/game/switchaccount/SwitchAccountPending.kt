package com.eldedex.game.switchaccount

import android.app.Activity
import com.eldedex.game.utils.log.QGLog

/**
 * Until [switch-trash] builds SwitchAccountActivity.java (still in tools/not-built.txt), the user
 * center's switch row reaches this start, which only logs. Delete this file when that one builds.
 */
object SwitchAccountActivity {
    @JvmStatic
    fun start(activity: Activity) = QGLog.d("GSSwitchAccount", "start from ${activity.localClassName}: not joined yet")
}
