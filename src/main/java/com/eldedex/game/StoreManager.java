/*
 * Queries Google Play product details for one-time and subscription products through
 * OrderInfoStore and converts each ProductDetails into a GoogleSku for the caller. Both methods
 * copy the id, type, title and description. They then fill price, currency and micros from the
 * one-time offer, or from the first pricing phase of the first subscription offer. The caller's
 * listener receives the list asynchronously, once for each query callback.
 */
package com.eldedex.game;

import com.android.billingclient.api.ProductDetails;
import com.eldedex.game.login2.OrderInfoStore;
import com.eldedex.game.bean.GoogleSku;
import com.eldedex.game.listener.GoogleSkuListener;
import com.eldedex.game.listener.QueryGoogleSkuV5Listener;

import java.util.ArrayList;
import java.util.List;

public class StoreManager {

    public static void querySku(List<String> skuIds, GoogleSkuListener listener){
        // The cast fixes which listener interface the lambda implements.
        OrderInfoStore.getInstance().queryGoogleSku(skuIds, (QueryGoogleSkuV5Listener) googleSkuList -> {
            List<GoogleSku> reply = new ArrayList<>();
            // A null product list yields an empty reply, and the listener is still called.
            if (googleSkuList!=null){
                for (ProductDetails coredata:googleSkuList) {
                    GoogleSku sku = new GoogleSku();
                    sku.skuId = coredata.getProductId();
                    sku.type = coredata.getProductType();
                    sku.title = coredata.getTitle();
                    // The product description is stored in the name field.
                    sku.name = coredata.getDescription();
                    // A product without a one-time offer keeps GoogleSku's default price fields.
                    if (coredata.getOneTimePurchaseOfferDetails()!=null){
                        sku.price = coredata.getOneTimePurchaseOfferDetails().getFormattedPrice();
                        sku.currency = coredata.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                        // Micros are the price times one million, so a price of 1.99 gives
                        // 1990000.
                        sku.amountMicros = coredata.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                    }
                    reply.add(sku);
                }
            }
            listener.onResult(reply);
        });
    }

    public static void querySubsSku(List<String> skuIds, GoogleSkuListener listener){
        OrderInfoStore.getInstance().queryGoogleSubsSku(skuIds, googleSkuList -> {
            List<GoogleSku> reply = new ArrayList<>();
            if (googleSkuList!=null){
                for (ProductDetails coredata:googleSkuList) {
                    GoogleSku sku = new GoogleSku();
                    sku.skuId = coredata.getProductId();
                    sku.type = coredata.getProductType();
                    sku.title = coredata.getTitle();
                    sku.name = coredata.getDescription();
                    // Only the first offer's first pricing phase supplies price, currency and
                    // micros; later phases and offers are ignored.
                    if (coredata.getSubscriptionOfferDetails()!=null){
                        if (coredata.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0)!=null){
                            ProductDetails.PricingPhase pricingPhase = coredata.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0);
                            sku.price = pricingPhase.getFormattedPrice();
                            sku.currency = pricingPhase.getPriceCurrencyCode();
                            sku.amountMicros = pricingPhase.getPriceAmountMicros();
                        }
                    }
                    reply.add(sku);
                }
            }
            listener.onResult(reply);
        });
    }
}
