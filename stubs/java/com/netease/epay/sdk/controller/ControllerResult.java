/*
 * Stand-in for the payment SDK's (not served) controller result.
 */
package com.netease.epay.sdk.controller;

public class ControllerResult {
    public final String code;
    public final String msg;
    public final boolean isSuccess;

    public ControllerResult(String code, String msg, boolean isSuccess) {
        this.code = code;
        this.msg = msg;
        this.isSuccess = isSuccess;
    }
}
