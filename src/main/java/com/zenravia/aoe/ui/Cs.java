/*
 * Edits clock display preferences. onResume loads colors, flags, language, hour format, scale mode
 * and two slider values from Prefs into fields, and updateViews pushes those fields into the
 * widgets. User edits come back through the listener callbacks. Each callback writes its change
 * straight to prefs, mostly under the widget's tag as key. The color swatches open a picker
 * dialog, and its result arrives in onColorSelected. prefs is assigned only in onResume, so every
 * save path relies on onResume having run first.
 */
package com.zenravia.aoe.ui;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.danielnilsson9.colorpickerview.dialog.ColorPickerDialogFragment;
import com.zenravia.aoe.R;

import app.lottie.wallpaper.Prefs;

import java.util.Locale;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class Cs extends AppCompatActivity
        implements View.OnClickListener,
        ColorPickerDialogFragment.ColorPickerDialogListener,
        CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Assigned in onResume, not onCreate. savePref and onColorSelected dereference it, so they
     * depend on the activity having been resumed.
     */
    public Prefs.PrefsReader prefs;

    /**
     * False while updateViews sets widget states, so the checked-change and seek-bar listeners
     * skip saving. It also starts false until the first updateViews finishes.
     */
    public boolean uiReady;

    public TextView primaryColorView;
    public TextView secondaryColorView;

    /**
     * Held as strings like "#ffffff" and parsed with Color.parseColor. After a pick they hold the
     * "#AARRGGBB" form that toHexColor produces.
     */
    public String primaryColor;
    public String secondaryColor;

    public CheckBox dateCheckBox;
    public CheckBox secondsCheckBox;
    public CheckBox imageCheckBox;
    public CheckBox removeZeroCheckBox;
    public RadioButton clock12Radio;
    public RadioButton clock24Radio;
    public RadioButton scaleCropRadio;
    public RadioButton scaleAdaptRadio;

    public RadioButton englishRadio;
    public RadioButton defaultLangRadio;

    public boolean showDate;
    public boolean showSeconds;
    public boolean showImage;
    public boolean removeZero;

    /**
     * Holds "en", or "default" once the default radio is chosen. updateViews treats any value
     * other than "en" as the default language.
     */
    public String language;

    /**
     * 0 checks the crop radio and 1 the adapt radio; any other value leaves both unchecked.
     */
    public int scaleType;
    /**
     * Stored as the string "12" or "24". It also decides whether the remove-zero checkbox is
     * enabled.
     */
    public String clockFormat;

    public LinearLayout faceSettingsLayout;
    public SeekBar dimSeekBar;
    public SeekBar dateSeekBar;

    /**
     * Raw seek-bar progress values, saved unchanged; when the keys are absent they default to 0
     * and 2.
     */
    public int dimProgress;
    public int dateSize;

    // Pads the view by the window insets and consumes them
    private static WindowInsetsCompat applyInsetsPadding(View view, WindowInsetsCompat insets) {
        androidx.core.graphics.Insets padding = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        view.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        return WindowInsetsCompat.CONSUMED;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs);

        // The container is padded by the system bar and cutout insets each time insets are
        // dispatched to it.
        ViewCompat.setOnApplyWindowInsetsListener((RelativeLayout) findViewById(R.id.container), (v, insets) -> applyInsetsPadding(v, insets));

        primaryColorView = this.findViewById(R.id.clockPrimaryColor);
        secondaryColorView = this.findViewById(R.id.clockSecondaryColor);
        dateCheckBox = this.findViewById(R.id.isclock_date);
        imageCheckBox = this.findViewById(R.id.clock_image);
        removeZeroCheckBox = this.findViewById(R.id.remove_zero);
        secondsCheckBox = this.findViewById(R.id.isclock_seconds);
        englishRadio = this.findViewById(R.id.clock_english);
        defaultLangRadio = this.findViewById(R.id.clock_default);
        Button chooseImage = this.findViewById(R.id.choose_image);
        faceSettingsLayout = this.findViewById(R.id.clockFaceSettings);
        dimSeekBar = this.findViewById(R.id.cdimSeekBar);
        dateSeekBar = this.findViewById(R.id.dateSeekBar);
        clock12Radio = this.findViewById(R.id.clock_12);
        clock24Radio = this.findViewById(R.id.clock_24);
        scaleCropRadio = this.findViewById(R.id.scale_crop);
        scaleAdaptRadio = this.findViewById(R.id.scale_adapt);


        // default lang text
        defaultLangRadio.setText(Locale.getDefault().getDisplayName());

        // click listeners
        primaryColorView.setOnClickListener(this);
        secondaryColorView.setOnClickListener(this);

        chooseImage.setOnClickListener(this);

        // checked-change listeners
        dateCheckBox.setOnCheckedChangeListener(this);
        secondsCheckBox.setOnCheckedChangeListener(this);
        englishRadio.setOnCheckedChangeListener(this);
        defaultLangRadio.setOnCheckedChangeListener(this);
        imageCheckBox.setOnCheckedChangeListener(this);
        removeZeroCheckBox.setOnCheckedChangeListener(this);
        clock12Radio.setOnCheckedChangeListener(this);
        clock24Radio.setOnCheckedChangeListener(this);

        scaleCropRadio.setOnCheckedChangeListener(this);
        scaleAdaptRadio.setOnCheckedChangeListener(this);

        // Both seek bars share one listener, and only onStopTrackingTouch acts, so a value is
        // saved once when the finger lifts, not on each progress step.
        dimSeekBar.setOnSeekBarChangeListener(this);
        dateSeekBar.setOnSeekBarChangeListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading on every resume picks up any preference changes made while the activity was
        // not in front; the second argument of each read is the value used when the key is absent.
        prefs = Prefs.getReader(this);

        primaryColor = prefs.getString("clockPrimaryColor", "#ffffff");
        secondaryColor = prefs.getString("clockSecondaryColor", "#8a8a8a");

        language = prefs.getString("clockLang", "en");

        showDate = prefs.getBoolean("isclockDate", true);
        showSeconds = prefs.getBoolean("isclockSeconds", false);
        showImage = prefs.getBoolean("isclockImage", false);
        removeZero = prefs.getBoolean("removeZero", false);

        dimProgress = prefs.getInt("isclockDim", 0);
        dateSize = prefs.getInt("dateSize", 2);
        scaleType = prefs.getInt("scaleType", 0);

        clockFormat = prefs.getString("clocksys", "12");

        updateViews();
    }

    public final void updateViews() {

        // Cleared first because setChecked fires onCheckedChanged whenever the state actually
        // changes; with uiReady false those callbacks save nothing.
        uiReady = false;

        // Color.parseColor throws IllegalArgumentException if a stored string is not a valid
        // color.
        primaryColorView.setBackgroundColor(Color.parseColor(primaryColor));
        secondaryColorView.setBackgroundColor(Color.parseColor(secondaryColor));

        scaleCropRadio.setChecked(scaleType == 0);
        scaleAdaptRadio.setChecked(scaleType == 1);

        dateCheckBox.setChecked(showDate);
        secondsCheckBox.setChecked(showSeconds);
        imageCheckBox.setChecked(showImage);
        removeZeroCheckBox.setChecked(removeZero);

        // The two language radios are set as a complementary pair, so exactly one is checked for
        // any language value.
        englishRadio.setChecked(language.equals("en"));
        defaultLangRadio.setChecked(!language.equals("en"));

        // A stored format other than "12" or "24" leaves both radios unchecked and disables
        // remove-zero.
        clock12Radio.setChecked(clockFormat.equals("12"));
        clock24Radio.setChecked(clockFormat.equals("24"));

        removeZeroCheckBox.setEnabled(clockFormat.equals("12"));

        // Restoring the sliders saves nothing, since saving happens only in onStopTrackingTouch,
        // which follows a touch.
        dimSeekBar.setProgress(dimProgress);
        dateSeekBar.setProgress(dateSize);

        // The face settings block is shown only while the image option is on; onCheckedChanged
        // toggles it the same way.
        if (showImage) {
            faceSettingsLayout.setVisibility(View.VISIBLE);
        } else {
            faceSettingsLayout.setVisibility(View.GONE);
        }

        uiReady = true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Returns this; onClick passes it as the Intent's Context.
     */
    public Cs getSelf() {
        return this;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The id is passed through the dialog and comes back in onColorSelected(). 1 means primary and
     * 2 means secondary. The id string also serves as the fragment tag.
     */
    public void showColorPicker(int id, String color) {
        DialogFragment dialog = ColorPickerDialogFragment.newInstance(id,
                this.getString(R.string.choose_color),
                this.getString(R.string.choose),
                this.getString(R.string.cancel),
                Color.parseColor(color), false);

        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.AlertDialogCustom);
        // Showing is skipped once the activity is finishing, and any exception from the show is
        // swallowed, so a failed show leaves no dialog and raises no error.
        try {
            if (!isFinishing()) {
                dialog.show(getFragmentManager(), "" + id);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * %06X pads to at least six hex digits but prints all eight when the alpha byte is set. Opaque
     * 0xFF336699 formats as "#FF336699", which parseColor reads as ARGB, while 0x00123456 gives
     * "#123456".
     */
    public static String toHexColor(int color) {
        return String.format("#%06X", color);
    }

    /**
     * Picks the typed put from the runtime type of value. A null or unsupported type matches no
     * branch, and nothing is written. Each write opens a fresh editor and calls apply.
     */
    private void savePref(String key, Object value) {
        if (value instanceof String) {
            prefs.edit().putString(key, (String) value).apply();
        } else if (value instanceof Integer) {
            prefs.edit().putInt(key, (Integer) value).apply();
        } else if (value instanceof Float) {
            prefs.edit().putFloat(key, (Float) value).apply();
        } else if (value instanceof Boolean) {
            prefs.edit().putBoolean(key, (Boolean) value).apply();
        }
    }

    @Override
    public void onClick(View view) {
        // The three checks are independent but the ids differ, so at most one matches; any other
        // view does nothing.
        int id = view.getId();

        if (id == R.id.clockPrimaryColor) {
            // Dialog id 1 marks the primary swatch and 2 the secondary; onColorSelected switches
            // on the same numbers.
            showColorPicker(1, primaryColor);
        }

        if (id == R.id.clockSecondaryColor) {
            showColorPicker(2, secondaryColor);
        }
        if (id == R.id.choose_image) {
            // Starts Ev with the string extras picker and clock both set to "1". No result is
            // awaited; onResume re-reads prefs when this screen returns.
            Intent intent = new Intent(getSelf(), Ev.class);
            intent.putExtra("picker", "1");
            intent.putExtra("clock", "1");
            startActivity(intent);
        }
    }

    @Override
    public void onDialogDismissed(int dialogId) {
    }

    /**
     * Saves the picked color and updates the preview. Unknown dialog ids are ignored. The
     * primaryColor and secondaryColor fields are updated here too, as on the next
     * onResume.
     */
    @Override
    public void onColorSelected(String key, int dialogId, int color) {
        switch (dialogId) {
            case 1:
                primaryColorView.setBackgroundColor(color);
                prefs.edit().putString("clockPrimaryColor", toHexColor(color)).apply();
                primaryColor = toHexColor(color);
                break;
            case 2:
                prefs.edit().putString("clockSecondaryColor", toHexColor(color)).apply();
                secondaryColorView.setBackgroundColor(color);
                secondaryColor = toHexColor(color);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // The preference key comes from the widget's tag, so every widget registered here needs a
        // tag.
        final String key = buttonView.getTag().toString();
        Object value = null;

        // On check, each widget maps to the value to store: true for a checkbox, a language code,
        // an hour-format string or a scale index. For example, checking the 24 radio stores "24"
        // under its tag and disables remove-zero.
        if (isChecked && uiReady) {
            if (buttonView == dateCheckBox) {
                value = true;

            } else if (buttonView == secondsCheckBox) {
                value = true;

            } else if (buttonView == englishRadio) {
                value = "en";

            } else if (buttonView == defaultLangRadio) {
                value = "default";

            } else if (buttonView == imageCheckBox) {
                value = true;
                faceSettingsLayout.setVisibility(View.VISIBLE);

            } else if (buttonView == removeZeroCheckBox) {
                value = true;

            } else if (buttonView == clock12Radio) {
                removeZeroCheckBox.setEnabled(true);
                value = "12";

            } else if (buttonView == clock24Radio) {
                removeZeroCheckBox.setEnabled(false);
                value = "24";

            } else if (buttonView == scaleCropRadio) {
                value = 0;

            } else if (buttonView == scaleAdaptRadio) {
                value = 1;

            }
            // Reached for any checked widget. One not matched above leaves value null, which
            // savePref ignores.
            savePref(key, value);

        } else if (!isChecked && uiReady) {
            if (buttonView == dateCheckBox) {
                savePref(key, false);

            } else if (buttonView == secondsCheckBox) {
                savePref(key, false);

            } else if (buttonView == imageCheckBox) {
                savePref(key, false);
                faceSettingsLayout.setVisibility(View.GONE);

            } else if (buttonView == removeZeroCheckBox) {
                savePref(key, false);

            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The tag is the key and the raw progress is the value; releasing the dim slider at 40
        // stores the integer 40.
        if (uiReady) savePref(seekBar.getTag().toString(), seekBar.getProgress());
    }
}
