package com.zenravia.aoe;

/**
 * Resource IDs of the style and theme entries, used for example with setTheme or as a dialog theme
 * argument. Values must match the packaged resource table.
 */
public final class R$style {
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

    private R$style() {
    }
}
