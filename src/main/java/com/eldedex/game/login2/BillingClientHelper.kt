/*
 * Wraps one Google Play BillingClient, built on the first connect and reused after that.
 * queryProducts caches every returned ProductDetails by product id, and launchPurchase only
 * accepts ids from that cache, so a product must be queried before it is bought. The purchase
 * outcome arrives later in onPurchasesUpdated, the client's listener, which reports to the
 * BillingListener stored by the latest launchPurchase. connect must run before any query, purchase
 * or consume call, since those dereference the client with !!.
 */
package com.eldedex.game.login2

import android.app.Activity
import android.content.Context
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams

/** The refund screens call the same helper BillingManager. */
typealias BillingManager = BillingClientHelper

/**
 * Google Play Billing: connect, product details, the purchase flow, owned purchases and consume.
 * The outcome of a purchase flow goes to the BillingListener given to launchPurchase.
 */
class BillingClientHelper {

    interface BillingConnectListener {
        fun onConnectSuccess()
        /**
         * Receives the debug message of a setup result that is not OK.
         */
        fun onConnectFailed(message: String)
    }

    /** Paid purchases reach onPurchaseQueried; a cancelled flow ends in onHideLoading, others in onShowError. */
    interface BillingListener {
        fun onPurchaseQueried(purchase: Purchase)
        fun onShowError(message: String)
        fun onHideLoading()
    }

    private var client: BillingClient? = null
    /**
     * Set by launchPurchase. Until then, purchase updates are ignored.
     */
    private var billingListener: BillingListener? = null
    /**
     * Filled from every queryProducts response, keyed by product id. A later query of the same id
     * replaces the entry.
     */
    private val details = HashMap<String, ProductDetails>()

    fun connect(context: Context, listener: BillingConnectListener) {
        // A repeated connect reuses the existing client, so the purchase listener is attached only
        // once.
        val billingClient = client ?: BillingClient.newBuilder(context)
            .setListener { result, purchases -> onPurchasesUpdated(result, purchases) }
            .enablePendingPurchases().build()
        client = billingClient
        billingClient.startConnection { result ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) listener.onConnectSuccess()
            else listener.onConnectFailed(result.debugMessage)
        }
    }

    fun queryProducts(ids: List<String>, inApp: Boolean, callback: (Boolean, List<ProductDetails>, String) -> Unit) {
        val type = if (inApp) BillingClient.ProductType.INAPP else BillingClient.ProductType.SUBS
        val products = ids.map { QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(type).build() }
        // Returned details are cached even when the response is not OK. The callback's first
        // argument is true only for OK.
        client!!.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build()) { result, list ->
            list.forEach { details[it.productId] = it }
            callback(result.responseCode == BillingClient.BillingResponseCode.OK, list, result.debugMessage)
        }
    }

    fun queryProductDetails(productId: String, inApp: Boolean, callback: (Boolean, Any?, String) -> Unit) {
        // For example, querying "gem_100" that the store does not return gives callback(false,
        // null, "product not found: gem_100"). A failed query passes on the store's own message.
        queryProducts(listOf(productId), inApp) { ok, list, message ->
            if (ok && list.isNotEmpty()) callback(true, list[0], message)
            else callback(false, null, if (ok) "product not found: $productId" else message)
        }
    }

    /** Buys a product queried before; the store keeps uid and the SDK order number with the purchase. */
    fun launchPurchase(activity: Activity, productId: String, uid: String, orderNo: String, listener: BillingListener) {
        // An id that no earlier queryProducts call returned fails here through onShowError, before
        // any store screen opens.
        val productDetails = details[productId]
        if (productDetails == null) {
            listener.onShowError("product not found: $productId")
            return
        }
        // The listener is kept before the flow starts, because the outcome comes later through
        // onPurchasesUpdated.
        billingListener = listener
        val params = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build()))
            .setObfuscatedAccountId(uid).setObfuscatedProfileId(orderNo).build()
        val result = client!!.launchBillingFlow(activity, params)
        // A launch that is not OK reports at once. An OK launch only means the store screen
        // opened.
        if (result.responseCode != BillingClient.BillingResponseCode.OK) listener.onShowError(result.debugMessage)
    }

    private fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        val listener = billingListener ?: return
        Log.d("GSBillingHelper", "purchases updated ${result.responseCode} ${result.debugMessage}")
        when {
            // Each purchase in the update reaches onPurchaseQueried separately. An OK result with
            // a null list falls through to onShowError.
            result.responseCode == BillingClient.BillingResponseCode.OK && purchases != null -> purchases.forEach { listener.onPurchaseQueried(it) }
            result.responseCode == BillingClient.BillingResponseCode.USER_CANCELED -> listener.onHideLoading()
            else -> listener.onShowError(result.debugMessage)
        }
    }

    fun queryPurchases(activity: Activity, inApp: Boolean, callback: (Boolean, List<Purchase>, String) -> Unit) {
        val type = if (inApp) BillingClient.ProductType.INAPP else BillingClient.ProductType.SUBS
        // Lists owned in-app or subscription purchases. The callback's first argument is true only
        // for an OK response.
        client!!.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build()) { result, list ->
            callback(result.responseCode == BillingClient.BillingResponseCode.OK, list, result.debugMessage)
        }
    }

    fun consumePurchase(context: Context, purchase: Purchase, callback: (Boolean, String) -> Unit) {
        // Consumes by purchase token, which lets an in-app product be bought again. The callback's
        // first argument is true only for OK.
        client!!.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()) { result, _ ->
            callback(result.responseCode == BillingClient.BillingResponseCode.OK, result.debugMessage)
        }
    }
}
