/*
 * Holds an order's id, price, unit, goods id and czmethod, plus an error code and message, through
 * plain getters and setters.
 */
package com.quanenex.sdk.model;

public class OrderInfo {

    private int errorCode;
    private String errorMessage;
    private String orderId;
    /**
     * Kept as a float, so decimal prices are binary approximations; for example, 0.99 is not held
     * exactly.
     */
    private float price;
    private String czmethod;
    private String unit;
    private String goodsId;

    public String getCzmethod() {
        return czmethod;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getOrderId() {
        return orderId;
    }

    public float getPrice() {
        return price;
    }

    public String getUnit() {
        return unit;
    }

    public void setCzmethod(String czmethod) {
        this.czmethod = czmethod;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
