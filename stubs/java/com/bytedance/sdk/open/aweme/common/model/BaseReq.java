/*
 * Stand-in for the Douyin open SDK's (not served) request model.
 */
package com.bytedance.sdk.open.aweme.common.model;

public class BaseReq {
}
