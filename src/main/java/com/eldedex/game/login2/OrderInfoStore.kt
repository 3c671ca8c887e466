package com.eldedex.game.login2

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.eldedex.game.GameSdk
import com.eldedex.game.bean.QGOrderInfo
import com.eldedex.game.listener.QueryGoogleSkuV5Listener

/**
 * The orders being paid, by SDK order number (the last one is currentOrderInfo), and the store's
 * product queries.
 */
class OrderInfoStore private constructor() {
    var currentOrderInfo: QGOrderInfo = QGOrderInfo()
    private val orders = HashMap<String, QGOrderInfo>()

    fun saveOrderInfo(orderNo: String, orderInfo: QGOrderInfo) {
        orders[orderNo] = orderInfo
        currentOrderInfo = orderInfo
    }

    fun getOrderInfo(orderNo: String): QGOrderInfo? = orders[orderNo]

    fun removeOrderInfo(orderNo: String) {
        orders.remove(orderNo)
    }

    fun queryGoogleSku(skuIds: List<String>, listener: QueryGoogleSkuV5Listener) = query(skuIds, true, listener)

    fun queryGoogleSubsSku(skuIds: List<String>, listener: QueryGoogleSkuV5Listener) = query(skuIds, false, listener)

    /** The store's details of the products asked for; null when the store cannot be reached. */
    private fun query(skuIds: List<String>, inApp: Boolean, listener: QueryGoogleSkuV5Listener) {
        val billing = BillingClientHelper()
        billing.connect(GameSdk.getInstance().getContext(), object : BillingClientHelper.BillingConnectListener {
            override fun onConnectSuccess() {
                billing.queryProducts(skuIds, inApp) { ok, list, _ -> listener.onQueryResult(if (ok) list else null) }
            }

            override fun onConnectFailed(message: String) {
                listener.onQueryResult(null)
            }
        })
    }

    /** No custom button is configured for any key, so its entry stays hidden. */
    fun bindCustomButton(key: String, activity: Activity, parent: ViewGroup, data: Any?) {
        parent.visibility = View.GONE
    }

    companion object {
        @JvmField
        val instance = OrderInfoStore()

        @JvmStatic
        fun getInstance(): OrderInfoStore = instance
    }
}
