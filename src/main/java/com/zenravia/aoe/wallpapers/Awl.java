/*
 * Live wallpaper service whose engine draws a Lottie animation and an optional background image
 * onto the wallpaper surface. Settings are read from Prefs in reloadSettings, which runs on
 * creation, on surface changes and loss, and on a what-200 message sent to the handler stored in
 * the app's slot 4. While visible, drawFrame renders one frame and reposts drawRunnable about
 * every 16 ms, forming the animation loop; drawFrame(true) draws one still frame and pauses the
 * view instead. Placement and keyguard state together pick the layer: placement 0 always animates,
 * 1 animates while locked and shows the image while unlocked, and 2 does the reverse. A broadcast
 * receiver feeds screen, dream and unlock events into the same flags.
 */
package com.zenravia.aoe.wallpapers;

import android.app.KeyguardManager;
import android.app.WallpaperColors;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.zenravia.aoe.app.App;
import com.zenravia.aoe.ui.v.Aw;

import app.lottie.wallpaper.DisplayStates;
import app.lottie.wallpaper.Prefs;

import java.io.File;
import java.io.FileDescriptor;

public class Awl extends WallpaperService {

    /**
     * Reassigned on every onCreateEngine call, so it refers to the most recently created engine.
     */
    public LottieWallpaperEngine engine;
    // The engine whose handler is in the app's slot 4; only that engine clears the slot.
    public LottieWallpaperEngine handlerEngine;

    @Override
    public Engine onCreateEngine() {
        if(engine != null) {
            engine = null;
        }

        engine = new LottieWallpaperEngine();
        return engine;
    }

    public class LottieWallpaperEngine extends Engine implements Handler.Callback{
        private final int DEFAULT_FPS = 60;

        public Aw lottieView;

        public final Handler handler = new Handler(Looper.getMainLooper());
        public final Handler messageHandler = new Handler(Looper.getMainLooper(), this);
        public ScreenStateReceiver screenReceiver;
        /**
         * visible gates the frame loop, surfaceReady gates canvas locking, dreaming turns the next
         * scheduled frame into a still one, and locked picks the layer in drawFrame.
         */
        public boolean visible, surfaceReady, dreaming, locked;
        public String imagePath;
        /**
         * width and height are the target size for the background bitmap and the animation view;
         * placement and backgroundMode come from preferences.
         */
        public int placement, width, height, color, backgroundMode;
        /**
         * While dreaming, the loop ends itself: it draws a still frame, clears visible so no
         * further frame is posted, and pauses the animation.
         */
        public final Runnable drawRunnable = () -> {
            if(visible && !dreaming){
                drawFrame(false);
            }else if(visible && dreaming) {
                drawFrame(true);
                visible = false;
                if(lottieView != null) {
                    lottieView.pauseWallpaper();
                }
            }
        };
        public Bitmap background;

        public class ScreenStateReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null || intent.getAction() == null) return;
                switch (intent.getAction()) {
                    case Intent.ACTION_SCREEN_ON:
                        // isDozing returns the dozing state, so animation resumes only when the
                        // screen is on and not dozing.
                        if(!isDozing() && ((placement == 2) || (placement == 0))) {
                            visible = true;
                            if(lottieView != null) {
                                lottieView.resumeWallpaper();
                            }
                            drawFrame(false);
                            dreaming = false;
                        }
                        break;

                    case Intent.ACTION_SCREEN_OFF:
                        // Screen off redraws with the loop running for placement 1, whose
                        // animation belongs to the locked side, and draws one still frame then
                        // pauses for placement 2.
                        if(placement == 1){
                            drawFrame(false);
                        }else if(placement == 2){
                            drawFrame(true);
                        }
                        break;

                    case Intent.ACTION_DREAMING_STARTED:
                        dreaming = true;
                        break;

                    case Intent.ACTION_DREAMING_STOPPED:
                        dreaming = false;
                        break;

                    case Intent.ACTION_USER_PRESENT:
                        locked = false;
                        // Unlocking switches layers: placements 0 and 2 resume animating if the
                        // keyguard is really gone, and placement 1 shows a still frame of its
                        // unlocked image.
                        if((placement == 2) || (placement == 0)){

                            if(isLockScreenFree()){
                                visible = true;
                                if(lottieView != null) {
                                    lottieView.resumeWallpaper();
                                }
                                drawFrame(false);
                                dreaming = false;
                            }
                        }else if(placement == 1){
                            drawFrame(true);
                        }
                        break;
                }

            }
        }

        @Override
        public void onCreate(android.view.SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);

            // Preview engines leave the slot alone so settings messages reach the real wallpaper's
            // engine.
            if(!isPreview()) {
                App.getInstance().setHandler(4, null);
                App.getInstance().setHandler(4, messageHandler);
                handlerEngine = this;
            }
            // A receiver left from an earlier onCreate is unregistered first so the same engine is
            // not registered twice.
            unregisterScreenReceiver();
            if(screenReceiver == null) {
                screenReceiver = new ScreenStateReceiver();
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_DREAMING_STARTED);
            filter.addAction(Intent.ACTION_DREAMING_STOPPED);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            try {
                // From API 33 registerReceiver takes an explicit export flag; a registration error
                // is swallowed, leaving the engine without screen events.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                    registerReceiver(screenReceiver, filter, Context.RECEIVER_EXPORTED);
                } else {
                    registerReceiver(screenReceiver, filter);
                }
            } catch (Exception ignored) {
            }

            // The engine starts hidden, so the drawFrame(true) that ends reloadSettings only
            // pauses the new view until onVisibilityChanged sets visible.
            visible = false;
            reloadSettings();
        }

        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if(msg.what == 200){
                reloadSettings();
            }
            return true;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();

            // A newer engine may already hold the slot; its handler stays.
            if(handlerEngine == this) {
                App.getInstance().setHandler(4, null);
            }

            // Receiver and animation resources are released after the base teardown, and visible
            // is cleared so a queued drawRunnable does nothing.
            unregisterScreenReceiver();
            releaseLottie();
            visible = false;
        }

        public final void releaseLottie() {
            // Dropping the bitmap here means every reloadSettings decodes the background again.
            background = null;
            if(lottieView != null) {
                lottieView.releaseResources();
                lottieView = null;
            }
        }

        public final void unregisterScreenReceiver() {
            if(screenReceiver != null) {
                try {
                    unregisterReceiver(screenReceiver);
                    // The field is cleared only when unregistering succeeds, so a failed call
                    // keeps the reference.
                    screenReceiver = null;
                } catch (Exception ignored) {
                }
            }
        }

        public final Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
            try{
            // extractThumbnail scales and center-crops to exactly the given size; if it throws,
            // the unscaled bitmap is returned.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, maxWidth, maxHeight);
            }catch (Throwable ignored){}
            return bitmap;
        }

        public final Bitmap loadBitmap(String uriPath){
            try {
                Bitmap bm;
                File file = new File(uriPath);
                // A path naming an existing file is decoded directly; anything else is parsed as a
                // content URI and read through the content resolver.
                if(file.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    options.inDither = true;
                    bm = BitmapFactory.decodeFile(uriPath, options);
                }else {
                    bm = loadBitmapFromUri(Uri.parse(uriPath));
                }

                // Scaled to the engine's current width and height; any failure along the way
                // yields null, which means no background is drawn.
                return scaleBitmap(bm, width, height);

            }catch (Throwable ignored) {}

            return null;
        }

        public final void drawFrame(boolean showOnly) {
            // Without a visible state and a ready surface nothing is drawn and no frame is
            // scheduled, which is what stops the loop.
            if(visible && surfaceReady) {

                final SurfaceHolder holder = getSurfaceHolder();
                if (holder != null) {
                    if(!showOnly && (lottieView != null) && (lottieView.isActive())){
                        lottieView.resumeWallpaper();
                    }

                    Canvas canvas = null;
                    try {
                        canvas = holder.lockCanvas();
                        if (canvas != null) {
                            // A software canvas is cleared to transparent; a hardware canvas is
                            // filled black instead.
                            if (!canvas.isHardwareAccelerated()) {
                                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            }else{
                                canvas.drawColor(Color.BLACK, PorterDuff.Mode.SRC);
                            }

                            // The image stretches over the whole canvas when the current keyguard
                            // side is the non-animated one for this placement, or whenever
                            // backgroundMode is 1.
                            if((background != null) && (((locked) && (placement == 2)) || ((!locked) && (placement == 1)) || (backgroundMode == 1))
                            ) {
                                canvas.drawBitmap(background, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), new Paint());
                            }

                            // Still frames skip the animation layer; otherwise it is drawn over
                            // the background according to placement and lock state.
                            if(!showOnly && (((locked) && (placement == 1)) || ((!locked) && (placement == 2)) || (placement == 0))){
                                lottieView.draw(canvas);
                            }

                        }

                    } catch(Exception ignored){
                    } finally {
                        // The canvas is posted even when drawing threw, so a drawing failure does
                        // not leave the surface locked.
                        try {
                            if (canvas != null)
                                holder.unlockCanvasAndPost(canvas);
                        } catch (Exception ignored){}
                    }

                    // Clearing pending runs before rescheduling keeps a single frame loop even
                    // when drawFrame is called from several places.
                    handler.removeCallbacks(drawRunnable);

                    if (visible && !showOnly) {
                        // 1000 / 60 is integer division, giving a 16 ms delay, so at most about 62
                        // frames per second.
                        handler.postDelayed(drawRunnable, 1000 / DEFAULT_FPS);
                    } else if(showOnly){
                        if(lottieView != null) lottieView.pauseWallpaper();
                    }

                }
            }

            // Still-frame requests pause the view even when nothing could be drawn.
            if(showOnly){
                if(lottieView != null) lottieView.pauseWallpaper();
            }
        }

        public boolean isDozing(){
            return DisplayStates.isDozing(Awl.this);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Becoming visible while dozing is ignored, leaving the previous state in place;
            // hiding is always handled.
            if(!visible || !isDozing()) {
                if(visible){
                    dreaming = false;
                }

                KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                // The keyguard state is captured here because drawFrame picks layers from it.
                locked = keyguardManager.inKeyguardRestrictedInputMode();

                // All pending frames are dropped so switching visibility cannot leave an extra
                // loop running.
                handler.removeCallbacksAndMessages(null);

                this.visible = visible;

                if (visible) {
                    if(lottieView != null) {
                        lottieView.resumeWallpaper();
                    }
                    drawFrame(false);
                } else {
                    drawFrame(true);
                    if(lottieView != null) lottieView.pauseWallpaper();
                }

            }
        }

        @Override
        public void onSurfaceChanged(android.view.SurfaceHolder holder, int format, int newWidth, int newHeight) {
            // Width is kept as the shorter side and height as the longer, so 2400 by 1080 becomes
            // width 1080, height 2400; reloadSettings then overwrites both with the display's real
            // size.
            if(newWidth > newHeight){
                width = newHeight;
                height = newWidth;
            }else {
                width = newWidth;
                height = newHeight;
            }

            handler.removeCallbacksAndMessages(null);
            reloadSettings();

            // reloadSettings ends on a still frame, so a visible wallpaper restarts the loop here.
            if (visible) {
                drawFrame(false);
            }
        }

        @Override
        public void onSurfaceCreated(android.view.SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            surfaceReady = true;
        }

        @Override
        public void onSurfaceDestroyed(android.view.SurfaceHolder holder) {
            // Clearing surfaceReady first makes any drawFrame during teardown and the reload skip
            // the canvas.
            surfaceReady = false;
            handler.removeCallbacksAndMessages(null);
            super.onSurfaceDestroyed(holder);

            reloadSettings();
        }

        public final void createLottie(String name, String lottieFile, String alignment){
            lottieView = new Aw(Awl.this, name,
                    lottieFile, alignment, width, height
            );

            lottieView.setTag(name);
            lottieView.setSize(width, height);
        }

        public final void reloadSettings() {
            final Context context = Awl.this;
            Prefs.PrefsReader prefs = Prefs.getReader(context);

            String lottieName = prefs.getString("AwL_name", "lf20_CZxV6q");
            // Alignment, file location and color are stored under keys suffixed with the animation
            // name, so each animation keeps its own settings.
            String alignment = prefs.getString("AwL_key_" + lottieName, "");
            String url = prefs.getString("AwL_lottieFile_" + lottieName, "https://assets9.lottiefiles.com/packages/lf20_CZxV6q.json");

            placement = prefs.getInt("wp_place", 0);
            color = prefs.getInt("AwL_color_" + lottieName, 0);
            // A stored color of 0 counts as unset and falls back to the default key; if that is 0
            // too, onComputeColors reports no solid color.
            if (color == 0)
                color = prefs.getInt("AwL_color_" + lottieName + "_default", 0);

            imagePath =  prefs.getString("wallBackgroundImage", "0");
            backgroundMode =  prefs.getInt("color0_or_image1" + lottieName, 0);

            // The old view and bitmap are released before the new ones are built, so sizes and
            // settings come only from this reload.
            releaseLottie();
            Point screenSize = new Point();
            WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            // getRealSize includes the system bar areas, so the animation and image are sized to
            // the full display.
            windowManager.getDefaultDisplay().getRealSize(screenSize);
            width = screenSize.x;
            height = screenSize.y;
            // releaseLottie has just cleared background, so an image is decoded only when a
            // placement uses it or backgroundMode is 1.
            if(background == null && (placement != 0 || backgroundMode == 1)) {
                background = loadBackground();
            }

            createLottie(lottieName, url, alignment);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1) {
                // notifyColorsChanged exists from API 27; the system then queries onComputeColors
                // again.
                notifyColorsChanged();
            }

            // A still frame after rebuilding shows the new settings at once without starting the
            // loop.
            drawFrame(true);
        }

        public final Bitmap loadBackground(){
            // The stored path 0 means no image has been chosen.
            if(imagePath.equals("0")){
                return  null;
            }

            return loadBitmap(imagePath);
        }

        public final Bitmap loadBitmapFromUri (Uri uri){
            ParcelFileDescriptor parcelFileDescriptor = null;
            try {
                parcelFileDescriptor =
                        getContentResolver().openFileDescriptor(uri, "r");
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inDither = true;
                Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
                parcelFileDescriptor.close();
                return bitmap;
            } catch (Throwable ignored){
                // A failed decode still closes the descriptor.
                if(parcelFileDescriptor != null) {
                    try {
                        parcelFileDescriptor.close();
                    } catch (Exception closeFailed) {
                    }
                }
                return null;}
        }

        public boolean isLockScreenFree(){
            KeyguardManager keyguardManager = (KeyguardManager) Awl.this.getSystemService(Context.KEYGUARD_SERVICE);
            // Both the DisplayStates check and an unlocked keyguard are required for true.
            return DisplayStates.isScreenOnOrOther(Awl.this, false) && !keyguardManager.isKeyguardLocked();
        }

        public WallpaperColors onComputeColors() {
            // Before a surface exists no colors are reported, and an image background takes
            // precedence over the solid color.
            if(!surfaceReady){
                return null;
            }
            if((background != null) && (backgroundMode == 1)) {
                return WallpaperColors.fromBitmap(background);
            }else {
                if (color != 0) {
                    return WallpaperColors.fromDrawable(new ColorDrawable(color));
                }
            }

            return null;
        }
    }
}
