package com.lanvevio.pixelsimple;

public final class R {
    private R() {}
    public static final class color {
        private color() {}
        public static int black = 0x7f030002;
        public static int purple_200 = 0x7f030016;
        public static int purple_500 = 0x7f030017;
        public static int purple_700 = 0x7f030018;
        public static int teal_200 = 0x7f030019;
        public static int teal_700 = 0x7f03001a;
        public static int white = 0x7f03001d;
    }
    public static final class drawable {
        private drawable() {}
        public static int app_icon_small = 0x7f050004;
        public static int ic_launcher_background = 0x7f050020;
        public static int ic_launcher_foreground = 0x7f050021;
        public static int watch_preview = 0x7f050031;
    }
    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f090000;
        public static int ic_launcher_foreground = 0x7f090001;
        public static int ic_launcher_round = 0x7f090002;
    }
    public static final class string {
        private string() {}
        public static int app_name = 0x7f0a0001;
        public static int image_description = 0x7f0a0024;
    }
    public static final class style {
        private style() {}
        public static int Theme_PixelSimple = 0x7f0b0009;
    }
    public static final class xml {
        private xml() {}
        public static int backup_rules = 0x7f0d0000;
        public static int data_extraction_rules = 0x7f0d0001;
    }
}
