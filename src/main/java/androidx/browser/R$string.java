package androidx.browser;

public final class R$string {
	/**
	 * String resource IDs for the copy toast and fallback menu labels.
	 */
	public static int copy_toast_msg = 2131951826;

	public static int fallback_menu_item_copy_link = 2131951901;

	public static int fallback_menu_item_open_in_browser = 2131951902;

	public static int fallback_menu_item_share_link = 2131951903;

	private R$string() {}
}
