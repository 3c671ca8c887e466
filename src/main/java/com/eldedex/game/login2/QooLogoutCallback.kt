/*
 * Relays the QooApp SDK logout result: errors are only logged, while success notifies the listener
 * stored in QooLoginManager if it is still alive.
 */
package com.eldedex.game.login2

import android.util.Log
import com.qooapp.opensdk.common.QooAppCallback

class QooLogoutCallback : QooAppCallback {
    override fun onError(error: String?) {
        Log.w("GSQooLoginManager", "qooAppLogout error $error")
    }

    override fun onSuccess(response: String?) {
        Log.d("GSQooLoginManager", "qooAppLogout onSuccess")
        QooLoginManager.getListenerRef()?.get()?.onLogoutSuccess()
    }
}
