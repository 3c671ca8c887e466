package com.eldedex.game.bean;

/** A store product as the game sees it: id, type, title, description and price. */
public class GoogleSku {
    public String skuId;
    public String type;
    public String title;
    public String name;
    public String price;
    public String currency;
    public long amountMicros;
}
