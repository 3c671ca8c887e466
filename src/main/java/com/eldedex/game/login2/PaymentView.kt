package com.eldedex.game.login2

import com.android.billingclient.api.Purchase

/** What OrderPresenter tells the payment: the order created, the purchase verified or not, an error. */
interface PaymentView {
    fun onOrderCreated(goodsId: String, orderNo: String)
    fun onPurchaseVerified(purchase: Purchase, isSandbox: Boolean)
    fun onPurchaseVerifyFailed(purchase: Purchase, error: ApiError)
    fun showError(message: String)
}
