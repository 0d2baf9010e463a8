/*
 * Read-only holder for phone and wxUnionId. It has no setters, so both stay null unless a parser
 * fills them.
 */
package com.prisazo.game.bean.res;

/**
 * Answer of user/union/syn.
 */
public class UserUnionInfoResponse {

    private String phone;
    private String wxUnionId;

    public String getPhone() {
        return phone;
    }

    public String getWxUnionId() {
        return wxUnionId;
    }
}
