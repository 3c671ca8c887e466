/*
 * Holds one order's details for a purchase as plain mutable properties: each getter returns what
 * its setter last stored, and toString joins every field into one line.
 */
package com.eldedex.game.bean;

public class QGOrderInfo {
    /**
     * Every field starts null (amount 0.0) until its setter runs, and nothing here checks the
     * values.
     */
    private String productOrderId;
    private String orderSubject;
    private String goodsId;
    private String extrasParams;
    /**
     * amount is a double, so toString prints it in Java's double form: 4.99 shows as 4.99 and a
     * whole 5 shows as 5.0.
     */
    private double amount;
    private String suggestCurrency;

    public String getProductOrderId() { return productOrderId; }
    public void setProductOrderId(String productOrderId) { this.productOrderId = productOrderId; }
    public String getOrderSubject() { return orderSubject; }
    public void setOrderSubject(String orderSubject) { this.orderSubject = orderSubject; }
    public String getGoodsId() { return goodsId; }
    public void setGoodsId(String goodsId) { this.goodsId = goodsId; }
    public String getExtrasParams() { return extrasParams; }
    public void setExtrasParams(String extrasParams) { this.extrasParams = extrasParams; }
    public double getAmount() { return amount; }
    public void setAmount(double amount) { this.amount = amount; }
    public String getSuggestCurrency() { return suggestCurrency; }
    public void setSuggestCurrency(String suggestCurrency) { this.suggestCurrency = suggestCurrency; }

    @Override
    public String toString() {
        return "QGOrderInfo{productOrderId=" + productOrderId + ", orderSubject=" + orderSubject + ", goodsId=" + goodsId
                + ", extrasParams=" + extrasParams + ", amount=" + amount + ", suggestCurrency=" + suggestCurrency + "}";
    }
}
