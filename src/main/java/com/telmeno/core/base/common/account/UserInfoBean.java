/*
 * Holds the user's id and cdid. Both are null until set, by the JSON reader through these setters
 * or by other code.
 */
package com.telmeno.core.base.common.account;

/**
 * The user as the backend answers it (JSON, read with fastjson).
 */
public class UserInfoBean {

    private String userId;
    /** The device's cdid, given by the backend. */
    private String cdid;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCdid() {
        return cdid;
    }

    public void setCdid(String cdid) {
        this.cdid = cdid;
    }
}
