/*
 * Holds one user's login result as plain fields with accessors. AccountManager keeps these in its
 * list and serializes them to JSON, and login listeners receive them, with errorCode carrying
 * failures.
 */
package com.quanenex.sdk.model;

public class Account {
    private String userId;
    private String email;
    private String token;
    private String sign;
    private int formalBind;
    private int status;
    private String loginName;
    private String tokenExpire;
    /**
     * LoginManager checks this on a failed guest login and tries again with new credentials when
     * it equals 28.
     */
    private int errorCode;
    private String errorMessage;
    private String resetPwdToken;
    /**
     * Starts at 0 unless it is set.
     */
    private int tpOpen = 0;

    /**
     * Collapses status to two values: status 2 gives 3, and any other status, such as 1, gives 0.
     */
    public int getBindStatus() {
        return status == 2 ? 3 : 0;
    }

    /**
     * The local status shadows the field and holds getBindStatus(). A 0 shows loginName and a 3
     * shows email, and the result is null if the chosen field was never set.
     */
    public String getShowName() {
        String name = "";
        int status = getBindStatus();
        if (status == 0) {
            name = loginName;
        } else if (status == 1) {

        } else if (status == 2) {

        } else if (status == 3) {
            name = email;
        }
        return name;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }

    public String getToken() {
        return token;
    }

    public String getSign() {
        return sign;
    }

    public String getLoginName() {
        return loginName;
    }

    public int getFormalBind() {
        return formalBind;
    }

    public String getTokenExpire() {
        return tokenExpire;
    }

    public String getResetPwdToken() {
        return resetPwdToken;
    }

    public int getStatus() {
        return status;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setFormalBind(int formalBind) {
        this.formalBind = formalBind;
    }

    public void setTokenExpire(String tokenExpire) {
        this.tokenExpire = tokenExpire;
    }

    public void setResetPwdToken(String resetPwdToken) {
        this.resetPwdToken = resetPwdToken;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTpOpen() {
        return tpOpen;
    }

    public void setTpOpen(int tpOpen) {
        this.tpOpen = tpOpen;
    }
}
