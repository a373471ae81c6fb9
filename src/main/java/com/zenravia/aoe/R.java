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

/**
 * Holds one int resource id per drawable, read through the static fields. Every value here falls
 * between 2131230720 and 2131296255, so each shares the same top two bytes in the Android
 * 0xPPTTEEEE id layout. Only the low 16 bits differ. For example, 2131230839 minus 2131230720
 * gives entry 119. Each value must match the compiled resource table it was built with. An edited
 * number resolves to another drawable or to none, and the lookup fails at runtime.
 */
    public static final class drawable {
    /**
     * The private constructor keeps instances from being made. The class exists only for its
     * static fields.
     */
    private drawable() {}
    /**
     * The fields are static but not final, so they are not compile-time constants. Java reads each
     * one at runtime instead of copying it into callers. Code that assigns a new value here
     * changes every later lookup.
     */
    public static int adchoices = 2131230839;
    public static int animdot = 2131230843;
    public static int animdot1 = 2131230844;
    public static int animdot2 = 2131230845;
    public static int animdot3 = 2131230846;
    /**
     * The three aod entries use three consecutive ids, 2131230847 to 2131230849. This is the only
     * place in the class where a numbered series is contiguous from its first member.
     */
    public static int aod1 = 2131230847;
    public static int aod2 = 2131230848;
    public static int aod3 = 2131230849;
    public static int aoe_home = 2131230850;
    public static int arrow_right_circle = 2131230851;
    public static int black = 2131230854;
    public static int border_disabled = 2131230855;
    public static int border_enabled = 2131230856;
    public static int border_glossy = 2131230857;
    public static int border_noti_blue = 2131230858;
    public static int border_noti_gray = 2131230859;
    public static int border_one_card = 2131230860;
    public static int border_one_card_alert = 2131230861;
    public static int border_one_card_bordered = 2131230862;
    public static int border_one_card_bordered_ad = 2131230863;
    public static int border_one_card_bordered_ad_back = 2131230864;
    public static int border_one_card_bottom = 2131230865;
    public static int border_one_card_center = 2131230866;
    public static int border_one_card_clock_disabled = 2131230867;
    public static int border_one_card_clock_enabled = 2131230868;
    public static int border_one_card_disabled = 2131230869;
    public static int border_one_card_disabled_ripple = 2131230870;
    public static int border_one_card_disabled_ripple_secondary = 2131230871;
    public static int border_one_card_ripple = 2131230872;
    public static int border_one_card_tab = 2131230873;
    public static int border_one_card_top = 2131230874;
    public static int border_one_card_trans = 2131230875;
    public static int border_rect_gray = 2131230876;
    public static int border_rect_primary_slim_button = 2131230877;
    public static int border_rect_primary_slim_prv = 2131230878;
    public static int cancelll = 2131230887;
    public static int chevron_right = 2131230888;
    public static int circular_border_black = 2131230889;
    public static int circular_border_gray = 2131230890;
    /**
     * The clock face sets (classic, d3d, dots, dream, flat, heart, regular, sport) each have four
     * entries: bg, hour, min and sec. Code that picks a face by building the field name needs all
     * four, and the pix set below has no sec entry.
     */
    public static int classic_bg = 2131230891;
    public static int classic_hour = 2131230892;
    public static int classic_min = 2131230893;
    public static int classic_sec = 2131230894;
    public static int clock_bg = 2131230895;
    public static int clockimage = 2131230896;
    public static int d3d_bg = 2131230923;
    public static int d3d_hour = 2131230924;
    public static int d3d_min = 2131230925;
    public static int d3d_sec = 2131230926;
    public static int di_featured = 2131230932;
    public static int disable_all = 2131230933;
    public static int dots_bg = 2131230934;
    public static int dots_hour = 2131230935;
    public static int dots_min = 2131230936;
    public static int dots_sec = 2131230937;
    public static int dotsbar = 2131230938;
    public static int dotsbar2 = 2131230939;
    public static int dream_bg = 2131230940;
    public static int dream_hour = 2131230941;
    public static int dream_min = 2131230942;
    public static int dream_sec = 2131230943;
    public static int edge_light = 2131230944;
    /**
     * The emoji fields run without a break from 2131230945 to 2131231397, which is 453 entries.
     * The name suffixes are kept exactly as they stand. Reflection or a name lookup has to use
     * these exact spellings, including the prefixes and the underscore-joined parts.
     */
    public static int emoji_1 = 2131230945;
    public static int emoji_2 = 2131230946;
    public static int emoji_23232 = 2131230947;
    public static int emoji_233 = 2131230948;
    public static int emoji_23333 = 2131230949;
    public static int emoji_244 = 2131230950;
    public static int emoji_24444 = 2131230951;
    public static int emoji_2639 = 2131230952;
    public static int emoji_263a = 2131230953;
    public static int emoji_2763 = 2131230954;
    public static int emoji_2764 = 2131230955;
    public static int emoji_3 = 2131230956;
    public static int emoji_4 = 2131230957;
    public static int emoji_444 = 2131230958;
    public static int emoji_5 = 2131230959;
    public static int emoji_533 = 2131230960;
    public static int emoji_544 = 2131230961;
    public static int emoji_555 = 2131230962;
    public static int emoji_6 = 2131230963;
    public static int emoji_655 = 2131230964;
    public static int emoji_744 = 2131230965;
    public static int emoji_7567567 = 2131230966;
    public static int emoji_844 = 2131230967;
    public static int emoji_888 = 2131230968;
    public static int emoji_999 = 2131230969;
    public static int emoji_f31a = 2131230970;
    public static int emoji_f31d = 2131230971;
    public static int emoji_f444 = 2131230972;
    public static int emoji_f445 = 2131230973;
    public static int emoji_f4a9 = 2131230974;
    public static int emoji_f600 = 2131230975;
    public static int emoji_f601 = 2131230976;
    public static int emoji_f602 = 2131230977;
    public static int emoji_f603 = 2131230978;
    public static int emoji_f604 = 2131230979;
    public static int emoji_f605 = 2131230980;
    public static int emoji_f606 = 2131230981;
    public static int emoji_f607 = 2131230982;
    public static int emoji_f608 = 2131230983;
    public static int emoji_f609 = 2131230984;
    public static int emoji_f60a = 2131230985;
    public static int emoji_f60b = 2131230986;
    public static int emoji_f60c = 2131230987;
    public static int emoji_f60d = 2131230988;
    public static int emoji_f60e = 2131230989;
    public static int emoji_f60f = 2131230990;
    public static int emoji_f610 = 2131230991;
    public static int emoji_f611 = 2131230992;
    public static int emoji_f612 = 2131230993;
    public static int emoji_f613 = 2131230994;
    public static int emoji_f614 = 2131230995;
    public static int emoji_f615 = 2131230996;
    public static int emoji_f616 = 2131230997;
    public static int emoji_f617 = 2131230998;
    public static int emoji_f618 = 2131230999;
    public static int emoji_f619 = 2131231000;
    public static int emoji_f61a = 2131231001;
    public static int emoji_f61b = 2131231002;
    public static int emoji_f61c = 2131231003;
    public static int emoji_f61d = 2131231004;
    public static int emoji_f61e = 2131231005;
    public static int emoji_f61f = 2131231006;
    public static int emoji_f620 = 2131231007;
    public static int emoji_f621 = 2131231008;
    public static int emoji_f622 = 2131231009;
    public static int emoji_f623 = 2131231010;
    public static int emoji_f624 = 2131231011;
    public static int emoji_f625 = 2131231012;
    public static int emoji_f626 = 2131231013;
    public static int emoji_f627 = 2131231014;
    public static int emoji_f628 = 2131231015;
    public static int emoji_f629 = 2131231016;
    public static int emoji_f62a = 2131231017;
    public static int emoji_f62b = 2131231018;
    public static int emoji_f62c = 2131231019;
    public static int emoji_f62d = 2131231020;
    public static int emoji_f62e = 2131231021;
    public static int emoji_f62f = 2131231022;
    public static int emoji_f630 = 2131231023;
    public static int emoji_f631 = 2131231024;
    public static int emoji_f632 = 2131231025;
    public static int emoji_f633 = 2131231026;
    public static int emoji_f634 = 2131231027;
    public static int emoji_f635 = 2131231028;
    public static int emoji_f636 = 2131231029;
    public static int emoji_f637 = 2131231030;
    public static int emoji_f63a = 2131231031;
    public static int emoji_f63b = 2131231032;
    public static int emoji_f641 = 2131231033;
    public static int emoji_f642 = 2131231034;
    public static int emoji_f643 = 2131231035;
    public static int emoji_f644 = 2131231036;
    public static int emoji_f910 = 2131231037;
    public static int emoji_f911 = 2131231038;
    public static int emoji_f912 = 2131231039;
    public static int emoji_f913 = 2131231040;
    public static int emoji_f914 = 2131231041;
    public static int emoji_f915 = 2131231042;
    public static int emoji_f917 = 2131231043;
    public static int emoji_f920 = 2131231044;
    public static int emoji_f923 = 2131231045;
    public static int emoji_f924 = 2131231046;
    public static int emoji_f925 = 2131231047;
    public static int emoji_f927 = 2131231048;
    public static int emoji_f928 = 2131231049;
    public static int emoji_f929 = 2131231050;
    public static int emoji_f92a = 2131231051;
    public static int emoji_f92b = 2131231052;
    public static int emoji_f92c = 2131231053;
    public static int emoji_f92d = 2131231054;
    public static int emoji_f92e = 2131231055;
    public static int emoji_f92f = 2131231056;
    public static int emoji_f970 = 2131231057;
    public static int emoji_f973 = 2131231058;
    public static int emoji_f974 = 2131231059;
    public static int emoji_f975 = 2131231060;
    public static int emoji_f97a = 2131231061;
    public static int emoji_f9d0 = 2131231062;
    public static int emoji_z31b = 2131231063;
    public static int emoji_z31c = 2131231064;
    public static int emoji_z339 = 2131231065;
    public static int emoji_z33a = 2131231066;
    public static int emoji_z341 = 2131231067;
    public static int emoji_z342 = 2131231068;
    public static int emoji_z412 = 2131231069;
    public static int emoji_z431 = 2131231070;
    public static int emoji_z435 = 2131231071;
    public static int emoji_z479 = 2131231072;
    public static int emoji_z47a = 2131231073;
    public static int emoji_z47b = 2131231074;
    public static int emoji_z47d = 2131231075;
    public static int emoji_z47f = 2131231076;
    public static int emoji_z480 = 2131231077;
    public static int emoji_z483 = 2131231078;
    public static int emoji_z485 = 2131231079;
    public static int emoji_z48b = 2131231080;
    public static int emoji_z48c = 2131231081;
    public static int emoji_z48d = 2131231082;
    public static int emoji_z48f = 2131231083;
    public static int emoji_z490 = 2131231084;
    public static int emoji_z491 = 2131231085;
    public static int emoji_z493 = 2131231086;
    public static int emoji_z494 = 2131231087;
    public static int emoji_z495 = 2131231088;
    public static int emoji_z496 = 2131231089;
    public static int emoji_z497 = 2131231090;
    public static int emoji_z498 = 2131231091;
    public static int emoji_z499 = 2131231092;
    public static int emoji_z49a = 2131231093;
    public static int emoji_z49b = 2131231094;
    public static int emoji_z49c = 2131231095;
    public static int emoji_z49d = 2131231096;
    public static int emoji_z49e = 2131231097;
    public static int emoji_z49f = 2131231098;
    public static int emoji_z525 = 2131231099;
    public static int emoji_z638 = 2131231100;
    public static int emoji_z639 = 2131231101;
    public static int emoji_z63c = 2131231102;
    public static int emoji_z63d = 2131231103;
    public static int emoji_z63e = 2131231104;
    public static int emoji_z63f = 2131231105;
    public static int emoji_z640 = 2131231106;
    public static int emoji_z648 = 2131231107;
    public static int emoji_z649 = 2131231108;
    public static int emoji_z921 = 2131231109;
    public static int emoji_z922 = 2131231110;
    public static int emoji_z9753 = 2131231111;
    public static int emoji_z9754 = 2131231112;
    public static int emoji_z9755 = 2131231113;
    public static int emoji_z9757 = 2131231114;
    public static int emoji_z9f308 = 2131231115;
    public static int emoji_z9f312 = 2131231116;
    public static int emoji_z9f314 = 2131231117;
    public static int emoji_z9f315 = 2131231118;
    public static int emoji_z9f31e = 2131231119;
    public static int emoji_z9f31f = 2131231120;
    public static int emoji_z9f321 = 2131231121;
    public static int emoji_z9f324 = 2131231122;
    public static int emoji_z9f325 = 2131231123;
    public static int emoji_z9f326 = 2131231124;
    public static int emoji_z9f327 = 2131231125;
    public static int emoji_z9f328 = 2131231126;
    public static int emoji_z9f329 = 2131231127;
    public static int emoji_z9f32d = 2131231128;
    public static int emoji_z9f32e = 2131231129;
    public static int emoji_z9f32f = 2131231130;
    public static int emoji_z9f33b = 2131231131;
    public static int emoji_z9f33c = 2131231132;
    public static int emoji_z9f33d = 2131231133;
    public static int emoji_z9f33e = 2131231134;
    public static int emoji_z9f33f = 2131231135;
    public static int emoji_z9f340 = 2131231136;
    public static int emoji_z9f343 = 2131231137;
    public static int emoji_z9f344 = 2131231138;
    public static int emoji_z9f347 = 2131231139;
    public static int emoji_z9f349 = 2131231140;
    public static int emoji_z9f34a = 2131231141;
    public static int emoji_z9f34b = 2131231142;
    public static int emoji_z9f34c = 2131231143;
    public static int emoji_z9f34d = 2131231144;
    public static int emoji_z9f34e = 2131231145;
    public static int emoji_z9f34f = 2131231146;
    public static int emoji_z9f350 = 2131231147;
    public static int emoji_z9f351 = 2131231148;
    public static int emoji_z9f352 = 2131231149;
    public static int emoji_z9f353 = 2131231150;
    public static int emoji_z9f354 = 2131231151;
    public static int emoji_z9f355 = 2131231152;
    public static int emoji_z9f356 = 2131231153;
    public static int emoji_z9f357 = 2131231154;
    public static int emoji_z9f358 = 2131231155;
    public static int emoji_z9f359 = 2131231156;
    public static int emoji_z9f35a = 2131231157;
    public static int emoji_z9f35b = 2131231158;
    public static int emoji_z9f35c = 2131231159;
    public static int emoji_z9f35d = 2131231160;
    public static int emoji_z9f35e = 2131231161;
    public static int emoji_z9f35f = 2131231162;
    public static int emoji_z9f360 = 2131231163;
    public static int emoji_z9f362 = 2131231164;
    public static int emoji_z9f363 = 2131231165;
    public static int emoji_z9f364 = 2131231166;
    public static int emoji_z9f365 = 2131231167;
    public static int emoji_z9f366 = 2131231168;
    public static int emoji_z9f367 = 2131231169;
    public static int emoji_z9f368 = 2131231170;
    public static int emoji_z9f369 = 2131231171;
    public static int emoji_z9f36a = 2131231172;
    public static int emoji_z9f36b = 2131231173;
    public static int emoji_z9f36c = 2131231174;
    public static int emoji_z9f36d = 2131231175;
    public static int emoji_z9f36e = 2131231176;
    public static int emoji_z9f36f = 2131231177;
    public static int emoji_z9f370 = 2131231178;
    public static int emoji_z9f374 = 2131231179;
    public static int emoji_z9f375 = 2131231180;
    public static int emoji_z9f376 = 2131231181;
    public static int emoji_z9f377 = 2131231182;
    public static int emoji_z9f378 = 2131231183;
    public static int emoji_z9f379 = 2131231184;
    public static int emoji_z9f37a = 2131231185;
    public static int emoji_z9f37b = 2131231186;
    public static int emoji_z9f37c = 2131231187;
    public static int emoji_z9f37d = 2131231188;
    public static int emoji_z9f37e = 2131231189;
    public static int emoji_z9f37f = 2131231190;
    public static int emoji_z9f380 = 2131231191;
    public static int emoji_z9f381 = 2131231192;
    public static int emoji_z9f382 = 2131231193;
    public static int emoji_z9f383 = 2131231194;
    public static int emoji_z9f384 = 2131231195;
    public static int emoji_z9f385 = 2131231196;
    public static int emoji_z9f387 = 2131231197;
    public static int emoji_z9f388 = 2131231198;
    public static int emoji_z9f389 = 2131231199;
    public static int emoji_z9f390 = 2131231200;
    public static int emoji_z9f391 = 2131231201;
    public static int emoji_z9f392 = 2131231202;
    public static int emoji_z9f393 = 2131231203;
    public static int emoji_z9f396 = 2131231204;
    public static int emoji_z9f397 = 2131231205;
    public static int emoji_z9f3a3 = 2131231206;
    public static int emoji_z9f3a4 = 2131231207;
    public static int emoji_z9f3a5 = 2131231208;
    public static int emoji_z9f3a6 = 2131231209;
    public static int emoji_z9f3a7 = 2131231210;
    public static int emoji_z9f3a8 = 2131231211;
    public static int emoji_z9f3a9 = 2131231212;
    public static int emoji_z9f3ac = 2131231213;
    public static int emoji_z9f3ad = 2131231214;
    public static int emoji_z9f3ae = 2131231215;
    public static int emoji_z9f3b1 = 2131231216;
    public static int emoji_z9f3b2 = 2131231217;
    public static int emoji_z9f3b5 = 2131231218;
    public static int emoji_z9f3b6 = 2131231219;
    public static int emoji_z9f3b7 = 2131231220;
    public static int emoji_z9f3b8 = 2131231221;
    public static int emoji_z9f3b9 = 2131231222;
    public static int emoji_z9f3ba = 2131231223;
    public static int emoji_z9f3bb = 2131231224;
    public static int emoji_z9f3bc = 2131231225;
    public static int emoji_z9f3bd = 2131231226;
    public static int emoji_z9f3c0 = 2131231227;
    public static int emoji_z9f3c3 = 2131231228;
    /**
     * Some names join several parts with underscores. Each joined name is its own drawable with
     * its own id, not a combination of the shorter entries.
     */
    public static int emoji_z9f3c3_1f3fb_2640 = 2131231229;
    public static int emoji_z9f3ca = 2131231230;
    public static int emoji_z9f3cb_1f3fb = 2131231231;
    public static int emoji_z9f3cb_1f3fb_2640 = 2131231232;
    public static int emoji_z9f3cd = 2131231233;
    public static int emoji_z9f3ce = 2131231234;
    public static int emoji_z9f3e0 = 2131231235;
    public static int emoji_z9f3f3_1f308 = 2131231236;
    public static int emoji_z9f3f4_2620 = 2131231237;
    public static int emoji_z9f3f9 = 2131231238;
    public static int emoji_z9f400 = 2131231239;
    public static int emoji_z9f401 = 2131231240;
    public static int emoji_z9f402 = 2131231241;
    public static int emoji_z9f403 = 2131231242;
    public static int emoji_z9f404 = 2131231243;
    public static int emoji_z9f405 = 2131231244;
    public static int emoji_z9f406 = 2131231245;
    public static int emoji_z9f407 = 2131231246;
    public static int emoji_z9f408 = 2131231247;
    public static int emoji_z9f409 = 2131231248;
    public static int emoji_z9f410 = 2131231249;
    public static int emoji_z9f411 = 2131231250;
    public static int emoji_z9f413 = 2131231251;
    public static int emoji_z9f414 = 2131231252;
    public static int emoji_z9f415 = 2131231253;
    public static int emoji_z9f416 = 2131231254;
    public static int emoji_z9f417 = 2131231255;
    public static int emoji_z9f418 = 2131231256;
    public static int emoji_z9f419 = 2131231257;
    public static int emoji_z9f41c = 2131231258;
    public static int emoji_z9f41d = 2131231259;
    public static int emoji_z9f41e = 2131231260;
    public static int emoji_z9f41f = 2131231261;
    public static int emoji_z9f420 = 2131231262;
    public static int emoji_z9f421 = 2131231263;
    public static int emoji_z9f422 = 2131231264;
    public static int emoji_z9f423 = 2131231265;
    public static int emoji_z9f424 = 2131231266;
    public static int emoji_z9f425 = 2131231267;
    public static int emoji_z9f426 = 2131231268;
    public static int emoji_z9f427 = 2131231269;
    public static int emoji_z9f428 = 2131231270;
    public static int emoji_z9f42a = 2131231271;
    public static int emoji_z9f42b = 2131231272;
    public static int emoji_z9f42c = 2131231273;
    public static int emoji_z9f42d = 2131231274;
    public static int emoji_z9f42e = 2131231275;
    public static int emoji_z9f42f = 2131231276;
    public static int emoji_z9f430 = 2131231277;
    public static int emoji_z9f432 = 2131231278;
    public static int emoji_z9f433 = 2131231279;
    public static int emoji_z9f434 = 2131231280;
    public static int emoji_z9f436 = 2131231281;
    public static int emoji_z9f437 = 2131231282;
    public static int emoji_z9f438 = 2131231283;
    public static int emoji_z9f439 = 2131231284;
    public static int emoji_z9f43a = 2131231285;
    public static int emoji_z9f43b = 2131231286;
    public static int emoji_z9f43c = 2131231287;
    public static int emoji_z9f43d = 2131231288;
    public static int emoji_z9f43e = 2131231289;
    public static int emoji_z9f43f = 2131231290;
    public static int emoji_z9f440 = 2131231291;
    public static int emoji_z9f446 = 2131231292;
    public static int emoji_z9f446_1f3fb = 2131231293;
    public static int emoji_z9f447 = 2131231294;
    public static int emoji_z9f447_1f3fb = 2131231295;
    public static int emoji_z9f448 = 2131231296;
    public static int emoji_z9f448_1f3fb = 2131231297;
    public static int emoji_z9f449 = 2131231298;
    public static int emoji_z9f449_1f3fb = 2131231299;
    public static int emoji_z9f44a = 2131231300;
    public static int emoji_z9f44a_1f3fb = 2131231301;
    public static int emoji_z9f44b = 2131231302;
    public static int emoji_z9f44b_1f3fb = 2131231303;
    public static int emoji_z9f44c = 2131231304;
    public static int emoji_z9f44d = 2131231305;
    public static int emoji_z9f44e = 2131231306;
    public static int emoji_z9f44f = 2131231307;
    public static int emoji_z9f450 = 2131231308;
    public static int emoji_z9f450_1f3fb = 2131231309;
    public static int emoji_z9f451 = 2131231310;
    public static int emoji_z9f453 = 2131231311;
    public static int emoji_z9f454 = 2131231312;
    public static int emoji_z9f457 = 2131231313;
    public static int emoji_z9f460 = 2131231314;
    public static int emoji_z9f469_2764_1f469 = 2131231315;
    public static int emoji_z9f46f = 2131231316;
    public static int emoji_z9f476_1f3fc = 2131231317;
    public static int emoji_z9f47c = 2131231318;
    public static int emoji_z9f47c_1f3fb = 2131231319;
    public static int emoji_z9f481_2640 = 2131231320;
    public static int emoji_z9f481_2642 = 2131231321;
    public static int emoji_z9f486_2640 = 2131231322;
    public static int emoji_z9f486_2642 = 2131231323;
    public static int emoji_z9f487_1f3fb = 2131231324;
    public static int emoji_z9f487_1f3fb_2642 = 2131231325;
    public static int emoji_z9f487_2640 = 2131231326;
    public static int emoji_z9f487_2642 = 2131231327;
    public static int emoji_z9f48a = 2131231328;
    public static int emoji_z9f492 = 2131231329;
    public static int emoji_z9f4a1 = 2131231330;
    public static int emoji_z9f4a3 = 2131231331;
    public static int emoji_z9f4a4 = 2131231332;
    public static int emoji_z9f4a5 = 2131231333;
    public static int emoji_z9f4a8 = 2131231334;
    public static int emoji_z9f4aa = 2131231335;
    public static int emoji_z9f4aa_1f3fb = 2131231336;
    public static int emoji_z9f4aa_1f3fc = 2131231337;
    public static int emoji_z9f4aa_1f3fd = 2131231338;
    public static int emoji_z9f4aa_1f3fe = 2131231339;
    public static int emoji_z9f4aa_1f3ff = 2131231340;
    public static int emoji_z9f4ab = 2131231341;
    public static int emoji_z9f4af = 2131231342;
    public static int emoji_z9f4b2 = 2131231343;
    public static int emoji_z9f4b3 = 2131231344;
    public static int emoji_z9f4b5 = 2131231345;
    public static int emoji_z9f4b7 = 2131231346;
    public static int emoji_z9f4b8 = 2131231347;
    public static int emoji_z9f4b9 = 2131231348;
    public static int emoji_z9f4bb = 2131231349;
    public static int emoji_z9f4bc = 2131231350;
    public static int emoji_z9f51e = 2131231351;
    public static int emoji_z9f526 = 2131231352;
    public static int emoji_z9f52a = 2131231353;
    public static int emoji_z9f52b = 2131231354;
    public static int emoji_z9f54b = 2131231355;
    public static int emoji_z9f54c = 2131231356;
    public static int emoji_z9f576 = 2131231357;
    public static int emoji_z9f645 = 2131231358;
    public static int emoji_z9f645_2642 = 2131231359;
    public static int emoji_z9f646 = 2131231360;
    public static int emoji_z9f646_2642 = 2131231361;
    public static int emoji_z9f647 = 2131231362;
    public static int emoji_z9f647_1f3fb_2640 = 2131231363;
    public static int emoji_z9f64b = 2131231364;
    public static int emoji_z9f64b_1f3fb = 2131231365;
    public static int emoji_z9f64b_1f3fb_2640 = 2131231366;
    public static int emoji_z9f64b_1f3fb_2642 = 2131231367;
    public static int emoji_z9f64b_1f3fc = 2131231368;
    public static int emoji_z9f64b_1f3fc_2640 = 2131231369;
    public static int emoji_z9f64b_1f3fc_2642 = 2131231370;
    public static int emoji_z9f64b_1f3fd_2640 = 2131231371;
    public static int emoji_z9f64b_1f3fd_2642 = 2131231372;
    public static int emoji_z9f64c = 2131231373;
    public static int emoji_z9f64c_1f3fb = 2131231374;
    public static int emoji_z9f64d = 2131231375;
    public static int emoji_z9f64d_1f3fb_2642 = 2131231376;
    public static int emoji_z9f64f = 2131231377;
    public static int emoji_z9f64f_1f3fb = 2131231378;
    public static int emoji_z9f6a2 = 2131231379;
    public static int emoji_z9f6a3_1f3fb = 2131231380;
    public static int emoji_z9f6a3_1f3fb_2640 = 2131231381;
    public static int emoji_z9f6a6 = 2131231382;
    public static int emoji_z9f6a8 = 2131231383;
    public static int emoji_z9f918 = 2131231384;
    public static int emoji_z9f918_1f3fb = 2131231385;
    public static int emoji_z9f91a = 2131231386;
    public static int emoji_z9f91a_1f3fb = 2131231387;
    public static int emoji_z9f91b = 2131231388;
    public static int emoji_z9f91b_1f3fb = 2131231389;
    public static int emoji_z9f91d = 2131231390;
    public static int emoji_z9f91e = 2131231391;
    public static int emoji_z9f91e_1f3fb = 2131231392;
    public static int emoji_z9f91f = 2131231393;
    public static int emoji_z9f91f_1f3fb = 2131231394;
    public static int emoji_z9f98a = 2131231395;
    public static int emoji_z9f98b = 2131231396;
    public static int emoji_z9f98c = 2131231397;
    public static int fg_intro = 2131231398;
    public static int fg_intro2 = 2131231399;
    public static int fingerprint = 2131231400;
    public static int flat_bg = 2131231401;
    public static int flat_hour = 2131231402;
    public static int flat_min = 2131231403;
    public static int flat_sec = 2131231404;
    public static int format_rotate_90 = 2131231405;
    public static int google_play = 2131231406;
    public static int heart_bg = 2131231409;
    public static int heart_hour = 2131231410;
    public static int heart_min = 2131231411;
    public static int heart_sec = 2131231412;
    public static int human_greeting = 2131231413;
    public static int ic_account_circle = 2131231414;
    public static int ic_add = 2131231415;
    public static int ic_add_black = 2131231416;
    public static int ic_apps = 2131231417;
    public static int ic_arrow_down = 2131231419;
    public static int ic_arrow_up = 2131231420;
    public static int ic_back = 2131231421;
    public static int ic_balls = 2131231422;
    /**
     * The battery icons come in pairs, a plain one and a _charging one, for the levels 20, 30, 50,
     * 60, 80, 90 and 100 only. There is no entry for 10, 40 or 70, so a level that is mapped
     * straight to a field name has to be rounded to one of these.
     */
    public static int ic_battery_100 = 2131231423;
    public static int ic_battery_100_charging = 2131231424;
    public static int ic_battery_20 = 2131231425;
    public static int ic_battery_20_charging = 2131231426;
    public static int ic_battery_30 = 2131231427;
    public static int ic_battery_30_charging = 2131231428;
    public static int ic_battery_50 = 2131231429;
    public static int ic_battery_50_charging = 2131231430;
    public static int ic_battery_60 = 2131231431;
    public static int ic_battery_60_charging = 2131231432;
    public static int ic_battery_80 = 2131231433;
    public static int ic_battery_80_charging = 2131231434;
    public static int ic_battery_90 = 2131231435;
    public static int ic_battery_90_charging = 2131231436;
    public static int ic_block_black_24dp = 2131231437;
    public static int ic_border_style = 2131231438;
    public static int ic_brightness = 2131231439;
    public static int ic_call = 2131231440;
    public static int ic_cancel = 2131231447;
    public static int ic_cancel_black_24dp = 2131231448;
    public static int ic_cancel_red = 2131231449;
    public static int ic_charging = 2131231450;
    public static int ic_check_green = 2131231451;
    public static int ic_clear_all = 2131231452;
    public static int ic_clear_light = 2131231454;
    public static int ic_clock = 2131231455;
    public static int ic_color = 2131231457;
    public static int ic_color_lens = 2131231458;
    public static int ic_corner = 2131231459;
    public static int ic_corners = 2131231460;
    public static int ic_date_range_black_24dp = 2131231461;
    public static int ic_download = 2131231462;
    public static int ic_edge = 2131231463;
    public static int ic_edit = 2131231464;
    public static int ic_emoticon = 2131231465;
    public static int ic_exit = 2131231466;
    public static int ic_eye = 2131231469;
    public static int ic_eye_menu = 2131231470;
    public static int ic_eye_primary = 2131231471;
    public static int ic_faq = 2131231472;
    public static int ic_favorite_black_24dp = 2131231473;
    public static int ic_fiber_new_black_24dp = 2131231474;
    public static int ic_happy = 2131231475;
    public static int ic_headset = 2131231476;
    public static int ic_image = 2131231477;
    public static int ic_import_export = 2131231478;
    public static int ic_important = 2131231479;
    public static int ic_important_green = 2131231480;
    public static int ic_important_red = 2131231481;
    public static int ic_info_green = 2131231482;
    public static int ic_info_outline = 2131231483;
    public static int ic_info_white = 2131231484;
    public static int ic_language_black_24dp = 2131231486;
    public static int ic_lightbulb = 2131231487;
    public static int ic_line_style = 2131231488;
    public static int ic_link = 2131231489;
    public static int ic_lite = 2131231490;
    public static int ic_menu_camera = 2131231494;
    public static int ic_menu_gallery = 2131231495;
    public static int ic_menu_slideshow = 2131231496;
    public static int ic_music = 2131231501;
    public static int ic_notch = 2131231502;
    public static int ic_noti_list = 2131231503;
    public static int ic_notifications = 2131231504;
    public static int ic_notifications_white = 2131231505;
    public static int ic_notworking = 2131231506;
    public static int ic_noty = 2131231507;
    public static int ic_people = 2131231508;
    public static int ic_place = 2131231509;
    public static int ic_power_button = 2131231510;
    public static int ic_quick_settings = 2131231511;
    public static int ic_refresh = 2131231512;
    public static int ic_remove = 2131231513;
    public static int ic_restric = 2131231514;
    public static int ic_sad = 2131231515;
    public static int ic_save = 2131231516;
    public static int ic_screen_lock = 2131231517;
    public static int ic_search = 2131231518;
    public static int ic_settings = 2131231520;
    public static int ic_settings_white = 2131231521;
    public static int ic_share_black_24dp = 2131231522;
    public static int ic_short_text_black_24dp = 2131231523;
    public static int ic_star_half_black_24dp = 2131231524;
    public static int ic_style = 2131231525;
    public static int ic_subdirectory_arrow = 2131231526;
    public static int ic_thickness = 2131231527;
    public static int ic_ticker = 2131231528;
    public static int ic_tile = 2131231529;
    public static int ic_timelapse = 2131231530;
    public static int ic_touch = 2131231531;
    public static int ic_touch_black = 2131231532;
    public static int ic_touchnotch = 2131231533;
    public static int ic_undo = 2131231534;
    public static int ic_unfold_more_black_24dp = 2131231535;
    public static int ic_verified = 2131231536;
    public static int ic_wallpaper = 2131231537;
    public static int ic_wallpaper_black_24dp = 2131231538;
    public static int ic_watch_black_24dp = 2131231539;
    public static int ic_watch_later_black_24dp = 2131231540;
    public static int ic_watch_yellow = 2131231541;
    public static int ic_widgets = 2131231542;
    public static int ic_zoom = 2131231543;
    public static int incognito = 2131231545;
    public static int indicator_selected = 2131231547;
    public static int indicator_unselected = 2131231548;
    public static int main_bottom = 2131231563;
    public static int mono = 2131231574;
    public static int mono_black = 2131231575;
    /**
     * The musicer entries occupy five consecutive ids, 2131231613 to 2131231617.
     */
    public static int musicer_next = 2131231613;
    public static int musicer_pause = 2131231614;
    public static int musicer_play = 2131231615;
    public static int musicer_prev = 2131231616;
    public static int musicer_toggle = 2131231617;
    public static int next = 2131231619;
    public static int notiguy = 2131231633;
    public static int notilist = 2131231634;
    public static int noty_text_bar = 2131231635;
    /**
     * The numeric circle icons run only from 1 to 4, with consecutive ids 2131231636 to
     * 2131231639. A count above 4 has no matching field.
     */
    public static int numeric_1_circle_outline = 2131231636;
    public static int numeric_2_circle_outline = 2131231637;
    public static int numeric_3_circle_outline = 2131231638;
    public static int numeric_4_circle_outline = 2131231639;
    public static int peek = 2131231642;
    /**
     * The pix face defines bg, hour and min but no sec. Code that expects a seconds hand for every
     * face finds no field for this one.
     */
    public static int pix_bg = 2131231643;
    public static int pix_hour = 2131231644;
    public static int pix_min = 2131231645;
    public static int premium = 2131231646;
    public static int quik_settings = 2131231647;
    public static int regular_bg = 2131231648;
    public static int regular_hour = 2131231649;
    public static int regular_min = 2131231650;
    public static int regular_sec = 2131231651;
    public static int shadow = 2131231652;
    public static int soft_button_border_green = 2131231653;
    public static int sport_bg = 2131231654;
    public static int sport_hour = 2131231655;
    public static int sport_min = 2131231656;
    public static int sport_sec = 2131231657;
    public static int ticker_sample = 2131231659;
    public static int toggle_on_bg = 2131231660;
    /**
     * This is the last and highest id in the class, entry 943 (2131231663 minus 2131230720).
     */
    public static int wear = 2131231663;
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

/**
 * Each field holds the Android resource ID of one string in the app's resource table. Code passes
 * these to calls such as getString or setText, never the text itself. Values must match the
 * packaged resource table, so a hand edit points lookups at a different string or at none.
 */
    public static final class string {
    /**
     * The fields are static but not final, so javac does not inline them as constants into
     * callers. A reassignment at run time would change every later lookup, so code only reads
     * them.
     */
    public static int acccess_feature_used = 2131951643;
    public static int accessibilityserviceapi = 2131951644;
    public static int accessishortcut = 2131951645;
    public static int activities = 2131951646;
    public static int activities_app = 2131951647;
    public static int activities_apps_drawar = 2131951648;
    public static int activities_cam = 2131951649;
    public static int activities_des = 2131951650;
    public static int activities_dial = 2131951651;
    public static int activities_flash = 2131951652;
    public static int activities_more = 2131951653;
    public static int activities_music = 2131951654;
    public static int activities_screenshot = 2131951655;
    public static int activities_task = 2131951656;
    public static int activities_url = 2131951657;
    public static int adapt = 2131951658;
    public static int add = 2131951659;
    public static int add_contact = 2131951660;
    public static int additions = 2131951661;
    public static int adjust_notch = 2131951662;
    public static int admin_noty = 2131951663;
    public static int adscountdown = 2131951664;
    public static int agree = 2131951665;
    public static int all_additions = 2131951666;
    public static int all_edge_lighting = 2131951667;
    public static int all_wallpapers = 2131951668;
    public static int allowinback = 2131951669;
    public static int allowinback_des = 2131951670;
    /**
     * IDs increase in name order but skip some values, as between allowinback_des and aod. Callers
     * must never compute one ID from another by adding an offset; always name the field.
     */
    public static int aod = 2131951672;
    public static int aod_ad = 2131951673;
    public static int aod_ad_go = 2131951674;
    public static int aod_charge = 2131951675;
    public static int aod_des = 2131951676;
    public static int aod_dim = 2131951677;
    public static int aod_enable_des = 2131951678;
    public static int aod_schedule = 2131951679;
    public static int aodalwaysnote = 2131951680;
    public static int aodplus_discription = 2131951681;
    public static int aoe_apps = 2131951682;
    public static int aoe_brightnesspatch = 2131951683;
    public static int aoe_brightnesspatch_description = 2131951684;
    public static int aoe_lite = 2131951685;
    public static int aoe_lite_des = 2131951686;
    public static int aoe_offer = 2131951687;
    public static int aoe_original = 2131951688;
    public static int aoe_original_des = 2131951689;
    public static int aoe_sorry = 2131951690;
    public static int aoe_wear = 2131951691;
    public static int aoe_wear_description = 2131951692;
    public static int aoenotaccess = 2131951693;
    public static int app_best = 2131951694;
    public static int app_close = 2131951695;
    public static int app_logic = 2131951696;
    public static int app_logic_ambient = 2131951697;
    public static int app_logic_ambient_discription = 2131951698;
    public static int app_logic_ambient_discription_lock = 2131951699;
    public static int app_logic_default = 2131951700;
    public static int app_logic_default_discription = 2131951701;
    public static int app_logic_saver = 2131951702;
    public static int app_logic_saver_discription = 2131951703;
    public static int app_logic_saver_temp = 2131951704;
    public static int app_logic_tap = 2131951705;
    public static int app_logic_tap_discription = 2131951706;
    public static int app_logic_tap_temp = 2131951707;
    public static int app_name = 2131951708;
    public static int app_name_off = 2131951709;
    public static int app_permissions = 2131951710;
    public static int app_permissions_optional = 2131951711;
    public static int app_restrice = 2131951712;
    public static int app_subtitle = 2131951713;
    /**
     * Strings such as appid, pupid and the vidadid group are read through their IDs like any other
     * text. Their content lives only in the resource table.
     */
    public static int appid = 2131951715;
    public static int apply_lighting_color = 2131951716;
    public static int appname = 2131951717;
    public static int appnamedes = 2131951718;
    public static int apprunSettings = 2131951719;
    public static int areyousure = 2131951720;
    public static int auto = 2131951721;
    public static int auto_detect = 2131951722;
    public static int auto_renewal = 2131951723;
    public static int back_color = 2131951724;
    public static int battery_resteict = 2131951725;
    public static int border_color = 2131951726;
    public static int bot_corners = 2131951727;
    public static int bottom = 2131951728;
    /**
     * The jump here from bottom shows the numbering is not contiguous across a group of names.
     */
    public static int butaodafterlock = 2131951740;
    public static int butaodminute = 2131951741;
    public static int buy = 2131951742;
    public static int buyandsupport = 2131951743;
    public static int buydonate10 = 2131951744;
    public static int buydonate2 = 2131951745;
    public static int buydonate25 = 2131951746;
    public static int buydonate3 = 2131951747;
    public static int buydonate4 = 2131951748;
    public static int buydonate5 = 2131951749;
    public static int calls_lighting = 2131951757;
    public static int cancel = 2131951758;
    public static int cantbuy = 2131951759;
    public static int cat_app = 2131951760;
    public static int cat_appslist = 2131951761;
    public static int cat_appslist_des = 2131951762;
    public static int cat_aw = 2131951763;
    public static int cat_block = 2131951764;
    public static int cat_block_des = 2131951765;
    public static int cat_contactlist_des = 2131951766;
    public static int cat_events = 2131951767;
    public static int cat_general = 2131951768;
    public static int cat_lighting = 2131951769;
    public static int cat_lighting_des = 2131951770;
    public static int cat_main = 2131951771;
    public static int cat_tools = 2131951772;
    public static int cat_widgets = 2131951773;
    public static int cat_widgets_des = 2131951774;
    public static int charge_lighting = 2131951778;
    public static int chargetoclose = 2131951779;
    public static int chargetorun = 2131951780;
    public static int choose = 2131951781;
    public static int choose_color = 2131951782;
    public static int choose_image = 2131951783;
    public static int clockPrimaryColor = 2131951785;
    public static int clockSecondaryColor = 2131951786;
    public static int clockSize = 2131951787;
    public static int clock_12 = 2131951788;
    public static int clock_24 = 2131951789;
    public static int clock_image = 2131951790;
    public static int clock_settings = 2131951791;
    public static int clock_type = 2131951792;
    public static int close_drawer = 2131951793;
    public static int close_to_guard = 2131951794;
    public static int color = 2131951795;
    public static int colorr = 2131951796;
    public static int colors_1 = 2131951797;
    public static int colors_2 = 2131951798;
    public static int colors_3 = 2131951799;
    public static int colors_num = 2131951800;
    public static int colors_rainbow = 2131951801;
    public static int colors_waves = 2131951802;
    public static int colors_waves_settings = 2131951803;
    /**
     * Misspelled names such as conflic, craetedby, interistrial and puds_resteict are the real
     * resource names. Renaming a field without renaming the resource breaks the link to the
     * string.
     */
    public static int conflic = 2131951822;
    public static int consent_status = 2131951823;
    public static int continuous = 2131951824;
    public static int copied = 2131951825;
    public static int corners = 2131951827;
    public static int corners_curved = 2131951828;
    public static int corners_manual = 2131951829;
    public static int corners_regular = 2131951830;
    public static int corners_simi = 2131951831;
    public static int craetedby = 2131951832;
    public static int crop = 2131951833;
    public static int customize = 2131951834;
    public static int customize_contacts = 2131951835;
    public static int data_access = 2131951836;
    public static int data_access_declaration_head = 2131951837;
    public static int data_access_des = 2131951838;
    public static int data_collect = 2131951839;
    public static int data_share = 2131951840;
    public static int data_store = 2131951841;
    public static int datatypes = 2131951842;
    public static int dateSize = 2131951843;
    public static int default_lighting_time = 2131951844;
    public static int defaultt = 2131951845;
    public static int delay = 2131951847;
    public static int disable_all = 2131951848;
    public static int disable_others = 2131951849;
    public static int disagree = 2131951850;
    public static int dndtoclose = 2131951851;
    public static int donate = 2131951852;
    public static int donaterate = 2131951853;
    public static int done = 2131951854;
    public static int dont_filter_ongoing = 2131951855;
    public static int dontrunfrom = 2131951856;
    public static int dontunist = 2131951857;
    public static int doubletoclose = 2131951858;
    public static int doze_mode = 2131951859;
    public static int doze_mode_off = 2131951860;
    public static int doze_mode_on = 2131951861;
    public static int edge_lighting = 2131951862;
    public static int emoji = 2131951863;
    public static int emoji_always = 2131951864;
    public static int emojione = 2131951865;
    public static int enable = 2131951866;
    public static int enable_aod_always = 2131951867;
    public static int enable_aod_only = 2131951868;
    public static int enable_aod_only_des = 2131951869;
    public static int enable_app_for_oneonly = 2131951870;
    public static int enable_autodim = 2131951871;
    public static int enable_clock = 2131951872;
    public static int enable_dim = 2131951873;
    public static int enable_edge = 2131951874;
    public static int enable_edgemask = 2131951875;
    public static int enable_emoji = 2131951876;
    public static int enable_fingerprint = 2131951877;
    public static int enable_fullbrightness = 2131951878;
    public static int enable_galaxy = 2131951879;
    public static int enable_homebutton = 2131951880;
    public static int enable_musicer = 2131951881;
    public static int enable_musicerinvisible = 2131951882;
    public static int enable_notch = 2131951883;
    public static int enable_notchsettings = 2131951884;
    public static int enable_noty = 2131951885;
    public static int enable_notybacked = 2131951886;
    public static int enable_notybadge = 2131951887;
    public static int enable_notyballs = 2131951888;
    public static int enable_notybordered = 2131951889;
    public static int enable_notyclick = 2131951890;
    public static int enable_notycolored = 2131951891;
    public static int enable_notyhinted = 2131951892;
    public static int encourageme = 2131951893;
    public static int exclude_reminder = 2131951896;
    public static int export_settings = 2131951897;
    public static int faqs = 2131951904;
    public static int fingericon_dark = 2131951905;
    public static int fingerprinticon = 2131951906;
    public static int firstbest = 2131951907;
    public static int for_lifetime = 2131951908;
    public static int free0 = 2131951909;
    public static int free_limit = 2131951910;
    public static int freefriend = 2131951911;
    public static int fullscreenonly = 2131951912;
    public static int genie_app = 2131951913;
    public static int getit = 2131951914;
    public static int give_admin_noty = 2131951915;
    public static int grant_access = 2131951916;
    public static int grant_access_des = 2131951917;
    public static int grant_accessibility = 2131951918;
    public static int grant_accessibility_des = 2131951919;
    public static int grant_ambient_use = 2131951920;
    public static int grant_aod = 2131951921;
    public static int grant_aod_lable = 2131951922;
    public static int grant_hide = 2131951923;
    public static int grant_lock = 2131951924;
    public static int grant_lock_des = 2131951925;
    public static int grant_lock_lable = 2131951926;
    public static int grant_lock_use = 2131951927;
    public static int grant_noti = 2131951928;
    public static int grant_noti_des = 2131951929;
    public static int grant_over = 2131951930;
    public static int grant_over_des = 2131951931;
    public static int grant_phone = 2131951932;
    public static int grant_phone_des = 2131951933;
    public static int grant_system = 2131951934;
    public static int grant_system_des = 2131951935;
    public static int grant_tk_use = 2131951936;
    public static int grant_widget = 2131951937;
    public static int grant_widget_des = 2131951938;
    public static int gravity = 2131951939;
    public static int gravity_center = 2131951940;
    public static int gravity_left = 2131951941;
    public static int gravity_right = 2131951942;
    public static int gravity_ver = 2131951943;
    public static int headset_lighting = 2131951944;
    public static int horizontal = 2131951946;
    public static int iagr = 2131951947;
    public static int icontint_color = 2131951949;
    public static int image_dim = 2131951950;
    public static int import_export = 2131951951;
    public static int import_settings = 2131951952;
    public static int info_wallpapers = 2131951953;
    public static int initial_setup = 2131951954;
    public static int initial_setup_alert = 2131951955;
    public static int initial_setup_des = 2131951956;
    public static int interistrial = 2131951957;
    public static int interistrialapp = 2131951958;
    public static int interistrialprv = 2131951959;
    public static int interistrialwp = 2131951960;
    public static int intermittent = 2131951961;
    public static int isclock_date = 2131951962;
    public static int isclock_seconds = 2131951963;
    public static int just_reminder = 2131951965;
    public static int language = 2131951966;
    public static int led = 2131951967;
    public static int lighting_cancling = 2131951978;
    public static int lighting_cancling_clicked = 2131951979;
    public static int lighting_cancling_unlocked = 2131951980;
    public static int lighting_effect = 2131951981;
    public static int lighting_effect_blure = 2131951982;
    public static int lighting_effect_dashed = 2131951983;
    public static int lighting_effect_normal = 2131951984;
    public static int lighting_mode = 2131951985;
    public static int lighting_repeat_mode = 2131951986;
    public static int lighting_time = 2131951987;
    public static int limit_contact = 2131951988;
    public static int longtaptoclose = 2131951989;
    public static int managesubs = 2131952008;
    public static int manual = 2131952009;
    /**
     * From here the gaps between neighbours widen again, so the ID range alone says nothing about
     * how many strings exist.
     */
    public static int me = 2131952032;
    public static int min = 2131952033;
    public static int mixer = 2131952034;
    public static int month = 2131952035;
    public static int monthly = 2131952036;
    public static int multi_noty = 2131952104;
    public static int multi_noty_latest = 2131952105;
    public static int multi_noty_mixer = 2131952106;
    public static int multi_noty_priority = 2131952107;
    public static int music_lighting = 2131952108;
    public static int musicer_headset = 2131952109;
    public static int never = 2131952115;
    public static int no = 2131952116;
    public static int no_ad = 2131952117;
    public static int no_ads_concent = 2131952118;
    public static int no_new_noti = 2131952119;
    public static int noads = 2131952120;
    public static int not_saved = 2131952121;
    public static int notchHight = 2131952122;
    public static int notchWidth = 2131952123;
    public static int notch_height = 2131952124;
    public static int notch_position = 2131952125;
    public static int notch_position_center = 2131952126;
    public static int notch_position_left = 2131952127;
    public static int notch_position_right = 2131952128;
    public static int notch_side = 2131952129;
    public static int notch_top = 2131952130;
    public static int notchradius = 2131952131;
    public static int notchtop = 2131952132;
    public static int notchtype = 2131952133;
    public static int notchtype_o = 2131952134;
    public static int notchtype_oo = 2131952135;
    public static int notchtype_others = 2131952136;
    public static int notchtype_u = 2131952137;
    public static int notchtype_vnarrow = 2131952138;
    public static int notchtype_vwide = 2131952139;
    public static int nothing = 2131952140;
    public static int notifications_lighting = 2131952141;
    public static int notifications_ticker = 2131952145;
    public static int notifications_ticker_des = 2131952146;
    public static int notifications_ticker_grant = 2131952147;
    public static int notifications_ticker_lable = 2131952148;
    public static int notiguy_des = 2131952149;
    public static int notnow = 2131952150;
    public static int notworking = 2131952151;
    public static int notySize = 2131952152;
    public static int noty_mixer = 2131952153;
    public static int noty_reminder = 2131952154;
    public static int noty_reminder_limit = 2131952155;
    public static int ok = 2131952164;
    public static int onlock_alert = 2131952165;
    public static int onlyfew = 2131952166;
    public static int open_drawer = 2131952167;
    public static int orientation = 2131952168;
    public static int other_lighting_options = 2131952169;
    public static int peek_des = 2131952175;
    public static int permission = 2131952176;
    public static int permissions_management = 2131952177;
    public static int phonestate_permission = 2131952178;
    public static int pickup_mode = 2131952179;
    public static int please_read = 2131952180;
    public static int pocket_mode = 2131952181;
    public static int policy = 2131952182;
    public static int portrait_only = 2131952183;
    public static int power_botton = 2131952184;
    public static int power_botton_off = 2131952185;
    public static int power_botton_on = 2131952186;
    public static int premium = 2131952187;
    public static int preview = 2131952188;
    public static int private_noti = 2131952189;
    public static int private_noti_des = 2131952190;
    public static int private_noti_how = 2131952191;
    public static int private_noti_uses = 2131952192;
    public static int puds_resteict = 2131952193;
    public static int pupid = 2131952194;
    public static int purchase = 2131952195;
    public static int quick_settings = 2131952196;
    public static int quick_settings_des = 2131952197;
    public static int quotetoday = 2131952198;
    public static int reminder_sound = 2131952199;
    public static int reminder_sound_mode = 2131952200;
    public static int remove_ads = 2131952201;
    public static int remove_zero = 2131952202;
    public static int removeads = 2131952203;
    public static int repeater = 2131952204;
    public static int reset = 2131952205;
    public static int restart = 2131952206;
    public static int retry = 2131952207;
    public static int reverse = 2131952208;
    public static int ringer_restrice = 2131952209;
    public static int ringtones = 2131952210;
    public static int rotate = 2131952211;
    public static int run = 2131952212;
    public static int run_always = 2131952213;
    public static int run_always_literary = 2131952214;
    public static int run_aminute = 2131952215;
    public static int run_calls = 2131952216;
    public static int run_charge = 2131952217;
    public static int run_charge_full = 2131952218;
    public static int run_charge_full_reminder = 2131952219;
    public static int run_charge_wireless = 2131952220;
    public static int run_flash = 2131952221;
    public static int run_headset = 2131952222;
    public static int run_mixednoty = 2131952223;
    public static int run_music = 2131952224;
    public static int run_notifications = 2131952225;
    public static int run_notifications_both = 2131952226;
    public static int run_notifications_off = 2131952227;
    public static int run_notifications_on = 2131952228;
    public static int run_recent_apps = 2131952229;
    public static int run_wallpaper = 2131952230;
    public static int runover_lock = 2131952231;
    public static int saved = 2131952239;
    public static int search = 2131952240;
    public static int sec = 2131952245;
    public static int sensor = 2131952246;
    public static int share = 2131952247;
    public static int share_text = 2131952248;
    public static int show_battery = 2131952249;
    public static int show_battery_icon = 2131952250;
    public static int show_battery_percentage = 2131952251;
    public static int show_note = 2131952252;
    public static int sides_only = 2131952255;
    public static int sides_only_all = 2131952256;
    public static int sides_only_galaxy = 2131952257;
    public static int sides_only_hor = 2131952258;
    public static int sides_only_notch = 2131952259;
    public static int sides_only_text = 2131952260;
    public static int sides_only_text_appname = 2131952261;
    public static int sides_only_ver = 2131952262;
    public static int singleappinter = 2131952263;
    public static int singleappsave = 2131952264;
    public static int singlewpinter = 2131952265;
    public static int size = 2131952266;
    public static int skip = 2131952267;
    public static int sleep_time = 2131952268;
    public static int slidetoclose = 2131952269;
    public static int smartunlock = 2131952270;
    public static int speed = 2131952271;
    public static int start = 2131952272;
    public static int status_only = 2131952274;
    public static int style = 2131952275;
    public static int subscribe_policy = 2131952276;
    public static int subscripe_wallpapers = 2131952277;
    public static int subtitle_color = 2131952278;
    public static int system_animations_disabled_alert = 2131952279;
    public static int tell_friends = 2131952280;
    public static int terms = 2131952281;
    public static int terms_head = 2131952282;
    public static int thickness = 2131952283;
    public static int tickr_notch_note = 2131952284;
    public static int tile = 2131952285;
    public static int title_color = 2131952286;
    public static int to = 2131952287;
    public static int top = 2131952288;
    public static int top_corners = 2131952289;
    public static int trial_ended = 2131952290;
    public static int trial_msg = 2131952291;
    public static int tryfree = 2131952292;
    public static int type = 2131952293;
    public static int type_expansion = 2131952294;
    public static int type_flicker = 2131952295;
    public static int type_follow = 2131952296;
    public static int type_glare = 2131952297;
    public static int type_pulse = 2131952298;
    public static int type_shine = 2131952299;
    public static int type_sparkle = 2131952300;
    public static int type_stable = 2131952301;
    public static int type_tides = 2131952302;
    public static int type_worm = 2131952303;
    public static int unlock_premium_why = 2131952304;
    public static int use = 2131952305;
    public static int versionName = 2131952306;
    public static int vertical = 2131952307;
    public static int vidadid = 2131952308;
    public static int vidadidpremium = 2131952309;
    public static int vidadidwp = 2131952310;
    public static int vidadidwpsmart = 2131952311;
    public static int vidprv = 2131952312;
    public static int vidpur = 2131952313;
    public static int wallpaper_lighting = 2131952314;
    public static int watch_tellend = 2131952315;
    public static int wavesonly = 2131952317;
    public static int wear_settings = 2131952318;
    public static int whatchthisad = 2131952319;
    public static int whatnew = 2131952320;
    public static int widget_noti = 2131952321;
    public static int widget_noti_des = 2131952322;
    public static int widgetsSettings = 2131952323;
    public static int widgets_move_time = 2131952324;
    public static int widgets_only_charging = 2131952325;
    public static int widgets_timeout = 2131952326;
    public static int wp_both = 2131952327;
    public static int wp_home = 2131952328;
    public static int wp_lock = 2131952329;
    public static int wp_place = 2131952330;
    public static int wprewardedinter = 2131952331;
    public static int year = 2131952332;
    public static int yearly = 2131952333;
    public static int yes = 2131952334;
    public static int youCanTerminate = 2131952335;

    /**
     * Private constructor: the class only holds IDs and is never instantiated.
     */
    private string() {
    }

/**
 * Resource IDs of the style and theme entries, used for example with setTheme or as a dialog theme
 * argument. Values must match the packaged resource table.
 */
    public static final class style {
    public static int AlertDialogCustom = 2132017154;
    public static int CollapsedAppBar = 2132017462;
    public static int CustomBottomSheetStyle = 2132017463;
    public static int CustomTheme = 2132017464;
    public static int DrawerArrowStyle = 2132017465;
    public static int ExpandedAppBar = 2132017466;
    public static int MyOverflowButtonStyle = 2132017498;
    public static int PopupMenu = 2132017513;
    public static int RatingBar = 2132017514;
    public static int Theme_App_Starting = 2132017813;
    public static int Theme_App_StartingMa = 2132017815;
    /**
     * Theme_App_Starting_Ma has a lower ID than Theme_App_StartingMa even though it is listed
     * after it, so no code may rely on field order matching ID order.
     */
    public static int Theme_App_Starting_Ma = 2132017814;
    public static int circleImageView = 2132018563;
    public static int mainTheme = 2132018566;
    public static int roundedCorners = 2132018567;

    private style() {
    }

/**
 * The array lists the attribute IDs read from a RegularAnalogClock declaration, in the order
 * obtainStyledAttributes returns them.
 */
    public static final class styleable {
    public static int[] RegularAnalogClock = {2130968813, 2130968994, 2130969170, 2130969171};
    /**
     * These indexes address the returned TypedArray. Index 0 maps to the first array entry and 3
     * to the last, so reordering the array without the indexes reads the wrong attribute.
     */
    public static int RegularAnalogClock_clockTheme = 0;
    public static int RegularAnalogClock_dial = 1;
    public static int RegularAnalogClock_hand_hour = 2;
    public static int RegularAnalogClock_hand_minute = 3;

    private styleable() {
    }

/**
 * Resource IDs of XML files, such as the accessibility service, widget and wallpaper
 * configurations, plus the locale list. The manifest and code refer to them by these IDs.
 */
    public static final class xml {
    public static int accessibility_service_config = 2132148224;
    public static int accessibility_service_lo_config = 2132148225;
    public static int accessibility_service_pas_config = 2132148226;
    /**
     * The service configuration IDs are separate entries, so each service can be bound to its own
     * file.
     */
    public static int accessibility_ticker = 2132148227;
    public static int locales_config = 2132148230;
    public static int noti_widget_info = 2132148235;
    public static int wallpaper = 2132148236;

    private xml() {
    }
}
}
}
}
}
