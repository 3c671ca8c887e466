/*
 * Posts a form to path on one background thread, adding the session's credentials when logged in,
 * and reports the JSON answer on the main thread as success or failure.
 */
package com.eldedex.game.http

import android.os.Handler
import android.os.Looper
import com.eldedex.game.login2.ApiCallback
import com.eldedex.game.login2.ApiError
import com.eldedex.game.login2.GameServerClient
import com.eldedex.game.login2.SessionManager
import org.json.JSONObject
import java.util.concurrent.Executors

/** Posts to the account server off the main thread and answers on the main thread. */
object SDKHttpUtils {
    /**
     * A single daemon thread runs the requests one at a time, in the order they were submitted.
     */
    private val worker = Executors.newSingleThreadExecutor { Thread(it, "sdk-http").apply { isDaemon = true } }
    private val main = Handler(Looper.getMainLooper())

    fun post(path: String, params: Map<String, Any?>?, callback: ApiCallback<JSONObject>) {
        val form = LinkedHashMap<String, String>()
        params?.forEach { (k, v) -> if (v != null) form[k] = v.toString() }
        if (SessionManager.isLoggedIn()) {
            // putIfAbsent keeps an authToken or uid the caller already passed; uid falls back to
            // "" when no user data is held.
            form.putIfAbsent("authToken", SessionManager.authToken!!)
            form.putIfAbsent("uid", SessionManager.userData?.uid ?: "")
        }
        worker.execute {
            val json = GameServerClient.getInstance().requestWithRetry(path, form)
            main.post { deliver(json, callback) }
        }
    }

    private fun deliver(json: JSONObject, callback: ApiCallback<JSONObject>) {
        if (json.optBoolean("result")) {
            callback.onSuccess(json)
        } else {
            // Without result true the call fails, e.g. {"result":false} becomes ApiError(-1, "")
            // through the opt defaults.
            callback.onFailed(ApiError(json.optInt("code", -1), json.optString("error")))
        }
    }
}
