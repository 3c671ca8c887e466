package com.eldedex.game.listener;

import com.eldedex.game.bean.GoogleSku;

import java.util.List;

/** Receives the store products asked for; never null. */
public interface GoogleSkuListener {
    void onResult(List<GoogleSku> skuList);
}
