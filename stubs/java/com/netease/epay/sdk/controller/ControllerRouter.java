/*
 * Stand-in for the payment SDK's (not served) router: hands a route to the controller registered
 * under its name, and a failure result to the callback when none is.
 */
package com.netease.epay.sdk.controller;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class ControllerRouter {

    private static final Map<String, BaseController> CONTROLLERS = new ConcurrentHashMap<>();

    /**
     * A null controller unregisters the name.
     */
    public static void register(String name, BaseController controller) {
        if (controller == null) {
            CONTROLLERS.remove(name);
        } else {
            CONTROLLERS.put(name, controller);
        }
    }

    public static BaseController getController(String name) {
        return CONTROLLERS.get(name);
    }

    public static void route(String name, Context context, JSONObject params,
                             ControllerCallback callback) {
        BaseController controller = CONTROLLERS.get(name);
        if (controller != null) {
            controller.start(context, params, callback);
        } else if (callback != null) {
            callback.dealResult(new ControllerResult("FC0001", "no controller: " + name, false));
        }
    }
}
