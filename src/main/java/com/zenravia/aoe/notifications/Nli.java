/*
 * Turns posted notifications and device events (screen, charging, battery level, headset, calls,
 * media playback, the recent-apps key) into a lighting. A lighting is either an Eo2 overlay shown
 * over other apps, a launch of the Ma activity over the lock screen, or a coded message passed
 * through App to other components. loadConfig runs when the listener connects and on handler
 * message 200; it reads every option, rebuilds the app sets and the title map, and registers the
 * broadcast receiver, the settings observer and the media-session listener. The receiver, the
 * main-looper handler and the listener callbacks all share the public flags, and runAction,
 * runCharge, runNotification, showOverlay and showBlackOverlay check canRun before showing
 * anything. Notification and charge lightings are also queued in pendingPacks and replayed by
 * runPending on the next screen-off or dream start. Reminders are a self-posted notification with
 * id 999713095, and its snooze and return replay the lighting.
 */
package com.zenravia.aoe.notifications;

import android.app.ActivityOptions;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Color;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Switch;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.lottie.wallpaper.DisplayStates;
import app.lottie.wallpaper.Prefs;

import com.zenravia.aoe.R;
import com.zenravia.aoe.app.App;
import com.zenravia.aoe.ui.Ma;
import com.zenravia.aoe.ui.v.Eo2;
import com.zenravia.aoe.widgets.NotiWidgetProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class Nli extends NotificationListenerService implements Handler.Callback, View.OnAttachStateChangeListener {

  /**
   * Set to true by handler message -3, which is posted 500 ms after the app reports it started.
   * APP_PAUSED and message 10002 clear it. dismissLighting tells the app to close only while this
   * is set.
   */
  public boolean appStarted;
  public boolean portraitOnly;
  public boolean runOverLockWallpaper;
  public boolean aodPlus;
  /**
   * Written through setSuppressed, and while true canRun refuses every run. Calls, the charger
   * rules, a low battery and TERMINATE set it. Call end, charger disconnect, unlocking and
   * APP_PAUSED with the screen unlocked clear it.
   */
  public boolean suppressed;
  public boolean aodHideDetails;
  public boolean chargeToRun;
  public boolean aodHideTemp;
  public boolean chargeToClose;
  public boolean isOnePlus;
  public boolean headsetRestrict;
  public boolean isLg;
  public boolean ringerRestrict;
  public boolean keepPendingPacks;
  public boolean dndToClose;
  public boolean afterPowerButton;
  public boolean batteryRestrict;
  public boolean privateNotisHidden;
  public boolean sleepMode;
  /**
   * Uses the same 0, 1, 2 encoding as notificationRunMode, applied to media playback in
   * mediaCallback, updateMediaController, runPending and runOnScreenOn.
   */
  public int musicRunMode;
  public boolean chargingReminder;
  /**
   * Uses the same encoding for charger events; modes 0 and 2 also let runPending start the charge
   * lighting when the screen goes off.
   */
  public int chargeRunMode;
  public boolean notyReminder;
  /**
   * Uses the same encoding for headset connections, read by the receiver, runPending and
   * runOnScreenOn.
   */
  public int headsetRunMode;
  public boolean runOnNotifications;
  /**
   * loadConfig parses "off", "on" and "both" into 0, 1 and 2, and an unrecognised string keeps the
   * earlier value. In runNotification, 1 lights only while the screen is on and unlocked
   * (overlay), 0 only while it is off or locked (lock screen, wallpaper or AOD), and 2 in both
   * states.
   */
  public int notificationRunMode;
  public boolean runOnMusic;
  /**
   * A percentage threshold, read only when batteryRestrict is on. canRun refuses while
   * batteryLevel is below it, so with 50 a level of 49 blocks runs and 50 allows them.
   */
  public int batteryAbove;
  /**
   * Set when the reminder notification is removed or snoozed while the listener is connected. If
   * the reminder is posted again while this is set, onNotificationPosted replays its lighting
   * instead of treating it as new. postReminder clears it so that a fresh reminder is not replayed
   * at once.
   */
  public boolean reminderPending;
  /**
   * Sleep window bounds stored as HHmm integers, so "23:00" becomes 2300 and "07:30" becomes 730.
   * They are parsed only when sleepMode is on.
   */
  public int sleepStart;
  public boolean musicPlaying;
  public int sleepEnd;
  public boolean alwaysOverApps;
  public int batteryLevel;
  public boolean runOnCharge;
  /**
   * Snooze length in milliseconds for justReminder mode. The option is stored in seconds, so the
   * default 5 becomes 5000.
   */
  public int reminderTime;
  public boolean runOnHeadset;
  /**
   * The number of snoozes after which snoozeReminder cancels the reminders instead; 0 means no
   * limit.
   */
  public int reminderLimit;
  public boolean runOnFlash;
  /**
   * Counts reminder snoozes since the last reminder was posted. showReminderNotification and the
   * cancel methods reset it to 0.
   */
  public int reminderCount;
  public boolean anyRunEnabled;
  /**
   * The kind of queued work for runPending: 0 is none, 1 a notification lighting, 2 a notification
   * replayed from a reminder, and 3 a deferred action. runPending replays state 3 as the
   * "falsecharge" lighting, and only while charging.
   */
  public int pendingState;
  public boolean ringerNormal;
  public int interactiveUsesTimes;
  public boolean runOnRecentApps;
  public int interactiveUsesLimit;
  public boolean chargeWireless;
  /**
   * Package names from "enabledApps_string" whose notifications trigger lightings. The placeholder
   * "dumy09" stays in the set when nothing is stored, and loadEnabledApps removes this app's own
   * package every time.
   */
  public Set<String> enabledApps;
  public boolean isDozing;
  /**
   * Packages that light up only when their cached title contains one of customUsers; when no
   * custom users are set, all of their notifications are ignored.
   */
  public Set<String> partialApps;
  public boolean runOverAod;
  /**
   * Entries from "blockedUsers_string". shouldIgnore tests each entry both as a package name and
   * as a case-insensitive substring of the cached title and text.
   */
  public Set<String> blockedUsers;
  public boolean aodTapToShow;
  /**
   * Title substrings that let a partialApps notification through. customUsersSet is false when
   * only the placeholder is stored.
   */
  public String[] customUsers;
  public boolean aodTapTemp;
  /**
   * An ordered queue of lighting keys (packages or charge keys) for runPending, which replays only
   * the last entry. Every add first checks contains, so entries are unique.
   */
  public ArrayList<String> pendingPacks;
  public boolean chargeFull;
  /**
   * Packages whose notifications private mode has snoozed. While this list is not empty,
   * updatePrivateNotification keeps the blank placeholder notification 999713 posted.
   */
  public ArrayList<String> privatePacks;
  public boolean musicer;
  /**
   * The single overlay view, managed by createOverlay and releaseOverlay. Its tag holds the key
   * being shown, or "" when idle, so a removal can close the overlay for just that package.
   */
  public Eo2 overlayView;
  public boolean musicerHeadset;
  /**
   * A full wake lock with ACQUIRE_CAUSES_WAKEUP, acquired with a 4 s timeout before each
   * lock-screen showing. It is not reference-counted, so a single release frees it however many
   * times it was acquired.
   */
  public PowerManager.WakeLock screenWakeLock;
  public boolean runAlways;
  /**
   * A CPU-only wake lock held for 1 to 4 s around screen-off, dream start, notification posts and
   * lock-screen launches, so that handling finishes before the device sleeps.
   */
  public PowerManager.WakeLock partialWakeLock;
  public boolean keepOngoing;
  /**
   * Settings key names assembled in loadConfig from the decode methods and read by isAodActive and
   * the settings observer.
   */
  public String aodKey;
  public boolean runOnCalls;
  public String aodKeyAlt;
  public boolean headsetConnected;
  public String switchKey;
  /**
   * The "HHmm" formatter used by canRun's sleep check; canRun creates it if it is still null.
   */
  public SimpleDateFormat timeFormat;
  public boolean skipNext;
  public String aodTapKey;
  /**
   * The latest "title::text" string per package, or per charge key after a reminder replay.
   * shouldIgnore and handleReminder fill it, and it is passed along as the display title.
   */
  public HashMap<String, String> titles;
  public boolean notyMixer;
  public String extDisplayKey;
  public boolean screenOff;
  public boolean notyPriority;
  public boolean charging;
  public boolean receiverRegistered;
  /**
   * The position in the mixer queue. It is also the what code of the next mixer message, so any
   * message code that matches no named code is treated as a mixer step.
   */
  public int pendingIndex;
  public boolean listenerConnected;
  public boolean userPresent;
  /**
   * The mixer queue of unique packages built by startMixer and stepped through by handleMessage.
   */
  public ArrayList<String> pendingNotis;
  public boolean isInCall;
  /**
   * Titles copied when the mixer starts, so title changes that arrive later do not alter the
   * running cycle.
   */
  public HashMap<String, String> pendingTitles;
  public boolean justReminder;
  public boolean panelExpanded;
  /**
   * The default display's state, read in loadConfig. STATE_DOZE also sets isDozing.
   */
  public int displayState;
  public boolean fullscreenOnly;
  public boolean privateNotis;
  public boolean isApi27Plus;
  public boolean canWriteSettings;
  public boolean privateNotisToggled;
  public boolean disabled;
  public boolean hasWidget;
  /**
   * A cached keyguard state, refreshed in loadConfig, in runPending and when a notification
   * arrives while locked. SCREEN_ON and USER_PRESENT use it to decide which of the two calls
   * runOnScreenOn.
   */
  public boolean keyguardLocked;
  public boolean customUsersSet;
  public MediaController mediaController;
  public boolean initialized;
  public boolean blockedUsersSet;
  /**
   * True while loadConfig runs. onNotificationPosted drops posts during that window because the
   * sets and maps are being rebuilt.
   */
  public boolean loading;
  public boolean isXiaomi;
  /**
   * Gates runPending's notification replay, which happens only while this is false.
   * runNotification clears it, and unlocking resets it.
   */
  public boolean showPending;
  public boolean newStyle;
  public boolean isSamsung;
  public boolean mustShow;
  /**
   * Set while showOverlay or showBlackOverlay is bringing the view up, and cleared once the view
   * attaches or detaches. showOverlay ignores new requests in between.
   */
  public boolean overlayShowing;
  public boolean isGoogle;
  /**
   * True while both settings watched by settingsObserver read 1. It keeps the mixer cycling and
   * shortens each mixer step to 1 s.
   */
  public boolean aodTapActive;
  public boolean isLegacyAod;
  /**
   * This class only ever clears it. While it is true, new posts are forwarded to the app and the
   * screen-on branches of runNotification do nothing.
   */
  public boolean appShowing;
  public boolean batteryFull;
  /**
   * A main-looper handler that uses this class as its callback. onListenerConnected hands it to
   * App, and ensureHandler recreates it when it is null.
   */
  public Handler handler = new Handler(Looper.getMainLooper(), this);

  /**
   * Watches the tap-to-show setting and, when aodTapTemp is on, "aod_mode".
   * deliverSelfNotifications returns true, but onChange acts only when selfChange is false. When
   * both values read 1, the mixer starts at once with limit set; if the mixer has nothing to
   * cycle, runPending runs 1 s later instead, or 1.5 s later when notification runs are off. Any
   * other value clears every handler message, including a running mixer, and closes the lighting.
   */
  public final ContentObserver settingsObserver = new ContentObserver(new Handler()) {
    @Override
    public boolean deliverSelfNotifications() {
      return true;
    }

    @Override
    public void onChange(boolean selfChange) {
      super.onChange(selfChange);
      if (aodTapToShow && !selfChange) {
        ContentResolver resolver = getApplicationContext().getContentResolver();
        int aodMode = Settings.System.getInt(resolver, "aod_mode", 0);
        if (Settings.System.getInt(resolver, aodTapKey, 0) == 1 && aodMode == 1) {
          aodTapActive = true;
          Bundle bundle = new Bundle();
          bundle.putString("tapToShow", "true");
          App.getInstance().notifyAs(10001, bundle);
          if (runOnNotifications) {
            if (!startMixer(true)) {
              ensureHandler();
              handler.removeMessages(-2);
              Message message = handler.obtainMessage(-2);
              handler.sendMessageDelayed(message, 1000L);
            }
          } else {
            ensureHandler();
            handler.removeMessages(-2);
            Message message = handler.obtainMessage(-2);
            handler.sendMessageDelayed(message, 1500L);
          }
        } else {
          aodTapActive = false;
          appShowing = false;
          handler.removeCallbacksAndMessages(null);
          dismissAll();
        }
      }
    }
  };

  /**
   * Its callback consumes messages without acting on them. Elsewhere it is only tested for null
   * before messages are posted to or removed from handler.
   */
  public Handler noopHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      return true;
    }
  });

  /**
   * Any change in the active media sessions closes the current lighting and picks a new
   * controller. The change is ignored while the service is disabled or music runs are off.
   */
  public final MediaSessionManager.OnActiveSessionsChangedListener sessionListener = new MediaSessionManager.OnActiveSessionsChangedListener() {
    @Override
    public void onActiveSessionsChanged(List<MediaController> controllers) {
      if (!disabled && runOnMusic) {
        overlayShowing = false;
        dismissAll();
        updateMediaController(controllers);
      }
    }
  };

  /**
   * Repeats updateMediaController's decision on every playback change. musicPlaying is updated
   * before the disabled check, so runPending and runOnScreenOn still see the current state.
   * isScreenOffOrLocked(false) ignores the keyguard, so mode 0 uses the overlay when the screen is
   * on but locked, and the lock-screen path when the screen is off. Mode 1 lights only while the
   * screen is on. A pause or stop closes both the overlay and the app's lighting.
   */
  public MediaController.Callback mediaCallback = new MediaController.Callback() {
    @Override
    public void onPlaybackStateChanged(PlaybackState state) {
      super.onPlaybackStateChanged(state);
      if (state == null) return;

      int playState = state.getState();
      musicPlaying = false;
      overlayShowing = false;

      if (playState == PlaybackState.STATE_PLAYING) {
        musicPlaying = true;

        if (disabled) return;

        if (musicRunMode == 2) {
          if (!isScreenOffOrLocked(false)) showOverlay("music");
          else showOnLock(getApplicationContext(), "music", false, false);

        } else if (musicRunMode == 0) {
          if (!isScreenOffOrLocked(false)) {
            KeyguardManager manager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            if (manager != null && manager.isKeyguardLocked()) {
              showOverlay("music");
            }
          } else {
            showOnLock(getApplicationContext(), "music", false, false);
          }
        } else if (musicRunMode == 1) {
          if (!isScreenOffOrLocked(false)) {
            showOverlay("music");
          }
        }
      } else if (playState == PlaybackState.STATE_PAUSED) {
        dismissAll();
        dismissLighting(true, false);
      } else if (playState == PlaybackState.STATE_STOPPED) {
        dismissAll();
        dismissLighting(true, false);
      }
    }
  };

  /**
   * registerReceivers registers this receiver twice: once for the system actions that the current
   * options need, and once for the app's own actions. Both sets arrive in this one switch.
   */
  public final BroadcastReceiver screenReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(final Context context, final Intent intent) {
      if (intent == null) return;
      final String action = intent.getAction();
      if (action == null) return;
      switch (action) {
        // Replays queued and state-driven lightings when the screen turns off. The overlay view is
        // released here, not just hidden, and is rebuilt later by createOverlay.
        case "android.intent.action.SCREEN_OFF":
          try {
            if (partialWakeLock != null) partialWakeLock.acquire(1000L);
          } catch (SecurityException e) {}
          releaseOverlay();
          screenOff = true;
          userPresent = false;
          appShowing = false;
          overlayShowing = false;
          // The first screen-off after CLEAR_REMINDER with the afterPowerButton extra is consumed
          // without replaying anything.
          if (afterPowerButton) {
            afterPowerButton = false;
            return;
          }
          // While AOD is showing, the replay waits for DREAMING_STARTED instead.
          if (runOverAod && isAodActive(false)) {
            break;
          }
          runPending();
          // runNotification sets showPending to false during a replay, so this flip leaves it true
          // afterwards. A second screen-off before unlocking then skips the notification replay,
          // and the next one runs it again, unless USER_PRESENT has cleared the flag first.
          showPending = !showPending;
          break;
        // canRun fails exactly once after this and then clears skipNext.
        case "com.zenravia.aoe.temp_TERMINATE":
          skipNext = true;
          break;
        // Disconnecting drops a queued charge replay (state 3 with "falsecharge") and resets
        // batteryFull, so the next full charge fires again.
        case "android.intent.action.ACTION_POWER_DISCONNECTED":
          charging = false;
          batteryFull = false;
          if (pendingState == 3) {
            pendingPacks.remove("falsecharge");
            pendingState = 0;
          }
          // With charge runs on, the charge lighting and both charge reminders are closed.
          if (runOnCharge) {
            dismissLighting(false, true);
            dismissAll();
            if (chargingReminder) {
              cancelReminder("falsecharge");
              cancelReminder("truecharge");
            }
            break;
          }
          // Reached only when charge runs are off; it lifts the suppression that POWER_CONNECTED
          // set.
          if (chargeToClose) setSuppressed(false);
          break;
        case "com.zenravia.aoe.KILL_IT":
          // overlayShowing is cleared first so the next showOverlay is not blocked by a show that
          // never completed.
          overlayShowing = false;
          dismissAll();
          break;
        case "android.intent.action.HEADSET_PLUG":
        case "android.bluetooth.device.action.ACL_CONNECTED": {
          // The wired broadcast carries the state itself. For a Bluetooth ACL connection the state
          // is read from the headset profile instead: 1 means connected, 0 means not.
          int state = action.equals("android.intent.action.HEADSET_PLUG") ? intent.getIntExtra("state", 0) : isBluetoothHeadsetConnected() ? 1 : 0;

          if (disabled) return;
          if (runOnHeadset) {
            // Mode 2 launches on the lock screen when the screen is off or locked, and shows the
            // overlay otherwise. Mode 0 only launches, and mode 1 only shows the overlay.
            if (state == 1) {
              headsetConnected = true;
              if (headsetRunMode == 2) {
                if (isScreenOffOrLocked(true)) {
                  runAction(context, "runHeadset");
                } else
                  showOverlay("runHeadset");
              } else if (headsetRunMode == 0 && isScreenOffOrLocked(true)) {
                runAction(context, "runHeadset");
              } else if (headsetRunMode == 1 && !isScreenOffOrLocked(true)) {
                showOverlay("runHeadset");
              }
            } else if (state == 0 && headsetConnected) {
              headsetConnected = false;
              dismissLighting(true, true);
              dismissAll();
            }
          }
          if (musicer && musicerHeadset) {
            new Bundle().putInt("state", state);
            App.getInstance().notifyMa(10008);
          }
          break;
        }
        case "android.intent.action.BATTERY_CHANGED": {
          if (disabled) return;
          // Below the threshold, runs are suppressed and App gets 10007. At or above it,
          // suppression is lifted if it is set, which also clears a suppression that had another
          // cause.
          if (batteryRestrict) {
            batteryLevel = intent.getIntExtra("level", 0);
            if (batteryLevel < batteryAbove) {
              setSuppressed(true);
              App.getInstance().notifyMa(10007);
            } else if (suppressed) setSuppressed(false);
          }
          // Full-charge detection fires once per fill: the status must be NOT_CHARGING or FULL
          // while batteryFull is still false. For example, a CHARGING status breaks out and resets
          // batteryFull; a later FULL runs the block and sets batteryFull; further FULL broadcasts
          // then break out.
          if (runOnCharge && chargeFull && charging) {
            int status = intent.getIntExtra("status", -1);
            if (status != BatteryManager.BATTERY_STATUS_NOT_CHARGING && status != BatteryManager.BATTERY_STATUS_FULL || batteryFull) {
              if (status != BatteryManager.BATTERY_STATUS_FULL) batteryFull = false;
              break;
            }
            if (chargingReminder) cancelReminder("truecharge");
            dismissLighting(false, true);
            dismissAll();
            setSuppressed(false);
            batteryFull = true;
            // In mode 2 with the screen off or locked, the "falsecharge" lighting launches. With
            // the screen on, the overlay shows and the key is queued with state 3, so runPending
            // replays it at the next screen-off.
            if (chargeRunMode == 2) {
              if (isScreenOffOrLocked(true)) {
                runCharge(context, false, false);
                break;
              }
              showOverlay("falsecharge");
              if (!pendingPacks.contains("falsecharge")) pendingPacks.add("falsecharge");
              pendingState = 3;
              break;
            }
            if (chargeRunMode == 0 && isScreenOffOrLocked(true)) {
              runCharge(context, false, false);
              break;
            }
            if (chargeRunMode == 1 && !isScreenOffOrLocked(true)) {
              showOverlay("falsecharge");
              if (!pendingPacks.contains("falsecharge")) pendingPacks.add("falsecharge");
              pendingState = 3;
            }
          }
          break;
        }
        case "com.zenravia.aoe.SET_REMINDER": {
          // The delay is in milliseconds; 18000 is used when the extra is missing.
          int remindAfter = intent.getIntExtra("remindAfter", 18000);
          snoozeReminder(remindAfter);
          break;
        }
        case "android.intent.action.SCREEN_ON":
          screenOff = false;
          // The keyguard is not checked here (false), so this runs whenever the display is on and
          // the app is not lighting. Any overlay left from before the screen went off is closed.
          if (!isScreenOffOrLocked(false)) {
            isDozing = false;
            afterPowerButton = false;
            if (overlayView != null) {
              overlayView.dismiss();
              overlayView.setTag("");
            }
            // Uses the cached keyguardLocked; when it says locked, USER_PRESENT calls
            // runOnScreenOn after the unlock instead.
            if (!keyguardLocked) {
              runOnScreenOn();
            }
          }
          break;
        case "android.intent.action.PHONE_STATE": {
          String callState = intent.getStringExtra("state");
          // Ringing suppresses runs and closes the app's lighting; isInCall is still false at this
          // point.
          if (callState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
            setSuppressed(true);
            dismissLighting(false, true);
            isInCall = false;
          }
          // Idle ends the call: suppression is lifted, lightings close, and the always-on overlay
          // comes back when that option is enabled.
          if (intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_IDLE)) {
            setSuppressed(false);
            dismissLighting(false, true);
            overlayShowing = false;
            dismissAll();
            isInCall = false;
            if (alwaysOverApps) showOverlay("always_literary");
            break;
          }
          // isInCall is assigned only after this overlay, so the "calls" overlay still passes
          // canRun while the phone rings. Later runs are refused until the call ends.
          if (runOnCalls) {
            setSuppressed(false);
            showOverlay("calls");
          }
          if (intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_OFFHOOK))
            isInCall = true;
          else if (intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_RINGING)) {
            isInCall = true;
          } else {
            isInCall = false;
          }
          isScreenOffOrLocked(false);
          break;
        }
        case "com.zenravia.aoe.LIGHT_IT":
          if (alwaysOverApps) showOverlay("null");
          break;
        case "com.zenravia.aoe.NOTY_TRAY_VISIBILITY_CHANGED":
          // When the toggle extra is present, only private mode's state is updated, and switching
          // it off releases the snoozed notifications. Otherwise an expanded panel cancels the
          // placeholder and releases them, and a collapsed panel snoozes the active ones again.
          if (intent.hasExtra("isPrivateNotisToggled")) {
            privateNotisToggled = intent.getBooleanExtra("isPrivateNotisToggled", false);
            if (!privateNotisToggled) {
              snoozePrivate(true);
            }
            break;
          }
          if (privateNotis && privateNotisToggled) {
            panelExpanded = intent.getBooleanExtra("expanded", false);
            if (panelExpanded) {
              NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
              if (manager != null) manager.cancel(999713);
            }
            snoozePrivate(panelExpanded);
          }
          break;
        case "android.intent.action.CLOSE_SYSTEM_DIALOGS":
          if (disabled) return;

          // Only the "recentapps" reason shows the overlay. Any other reason closes it unless the
          // always-on overlay is enabled, and a missing reason is ignored.
          if (runOnRecentApps) {
            String reason = intent.getStringExtra("reason");
            if (reason != null) {
              if (reason.equals("recentapps")) {
                showOverlay("recent_apps");
                break;
              }
              if (!alwaysOverApps) dismissAll();
            }
          }
          break;
        case "com.zenravia.aoe.CLEAR_REMINDER":
          // Reminders are cancelled only when notyReminder is on. With the extra, this also marks
          // the next screen-off to be skipped and resets the overlay.
          cancelReminders(false);
          if (intent.hasExtra("afterPowerButton")) {
            afterPowerButton = true;
            showOverlay("null");
            dismissAll();
          }
          break;
        case "android.intent.action.DREAMING_STARTED":
          // Registered only with runOverAod. When AOD is showing, it performs the replay that
          // SCREEN_OFF left for this event.
          try {
            if (partialWakeLock != null) partialWakeLock.acquire(1000L);
          } catch (SecurityException e) {}
          screenOff = true;
          isDozing = true;
          if (runOverAod && isAodActive(false)) {
            userPresent = false;
            appShowing = false;
            overlayShowing = false;
            runPending();
            showPending = !showPending;
          }
          break;
        case "android.intent.action.DREAMING_STOPPED":
          screenOff = false;
          isDozing = false;
          break;
        case "com.zenravia.aoe.TOOLS_CONTROLLER":
          // With notification_intent, fires the content intent of the given notification key.
          // Otherwise a missing or zero widget_id refreshes hasWidget.
          if (intent.hasExtra("notification_intent")) {
            launchNotification(intent.getStringExtra("noti_key"));
            break;
          }
          if (intent.getIntExtra("widget_id", 0) == 0) {
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(getApplicationContext());
            int[] appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(getApplicationContext(), NotiWidgetProvider.class));
            hasWidget = appWidgetIds.length > 0;
          }
          break;
        case "com.zenravia.aoe.NOTIFICATION_SERVICE_LISTENER":
          // Requests for the current packages or notifications are answered only while connected,
          // because getActiveNotifications needs a bound listener.
          if (listenerConnected) {
            if (intent.hasExtra("getCurrentPacks")) {
              sendCurrentPacks();
              break;
            }
            if (intent.hasExtra("getcurrent")) {
              sendCurrentNotifications();
            }
          }
          break;
        case "com.zenravia.aoe.APP_PAUSED":
          appShowing = false;
          appStarted = false;
          overlayShowing = false;
          // Suppression is lifted only when the screen is on and unlocked.
          if (!isScreenOffOrLocked(true)) {
            suppressed = false;
          }
          break;
        case "android.intent.action.USER_PRESENT":
        case "android.intent.action.USER_UNLOCKED":
          // The reset is skipped while the app is lighting, but dismissLighting always runs.
          // Reminders are cancelled only when the cached state was locked and the app is not
          // showing.
          if (!isAppLighting()) {
            if (keyguardLocked && !appShowing) cancelReminders(false);
            userPresent = true;
            screenOff = false;
            skipNext = false;
            suppressed = false;
            overlayShowing = false;
            showPending = false;
          }
          dismissLighting(false, false);
          // Pairs with SCREEN_ON: when the keyguard was locked at screen-on, the screen-on
          // lightings run here after the unlock.
          if (!isAppLighting() && keyguardLocked) runOnScreenOn();
          break;
        case "com.zenravia.aoe.APP_STARTED": {
          ensureHandler();
          // Message -3 sets appStarted 500 ms later. The overlay is hidden now, and the mixer
          // takes precedence over priority mode.
          Message msg = handler.obtainMessage(-3);
          handler.sendMessageDelayed(msg, 500L);
          dismissOverlay();
          showPending = true;
          if (runOnNotifications && (notyMixer || notyPriority)) {
            if (notyMixer) {
              startMixer(false);
              break;
            }
            if (notyPriority) showTopPriority();
          }
          break;
        }
        case "android.intent.action.ACTION_POWER_CONNECTED": {
          charging = true;
          batteryFull = false;
          if (disabled) return;
          // Every path inside this block ends with break, so the chargeToClose step below runs
          // only when charge runs are off.
          if (runOnCharge) {
            int status = intent.getIntExtra("status", -1);
            // The plug-in broadcast carries no status, so it is read from the sticky battery intent.
            Intent battery = registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
            if (battery != null) status = battery.getIntExtra("status", status);
            // The same once-per-fill test as in BATTERY_CHANGED, applied to the sticky status.
            if (status != BatteryManager.BATTERY_STATUS_NOT_CHARGING && status != BatteryManager.BATTERY_STATUS_FULL || batteryFull) {
              if (status != BatteryManager.BATTERY_STATUS_FULL) batteryFull = false;
            } else {
              batteryFull = true;
            }
            // When neither the wireless-only nor the full-charge option is set, any charger shows
            // "runCharge" according to chargeRunMode: 2 in both states, 0 only when off or locked,
            // 1 only when on and unlocked.
            if (!chargeWireless && !chargeFull) {
              if (chargeRunMode == 2) {
                if (isScreenOffOrLocked(true)) {
                  runAction(context, "runCharge");
                  break;
                }
                showOverlay("runCharge");
                break;
              }
              if (chargeRunMode == 0 && isScreenOffOrLocked(true)) {
                runAction(context, "runCharge");
                break;
              }
              if (chargeRunMode == 1 && !isScreenOffOrLocked(true)) {
                showOverlay("runCharge");
              }
              break;
            }
            // With the wireless-only and full-charge options together, only a wireless charger
            // triggers. The lock path uses "truecharge", and the overlay shows "falsecharge" once
            // the battery is full and "truecharge" before that.
            if (chargeWireless && chargeFull) {
              if (isWirelessCharging(context)) {
                if (chargeRunMode == 2) {
                  if (isScreenOffOrLocked(true)) {
                    runCharge(context, false, true);
                    break;
                  }
                  showOverlay(batteryFull ? "falsecharge" : "truecharge");
                  break;
                }
                if (chargeRunMode == 0 && isScreenOffOrLocked(true)) {
                  runCharge(context, false, true);
                  break;
                }
                if (chargeRunMode == 1 && !isScreenOffOrLocked(true)) {
                  showOverlay(batteryFull ? "falsecharge" : "truecharge");
                }
              }
              break;
            }
            // With the wireless-only option alone, a wireless charger shows the plain "runCharge"
            // lighting.
            if (chargeWireless) {
              if (isWirelessCharging(context)) {
                if (chargeRunMode == 2) {
                  if (isScreenOffOrLocked(true)) {
                    runAction(context, "runCharge");
                    break;
                  }
                  showOverlay("runCharge");
                  break;
                }
                if (chargeRunMode == 0 && isScreenOffOrLocked(true)) {
                  runAction(context, "runCharge");
                  break;
                }
                if (chargeRunMode == 1 && !isScreenOffOrLocked(true)) {
                  showOverlay("runCharge");
                }
              }
              break;
            }
            // With the full-charge option alone, any charger triggers, with the same
            // truecharge/falsecharge choice.
            if (chargeFull) {
              if (chargeRunMode == 2) {
                if (isScreenOffOrLocked(true)) {
                  runCharge(context, false, true);
                  break;
                }
                showOverlay(batteryFull ? "falsecharge" : "truecharge");
                break;
              }
              if (chargeRunMode == 0 && isScreenOffOrLocked(true)) {
                runCharge(context, false, true);
                break;
              }
              if (chargeRunMode == 1 && !isScreenOffOrLocked(true)) {
                showOverlay(batteryFull ? "falsecharge" : "truecharge");
              }
            }
            break;
          }
          if (chargeToClose) {
            // With charge-to-close, a connected charger suppresses runs until it is disconnected.
            setSuppressed(true);
            dismissLighting(true, false);
          }
          break;
        }
        case "com.zenravia.aoe.TERMINATE":
          setSuppressed(true);
          break;
        case "com.zenravia.aoe.AOE":
          // A missing extra reads as false and enables the service again.
          disabled = intent.getBooleanExtra("disable", false);
          break;
        case "android.media.RINGER_MODE_CHANGED": {
          int ringerMode = intent.getIntExtra("android.media.EXTRA_RINGER_MODE", -1);
          // Only RINGER_MODE_NORMAL counts; with ringerRestrict, canRun refuses while the ringer
          // is normal.
          ringerNormal = ringerMode == AudioManager.RINGER_MODE_NORMAL;
          break;
        }
        default:
          break;
      }
    }
  };

  @Override
  public void onNotificationRemoved(StatusBarNotification sbn, RankingMap rankingMap, int reason) {
    // No super call: the base method calls onNotificationRemoved(sbn), which would handle every
    // removal a second time, past the filter below.
    // Ongoing notifications count only when keepOngoing is set, which matches the filter used on
    // posting.
    if (sbn != null && (!sbn.isOngoing() || keepOngoing)) {
      // Group optimization and snoozing are not treated as dismissals. Any other reason counts as
      // a removal and also takes the package out of private mode.
      if (reason != REASON_GROUP_OPTIMIZATION && reason != REASON_SNOOZED) {
        handleRemoved(sbn);
        if (privateNotis && privateNotisToggled && privatePacks.contains(sbn.getPackageName())) {
          privatePacks.remove(sbn.getPackageName());
          updatePrivateNotification();
        }
      } else if (reason == REASON_SNOOZED) {
        // A snoozed reminder marks reminderPending, so its return is replayed as a lighting.
        if (sbn.getId() == 999713095) {
          if (listenerConnected) {
            reminderPending = true;
          }
        } else if (privateNotis && privateNotisToggled && containsPackage(enabledApps, sbn.getPackageName())) {
          String pack = sbn.getPackageName();
          privatePacks.add(pack);
          pendingPacks.remove(pack);
          updatePrivateNotification();
          if (!isScreenOffOrLocked(true)) {
            ensureHandler();
            handler.removeMessages(-6);
            Message msg = handler.obtainMessage(-6);
            msg.obj = pack;
            handler.sendMessageDelayed(msg, 4000L);
          }
        }
      }
    }
  }

  @Override
  public void onNotificationRemoved(StatusBarNotification sbn) {
    // Unlike the three-argument override, this one applies no ongoing or reason filter before
    // handleRemoved.
    super.onNotificationRemoved(sbn);
    if (sbn == null) return;
    handleRemoved(sbn);
  }

  public static String getExtraString(Bundle bundle, String key) {
    // SpannableString and any other CharSequence both become plain strings; values of any other
    // type give null.
    Object value = bundle.get(key);

    if (value == null) {
      return null;
    } else if (value instanceof String) {
      return (String) value;
    } else if (value instanceof SpannableString) {
      return value.toString();
    } else if (value instanceof CharSequence) {
      return value.toString();
    }
    return null;
  }

  /**
   * Returns true to keep a notification off the widget. A notification passes only if it is not
   * ongoing (unless keepOngoing), not a foreground service, not a group summary, on a channel
   * above IMPORTANCE_MIN, and from a package not in blockedUsers. Unlike shouldIgnore, title
   * matching and partial apps do not apply.
   */
  public final boolean skipForWidget(StatusBarNotification sbn) {
    if (sbn != null && (!sbn.isOngoing() || keepOngoing)) {
      Notification notification = sbn.getNotification();
      if (notification != null) {
        if (((notification.flags & Notification.FLAG_ONGOING_EVENT) == 0 || keepOngoing) && ((notification.flags & Notification.FLAG_FOREGROUND_SERVICE) == 0) && ((notification.flags & Notification.FLAG_GROUP_SUMMARY) == 0)) {
          RankingMap rankingMap = getCurrentRanking();
          NotificationListenerService.Ranking ranking = new NotificationListenerService.Ranking();
          rankingMap.getRanking(sbn.getKey(), ranking);
          if (ranking.getChannel() == null) return true;
          if (ranking.getChannel().getImportance() == NotificationManager.IMPORTANCE_NONE)
            return true;
          if (ranking.getChannel().getImportance() == NotificationManager.IMPORTANCE_MIN)
            return true;
          return blockedUsersSet && blockedUsers.contains(sbn.getPackageName());
        }
      }
    }
    return true;
  }

  /**
   * Starts the lock-screen lighting. The screen is woken for 4 s and the intent is tagged with the
   * key. A first showing of a notification or charge lighting posts a reminder, while a replay
   * adds "reminder" instead, which ends the loop. With isLasEnabled the intent goes to App as
   * message 10003; otherwise the black overlay covers the screen and the activity is started, with
   * start failures ignored.
   */
  public final void launchLockScreen(Context context, Intent intent, String pack, boolean fromReminder, boolean fromNoty) {
    App app = App.getInstance();
    // Message 10001 is sent first, and only on API 27 and later.
    if (app.isLasEnabled() && isApi27Plus) {
      app.notifyLas(10001);
    }
    if (screenWakeLock != null) screenWakeLock.acquire(4000L);
    intent.putExtra("fromService", "true");
    intent.putExtra("pkg", pack);
    if (fromNoty) {
      intent.putExtra("kill", "true");
      intent.putExtra("fromNoty", "true");
      if (fromReminder) intent.putExtra("reminder", "true");
      else postReminder(pack, true);
    } else if (intent.hasExtra("fromCharge")) {
      if (fromReminder) intent.putExtra("reminder", "true");
      else postReminder(pack, false);
    }
    // NEW_TASK is required to start an activity from a service. NO_HISTORY and
    // EXCLUDE_FROM_RECENTS keep the lighting out of the back stack and the task list.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    try {
      if (partialWakeLock != null) partialWakeLock.acquire(2000L);
    } catch (SecurityException e) {}
    if (app.isLasEnabled()) {
      Bundle bundle = new Bundle();
      bundle.putParcelable("intent_key", intent);
      app.notifyLas(10003, bundle);
    } else {
      showBlackOverlay(pack);
      try {
        startActivity(intent);
      } catch (Exception e) {}
    }
  }

  /**
   * Keeps one blank placeholder notification (id 999713) posted while private mode holds any
   * package, and cancels it when privatePacks is empty. The silent, vibration-free channel is
   * created only if it does not exist yet. Nothing is posted when the app's notifications are
   * blocked.
   */
  public void updatePrivateNotification() {
    if (privatePacks.isEmpty()) {
      NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      if (manager != null)
        manager.cancel(999713);
      return;
    }
    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    if (!notificationManager.areNotificationsEnabled()) {
      return;
    }
    NotificationChannel aoeChannel = null;
    try {
      aoeChannel = notificationManager.getNotificationChannel("aoe_prv_noti");
    } catch (Exception ignored) {
    }

    if (aoeChannel == null) {
      aoeChannel = new NotificationChannel("aoe_prv_noti", "AOE private", NotificationManager.IMPORTANCE_DEFAULT);
      aoeChannel.setDescription("aoe_prv_noti");
      aoeChannel.setVibrationPattern(new long[]{0});
      aoeChannel.setSound(null, null);

      aoeChannel.enableLights(false);
      aoeChannel.enableVibration(false);
      notificationManager.createNotificationChannel(aoeChannel);
    }
    // The content intent's action is the current time, so each post gets a distinct PendingIntent.
    // FLAG_IMMUTABLE is added from API 31, where a mutability flag is required.
    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "aoe_prv_noti")
            .setSmallIcon(R.drawable.animdot)
            .setContentTitle("")
            .setContentText("")
            .setSound(null)
            .setVibrate(new long[]{0})
            .setAutoCancel(true)
            .setCategory(Notification.CATEGORY_MESSAGE)
            .setContentIntent(PendingIntent.getActivity(this, 0, new Intent().setAction(Long.toString(System.currentTimeMillis())), Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT))
            .setOngoing(false)
            .setPriority(NotificationCompat.PRIORITY_HIGH);

    // The fixed id means each post replaces the previous placeholder.
    notificationManager.notify(999713, notificationBuilder.build());
  }

  /**
   * Posts the reminder with the fixed id 999713095, so at most one reminder exists at a time. Its
   * text is the key and its sub text is the title; cancelReminder and handleReminder read those
   * fields back. Posting resets reminderCount.
   */
  public void showReminderNotification(String key) {
    reminderCount = 0;
    String channelName = "AOE " + getString(R.string.repeater);
    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    if (!notificationManager.areNotificationsEnabled()) {
      // the user has disabled all notifications for the app
      return;
    }
    NotificationChannel aoeChannel = null;
    try {
      aoeChannel = notificationManager.getNotificationChannel("aoe_noti");
    } catch (Exception ignored) {
    }

    if (aoeChannel == null) {
      aoeChannel = new NotificationChannel("aoe_noti", channelName, NotificationManager.IMPORTANCE_DEFAULT);
      aoeChannel.setDescription("aoe_noti");
      aoeChannel.setVibrationPattern(new long[]{0});
      aoeChannel.setSound(null, null);

      aoeChannel.enableLights(false);
      aoeChannel.enableVibration(false);
      notificationManager.createNotificationChannel(aoeChannel);
    }
    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "aoe_noti")
            .setSmallIcon(R.drawable.ic_noty)
            .setContentTitle(channelName)
            .setContentText(key)
            .setSubText(titles.get(key))
            .setSound(null)
            .setVibrate(new long[]{0})
            .setAutoCancel(true)
            .setCategory(Notification.CATEGORY_MESSAGE)
            .setContentIntent(PendingIntent.getActivity(this, 0, new Intent().setAction(Long.toString(System.currentTimeMillis())), Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT))
            .setOngoing(false)
            .setPriority(NotificationCompat.PRIORITY_HIGH);

    notificationManager.notify(999713095, notificationBuilder.build());
  }

  public final void setSuppressed(boolean suppress) {
    // Lifting suppression also clears skipNext, so a pending one-shot skip does not outlast it.
    suppressed = suppress;
    if (!suppress) {
      skipNext = false;
    }
  }

  /**
   * The exception thrown when nothing is registered is swallowed, and receiverRegistered then
   * keeps its current value.
   */
  public void unregisterReceivers() {
    if (screenReceiver != null) {
      try {
        unregisterReceiver(screenReceiver);
        receiverRegistered = false;
      } catch (Exception e) {}
    }
  }

  /**
   * If the permission check throws, drawing is treated as allowed.
   */
  public final boolean canDrawOverlays(Context context) {
    try {
      return Settings.canDrawOverlays(context);
    } catch (Exception e) {
      return true;
    }
  }

  /**
   * The checks run in this order, and skipNext is consumed only after every earlier check has
   * passed. A run refused for another reason, such as suppression, leaves the skip for a later
   * run.
   */
  public final boolean canRun() {
    if (!canDrawOverlays(getApplicationContext())) return false;
    if (disabled) return false;
    if (suppressed) return false;
    if (aodTapToShow && aodTapTemp && !aodTapActive && isScreenOffOrLocked(true)) return false;
    if (chargeToClose && charging) return false;
    if (chargeToRun && !charging) return false;
    if (skipNext) {
      skipNext = false;
      return false;
    }
    if (isInCall) return false;
    if (batteryRestrict && batteryLevel < batteryAbove) return false;
    if (ringerRestrict && ringerNormal) return false;
    if (dndToClose) {
      int interruptionFilter = getCurrentInterruptionFilter();
      // Do Not Disturb counts as off only for INTERRUPTION_FILTER_ALL or UNKNOWN.
      if (interruptionFilter != INTERRUPTION_FILTER_UNKNOWN && interruptionFilter != INTERRUPTION_FILTER_ALL) return false;
    }
    if (headsetRestrict && isBluetoothHeadsetConnected()) return false;
    // The sleep window is compared as HHmm integers. With start 2300 and end 1000 the window wraps
    // past midnight, so 130 (01:30) is inside and runs are refused. With start 700 and end 2200,
    // 1200 is inside. Equal start and end match neither branch, so runs are allowed.
    if (sleepMode) {
      String now;
      try {
        now = timeFormat.format(new Date());
      } catch (NullPointerException e) {
        timeFormat = new SimpleDateFormat("HHmm", Locale.ENGLISH);
        now = timeFormat.format(new Date());
      }
      int time = Integer.valueOf(now);
      int end = sleepEnd;
      int start = sleepStart;
      return !(end > start && time >= start && time <= end || end < start && (time >= start || time <= end));
    }
    return true;
  }

  /**
   * NotificationManager.cancelAll removes every notification this app posted, including the
   * private placeholder. force ignores notyReminder, as happens on disconnect.
   */
  public final void cancelReminders(boolean force) {
    if (notyReminder || force) {
      NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      if (manager == null) return;
      try {
        manager.cancelAll();
      } catch (Exception e) {}
      reminderCount = 0;
      reminderPending = false;
    }
  }

  /**
   * Looks through this app's posted notifications for the reminder and cancels it only if its text
   * equals the key, so reminders for other packages or charge keys stay.
   */
  public final void cancelReminder(String key) {
    if (notyReminder) {
      NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      if (manager != null) {
        for (StatusBarNotification notification : manager.getActiveNotifications()) {
          if (notification.getId() == 999713095) {
            CharSequence text = notification.getNotification().extras.getCharSequence("android.text");
            if (text != null && text.toString().equals(key)) {
              manager.cancel(notification.getId());
              reminderCount = 0;
              reminderPending = false;
            }
          }
        }
      }
    }
  }

  public final boolean canWriteSystemSettings() {
    return Settings.System.canWrite(getApplicationContext());
  }

  /**
   * Dismisses and forgets the view. dismissAll, showOverlay and createOverlay build a new one when
   * the field is null.
   */
  public final void releaseOverlay() {
    if (overlayView != null) {
      overlayView.dismiss();
      overlayView.removeOnAttachStateChangeListener(this);
      overlayView.setTag("");
      overlayView = null;
    }
  }

  public final boolean containsPackage(Set<String> set, String pack) {
    return set.contains(pack);
  }

  public void ensureHandler() {
    if (handler == null) {
      handler = new Handler(Looper.getMainLooper(), this);
    }
  }

  /**
   * Sends each notification that passes shouldIgnore to the app as message 10005 first. Grouped
   * notifications that failed that test are sent afterwards, so group members follow the regular
   * entries.
   */
  public final void sendCurrentNotifications() {
    ArrayList<StatusBarNotification> notifications = new ArrayList<>();
    StatusBarNotification[] activeNotifications = null;
    try {
      activeNotifications = getActiveNotifications();
    } catch (Exception ignored) {
    }
    if (activeNotifications != null) {
      for (StatusBarNotification sbn : activeNotifications) {
        if (sbn.getId() != 999713095 && sbn.getId() != 999713 && !shouldIgnore(sbn, true)) {
          sendNotification(sbn, true);
        } else if (sbn.isGroup()) {
          notifications.add(sbn);
        }
      }
      if (!notifications.isEmpty())
        for (StatusBarNotification sbn : notifications)
          sendNotification(sbn, true);
    }
  }

  /**
   * Builds a queue of unique enabled packages from the active notifications, in the order the
   * system returns them. With limit false it needs at least two packages and starts at index 1
   * after 1 s; with limit true one package is enough and index 0 is sent at once. For packages A,
   * B and C without limit, B shows after 1 s, C 2 s later, and then the index wraps back to A.
   * Returns false, with the queue cleared, when nothing is scheduled.
   */
  public final boolean startMixer(boolean limit) {
    if (pendingNotis != null) pendingNotis.clear();
    else pendingNotis = new ArrayList<>();
    if (pendingTitles != null) pendingTitles.clear();
    else pendingTitles = new HashMap<>();
    StatusBarNotification[] activeNotifications = null;
    try {
      activeNotifications = getActiveNotifications();
    } catch (Exception ignored) {
    }
    if (activeNotifications != null) {
      for (StatusBarNotification sbn : activeNotifications) {
        if (!shouldIgnore(sbn, true)) {
          String pack = sbn.getPackageName();
          if (containsPackage(enabledApps, pack) && !pendingNotis.contains(pack)) {
            pendingNotis.add(pack);
            pendingTitles.put(pack, titles.get(pack));
          }
        }
      }
    }
    if (!pendingNotis.isEmpty() && (pendingNotis.size() > 1 || limit)) {
      pendingIndex = limit ? 0 : 1;
      ensureHandler();
      Message msg = handler.obtainMessage(pendingIndex);
      handler.sendMessageDelayed(msg, limit ? 0L : 1000L);
      return true;
    }
    pendingNotis.clear();
    pendingTitles.clear();
    return false;
  }

  /**
   * Adds one entry per notification, so a package with two notifications appears twice; group
   * summaries are skipped. Nothing is sent for an empty list, and an OutOfMemoryError from a large
   * snapshot is caught too.
   */
  public final void sendCurrentPacks() {
    ArrayList<String> currentPacks = new ArrayList<>();
    StatusBarNotification[] activeNotis = null;
    try {
      activeNotis = getActiveNotifications();
    } catch (Exception | OutOfMemoryError ignored) {
    }
    if (activeNotis != null) {
      for (StatusBarNotification notification : activeNotis) {
        if (!shouldIgnore(notification, true)) {
          if ((notification.getNotification().flags & Notification.FLAG_GROUP_SUMMARY) == 0) {
            currentPacks.add(notification.getPackageName());
          }
        }
      }
      if (!currentPacks.isEmpty()) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("currentPacks", currentPacks);
        App.getInstance().notifyMa(10002, bundle);
      }
    }
  }

  /**
   * Picks the enabled package with the lowest "<package>_priority" value (default 1000) and sends
   * it to the app as a mixer entry. For example, with A at 5 and B unset, A wins. shouldIgnore
   * refreshes each title before it is copied.
   */
  public final boolean showTopPriority() {
    ArrayList<String> packs = new ArrayList<>();
    HashMap<String, String> packTitles = new HashMap<>();
    StatusBarNotification[] activeNotifications = null;
    try {
      activeNotifications = getActiveNotifications();
    } catch (Exception ignored) {
    }
    if (activeNotifications != null) {
      for (StatusBarNotification sbn : activeNotifications) {
        if (!shouldIgnore(sbn, true)) {
          String pack = sbn.getPackageName();

          if (containsPackage(enabledApps, pack) && !packs.contains(pack)) {
            packs.add(pack);
            packTitles.put(pack, this.titles.get(pack));
          }
        }
      }
    }
    if (!packs.isEmpty()) {
      final Prefs.PrefsReader prefsReader = Prefs.getReader(getApplicationContext());
      Collections.sort(packs, new Comparator<String>() {
        @Override
        public int compare(String name1, String name2) {
          return prefsReader.getInt(name1 + "_priority", 1000) - prefsReader.getInt(name2 + "_priority", 1000);
        }
      });
      Bundle bundle = new Bundle();
      bundle.putString("pack", packs.get(0));
      bundle.putString("title", packTitles.get(packs.get(0)));
      bundle.putString("mixer", "true");
      App.getInstance().notifyMa(10001, bundle);
      App.getInstance().notifyAs(10002, bundle);
      App.getInstance().notifyAs(10001, bundle);
      return true;
    }
    return false;
  }

  // Rebuilds a settings key from the scrambled literal
  public final String decodeAodKey() {
    // Deletes the characters at the listed indices, where each deletion shifts the later indices,
    // then reverses in place the span from index 4 to six places before the end. loadConfig keeps
    // only a substring of the result.
    StringBuilder builder = new StringBuilder("iarznkosryavwlxaeyzoidmajyo");

    builder.deleteCharAt(5);
    builder.deleteCharAt(7);
    builder.deleteCharAt(9);
    builder.deleteCharAt(11);
    builder.deleteCharAt(13);
    builder.deleteCharAt(15);
    String returnValue = builder.toString();
    char[] dee = returnValue.toCharArray();
    int startPos = 4;
    int endPos = dee.length - 6;
    while (endPos > startPos) {
      final char temp = dee[endPos];
      dee[endPos] = dee[startPos];
      dee[startPos] = temp;
      endPos--;
      startPos++;
    }
    return new String(dee);
  }

  /**
   * Follows the same steps as decodeAodKey, with five deletions.
   */
  public final String decodeAodTapKey() {
    StringBuilder builder = new StringBuilder("wdkfemfetjatksworhspuissf");

    builder.deleteCharAt(6);
    builder.deleteCharAt(8);
    builder.deleteCharAt(10);
    builder.deleteCharAt(13);
    builder.deleteCharAt(15);
    String returnValue = builder.toString();
    char[] dee = returnValue.toCharArray();
    int startPos = 4;
    int endPos = dee.length - 6;
    while (endPos > startPos) {
      final char temp = dee[endPos];
      dee[endPos] = dee[startPos];
      dee[startPos] = temp;
      endPos--;
      startPos++;
    }
    return new String(dee);
  }

  /**
   * Follows the same steps with five deletions. Its result feeds aodKeyAlt and, through that key's
   * prefix, switchKey and aodTapKey.
   */
  public final String decodeAodKeyAlt() {
    StringBuilder builder = new StringBuilder("nwplemfitjedkomdroaplsyuf");

    builder.deleteCharAt(6);
    builder.deleteCharAt(8);
    builder.deleteCharAt(10);
    builder.deleteCharAt(13);
    builder.deleteCharAt(15);
    String returnValue = builder.toString();
    char[] dee = returnValue.toCharArray();
    int startPos = 4;
    int endPos = dee.length - 6;
    while (endPos > startPos) {
      final char temp = dee[endPos];
      dee[endPos] = dee[startPos];
      dee[startPos] = temp;
      endPos--;
      startPos++;
    }
    return new String(dee);
  }

  /**
   * Sends 10003 to App when any active notification passes shouldIgnore without the group check,
   * and 10005 otherwise. If the call fails, for example on a disconnected listener, nothing is
   * sent.
   */
  public final void updateAodNotificationState() {
    try {
      ArrayList<StatusBarNotification> notifications = new ArrayList<>();
      for (StatusBarNotification sbn : getActiveNotifications()) {
        if (!shouldIgnore(sbn, false))
          notifications.add(sbn);
      }
      if (!notifications.isEmpty())
        App.getInstance().notifyAs(10003);
      else
        App.getInstance().notifyAs(10005);

    } catch (Exception e) {}
  }

  public final void loadConfig() {
    // The old view is released here, and a fresh one is created near the end of this method.
    releaseOverlay();
    PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
    // Both wake locks are recreated on every load; each acquire elsewhere uses a timeout.
    this.screenWakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.FULL_WAKE_LOCK, "aoee:aoenli");
    this.screenWakeLock.setReferenceCounted(false);
    this.partialWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "aoee:aoenlip");
    this.partialWakeLock.setReferenceCounted(false);

    initialized = true;
    overlayShowing = false;
    userPresent = true;
    isInCall = false;
    keyguardLocked = isKeyguardLocked();
    // Each collection is replaced by a new instance rather than reused.
    if (enabledApps != null) {
      enabledApps.clear();
      enabledApps = null;
    }
    enabledApps = new HashSet<>();
    if (partialApps != null) {
      partialApps.clear();
      partialApps = null;
    }
    partialApps = new HashSet<>();
    blockedUsers = new HashSet<>();
    if (pendingPacks != null) {
      pendingPacks.clear();
      pendingPacks = null;
    }
    pendingPacks = new ArrayList<>();
    if (privatePacks != null) {
      privatePacks.clear();
      privatePacks = null;
    }
    privatePacks = new ArrayList<>();
    interactiveUsesLimit = 25;
    try {
      // A value stored under another type throws ClassCastException. The key is then removed so
      // the next read returns the default.
      interactiveUsesTimes = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("interactiveUsesTimes", 0);
    } catch (ClassCastException cce) {
      PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().remove("interactiveUsesTimes").apply();
    }
    if (titles != null) {
      titles.clear();
      titles = null;
    }
    titles = new HashMap<>();

    // Blocks onNotificationPosted until the flag is cleared near the end of this method.
    loading = true;

    Prefs.PrefsReader prefsReader = Prefs.getReader(getApplicationContext());
    newStyle = prefsReader.getBoolean("p_new", false);
    disabled = prefsReader.getBoolean("isDisabled", false) || PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("isDisabled_boolean", false);
    privateNotis = prefsReader.getBoolean("isPrivateNotis", false);
    try {
      privateNotisToggled = prefsReader.getBoolean("isPrivateNotisToggled", false) || PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("isPrivateNotisToggled_boolean", false);
    } catch (ClassCastException cce) {
      PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().remove("isPrivateNotisToggled_boolean").apply();
    }
    aodTapToShow = prefsReader.getBoolean("RunOverAODTAP", false);
    aodTapTemp = prefsReader.getBoolean("RunOverAODTAPTemp", false);

    aodHideTemp = prefsReader.getBoolean("RunOverAODHIDETemp", false);
    aodPlus = prefsReader.getBoolean("st_isAodPlus", false);

    aodHideDetails = prefsReader.getBoolean("RunOverAODHIDED", false);
    // Hiding details and tap-to-show both imply running over AOD.
    runOverAod = prefsReader.getBoolean("RunOverAOD", false) || aodHideDetails || aodTapToShow;
    // Comma-separated run options. "mixednoty" is resolved once, here: it means notification runs
    // when AOD is active now and runAlways otherwise. A later AOD change takes effect only on the
    // next load.
    String runString = prefsReader.getString("run_string", "manually,notifications,");
    String[] separated = runString.split(",");
    Set<String> runVal = new HashSet<>(Arrays.asList(separated));
    runOnNotifications = runVal.contains("notifications") || (runVal.contains("mixednoty") && runOverAod && isAodActive(false));
    runOnMusic = runVal.contains("music");
    runOnCharge = runVal.contains("charge");
    runOnHeadset = runVal.contains("headset");
    runOnRecentApps = runVal.contains("recent_apps");
    alwaysOverApps = runVal.contains("always_literary");
    runOnCalls = runVal.contains("calls");
    runOnFlash = runVal.contains("flash");
    // runAlways makes runPending launch "runAfteroff" on each screen-off that reaches that branch.
    runAlways = runVal.contains("always") || (runVal.contains("mixednoty") && (!runOverAod || !isAodActive(false))) || runVal.contains("aminute");

    chargeWireless = prefsReader.getBoolean("runChargeWireless", false);
    chargeFull = prefsReader.getBoolean("runChargeFull", true);
    musicer = prefsReader.getBoolean("isMusicer", false);
    musicerHeadset = prefsReader.getBoolean("musicerHeadst", false);

    loadEnabledApps(prefsReader);
    loadPartialApps(prefsReader);
    loadBlockedUsers(prefsReader);
    loadCustomUsers(prefsReader);
    // The mode strings map to 0, 1 and 2 as described on notificationRunMode. Defaults are "both"
    // for notifications, "on" for charge, and "off" for music and headset.
    String notiValue = prefsReader.getString("RunOntificationWhen", "both");

    switch (notiValue) {
      case "on":
        notificationRunMode = 1;
        break;
      case "off":
        notificationRunMode = 0;
        break;
      case "both":
        notificationRunMode = 2;
        break;
      default:
        break;
    }
    String chargeValue = prefsReader.getString("RunChargeWhen", "on");

    switch (chargeValue) {
      case "on":
        chargeRunMode = 1;
        break;
      case "off":
        chargeRunMode = 0;
        break;
      case "both":
        chargeRunMode = 2;
        break;
      default:
        break;
    }
    String musicValue = prefsReader.getString("RunMusicWhen", "off");

    switch (musicValue) {
      case "on":
        musicRunMode = 1;
        break;
      case "off":
        musicRunMode = 0;
        break;
      case "both":
        musicRunMode = 2;
        break;
      default:
        break;
    }
    String headsetValue = prefsReader.getString("RunHeadsetWhen", "off");

    switch (headsetValue) {
      case "on":
        headsetRunMode = 1;
        break;
      case "off":
        headsetRunMode = 0;
        break;
      case "both":
        headsetRunMode = 2;
        break;
      default:
        break;
    }
    keepOngoing = prefsReader.getBoolean("dontFilterOngoing", false);
    fullscreenOnly = prefsReader.getBoolean("fullscreenOnly", false);
    portraitOnly = prefsReader.getBoolean("portraitOnly", false);
    runOverLockWallpaper = prefsReader.getBoolean("st_runOverLockW", false);
    notyReminder = prefsReader.getBoolean("notyReminder", true);
    // Charge reminders also require the general reminder option.
    chargingReminder = prefsReader.getBoolean("chargingReminder", true) && notyReminder;

    chargeToClose = prefsReader.getBoolean("chargetoclose", false);
    chargeToRun = prefsReader.getBoolean("chargetorun", false);

    dndToClose = prefsReader.getBoolean("dndtoclose", false);

    batteryRestrict = prefsReader.getBoolean("batteryResteict", false);

    headsetRestrict = prefsReader.getBoolean("pudsResteict", false);

    ringerRestrict = prefsReader.getBoolean("ringerResteict", false);

    reminderLimit = prefsReader.getInt("reminderLimit", 2);
    reminderTime = prefsReader.getInt("reminderTime", 5) * 1000;
    reminderCount = 0;
    notyMixer = prefsReader.getBoolean("notyMixer", false);
    notyPriority = prefsReader.getBoolean("notyPriority", false);
    justReminder = prefsReader.getBoolean("justReminder", false);
    // A value of 1 keeps pendingPacks after a replay and after removals while locked.
    keepPendingPacks = prefsReader.getInt("lightingCancling", 0) == 1;
    if (batteryRestrict) batteryAbove = prefsReader.getInt("batteryabove", 50);
    sleepMode = prefsReader.getBoolean("issleep", false);
    if (sleepMode) {
      // "23:00" becomes 2300 once the colon is removed, and a malformed value throws
      // NumberFormatException here.
      sleepStart = Integer.valueOf(prefsReader.getString("sleep_start", "23:00").replace(":", ""));
      sleepEnd = Integer.valueOf(prefsReader.getString("sleep_end", "10:00").replace(":", ""));
    }
    if (batteryRestrict) {
      BatteryManager batteryManager = (BatteryManager) getSystemService(BATTERY_SERVICE);
      if (batteryManager != null) batteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }
    // True when flash, calls or any of the four run modes is enabled.
    anyRunEnabled = runOnFlash || runOnCalls || notificationRunMode != 0 || chargeRunMode != 0 || musicRunMode != 0 || headsetRunMode != 0;
    timeFormat = new SimpleDateFormat("HHmm", Locale.ENGLISH);
    // The sticky battery intent gives the current plug state without waiting for a broadcast. AC,
    // wireless and USB all count as charging.
    if (runOnCharge || chargeToClose || chargeToRun) {
      Intent batteryStatus;
      if (Build.VERSION.SDK_INT >= 33) {
        // API 33 and later require RECEIVER_EXPORTED for unprotected broadcasts.
        // A null receiver only reads the sticky battery intent.
        batteryStatus = registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"), Context.RECEIVER_EXPORTED);
      } else batteryStatus = registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
      if (batteryStatus != null) {
        int plugged = batteryStatus.getIntExtra("plugged", -1);
        charging = plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS || plugged == BatteryManager.BATTERY_PLUGGED_USB;
      }
    }

    // The decoded strings are cut to fixed lengths here and split with underscores below.
    // switchKey, aodTapKey and extDisplayKey are then derived from them.
    aodKey = decodeAodKey().substring(4, 16);
    aodKeyAlt = decodeAodKeyAlt().substring(4, 15);
    aodTapKey = decodeAodTapKey().substring(4, 15);
    canWriteSettings = canWriteSystemSettings();
    String manufacturer = Build.MANUFACTURER;
    // Each flag is a case-insensitive prefix match on Build.MANUFACTURER; a name shorter than the
    // literal fails the match.
    isSamsung = manufacturer.regionMatches(true, 0, "samsung", 0, 7);
    isXiaomi = manufacturer.regionMatches(true, 0, "xiaomi", 0, 6);
    isGoogle = manufacturer.regionMatches(true, 0, "google", 0, 6);
    isOnePlus = manufacturer.regionMatches(true, 0, "oneplus", 0, 7);
    isLg = manufacturer.regionMatches(true, 0, "lg", 0, 2) || manufacturer.regionMatches(true, 0, "lge", 0, 3);
    isApi27Plus = Build.VERSION.SDK_INT >= 27;
    WallpaperInfo info = WallpaperManager.getInstance(getApplicationContext()).getWallpaperInfo();
    // The lock wallpaper path stays on only while this app's own wallpaper service is active and
    // AOD mode is off.
    if (info == null || !info.getServiceName().equals("com.zenravia.aoe.ui.v.Wp") || runOverAod)
      runOverLockWallpaper = false;

    aodKey = aodKey.substring(0, 4) + "_" + aodKey.substring(4, 10) + "_" + aodKey.substring(10, aodKey.length());
    aodKeyAlt = aodKeyAlt.substring(0, 3) + "_" + aodKeyAlt.substring(3, 7) + "_" + aodKeyAlt.substring(7, aodKeyAlt.length());
    switchKey = aodKeyAlt.substring(0, 3) + "_" + Switch.class.getSimpleName().toLowerCase();
    aodTapKey = aodKeyAlt.substring(0, 3) + "_" + aodTapKey.substring(0, 4) + "_" + aodTapKey.substring(4, 9);
    extDisplayKey = "enable_ext_display" + aodKey.substring(11, aodKey.length()) + "_lcd_off";

    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
    ComponentName appWidgetComp = new ComponentName(getApplicationContext(), NotiWidgetProvider.class);
    hasWidget = appWidgetManager.getAppWidgetIds(appWidgetComp).length > 0;
    // The setting reads -1 when absent, which counts as not hidden.
    privateNotisHidden = Settings.Secure.getInt(getContentResolver(), "lock_screen_allow_private_notifications", -1) == 0;
    AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    ringerNormal = audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;

    DisplayManager manager = (DisplayManager) getSystemService(DISPLAY_SERVICE);
    // screenOff and isDozing are taken from the real display so that the first events see the
    // current state.
    if (manager != null)
      displayState = manager.getDisplay(Display.DEFAULT_DISPLAY).getState();
    screenOff = displayState != Display.STATE_ON;
    isDozing = displayState == Display.STATE_DOZE;
    prefsReader.release();
    cancelReminders(false);
    loading = false;
    // Receivers are registered only after loading ends, because the filter depends on the options
    // just read.
    registerReceivers();
    if (overlayView == null)
      createOverlay();
    try {
      // Unregistering first keeps a reload from registering the observer twice. The observer is
      // then added again only for tap-to-show.
      getApplicationContext().getContentResolver().unregisterContentObserver(settingsObserver);
    } catch (Exception e) {}
    if (aodTapToShow) {
      try {
        Uri aodTapToShowUri = Settings.System.getUriFor(aodTapKey);
        getApplicationContext().getContentResolver().registerContentObserver(
                aodTapToShowUri,
                true,
                settingsObserver
        );
        if (aodTapTemp) {
          Uri aodEnabledUri = Settings.System.getUriFor("aod_mode");
          getApplicationContext().getContentResolver().registerContentObserver(
                  aodEnabledUri,
                  true,
                  settingsObserver
          );
        }
      } catch (Exception e) {
      }
    }
    // The old media listener and callback are dropped before a reload adds new ones.
    unregisterMedia();

    if (runOnMusic) {
      try {
        MediaSessionManager sessionManager = (MediaSessionManager) getSystemService(MEDIA_SESSION_SERVICE);
        if (sessionManager != null) {
          // This listener's own component is passed, because the platform grants active-session
          // access to an enabled notification listener.
          sessionManager.addOnActiveSessionsChangedListener(sessionListener, new ComponentName(getPackageName(), "com.zenravia.aoe.notifications.Nli"));
          updateMediaController(sessionManager.getActiveSessions(new ComponentName(getPackageName(), "com.zenravia.aoe.notifications.Nli")));
        }
      } catch (Exception e) {
      }
    }
  }

  /**
   * A reader passed in is left open for the caller, while one created here is released here. The
   * other three loaders follow the same pattern, and message codes 201 to 204 call them with null.
   */
  public final void loadBlockedUsers(Prefs.PrefsReader prefsReader) {
    boolean ownReader;
    if (prefsReader == null) {
      prefsReader = Prefs.getReader(getApplicationContext());
      ownReader = true;
    } else {
      ownReader = false;
    }
    String stored = prefsReader.getString("blockedUsers_string", "dumy09,");
    String[] blocked = stored.split(",");
    blockedUsers = new HashSet<>(Arrays.asList(blocked));
    // "dumy09" alone marks an empty list
    blockedUsersSet = !blockedUsers.equals(new HashSet<>(Arrays.asList(new String[]{"dumy09"})));

    if (ownReader) {
      prefsReader.release();
    }
  }

  /**
   * Assumes locked when the keyguard service is unavailable.
   */
  public final boolean isKeyguardLocked() {
    KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
    if (keyguardManager != null)
      return keyguardManager.isKeyguardLocked();
    return true;
  }

  public final void loadCustomUsers(Prefs.PrefsReader prefsReader) {
    boolean ownReader;
    if (prefsReader == null) {
      prefsReader = Prefs.getReader(getApplicationContext());
      ownReader = true;
    } else {
      ownReader = false;
    }
    String stored = prefsReader.getString("customUsers_string", "dumy09,");
    customUsers = stored.split(",");
    customUsersSet = !new HashSet<>(Arrays.asList(customUsers)).equals(new HashSet<>(Arrays.asList(new String[]{"dumy09"})));
    if (ownReader) {
      prefsReader.release();
    }
  }

  /**
   * Returns true when DisplayStates reports the screen off or the app is already lighting.
   * includeLock adds the keyguard check; with false, only the display and the app's lighting are
   * considered.
   */
  public final boolean isScreenOffOrLocked(boolean includeLock) {
    if (DisplayStates.isScreenOff(this, true)) return true;
    if (isAppLighting()) return true;
    if (!includeLock) return false;
    KeyguardManager manager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
    if (manager != null) {
      return manager.isKeyguardLocked();
    }
    return false;
  }

  public final void loadEnabledApps(Prefs.PrefsReader prefsReader) {
    boolean ownReader;
    if (prefsReader == null) {
      prefsReader = Prefs.getReader(getApplicationContext());
      ownReader = true;
    } else {
      ownReader = false;
    }
    String stored = prefsReader.getString("enabledApps_string", "dumy09,");
    String[] apps = stored.split(",");
    enabledApps = new HashSet<>(Arrays.asList(apps));
    // The own package is removed, so this app's own notifications, such as the reminder, never
    // count as an enabled app.
    enabledApps.remove("com.zenravia.aoe");
    if (ownReader) {
      prefsReader.release();
    }
  }

  /**
   * Runs a non-notification lighting if canRun allows it. With runOverAod: AOD on and dozing sends
   * the key to App as message 10001, and AOD on but not dozing queues it with state 3 for
   * runPending. In every other case Ma is launched on the lock screen.
   */
  public final void runAction(Context context, String action) {
    if (canRun()) {
      if (runOverAod) {
        if (isAodActive(true)) {
          Bundle bundle = new Bundle();
          bundle.putString("pack", action);
          App.getInstance().notifyAs(10001, bundle);
        } else if (isAodActive(false)) {
          if (!pendingPacks.contains(action))
            pendingPacks.add(action);
          pendingState = 3;
        } else {
          Intent intent = new Intent(context, Ma.class);
          launchLockScreen(context, intent, action, false, false);
        }
      } else {
        Intent intent = new Intent(context, Ma.class);
        launchLockScreen(context, intent, action, false, false);
      }
    }
  }

  public void createOverlay() {
    // Releasing first leaves a single view with this class attached as its attach listener.
    releaseOverlay();
    if (overlayView != null) return;
    overlayView = new Eo2(this);
    overlayView.setBackgroundColor(Color.TRANSPARENT);
    overlayView.setTag("");
    overlayView.setOwner("Nli");
    overlayView.addOnAttachStateChangeListener(this);
  }

  /**
   * fromReminder marks a replay from the reminder. Such a replay does not post a new reminder,
   * which keeps the loop finite.
   */
  public final void runCharge(Context context, boolean fromReminder, boolean isConnected) {
    if (canRun()) {
      // isConnected selects "truecharge", and false selects "falsecharge". The "connected" extra
      // goes only to a truecharge launch made before the battery is full. Unlike runAction, the
      // AOD path here posts a charge reminder on a first showing.
      String action = isConnected ? "truecharge" : "falsecharge";
      if (runOverAod) {
        if (isAodActive(true)) {
          Bundle bundle = new Bundle();
          bundle.putString("pack", action);
          if (fromReminder) bundle.putString("reminder", "true");
          App.getInstance().notifyAs(10001, bundle);
          if (!fromReminder) postReminder(action, false);
        } else if (isAodActive(false)) {
          if (!pendingPacks.contains(action))
            pendingPacks.add(action);
          pendingState = 3;
        } else {
          Intent intent = new Intent(context, Ma.class);
          intent.putExtra("pkg", action);
          intent.putExtra("fromCharge", "true");
          if (isConnected && !batteryFull) intent.putExtra("connected", "true");
          launchLockScreen(context, intent, action, fromReminder, false);
        }
      } else {
        Intent intent = new Intent(context, Ma.class);
        intent.putExtra("pkg", action);
        intent.putExtra("fromCharge", "true");
        if (isConnected && !batteryFull) intent.putExtra("connected", "true");
        launchLockScreen(context, intent, action, fromReminder, false);
      }
    }
  }

  public final void loadPartialApps(Prefs.PrefsReader prefsReader) {
    boolean ownReader;
    if (prefsReader == null) {
      prefsReader = Prefs.getReader(getApplicationContext());
      ownReader = true;
    } else {
      ownReader = false;
    }
    String stored = prefsReader.getString("enabledAppsPartialy_string", "dumy09,");
    String[] partial = stored.split(",");
    partialApps = new HashSet<>(Arrays.asList(partial));
    if (ownReader) {
      prefsReader.release();
    }
  }

  /**
   * Does not call canRun, so the callers decide. With AOD dozing, the key goes to App, with the
   * title and reminder marks for notifications, and a first notification showing posts a reminder.
   * Otherwise Ma is launched through launchLockScreen.
   */
  public void showOnLock(Context context, String action, boolean fromReminder, boolean fromNoty) {
    Intent intent = new Intent();
    if (fromNoty) intent.putExtra("title", titles.get(action));
    if (runOverAod && isAodActive(true)) {
      Bundle bundle = new Bundle();
      if (fromNoty && fromReminder) bundle.putString("reminder", "true");
      if (fromNoty) bundle.putString("title", titles.get(action));
      bundle.putString("pack", action);
      App.getInstance().notifyAs(10001, bundle);
      if (fromNoty && !fromReminder) postReminder(action, true);
    } else {
      intent.setClass(context, Ma.class);
      launchLockScreen(context, intent, action, fromReminder, fromNoty);
    }
  }

  public void postReminder(String packName, boolean fromNoty) {
    // A notification reminder needs notyReminder and notification runs; a charge reminder needs
    // notyReminder, charge runs and chargingReminder. reminderPending is cleared first so the
    // reminder's own post is not taken as a return from snooze.
    if (fromNoty && notyReminder && runOnNotifications || !fromNoty && notyReminder && runOnCharge && chargingReminder) {
      reminderPending = false;
      showReminderNotification(packName);
    }
  }

  public void queueOrLaunch(Context context, String action, boolean fromReminder, boolean fromNoty) {
    // Notifications are only queued here, for replay at the next screen-off (state 2 when the call
    // comes from a reminder); any other key launches Ma at once.
    if (fromNoty) {
      if (!pendingPacks.contains(action))
        pendingPacks.add(action);
      pendingState = fromReminder ? 2 : 1;
    } else {
      Intent intent = new Intent(context, Ma.class);
      launchLockScreen(context, intent, action, fromReminder, fromNoty);
    }
  }

  public boolean isAppLighting() {
    return App.isAppLighting();
  }

  /**
   * Sends the key and title to App as message 10002 for the wallpaper; a first showing also posts
   * a reminder.
   */
  public void showOnWallpaper(Context context, String action, boolean fromReminder) {
    Bundle bundle = new Bundle();
    bundle.putString("pack", action);
    bundle.putString("title", titles.get(action));
    if (fromReminder) bundle.putString("reminder", "true");
    App.getInstance().notifyWp(10002, bundle);
    if (!fromReminder) postReminder(action, true);
  }

  /**
   * Profile 1 is HEADSET and state 2 is CONNECTED. The check returns false when the connect
   * permission, which API 31 brought in, is missing.
   */
  public boolean isBluetoothHeadsetConnected() {
    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    if (Build.VERSION.SDK_INT >= 31 && ContextCompat.checkSelfPermission(this, "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED)
      return false;
    return bluetoothAdapter != null &&
            bluetoothAdapter.isEnabled() &&
            bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
  }

  /**
   * While a show is already pending, it only makes sure a view exists. The rotation test refuses
   * fullscreenOnly at rotation 0 or 180 and portraitOnly at 90 or 270, and every refusal clears
   * overlayShowing so later calls are not blocked. The title is looked up by key and falls back to
   * the key itself when titles is null.
   */
  public final void showOverlay(String key) {
    if (!overlayShowing) {
      dismissAll();
      if (canRun()) {
        overlayShowing = true;
        if (fullscreenOnly || portraitOnly) {
          WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
          if (windowManager == null) {
            overlayShowing = false;
            return;
          }
          int rotation = windowManager.getDefaultDisplay().getRotation();
          if (rotation != Surface.ROTATION_270 && rotation != Surface.ROTATION_90) {
            if (fullscreenOnly) {
              overlayShowing = false;
              return;
            }
          } else if (portraitOnly) {
            overlayShowing = false;
            return;
          }
        }
        if (overlayView == null) {
          createOverlay();
        }
        overlayView.setPending(key, titles != null ? titles.get(key) : key, false);
        overlayView.setTag(key);
        overlayView.setBackgroundColor(Color.TRANSPARENT);
        overlayView.show();
      }
    } else if (overlayView == null) createOverlay();
  }

  /**
   * requireDozing additionally requires the device to be dozing right now. Samsung also needs
   * tap-to-show hiding off and no schedule set. Other brands are read from the decoded keys, and
   * unknown makers return false.
   */
  public final boolean isAodActive(boolean requireDozing) {
    if (!runOverAod) return false;
    try {
      ContentResolver resolver = getApplicationContext().getContentResolver();

      // Where the AOD state is read depends on the manufacturer flags: a System setting for
      // isSamsung, the Secure setting under aodKey for isXiaomi, isGoogle and isOnePlus, and
      // switchKey or extDisplayKey for the legacy and isLg cases. Any other maker reads as 0.
      int aodState;
      if (isSamsung) {
        aodState = Settings.System.getInt(resolver, "aod_mode", 0);
      } else if (!isXiaomi && !isGoogle && !isOnePlus) {
        if (isLegacyAod) {
          aodState = Settings.Secure.getInt(resolver, switchKey, 0);
        } else if (isLg) {
          aodState = Settings.Secure.getInt(resolver, extDisplayKey, 0);
        } else {
          aodState = 0;
        }
      } else {
        aodState = Settings.Secure.getInt(resolver, aodKey, 0);
      }
      if (aodState == 0) {
        return false;
      }
      // Also returns false unless App.isAsEnabled() is true.
      if (!App.getInstance().isAsEnabled()) return false;
      boolean isAodEnabledAndTappingDisabled;
      // In the isSamsung branch, tapMode 0 qualifies, as does tapMode 1 with tap-to-show on and
      // its setting at 1; any nonzero schedule start or end time disqualifies. Among the other
      // known makers, only isXiaomi also needs its alternate key at 0.
      if (isSamsung) {
        int tapMode = Settings.System.getInt(resolver, "aod_tap_to_show_mode", 0);
        int tapState = 1;
        try {
          tapState = Settings.System.getInt(resolver, aodTapKey, 0);
        } catch (Exception e) {}
        int dontHideStartTime = Settings.System.getInt(resolver, "aod_mode_start_time", 0);
        int dontHideEndTime = Settings.System.getInt(resolver, "aod_mode_end_time", 0);
        boolean tapToHide = tapMode == 0 || (tapMode == 1 && aodTapToShow && tapState == 1);
        isAodEnabledAndTappingDisabled
                = aodState == 1 && tapToHide && dontHideStartTime == 0 && dontHideEndTime == 0;
      } else if (isXiaomi || isGoogle || isLegacyAod || isOnePlus || isLg) {
        int aodTap = isXiaomi ? Settings.Secure.getInt(resolver, aodKeyAlt, 0) : 0;
        isAodEnabledAndTappingDisabled = aodState == 1 && aodTap == 0;
      } else {
        isAodEnabledAndTappingDisabled = false;
      }
      if (requireDozing) {
        return isDozing && isAodEnabledAndTappingDisabled;
      }
      return isAodEnabledAndTappingDisabled;
    } catch (Exception ignored) {
      if (requireDozing) {
        return isDozing;
      }
      return false;
    } catch (NoSuchFieldError ignored) {
      if (requireDozing) {
        return isDozing;
      }
      return false;
    }
  }

  @Override
  public boolean handleMessage(Message message) {
    // Codes 200 to 204 reload all or part of the configuration, and 10001 to 10011 mirror receiver
    // actions for callers that go through App. Negative codes are internal: -1 runs the
    // notification lighting named in obj, -2 calls runPending, -3 marks the app started, -4 starts
    // the Intent in obj, -5 is ignored, and -6 closes the overlay if it still shows obj. Any other
    // code is a mixer step.
    int what = message.what;
    if (what == 200) {
      loadConfig();
    } else if (what == 201) {
      loadEnabledApps(null);
    } else if (what == 202) {
      loadPartialApps(null);
    } else if (what == 203) {
      loadBlockedUsers(null);
    } else if (what == 204) {
      loadCustomUsers(null);
    } else if (what == 10001) {
      // Performs the same steps as the APP_STARTED broadcast.
      Message msg = handler.obtainMessage(-3);
      handler.sendMessageDelayed(msg, 500L);
      dismissOverlay();
      showPending = true;
      if (runOnNotifications && (notyMixer || notyPriority)) {
        if (notyMixer) {
          startMixer(false);
        } else if (notyPriority) {
          showTopPriority();
        }
      }
    } else if (what == 10002) {
      appShowing = false;
      appStarted = false;
      overlayShowing = false;
      if (!isScreenOffOrLocked(true)) {
        suppressed = false;
      }
    } else if (what == 10003) {
      cancelReminders(false);
      Bundle data = message.getData();
      if (data != null && data.containsKey("afterPowerButton")) {
        afterPowerButton = true;
        showOverlay("null");
        dismissAll();
      }
    } else if (what == 10004) {
      snoozeReminder(message.getData().getInt("remindAfter", 18000));
    } else if (what == 10005) {
      setSuppressed(true);
    } else if (what == 10006) {
      overlayShowing = false;
      dismissAll();
    } else if (what == 10007) {
      Bundle data = message.getData();
      if (listenerConnected) {
        if (data.containsKey("getCurrentPacks")) {
          sendCurrentPacks();
        } else if (data.containsKey("getcurrent")) {
          sendCurrentNotifications();
        }
      }
    } else if (what == 10008) {
      skipNext = true;
    } else if (what == 10009) {
      disabled = message.getData().getBoolean("disable", false);
    } else if (what == 10010) {
      Bundle data = message.getData();
      if (data.containsKey("notification_intent")) {
        launchNotification(data.getString("noti_key"));
      } else if (data.getInt("widget_id", 0) == 0) {
        hasWidget = AppWidgetManager.getInstance(getApplicationContext())
                .getAppWidgetIds(new ComponentName(getApplicationContext(), NotiWidgetProvider.class)).length > 0;
      }
    } else if (what == 10011) {
      updateAodNotificationState();
    } else if (what == -6) {
      // Matching by tag leaves alone a newer overlay that shows another package.
      if (overlayView != null && overlayView.isAttachedToWindow() && overlayView.getTag().toString().equals(message.obj)) {
        overlayView.dismiss();
        overlayView.setTag("");
      }
    } else if (what == -4) {
      Intent intent = (Intent) message.obj;
      try {
        startActivity(intent);
      } catch (Exception e) {}
    } else if (what != -5) {
      if (what == -1) {
        Object obj = message.obj;
        if (obj != null) {
          overlayShowing = false;
          runNotification(obj.toString(), false);
          return true;
        }
      }
      if (what == -2) {
        runPending();
        showPending = !showPending;
      } else if (what == -3) {
        appStarted = true;
      } else if (!isAppLighting() && !aodTapActive) {
        if (noopHandler != null) {
          // Removing messages that carry the current index keeps only one mixer chain running.
          handler.removeMessages(pendingIndex);
        }
        pendingIndex = 0;
        if (pendingNotis != null) {
          pendingNotis.clear();
        }
        if (pendingTitles != null) {
          pendingTitles.clear();
        }
        if (noopHandler != null) {
          handler.removeMessages(pendingIndex);
        }
      } else {
        if (noopHandler != null) {
          handler.removeMessages(pendingIndex);
        }
        // messages with a non-negative code step through the mixer queue
        if (pendingIndex < pendingNotis.size()) {
          Bundle bundle = new Bundle();
          bundle.putString("pack", pendingNotis.get(pendingIndex));
          bundle.putString("title", pendingTitles.get(pendingNotis.get(pendingIndex)));
          bundle.putString("mixer", "true");
          App.getInstance().notifyMa(10001, bundle);
          App.getInstance().notifyAs(10002, bundle);
          App.getInstance().notifyAs(10001, bundle);
          // Example with two queued packages while the app is lighting. Index 0 shows the first
          // package and posts 1 after 2 s (1 s with tap-to-show). Index 1 shows the second and
          // posts 2. Index 2 is past the end, so 0 is posted at once and the cycle repeats.
          int next = ++pendingIndex;
          if (noopHandler != null) {
            Message msg = handler.obtainMessage(next);
            handler.sendMessageDelayed(msg, aodTapActive ? 1000L : 2000L);
          }
        } else {
          pendingIndex = 0;
          if (noopHandler != null) {
            Message msg = handler.obtainMessage(0);
            handler.sendMessage(msg);
          }
        }
      }
    }
    return true;
  }

  /**
   * Sends the content intent of the active notification with that key, as a tap would. From API 34
   * the sender must allow background activity starts through ActivityOptions for the launch to
   * proceed. Errors are ignored.
   */
  public void launchNotification(String key) {
    if (!listenerConnected) return;
    String[] keys = new String[]{key};

    try {
      StatusBarNotification[] statusBarNotifications = getActiveNotifications(keys);
      for (StatusBarNotification sbn : statusBarNotifications) {
        if (sbn != null) {
          Notification notification = sbn.getNotification();
          PendingIntent contentIntent = notification.contentIntent;
          if (contentIntent != null) {
            if (Build.VERSION.SDK_INT >= 34) {
              ActivityOptions options = ActivityOptions.makeBasic();
              options.setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
              notification.contentIntent.send(null, 0, null, null, null, null, options.toBundle());
            } else contentIntent.send();
          }
        }
      }
    } catch (Exception e) {}
  }

  /**
   * The sticky battery intent answers without a lasting registration, and only
   * BATTERY_PLUGGED_WIRELESS counts.
   */
  public final boolean isWirelessCharging(Context context) {
    IntentFilter ifilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
    Intent batteryStatus;
    if (Build.VERSION.SDK_INT >= 33) {
      batteryStatus = context.registerReceiver(null, ifilter, Context.RECEIVER_EXPORTED);
    } else batteryStatus = context.registerReceiver(null, ifilter);

    if (batteryStatus == null) return false;
    int plugged = batteryStatus.getIntExtra("plugged", 0);
    return plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;
  }

  /**
   * Unregisters first so a reload never leaves two registrations. System actions are added only
   * for the options that need them, and PHONE_STATE only when READ_PHONE_STATE is granted.
   */
  public void registerReceivers() {
    unregisterReceivers();
    IntentFilter filter = new IntentFilter();
    filter.addAction("android.intent.action.SCREEN_OFF");
    filter.addAction("android.intent.action.SCREEN_ON");
    if (runOverAod) {
      filter.addAction("android.intent.action.DREAMING_STARTED");
      filter.addAction("android.intent.action.DREAMING_STOPPED");
    }
    filter.addAction("android.intent.action.USER_PRESENT");
    filter.addAction("android.intent.action.USER_UNLOCKED");
    if (ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED)
      filter.addAction("android.intent.action.PHONE_STATE");

    if (runOnCharge || chargeToClose || chargeToRun) {
      filter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
      filter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
    }
    if (batteryRestrict || (runOnCharge && chargeFull)) {
      filter.addAction("android.intent.action.BATTERY_CHANGED");
    }
    if (runOnHeadset || (musicer && musicerHeadset)) {
      filter.addAction("android.intent.action.HEADSET_PLUG");
      filter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
    }
    if (runOnRecentApps) {
      filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
    }

    if (ringerRestrict) {
      filter.addAction("android.media.RINGER_MODE_CHANGED");
    }
    // The app's own actions come only from the app itself (its screens, services and the widget's
    // PendingIntent), so they get their own filter, which other apps cannot reach.
    IntentFilter systemFilter = filter;
    filter = new IntentFilter();
    filter.addAction("com.zenravia.aoe.TOOLS_CONTROLLER");
    filter.addAction("com.zenravia.aoe.temp_TERMINATE");
    filter.addAction("com.zenravia.aoe.KILL_IT");
    filter.addAction("com.zenravia.aoe.SET_REMINDER");
    filter.addAction("com.zenravia.aoe.LIGHT_IT");
    filter.addAction("com.zenravia.aoe.NOTY_TRAY_VISIBILITY_CHANGED");
    filter.addAction("com.zenravia.aoe.CLEAR_REMINDER");
    filter.addAction("com.zenravia.aoe.NOTIFICATION_SERVICE_LISTENER");
    filter.addAction("com.zenravia.aoe.APP_PAUSED");
    filter.addAction("com.zenravia.aoe.APP_STARTED");
    filter.addAction("com.zenravia.aoe.TERMINATE");
    filter.addAction("com.zenravia.aoe.AOE");
    try {
      // From API 33 every runtime receiver must declare whether it is exported: system broadcasts
      // need EXPORTED, and the own actions use NOT_EXPORTED. On earlier versions a permission
      // guards the own actions instead.
      if (Build.VERSION.SDK_INT >= 33) {
        registerReceiver(screenReceiver, systemFilter, Context.RECEIVER_EXPORTED);
        registerReceiver(screenReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
      } else {
        registerReceiver(screenReceiver, systemFilter);
        registerReceiver(screenReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
      }
      // A later unregisterReceiver call removes both registrations at once.
      receiverRegistered = true;
    } catch (Exception e) {
      receiverRegistered = false;
    }
  }

  /**
   * evenUnlocked tells the app to close even when the keyguard is not locked. Posted -1 runs are
   * cancelled only while the app is not showing.
   */
  public final void dismissLighting(boolean force, boolean evenUnlocked) {
    if (!appShowing && noopHandler != null) {
      handler.removeMessages(-1);
    }
    // App is told to close with 10007 only after it has started, and only over the keyguard unless
    // evenUnlocked is set. With runOverAod, the AOD side always gets 10006.
    if (appStarted && (keyguardLocked || evenUnlocked)) {
      new Bundle().putBoolean("lockScreen", force);
      App.getInstance().notifyMa(10007);
    }
    if (runOverAod)
      App.getInstance().notifyAs(10006);
  }

  /**
   * Updates the lock-screen side only while the screen is off or locked. The removal goes to the
   * AOD component as 10007 when AOD is showing; otherwise it goes to Ma as 10009 and to the
   * wallpaper as 10003, and only that last branch also cancels the package's reminder. Unless
   * keepPendingPacks is set, the package leaves the replay queue. In every state, an attached
   * overlay tagged with the package closes.
   */
  public final void onPackageRemoved(String pack) {
    if (isScreenOffOrLocked(true)) {
      if (runOverAod && isAodActive(false)) {
        Bundle bundle = new Bundle();
        bundle.putString("pack", pack);
        App.getInstance().notifyAs(10007, bundle);
      } else if (runOverLockWallpaper) {
        Bundle bundle = new Bundle();
        bundle.putString("pack", pack);
        App.getInstance().notifyMa(10009, bundle);
        App.getInstance().notifyWp(10003, bundle);
      } else {
        Bundle bundle = new Bundle();
        bundle.putString("pack", pack);
        App.getInstance().notifyMa(10009, bundle);
        App.getInstance().notifyWp(10003, bundle);
        cancelReminder(pack);
      }
      if (!keepPendingPacks) {
        if (pendingPacks != null)
          pendingPacks.remove(pack);
      }
    }
    if (overlayView != null && overlayView.isAttachedToWindow() && overlayView.getTag().toString().equals(pack)) {
      overlayView.dismiss();
      overlayView.setTag("");
    }
  }

  /**
   * Also tells the AOD side to close. When no view exists, it creates one so the next show has a
   * view ready.
   */
  public final void dismissAll() {
    if (runOverAod)
      App.getInstance().notifyAs(10006);
    if (overlayView != null) {
      overlayView.setBackgroundColor(Color.TRANSPARENT);
      overlayView.dismiss();
      overlayView.setTag("");
    } else createOverlay();
  }

  /**
   * Unlike dismissAll, it sends nothing to App and creates no view.
   */
  public final void dismissOverlay() {
    // DISMISS ALL CURRENT OPENED WINDOW OVERLAY VIEWS
    if (overlayView != null) {
      overlayView.setBackgroundColor(Color.TRANSPARENT);
      overlayView.dismiss();
      overlayView.setTag("");
    }
  }

  /**
   * close true releases private mode: each snoozed notification from an enabled app is snoozed
   * again for 100 ms, so it returns almost at once. close false hides them: active ones are
   * snoozed for 216000000 ms, which is 60 hours. The reminder and placeholder ids are skipped in
   * both cases.
   */
  public void snoozePrivate(boolean close) {
    StatusBarNotification[] notifications = null;
    if (close) {
      try {
        notifications = getSnoozedNotifications();
      } catch (Exception | OutOfMemoryError ignored) {}
      if (notifications != null) {
        for (StatusBarNotification notification : notifications) {
          if (containsPackage(enabledApps, notification.getPackageName()) && notification.getId() != 999713095 && notification.getId() != 999713)
            snoozeNotification(notification.getKey(), 100L);
        }
      }
    } else {
      try {
        notifications = getActiveNotifications();
      } catch (Exception | OutOfMemoryError ignored) {}
      if (notifications != null) {
        for (StatusBarNotification notification : notifications) {
          if (containsPackage(enabledApps, notification.getPackageName()) && notification.getId() != 999713095 && notification.getId() != 999713)
            snoozeNotification(notification.getKey(), 216000000L);
        }
      }
    }
  }

  /**
   * Works like showOverlay, but with a black background and mustShow set, and without checking
   * overlayShowing first. The screen is woken for 4 s beforehand.
   */
  public final void showBlackOverlay(String pack) {
    if (screenWakeLock != null) screenWakeLock.acquire(4000L);
    mustShow = true;
    dismissAll();
    if (canRun()) {
      overlayShowing = true;
      mustShow = true;
      if (fullscreenOnly || portraitOnly) {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
          overlayShowing = false;
          mustShow = false;
          return;
        }
        int rotation = windowManager.getDefaultDisplay().getRotation();
        if (rotation != Surface.ROTATION_270 && rotation != Surface.ROTATION_90) {
          if (fullscreenOnly) {
            overlayShowing = false;
            mustShow = false;
            return;
          }
        } else if (portraitOnly) {
          overlayShowing = false;
          mustShow = false;
          return;
        }
      }
      if (overlayView == null)
        createOverlay();

      overlayView.setPending(pack, titles.get(pack), false);
      overlayView.setBackgroundColor(Color.BLACK);
      overlayView.setTag(pack);

      overlayView.show();

    } else overlayShowing = false;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return super.onBind(intent);
  }

  @Override
  public void onCreate() {
    super.onCreate();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onListenerConnected() {
    super.onListenerConnected();
    ensureHandler();
    App app = App.getInstance();
    app.setHandler(2, null);
    app.setHandler(2, handler);
    unregisterReceivers();
    listenerConnected = true;
    loadConfig();
  }

  @Override
  public void onListenerDisconnected() {
    // Undoes what onListenerConnected and loadConfig set up, force-cancels reminders and releases
    // any held wake locks.
    App.getInstance().setHandler(2, null);
    if (noopHandler != null)
      handler.removeCallbacksAndMessages(null);
    releaseOverlay();
    unregisterMedia();
    cancelReminders(true);
    unregisterReceivers();
    try {
      getApplicationContext().getContentResolver().unregisterContentObserver(settingsObserver);
    } catch (Exception e) {}
    listenerConnected = false;
    if (screenWakeLock != null && screenWakeLock.isHeld()) screenWakeLock.release();
    if (partialWakeLock != null && partialWakeLock.isHeld()) partialWakeLock.release();
    try {
      // Asks the system to bind this listener again after the disconnect.
      requestRebind(new ComponentName(getPackageName(), "com.zenravia.aoe.notifications.Nli"));
    } catch (Exception e) {}
    super.onListenerDisconnected();
  }

  @Override
  public void onNotificationPosted(StatusBarNotification sbn) {
    // Ongoing notifications pass only with keepOngoing or while the app is showing, and every post
    // is dropped while the service is disabled or loading. A post that arrives before the
    // configuration exists triggers loadConfig and registers the receivers.
    if (sbn != null && (!sbn.isOngoing() || keepOngoing || appShowing) && !disabled && !loading) {
      if (!initialized) {
        loadConfig();
      }
      if (!receiverRegistered) {
        registerReceivers();
      }
      int id = sbn.getId();
      int icon = 0;
      // With neither notification nor charge runs enabled, posts are only forwarded to the app,
      // and only while it is showing.
      if (!runOnNotifications && !runOnCharge) {
        if (appShowing) {
          if (!shouldIgnore(sbn, true)) {
            String pack = sbn.getPackageName();
            if (containsPackage(enabledApps, pack)) {
              Bundle bundle = new Bundle();
              bundle.putString("pack", pack);
              bundle.putString("title", titles.get(pack));
              App.getInstance().notifyMa(10001, bundle);
              App.getInstance().notifyAs(10002, bundle);
              App.getInstance().notifyAs(10001, bundle);
            }
            sendNotification(sbn, false);
          } else if (sbn.isGroup()) {
            sendNotification(sbn, false);
          }
        }
      } else if (id != 999713) {
        // The reminder is handled in three ways. On its return from snooze (reminderPending), it
        // replays when the screen is off or locked and is cancelled otherwise. In justReminder
        // mode, a fresh reminder is snoozed for reminderTime. Otherwise, a fresh reminder replays
        // at once only when AOD is not active, the app is not lighting and the screen is off or
        // locked.
        if (id == 999713095) {
          try {
            if (partialWakeLock != null) partialWakeLock.acquire(2000L);
          } catch (SecurityException e) {}
          if (reminderPending) {
            if (isScreenOffOrLocked(true)) {
              reminderPending = false;
              handleReminder(sbn);
              App.getInstance().notifyMa(10003);
              App.getInstance().notifyAs(10004);
              App.getInstance().notifyWp(10001);
            } else {
              cancelReminders(false);
            }
          } else if (notyReminder && justReminder) {
            // The justReminder loop: postReminder posts the reminder, and this branch snoozes it.
            // The snooze removal sets reminderPending, and when the reminder returns the branch
            // above replays it through handleReminder with fromReminder set, which posts no new
            // reminder.
            snoozeReminder(reminderTime);
          } else {
            if ((!runOverAod || !isAodActive(false)) && !isAppLighting() && isScreenOffOrLocked(true)) {
              reminderPending = false;
              handleReminder(sbn);
              App.getInstance().notifyMa(10003);
              App.getInstance().notifyAs(10004);
              App.getInstance().notifyWp(10001);
            }
            App.getInstance().notifyMa(10003);
            App.getInstance().notifyAs(10004);
            App.getInstance().notifyWp(10001);
          }
        } else if (runOnNotifications && !shouldIgnore(sbn, true)) {
          String pack = sbn.getPackageName();
          // A snoozed notification from a private-mode package that returns only leaves
          // privatePacks; it does not light.
          if (privateNotis && privateNotisToggled && !privatePacks.isEmpty() && privatePacks.contains(pack)) {
            privatePacks.remove(pack);
          } else if (containsPackage(enabledApps, pack)) {
            try {
              if (partialWakeLock != null) partialWakeLock.acquire(4000L);
            } catch (SecurityException e) {}
            skipNext = false;
            // With the screen on and unlocked, the lighting runs now. With the screen off or
            // locked in justReminder mode, only a reminder is posted, unless the package's
            // "_excludeFromReminder" option is set, in which case reminders are cancelled.
            if (!isScreenOffOrLocked(true)) {
              overlayShowing = true;
              ensureHandler();
              overlayShowing = false;
              runNotification(pack, false);
            } else {
              keyguardLocked = isKeyguardLocked();
              if (notyReminder && justReminder) {
                if (!Prefs.getReader(getApplicationContext()).getBoolean(pack + "_excludeFromReminder", false)) {
                  postReminder(pack, true);
                } else {
                  cancelReminders(false);
                }
              } else {
                overlayShowing = true;
                ensureHandler();
                overlayShowing = false;
                runNotification(pack, false);
              }
            }
          }
        }
      }
      // In the hide-details or AOD-plus temporary modes, any post that passes shouldIgnore tells
      // the AOD side 10003.
      if (id != 999713095 && (aodHideDetails && aodHideTemp || aodPlus && aodHideTemp) && !shouldIgnore(sbn, false)) {
        App.getInstance().notifyAs(10003);
      }
      // Updates the home-screen widget with one entry, and the broadcast is limited to this app's
      // package. A 45-character title is cut to 40 characters plus "...", the text to 30
      // characters plus "...", and missing values become a single space.
      if (hasWidget && id != 999713095 && id != 999713 && !skipForWidget(sbn)) {
        Intent intent = new Intent(this, NotiWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(getApplicationContext());
        int[] ids = widgetManager.getAppWidgetIds(new ComponentName(getApplication(), NotiWidgetProvider.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        intent.putExtra("noti", true);
        intent.putExtra("noti_added", true);
        intent.putExtra("noti_id", sbn.getId());
        intent.putExtra("noti_pack", sbn.getPackageName());
        Notification notification = sbn.getNotification();
        Bundle extras = notification.extras;
        String title = getExtraString(NotificationCompat.getExtras(notification), "android.title");
        String text = getExtraString(extras, "android.text");
        if (title != null && title.length() > 40) {
          title = title.subSequence(0, 40) + "...";
        } else if (title == null) {
          title = " ";
        }
        if (text != null && text.length() > 30) {
          text = text.subSequence(0, 30) + "...";
        } else if (text == null) {
          text = " ";
        }
        intent.putExtra("noti_title", title);
        intent.putExtra("noti_text", text);
        intent.putExtra("noti_key", sbn.getKey());
        try {
          // From API 28 the icon is the small Icon's resource id; otherwise it comes from the
          // legacy extra. Any failure leaves 0.
          icon = Build.VERSION.SDK_INT >= 28
                  ? notification.getSmallIcon() != null ? notification.getSmallIcon().getResId()
                  : extras.getInt("android.icon") : extras.getInt("android.icon");
        } catch (Throwable e) {}
        intent.putExtra("noti_icon", icon);
        sendBroadcast(intent.setPackage("com.zenravia.aoe"));
      }
      // Private mode hides each new notification from an enabled app by snoozing it for 60 hours,
      // unless the panel is expanded. This applies only on API 27 and later.
      if (privateNotis && privateNotisToggled && id != 999713 && Build.VERSION.SDK_INT > 26 && containsPackage(enabledApps, sbn.getPackageName()) && !panelExpanded) {
        snoozeNotification(sbn.getKey(), 216000000L);
      }
    }
  }

  @Override
  public void onViewAttachedToWindow(View v) {
    // Clearing the flag once the view is up lets showOverlay accept the next request.
    overlayShowing = false;
    if (mustShow) {
      mustShow = false;
    }
  }

  @Override
  public void onViewDetachedFromWindow(View v) {
    // Any detach, including one started elsewhere, clears both flags and dismisses the view.
    appShowing = false;
    overlayShowing = false;
    overlayView.dismiss();
    if (mustShow) {
      mustShow = false;
    }
  }

  /**
   * The first pass returns a playing controller from an enabled app, skipping the one package
   * named here and any controller that throws. Failing that, the first controller is used if its
   * app is enabled, whether it plays or not. Otherwise the result is null.
   */
  public final MediaController findController(List<MediaController> controllers) {
    for (int i = 0; i < controllers.size(); i++) {
      final MediaController controller = controllers.get(i);
      if (controller != null) {
        try {
          final String pack = controller.getPackageName();
          if (!pack.equals("com.google.android.youtube")) {
            if (controller.getPlaybackState() != null) {
              if (controller.getPlaybackState().getState() != PlaybackState.STATE_PLAYING)
                continue;
              if (enabledApps != null && containsPackage(enabledApps, pack))
                return controller;
            }
          }
        } catch (NullPointerException ignored) {}
      }
    }
    if (controllers.size() > 0) {
      final MediaController controller = controllers.get(0);
      if (controller != null) {
        if (!controller.getPackageName().equals("com.google.android.youtube")) {
          if (enabledApps != null && containsPackage(enabledApps, controller.getPackageName()))
            return controller;
        }
      }
    }

    return null;
  }

  /**
   * Works in this order: the notification or charge queue, then one state-driven run (charge
   * before headset before runAlways), then the AOD hide-details refresh, then music. Only the last
   * queued package is replayed, with fromReminder when pendingState is 2, and the queue is cleared
   * unless keepPendingPacks is set. A queued charge entry (state 3 or "falsecharge") launches only
   * while charging.
   */
  public void runPending() {
    if (disabled || skipNext) return;
    keyguardLocked = isKeyguardLocked();
    if (pendingState != 0 || !pendingPacks.isEmpty()) {
      if (pendingState != 3 && !pendingPacks.contains("falsecharge")) {
        if (!showPending) {
          showPending = true;
          if (!pendingPacks.isEmpty()) {
            runNotification(pendingPacks.get(pendingPacks.size() - 1), pendingState == 2);

            if (!keepPendingPacks) {
              pendingState = 0;
              pendingPacks.clear();
            }
          }
        }
      } else {
        if (charging) runAction(this, "falsecharge");
        if (!keepPendingPacks) {
          pendingState = 0;
          pendingPacks.remove("falsecharge");
        }

        skipNext = false;
      }
    }

    // Charge modes 0 and 2 cover screen-off. For example, with only the full-charge option, a
    // phone charging at 80% gets runCharge with isConnected true, so "truecharge", and a full
    // battery gets "falsecharge".
    if (runOnCharge && charging && !skipNext) {
      if (chargeRunMode == 0 || chargeRunMode == 2) {
        if (chargeWireless && chargeFull) {
          if (isWirelessCharging(this)) {
            runCharge(this, false, !batteryFull);
          }
        } else if (chargeWireless) {
          if (isWirelessCharging(this))
            runAction(this, "runCharge");
        } else if (chargeFull) {
          runCharge(this, false, !batteryFull);
        } else {
          runAction(this, "runCharge");
        }
      }
      skipNext = false;
    } else if (runOnHeadset && headsetConnected && !skipNext) {
      if (headsetRunMode == 0 || headsetRunMode == 2) {
        runAction(this, "runHeadset");
      }
      skipNext = false;
    } else if (runAlways) {
      showPending = true;
      runAction(this, "runAfteroff");
      skipNext = false;
    }

    // The condition groups as (no notification runs, hide details, temporary mode and dozing) or
    // (AOD plus and temporary mode).
    if (!runOnNotifications && aodHideDetails && aodHideTemp && isDozing || aodPlus && aodHideTemp) {
      StatusBarNotification[] notifications = null;
      try {
        notifications = getActiveNotifications();
      } catch (Exception ignored) {}
      if (notifications != null && notifications.length > 0) {
        for (StatusBarNotification sbn : notifications)
          if (!shouldIgnore(sbn, false)) {
            App.getInstance().notifyAs(10003);
            break;
          }
      }
      skipNext = false;
    }

    if (runOnMusic && musicPlaying) {
      if (musicRunMode == 0 || musicRunMode == 2) {
        showOnLock(this, "music", false, false);
      }
    }
  }

  /**
   * Only the first enabled option in this chain is considered, in the order flash, always-on,
   * headset, charge, music. For example, with a headset connected in mode 0, nothing shows and
   * charge is never checked.
   */
  public void runOnScreenOn() {
    if (disabled) return;
    if (runOnFlash)
      showOverlay("flash");
    else if (alwaysOverApps)
      showOverlay("always_literary");
    else if (runOnHeadset && headsetConnected) {
      if (headsetRunMode == 1)
        showOverlay("runHeadset");
    } else if (runOnCharge && charging) {
      if (chargeRunMode == 1) {
        if (chargeWireless && chargeFull) {
          if (isWirelessCharging(this)) {
            showOverlay("truecharge");
          }
        } else if (chargeWireless) {
          if (isWirelessCharging(this))
            showOverlay("runCharge");
        } else if (chargeFull)
          showOverlay("truecharge");
        else showOverlay("runCharge");
      }
    } else if (runOnMusic && musicPlaying) {
      if (musicRunMode == 1 || musicRunMode == 2)
        showOverlay("music");
    }
  }

  /**
   * The bookkeeping is per package: removing any one notification clears the package from the
   * queue, the titles, the overlay and the reminders, even if the package still has other
   * notifications posted. The reminder's own removal only marks reminderPending.
   */
  public void handleRemoved(StatusBarNotification sbn) {
    if (sbn.getId() == 999713095 && listenerConnected) {
      reminderPending = true;
    }
    if (sbn.getId() != 999713095) {
      String pack = sbn.getPackageName();
      if (appShowing) {
        Bundle bundle = new Bundle();
        bundle.putString("pack", pack);
        App.getInstance().notifyMa(10004, bundle);
      } else if (runOverAod)
        isAodActive(true);

      if (!overlayShowing && runOnNotifications) {
        onPackageRemoved(pack);
      }

      if (overlayView != null && overlayView.getTag().toString().equals(pack)) {
        overlayView.dismiss();
        overlayView.setTag("");
      }
      if (pendingPacks != null)
        pendingPacks.remove(pack);
      if (titles != null) {
        titles.remove(pack);
      }
      cancelReminder(sbn.getPackageName());
      // When the last notification goes, the AOD side gets 10005.
      if (aodHideDetails && aodHideTemp || aodPlus && aodHideTemp) {
        try {
          StatusBarNotification[] notifications = getActiveNotifications();
          if (notifications != null && notifications.length == 0) {
            App.getInstance().notifyAs(10005);
          }
        } catch (Exception e) {}
      }

      // Sends the widget a removal broadcast; ongoing notifications are skipped.
      if (hasWidget && sbn.getId() != 999713095 && !sbn.isOngoing()) {
        Intent intent = new Intent(this, NotiWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(getApplicationContext());
        int[] ids = widgetManager.getAppWidgetIds(new ComponentName(getApplication(), NotiWidgetProvider.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        intent.putExtra("noti", true);
        intent.putExtra("noti_added", false);
        intent.putExtra("noti_id", sbn.getId());
        intent.putExtra("noti_pack", sbn.getPackageName());
        sendBroadcast(intent.setPackage("com.zenravia.aoe"));
      }
    }
  }

  /**
   * Returns true to ignore the notification. When checkGroup is set, it also refreshes titles for
   * non-summary notifications and drops a suppressed bubble's package from the queue and the
   * titles. With checkGroup false it stops after the channel and package checks, so titles stay as
   * they are and partial-app and title-based blocking do not apply.
   */
  public final boolean shouldIgnore(StatusBarNotification sbn, boolean checkGroup) {
    if (sbn != null && (!sbn.isOngoing() || keepOngoing)) {
      Notification notification = sbn.getNotification();
      if (notification != null) {
        if (((notification.flags & Notification.FLAG_ONGOING_EVENT) == 0 || keepOngoing) && (notification.flags & Notification.FLAG_FOREGROUND_SERVICE) == 0) {
          NotificationListenerService.Ranking ranking = new NotificationListenerService.Ranking();
          getCurrentRanking().getRanking(sbn.getKey(), ranking);
          if (ranking.getChannel() == null) {
            return true;
          }
          if (ranking.getChannel().getImportance() == NotificationManager.IMPORTANCE_NONE) {
            return true;
          }
          if (ranking.getChannel().getImportance() == NotificationManager.IMPORTANCE_MIN)
            return true;
          String pack = sbn.getPackageName();
          if (pack.equals("android")) {
            return true;
          }
          // Only the package form of blockedUsers applies here, even when blockedUsersSet is
          // false.
          if (!checkGroup) {
            return blockedUsers.contains(pack);
          }
          if (Build.VERSION.SDK_INT >= 29 && notification.getBubbleMetadata() != null
                  && notification.getBubbleMetadata().isNotificationSuppressed()) {
            pendingPacks.remove(pack);
            if (titles != null)
              titles.remove(pack);
            return true;
          }

          Bundle extras = notification.extras;
          if ((notification.flags & Notification.FLAG_GROUP_SUMMARY) == 0) {
            String title = getExtraString(extras, "android.title");
            String text = getExtraString(extras, "android.text");

            // Titles are stored as "title::text", with text over 40 characters cut to 40 plus
            // "...". For example, the title "Order shipped" with a 50-character text gives "Order
            // shipped::", then 40 characters, then "...". A notification without a title stores a
            // single space.
            if (text != null && text.length() > 40) {
              text = text.subSequence(0, 40) + "...";
            }
            if (title != null && text != null) {
              titles.put(pack, title + "::" + text);
            } else if (title != null) {
              titles.put(pack, title + ":: ");
            } else titles.put(pack, " ");
          }
          // With no custom users set, every partial-app notification is ignored. Otherwise the
          // lower-cased cached title must contain one of the entries. A package with no cached
          // title passes.
          if (!partialApps.isEmpty() && containsPackage(partialApps, pack)) {
            if (titles != null) {
              if (!customUsersSet) return true;
              String title = titles.get(pack);
              if (title != null) {
                title = title.toLowerCase();
                boolean customUser = false;
                for (int i = 0; i < customUsers.length; i++) {
                  if (title.contains(customUsers[i].toLowerCase())) {
                    customUser = true;
                    break;
                  }
                }
                if (!customUser) return true;
              }
            }
          }
          // Each blocked entry is also tried as a substring, so with "promo" listed, a cached
          // title "Weekly Promo::..." is ignored whatever its package.
          if (blockedUsersSet) {
            if (titles.get(pack) != null) {
              for (String blocked : this.blockedUsers) {
                if (titles.get(pack).toLowerCase().contains(blocked.toLowerCase())) {
                  return true;
                }
              }
            }
            if (blockedUsers.contains(pack)) {
              return true;
            }
          }
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Decides where a notification lighting goes and, unless it is itself a replay, queues it for
   * the next screen-off. When canRun refuses, App still gets the package with 10001, 10002 and
   * 10001, and the mixer or priority mode starts. Example in mode 2 with the screen unlocked: P
   * shows as the overlay, pendingPacks becomes [P] with state 1, and the next screen-off replays P
   * through runPending.
   */
  public void runNotification(final String action, boolean fromReminder) {
    showPending = false;
    if (canRun()) {
      boolean screenOffOrLocked = isScreenOffOrLocked(true);

      // In mode 0, with the screen on and unlocked, the lighting is only queued. With the screen
      // off or locked, it shows on the wallpaper when that is enabled and on the lock screen
      // otherwise. While the app is showing and the screen is on, nothing happens.
      if (notificationRunMode == 0) {
        if (!screenOffOrLocked && !appShowing) {
          KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
          if (keyguardManager != null) {
            if (keyguardManager.isKeyguardLocked()) {
              if (runOverLockWallpaper) {
                showOnWallpaper(this, action, fromReminder);
              } else queueOrLaunch(this, action, fromReminder, true);
              if (!fromReminder) {
                if (!pendingPacks.contains(action))
                  pendingPacks.add(action);
                pendingState = fromReminder ? 2 : 1;
              }
            } else {
              if (!fromReminder) {
                if (!pendingPacks.contains(action))
                  pendingPacks.add(action);
                pendingState = fromReminder ? 2 : 1;
              }
            }
          } else {
            if (!fromReminder) {
              if (!pendingPacks.contains(action))
                pendingPacks.add(action);
              pendingState = fromReminder ? 2 : 1;
            }
          }
        } else if (screenOffOrLocked) {
          if (runOverLockWallpaper) showOnWallpaper(this, action, fromReminder);
          else showOnLock(this, action, fromReminder, true);
          if (!fromReminder) {
            if (!pendingPacks.contains(action))
              pendingPacks.add(action);
            pendingState = fromReminder ? 2 : 1;
          }
        }
      } else if (notificationRunMode == 1) {
        // Mode 1 never queues.
        if (!screenOffOrLocked) showOverlay(action);
      } else if (notificationRunMode == 2) {
        if (!screenOffOrLocked && !appShowing) {
          KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
          if (keyguardManager != null) {
            if (keyguardManager.isKeyguardLocked()) {
              if (runOverLockWallpaper) {
                showOnWallpaper(this, action, fromReminder);
              } else queueOrLaunch(this, action, fromReminder, true);
              if (!fromReminder) {
                if (!pendingPacks.contains(action))
                  pendingPacks.add(action);
                pendingState = fromReminder ? 2 : 1;
              }
            } else {
              showOverlay(action);
              if (!fromReminder) {
                if (!pendingPacks.contains(action))
                  pendingPacks.add(action);
                pendingState = fromReminder ? 2 : 1;
              }
            }
          } else {
            showOverlay(action);
            if (!fromReminder) {
              if (!pendingPacks.contains(action))
                pendingPacks.add(action);
              pendingState = fromReminder ? 2 : 1;
            }
          }
        } else if (screenOffOrLocked) {
          if (runOverLockWallpaper) showOnWallpaper(this, action, fromReminder);
          else showOnLock(this, action, fromReminder, true);
          if (!fromReminder) {
            if (!pendingPacks.contains(action))
              pendingPacks.add(action);
            pendingState = fromReminder ? 2 : 1;
          }
        }
      }
    } else {
      Bundle bundle = new Bundle();
      bundle.putString("pack", action);
      bundle.putString("title", titles.get(action));
      App.getInstance().notifyMa(10001, bundle);
      App.getInstance().notifyAs(10002, bundle);
      App.getInstance().notifyAs(10001, bundle);

      if (runOnNotifications && (notyMixer || notyPriority)) {
        if (notyMixer)
          startMixer(false);
        else if (notyPriority) showTopPriority();
      }
    }
  }

  /**
   * The reminder's text holds the package or charge key and its sub text holds the title.
   * Replaying with fromReminder set avoids posting another reminder.
   */
  public void handleReminder(StatusBarNotification sbn) {
    Notification notification = sbn.getNotification();
    CharSequence text = notification.extras.getCharSequence("android.text");
    if (text != null) {
      appShowing = false;
      skipNext = false;
      CharSequence infoText = notification.extras.getCharSequence("android.subText");
      if (infoText != null) {
        titles.put(text.toString(), infoText.toString());
      } else titles.put(text.toString(), "  ");
      // Charge keys go to runCharge with isConnected set to !batteryFull, so a battery that filled
      // in the meantime replays as "falsecharge".
      if (runOnCharge && (text.toString().equals("falsecharge") || text.toString().equals("truecharge"))) {
        runCharge(this, true, !batteryFull);
      } else {
        runNotification(text.toString(), true);
      }
    }
  }

  public void updateMediaController(List<MediaController> controllers) {
    // Only one controller is watched at a time: the old callback is removed and the lighting
    // closes before a new controller is chosen. The play-state decision matches mediaCallback, and
    // when no suitable controller exists the lighting closes.
    MediaController current = mediaController;
    if (current != null && mediaCallback != null) {
      musicPlaying = false;
      overlayShowing = false;
      current.unregisterCallback(mediaCallback);
      dismissAll();
    }
    if (controllers != null && controllers.size() > 0) {
      MediaController controller = findController(controllers);
      mediaController = controller;
      if (controller != null) {
        controller.registerCallback(mediaCallback);
        if (mediaController != null) {
          PlaybackState playbackState = mediaController.getPlaybackState();
          musicPlaying = false;
          if (playbackState != null) {
            if (playbackState.getState() == PlaybackState.STATE_PLAYING) {
              musicPlaying = true;
              if (disabled) return;
              if (musicRunMode == 2) {
                if (!isScreenOffOrLocked(false)) showOverlay("music");
                else showOnLock(getApplicationContext(), "music", false, false);
              } else if (musicRunMode == 0) {
                if (!isScreenOffOrLocked(false)) {
                  KeyguardManager manager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                  if (manager != null && manager.isKeyguardLocked()) {
                    showOverlay("music");
                  }
                } else {
                  showOnLock(getApplicationContext(), "music", false, false);
                }
              } else if (musicRunMode == 1 && !isScreenOffOrLocked(false)) {
                showOverlay("music");
              }
            } else {
              dismissAll();
            }
          }
        }
      } else {
        dismissAll();
      }
    } else {
      dismissAll();
    }
  }

  /**
   * Failures from a service that is already gone are ignored.
   */
  public void unregisterMedia() {
    try {
      if (mediaController != null && mediaCallback != null) {
        mediaController.unregisterCallback(mediaCallback);
      }
      if (sessionListener != null) {
        MediaSessionManager manager = (MediaSessionManager) getSystemService(MEDIA_SESSION_SERVICE);
        if (manager != null) {
          manager.removeOnActiveSessionsChangedListener(sessionListener);
        }
      }
    } catch (Exception e) {}
  }

  /**
   * 10005 marks an entry from a full snapshot (sendCurrentNotifications) and 10006 a live post.
   * Titles over 40 characters are cut and end in "...", and any failure drops the entry.
   */
  public void sendNotification(StatusBarNotification sbn, boolean current) {
    try {
      String pack = sbn.getPackageName();
      Notification notification = sbn.getNotification();
      Bundle extras = notification.extras;
      CharSequence title = extras.getCharSequence("android.title");
      if (title != null && title.length() > 40) {
        title = title.subSequence(0, 40) + "...";
      } else if (title == null) {
        title = " ";
      }
      int iconId = Build.VERSION.SDK_INT >= 28
              ? notification.getSmallIcon() != null ? notification.getSmallIcon().getResId()
              : extras.getInt("android.icon") : extras.getInt("android.icon");
      int what = current ? 10005 : 10006;
      Bundle bundle = new Bundle();
      bundle.putString("pack", pack);
      bundle.putInt("number", notification.number);
      bundle.putInt("iconId", iconId);
      bundle.putString("key", sbn.getKey());
      bundle.putString("title", title.toString());
      App.getInstance().notifyMa(what, bundle);
    } catch (Throwable e) {}
  }

  /**
   * Snoozes the reminder for time milliseconds and counts each snooze. Once reminderCount reaches
   * reminderLimit, the reminders are cancelled instead. With a limit of 2, the count goes from 0
   * to 1 to 2, and the third call cancels. Nothing happens while reminders are off or the listener
   * is disconnected.
   */
  public void snoozeReminder(int time) {
    if (notyReminder && listenerConnected) {
      if (reminderLimit != 0 && reminderCount >= reminderLimit) {
        cancelReminders(false);
      } else {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) {
          try {
            for (StatusBarNotification notification : manager.getActiveNotifications()) {
              if (notification.getId() == 999713095 && listenerConnected) {
                snoozeNotification(notification.getKey(), time);
                reminderCount++;
              }
            }
          } catch (Exception e) {}
        }
      }
    }
  }
}
