/*
 * Stand-in for the payment SDK's (not served) event that controllers deal with.
 */
package com.netease.epay.sdk.base.event;

public class BaseEvent {
    public final String code;
    public final String msg;
    public Object obj;

    public BaseEvent(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
