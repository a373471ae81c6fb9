package androidx.browser;

public final class R {
    private R() {}

/**
 * Fixed color resource IDs for the browser actions views.
 */
    public static final class color {
	public static int browser_actions_bg_grey = 2131099693;

	public static int browser_actions_divider_color = 2131099694;

	public static int browser_actions_text_color = 2131099695;

	public static int browser_actions_title_color = 2131099696;

	/**
	 * Private constructor keeps this holder of constant IDs from being instantiated.
	 */
	private color() {}
}

/**
 * View IDs for the browser actions menu; they must match the layout IDs.
 */
    public static final class id {
	public static int browser_actions_header_text = 2131361992;

	public static int browser_actions_menu_item_icon = 2131361993;

	public static int browser_actions_menu_item_text = 2131361994;

	public static int browser_actions_menu_items = 2131361995;

	public static int browser_actions_menu_view = 2131361996;

	private id() {}
}

    public static final class layout {
	/**
	 * Layout resource IDs for the context menu page and its rows.
	 */
	public static int browser_actions_context_menu_page = 2131558434;

	public static int browser_actions_context_menu_row = 2131558435;

	private layout() {}
}

    public static final class string {
	/**
	 * String resource IDs for the copy toast and fallback menu labels.
	 */
	public static int copy_toast_msg = 2131951826;

	public static int fallback_menu_item_copy_link = 2131951901;

	public static int fallback_menu_item_open_in_browser = 2131951902;

	public static int fallback_menu_item_share_link = 2131951903;

	private string() {}
}
}
