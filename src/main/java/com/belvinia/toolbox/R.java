package com.belvinia.toolbox;

public final class R {

    private R() {}

    public static final class color {
        public static int colorAccent=0x7f05002b;
        public static int colorPrimary=0x7f05002c;
        public static int colorPrimaryDark=0x7f05002d;
        public static int ic_launcher_background=0x7f050038;

        private color() {}
    }

    public static final class drawable {
        public static int ic_launcher_background=0x7f070060;
        public static int ic_launcher_foreground=0x7f070061;
        public static int launch_bg=0x7f070063;
        public static int widget_badge_anniv=0x7f070074;
        public static int widget_badge_checkin=0x7f070075;
        public static int widget_badge_note=0x7f070076;
        public static int widget_bg=0x7f070077;
        public static int widget_bg_anniv=0x7f070078;
        public static int widget_bg_checkin=0x7f070079;
        public static int widget_bg_note=0x7f07007a;
        public static int widget_decor=0x7f07007b;

        private drawable() {}
    }

    public static final class id {
        public static int w_badge=0x7f0800bf;
        public static int w_body=0x7f0800c0;
        public static int w_prog=0x7f0800c1;
        public static int w_root=0x7f0800c2;
        public static int w_sub=0x7f0800c3;
        public static int w_title=0x7f0800c4;
        public static int w_unit=0x7f0800c5;
        public static int w_value=0x7f0800c6;

        private id() {}
    }

    public static final class layout {
        public static int activity_main=0x7f0b001c;
        public static int widget_anniv=0x7f0b002e;
        public static int widget_anniv_preview=0x7f0b002f;
        public static int widget_checkin=0x7f0b0030;
        public static int widget_checkin_preview=0x7f0b0031;
        public static int widget_note=0x7f0b0032;
        public static int widget_note_preview=0x7f0b0033;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher=0x7f0c0000;
        public static int ic_launcher_foreground=0x7f0c0001;
        public static int ic_launcher_round=0x7f0c0002;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name=0x7f0d001c;
        public static int custom_url_scheme=0x7f0d0024;
        public static int package_name=0x7f0d0026;
        public static int title_activity_main=0x7f0d0029;
        public static int widget_anniv=0x7f0d002a;
        public static int widget_anniv_desc=0x7f0d002b;
        public static int widget_checkin=0x7f0d002c;
        public static int widget_checkin_desc=0x7f0d002d;
        public static int widget_note=0x7f0d002e;
        public static int widget_note_desc=0x7f0d002f;

        private string() {}
    }

    public static final class style {
        public static int AppTheme=0x7f0e0005;
        public static int AppTheme_NoActionBar=0x7f0e0006;
        public static int AppTheme_NoActionBarLaunch=0x7f0e0007;

        private style() {}
    }

    public static final class xml {
        public static int config=0x7f100000;
        public static int file_paths=0x7f100001;
        public static int widget_anniv_info=0x7f100002;
        public static int widget_checkin_info=0x7f100003;
        public static int widget_note_info=0x7f100004;

        private xml() {}
    }
}
