/*
 * Receives the QooApp SDK login result and forwards it, tagged with code "24", to the listener
 * held weakly by QooLoginManager. On success the JSON data object supplies user_id and name, and
 * if the listener has been collected the result is dropped.
 */
package com.eldedex.game.login2

import android.util.Log
import com.qooapp.opensdk.common.QooAppCallback
import org.json.JSONObject

class QooLoginCallback : QooAppCallback {
    override fun onError(error: String) {
        Log.w("GSQooLoginManager", error)
        QooLoginManager.getListenerRef()?.get()?.onLoginError("24", error)
    }

    override fun onSuccess(response: String) {
        Log.d("GSQooLoginManager", response)
        // Marked logged in before parsing, so the flag stays set even when parsing then fails and
        // an error is reported.
        QooLoginManager.setLoggedIn(true)
        try {
            val json = JSONObject(response)
            val loginData: JSONObject? = json.optJSONObject("data")
            loginData?.let {
                val name: String = it.getString("name")
                val userId: String = it.getString("user_id")
                QooLoginManager.getListenerRef()?.get()?.onLoginSuccess(userId, name, "null", "", "24")
            } ?: QooLoginManager.getListenerRef()?.get()?.onLoginError("24", "data is null")
        } catch (e: Exception) {
            QooLoginManager.getListenerRef()?.get()?.onLoginError("24", e.message)
        }
    }
}
