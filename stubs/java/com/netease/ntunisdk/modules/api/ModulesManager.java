/*
 * Stand-in for the game SDK's (host program, not served) modules manager: answers the device id
 * that the deviceInfo module gives, this device's ANDROID_ID.
 */
package com.netease.ntunisdk.modules.api;

import android.content.Context;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

public class ModulesManager {

    private static final ModulesManager INST = new ModulesManager();

    private Context context;

    public static ModulesManager getInst() {
        return INST;
    }

    /**
     * The host calls this when it starts its modules.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Answers "" for a call that no module serves.
     */
    public String extendFunc(String module, String subModule, String json) {
        try {
            if ("rwadvbase".equals(module) && "deviceInfo".equals(subModule)
                    && "getUDID".equals(new JSONObject(json).optString("methodId"))) {
                return Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
        } catch (JSONException ignored) {
        }
        return "";
    }
}
