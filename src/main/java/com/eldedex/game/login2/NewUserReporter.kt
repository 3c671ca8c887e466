package com.eldedex.game.login2

import android.util.Log
import com.android.billingclient.api.Purchase
import com.gamesdk.core.AppsFlyerHelper
import com.gamesdk.core.DataTowerManager

/**
 * Reports a newly created account (TikTok, AppsFlyer, DataTower) and a delivered purchase (DataTower);
 * publicKey is the store's licence key kept for purchases.
 */
object NewUserReporter {
    var publicKey: String? = null

    fun report(uid: String?, username: String?, openType: String) {
        Log.d("GSNewUserReporter", "new user uid=$uid name=$username openType=$openType")
        TikTokEventTracker.trackRegistration(uid ?: "", username ?: "", openType)
        AppsFlyerHelper.getInstance().logEvent("af_complete_registration", mapOf("uid" to uid, "af_registration_method" to openType))
        DataTowerManager.track("register", mapOf("uid" to (uid ?: ""), "open_type" to openType))
    }

    /** A delivered and consumed purchase: its amount, the game's and the SDK's order, goods and currency. */
    fun reportPayInfo(amount: String, groupOrderId: String?, sdkOrderNo: String, goodsId: String?, subject: String?, currency: String?, purchase: Purchase) {
        Log.d("GSNewUserReporter", "pay $sdkOrderNo game order $groupOrderId $goodsId $subject $amount $currency google order ${purchase.orderId}")
        DataTowerManager.reportPurchase(groupOrderId ?: "", sdkOrderNo, goodsId ?: "", subject ?: "", amount.toDoubleOrNull() ?: 0.0, currency ?: "", purchase)
    }
}
