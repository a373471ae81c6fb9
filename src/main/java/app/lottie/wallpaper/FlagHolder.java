/*
 * Process-wide singleton holding one thread-safe boolean flag, adsStarted, which starts false.
 */
package app.lottie.wallpaper;

import java.util.concurrent.atomic.AtomicBoolean;

public class FlagHolder {

    public final AtomicBoolean adsStarted = new AtomicBoolean(false);
    public static FlagHolder INSTANCE = new FlagHolder();

    public static FlagHolder getInstance() {
        return INSTANCE;
    }
}
