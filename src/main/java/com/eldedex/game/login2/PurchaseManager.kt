/*
 * Keeps Google Play purchases for game orders until they are consumed, in the "QG_Purchase" store
 * of AgreementPrefs, keyed by order id. savePurchase stores a purchase's JSON. consumePurchase
 * later rebuilds it with loadPurchase, connects a new BillingClientHelper and consumes it through
 * BillingConnectCallback. A successful consume reports the payment and deletes the stored JSON. A
 * missing purchase, a failed connect or a failed consume instead adds the id to the "finish_order"
 * set that isOrderFinished reads.
 */
package com.eldedex.game.login2

import android.text.TextUtils
import android.util.Log
import com.android.billingclient.api.Purchase
import com.eldedex.game.GameSdk

/**
 * 支付订单管理类
 */
object PurchaseManager {
    /**
     * 记录完成的订单
     * @param qkOrderId
     */
    private fun saveFinishedOrderId(qkOrderId: String) {
        // This reads, changes and writes back the whole set. With nothing stored, the
        // LinkedHashSet default starts it empty, and an id already present causes no write.
        val finishOrderSet = AgreementPrefs.getStringSet(
            GameSdk.getInstance().getContext(), "QG_Purchase",
            "finish_order", LinkedHashSet()
        )
        if (!finishOrderSet.contains(qkOrderId)) {
            finishOrderSet.add(qkOrderId)

            Log.d("GSSingleHelper", "recordFinishOrderId " + finishOrderSet.toTypedArray().contentToString())
            AgreementPrefs.putStringSet(
                GameSdk.getInstance().getContext(),
                "QG_Purchase",
                "finish_order",
                finishOrderSet
            )
        }
    }

    /**
     * 从文件中恢复purchase
     * @param qkOrderId
     * @return
     */
    private fun loadPurchase(qkOrderId: String): Purchase? {
        val purchaseStr = AgreementPrefs.getString(
            GameSdk.getInstance().getContext(), "QG_Purchase",
            qkOrderId, ""
        )

        // 没有public key 优先取文件中的
        if (TextUtils.isEmpty(NewUserReporter.publicKey)) {
            // Only an empty in-memory key is replaced. The value read is stored in
            // NewUserReporter, so later calls and other users of that field see it too.
            NewUserReporter.publicKey = AgreementPrefs.getString(
                GameSdk.getInstance().getContext(), "QG_Purchase",
                "public_key", ""
            )
        }


        // A null result makes consumePurchase mark the order finished instead of consuming it.
        if (TextUtils.isEmpty(purchaseStr) || TextUtils.isEmpty(NewUserReporter.publicKey)) {
            return null
        }

        try {
            Log.d("GSSingleHelper", "sp have purchase $purchaseStr")
            Log.d("GSSingleHelper", "have pubKey " + NewUserReporter.publicKey)
            // Building the Purchase from the stored JSON can throw, for example on a malformed
            // string. Any exception is logged and turned into null, the same result as a missing
            // record.
            val purchase = Purchase(purchaseStr, NewUserReporter.publicKey)
            return purchase
        } catch (e: Exception) {
            Log.e("GSSingleHelper", "new purchase ex:" + e.message)
            return null
        }
    }


    fun removePurchase(qkOrderId: String?) {
        // Null or empty ids are ignored. Otherwise only the JSON entry keyed by the id is deleted,
        // and the "finish_order" set is left unchanged.
        if (!TextUtils.isEmpty(qkOrderId)) {
            Log.d("GSSingleHelper", "rm purchase $qkOrderId")
            AgreementPrefs.remove(
                GameSdk.getInstance().getContext(), "QG_Purchase",
                qkOrderId
            )
        }
    }


    /**
     * 判断是否离线发货完成的订单
     * @param qkOrderId
     * @return
     */
    fun isOrderFinished(qkOrderId: String): Boolean {
        // With nothing stored, the empty default makes every id read as unfinished. A successfully
        // consumed order is never added here, because that path removes its JSON instead.
        val finishOrderSet = AgreementPrefs.getStringSet(
            GameSdk.getInstance().getContext(), "QG_Purchase",
            "finish_order", emptySet()
        )

        Log.d("GSSingleHelper", "orderIsFinish " + finishOrderSet.toTypedArray().contentToString())
        return finishOrderSet.contains(qkOrderId)
    }

    fun consumePurchase(qkOrderId: String) {
        // Each call opens its own BillingClientHelper connection. The outcome arrives later in
        // BillingConnectCallback, so this method returns before the order is consumed or marked.
        val purchase = loadPurchase(qkOrderId)
        if (purchase != null) {
            val billingClientHelper = BillingClientHelper()
            val context = GameSdk.getInstance().getContext()
            val callback = BillingConnectCallback(billingClientHelper, purchase, qkOrderId)
            billingClientHelper.connect(context, callback)
        } else {
            // 手动记录此订单为已完成
            saveFinishedOrderId(qkOrderId)
        }
    }

    fun savePurchase(qkOrderId: String, purchaseJson: String) {
        // The JSON is stored under the order id itself, which is the key loadPurchase reads back.
        // An empty id stores nothing.
        if (!TextUtils.isEmpty(qkOrderId)) {
            // 把purchase存下来
            Log.d("GSSingleHelper", "save purchase $purchaseJson")
            AgreementPrefs.putValue(
                GameSdk.getInstance().getContext(), "QG_Purchase",
                qkOrderId, purchaseJson
            )
        }
    }

    /**
     * 消耗成功时，调用
     * @param purchase
     */
    private fun uploadPayInfoToServer(purchase: Purchase) {
        Log.d("GSSingleHelper", "uploadPayInfo " + purchase.products[0])
        val account = purchase.accountIdentifiers
        // Without account identifiers or a profile id, nothing is reported and the stored order
        // info stays in place.
        if (account != null && !TextUtils.isEmpty(account.obfuscatedProfileId)) {
            val obfuscatedProfileId = account.obfuscatedProfileId
            try {
                val currentOrder = OrderInfoStore.getInstance().currentOrderInfo
                val orderInfo = OrderInfoStore.getInstance().getOrderInfo(obfuscatedProfileId)
                // This prefers the order info stored under the profile id. For example, with no
                // entry for that profile, currentOrder.productOrderId is sent instead. The amount,
                // goods id, subject and currency always come from the current order.
                val groupOrderId = orderInfo?.productOrderId ?: currentOrder.productOrderId
                NewUserReporter.reportPayInfo(
                    currentOrder.amount.toString(), groupOrderId, obfuscatedProfileId,
                    currentOrder.goodsId, currentOrder.orderSubject, currentOrder.suggestCurrency,
                    purchase
                )
                // This runs only if reportPayInfo returns without throwing. An exception skips the
                // removal and is only logged.
                OrderInfoStore.getInstance().removeOrderInfo(obfuscatedProfileId)
            } catch (e: Exception) {
                Log.e("GSSingleHelper", "uploadPayInfo exception: " + e.message)
            }
        }
    }

    /**
     * Carries the purchase and order id across the asynchronous connect and consume steps, so each
     * outcome can update the store for the right order.
     */
    private class BillingConnectCallback(
        private val billingClientHelper: BillingClientHelper,
        private val purchase: Purchase,
        private val qkOrderId: String,
    ) : BillingClientHelper.BillingConnectListener {
        override fun onConnectSuccess() {
            // 消耗成功，删除文件。
            val context = GameSdk.getInstance().getContext()
            billingClientHelper.consumePurchase(
                context, purchase
            ) { isSuccess: Boolean, error: String ->
                if (isSuccess) {
                    Log.d("GSSingleHelper", "consume success ")
                    uploadPayInfoToServer(purchase)
                    removePurchase(qkOrderId)
                } else {
                    Log.d("GSSingleHelper", "consume failed $error")
                    // 手动记录此订单为已完成
                    saveFinishedOrderId(qkOrderId)
                }
            }
        }

        override fun onConnectFailed(message: String) {
            Log.w("GSSingleHelper", "connect failed $message")
            // 手动记录此订单为已完成
            saveFinishedOrderId(qkOrderId)
        }
    }
}
