/*
 * Stand-in for the game SDK's (host program, not served) SDK instance: holds the props and features
 * that the game sets, and hands extendFuncCall and shareFinished on to the listener that the game
 * sets.
 */
package com.netease.ntunisdk.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SdkBase implements GamerInterface {

    public interface Listener {
        void onExtendFuncCall(String json);

        void onShareFinished(boolean success);
    }

    private final Map<String, String> props = new ConcurrentHashMap<>();
    private final Map<String, Boolean> features = new ConcurrentHashMap<>();
    private volatile Listener listener;

    public void setPropStr(String name, String value) {
        props.put(name, value);
    }

    public void setFeature(String name, boolean on) {
        features.put(name, on);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public String getPropStr(String name) {
        return props.get(name);
    }

    @Override
    public boolean hasFeature(String name) {
        return Boolean.TRUE.equals(features.get(name));
    }

    public void extendFuncCall(String json) {
        Listener l = listener;
        if (l != null) {
            l.onExtendFuncCall(json);
        }
    }

    public void shareFinished(boolean success) {
        Listener l = listener;
        if (l != null) {
            l.onShareFinished(success);
        }
    }
}
