package com.zenravia.aoe;

public final class R {
    private R() {}

    public static final class array {
        private array() {}

        public static int locals = 0x7f030000;
    }

    public static final class attr {
        private attr() {}

        public static int clockTheme = 0x7f0400ed;
        public static int dial = 0x7f0401a2;
        public static int hand_hour = 0x7f040252;
        public static int hand_minute = 0x7f040253;
    }

    public static final class color {
        private color() {}

        public static int accent = 0x7f060019;
        public static int back_ad = 0x7f06001e;
        public static int background = 0x7f06001f;
        public static int backgroundDark = 0x7f060020;
        public static int backgroundLight = 0x7f060021;
        public static int black = 0x7f060026;
        public static int cards = 0x7f060035;
        public static int cards_header_green = 0x7f060036;
        public static int cards_header_primary = 0x7f060037;
        public static int cards_header_red = 0x7f060038;
        public static int cards_header_white = 0x7f060039;
        public static int colorAccent = 0x7f06003e;
        public static int colorPrimary = 0x7f06003f;
        public static int colorPrimaryDark = 0x7f060040;
        public static int colorPrimarylight = 0x7f060041;
        public static int danger = 0x7f060051;
        public static int divider = 0x7f06007c;
        public static int highlighted = 0x7f060081;
        public static int ic_launcher_background = 0x7f060084;
        public static int ic_launcher_background2 = 0x7f060085;
        public static int primary_text = 0x7f0603c5;
        public static int secondary_text = 0x7f0603cc;
        public static int shadowDark = 0x7f0603d1;
        public static int shadowLight = 0x7f0603d2;
        public static int success = 0x7f0603d3;
        public static int white = 0x7f0603dc;
        public static int whitetrans = 0x7f0603dd;
        public static int yellow = 0x7f0603de;
        public static int yellowDark = 0x7f0603df;
        public static int yellowLight = 0x7f0603e0;
    }

    public static final class dimen {
        private dimen() {}

        public static int body_description = 0x7f070052;
        public static int cat_width = 0x7f070058;
        public static int dialog_title = 0x7f070098;
        public static int extend_title = 0x7f07009b;
        public static int header = 0x7f07009f;
        public static int icon_margin = 0x7f0700a7;
        public static int main_list = 0x7f07031f;
        public static int main_margin = 0x7f070320;
        public static int main_radius = 0x7f070321;
        public static int main_subtitle = 0x7f070322;
        public static int main_title = 0x7f070323;
        public static int padding = 0x7f07041e;
        public static int settings_margin = 0x7f07041f;
        public static int sub_header = 0x7f070427;
        public static int sub_list = 0x7f070428;
        public static int subpadding = 0x7f070429;
        public static int subtitle = 0x7f07042a;
        public static int supsettings_margin = 0x7f07042b;
        public static int text = 0x7f07042c;
        public static int text_button = 0x7f07042d;
        public static int title = 0x7f07042e;
        public static int titlee = 0x7f07042f;
        public static int tvbig = 0x7f070438;
        public static int tvsmall = 0x7f070439;
        public static int vertical_margin = 0x7f07043a;
    }

    public static final class font {
        private font() {}

        public static int roboto_light = 0x7f090000;
        public static int roboto_regular = 0x7f090001;
    }

    public static final class layout {
        private layout() {}

        public static int ac = 0x7f0d001c;
        public static int ads_dialog = 0x7f0d001e;
        public static int app_item = 0x7f0d001f;
        public static int as = 0x7f0d0020;
        public static int bl = 0x7f0d0021;
        public static int clock_item = 0x7f0d0024;
        public static int clock_item_intro = 0x7f0d0025;
        public static int cs = 0x7f0d0028;
        public static int ct = 0x7f0d0029;
        public static int emoji_item = 0x7f0d003a;
        public static int et = 0x7f0d003b;
        public static int ev = 0x7f0d003c;
        public static int faqs = 0x7f0d003d;
        public static int intro_fragment = 0x7f0d0040;
        public static int intro_pager = 0x7f0d0041;
        public static int ma = 0x7f0d004d;
        public static int noti_widget = 0x7f0d007c;
        public static int noti_widget_item = 0x7f0d007d;
        public static int noti_widget_preview = 0x7f0d007e;
        public static int premium_dialog = 0x7f0d0086;
        public static int sa_aod = 0x7f0d0087;
        public static int sa_cat_lighting = 0x7f0d0088;
        public static int sa_cat_one = 0x7f0d0089;
        public static int sa_lighting = 0x7f0d008a;
        public static int sa_main_app = 0x7f0d008b;
        public static int sa_notch = 0x7f0d008c;
        public static int sa_pur = 0x7f0d008d;
        public static int sa_ticker = 0x7f0d008e;
        public static int sa_tools = 0x7f0d008f;
        public static int sa_wear = 0x7f0d0090;
        public static int sa_wid = 0x7f0d0091;
        public static int sa_wp = 0x7f0d0092;
        public static int simple_item = 0x7f0d0096;
        public static int sv = 0x7f0d0099;
        public static int wp_item = 0x7f0d009a;
        public static int wp_item_edit = 0x7f0d009b;
        public static int wp_item_initial = 0x7f0d009c;
    }

    public static final class menu {
        private menu() {}

        public static int apps_menu = 0x7f0f0000;
        public static int block_menu = 0x7f0f0001;
        public static int main_menu = 0x7f0f0002;
        public static int main_navigation = 0x7f0f0003;
        public static int navsave_menu = 0x7f0f0004;
        public static int ticker_menu = 0x7f0f0005;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher2 = 0x7f100000;
        public static int ic_launcher2_round = 0x7f100001;
        public static int ic_launcher_foreground2 = 0x7f100002;
    }

    public static final class raw {
        private raw() {}

        public static int bb = 0x7f120000;
        public static int be0 = 0x7f120001;
        public static int be1 = 0x7f120002;
        public static int be2 = 0x7f120003;
        public static int beep = 0x7f120004;
        public static int bx = 0x7f120005;
        public static int cd = 0x7f120006;
        public static int charging = 0x7f120007;
        public static int cr = 0x7f12000a;
        public static int di4 = 0x7f12000b;
        public static int em = 0x7f12000c;
        public static int fl = 0x7f12000d;
        public static int hr = 0x7f12000e;
        public static int hrr = 0x7f12000f;
        public static int introo = 0x7f120010;
        public static int j0 = 0x7f120011;
        public static int lo = 0x7f120012;
        public static int lp = 0x7f120013;
        public static int mz = 0x7f120014;
        public static int or = 0x7f120015;
        public static int pur = 0x7f120016;
        public static int rt = 0x7f120017;
        public static int sh = 0x7f120018;
        public static int sm = 0x7f120019;
        public static int sound = 0x7f12001a;
        public static int vs = 0x7f12001b;
        public static int zm = 0x7f12001c;
    }
}
