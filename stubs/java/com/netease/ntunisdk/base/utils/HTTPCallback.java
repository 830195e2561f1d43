/*
 * Stand-in for the game SDK's (host program, not served) HTTP callback.
 */
package com.netease.ntunisdk.base.utils;

public interface HTTPCallback {

    /**
     * result is the response body, empty when the request failed.
     */
    boolean processResult(String result, String url);
}
