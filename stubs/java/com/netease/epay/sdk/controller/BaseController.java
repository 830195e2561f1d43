/*
 * Stand-in for the payment SDK's (not served) controller of one business, registered with
 * ControllerRouter under its name.
 */
package com.netease.epay.sdk.controller;

import android.content.Context;

import com.netease.epay.sdk.base.event.BaseEvent;

import org.json.JSONObject;

public abstract class BaseController {

    public abstract void start(Context context, JSONObject params, ControllerCallback callback);

    public abstract void deal(BaseEvent event);
}
