package com.eldedex.game.listener;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

/** Receives the store's product details; null when the store could not be reached. */
public interface QueryGoogleSkuV5Listener {
    void onQueryResult(List<ProductDetails> productDetails);
}
