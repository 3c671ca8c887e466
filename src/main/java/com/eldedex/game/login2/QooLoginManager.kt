/*
 * Drives QooApp login and logout. Each call stores the listener weakly, confirms that the SDK
 * class can be loaded, and returns quietly if it cannot. The SDK is initialized lazily on the
 * first call, and once the init success callback sets sdkInitialized, later calls go straight to
 * login or logout. Results reach the listener through QooLoginCallback and QooLogoutCallback,
 * which read it back via getListenerRef, so the reference must be stored before the SDK call
 * starts.
 */
package com.eldedex.game.login2

import android.app.Activity
import android.util.Log
import com.qooapp.opensdk.QooAppOpenSDK
import com.qooapp.opensdk.common.QooAppCallback
import java.lang.ref.WeakReference

object QooLoginManager {

    private var sdkInitialized = false
    private var loggedIn = false
    private var listenerRef: WeakReference<QooLoginListener>? = null

    fun login(activity: Activity, listener: QooLoginListener) {
        // A weak reference keeps this singleton from holding the listener alive, and each call
        // replaces the previous one, so only the latest listener hears results.
        listenerRef = WeakReference(listener)
        try {
            // 检查依赖: 检测QooAppOpenSDK是否存在
            Class.forName("com.qooapp.opensdk.QooAppOpenSDK")
        } catch (e: Exception) {
            Log.w("GSQooLoginManager", "ex ${e.message}")
            return
        }

        if (sdkInitialized) {
            QooAppOpenSDK.getInstance().login(QooLoginCallback(), activity)
        } else {
            // Login starts only after init succeeds, and an init failure is reported to the
            // listener as a login error.
            QooAppOpenSDK.initialize(object : QooAppCallback {
                override fun onError(error: String) {
                    Log.d("GSQooLoginManager", "onError $error")
                    listenerRef?.get()?.onLoginError("24", error)
                }

                override fun onSuccess(response: String) {
                    Log.d("GSQooLoginManager", "init onSuccess")
                    setSdkInitialized(true)
                    QooAppOpenSDK.getInstance().login(QooLoginCallback(), activity)
                }
            }, activity)
        }
    }

    fun logout(context: Activity, listener: QooLoginListener) {
        listenerRef = WeakReference(listener)
        loggedIn = false
        try {
            // 检查依赖: 检测QooAppOpenSDK是否存在
            Class.forName("com.qooapp.opensdk.QooAppOpenSDK")
        } catch (e: Exception) {
            Log.w("GSQooLoginManager", "ex ${e.message}")
            return
        }

        if (sdkInitialized) {
            QooAppOpenSDK.getInstance().logout(QooLogoutCallback(), context)
        } else {
            // Unlike login, an init failure here is only logged and the listener is not told.
            QooAppOpenSDK.initialize(object : QooAppCallback {
                override fun onError(error: String) {
                    Log.d("GSQooLoginManager", "onError $error")
                    Log.d("GSQooLoginManager", "logout error $error")
                }

                override fun onSuccess(response: String) {
                    Log.d("GSQooLoginManager", "init onSuccess")
                    setSdkInitialized(true)
                    QooAppOpenSDK.getInstance().logout(QooLogoutCallback(), context)
                }
            }, context)
        }
    }

    fun setSdkInitialized(sdkInitialized: Boolean) {
        this.sdkInitialized = sdkInitialized
    }

    fun setLoggedIn(loggedIn: Boolean) {
        this.loggedIn = loggedIn
    }

    fun getListenerRef(): WeakReference<QooLoginListener>? {
        return listenerRef
    }
}
