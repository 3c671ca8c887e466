package com.eldedex.game.login2

import android.app.Activity
import com.android.billingclient.api.Purchase
import com.eldedex.game.bean.QGOrderInfo
import com.eldedex.game.bean.QGRoleInfo

/**
 * One QuickGameManager.pay: the server's order, then on the store's connection the owned purchases
 * of earlier orders (a finished order's is only consumed; any other is verified, consumed and
 * delivered), then the purchase flow for the goods with uid and order number, verified on the
 * server before it is consumed and delivered. Results go to SdkCallbackHolder's callbacks.
 */
class PaymentFlow(private val activity: Activity, private val order: QGOrderInfo) : PaymentView, BillingClientHelper.BillingListener {
    private val presenter = OrderPresenter(this)
    private val billing = BillingClientHelper()
    /**
     * Stays empty until the server's order arrives; the verify callbacks compare against it to
     * tell this order's purchase from earlier ones.
     */
    private var orderNo = ""
    private var owned = ArrayDeque<Purchase>()

    fun start(role: QGRoleInfo) {
        val key = MetaDataReader.readString(activity, "QG_GOOGLE_PUBLIC_KEY")
        // An empty manifest key leaves any earlier publicKey in place.
        if (key.isNotEmpty()) NewUserReporter.publicKey = key
        presenter.createOrder(order, role)
    }

    override fun onOrderCreated(goodsId: String, orderNo: String) {
        this.orderNo = orderNo
        // Stored under its order number, which also makes it OrderInfoStore's current order.
        OrderInfoStore.instance.saveOrderInfo(orderNo, order)
        billing.connect(activity, object : BillingClientHelper.BillingConnectListener {
            override fun onConnectSuccess() {
                // If the owned purchases cannot be read, owned stays empty and the flow goes
                // straight to the purchase.
                billing.queryPurchases(activity, true) { ok, purchases, _ ->
                    if (ok) owned = ArrayDeque(purchases)
                    restoreNext()
                }
            }

            override fun onConnectFailed(message: String) = showError(message)
        })
    }

    private fun restoreNext() {
        // An empty queue ends restoring and starts the purchase of this order's goods.
        val purchase = owned.removeFirstOrNull() ?: return launch()
        // An owned purchase whose order PurchaseManager counts as finished is only consumed, and
        // the next one is taken whatever the consume result. Any other owned purchase goes to
        // verification.
        if (PurchaseManager.isOrderFinished(orderNoOf(purchase))) {
            billing.consumePurchase(activity, purchase) { _, _ -> restoreNext() }
        } else {
            onPurchaseQueried(purchase)
        }
    }

    private fun launch() {
        // The product's details are queried first; if that fails, onPayFailed is reported and
        // nothing is launched.
        billing.queryProductDetails(order.goodsId, true) { ok, _, message ->
            if (ok) billing.launchPurchase(activity, order.goodsId, SessionManager.userData?.uid ?: "", orderNo, this)
            else showError(message)
        }
    }

    /**
     * A purchase with no account identifiers yields "".
     */
    private fun orderNoOf(purchase: Purchase): String = purchase.accountIdentifiers?.obfuscatedProfileId ?: ""

    override fun onPurchaseQueried(purchase: Purchase) {
        // The purchase is saved under its order number before verification, so onPurchaseVerified
        // can consume it by that number.
        PurchaseManager.savePurchase(orderNoOf(purchase), purchase.originalJson)
        presenter.verifyPurchase(purchase, purchase.signature)
    }

    override fun onPurchaseVerified(purchase: Purchase, isSandbox: Boolean) {
        val no = orderNoOf(purchase)
        PurchaseManager.consumePurchase(no)
        // Every verified purchase, old or new, fires the purchase callback with its first product
        // id.
        SdkCallbackHolder.getGooglePurchaseCallback().onPurchase(purchase.products[0], no, true, purchase.originalJson)
        // An earlier order's purchase moves the flow on to the next owned one; only this order's
        // purchase reports onPaySuccess.
        if (no != orderNo) return restoreNext()
        SdkCallbackHolder.getPaymentCallback().onPaySuccess(order.extrasParams, no, order.goodsId, order.orderSubject)
    }

    override fun onPurchaseVerifyFailed(purchase: Purchase, error: ApiError) {
        val no = orderNoOf(purchase)
        SdkCallbackHolder.getGooglePurchaseCallback().onPurchase(purchase.products[0], no, false, purchase.originalJson)
        // Likewise, a failed earlier purchase does not stop the flow; only a failure of this
        // order's purchase reports onPayFailed.
        if (no != orderNo) return restoreNext()
        showError(error.message)
    }

    override fun showError(message: String) = SdkCallbackHolder.getPaymentCallback().onPayFailed(order.extrasParams, orderNo, message)

    override fun onShowError(message: String) = showError(message)

    /**
     * Hiding the loading is reported to the game as a cancel.
     */
    override fun onHideLoading() = SdkCallbackHolder.getPaymentCallback().onPayCancel(order.extrasParams, orderNo, "pay canceled")
}
