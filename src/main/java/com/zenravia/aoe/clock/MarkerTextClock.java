package com.zenravia.aoe.clock;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Clock view in the system's handwriting face, like a time written on a board with a marker;
 * otherwise it is a filled GroovyClock at the clocks' default size of 26.
 */
public class MarkerTextClock extends GroovyClock {

    public MarkerTextClock(Context c) {
        super(c, Typeface.create("casual", Typeface.BOLD), false, 260);
    }
}
