/*
 * Stand-in for the payment SDK's (not served) session data, as the host sets it.
 */
package com.netease.epay.sdk.base.core;

public class BaseData {
    public static String servicePhone;
    public static String accountMobile;
    public static String appNameFromSelf;
    public static UserCredentialsInternal bus;

    public static String getSerivcePhone() {
        return servicePhone;
    }

    public static UserCredentialsInternal getBus() {
        return bus;
    }
}
