/*
 * Stand-in for the game SDK's (host program, not served) interface of its one SDK instance: the
 * props and features that the game sets.
 */
package com.netease.ntunisdk.base;

public interface GamerInterface {

    /**
     * Null when the game has not set the prop.
     */
    String getPropStr(String name);

    boolean hasFeature(String name);
}
