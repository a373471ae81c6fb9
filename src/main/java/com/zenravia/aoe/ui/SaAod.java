package com.zenravia.aoe.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.zenravia.aoe.R;
import com.zenravia.aoe.app.App;

import app.lottie.wallpaper.Prefs;

/**
 * The additions for a vendor's always-on display, opened from the hub's AOD row: lighting over the
 * AOD, tap to show, hidden details and AOD plus, each saved as it is switched (the tag is the
 * key), and the accessibility grant of the lock service that AOD plus needs.
 */
public class SaAod extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    public SwitchCompat[] switches;
    public CheckBox grantAccessibilityCheck;
    /** Off while the switches are set from the stored values, so that is not saved again. */
    public boolean uiReady;

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sa_aod);
        LinearLayout container = findViewById(R.id.container);
        ViewCompat.setOnApplyWindowInsetsListener(container, (v, insets) -> applyWindowInsets(v, insets));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.aod) + " " + getString(R.string.additions));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        }
        ((TextView) findViewById(R.id.aod_des)).setText(getString(R.string.aod_des) + " " + Build.MANUFACTURER);

        switches = new SwitchCompat[]{findViewById(R.id.run_over_aod), findViewById(R.id.run_over_aod_tap),
                findViewById(R.id.run_over_aod_hide), findViewById(R.id.aod_plus)};
        for (SwitchCompat s : switches) {
            s.setOnCheckedChangeListener(this);
        }
        grantAccessibilityCheck = findViewById(R.id.grant_accessibility);
        grantAccessibilityCheck.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        uiReady = false;
        Prefs.PrefsReader prefs = Prefs.getReader(getApplicationContext());
        for (SwitchCompat s : switches) {
            s.setChecked(prefs.getBoolean(s.getTag().toString(), false));
        }
        grantAccessibilityCheck.setChecked(isAccessibilityLockActive());
        uiReady = true;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (!uiReady) return;
        String key = button.getTag().toString();
        Prefs.getReader(getApplicationContext()).edit().putBoolean(key, isChecked).apply();
        App.getInstance().notifySettingsChanged(2);
        Toast.makeText(this, getString(R.string.saved), Toast.LENGTH_SHORT).show();
        // AOD plus works through the lock accessibility service, so turning it on asks for it.
        if (isChecked && key.equals("st_isAodPlus") && !isAccessibilityLockActive()) {
            showAccessibilityPrompt();
        }
    }

    /** The grant box shows the service's state; a tap opens the prompt that leads to the settings. */
    @Override
    public void onClick(View v) {
        grantAccessibilityCheck.setChecked(isAccessibilityLockActive());
        showAccessibilityPrompt();
    }

    public void showAccessibilityPrompt() {
        Intent intent = new Intent(this, Gdpr.class);
        intent.putExtra("accessibility", true);
        intent.putExtra("content", getString(R.string.grant_ambient_use));
        intent.putExtra("compoundButton", getString(R.string.grant_aod_lable));
        startActivity(intent);
    }

    /** The same test as the hub's AOD row: the lock service in the enabled accessibility services. */
    public boolean isAccessibilityLockActive() {
        String enabledServices = Settings.Secure.getString(getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        return enabledServices != null && enabledServices.contains(".lock.as");
    }

    private static WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat insets) {
        androidx.core.graphics.Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return WindowInsetsCompat.CONSUMED;
    }
}
