package com.ixterex.app;

public final class R {
    private R() {}

    public static final class color {
        public static int brand_red = 2130837506;
        public static int cream = 2130837513;
        public static int red = 2130837516;

        private color() {}
    }

    public static final class drawable {
        public static int ic_foreground = 2130968582;

        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131230720;
        public static int ic_launcher_round = 2131230721;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 2131296257;

        private string() {}
    }

    public static final class style {
        public static int AppTheme = 2131361792;

        private style() {}
    }
}
