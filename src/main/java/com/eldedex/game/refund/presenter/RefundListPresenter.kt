/*
 * Runs the server side of the refund screens: loading the refund order list, submitting a "bujiao"
 * order for an order number, and verifying a billing purchase through PaymentApi. Each request
 * reports to one success method and one error method on RefundListView. Results go through the
 * nullable view, so they are dropped once no view is attached.
 */
package com.eldedex.game.refund.presenter

import android.util.Log
import com.android.billingclient.api.Purchase
import com.eldedex.game.http.SDKHttpUtils
import com.eldedex.game.http.bean.RefundOrderBean
import com.eldedex.game.login2.ApiCallback
import com.eldedex.game.login2.ApiError
import com.eldedex.game.login2.BasePresenter
import com.eldedex.game.login2.PaymentApi
import com.google.gson.Gson
import org.json.JSONObject

/**
 * Gson needs an anonymous subclass of this token, created at the call site, to keep the element
 * type of the list.
 */
typealias RefundOrderListType = com.google.gson.reflect.TypeToken<List<RefundOrderBean>>

class RefundListPresenter(view: RefundListView) : BasePresenter<RefundListPresenter.RefundListView>(view) {

    interface RefundListView {
        fun showRefundOrders(orders: List<RefundOrderBean>)
        fun showOrderListError(error: String)
        fun showBujiaoSuccess(orderId: String, goodsId: String)
        fun showBujiaoError(error: String)
        fun showPurchaseVerified(purchase: Purchase, isSandbox: Boolean)
        fun showPurchaseVerifyError(purchase: Purchase, error: ApiError)
    }

    // Posts with no parameters. A successful response always ends in showRefundOrders, even when
    // it is empty; showOrderListError is reached only on request failure.
    fun fetchRefundOrders() {
        SDKHttpUtils.post("/v1/auth/refundOrders", HashMap<String, Any>(), object : ApiCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                val data: String? = result.optString("data")
                // The length check skips short payloads: "[]" has 2 characters and "null" has 4,
                // so both yield an empty list without parsing. A parse exception also falls
                // through to the empty list.
                if (!data.isNullOrEmpty() && data.length > 4) {
                    try {
                        val list = Gson().fromJson(
                            data,
                            object : RefundOrderListType() {}.type
                        ) as List<RefundOrderBean>
                        view?.showRefundOrders(list)
                        // Returning here keeps the empty-list fallback below from being shown as
                        // well.
                        return
                    } catch (e: Exception) {
                        Log.d("GSRefundListPresenter", " " + e.message)
                    }
                }
                view?.showRefundOrders(emptyList())
            }

            override fun onFailed(error: ApiError) {
                view?.showOrderListError(error.message)
            }
        })
    }

    fun submitBujiaoOrder(orderNo: String) {
        val params = hashMapOf<String, Any>("orderNo" to orderNo)
        SDKHttpUtils.post("/v1/auth/bujiaoOrder", params, object : ApiCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                // A success without a "data" object is reported as an error. optString returns ""
                // for missing fields, so success can carry empty ids.
                result.optJSONObject("data")?.let {
                    val orderId = it.optString("orderNo")
                    val goodsId = it.optString("goodsId")
                    view?.showBujiaoSuccess(orderId, goodsId)
                } ?: run {
                    view?.showBujiaoError("data is null")
                }
            }

            override fun onFailed(error: ApiError) {
                view?.showBujiaoError(error.message)
            }
        })
    }

    fun verifyPurchase(purchase: Purchase) {
        PaymentApi.verify(purchase, "SIGNATURE-V3", object : ApiCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                var isSandbox = false
                val data = result.optJSONObject("data")
                if (data != null) {
                    Log.d("GSRefundListPresenter", "verify purchase message ${data.optString("message")}")
                    // isSandbox is true only when the field equals 1. A missing field (default
                    // -1), missing data or any other value leaves it false.
                    isSandbox = data.optInt("isSandbox", -1) == 1
                }
                view?.showPurchaseVerified(purchase, isSandbox)
            }

            override fun onFailed(error: ApiError) {
                Log.e("GSRefundListPresenter", "verify purchase failed $error")
                // The purchase is passed back so the view can match the error to the purchase it
                // belongs to.
                view?.showPurchaseVerifyError(purchase, error)
            }
        })
    }
}
