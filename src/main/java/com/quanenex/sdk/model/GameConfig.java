/*
 * Plain holder for game configuration values, together with an error code and message, each
 * exposed through a getter and setter.
 */
package com.quanenex.sdk.model;

/**
 * 游戏配置信息
 */
public class GameConfig {

    private int errorCode;
    private String errorMessage;
    private String facebookAppId;
    private int storeStatus;
    private String supportMail;
    private String website;
    private String language;
    /**
     * Stored and returned as the same array reference, so a caller that changes the array after
     * setCzmethods or getFuQianList changes what this object holds.
     */
    private int[] czmethods;
    private int enableMultiGuestAccount;
    private int assativeOpen;
    /**
     * Starts at 0 unless it is set.
     */
    private int tpOpen = 0;

    public int getAssativeOpen() {
        return assativeOpen;
    }

    public int getEnableMultiGuestAccount() {
        return enableMultiGuestAccount;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getFacebookAppId() {
        return facebookAppId;
    }

    /**
     * Returns the czmethods array that setCzmethods stores.
     */
    public int[] getFuQianList() {
        return czmethods;
    }

    public String getLanguage() {
        return language;
    }

    public int getStoreStatus() {
        return storeStatus;
    }

    public String getSupportMail() {
        return supportMail;
    }

    public int getTpOpen() {
        return tpOpen;
    }

    public String getWebsite() {
        return website;
    }

    public void setAssativeOpen(int assativeOpen) {
        this.assativeOpen = assativeOpen;
    }

    public void setCzmethods(int[] czmethods) {
        this.czmethods = czmethods;
    }

    public void setEnableMultiGuestAccount(int enableMultiGuestAccount) {
        this.enableMultiGuestAccount = enableMultiGuestAccount;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setFacebookAppId(String facebookAppId) {
        this.facebookAppId = facebookAppId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setStoreStatus(int storeStatus) {
        this.storeStatus = storeStatus;
    }

    public void setSupportMail(String supportMail) {
        this.supportMail = supportMail;
    }

    public void setTpOpen(int tpOpen) {
        this.tpOpen = tpOpen;
    }

    public void setWebsite(String website) {
        this.website = website;
    }
}
