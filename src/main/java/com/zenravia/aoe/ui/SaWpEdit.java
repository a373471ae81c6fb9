package com.zenravia.aoe.ui;

import android.app.DialogFragment;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import com.github.danielnilsson9.colorpickerview.dialog.ColorPickerDialogFragment;
import com.zenravia.aoe.R;
import com.zenravia.aoe.app.App;
import com.zenravia.aoe.ui.v.Aw;
import com.zenravia.aoe.wallpapers.Awl;

import app.lottie.wallpaper.Prefs;

/**
 * Wallpaper editor, opened with extra "name" = the wallpaper's id: previews the wallpaper, edits
 * what it reads under its id (background colour, colour or image background, edge lighting) and
 * sets it as the live wallpaper through the system chooser.
 */
public class SaWpEdit extends AppCompatActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, ColorPickerDialogFragment.ColorPickerDialogListener {

    public Prefs.PrefsReader prefs;
    public String name;
    public Aw preview;
    public FrameLayout previewLayout;
    public RadioButton colorRadio, imageRadio;
    public Button colorButton, chooseButton, setButton;
    public CheckBox edgeBox;
    public boolean handleChanges;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wp_item_edit);
        name = getIntent().getStringExtra("name");

        previewLayout = findViewById(R.id.wp_preview);
        colorRadio = findViewById(R.id.wp_bg_color);
        imageRadio = findViewById(R.id.wp_bg_image);
        colorButton = findViewById(R.id.wp_color);
        chooseButton = findViewById(R.id.choose_image);
        edgeBox = findViewById(R.id.wp_edge);
        setButton = findViewById(R.id.wp_set);

        colorRadio.setOnCheckedChangeListener(this);
        imageRadio.setOnCheckedChangeListener(this);
        edgeBox.setOnCheckedChangeListener(this);
        colorButton.setOnClickListener(this);
        chooseButton.setOnClickListener(this);
        setButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reread on each resume, so an image chosen in Ev shows on return.
        prefs = Prefs.getReader(getApplicationContext());
        handleChanges = false;
        boolean image = prefs.getInt("color0_or_image1" + name, 0) == 1;
        imageRadio.setChecked(image);
        colorRadio.setChecked(!image);
        edgeBox.setChecked(prefs.getBoolean(name + "isedge", false));
        handleChanges = true;
        showPreview();
    }

    /** The background colour as Aw and Awl read it: a stored 0 means the wallpaper's default. */
    public final int storedColor() {
        int color = prefs.getInt("AwL_color_" + name, 0);
        if (color == 0)
            color = prefs.getInt("AwL_color_" + name + "_default", 0);
        return color;
    }

    /** Builds a new preview, which reads the settings again; the old one is released on detach. */
    public final void showPreview() {
        boolean image = imageRadio.isChecked();
        chooseButton.setVisibility(image ? View.VISIBLE : View.GONE);
        colorButton.setVisibility(image ? View.GONE : View.VISIBLE);
        colorButton.setBackgroundTintList(ColorStateList.valueOf(storedColor()));

        // The file and key the loader stored for this id, with Awl's defaults.
        String file = prefs.getString("AwL_lottieFile_" + name, "https://assets9.lottiefiles.com/packages/lf20_CZxV6q.json");
        String key = prefs.getString("AwL_key_" + name, "");
        previewLayout.removeAllViews();
        preview = new Aw(this, name, file, key, false);
        previewLayout.addView(preview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** After a change is saved: tells a running wallpaper to reload and shows the change. */
    public final void onSettingChanged() {
        App.getInstance().notifySettingsChanged(4);
        showPreview();
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Skips the checks made by onResume when the saved values are shown again.
        if (!handleChanges)
            return;
        if (button == edgeBox) {
            prefs.edit().putBoolean(name + "isedge", checked).apply();
        } else if (checked) {
            prefs.edit().putInt("color0_or_image1" + name, button == imageRadio ? 1 : 0).apply();
        } else {
            return;
        }
        onSettingChanged();
    }

    @Override
    public void onClick(View v) {
        if (v == colorButton) {
            ColorPickerDialogFragment colorPicker = ColorPickerDialogFragment.newInstance(name, v.getId(), getString(R.string.choose_color), getString(R.string.choose), getString(R.string.cancel), storedColor(), false, false);
            colorPicker.setStyle(DialogFragment.STYLE_NORMAL, R.style.AlertDialogCustom);
            if (!isFinishing())
                colorPicker.show(getFragmentManager(), "0");
        } else if (v == chooseButton) {
            // The same image picker as SaWp's: Ev stores wallBackgroundImage and notifies Awl.
            Intent intent = new Intent(this, Ev.class);
            intent.putExtra("picker", "1");
            intent.putExtra("awl", "1");
            startActivity(intent);
        } else if (v == setButton) {
            // Awl shows the wallpaper named here; the system chooser makes Awl the live wallpaper,
            // and a running Awl reloads.
            prefs.edit().putString("AwL_name", name).apply();
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, Awl.class));
            startActivity(intent);
            App.getInstance().notifySettingsChanged(4);
        }
    }

    @Override
    public void onColorSelected(String key, int dialogId, int color) {
        prefs.edit().putInt("AwL_color_" + name, color).apply();
        onSettingChanged();
    }

    @Override
    public void onDialogDismissed(int dialogId) {
    }
}
