package androidx.browser;

/**
 * View IDs for the browser actions menu; they must match the layout IDs.
 */
public final class R$id {
	public static int browser_actions_header_text = 2131361992;

	public static int browser_actions_menu_item_icon = 2131361993;

	public static int browser_actions_menu_item_text = 2131361994;

	public static int browser_actions_menu_items = 2131361995;

	public static int browser_actions_menu_view = 2131361996;

	private R$id() {}
}
