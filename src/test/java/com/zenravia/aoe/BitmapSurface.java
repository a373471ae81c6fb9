package com.zenravia.aoe;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;

import com.android.internal.view.BaseSurfaceHolder;

import java.lang.reflect.Field;

/**
 * Test host: the surface a wallpaper engine draws on, backed by a bitmap. start() puts it in
 * place of the engine's own holder, gives the engine a bare (non-preview) system connection and
 * runs the engine as the system does (create, surface created and sized, shown); show() reports a
 * visibility change the way the system does.
 */
public class BitmapSurface extends BaseSurfaceHolder {

    public final Bitmap bitmap;
    /** Set before start() to run the engine as a preview, as the wallpaper picker does. */
    public boolean preview;

    public BitmapSurface(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        setSurfaceFrameSize(width, height);
    }

    public void start(WallpaperService.Engine engine) throws Exception {
        set(engine, "mSurfaceHolder", this);
        // The system's wrapper around the engine, built without its binder setup.
        Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        Object wrapper = ((sun.misc.Unsafe) unsafe.get(null)).allocateInstance(
                Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
        Field isPreview = wrapper.getClass().getDeclaredField("mIsPreview");
        isPreview.setAccessible(true);
        isPreview.set(wrapper, preview);
        set(engine, "mIWallpaperEngine", wrapper);
        engine.onCreate(this);
        engine.onSurfaceCreated(this);
        engine.onSurfaceChanged(this, PixelFormat.RGBA_8888, bitmap.getWidth(), bitmap.getHeight());
        show(engine, true);
    }

    public void show(WallpaperService.Engine engine, boolean visible) throws Exception {
        set(engine, "mReportedVisible", visible);
        engine.onVisibilityChanged(visible);
    }

    /** True when any pixel was drawn. */
    public boolean drawn() {
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                if (bitmap.getPixel(x, y) != 0) return true;
        return false;
    }

    private static void set(WallpaperService.Engine engine, String name, Object value) throws Exception {
        Field field = WallpaperService.Engine.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(engine, value);
    }

    @Override
    public Canvas lockCanvas() {
        return new Canvas(bitmap);
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        return lockCanvas();
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
    }

    @Override
    public void onUpdateSurface() {
    }

    @Override
    public void onRelayoutContainer() {
    }

    @Override
    public boolean onAllowLockCanvas() {
        return true;
    }

    @Override
    public boolean isCreating() {
        return false;
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
    }
}
