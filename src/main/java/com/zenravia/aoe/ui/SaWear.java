/*
 * Shows one of two promotions, chosen in onCreate by swapping layout sections and the board image.
 * The wear app promotion is the default. The notification list widget promotion appears when the
 * screen is opened with the noti_widget extra or a nonzero app widget id. The wear button opens
 * its store listing through openStore, which tries a market: link and then a web page. The widget
 * card and its button ask the launcher to pin NotiWidgetProvider. The other lifecycle methods only
 * defer to the superclass.
 */
package com.zenravia.aoe.ui;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zenravia.aoe.R;
import com.zenravia.aoe.widgets.NotiWidgetProvider;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class SaWear extends AppCompatActivity
    implements View.OnClickListener {

  @Override
  public boolean onSupportNavigateUp() {
    finish();
    return true;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.sa_wear);

    LinearLayout container = findViewById(R.id.container);
    ViewCompat.setOnApplyWindowInsetsListener(container, (v, insets) -> applyWindowInsets(v, insets));

    final String NOTI_LIST = "noti_widget";
    String title = getString(R.string.aoe_wear);
    // When launched with the noti_widget extra, both the toolbar and the expanded header get an
    // empty title.
    if (getIntent().hasExtra(NOTI_LIST))
      title = "";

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

    extendTitle.setText(title);
    extendSubtitle.setText(getString(R.string.aoe_apps));

    LinearLayout card = findViewById(R.id.widget_noti_card);
    LinearLayout notiListLayout = findViewById(R.id.setting_noti);
    LinearLayout wearLayout = findViewById(R.id.setting_wear);
    ImageView board = findViewById(R.id.expanded_board);
    Button homeNotiListButton = findViewById(R.id.get_homenotilist);

    // 0 equals AppWidgetManager.INVALID_APPWIDGET_ID, so a nonzero value means the intent carried
    // a real widget id. A missing extras bundle or a missing key leaves 0.
    int appWidgetId = 0;
    Bundle extras = getIntent().getExtras();
    if (extras != null)
      appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);

    // Either trigger switches to widget mode, which hides the header and the wear section and
    // shows the notification list section. For example, an id of 0 with no noti_widget extra keeps
    // the wear layout.
    if (getIntent().hasExtra(NOTI_LIST) || appWidgetId != 0) {
      board.setImageResource(R.drawable.notilist);
      board.setScaleType(ImageView.ScaleType.FIT_CENTER);
      expandedLayout.setVisibility(View.GONE);
      wearLayout.setVisibility(View.GONE);
      notiListLayout.setVisibility(View.VISIBLE);
    } else {
      board.setImageResource(R.drawable.wear);
    }
    findViewById(R.id.get_wear).setOnClickListener(this);
    card.setOnClickListener(this);
    homeNotiListButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.get_wear) {
      openStore("com.zenravia.aoewear", false);
    } else if (v.getId() == R.id.widget_noti_card || v.getId() == R.id.get_homenotilist) {
      int sdk = Build.VERSION.SDK_INT;
      AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(SaWear.this);
      ComponentName componentName = new ComponentName(this, NotiWidgetProvider.class);
      // Pinning depends on the current launcher. When it reports no support, the user is told to
      // add the widget by hand.
      if (appWidgetManager.isRequestPinAppWidgetSupported()) {
        // From API 31 a PendingIntent must state its mutability. It is mutable so the system can
        // add the new widget's id to the callback broadcast. Request code 0 with UPDATE_CURRENT
        // reuses one PendingIntent across repeated taps.
        PendingIntent successCallback = PendingIntent.getBroadcast(
                SaWear.this, 0, new Intent(SaWear.this, NotiWidgetProvider.class),
                sdk >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT
        );
        try {
            // A failing pin request is caught and turned into a hint to add the widget manually,
            // so the activity keeps running.
            appWidgetManager.requestPinAppWidget(componentName, null, successCallback);
        } catch (Exception ignored) {
            Toast.makeText(this, "Add it from home screen widgets", Toast.LENGTH_LONG).show();
        }
      } else {
          Toast.makeText(this, "Not Supported, Add it from home screen widgets", Toast.LENGTH_LONG).show();
      }
    }
  }

  public final void openStore(String packageName, boolean unused) {
    // Skipped once the activity is destroyed. Otherwise a market: link is tried, and if no app
    // handles it a web store page for the same package is opened with similar task flags.
    if (!isDestroyed()) {
      Uri marketUri = Uri.parse("market://details?id=" + packageName);
      Intent storeIntent = new Intent(Intent.ACTION_VIEW, marketUri);
      storeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
      try {
        startActivity(storeIntent);
      } catch (ActivityNotFoundException anf) {
        Uri webUri = Uri.parse("http://play.google.com/store/apps/details?id=" + packageName);
        Intent webIntent = new Intent(Intent.ACTION_VIEW, webUri);
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        startActivity(webIntent);
      }
    }
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  // Pads the view by the window insets and consumes them
  private static WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat insets) {
    // The combined mask pads each side by the larger of the system bar and cutout insets.
    // Returning CONSUMED keeps children from receiving them again.
    androidx.core.graphics.Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
    view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
    return WindowInsetsCompat.CONSUMED;
  }
}
