package com.dorrimex.TripleFind;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int app_adaptive_icon = 2131165270;
        public static int app_notification_icon = 2131165271;
        public static int unity_static_splash = 2131165682;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int app_icon = 2131492864;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131558450;
        public static int game_view_content_description = 2131558477;

        private string() {
        }
    }

    public static final class style {
        public static int BaseUnityTheme = 2131624099;

        private style() {
        }
    }

    public static final class xml {
        public static int file_paths = 2131755008;
        public static int gdt_file_path = 2131755009;
        public static int mimo_file_paths = 2131755010;
        public static int network_security_config = 2131755011;
        public static int provider_paths = 2131755012;

        private xml() {
        }
    }
}
