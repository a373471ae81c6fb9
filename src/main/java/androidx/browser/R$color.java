package androidx.browser;

/**
 * Fixed color resource IDs for the browser actions views.
 */
public final class R$color {
	public static int browser_actions_bg_grey = 2131099693;

	public static int browser_actions_divider_color = 2131099694;

	public static int browser_actions_text_color = 2131099695;

	public static int browser_actions_title_color = 2131099696;

	/**
	 * Private constructor keeps this holder of constant IDs from being instantiated.
	 */
	private R$color() {}
}
