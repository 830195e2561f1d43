/*
 * Stand-in for the payment SDK's (not served) controller callback.
 */
package com.netease.epay.sdk.controller;

public interface ControllerCallback {
    void dealResult(ControllerResult result);
}
