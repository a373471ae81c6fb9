package androidx.browser;

public final class R$layout {
	/**
	 * Layout resource IDs for the context menu page and its rows.
	 */
	public static int browser_actions_context_menu_page = 2131558434;

	public static int browser_actions_context_menu_row = 2131558435;

	private R$layout() {}
}
