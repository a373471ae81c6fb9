/*
 * Lets the user pick or review a background image and saves its content URI in preferences. The
 * key depends on the launch intent's extras: wallpaper or awl, clock, or a default one. onCreate
 * reads those extras and restores the saved URI and rotate flag. It then either shows the saved
 * image, with the button offering a new choice, or opens the system document picker at once. A
 * pick arrives in onActivityResult and is decoded to the view's size by decodeSampledBitmap and
 * calculateInSampleSize; the done button writes it out. In clock and wallpaper modes a seek bar
 * also sets and saves a black dim overlay.
 */
package com.zenravia.aoe.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.zenravia.aoe.R;
import com.zenravia.aoe.app.App;

import app.lottie.wallpaper.Prefs;

import java.io.FileDescriptor;
import java.util.Locale;

public class Ev extends AppCompatActivity
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Set by the picker extra; only then is a saved image loaded and can the button save a choice.
     */
    public boolean pickerMode;
    public ImageView imageView;
    public TextView doneButton;
    /**
     * URI string of the image being shown, read from preferences in picker mode or set by a new
     * pick. An empty string means nothing was saved, and it stays null outside picker mode until a
     * pick.
     */
    public String savedImagePath;
    public CheckBox rotateCheckBox;
    /**
     * When true every decode is turned 90 degrees; it follows the checkbox and the per-mode saved
     * flag.
     */
    public boolean shouldRotate;
    public boolean clockMode;
    public boolean wallpaperMode;
    public boolean awlMode;
    public Bitmap currentBitmap;
    public Prefs.PrefsReader preferences;
    /**
     * Set only by a pick in onActivityResult, and it is the value onClick writes to preferences.
     */
    public String selectedImageUri;
    /**
     * True once a pick has been handled in this screen; it switches the button from opening the
     * picker to saving and closing.
     */
    public boolean imagePicked;
    /**
     * Black overlay whose alpha the dim seek bar controls.
     */
    public RelativeLayout dimView;

    public Ev getActivity() {
        return this;
    }

    /**
     * ACTION_OPEN_DOCUMENT lets onActivityResult take a persistable read grant on the returned
     * URI. The result comes back with request code 111. If no activity takes the intent, the
     * exception is dropped and the screen stays as it is.
     */
    public void openImagePicker() {
        try {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, 111);
        } catch (Exception e) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        // Drops the image from the view while paused and recycles currentBitmap if one is held;
        // onResume decodes again.
        imageView.setImageBitmap(null);
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            currentBitmap.recycle();
            currentBitmap = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The image that onPause cleared comes back; before the first layout onCreate sets it.
        Drawable shown = imageView.getDrawable();
        // Only an empty bitmap drawable in a view that has been laid out is refilled, so the
        // decode can use the view's real width and height.
        if (shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap() == null && ViewCompat.isLaidOut(imageView)) {
            // A saved URI wins; otherwise the quick settings illustration returns under the same
            // extras test that onCreate applies.
            if (savedImagePath != null && !savedImagePath.equals(""))
                imageView.setImageBitmap(decodeSampledBitmap(Uri.parse(savedImagePath), imageView.getWidth(), imageView.getHeight()));
            else if (getIntent().hasExtra("quick_settings") && !getIntent().hasExtra("explain_noty"))
                imageView.setImageResource(R.drawable.quik_settings);
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Rotates about the origin and lets createBitmap size the output to the turned bounds, so a 90
     * degree turn of a 400x300 bitmap gives 300x400. Filtering smooths the resampling.
     */
    public final Bitmap rotateBitmap(Bitmap bitmap, Float rotation) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or a result without data, for any request code, leaves through
        // onBackPressed. So backing out of a picker opened from onCreate also closes this screen.
        if (data != null && resultCode == Activity.RESULT_OK) {
            // 111 is the code openImagePicker starts with.
            if (requestCode == 111) {
                try {
                    // The pick is marked before decoding, so the button still saves the URI even
                    // if the decode returns null and nothing is shown.
                    imagePicked = true;
                    doneButton.setText(R.string.done);
                    Uri uri = data.getData();
                    savedImagePath = uri.toString();
                    selectedImageUri = savedImagePath;
                    imageView.setImageBitmap(decodeSampledBitmap(uri, imageView.getWidth(), imageView.getHeight()));
                    imageView.setVisibility(View.VISIBLE);
                    data.getFlags();
                    // A persistable grant keeps read access to the URI across restarts, which the
                    // stored string needs when onCreate or onResume decodes it later.
                    getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (Throwable e) {
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            onBackPressed();
        }
    }

    /**
     * Decodes in two passes. The first reads only the size into options; calculateInSampleSize
     * turns that and the requested size into a power-of-two step; the second decodes at that step.
     * Any failure, such as a revoked grant or an unreadable file, returns null, which every caller
     * passes straight to setImageBitmap.
     */
    public Bitmap decodeSampledBitmap(Uri uri, int reqWidth, int reqHeight) {
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
            // The descriptor is closed before the optional rotation, which works on the decoded
            // bitmap alone.
            parcelFileDescriptor.close();
            if (shouldRotate) {
                return rotateBitmap(bitmap, 90f);
            }
            return bitmap;
        } catch (Throwable e) {
            // The descriptor is closed on a failure too.
            try {
                if (parcelFileDescriptor != null) parcelFileDescriptor.close();
            } catch (Exception ignored) {
            }
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the done button is handled. Before a pick it opens the picker, or just closes
        // outside picker mode; after a pick it saves and closes.
        if (v.getId() == R.id.back) {
            if (imagePicked) {
                if (pickerMode && imagePicked) {
                    // Modes are checked in this order, so an intent with both wallpaper and clock
                    // extras saves to the wallpaper key.
                    if (wallpaperMode) {
                        Prefs.getReader(getActivity()).edit().putString("wallBackgroundImage", selectedImageUri).apply();
                    } else if (awlMode) {
                        Prefs.getReader(getActivity()).edit().putString("wallBackgroundImage", selectedImageUri).apply();
                        // Only awl mode, which shares the wallpaper key, also tells the app
                        // instance that a setting changed, passing 4.
                        App.getInstance().notifySettingsChanged(4);
                    } else if (clockMode) {
                        Prefs.getReader(getActivity()).edit().putString("clockBackgroundImage", selectedImageUri).apply();
                    } else {
                        Prefs.getReader(getActivity()).edit().putString("backgroundImage", selectedImageUri).apply();
                    }
                }
                finish();
            } else {
                if (pickerMode) {
                    openImagePicker();
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * Doubles the step while half the image, divided by it, still covers both requested sides.
     * Example: a 4000x3000 image for a 1000x750 view halves to 2000x1500. Steps 1 and 2 pass (1000
     * and 750 still reach the target), step 4 gives 500x375 and fails, so 4 is returned and the
     * decode is 1000x750.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // With no size to fit (an unmeasured or hidden view) the image is not sampled.
        if (reqWidth <= 0 && reqHeight <= 0) return inSampleSize;
        // An image no larger than the view on both sides keeps step 1. If only one requested side
        // is zero or less, that side never stops the loop.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ev);
        RelativeLayout container = findViewById(R.id.frame);
        // The root is padded by system bar and cutout insets through applyInsetPadding.
        ViewCompat.setOnApplyWindowInsetsListener(container, (v, insets) -> applyInsetPadding(v, insets));
        shouldRotate = false;
        rotateCheckBox = findViewById(R.id.rotate);
        imageView = findViewById(R.id.imageView);
        doneButton = findViewById(R.id.back);
        TextView dimTextView = findViewById(R.id.wdimSeekBarTitle);
        SeekBar dimSeekBar = findViewById(R.id.wdimSeekBar);
        dimView = findViewById(R.id.dimview);
        doneButton.setOnClickListener(this);
        dimSeekBar.setOnSeekBarChangeListener(this);
        // Mode extras are read independently, so several can be set. With both clock and
        // wallpaper, the seek bar tag, which is also its preference key, ends as wallpaperDim.
        if (getIntent().hasExtra("clock")) {
            clockMode = true;
            dimTextView.setVisibility(View.VISIBLE);
            dimSeekBar.setVisibility(View.VISIBLE);
            dimView.setVisibility(View.VISIBLE);
            dimSeekBar.setTag("isclockDim");
        }
        if (getIntent().hasExtra("wallpaper")) {
            wallpaperMode = true;
            dimTextView.setVisibility(View.VISIBLE);
            dimSeekBar.setVisibility(View.VISIBLE);
            dimView.setVisibility(View.VISIBLE);
            dimSeekBar.setTag("wallpaperDim");
        }
        if (getIntent().hasExtra("awl") || getIntent().hasExtra("awl_background")) {
            awlMode = true;
        }
        if (getIntent().hasExtra("picker")) {
            pickerMode = true;
        }
        // The quick settings illustration shows unless explain_noty is also present; picker mode
        // clears it again below.
        if (!getIntent().hasExtra("explain_noty")) {
            if (getIntent().hasExtra("quick_settings")) {
                imageView.setImageResource(R.drawable.quik_settings);
            }
        }
        // Each change saves the flag under the mode's key, with wallpaper and awl sharing one, and
        // re-decodes the saved image so the turn shows at once. Nothing is re-decoded while
        // savedImagePath is empty.
        rotateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                shouldRotate = isChecked;
                if (wallpaperMode || awlMode) {
                    preferences.edit().putBoolean("should_rotatewallpaper", isChecked).apply();
                } else if (clockMode) {
                    preferences.edit().putBoolean("should_rotateclock", isChecked).apply();
                } else {
                    preferences.edit().putBoolean("should_rotateaod", isChecked).apply();
                }
                if (!savedImagePath.equals("")) {
                    try {
                        imageView.setImageBitmap(null);
                        if (currentBitmap != null && !currentBitmap.isRecycled()) {
                            currentBitmap.recycle();
                            currentBitmap = null;
                        }
                        Uri uri = Uri.parse(savedImagePath);
                        imageView.setImageBitmap(decodeSampledBitmap(uri, imageView.getWidth(), imageView.getHeight()));
                    } catch (Exception e) {
                    }
                }
            }
        });
        // Must be assigned before setChecked below, which can fire the listener that writes
        // through it.
        preferences = Prefs.getReader(this);
        // The dim slider and its overlay start at the saved level.
        if (clockMode || wallpaperMode) {
            dimSeekBar.setProgress(preferences.getInt(dimSeekBar.getTag().toString(), 0));
            // Calling the touch handler directly applies the overlay and writes the same value
            // back under the tag key.
            onStopTrackingTouch(dimSeekBar);
        }
        if (pickerMode) {
            // The path and rotate flag are read before setChecked, so a listener fired by it finds
            // the path and decodes the right image.
            savedImagePath = "";
            if (wallpaperMode || awlMode) {
                savedImagePath = preferences.getString("wallBackgroundImage", "");
                shouldRotate = preferences.getBoolean("should_rotatewallpaper", false);
            } else if (clockMode) {
                savedImagePath = preferences.getString("clockBackgroundImage", "");
                shouldRotate = preferences.getBoolean("should_rotateclock", false);
            } else {
                savedImagePath = preferences.getString("backgroundImage", "");
                shouldRotate = preferences.getBoolean("should_rotateaod", false);
            }
            // The listener fires only if this differs from the box's current state.
            rotateCheckBox.setChecked(shouldRotate);
        }
        if (pickerMode) {
            imageView.setImageBitmap(null);
            doneButton.setText(R.string.done);
            // The rotate box shows in every picker mode except clock alone.
            if (wallpaperMode || awlMode) {
                rotateCheckBox.setVisibility(View.VISIBLE);
            } else if (!clockMode) {
                rotateCheckBox.setVisibility(View.VISIBLE);
            }
            // A saved image is shown with the button offering another choice; with none, the
            // picker opens straight away.
            if (!savedImagePath.equals("")) {
                try {
                    final Uri uri = Uri.parse(savedImagePath);
                    // Before the first layout the view measures 0x0, so decoding waits for the
                    // first global layout. The listener removes itself so it runs once.
                    if (ViewCompat.isLaidOut(imageView)) {
                        imageView.setImageBitmap(decodeSampledBitmap(uri, imageView.getWidth(), imageView.getHeight()));
                    } else {
                        // decode once the view has its size
                        imageView.getViewTreeObserver().addOnGlobalLayoutListener(
                                new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                        imageView.setImageBitmap(decodeSampledBitmap(uri, imageView.getWidth(), imageView.getHeight()));
                                    }
                                });
                    }
                } catch (Exception e) {
                }
                imageView.setVisibility(View.VISIBLE);
                doneButton.setText(R.string.choose_image);
                // False keeps the button opening the picker until a new pick arrives.
                imagePicked = false;
            } else {
                openImagePicker();
            }
        }
    }

    /**
     * Pads by the combined system bar and cutout insets and returns CONSUMED so child views are
     * not padded again.
     */
    private static WindowInsetsCompat applyInsetPadding(View v, WindowInsetsCompat insets) {
        Insets padding = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        v.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        return WindowInsetsCompat.CONSUMED;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The tag set in onCreate is the preference key, so the level is saved per mode.
        String key = seekBar.getTag().toString();
        Integer value = seekBar.getProgress();
        saveSetting(key, value);
        // the progress digits become the alpha of the black overlay
        final String alphaDigits = value < 100 ? String.format(Locale.ENGLISH, "%02d", value) : "";
        String colorHex = "#" + alphaDigits + "000000";
        int color = Color.parseColor(colorHex);
        dimView.setBackgroundColor(color);
    }

    /**
     * Chooses the typed preference writer from the runtime type; a value of any other type is not
     * saved.
     */
    private void saveSetting(String key, Object value) {
        if (value instanceof String) {
            preferences.edit().putString(key, (String) value).apply();
        } else if (value instanceof Integer) {
            preferences.edit().putInt(key, (Integer) value).apply();
        } else if (value instanceof Float) {
            preferences.edit().putFloat(key, (Float) value).apply();
        } else if (value instanceof Boolean) {
            preferences.edit().putBoolean(key, (Boolean) value).apply();
        }
    }
}
