/*
 * Loads this app's values from Prefs on every resume and writes each change back as soon as a
 * control reports it. Membership in the enabled and partial lists lives in comma-terminated
 * strings edited through withEntry. Colour and time are stored under keys built from pkg, falling
 * back to the global colour and default time. Colour and time changes depend on the premium flag
 * read at resume; the switches do not.
 */
package com.zenravia.aoe.ui;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.github.danielnilsson9.colorpickerview.dialog.ColorPickerDialogFragment;
import com.zenravia.aoe.R;
import com.zenravia.aoe.app.App;

import app.lottie.wallpaper.Prefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Settings of one app, opened from its row: whether it lights, whether only for custom contacts,
 * its colour, lighting time and emoji, and whether reminders leave it out. Opened for a custom
 * contact, only the colour, time and emoji apply.
 */
public class As extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, ColorPickerDialogFragment.ColorPickerDialogListener {

    /**
     * Read afresh in onResume before any switch listener is attached, so every handler below sees
     * the current store.
     */
    public Prefs.PrefsReader prefs;
    public String name, pkg;
    public boolean customUsers, premium;
    public SwitchCompat enableSwitch, partialSwitch, excludeSwitch;
    public ImageView colorView;
    public SeekBar timeSeekBar;
    public TextView timeText;

    /**
     * A list as Nli reads it: entries each followed by a comma, "dumy09," when it is empty.
     */
    public static String withEntry(String list, String entry, boolean add) {
        // Splitting "dumy09," yields just the marker, which is dropped, and a copy of entry is
        // removed before the optional add: adding com.a to "dumy09," gives "com.a,", and removing
        // it again gives back "dumy09,".
        List<String> entries = new ArrayList<>(Arrays.asList(list.split(",")));
        entries.remove("dumy09");
        entries.remove(entry);
        if (add) entries.add(entry);
        // Joining with a trailing comma keeps every entry comma-terminated, so a plain split on
        // commas, as in onResume, reads it back.
        return entries.isEmpty() ? "dumy09," : TextUtils.join(",", entries) + ",";
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow just closes this screen, returning to whatever opened it.
        finish();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.as);
        name = getIntent().getStringExtra("name");
        pkg = getIntent().getStringExtra("pkg");
        customUsers = getIntent().getBooleanExtra("customUsers", false);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        enableSwitch = findViewById(R.id.enable);
        partialSwitch = findViewById(R.id.partial);
        excludeSwitch = findViewById(R.id.exclude_reminder);
        colorView = findViewById(R.id.color);
        timeSeekBar = findViewById(R.id.time);
        timeText = findViewById(R.id.time_text);
        if (customUsers) findViewById(R.id.app_settings).setVisibility(View.GONE);
        colorView.setOnClickListener(this);
        findViewById(R.id.emoji).setOnClickListener(this);
        findViewById(R.id.contacts).setOnClickListener(this);
        timeSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        prefs = Prefs.getReader(getApplicationContext());
        // Reread on each resume, so a change to "p_new" made while another screen was in front
        // takes effect when this one returns.
        premium = prefs.getBoolean("p_new", false);
        // The switches are set before their listener, so showing the stored state writes nothing.
        enableSwitch.setOnCheckedChangeListener(null);
        partialSwitch.setOnCheckedChangeListener(null);
        excludeSwitch.setOnCheckedChangeListener(null);
        // Membership is an exact match on a whole entry after the split, so a package name that is
        // only a prefix of another never counts.
        enableSwitch.setChecked(Arrays.asList(prefs.getString("enabledApps_string", "dumy09,").split(",")).contains(pkg));
        partialSwitch.setChecked(Arrays.asList(prefs.getString("enabledAppsPartialy_string", "dumy09,").split(",")).contains(pkg));
        excludeSwitch.setChecked(prefs.getBoolean(pkg + "_excludeFromReminder", false));
        enableSwitch.setOnCheckedChangeListener(this);
        partialSwitch.setOnCheckedChangeListener(this);
        excludeSwitch.setOnCheckedChangeListener(this);
        colorView.setImageTintList(ColorStateList.valueOf(storedColor()));
        // setProgress calls onProgressChanged only when the value changes, so the label is also
        // set directly to cover an unchanged position.
        timeSeekBar.setProgress(storedTime());
        showTime(storedTime());
    }

    public final int storedColor() {
        // Per-app colour is an int under pkg + "1"; without one, the global "color1" hex string is
        // parsed, defaulting to #42a5f5.
        return prefs.getInt(pkg + "1", Color.parseColor(prefs.getString("color1", "#42a5f5")));
    }

    public final int storedTime() {
        // Per-app seconds sit under pkg + "_time"; without them the global default_time applies,
        // and without that, 8.
        return prefs.getInt(pkg + "_time", prefs.getInt("default_time", 8));
    }

    public final void showTime(int time) {
        // 600 stands for "always", as in Ac.
        timeText.setText(getString(R.string.lighting_time) + " "
                + (time == 600 ? getString(R.string.emoji_always) : time + " " + getString(R.string.sec)));
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (button == enableSwitch) {
            // The whole list is read, edited and written back, then the change is announced with
            // 201; the partial list below does the same with 202.
            prefs.edit().putString("enabledApps_string", withEntry(prefs.getString("enabledApps_string", "dumy09,"), pkg, checked)).apply();
            App.getInstance().notifySubSettingsChanged(201);
        } else if (button == partialSwitch) {
            prefs.edit().putString("enabledAppsPartialy_string", withEntry(prefs.getString("enabledAppsPartialy_string", "dumy09,"), pkg, checked)).apply();
            App.getInstance().notifySubSettingsChanged(202);
        } else if (button == excludeSwitch) {
            // The exclude flag is a plain per-package boolean and sends no notice.
            prefs.edit().putBoolean(pkg + "_excludeFromReminder", checked).apply();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == colorView) {
            // The dialog opens on the stored colour and reports back through onColorSelected.
            ColorPickerDialogFragment picker = ColorPickerDialogFragment.newInstance(pkg, 0, getString(R.string.choose_color),
                    getString(R.string.choose), getString(R.string.cancel), storedColor(), false, !premium);
            picker.setStyle(DialogFragment.STYLE_NORMAL, R.style.AlertDialogCustom);
            picker.show(getFragmentManager(), "0");
        } else if (v.getId() == R.id.emoji) {
            // The emoji chooser saves "<pack>emoji_name" in its per-app mode.
            Intent intent = new Intent(this, Et.class);
            intent.putExtra("isapps", "");
            intent.putExtra("pack", pkg);
            startActivity(intent);
        } else if (v.getId() == R.id.contacts) {
            startActivity(new Intent(this, Bu.class));
        }
    }

    /**
     * Colour and time are premium, as the app list's colour and default time are: without it the
     * purchase screen opens and nothing is saved.
     */
    @Override
    public void onColorSelected(String key, int id, int color) {
        if (!premium) {
            startActivity(new Intent(this, SaPur.class));
            return;
        }
        // The key and id from the dialog are ignored; the colour always goes under this pkg's key,
        // and the swatch is retinted to match.
        prefs.edit().putInt(pkg + "1", color).apply();
        colorView.setImageTintList(ColorStateList.valueOf(color));
    }

    @Override
    public void onDialogDismissed(int id) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label never shows below 2 s, matching the floor applied when saving: progress 0
        // reads as 2 s.
        showTime(Math.max(progress, 2));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (!premium) {
            // Snapping back to the stored value calls onProgressChanged again, which restores the
            // label before the purchase screen opens.
            seekBar.setProgress(storedTime());
            startActivity(new Intent(this, SaPur.class));
            return;
        }
        // Only the final thumb position is saved, clamped to at least 2; a release at 1 stores 2.
        prefs.edit().putInt(pkg + "_time", Math.max(seekBar.getProgress(), 2)).apply();
    }
}
