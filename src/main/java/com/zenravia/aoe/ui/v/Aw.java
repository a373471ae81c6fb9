/*
 * Shows a Lottie wallpaper animation inside a frame layout, optionally over a background image
 * read from a content URI, with an optional edge-lighting overlay (Eo2) on top. init reads per-key
 * preferences for the background color, image mode and edge effect, then builds the child views
 * and places the animation according to the alignment string. playWallpaper loads the animation,
 * either from an https URL through a listener or from a bundled asset under aw/. Attach, detach
 * and visibility callbacks drive pauseWallpaper and resumeWallpaper, which share the active and
 * destroyed flags. releaseResources on detach sets destroyed, so resume does nothing until
 * playWallpaper clears it again.
 */
package com.zenravia.aoe.ui.v;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.LottieTask;
import com.airbnb.lottie.RenderMode;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;
import com.zenravia.aoe.ui.Intro;
import com.zenravia.aoe.ui.Sa;
import com.zenravia.aoe.ui.SaCat;
import com.zenravia.aoe.ui.SaWp;
import com.zenravia.aoe.ui.SaWpEdit;
import com.zenravia.aoe.utils.LottieAnimationViewVis;
import com.zenravia.aoe.wallpapers.Awl;

import app.lottie.wallpaper.Prefs;

import java.io.FileDescriptor;

public class Aw extends FrameLayout implements View.OnAttachStateChangeListener {


    public LottieAnimationViewVis animationView;
    public Eo2 edgeLighting;
    public ImageView backgroundImage;
    /**
     * When true the animation plays once: each place that sets an INFINITE repeat then sets the
     * repeat count to 0 when this flag is set.
     */
    public boolean oneShot = false;
    /**
     * Stay 0 until a constructor, init, setSize or onSizeChanged fills them; init reads the
     * display's real size only while screenWidth is still 0.
     */
    public int screenWidth, screenHeight;
    /**
     * Per-key preference color, falling back to the _default key. It is forced to transparent in
     * image mode and is also the color given to the CLEAR filter on named layers.
     */
    public int backgroundColor;
    public boolean fromWallpaperScreen;
    public boolean edgeEffect;
    /**
     * Set by resumeWallpaper and cleared by pauseWallpaper.
     */
    public boolean active;
    /**
     * Set by releaseResources and cleared by playWallpaper; while it is set, resumeWallpaper
     * returns at once.
     */
    public boolean destroyed;

    public String source;
    public String key;
    /**
     * A position such as top, bottom, right, rotate or fullscreen, optionally followed by an
     * underscore and a layer name. startsWith checks choose the layout, while exact matches mean
     * no layer is filtered.
     */
    public String alignment;
    public boolean newWallpaperPicker;
    public boolean shouldRotate;

    /**
     * Used only for https sources. The listener is built in init, attached to a new task on each
     * playWallpaper, and detached in releaseResources.
     */
    public LottieTask compositionTask;
    public LottieListener compositionListener;


    /**
     * With a nonzero width already set, init keeps these values instead of reading the display
     * size.
     */
    public Aw(Context context, String key, String source, String alignment, int screenWidth, int screenHeight) {
        super(context);
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        init(context, key, source, alignment);
    }


    /**
     * Leaves the screen size at 0, so init reads the display's real size.
     */
    public Aw(Context context, String key, String source, String alignment, boolean isOneShot) {
        super(context);
        oneShot = isOneShot;
        init(context, key, source, alignment);
    }


    /**
     * The inflation constructors pass an empty source and alignment, so an inflated view shows
     * its background but loads no animation.
     */
    public Aw(Context c, AttributeSet attrs) {
        super(c, attrs);
        init(c, null, "", "");
    }


    public Aw(Context c, AttributeSet attrs, int defStyle) {
        super(c, attrs, defStyle);
        init(c, null, "", "");
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    /**
     * Stops and clears the animation and both bitmaps and detaches the download listener, so a
     * composition arriving afterwards is not applied by it. Runs on every detach.
     */
    public void releaseResources() {
        if (edgeLighting != null) {
            edgeLighting.release();
        }

        if (backgroundImage != null) {
            backgroundImage.setImageBitmap(null);
        }

        if (animationView != null) {
            animationView.setRepeatCount(0);
            animationView.pauseAnimation();
            animationView.cancelAnimation();
            animationView.clearColorFilter();
            animationView.setImageDrawable(null);
            if (compositionTask != null && compositionListener != null) {
                compositionTask.removeListener(compositionListener);
            }
        }


        destroyed = true;
    }


    /**
     * Center-crops to width by height. If ThumbnailUtils throws anything, including an Error, the
     * uncropped input is returned.
     */
    public final Bitmap extractThumbnail(Bitmap bitmap, int width, int height) {
        Bitmap result;
        try {
            result = ThumbnailUtils.extractThumbnail(bitmap, width, height);
        } catch (Throwable e) {
            result = bitmap;
        }
        return result;
    }


    /**
     * Any Throwable from opening, decoding, rotating or cropping ends in a null return.
     */
    public final Bitmap decodeFromUri(Uri imageUri, int reqWidth, int reqHeight) {
        ParcelFileDescriptor parcelFd = null;
        try {
            // Open a file descriptor for the image.
            parcelFd = getContext().getContentResolver().openFileDescriptor(imageUri, "r");

            FileDescriptor fileDescriptor = parcelFd.getFileDescriptor();


// Decode the file descriptor into a Bitmap.
            BitmapFactory.Options options = new BitmapFactory.Options();

            // This is a full decode at native size with no sampling, so memory grows with pixel
            // count: a 4000x3000 image needs 4000*3000*4 = 48,000,000 bytes before cropping.
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inDither = true;

            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

// Close the file descriptor.


            parcelFd.close();


            // The should_rotatewallpaper preference, read in init, turns the decoded image a
            // quarter turn clockwise before it is cropped.
            if (shouldRotate) {
                bitmap = rotateBitmap(bitmap, 90f);
            }



            // Scaled to the screen size, not to the requested size
            return extractThumbnail(bitmap, screenWidth, screenHeight);


        } catch (Throwable e) {
            // A failed decode still closes the descriptor.
            if (parcelFd != null) {
                try {
                    parcelFd.close();
                } catch (Exception ignored) {
                }
            }
        }


        return null;
    }


    /**
     * Each constructor calls this once. Screen size must be known before the animation and edge
     * views are laid out manually. The image view is added before the animation view, so it draws
     * beneath it.
     */
    public final void init(Context context, String key, String source, String alignment) {
        setClickable(false);
        setFocusable(false);
        setFitsSystemWindows(false);
        setLayoutDirection(LAYOUT_DIRECTION_LTR);

        // Image backgrounds are built only for these host screens; other hosts in image mode get
        // only a transparent background.
        boolean isWallpaperUse = context instanceof SaWp || context instanceof SaWpEdit || context instanceof Sa || context instanceof Intro;
        this.key = key;
        this.source = source;
        this.alignment = alignment;
        Prefs.PrefsReader prefs = Prefs.getReader(context);


        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // Runs only while the width is still 0, so a size passed to the first constructor is kept.
        if (screenWidth == 0) {
            Point point = new Point();
            wm.getDefaultDisplay().getRealSize(point);
            screenWidth = point.x;
            screenHeight = point.y;
        }

        // A value of 1 selects an image background; any other value keeps the color.
        int colorOrImage = prefs.getInt("color0_or_image1" + key, 0); //0 - color

        edgeEffect = prefs.getBoolean(key + "isedge", false);

        // A stored 0 counts as unset, so fully transparent black falls back to the _default key.
        backgroundColor = prefs.getInt("AwL_color_" + key, 0);
        if (backgroundColor == 0) {
            backgroundColor = prefs.getInt("AwL_color_" + key + "_default", 0);
        }

        // Image mode makes the frame transparent, so only the image view supplies the background.
        if (colorOrImage == 1) {
            backgroundColor = Color.parseColor("#00000000");
        }

        this.setBackgroundColor(backgroundColor);

        if (colorOrImage == 1 && isWallpaperUse) {
//draw image bg


            String uri = prefs.getString("wallBackgroundImage", "0");

            shouldRotate = prefs.getBoolean("should_rotatewallpaper", false);


            backgroundColor = Color.parseColor("#00000000");

            backgroundImage = new ImageView(context);
            backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams bgLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            backgroundImage.setLayoutParams(bgLayoutParams);
            // Decoding waits for the first layout, when the image view has a size. The listener
            // removes itself, so the image is decoded once.
            backgroundImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    backgroundImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);


                    backgroundImage.setImageBitmap(decodeFromUri(Uri.parse(uri), backgroundImage.getWidth(), backgroundImage.getHeight()));
                }
            });
            addView(backgroundImage, bgLayoutParams);


        }


        animationView = new LottieAnimationViewVis(context, oneShot);
        animationView.addOnAttachStateChangeListener(this);
        animationView.setAdjustViewBounds(true);
        animationView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        animationView.enableMergePathsForKitKatAndAbove(true);
        animationView.setRepeatCount(LottieDrawable.INFINITE);
        if (oneShot) {
            animationView.setRepeatCount(0);
        }

        // The animation's own background repeats the frame color, which is transparent in image
        // mode so the image stays visible.
        animationView.setBackgroundColor(backgroundColor);


        animationView.setRenderMode(RenderMode.HARDWARE);


        // Only https sources get a listener; playWallpaper attaches it when it starts the
        // download.
        if (source.startsWith("https://")) {

            compositionListener = new LottieListener<LottieComposition>() {

                @Override
                public void onResult(LottieComposition lottieComposition) {


                    // If there is no animation view, or setting the composition runs out of
                    // memory, the result is dropped and nothing plays.
                    if (animationView != null) {
                        try {
                            animationView.setComposition(lottieComposition);
                        } catch (OutOfMemoryError error) {
                            return;
                        }
                    } else {
                        return;
                    }

                    animationView.setRepeatCount(LottieDrawable.INFINITE);
                    if (oneShot) {
                        animationView.setRepeatCount(0);
                    }


                    // Plain position names carry no layer. Any other alignment names a layer whose
                    // contents get a CLEAR color filter, which erases them from the frame.
                    if (!alignment.equals("") &&
                            !alignment.equals("bottom") &&
                            !alignment.equals("top") &&
                            !alignment.equals("right") &&
                            !alignment.equals("rotate")) {

                        // The layer name follows the position prefix
                        String layerName = alignment;
                        // For example, fullscreen_sky splits into [fullscreen, sky], giving layer
                        // sky. Only the part up to the next underscore survives, so top_a_b gives
                        // a, and a name with no known prefix is used whole.
                        if (layerName.startsWith("fullscreen_")) {
                            String[] split = layerName.split("_");
                            layerName = split[1];
                        } else if (alignment.startsWith("bottom_")) {
                            String[] split = layerName.split("_");
                            layerName = split[1];
                        } else if (alignment.startsWith("top_")) {
                            String[] split = layerName.split("_");
                            layerName = split[1];
                        }


                        // The ** wildcard matches the layer and all content below it.
                        KeyPath layerPath = new KeyPath(layerName, "**");
                        LottieValueCallback<ColorFilter> clearFilter = new LottieValueCallback<ColorFilter>(
                                new PorterDuffColorFilter(backgroundColor, PorterDuff.Mode.CLEAR)
                        );

                        animationView.addValueCallback(layerPath, LottieProperty.COLOR_FILTER, clearFilter);


                    }


                    animationView.playAnimation();

                }
            };

        }


        // The default is full width, wrapped height and centered. Fullscreen is checked first and
        // instead fills both directions and crops.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        if (alignment.startsWith("fullscreen")) {
            animationView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        } else if (alignment.startsWith("bottom")) {
            params.gravity = Gravity.BOTTOM;
        } else if (alignment.startsWith("top")) {
            params.gravity = Gravity.TOP;
        } else if (alignment.startsWith("right")) {
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        }


        addView(animationView, params);


        // Manual layout before the first layout pass. Top and bottom get a square the size of the
        // screen width: on a 1080x2400 screen, bottom spans y 1320 to 2400.
        if (alignment.startsWith("top")) {
            animationView.layout(0, 0, screenWidth, screenWidth);
        } else if (alignment.startsWith("bottom")) {
            animationView.layout(0, screenHeight - (screenWidth), screenWidth, screenHeight);
        } else {
            animationView.layout(0, 0, screenWidth, screenHeight);
        }

        // The edge overlay is added last and brought to the front, so it draws above the animation
        // and the image.
        if (edgeEffect) {
            edgeLighting = new Eo2(context);

            edgeLighting.setBackgroundColor(Color.TRANSPARENT);
            edgeLighting.setIsOnLockForPreview(false);

            LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            addView(edgeLighting, p);
            edgeLighting.layout(0, 0, screenWidth, screenHeight);
            edgeLighting.forceLayout();
            edgeLighting.bringToFront();
        }

        newWallpaperPicker = prefs.getBoolean("pw_new", false);

        // Same test as isWallpaperUse, but SaCat also counts.
        fromWallpaperScreen = context instanceof SaWp || context instanceof SaWpEdit || context instanceof Sa || context instanceof SaCat || context instanceof Intro;

        // Inside Awl playback starts from init; every host also calls playWallpaper from
        // onAttachedToWindow.
        if (context instanceof Awl) {
            playWallpaper();
        }


        prefs.release();
    }


    public boolean isActive() {
        return active;
    }


    /**
     * Runs when the animation child detaches and on any visibility other than VISIBLE. active
     * turns false even when there is no animation view.
     */
    public void pauseWallpaper() {

        if (animationView != null) {
            animationView.pauseAnimation();
            animationView.stopPlayback();

        }

        if (edgeEffect && edgeLighting != null) {
            edgeLighting.pauseAnimations();
        }

        active = false;
    }


    /**
     * Does nothing after releaseResources until playWallpaper clears destroyed, so a visibility
     * change cannot restart a released view.
     */
    public void resumeWallpaper() {
        if (destroyed) {
            return;
        }


        if (animationView != null) {
            animationView.resumeAnimation();
        }

        if (edgeEffect && edgeLighting != null) {
            edgeLighting.resumeAnimations();
        }


        // Marks the wallpaper running again, which Awl checks before resuming.
        active = true;

    }


    /**
     * The filter flag smooths the rotated pixels; at 90 degrees a W by H bitmap becomes H by W.
     */
    public final Bitmap rotateBitmap(Bitmap source, Float angle) {

        Matrix matrix = new Matrix();

        matrix.postRotate(angle);


        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }


    /**
     * Sets the repeat count to 0 without pausing, so playback is not interrupted here.
     */
    public void stopLooping() {

        if (animationView != null) {
            animationView.setRepeatCount(0);
        }

    }


    /**
     * Only stores the size; no relayout happens here.
     */
    public void setSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }


    /**
     * Calls playWallpaper on every attach, which reloads the asset or starts a fresh download for
     * https sources.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setFitsSystemWindows(false);
        // A view released on an earlier detach loads its background image again.
        if (destroyed && backgroundImage != null) {
            backgroundImage.setImageBitmap(decodeFromUri(Uri.parse(Prefs.getReader(getContext()).getString("wallBackgroundImage", "0")), 0, 0));
        }
        playWallpaper();
    }


    @Override
    public void onDetachedFromWindow() {
        // Releases on every detach, so a reattached view relies on onAttachedToWindow to reload
        // and replay.
        releaseResources();
        super.onDetachedFromWindow();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        screenWidth = w;
        screenHeight = h;

    }

    /**
     * These two methods listen to the animation child's attach state, registered in init.
     */
    @Override
    public void onViewAttachedToWindow(View v) {
        resumeWallpaper();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        pauseWallpaper();
    }

    /**
     * Any visibility other than VISIBLE pauses; VISIBLE resumes unless the view is destroyed.
     */
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != View.VISIBLE) {
            pauseWallpaper();
        } else {
            resumeWallpaper();
        }
    }


    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility != View.VISIBLE) {
            pauseWallpaper();
        } else {
            resumeWallpaper();
        }
    }


    /**
     * Order: clear destroyed, reset the repeat count, load the source, start playing if not
     * already running, configure the edge overlay, then mark the view active through
     * resumeWallpaper. For https sources, onResult sets the composition and plays it when it
     * arrives.
     */
    public void playWallpaper() {

        destroyed = false;
        animationView.setRepeatCount(LottieDrawable.INFINITE);
        if (oneShot) {
            animationView.setRepeatCount(0);
        }
        if (source.startsWith("https://")) {
            try {
                // An exception while starting the fetch is dropped, leaving only the background.
                compositionTask = LottieCompositionFactory.fromUrl(getContext(), source);
                compositionTask.addListener(compositionListener);

            } catch (Exception e) {
            }
        } else if (!source.isEmpty()) {
            // Other sources name a JSON asset: source wave loads aw/wave.json. An empty source
            // loads nothing.
            animationView.setAnimation("aw/" + source + ".json");
        }


        if (!animationView.isAnimating()) {
            animationView.playAnimation();
            if (oneShot) {
                animationView.setRepeatCount(0);
            }
        }


        if (edgeEffect) {
            // edgeLighting exists only when edgeEffect was on during init, and this check relies on
            // that.
            edgeLighting.configure(getContext(), key, "animatedWallpaper", false);
        }

        resumeWallpaper();

    }


}
