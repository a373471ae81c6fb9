package com.zenravia.aoe;

/**
 * Resource IDs of XML files, such as the accessibility service, widget and wallpaper
 * configurations, plus the locale list. The manifest and code refer to them by these IDs.
 */
public final class R$xml {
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

    private R$xml() {
    }
}
