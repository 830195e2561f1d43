/*
 * Preference names and keys: the values beginning with uni_sc_prompt are distinct from the short
 * entry keys such as content, next_check_time and vendor.
 */
package com.netease.ntunisdk.scprompt.constant;

public interface Sp {
    String SCP_CHECK = "uni_sc_prompt_check";

    String SCP_CONTENT = "content";

    String NEXT_CHECK_TIME = "next_check_time";

    String CHECK_CONTENT = "check_content";

    /**
     * Ends in an underscore, so it reads as a prefix rather than a full name.
     */
    String SCP_SP_REPORT = "uni_sc_prompt_";

    String SCP_LAST_REPORTED = "uni_sc_prompt_last_reported";

    String LAST_SHOW_TIME = "last_show_time";

    String SCP_SP_GL = "uni_sc_prompt_gl";

    /**
     * Keys for the GL vendor, renderer and version strings.
     */
    String SCP_SP_GL_VENDOR = "vendor";
    String SCP_SP_GL_RENDERER = "renderer";
    String SCP_SP_GL_VERSION = "version";
}
