package com.gartatix.platform.vivo;

public final class R {

    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static int vivo_float_bg = 2131165482;
        public static int vivo_float_dialog_bg = 2131165483;
        public static int vivo_float_house = 2131165484;
        public static int vivo_float_service = 2131165485;
        public static int vivo_logo = 2131165486;
    }

    public static final class id {
        private id() {
        }

        public static int btn_confirm = 2131230805;
        public static int btn_privacy = 2131230806;
        public static int float_email = 2131230856;
        public static int float_icon = 2131230857;
    }

    public static final class layout {
        private layout() {
        }

        public static int vivo_float_ball = 2131427377;
        public static int vivo_float_panel = 2131427378;
    }

    public static final class string {
        private string() {
        }

        public static int vivo_app_name = 2131558641;
        public static int vivo_platform_name = 2131558642;
    }
}
