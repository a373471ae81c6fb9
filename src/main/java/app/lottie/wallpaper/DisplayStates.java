/*
 * Maps the default display's current state to four coarse values and turns that into a yes/no
 * answer for callers. getDisplayState looks the display up once and keeps it in a static field.
 * chooseByDisplayState picks one of four supplied booleans by the mapped state, and the three
 * helpers are fixed choices of those booleans.
 */
package app.lottie.wallpaper;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

public abstract class DisplayStates {
    public static Display display;

    public static DisplayState getDisplayState(final Context context) {
        // Only the first call's context is used to find the display; later calls reuse the cached
        // one.
        if(display == null) {
            DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            display = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
        }
        int state = display.getState();
        switch (state) {
            case Display.STATE_ON:
                return DisplayState.ON;
            case Display.STATE_OFF:
                return DisplayState.OFF;
            case Display.STATE_DOZE:
            // Both suspend states count as dozing, including the on-suspend state.
            case Display.STATE_DOZE_SUSPEND:
            case Display.STATE_ON_SUSPEND:
                return DisplayState.DOZE;
            // The VR state falls into OTHER, the same as an unknown state.
            case Display.STATE_VR:
                return DisplayState.OTHER;
            case Display.STATE_UNKNOWN:
            default:
                return DisplayState.OTHER;
        }
    }

    public static boolean chooseByDisplayState(final Context context, boolean on, boolean off, boolean doze, boolean other) {
        switch (getDisplayState(context)) {
            case ON:
                return on;
            case OFF:
                return off;
            case DOZE:
                return doze;
            default:
                return other;
        }
    }

    /**
     * True when on or in any other state, false when off; while dozing, the doze argument decides.
     */
    public static boolean isScreenOnOrOther(final Context context, boolean doze) {
        return chooseByDisplayState(context, true, false, doze, true);
    }

    public static boolean isScreenOff(final Context context, boolean doze) {
        return chooseByDisplayState(context, false, true, doze, false);
    }

    public static boolean isDozing(final Context context) {
        return chooseByDisplayState(context, false, false, true, false);
    }

    public enum DisplayState {
        ON,
        OFF,
        DOZE,
        OTHER
    }
}
