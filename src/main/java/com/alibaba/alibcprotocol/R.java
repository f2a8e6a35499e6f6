package com.alibaba.alibcprotocol;

public final class R {

    public static final class string {
        public static final int app_name = 2131755059;
    }

    public static final class color {
        public static final int colorAccent = 2131034183;
        public static final int colorPrimary = 2131034185;
        public static final int colorPrimaryDark = 2131034186;
    }

    public static final class style {
        public static final int AppTheme = 2131820557;
    }
}
