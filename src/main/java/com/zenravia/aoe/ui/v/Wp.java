/*
 * Runs a live wallpaper that draws an optional background image with a dim layer and, when a
 * notification is reported, draws a view configured for the posting package on top. Each engine
 * takes commands as messages on its main-looper handler, which is registered with the app under
 * slot 3, or as broadcasts to its receiver. Both routes set pack, title and reminder and then call
 * drawFrame. drawFrame(false) keeps a 16 ms self-posting loop going on frameHandler, and
 * drawFrame(true) draws one static frame and releases the view. A lighting period is bounded by
 * lightingEndTask and a partial wake lock, and its length is kept in remindAfter for later
 * reminder messages.
 */
package com.zenravia.aoe.ui.v;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.SurfaceHolder;

import com.zenravia.aoe.app.App;

import app.lottie.wallpaper.Prefs;

import java.io.File;
import java.io.FileDescriptor;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class Wp extends WallpaperService {

    public WallpaperEngine engine;
    // The engine whose handler is in the app's slot 3; only that engine clears the slot.
    public WallpaperEngine handlerEngine;

    @Override
    public Engine onCreateEngine() {
        if (engine != null) {
            engine = null;
        }
        // Each call builds a fresh engine and keeps only the newest in engine. Earlier engines are
        // not destroyed here; the system's onDestroy calls end them.
        engine = new WallpaperEngine();
        return engine;
    }

    public class WallpaperEngine extends Engine implements Handler.Callback {

        /**
         * Its callback is this engine, so messages sent through the app's slot 3 reach
         * handleMessage on the main thread.
         */
        public final Handler engineHandler = new Handler(Looper.getMainLooper(), this);
        public final Handler frameHandler = new Handler(Looper.getMainLooper());
        /**
         * visible is checked when the task runs, so a frame posted just before the wallpaper was
         * hidden does nothing.
         */
        public final Runnable frameTask = new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    drawFrame(false);
                }
            }
        };
        public final Handler lightingEndHandler = new Handler(Looper.getMainLooper());
        /**
         * Ends a lighting period. Resetting pack makes the next non-release frame configure the
         * plain wallpaper view. The loop is stopped and a released frame is drawn before the wake
         * lock is freed.
         */
        public final Runnable lightingEndTask = new Runnable() {
            @Override
            public void run() {
                pack = "wallpaper";
                frameHandler.removeCallbacks(frameTask);
                drawFrame(true);
                if (wakeLock != null) {
                    wakeLock.release();
                    wakeLock = null;
                }
            }
        };
        /**
         * Both reminder times are in milliseconds; loadSettings multiplies the stored seconds by
         * 1000, so the default 5 becomes 5000.
         */
        public int reminderLightingTime;
        public int reminderTime;
        /**
         * Length in ms of the last lighting period, 0 until one has started. The reminder paths
         * send remindAfter + reminderTime, for example 8000 + 5000 = 13000.
         */
        public int remindAfter;
        public PowerManager.WakeLock wakeLock;
        public ReminderReceiver receiver;
        public boolean visible;
        public Bitmap background;
        public String wallpaperPath;
        public int thickness;
        public int dim;
        public Paint paint;
        public boolean isWallImage;
        public boolean runWallpaper;
        public boolean runOverLock;
        public boolean excludeFromReminder;
        /**
         * Set by onSurfaceCreated and cleared by onSurfaceDestroyed; drawFrame draws nothing while
         * it is false.
         */
        public boolean surfaceReady;
        /**
         * True once the view was configured for the current pack. Every release clears it, which
         * forces a new configure on the next non-release frame.
         */
        public boolean viewAttached;
        /**
         * Set by an incoming notification so the next visibility change skips the plain
         * runWallpaper branch; cleared after that change.
         */
        public boolean pendingShow;
        public Eo2 view;
        public boolean loaded;
        public boolean reminder;
        /**
         * Used for one configure only; drawFrame resets it to "" right after passing it to the
         * view.
         */
        public String title = "";
        /**
         * "wallpaper" is the idle value, meaning no notification is being shown.
         */
        public String pack = "wallpaper";

        /**
         * Opens the content Uri read-only and decodes it at full size as ARGB_8888. Any failure
         * returns null, including a null descriptor, whose NullPointerException is caught. A
         * decode that yields null returns null after the descriptor is closed.
         */
        public final Bitmap loadUriBitmap(Uri uri) {
            ParcelFileDescriptor parcelFileDescriptor = null;
            try {
                parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, "r");

                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inDither = true;
                Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

                parcelFileDescriptor.close();

                return bitmap;
            } catch (Throwable ignored) {
                // A failed decode still closes the descriptor.
                if (parcelFileDescriptor != null) {
                    try {
                        parcelFileDescriptor.close();
                    } catch (Exception closeFailed) {
                    }
                }
                return null;
            }
        }

        public final void loadSettings() {
            Prefs.PrefsReader reader = Prefs.getReader(getApplicationContext());
            // run_string is a comma-separated list. Splitting the default
            // "manually,notifications," gives "manually" and "notifications", because split drops
            // the trailing empty entry.
            Set<String> runModes = new HashSet<>(Arrays.asList(reader.getString("run_string", "manually,notifications,").split(",")));

            boolean notifications = runModes.contains("notifications");
            boolean runOverLockWallpaper = reader.getBoolean("st_runOverLockW", false);

            // Drawing over the lock screen needs both the notifications run mode and its own
            // switch.
            runOverLock = notifications && runOverLockWallpaper;
            runWallpaper = reader.getBoolean("st_runWallpaper", false);

            pack = "wallpaper";

            dim = reader.getInt("wallpaperDim", 0);
            wallpaperPath = reader.getString("wallBackgroundImage", "0");
            isWallImage = reader.getBoolean("st_isWallImage", false);

            // The default thickness is 2 dp in pixels, for example 6 px at density 3.0.
            int defaultThickness = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getApplication().getResources().getDisplayMetrics());
            thickness = reader.getInt("thickness", defaultThickness);

            reminderTime = reader.getInt("reminderTime", 5) * 1000;
            reminderLightingTime = reader.getInt("reminderLightingTime", 5) * 1000;
            // The old view and cached background are dropped and a new view is built, so the
            // static frame that follows reloads the background with the new path and dim.
            releaseView();
            createView();
            drawFrame(true);
        }

        public final void createView() {
            // Built from the service context with the idle pack, an empty title and no reminder.
            // drawFrame later sets the tag to the pack it configures.
            view = new Eo2(Wp.this);

            view.setBackgroundColor(Color.TRANSPARENT);
            view.configure(Wp.this, "wallpaper", "", false);
            view.setTag("");
        }

        /**
         * Fits the bitmap inside the box while keeping its aspect ratio, and may enlarge it. A
         * 1000x2000 image (ratio 0.5) in 1080x1920 (ratio 0.5625) takes the first branch and
         * becomes 960x1920. A 2000x1000 image (ratio 2) takes the second and becomes 1080x540. A
         * null bitmap throws inside the try and is returned as null, and a non-positive box
         * returns the input unchanged.
         */
        public final Bitmap scaleBitmap(Bitmap bm, int maxWidth, int maxHeight) {
            if (maxHeight > 0 && maxWidth > 0) {
                try {
                    int width = bm.getWidth();
                    int height = bm.getHeight();
                    float ratioBitmap = (float) width / (float) height;
                    float ratioMax = (float) maxWidth / (float) maxHeight;

                    int finalWidth = maxWidth;
                    int finalHeight = maxHeight;
                    if (ratioMax > ratioBitmap) {
                        finalWidth = (int) (maxHeight * ratioBitmap);
                    } else {
                        finalHeight = (int) (maxWidth / ratioBitmap);
                    }

                    bm = Bitmap.createScaledBitmap(bm, finalWidth, finalHeight, true);
                } catch (Throwable ignored) {
                }
            }

            return bm;
        }

        public final void unregisterScreenReceiver() {
            if (receiver != null) {
                try {
                    unregisterReceiver(receiver);
                    // The field is cleared only when unregistering succeeds; otherwise onCreate
                    // reuses the same receiver object.
                    receiver = null;
                } catch (Exception ignored) {
                }
            }
        }

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 200) {
                // reload settings
                background = null;
                visible = false;
                frameHandler.removeCallbacks(frameTask);
                loadSettings();

            } else if (msg.what == 10001) {
                // Nothing is sent before the first lighting period. Afterwards the app is told
                // either 10003 or 10004 with the next due time.
                if (remindAfter != 0) {
                    if (excludeFromReminder) {
                        App.getInstance().notifyNli(10003);
                    } else {
                        Bundle reminderExtras = new Bundle();
                        reminderExtras.putInt("remindAfter", remindAfter + reminderTime);
                        App.getInstance().notifyNli(10004, reminderExtras);
                    }
                }
            } else if (msg.what == 10002) {
                // notification posted
                Bundle extras = msg.getData();
                // pack, reminder and pendingShow are stored even when drawing over the lock screen
                // is off.
                pendingShow = true;
                pack = extras.getString("pack");
                reminder = extras.containsKey("reminder");
                if (runOverLock && pack != null) {
                    frameHandler.removeCallbacks(frameTask);
                    title = "";
                    pack = extras.getString("pack");
                    if (extras.containsKey("title")) {
                        title = extras.getString("title");
                    }
                    // Releasing the view first makes the drawFrame(false) below configure it again
                    // with the new pack and title.
                    drawFrame(true);
                    // Only the first notification of a period starts the timer. Later ones redraw
                    // but keep the running end time and remindAfter.
                    if (wakeLock == null) {
                        lightingEndHandler.removeCallbacks(lightingEndTask);
                        Prefs.PrefsReader reader = Prefs.getReader(getApplicationContext());

                        int defaultTime = reader.getInt("default_time", 8);
                        // Per-package seconds fall back to default_time; with both unset, time is
                        // 8 and the period lasts 8000 ms, or reminderLightingTime when the message
                        // is a reminder.
                        int time = reader.getInt(pack + "_time", defaultTime);

                        excludeFromReminder = reader.getBoolean(pack + "_excludeFromReminder", false);

                        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

                        // The wake lock is not reference counted, so a single release frees it.
                        // The 60 s timeout frees it anyway if lightingEndTask never runs.
                        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "aoee:aoe2wl2");
                        wakeLock.setReferenceCounted(false);
                        wakeLock.acquire(60000);
                        lightingEndHandler.postDelayed(lightingEndTask, reminder ? reminderLightingTime : time * 1000);
                        remindAfter = reminder ? reminderLightingTime : time * 1000;
                    }
                    // Starts the 16 ms loop with the view attached for the new pack.
                    drawFrame(false);
                }
            } else if (msg.what == 10003) {
                // clear the shown notification
                msg.getData();
                // Ends any lighting: the loop and end timer are cancelled, a static frame is
                // drawn, and the wake lock is freed before pack returns to idle.
                if (runOverLock) {
                    frameHandler.removeCallbacks(frameTask);
                    lightingEndHandler.removeCallbacks(lightingEndTask);
                    drawFrame(true);
                    pack = "wallpaper";
                    if (wakeLock != null) {
                        wakeLock.release();
                        wakeLock = null;
                    }
                }
                // With the plain wallpaper mode also on, the animated loop restarts with the idle
                // view instead of staying static.
                if (runWallpaper && runOverLock) {
                    pack = "wallpaper";
                    frameHandler.removeCallbacks(frameTask);
                    lightingEndHandler.removeCallbacks(lightingEndTask);
                    drawFrame(false);
                }
            }

            return true;
        }

        @Override
        public void onCreate(SurfaceHolder sh) {
            super.onCreate(sh);

            App app = App.getInstance();
            // The engine handler is stored in the app's slot 3. Clearing the slot first drops any
            // handler left there by an earlier engine.
            // Preview engines do not take the slot, so closing a preview does not unhook the
            // running wallpaper.
            if (!isPreview()) {
                app.setHandler(3, null);
                app.setHandler(3, engineHandler);
                handlerEngine = this;
            }

            unregisterScreenReceiver();

            if (receiver == null) {
                receiver = new ReminderReceiver();
            }
            // All three screen actions end a lighting period through message 10003.
            IntentFilter screenFilter = new IntentFilter();
            screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
            screenFilter.addAction(Intent.ACTION_USER_PRESENT);

            screenFilter.addAction(Intent.ACTION_USER_UNLOCKED);
            try {
                // From Android 13 this call takes an explicit export flag; this path passes
                // RECEIVER_EXPORTED. Registration failures are ignored and leave the receiver
                // unregistered.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    registerReceiver(receiver, screenFilter, Context.RECEIVER_EXPORTED);
                } else {
                    registerReceiver(receiver, screenFilter);
                }
            } catch (Exception ignored) {
            }

            // visible stays false until the system reports visibility, so the static frame drawn
            // by loadSettings does not start the loop.
            background = null;
            visible = false;
            loadSettings();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // A newer engine may already hold the slot; its handler stays.
            if (handlerEngine == this) {
                App.getInstance().setHandler(3, null);
            }
            try {
                frameHandler.removeCallbacks(frameTask);
                // Drops every task and message still queued on frameHandler, not only frameTask.
                frameHandler.removeCallbacksAndMessages(null);
                unregisterScreenReceiver();
                releaseView();
            } catch (Exception ignored) {
            }
            visible = false;
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // The animated loop runs for the plain wallpaper mode or while a notification is
            // shown; otherwise one static frame is drawn. The view gets the new surface size after
            // that frame.
            frameHandler.removeCallbacks(frameTask);
            if (visible) {
                if (runWallpaper) {
                    drawFrame(false);
                } else if (runOverLock && !pack.equals("wallpaper")) {
                    drawFrame(false);
                } else {
                    frameHandler.removeCallbacks(frameTask);
                    drawFrame(true);
                }
                if (view != null) {
                    view.setScreenSize(width, height);
                    try {
                        view.invalidate();
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            surfaceReady = true;
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            surfaceReady = false;
            frameHandler.removeCallbacks(frameTask);
            // Dropping background makes the next frame on a new surface reload and rescale it.
            background = null;
            if (view != null) {
                view.release();
                viewAttached = false;
            }
            visible = false;
        }

        @Override
        public void onVisibilityChanged(boolean v) {
            // On show, a pending notification takes priority over the plain wallpaper loop. When
            // drawing over the lock screen is on, the loop runs only if a notification pack is
            // set; every other case draws a static frame. pendingShow is used once.
            visible = v;
            if (visible) {
                if (runWallpaper && !pendingShow) {
                    drawFrame(false);
                } else if (runOverLock) {
                    if (pack == null || pack.equals("wallpaper")) {
                        frameHandler.removeCallbacks(frameTask);
                        drawFrame(true);
                    } else {
                        drawFrame(false);
                    }
                } else {
                    frameHandler.removeCallbacks(frameTask);
                    drawFrame(true);
                }
                pendingShow = false;
            } else {
                // Hiding ends any lighting period at once: the end timer is cancelled, pack
                // returns to idle, the view is released and the wake lock freed.
                frameHandler.removeCallbacks(frameTask);
                lightingEndHandler.removeCallbacks(lightingEndTask);
                pack = "wallpaper";
                drawFrame(true);
                if (view != null) {
                    view.release();
                    viewAttached = false;
                }
                if (wakeLock != null) {
                    wakeLock.release();
                    wakeLock = null;
                }
            }
        }

        public final void releaseView() {
            // Clearing background along with the view makes the next drawFrame reload the image.
            background = null;
            if (view != null) {
                view.release();
                view.setTag("");
                view = null;
            }
        }

        /**
         * The string is read as a file path when such a file exists and as a Uri otherwise. The
         * result is fitted to the display size, and any failure returns null.
         */
        public final Bitmap loadWallpaperBitmap(String wallpaperUriOrPath, int thickness, DisplayMetrics dm) {
            try {
                Bitmap bitmap = null;
                File file = new File(wallpaperUriOrPath);
                if (file.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    options.inDither = true;
                    bitmap = BitmapFactory.decodeFile(wallpaperUriOrPath, options);
                } else {
                    Uri uri = Uri.parse(wallpaperUriOrPath);
                    bitmap = loadUriBitmap(uri);
                }
                return scaleBitmap(bitmap, dm.widthPixels, dm.heightPixels);
            } catch (Throwable ignored) {
                return null;
            }
        }

        /**
         * Draws one frame of the lock screen wallpaper. With release false it attaches and draws
         * the view, then schedules frameTask 16 ms later, so this call keeps itself running about
         * 60 times a second while visible. With release true it draws only the background and the
         * dim layer, then releases the view so the next non-release frame configures it again.
         */
        public final void drawFrame(boolean release) {
            // isVisible() is the engine's own state, separate from the visible field. The release
            // still runs on this early exit, so viewAttached stays in step with the view.
            if (!isVisible() || !surfaceReady) {
                if (release && view != null) {
                    view.release();
                    viewAttached = false;
                }
                return;
            }
            SurfaceHolder holder = getSurfaceHolder();
            if (holder == null) {
                if (release && view != null) {
                    view.release();
                    viewAttached = false;
                }
                return;
            }

            // background and paint are rebuilt together whenever background is null. A dim below
            // 100 becomes a two-digit alpha prefix read as hex: dim 40 gives "#40000000", alpha 64
            // of 255, and dim 5 gives "#05000000". A dim of 100 or more gives "#000000", opaque
            // black.
            if (background == null) {
                background = loadBackgroundImage();

                paint = new Paint(Paint.ANTI_ALIAS_FLAG);

                String dimColor = "#" + (dim < 100 ? String.format(Locale.ENGLISH, "%02d", dim) : "") + "000000";
                paint.setColor(Color.parseColor(dimColor));
            }
            // The view is configured once per attach; the result of configure is kept in loaded.
            // Clearing title afterwards keeps it from carrying over to the next configure.
            if (!release && !viewAttached) {
                if (pack == null) {
                    pack = "wallpaper";
                }
                if (view == null) {
                    createView();
                }
                loaded = view.configure(Wp.this, pack, title, reminder);
                view.setTag(pack);

                title = "";

                viewAttached = true;
            }
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    // A software canvas is cleared to transparent and a hardware canvas is filled
                    // with opaque black before drawing.
                    if (!canvas.isHardwareAccelerated()) {
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    } else {
                        canvas.drawColor(Color.BLACK, PorterDuff.Mode.SRC);
                    }
                    if (background != null) {
                        // The bitmap is stretched over the whole canvas, and the dim paint is
                        // drawn over it only when a background exists.
                        canvas.drawBitmap(background, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), new Paint());
                        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
                    }
                    if (!release && viewAttached) {
                        view.draw(canvas);
                    }
                }
            } catch (Exception ignored) {
            } finally {
                // The canvas is posted only when the lock succeeded, and posting errors are
                // ignored.
                if (canvas != null) {
                    try {
                        holder.unlockCanvasAndPost(canvas);
                    } catch (Exception ignored) {
                    }
                }
            }
            // With release false and visible set, the loop continues; otherwise the view is
            // released so the next non-release frame configures it again.
            frameHandler.removeCallbacks(frameTask);
            // frameTask is always removed before it is posted again, so at most one frame loop is
            // pending at a time.
            if (visible && !release) {
                frameHandler.postDelayed(frameTask, view.running ? 16 : 16);
            } else if (release && view != null) {
                view.release();
                viewAttached = false;
            }
            if (release && view != null) {
                view.release();
                viewAttached = false;
            }
        }

        public final Bitmap loadBackgroundImage() {
            // "0" is the stored default meaning no image was chosen; the image switch must also be
            // on.
            if (isWallImage && !wallpaperPath.equals("0")) {
                DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
                return loadWallpaperBitmap(wallpaperPath, thickness, dm);
            }
            return null;
        }

        /**
         * Runs on the main thread, as registerReceiver without a handler delivers there, so it
         * shares the engine's fields with handleMessage without locking.
         */
        public class ReminderReceiver extends BroadcastReceiver {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null || intent.getAction() == null) {
                    return;
                }
                switch (intent.getAction()) {
                    // The reminder is forwarded as an explicit broadcast to com.zenravia.aoe.
                    // CLEAR_REMINDER is sent for excluded packages, and SET_REMINDER with the next
                    // due time for all others.
                    case "com.zenravia.aoe.REMINDER_POSTED":
                        if (remindAfter != 0) {
                            Intent reminder;
                            if (excludeFromReminder) {
                                reminder = new Intent("com.zenravia.aoe.CLEAR_REMINDER");
                            } else {
                                reminder = new Intent("com.zenravia.aoe.SET_REMINDER");
                                reminder.putExtra("remindAfter", remindAfter + reminderTime);
                            }
                            sendBroadcast(reminder.setPackage("com.zenravia.aoe"));
                        }
                        break;
                    // Routed through engineHandler so that ending a period uses the same steps as
                    // message 10003.
                    case Intent.ACTION_SCREEN_OFF:
                    case Intent.ACTION_USER_PRESENT:
                    case Intent.ACTION_USER_UNLOCKED:
                        engineHandler.sendEmptyMessage(10003);
                        break;
                    // Repeats the steps of message 10002, with values taken from the intent extras
                    // instead of a Bundle.
                    case "com.zenravia.aoe.WP_NOTIFICATION_POSTED":
                        pendingShow = true;
                        pack = intent.getStringExtra("pack");
                        reminder = intent.hasExtra("reminder");
                        if (runOverLock && pack != null) {
                            frameHandler.removeCallbacks(frameTask);
                            title = "";
                            pack = intent.getStringExtra("pack");
                            if (intent.hasExtra("title")) {
                                title = intent.getStringExtra("title");
                            }
                            drawFrame(true);
                            if (wakeLock == null) {
                                lightingEndHandler.removeCallbacks(lightingEndTask);
                                Prefs.PrefsReader reader = Prefs.getReader(getApplicationContext());

                                int defaultTime = reader.getInt("default_time", 8);
                                int time = reader.getInt(pack + "_time", defaultTime);

                                excludeFromReminder = reader.getBoolean(pack + "_excludeFromReminder", false);

                                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

                                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "aoee:aoe2wl2");
                                wakeLock.setReferenceCounted(false);
                                wakeLock.acquire(60000);
                                lightingEndHandler.postDelayed(lightingEndTask, reminder ? reminderLightingTime : time * 1000);
                                remindAfter = reminder ? reminderLightingTime : time * 1000;
                            }
                            drawFrame(false);
                        }
                        break;
                    default:
                        break;
                }
            }

        }

    }

}
