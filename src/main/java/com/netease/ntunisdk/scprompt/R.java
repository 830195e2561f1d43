package com.netease.ntunisdk.scprompt;

public final class R {
    private R() {}

    public static final class drawable {

        public static int shape_uni_scp_tips_bg = 2131231663;
        public static int shape_uni_scp_tips_ok = 2131231664;

        public static int selector_uni_scp_tips_close = 2131231662;
        public static int uni_scp_close_normal = 2131231666;
        public static int uni_scp_close_pressed = 2131231667;

        public static int selector_shape_uni_scp_tips_ok = 2131231661;
        public static int shape_uni_scp_tips_ok_pressed = 2131231665;

        private drawable() {}
    }

    public static final class layout {
        public static int dialog_uni_scp_tips = 2131427889;
        private layout() {}
    }

    public static final class style {
        public static int uni_scp_tips_style = 2131624987;
        private style() {}
    }

    public static final class color {
        public static int uni_scp_tips_shadow_color = 2131100242;
        private color() {}
    }

    public static final class dimen {
        public static int uni_scp_tips_radius = 2131166378;
        public static int uni_scp_tips_shadow_bottom = 2131166379;
        public static int uni_scp_tips_shadow_left = 2131166380;
        public static int uni_scp_tips_shadow_radius = 2131166381;
        public static int uni_scp_tips_shadow_right = 2131166382;
        public static int uni_scp_tips_shadow_top = 2131166383;

        private dimen() {}
    }

    public static final class id {
        public static int iv_uni_scp_tips_close = 2131297939;
        public static int tv_uni_scp_tips_title = 2131297941;
        public static int tv_uni_scp_tips_content = 2131297940;
        public static int bt_uni_scp_tips_ok = 2131297938;

        private id() {}

    }

    public static final class string {
        public static int uni_scp_tips_title = 2131559763;
        public static int uni_scp_tips_content = 2131559761;
        public static int uni_scp_tips_ok = 2131559762;

        private string() {}
    }
}
