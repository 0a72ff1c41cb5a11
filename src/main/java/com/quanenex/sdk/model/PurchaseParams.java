/*
 * Carries the inputs for one purchase: the caller's order id, game and Google goods ids, price,
 * extra data, user id and server id. It later also holds an order id and the purchase data and
 * code, all through plain accessors. The two filling constructors differ only in where
 * goodsPriceUnit comes from.
 */
package com.quanenex.sdk.model;

import com.quanenex.sdk.utils.CryptoUtil;

public class PurchaseParams {

    /**
     * Leaves every field null or 0, so values have to come from the setters.
     */
    public PurchaseParams() {
    }

    /**
     * Sets goodsPriceUnit to a fixed unit decoded by CryptoUtil and stores the other seven
     * arguments unchanged. orderId, purchaseData and purchaseCode stay null.
     */
    public PurchaseParams(
            String uid,
            String serverId,
            String cpOrderId,
            String gameGoodsId,
            String googleGoodsId,
            float goodsPrice,
            String extData
    ) {
        this.uid = uid;
        this.serverId = serverId;
        this.cpOrderId = cpOrderId;
        this.gameGoodsId = gameGoodsId;
        this.googleGoodsId = googleGoodsId;
        this.goodsPrice = goodsPrice;
        this.extData = extData;
        this.goodsPriceUnit =CryptoUtil.decryptString("SUD");
    }

    /**
     * Same as the seven-argument form, except that the unit is taken from the caller as given,
     * including null.
     */
    public PurchaseParams(
            String uid,
            String serverId,
            String cpOrderId,
            String gameGoodsId,
            String googleGoodsId,
            float goodsPrice,
            String extData,
            String goodsPriceUnit
    ) {
        this.uid = uid;
        this.serverId = serverId;
        this.cpOrderId = cpOrderId;
        this.gameGoodsId = gameGoodsId;
        this.googleGoodsId = googleGoodsId;
        this.goodsPrice = goodsPrice;
        this.extData = extData;
        this.goodsPriceUnit = goodsPriceUnit;
    }

    private String cpOrderId;
    private String gameGoodsId;
    private String googleGoodsId;
    private String extData;
    private String uid;
    private String serverId;
    /**
     * No constructor sets this; it is filled only through setOrderId.
     */
    private String orderId;
    private float goodsPrice;
    private String goodsPriceUnit;
    /**
     * purchaseData and purchaseCode are likewise set only through their setters.
     */
    private String purchaseData;
    private String purchaseCode;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getExtData() {
        return extData;
    }

    public String getGameGoodsId() {
        return gameGoodsId;
    }

    public float getGoodsPrice() {
        return goodsPrice;
    }

    public String getGoodsPriceUnit() {
        return goodsPriceUnit;
    }

    public String getGoogleGoodsId() {
        return googleGoodsId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseCode() {
        return purchaseCode;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getServerId() {
        return serverId;
    }

    public String getUid() {
        return uid;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public void setGameGoodsId(String gameGoodsId) {
        this.gameGoodsId = gameGoodsId;
    }

    public void setGoodsPrice(float goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setGoodsPriceUnit(String goodsPriceUnit) {
        this.goodsPriceUnit = goodsPriceUnit;
    }

    public void setGoogleGoodsId(String googleGoodsId) {
        this.googleGoodsId = googleGoodsId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPurchaseCode(String purchaseCode) {
        this.purchaseCode = purchaseCode;
    }

    public void setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
