package com.zenravia.aoe.lock;

import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.zenravia.aoe.app.App;

import app.lottie.wallpaper.Prefs;

/**
 * The quick-settings tile (SaTools asks to add it): a tap turns lighting off or on again through
 * "isDisabled", then tells the notification service (App slot 2) to reload. The tile is active
 * while lighting is on.
 */
public class tts extends TileService {

    @Override
    public void onStartListening() {
        super.onStartListening();
        updateTile();
    }

    @Override
    public void onClick() {
        Prefs.PrefsReader prefs = Prefs.getReader(this);
        prefs.edit().putBoolean("isDisabled", !prefs.getBoolean("isDisabled", false)).apply();
        App.getInstance().notifySettingsChanged(2);
        updateTile();
    }

    public void updateTile() {
        Tile tile = getQsTile();
        if (tile != null) {
            tile.setState(Prefs.getReader(this).getBoolean("isDisabled", false) ? Tile.STATE_INACTIVE : Tile.STATE_ACTIVE);
            tile.updateTile();
        }
    }
}
