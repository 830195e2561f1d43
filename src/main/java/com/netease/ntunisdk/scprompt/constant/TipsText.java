/*
 * String keys naming the title and content text of the system compatibility prompt.
 */
package com.netease.ntunisdk.scprompt.constant;

public interface TipsText {
    String TIPS_TITLE = "SYSTEM_COMP_PROMPT_TITLE";
    String TIPS_CONTENT = "SYSTEM_COMP_PROMPT_CONTENT";
}
