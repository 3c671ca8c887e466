/*
 * Drives the payment flow for a PaymentView by creating an order on the server before a purchase
 * and asking the server to verify the purchase afterwards. Both calls go through PaymentApi. Their
 * callbacks forward results to the view, or drop them when the view is null. Order creation needs
 * a logged-in user in SessionManager.
 */
package com.eldedex.game.login2

import android.util.Log
import com.android.billingclient.api.Purchase
import com.eldedex.game.bean.QGOrderInfo
import com.eldedex.game.bean.QGRoleInfo
import org.json.JSONObject

class OrderPresenter(view: PaymentView) : BasePresenter<PaymentView?>(view) {

    fun verifyPurchase(purchase: Purchase, signature: String) {
        PaymentApi.verifyPurchase(purchase, signature, object : ApiCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                var isSandbox = false
                val data = result.optJSONObject("data")
                if (data != null) {
                    Log.d("GSBillingV5Presenter", "verify purchase message " + data.optString("message"))
                    // isSandbox is true only when data carries isSandbox equal to 1. A missing
                    // data object, or a missing field read as -1, leaves it false.
                    isSandbox = data.optInt("isSandbox", -1) == 1
                }
                val paymentView = view
                paymentView?.onPurchaseVerified(purchase, isSandbox)
            }

            override fun onFailed(error: ApiError) {
                Log.e("GSBillingV5Presenter", "verify purchase failed $error")
                view?.onPurchaseVerifyFailed(purchase, error)
            }
        })
    }

    fun createOrder(orderInfo: QGOrderInfo, roleInfo: QGRoleInfo) {
        // This check runs before any request, so no order request is sent without a stored user.
        if (SessionManager.userData == null) {
            view?.showError("user is not logged in")
            return
        }
        PaymentApi.createOrder(orderInfo, roleInfo, object : ApiCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                val data = result.optJSONObject("data")
                val orderNo = data?.optString("orderNo")
                // orderNo is null only when the response has no data object, and then the raw
                // response is shown as the error.
                if (orderNo != null) {
                    val paymentView = view
                    paymentView?.onOrderCreated(orderInfo.goodsId, orderNo)
                    return
                }
                view?.showError(result.toString())
            }

            override fun onFailed(error: ApiError) {
                view?.showError(error.message)
            }
        })
    }

    companion object
}
