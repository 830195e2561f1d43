/*
 * String keys and integer codes for an extension-call protocol. The top-level names are request
 * field keys, CodeMsg pairs response keys with numeric codes and message texts, and MethodId holds
 * the method name strings.
 */
package com.netease.ntunisdk.scprompt.constant;

public interface ExtendFuncField {

    String methodId = "methodId";
    String channel = "channel";
    String needUpgrade = "needUpgrade";

    /**
     * Two parallel sets, respCode/respMsg and errorCode/errorMsg, each using 0 for success and 999
     * for an exception. The parameter-error and exception messages end in ": ", ready for a detail
     * to be appended.
     */
    interface CodeMsg {
        String respCode = "respCode";
        String respMsg = "respMsg";

        int respCodeSuccess = 0;
        int respCodeNoMethodId = 1;
        int respCodeParamError = 2;
        int respCodeException = 999;

        String respMsgSuccess = "success";
        String respMsgNoMethodId = "method does not exist";
        String respMsgParamError = "parameter error, please check: ";
        String respMsgException = "exception: ";

        String errorCode = "errorCode";
        String errorMsg = "errorMsg";

        int errorCodeSuccess = 0;
        int errorCheckError = 1;
        int errorCodeException = 999;

        String errorMsgException = "exception: ";
    }

    interface MethodId {
        // 显示提示框
        String showTipsDialog = "showTipsDialog";

        // 获取硬件信息
        String getSystemInfo = "getSystemInfo";

        // 系统组件兼容性检测
        String checkSystemCompatibility = "checkSystemCompatibility";
    }
}
