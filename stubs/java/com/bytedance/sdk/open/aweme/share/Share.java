/*
 * Stand-in for the Douyin open SDK's (not served) share model.
 */
package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public class Share {

    public static final int TYPE_RESPONSE = 4;

    public static class Response extends BaseResp {
        public int subErrorCode;

        @Override
        public int getType() {
            return TYPE_RESPONSE;
        }
    }
}
