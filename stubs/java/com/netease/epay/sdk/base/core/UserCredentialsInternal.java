/*
 * Stand-in for the payment SDK's (not served) user credentials: how the user logged in.
 */
package com.netease.epay.sdk.base.core;

public class UserCredentialsInternal {

    public enum LoginType {
        ACCOUNT, THIRD_PARTY, MARKET, POPO, CHANNELWALLET
    }

    private final LoginType userLoginType;

    public UserCredentialsInternal(LoginType userLoginType) {
        this.userLoginType = userLoginType;
    }

    public LoginType getUserLoginType() {
        return userLoginType;
    }
}
