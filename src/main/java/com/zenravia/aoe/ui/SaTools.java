/*
 * Shows a tools screen with a muted, looping background video and buttons that open store listings
 * for several packages or ask to add a quick settings tile. onCreate wires the views and the
 * video's prepared listener. onResume sets the video source each time the screen returns, and once
 * the media is prepared that listener starts playback. onPause pauses the video and clears the
 * source again. Each store button goes through openStore, which tries a market: link and falls
 * back to a web store page when no app handles it.
 */
package com.zenravia.aoe.ui;

import android.app.StatusBarManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zenravia.aoe.R;
import com.zenravia.aoe.lock.tts;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class SaTools extends AppCompatActivity implements View.OnClickListener {

  /**
   * Its source is set in onResume and cleared in onPause, and it is started from the prepared
   * listener.
   */
  public VideoView videoView;

  @Override
  public boolean onSupportNavigateUp() {
      finish();
      return true;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.sa_tools);

    LinearLayout container = findViewById(R.id.container);
    // Inset padding goes on the root container, so content stays clear of the system bars and
    // display cutout.
    ViewCompat.setOnApplyWindowInsetsListener(container, (v, insets) -> applyWindowInsets(v, insets));

    videoView = findViewById(R.id.cat_lite_i);
    // Runs after each setVideoURI from onResume has prepared the media. Looping and volume are set
    // on the MediaPlayer here because the listener is where the player is handed over. Any
    // exception is swallowed and leaves the video stopped.
    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      @Override
      public void onPrepared(MediaPlayer mediaPlayer) {
        try {
            // A hidden video view is not started, so it stays prepared but idle.
            if (videoView.getVisibility() == View.VISIBLE) {
              videoView.start();
              mediaPlayer.setLooping(true);
              mediaPlayer.setVolume(0.0F, 0.0F);
            }
        } catch (Exception ignored) {}
      }
    });

    String title = getString(R.string.cat_tools);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(title);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
    }

    LinearLayout expandedLayout = findViewById(R.id.expanded_layout);
    TextView extendTitle = findViewById(R.id.extend_title);
    TextView extendSubtitle = findViewById(R.id.extend_subtitle);
    LinearLayout headButton = findViewById(R.id.quick_settings_head);
    LinearLayout card = findViewById(R.id.quick_settings_card);
    Button tileButton = findViewById(R.id.get_tile);
    Button brightnessButton = findViewById(R.id.get_rb);
    Button wearButton = findViewById(R.id.get_wear);
    tileButton.setOnClickListener(this);
    brightnessButton.setOnClickListener(this);
    wearButton.setOnClickListener(this);
    // From API 33, where StatusBarManager can request a tile, the button is made visible; below
    // that it keeps the visibility the layout gives it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
      tileButton.setVisibility(View.VISIBLE);
    findViewById(R.id.get_peek).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openStore("com.notification.aod");
      }
    });
    findViewById(R.id.get_notiguy).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openStore("com.dynamic.notifications");
      }
    });
    findViewById(R.id.get_ttn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openStore("com.notch.touch");
      }
    });
    findViewById(R.id.get_lite).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openStore("com.zenravia.aoelite");
      }
    });
  }

  /**
   * onStart, onStop and onDestroy add nothing; the video source is handled only in onResume and
   * onPause.
   */
  @Override public void onStart() {
    super.onStart();
  }

  @Override public void onResume() {
    super.onResume();
    try {
      int resource = R.raw.di4;
      Uri videoUri = Uri.parse("android.resource://" + getPackageName() + "/" + resource);
      videoView.setVideoURI(videoUri);
    } catch (Exception ignored) {}
  }

  @Override public void onPause() {
    try {
      videoView.pause();
      // Clearing the source means the next onResume sets it again, which prepares the video anew
      // and fires the prepared listener.
      videoView.setVideoURI(null);
    } catch (Exception ignored) {}
    super.onPause();
  }

  @Override
  public void onClick(View v) {
      int id = v.getId();
      if (id == R.id.get_rb) {
          openStore("com.zenravia.brightness");
      } else if (id == R.id.get_wear) {
          openStore("com.zenravia.aoewear");
      } else if (id == R.id.get_tile) {
          // Below API 33 the tile cannot be requested, so Ev is opened straight away.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
              StatusBarManager statusBarManager = getSystemService(StatusBarManager.class);
              ComponentName tileService = new ComponentName(
                      this, tts.class);

              // The result callback runs on the main thread
              statusBarManager.requestAddTileService(
                      tileService,
                      getString(R.string.app_name),
                      Icon.createWithResource(this, R.drawable.ic_tile),
                      getMainExecutor(),
                      (result) -> {
                          // Ev is opened with the quick_settings extra whatever the result code
                          // is, so the same step follows an accepted, declined or failed request.
                          Intent intent = new Intent(this, Ev.class);
                          intent.putExtra("quick_settings", "");
                          startActivity(intent);
                      }
              );
          } else {
              Intent intent = new Intent(this, Ev.class);
              intent.putExtra("quick_settings", "");
              startActivity(intent);
          }
      }
  }


  private void openStore(String packageName) {
    // Nothing is launched once the activity is destroyed, so a late click cannot start the store.
    if (!isDestroyed()) {
      Uri marketUri = Uri.parse("market://details?id=" + packageName);
      Intent storeIntent = new Intent(Intent.ACTION_VIEW, marketUri);
      // NEW_TASK with MULTIPLE_TASK and NEW_DOCUMENT puts the store page in a task of its own, and
      // NO_HISTORY keeps it off the back stack once the user leaves it.
      storeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
      try {
        startActivity(storeIntent);
      } catch (ActivityNotFoundException e) {
        // When no app handles market: links, the same package id is opened as a web store page.
        Uri webUri = Uri.parse("http://play.google.com/store/apps/details?id=" + packageName);
        Intent webIntent = new Intent(Intent.ACTION_VIEW, webUri);
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        startActivity(webIntent);
      }
    }
  }

  @Override public void onStop() {
    super.onStop();
  }

  @Override public void onDestroy() {
    super.onDestroy();
  }

  // Pads the view by the window insets and consumes them
  private static WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat insets) {
    // Asking for the system bars and the display cutout together gives the larger of the two on
    // each side. For example, a 24px status bar under a 32px top cutout yields a top padding of
    // 32.
    androidx.core.graphics.Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
    view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
    // Returning CONSUMED stops the insets from reaching child views, so they are not padded a
    // second time.
    return WindowInsetsCompat.CONSUMED;
  }
}
