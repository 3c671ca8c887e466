package com.eldedex.game.listener;

/** Tells the game a store purchase's outcome. */
public interface GooglePurchaseCallback {
    void onPurchase(String skuId, String orderId, boolean success, String purchaseData);
}
