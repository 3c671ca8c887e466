/*
 * Holds, for the whole process, the callbacks and listeners the game registers with the SDK, one
 * field per kind, each written by a setter and read by a getter. Ten getters never return null:
 * when nothing is set, they build a new default object on each call. For nine of them that default
 * does nothing; for the user bind callback it is a plain QGUserBindCallback instance. The other
 * three getters, for the third-login check, pre-register and network connect listeners, return the
 * stored value as is, so their callers must handle null.
 */
package com.eldedex.game.login2

import com.google.firebase.messaging.RemoteMessage
import com.eldedex.game.QuickGameManager
import com.eldedex.game.bean.QGUserData
import com.eldedex.game.firebase.HWFirebaseCallback
import com.eldedex.game.listener.BindFailedListener
import com.eldedex.game.listener.CheckThirdLoginListener
import com.eldedex.game.listener.GooglePreRegisterListener
import com.eldedex.game.listener.GooglePurchaseCallback
import com.eldedex.game.listener.LoginEventTraceListener
import com.eldedex.game.listener.NetworkConnectListener
import com.eldedex.game.listener.SwitchAccountEventTraceListener
import com.eldedex.game.listener.SwitchAccountListener
import com.eldedex.game.model.QGUserHolder

/**
 * 回调集合
 *
 */
object SdkCallbackHolder {
    /**
     * All thirteen fields start null and change only through their setters. A null field makes the
     * getter fall back to its default or return null.
     */
    private var customerServiceCallback: QuickGameManager.CustomerServiceCallback? = null
    private var paymentCallback: QuickGameManager.QGPaymentCallback? = null
    private var userBindCallback: QuickGameManager.QGUserBindCallback? = null
    private var firebaseCallback: HWFirebaseCallback? = null
    private var googlePurchaseCallback: GooglePurchaseCallback? = null
    private var checkThirdLoginListener: CheckThirdLoginListener? = null
    private var preRegisterListener: GooglePreRegisterListener? = null
    private var networkConnectListener: NetworkConnectListener? = null
    private var switchAccountListener: SwitchAccountListener? = null
    private var loginEventTraceListener: LoginEventTraceListener? = null
    private var bindFailedListener: BindFailedListener? = null
    private var switchAccountEventTraceListener: SwitchAccountEventTraceListener? = null
    private var sdkCallback: QuickGameManager.SDKCallback? = null

    fun getCustomerServiceCallback(): QuickGameManager.CustomerServiceCallback {
        // The default is a new lambda on each call, so two calls made while nothing is set return
        // different objects.
        return customerServiceCallback ?: QuickGameManager.CustomerServiceCallback {
            // Default implementation when no custom callback is set
            // No action needed
        }
    }

    fun getPaymentCallback(): QuickGameManager.QGPaymentCallback {
        // The default swallows all three payment outcomes, so success, failure and cancel results
        // are dropped until setPaymentCallback is called.
        return paymentCallback ?: object : QuickGameManager.QGPaymentCallback {
            override fun onPaySuccess(
                skuId: String?,
                orderId: String?,
                productId: String?,
                purchaseJson: String?,
            ) {
                // 默认实现：无操作
            }

            override fun onPayFailed(
                skuId: String?,
                orderId: String?,
                err: String?,
            ) {
                // 默认实现：无操作
            }

            override fun onPayCancel(
                skuId: String?,
                orderId: String?,
                err: String?,
            ) {
                // 默认实现：无操作
            }
        }
    }

    fun getUserBindCallback(): QuickGameManager.QGUserBindCallback {
        // Unlike the other defaults, this constructs a QuickGameManager.QGUserBindCallback
        // directly, so its behavior is whatever that class defines.
        return userBindCallback ?: QuickGameManager.QGUserBindCallback()
    }

    fun getFirebaseCallback(): HWFirebaseCallback {
        // Push messages and token results that reach the default are discarded.
        return firebaseCallback ?: object : HWFirebaseCallback {
            override fun onMessageReceived(remoteMessage: RemoteMessage?) {
                // 默认实现：无操作
            }

            override fun onNewToken(token: String?) {
                // 默认实现：无操作
            }

            override fun onGetToken(
                isSuccess: Boolean,
                token: String?,
            ) {
                // 默认实现：无操作
            }
        }
    }

    fun getGooglePurchaseCallback(): GooglePurchaseCallback {
        return googlePurchaseCallback ?: GooglePurchaseCallback {
                skuId, orderId, success, purchaseData ->
            // 默认实现：无操作
        }
    }

    /**
     * There is no default here: this returns null until setCheckThirdLoginListener runs.
     */
    fun getCheckThirdLoginListener(): CheckThirdLoginListener? {
        return checkThirdLoginListener
    }

    /**
     * This returns null until setPreRegisterListener runs, and the setter cannot clear it again.
     */
    fun getPreRegisterListener(): GooglePreRegisterListener? {
        return preRegisterListener
    }

    /**
     * This returns null when unset or after setNetworkConnectListener(null).
     */
    fun getNetworkConnectListener(): NetworkConnectListener? {
        return networkConnectListener
    }

    fun getSwitchAccountListener(): SwitchAccountListener {
        // The default ignores switch success, failure and cancel alike.
        return switchAccountListener ?: object : SwitchAccountListener {
            override fun onSwitchSuccess(userData: QGUserData) {}
            override fun onSwitchFailure(code: Int, message: String) {}
            override fun onSwitchCancelled() {}
        }
    }

    fun getLoginEventTraceListener(): LoginEventTraceListener {
        return loginEventTraceListener ?: LoginEventTraceListener { event, msg ->
            // 默认实现：无操作
        }
    }

    fun getBindFailedListener(): BindFailedListener {
        // The default drops bind failure codes and messages, so they go unseen unless a listener
        // is set.
        return bindFailedListener ?: BindFailedListener { code , msg: String? ->
            // 默认实现：无操作
        }
    }

    fun getSwitchAccountEventTraceListener(): SwitchAccountEventTraceListener {
        return switchAccountEventTraceListener ?:
        SwitchAccountEventTraceListener { event, msg ->
            // 默认实现：无操作
        }
    }

    fun getSdkCallback(): QuickGameManager.SDKCallback {
        // The default ignores init, login, logout and subscription results, so an SDK flow that
        // reports through it finishes without the game being told.
        return sdkCallback ?: object : QuickGameManager.SDKCallback {
            override fun onInitFinished(isOk: Boolean, error: String) {
                // 默认实现：无操作
            }

            override fun onLoginFinished(
                userData: QGUserData?,
                userHolder: QGUserHolder?,
            ) {
                // 默认实现：无操作
            }

            override fun onLogout() {
                // 默认实现：无操作
            }

            override fun onGooglePlaySub(
                sku: String?,
                data: String?,
                success: Boolean,
                subscribed: Boolean,
            ) {
                // 默认实现：无操作
            }
        }
    }

    // 设置方法
    fun setCustomerServiceCallback(callback: QuickGameManager.CustomerServiceCallback) {
        // Each setter replaces any earlier value. The eight taking non-null arguments cannot clear
        // a callback back to its default, while the five nullable ones can.
        customerServiceCallback = callback
    }

    fun setPaymentCallback(callback: QuickGameManager.QGPaymentCallback) {
        paymentCallback = callback
    }

    fun setUserBindCallback(callback: QuickGameManager.QGUserBindCallback) {
        userBindCallback = callback
    }

    fun setFirebaseCallback(callback: HWFirebaseCallback) {
        firebaseCallback = callback
    }

    fun setGooglePurchaseCallback(callback: GooglePurchaseCallback) {
        googlePurchaseCallback = callback
    }

    fun setCheckThirdLoginListener(callback: CheckThirdLoginListener) {
        checkThirdLoginListener = callback
    }

    fun setPreRegisterListener(callback: GooglePreRegisterListener) {
        preRegisterListener = callback
    }

    /**
     * Passing null restores the null return of getNetworkConnectListener.
     */
    fun setNetworkConnectListener(listener: NetworkConnectListener?) {
        networkConnectListener = listener
    }

    fun setSwitchAccountListener(listener: SwitchAccountListener?) {
        // Passing null makes getSwitchAccountListener return a fresh no-op default again.
        switchAccountListener = listener
    }

    fun setLoginEventTraceListener(listener: LoginEventTraceListener) {
        loginEventTraceListener = listener
    }

    fun setBindFailedListener(listener: BindFailedListener?) {
        bindFailedListener = listener
    }

    fun setSwitchAccountEventTraceListener(listener: SwitchAccountEventTraceListener?) {
        switchAccountEventTraceListener = listener
    }

    fun setSdkCallback(callback: QuickGameManager.SDKCallback?) {
        // Passing null resets getSdkCallback to its no-op default.
        sdkCallback = callback
    }
}
