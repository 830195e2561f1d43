/*
 * Stand-in for the game SDK's (host program, not served) manager: answers its one SDK instance.
 */
package com.netease.ntunisdk.base;

public class SdkMgr {

    private static SdkBase inst;

    public static synchronized GamerInterface getInst() {
        if (inst == null) {
            inst = new SdkBase();
        }
        return inst;
    }
}
