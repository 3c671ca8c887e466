/*
 * Posts the two order requests to the account server through SDKHttpUtils and hands the JSON
 * answer or the error straight to the caller's callback, adding no handling of its own.
 */
package com.eldedex.game.login2

import com.android.billingclient.api.Purchase
import com.eldedex.game.bean.QGOrderInfo
import com.eldedex.game.bean.QGRoleInfo
import com.eldedex.game.http.SDKHttpUtils
import org.json.JSONObject

/** The account server's order calls: create an order for the logged-in user, verify a store purchase. */
object PaymentApi {
    /**
     * The body joins the order's goods, amount, suggested currency, game order id, subject and
     * extras with the role's id, name and server, so the role has to be known before an order is
     * created.
     */
    fun createOrder(order: QGOrderInfo, role: QGRoleInfo, callback: ApiCallback<JSONObject>) {
        SDKHttpUtils.post("/v1/auth/createOrder", mapOf(
            "goodsId" to order.goodsId, "amount" to order.amount, "currency" to order.suggestCurrency,
            "productOrderId" to order.productOrderId, "orderSubject" to order.orderSubject,
            "extrasParams" to order.extrasParams, "roleId" to role.roleId, "roleName" to role.roleName,
            "serverId" to role.serverId, "serverName" to role.serverName
        ), callback)
    }

    fun verifyPurchase(purchase: Purchase, signature: String, callback: ApiCallback<JSONObject>) {
        // The purchase's original JSON is sent together with its signature, so the server can
        // check the two against each other.
        SDKHttpUtils.post("/v1/auth/verifyPurchase", mapOf("purchaseData" to purchase.originalJson, "signature" to signature), callback)
    }

    /**
     * The same request as verifyPurchase, under another name.
     */
    fun verify(purchase: Purchase, signature: String, callback: ApiCallback<JSONObject>) = verifyPurchase(purchase, signature, callback)
}
