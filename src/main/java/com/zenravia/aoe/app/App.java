/*
 * Application subclass that holds a process-wide singleton, a preference store created at startup,
 * and eight static Handler slots through which other components receive messages. A component
 * registers a Handler with setHandler under a slot index. The notify methods then post to that
 * slot's handler either an empty message carrying a what code or a message carrying a Bundle, and
 * they do nothing when the slot is empty. Because the handlers and flags are static, every caller
 * in the process shares them until they are replaced. Billing goes through the
 * BillingClientLifecycle singleton, which reports premium changes back through notifyPremium.
 */
package com.zenravia.aoe.app;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.prefs.PrefStoreHolder;

import com.zenravia.aoe.billing.BillingClientLifecycle;

public class App extends Application {

    /**
     * Created and initialised in onCreate, so it is only usable after the Application has been
     * created.
     */
    public PrefStoreHolder prefStore;
    private static App instance;
    public static Intent hangeIntent;
    /**
     * A null slot means no receiver is registered; every notify method checks for null before
     * sending, so messages to an empty slot are dropped rather than queued.
     */
    private static Handler asHandler, lasHandler, nliHandler, tasHandler, awlHandler, wpHandler, maHandler, saHandler;
    public static boolean appIsLighting;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance returns this object to anything running later; before
        // onCreate it returns null.
        instance = this;

        prefStore = new PrefStoreHolder(this);
        // A failure in initStore is swallowed, leaving prefStore assigned but possibly
        // uninitialised.
        try {
            prefStore.initStore();
        } catch (Exception e) {}
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public static void appLightingPaused() {
        appIsLighting = false;
    }

    public static void appLightingResumed() {
        appIsLighting = true;
    }

    public static boolean isAppLighting() {
        return appIsLighting;
    }

    public static void setHangeIntent(Intent intent) {
        // The copy constructor stores a separate Intent, so later changes to the caller's Intent
        // do not reach the stored one.
        hangeIntent = new Intent(intent);
    }

    public static Intent getHangeIntent() {
        return hangeIntent;
    }

    public BillingClientLifecycle getBillingClientLifecycle() {
        // Each call returns the same process-wide instance; this Application is only used the
        // first time the singleton is created.
        return BillingClientLifecycle.getInstance(this);
    }

    public static App getInstance(){
        return instance;
    }

    public boolean isAsEnabled() {
        // Reports only whether a handler is registered in slot 1.
        return  asHandler != null;
    }

    public boolean isLasEnabled() {
        return lasHandler != null;
    }

    public void notifyPremium(int key) {
        // BillingClientLifecycle calls this with 200 after handling or acknowledging a purchase
        // and with 201 after reading product details; both go to slot 7.
        if (saHandler != null) {
            saHandler.sendEmptyMessage(key);
        }
    }

    // settingsType: 0 tas, 1 as, 2 nli, 3 wp, 4 awl
    public void notifySettingsChanged(int settingsType) {
        // Every settings type sends the same what code 200, and only the target slot differs; a
        // settingsType outside 0 to 4 sends nothing.
        if (settingsType == 0) {
            if (tasHandler != null) {
                tasHandler.sendEmptyMessage(200);
            }
        } else if (settingsType == 1) {
            if (asHandler != null) {
                asHandler.sendEmptyMessage(200);
            }
        } else if (settingsType == 2) {
            if (nliHandler != null) {
                nliHandler.sendEmptyMessage(200);
            }
        } else if (settingsType == 3) {
            if (wpHandler != null) {
                wpHandler.sendEmptyMessage(200);
            }
        } else if (settingsType == 4) {
            if (awlHandler != null) {
                awlHandler.sendEmptyMessage(200);
            }
        }
    }

    public void notifySubSettingsChanged(int settingsSubType) {
        // Always targets slot 2, using the sub type itself as the what code.
        if (nliHandler != null) {
            nliHandler.sendEmptyMessage(settingsSubType);
        }
    }

    // slot: 0 tas, 1 as, 2 nli, 3 wp, 4 awl, 5 ma, 6 las, 7 sa
    public void setHandler(int slot, Handler handler) {
        // Clearing the old handler's pending callbacks and messages before replacing it keeps
        // queued work from reaching a receiver that is no longer registered. Passing null clears
        // the slot, and a slot outside 0 to 7 changes nothing.
        if (slot == 0) {
            if (tasHandler != null) {
                tasHandler.removeCallbacksAndMessages(null);
            }

            tasHandler = handler;
        } else if (slot == 1) {
            if (asHandler != null) {
                asHandler.removeCallbacksAndMessages(null);
            }

            asHandler = handler;
        } else if (slot == 2) {
            if (nliHandler != null) {
                nliHandler.removeCallbacksAndMessages(null);
            }

            nliHandler = handler;
        } else if (slot == 3) {
            if (wpHandler != null) {
                wpHandler.removeCallbacksAndMessages(null);
            }

            wpHandler = handler;
        } else if (slot == 4) {
            if (awlHandler != null) {
                awlHandler.removeCallbacksAndMessages(null);
            }

            awlHandler = handler;
        } else if (slot == 5) {
            if (maHandler != null) {
                maHandler.removeCallbacksAndMessages(null);
            }

            maHandler = handler;
        } else if (slot == 6) {
            if (lasHandler != null) {
                lasHandler.removeCallbacksAndMessages(null);
            }

            lasHandler = handler;
        } else if (slot == 7) {
            if (saHandler != null) {
                saHandler.removeCallbacksAndMessages(null);
            }

            saHandler = handler;
        }
    }

    public void notifyTas(int what, Bundle data) {
        if (tasHandler != null) {
            // obtainMessage takes a message from the shared pool with this handler as its target,
            // and setData attaches the Bundle before it is queued.
            Message msg = tasHandler.obtainMessage(what);
            msg.setData(data);
            tasHandler.sendMessage(msg);
        }
    }

    public void notifyMa(int what, Bundle data) {
        if (maHandler != null) {
            Message msg = maHandler.obtainMessage(what);
            msg.setData(data);
            maHandler.sendMessage(msg);
        }
    }

    public void notifyLas(int what, Bundle data) {
        if (lasHandler != null) {
            Message msg = lasHandler.obtainMessage(what);
            msg.setData(data);
            lasHandler.sendMessage(msg);
        }
    }

    public void notifyAs(int what, Bundle data) {
        if (asHandler != null) {
            Message msg = asHandler.obtainMessage(what);
            msg.setData(data);
            asHandler.sendMessage(msg);
        }
    }

    public void notifyNli(int what, Bundle data) {
        if (nliHandler != null) {
            Message msg = nliHandler.obtainMessage(what);
            msg.setData(data);
            nliHandler.sendMessage(msg);
        }
    }

    public void notifyWp(int what, Bundle data) {
        if (wpHandler != null) {
            Message msg = wpHandler.obtainMessage(what);
            msg.setData(data);
            wpHandler.sendMessage(msg);
        }
    }

    /**
     * The overloads without a Bundle send a message that carries only the what code.
     */
    public void notifyMa(int what) {
        if (maHandler != null) {
            maHandler.sendEmptyMessage(what);
        }
    }

    public void notifyLas(int what) {
        if (lasHandler != null) {
            lasHandler.sendEmptyMessage(what);
        }
    }

    public void notifyAs(int what) {
        if (asHandler != null) {
            asHandler.sendEmptyMessage(what);
        }
    }

    public void notifyNli(int what) {
        if (nliHandler != null) {
            nliHandler.sendEmptyMessage(what);
        }
    }

    public void notifyWp(int what) {
        if (wpHandler != null) {
            wpHandler.sendEmptyMessage(what);
        }
    }
}
