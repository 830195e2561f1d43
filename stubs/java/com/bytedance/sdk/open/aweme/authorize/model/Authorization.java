/*
 * Stand-in for the Douyin open SDK's (not served) authorization model.
 */
package com.bytedance.sdk.open.aweme.authorize.model;

import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public class Authorization {

    public static final int TYPE_RESPONSE = 2;

    public static class Response extends BaseResp {
        public String authCode;

        @Override
        public int getType() {
            return TYPE_RESPONSE;
        }
    }
}
