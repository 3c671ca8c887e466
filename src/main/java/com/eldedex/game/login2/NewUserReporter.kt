package com.eldedex.game.login2

import android.util.Log
import com.android.billingclient.api.Purchase

/** Reports a newly created account; publicKey is the store's licence key kept for purchases. */
object NewUserReporter {
    var publicKey: String? = null

    fun report(uid: String?, username: String?, openType: String) {
        Log.d("GSNewUserReporter", "new user uid=$uid name=$username openType=$openType")
    }

    /** A delivered and consumed purchase: its amount, the game's and the SDK's order, goods and currency. */
    fun reportPayInfo(amount: String, groupOrderId: String?, sdkOrderNo: String, goodsId: String?, subject: String?, currency: String?, purchase: Purchase) {
        Log.d("GSNewUserReporter", "pay $sdkOrderNo game order $groupOrderId $goodsId $subject $amount $currency google order ${purchase.orderId}")
    }
}
