package com.zenravia.aoe;

/**
 * The array lists the attribute IDs read from a RegularAnalogClock declaration, in the order
 * obtainStyledAttributes returns them.
 */
public final class R$styleable {
    public static int[] RegularAnalogClock = {2130968813, 2130968994, 2130969170, 2130969171};
    /**
     * These indexes address the returned TypedArray. Index 0 maps to the first array entry and 3
     * to the last, so reordering the array without the indexes reads the wrong attribute.
     */
    public static int RegularAnalogClock_clockTheme = 0;
    public static int RegularAnalogClock_dial = 1;
    public static int RegularAnalogClock_hand_hour = 2;
    public static int RegularAnalogClock_hand_minute = 3;

    private R$styleable() {
    }
}
