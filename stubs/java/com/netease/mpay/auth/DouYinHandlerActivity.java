/*
 * Stand-in for the login SDK's (not served) Douyin result activity: reads the result Intent's
 * extras into a share or authorization response and hands it to onResp, or the Intent to
 * onErrorIntent when it holds no result.
 */
package com.netease.mpay.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;

public class DouYinHandlerActivity extends Activity {

    public static final String EXTRA_TYPE = "douyin_resp_type";
    public static final String EXTRA_ERROR_CODE = "douyin_error_code";
    public static final String EXTRA_ERROR_MSG = "douyin_error_msg";
    public static final String EXTRA_SUB_ERROR_CODE = "douyin_sub_error_code";
    public static final String EXTRA_AUTH_CODE = "douyin_auth_code";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        BaseResp resp = intent == null ? null : toResp(intent);
        if (resp == null) {
            onErrorIntent(intent);
        } else {
            onResp(resp);
        }
    }

    private static BaseResp toResp(Intent intent) {
        BaseResp resp;
        switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
            case Share.TYPE_RESPONSE:
                Share.Response share = new Share.Response();
                share.subErrorCode = intent.getIntExtra(EXTRA_SUB_ERROR_CODE, 0);
                resp = share;
                break;
            case Authorization.TYPE_RESPONSE:
                Authorization.Response authorization = new Authorization.Response();
                authorization.authCode = intent.getStringExtra(EXTRA_AUTH_CODE);
                resp = authorization;
                break;
            default:
                return null;
        }
        resp.errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
        resp.errorMsg = intent.getStringExtra(EXTRA_ERROR_MSG);
        return resp;
    }

    public void onReq(BaseReq baseReq) {
    }

    public void onResp(BaseResp resp) {
    }

    public void onErrorIntent(Intent intent) {
    }
}
