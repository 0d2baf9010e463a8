/*
 * Request data for a user authorisation: AuthenService.authUser sends openID as open_id.
 */
package com.lanvezo.ott.beans;

public class AuthUser {
    public String openID;

    public String getOpenID() {
        return openID;
    }

    public void setOpenID(String openID) {
        this.openID = openID;
    }
}
