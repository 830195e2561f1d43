/*
 * Receives callbacks from the Douyin open SDK in a short-lived activity and passes them on to the
 * UniSDK singleton. onResp branches on the response type. Share results (type 4) become a boolean
 * for shareFinished and then relaunch the app's launcher activity. Authorization results (type 2)
 * become a JSON message passed to extendFuncCall. The activity finishes after handling a response
 * and after an error intent.
 */
package com.netease.qrsj.douyinapi;

import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.netease.mpay.auth.DouYinHandlerActivity;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DouYinEntryActivity extends DouYinHandlerActivity {
  public static final String TAG = "DouYinEntryActivity";
  /**
   * Cached UniSDK instance; onResp fetches it again from SdkMgr before each use, so the value set
   * in onCreate is not relied on there.
   */
  private SdkBase base;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    UniSdkUtils.d(TAG, "DouYinEntryActivity init!");
    // 这里获取到的sdk是个单例对象
    base = (SdkBase) SdkMgr.getInst();
  }

  @Override
  public void onReq(BaseReq baseReq) {
    super.onReq(baseReq);
  }

  @Override
  public void onResp(BaseResp resp) {
    super.onResp(resp);
    UniSdkUtils.d("UniSdk douyinsdk", "share onResp, errorCode=" + resp.errorCode + ", errorMessage=" + resp.errorMsg);
    // type 4: share response
    if (resp.getType() == 4) {
      Share.Response response = (Share.Response) resp;
      UniSdkUtils.d(TAG, "errorMsg"+ response.errorMsg);
      UniSdkUtils.d(TAG, "errorCode"+ response.errorCode);
      UniSdkUtils.d(TAG, "subErrorCode"+ response.subErrorCode);

      // Only errorCode 0 counts as success; -1 (failed), -2 (cancelled) and any other code all
      // report false to shareFinished.
      switch (resp.errorCode) {
        case 0:
          UniSdkUtils.d(TAG, "share success!");
          base = (SdkBase) SdkMgr.getInst();
          base.shareFinished(true);
          break;
        case -1:
          UniSdkUtils.d(TAG, "share failed!");
          base = (SdkBase) SdkMgr.getInst();
          base.shareFinished(false);

          break;
        case -2:
          UniSdkUtils.d(TAG, "share cancel!");
          base = (SdkBase) SdkMgr.getInst();
          base.shareFinished(false);

          break;
        default:
            UniSdkUtils.d(TAG, "share failed!");
            base = (SdkBase) SdkMgr.getInst();
            base.shareFinished(false);
          break;
      }
      UniSdkUtils.d(TAG, "getPackageName():" + getPackageName());
      // Looks up the launch intent of the hard-coded package name rather than getPackageName(),
      // which is only logged; a null result means nothing is started.
      Intent intent = getPackageManager().getLaunchIntentForPackage("com.netease.qrsj");
      if (intent != null) {
          UniSdkUtils.d(TAG, "intent():" + intent);
          startActivity(intent);

      }
    }
    // type 2: authorization response
    if(resp.getType() == 2){
      UniSdkUtils.d(TAG, "authorize callback");

      Authorization.Response authResponse = (Authorization.Response) resp;

      base = (SdkBase) SdkMgr.getInst();
      // Both branches send methodId authorize with respCode 0 and the same respMsg; only the
      // success branch adds authCode, so failure shows only through errorCode, errorMsg or the
      // absent authCode.
      if (resp.isSuccess()) {
        JSONObject json = new JSONObject();
        try {
          json.put("methodId", "authorize");
          json.put("authCode", authResponse.authCode);
          json.put("errorMsg", authResponse.errorMsg);
          json.put("errorCode", authResponse.errorCode);
          json.put("channel", "douyinshare");
          json.put("respCode", 0);
          json.put("respMsg", "调用成功");

        } catch (JSONException e) {
          e.printStackTrace();
        }
        base.extendFuncCall(json.toString());
      }else {
        JSONObject json = new JSONObject();
        try {
          json.put("methodId", "authorize");
          json.put("errorMsg", authResponse.errorMsg);
          json.put("errorCode", authResponse.errorCode);
          json.put("channel", "douyinshare");
          json.put("respCode", 0);
          json.put("respMsg", "调用成功");

        } catch (JSONException e) {
          e.printStackTrace();
        }
        base.extendFuncCall(json.toString());
      }
    }
    // Runs for every response type, including types matching neither branch above.
    finish();
  }

  @Override
  public void onErrorIntent(Intent intent) {
    super.onErrorIntent(intent);
    // Closes the activity once the base class has processed the error intent.
    finish();
  }

}
