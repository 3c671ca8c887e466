/*
 * Connects to Tapjoy when its class is present and a key is configured, and records success in a
 * shared flag. available is computed once, when the object is first used. TapjoyConnectCallback
 * sets connected on success and forwards both outcomes to connectListener when one is set.
 */
package com.eldedex.game.login2

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import com.tapjoy.TJConnectListener
import com.tapjoy.Tapjoy
import java.util.Hashtable

object TapjoyHelper {
    private val available: Boolean = try {
        Class.forName("com.tapjoy.Tapjoy")
        true
    } catch (e: Exception) {
        Log.d("GSTapjoyImpl", "no tapjoy")
        false
    }

    /**
     * Tapjoy连接结果
     */
    private var connected: Boolean = false
    private var connectListener: TJConnectListener? = null

    class TapjoyConnectCallback : TJConnectListener() {
        override fun onConnectSuccess() {
            Log.d("GSTapjoyImpl", "connectSuccess")
            connected = true
            connectListener?.onConnectSuccess()
        }

        /**
         * A failure leaves connected unchanged, so it keeps any true value set by an earlier
         * success.
         */
        override fun onConnectFailure(code: Int, message: String?) {
            Log.d("GSTapjoyImpl", "connectFailure $code $message")
            connectListener?.onConnectFailure(code, message)
        }
    }

    /**
     * Tapjoy初始化和连接
     */
    fun init(activity: Activity) {
        val key: String? = MetaDataReader.getString(activity, "Tapjoy_SDK_KEY")
        if (!available || TextUtils.isEmpty(key)) {
            return
        }

        // see if logging is required
        val hasLogging = MetaDataReader.getBoolean(activity, "Tapjoy_ENABLE_LOGGING")

        // connect tapjoy
        val connectFlags = Hashtable<String, Any>()
        // The logging option is added only when the logging metadata is true; otherwise the
        // connect flags map is sent empty.
        if (hasLogging) {
            connectFlags["TJC_OPTION_ENABLE_LOGGING"] = "true"
        }
        Tapjoy.connect(
            activity.applicationContext,
            key,
            connectFlags,
            TapjoyConnectCallback()
        )
    }
}
