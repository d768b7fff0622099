package com.bilibili.lib.accountoauth;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int enableBH = 2130903445;
        public static final int kernelMode = 2130903707;

        private attr() {
        }
    }

    public static final class id {
        public static final int system_core = 2131297119;
        public static final int webview = 2131297356;
        public static final int x5_core = 2131297361;

        private id() {
        }
    }

    public static final class layout {
        public static final int app_layout_activity_oauth_web = 2131492920;

        private layout() {
        }
    }

    public static final class styleable {
        public static final int[] BiliWebView = {2130903445, 2130903707};
        public static final int BiliWebView_enableBH = 0;
        public static final int BiliWebView_kernelMode = 1;

        private styleable() {
        }
    }
}
