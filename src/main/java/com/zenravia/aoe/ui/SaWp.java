/*
 * Lists animated wallpapers in a two-column grid, filtered by the lowercased text of the selected
 * tab, and lets the user choose where the wallpaper applies. A LottieWallpaperLoader fills items
 * through loadWallpapers; each delivery also refreshes backupItems and reapplies the current
 * filter. onPause stops scrolling, saves the grid position and empties items. onResume rereads the
 * preferences, sets the radio buttons with change handling paused, reloads, restores the position,
 * and refills items from backupItems if they are still empty. A radio change writes the placement
 * to the preferences and notifies the app.
 */
package com.zenravia.aoe.ui;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zenravia.aoe.R;
import com.zenravia.aoe.app.App;

import app.adapter.WallpaperAdapter;
import app.lottie.wallpaper.GridSpacingDecoration;
import app.lottie.wallpaper.LottieWallpaperLoader;
import app.lottie.wallpaper.Prefs;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class SaWp extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

  /**
   * Set in onResume; onCheckedChanged fetches it itself if it is still null.
   */
  public Prefs.PrefsReader prefs;
  public RadioButton homeRadio, lockRadio,bothRadio;
  public Button chooseButton;
  /**
   * Handed to the adapter, and every change to it here is followed by notifyDataSetChanged. It is
   * emptied in onPause and refilled by the loader or from backupItems.
   */
  public List items = new ArrayList<>();
  /**
   * Copy of the last non-null loader delivery, which onResume uses to refill items.
   */
  public List backupItems = new ArrayList<>();
  public RecyclerView recyclerView;
  public WallpaperAdapter wallpaperAdapter;
  public TabLayout tabLayout;
  /**
   * Grid scroll state saved in onPause and restored in onResume; it is null until the first pause.
   */
  public Parcelable listState;
  public GridLayoutManager layoutManager;
  public boolean handleChanges, newPasswordEnabled;
  /**
   * Lowercased tab label used as the adapter filter. It starts as emoji and keeps the last
   * selected tab across pause and resume.
   */
  public String filterText;
  /**
   * Read from the wp_place preference: 0 checks bothRadio, 1 checks lockRadio and 2 checks
   * homeRadio. Any other value leaves the radios unchanged.
   */
  public int wallpaperPlace;
  public Handler handler = new Handler(Looper.getMainLooper());
  public LinearLayout settingsLayout;
  public final AtomicBoolean loadingFlag = new AtomicBoolean(false);

  @Override
  public boolean onSupportNavigateUp() {
    finish();
    return true;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.sa_wp);

    CoordinatorLayout container = findViewById(R.id.container);
    ViewCompat.setOnApplyWindowInsetsListener(container, (v, insets) -> applyWindowInsets(v, insets));

    filterText = "emoji";

    String title = getString(R.string.cat_aw);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(title);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
    }

    tabLayout = findViewById(R.id.htab_tabs);
    LinearLayout expandedLayout = findViewById(R.id.expanded_layout);
    tabLayout.setTabRippleColor(null);
      tabLayout.selectTab(tabLayout.getTabAt(0));
      tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
          @Override
          public void onTabReselected(TabLayout.Tab tab) {
          }

          @Override
          public void onTabUnselected(TabLayout.Tab tab) {
          }

          // A tab with null text keeps the previous filter; otherwise a tab labelled Emoji, for
          // example, filters by emoji. Scrolling is stopped first, so the grid does not keep
          // flinging over items being replaced.
          @Override
          public void onTabSelected(TabLayout.Tab tab) {
              if (tab.getText() != null)
                  filterText = tab.getText().toString().toLowerCase();
              recyclerView.stopScroll();
              wallpaperAdapter.getFilter().filter(filterText);
          }
      });

      settingsLayout = findViewById(R.id.wallpaper_settings);
      lockRadio = findViewById(R.id.wp_lock);
      homeRadio = findViewById(R.id.wp_home);
      recyclerView = findViewById(R.id.rv);
    bothRadio = findViewById(R.id.wp_both);
    chooseButton = findViewById(R.id.choose_image);
    chooseButton.setOnClickListener(this);
      lockRadio.setOnCheckedChangeListener(this);
      homeRadio.setOnCheckedChangeListener(this);
    bothRadio.setOnCheckedChangeListener(this);
    // Predictive item animations are off. Any exception thrown while laying out children is
    // caught, so that layout pass ends early instead of ending the activity.
    layoutManager = new GridLayoutManager(this, 2) {
      @Override
      public boolean supportsPredictiveItemAnimations() {
          return false;
      }
      @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
          super.onLayoutChildren(recycler, state);
            } catch (Exception ignored) {
            }
      }
    };
    // Item animations are removed and a fixed size is declared, so data changes redraw the grid
    // without animating items or resizing the RecyclerView.
    recyclerView.addItemDecoration(new GridSpacingDecoration(6));
    recyclerView.setItemAnimator(null);
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(layoutManager);
    wallpaperAdapter = new WallpaperAdapter(this, items, false);
    recyclerView.setAdapter(wallpaperAdapter);

    AppBarLayout appBarLayout = findViewById(R.id.appBarlayout);
    float heightPercent = 29f;

    // App bar height: 130dp plus 29% of the screen height
    float baseHeight = dpToPx(130);
    // The pixel height is divided by 100 in integer arithmetic before it becomes a float, so the
    // remainder is dropped. A 2400px screen gives 24 per percent, and 29 percent gives 696. With
    // 130dp at density 2.75 (357px), the bar is 1053px tall.
    float onePercent = (getResources().getDisplayMetrics().heightPixels / 100);
    float appBarHeight = (heightPercent * onePercent) + baseHeight;
    CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
      // The same value becomes the minimum height, so the bar is not laid out shorter than this.
      int appBarHeightPx = (int) appBarHeight;
      layoutParams.height = appBarHeightPx;
      appBarLayout.setLayoutParams(layoutParams);
      appBarLayout.setMinimumHeight(appBarHeightPx);
      appBarLayout.requestLayout();
      final CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsingToolbarLayout);
      collapsingToolbar.setTitle(title);
      collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
      collapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
      appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
          boolean wasExpanded = true;
          int scrollRange = -1;

          @Override
          public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
              // The expanded header fades as the bar scrolls. With a 300px range, offset 0 gives
              // alpha 1, offset -150 gives 0.5 and offset -300 gives 0.
              expandedLayout.setAlpha(1f - Math.abs((float) verticalOffset / appBarLayout.getTotalScrollRange()));
              // The range is read once, at the first offset callback, and reused afterwards.
              if (this.scrollRange == -1) {
                  this.scrollRange = appBarLayout.getTotalScrollRange();
              }
              // Offset plus range reaching 0 means fully collapsed, and only then is the title
              // text shown; in every other position both titles are set to a single space.
              // wasExpanded is true while the text is shown and flips only on transitions, so
              // setTitle runs once per change.
              if (this.scrollRange + verticalOffset == 0) {
                  if (!wasExpanded) {
                      collapsingToolbar.setTitle(title);
                      if (getSupportActionBar() != null)
                          getSupportActionBar().setTitle(title);
                      this.wasExpanded = true;
                  }
              } else {
                  if (wasExpanded) {
                      collapsingToolbar.setTitle(" ");
                      if (getSupportActionBar() != null)
                          getSupportActionBar().setTitle(" ");
                      wasExpanded = false;
                  }
              }
          }
      });
      finishSetup();
  }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
      // Preferences are reread on each resume, so the radios reflect the stored placement.
      prefs = Prefs.getReader(getApplicationContext());
        newPasswordEnabled = prefs.getBoolean("pw_new", false);
        wallpaperPlace = prefs.getInt("wp_place", 0);

    loadWallpapers();
    // Radios are set with handleChanges off, so restoring the stored placement neither writes it
    // back nor calls notifySettingsChanged.
    handleChanges = false;
    if (wallpaperPlace == 0) {
      bothRadio.setChecked(true);
        chooseButton.setVisibility(View.GONE);
    } else if (wallpaperPlace == 1) {
      lockRadio.setChecked(true);
        chooseButton.setVisibility(View.VISIBLE);
    } else if (wallpaperPlace == 2) {
      homeRadio.setChecked(true);
        chooseButton.setVisibility(View.VISIBLE);
    }
    handleChanges = true;
    // The tab filter is reapplied and the saved grid position restored before items may be
    // refilled and the adapter redrawn.
    wallpaperAdapter.getFilter().filter(filterText);
      layoutManager.onRestoreInstanceState(listState);
      // If no delivery has filled items since onPause emptied them, the last loaded list is copied
      // back so the grid is not left blank.
      if (items.isEmpty()) items.addAll(backupItems);
      wallpaperAdapter.notifyDataSetChanged();
      settingsLayout.setVisibility(View.VISIBLE);
  }

    @Override
    public void onPause() {
        recyclerView.stopScroll();
      // The position is captured before items are cleared, while the grid still holds its rows.
      listState = layoutManager.onSaveInstanceState();
      // Items stay empty while the screen is paused, and onResume fills them again.
      items.clear();
      wallpaperAdapter.notifyDataSetChanged();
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

    public final void finishSetup() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
    if (!handleChanges)
      return;

    // The preference key comes from the radio's tag, so the layout decides which key is written.
    // place starts at 0 and is replaced according to which radio was checked.
    String key = compoundButton.getTag().toString();
      int place = 0;
      // Only the newly checked radio writes; the one being unchecked arrives with isChecked false
      // and is ignored.
      if (isChecked) {
          if (compoundButton == lockRadio) {
              place = 1;
              chooseButton.setVisibility(View.VISIBLE);
          }
          else if (compoundButton == homeRadio) {
              place = 2;
              chooseButton.setVisibility(View.VISIBLE);
          } else if (compoundButton == bothRadio) {
        place = 0;
              chooseButton.setVisibility(View.GONE);
      }

      // Only the checked radio gets here. It writes its place, then the app is notified with code
      // 4.
      if (prefs == null)
        prefs = Prefs.getReader(getApplicationContext());
        prefs.edit().putInt(key, place).apply();
        App.getInstance().notifySettingsChanged(4);
    }
  }

  private void loadWallpapers() {
      // With loader id 0, the first call creates a LottieWallpaperLoader, and later calls from
      // onResume reuse the existing loader rather than creating a new one.
      getLoaderManager().initLoader(0, new Bundle(), new LoaderManager.LoaderCallbacks<List>() {

          @Override
          public Loader onCreateLoader(int id, Bundle args) {
              // The list is emptied before a new loader is created, so stale items are not shown
              // while loading.
              items.clear();
              wallpaperAdapter.notifyDataSetChanged();
              return new LottieWallpaperLoader(SaWp.this, false);
          }

          @Override
          public void onLoadFinished(Loader loader, List data) {
              deliverItems(loader, data);
          }

          @Override
          public void onLoaderReset(Loader loader) {
          }

          private void deliverItems(Loader loader, List data) {
              // A null delivery is ignored, leaving items and backupItems as they were.
              if (data == null)
                  return;

              // Scrolling stops before the swap. Then the whole list is replaced and the tab
              // filter reapplied, so the grid shows only the current tab's matches.
              recyclerView.stopScroll();
              items.clear();
              items.addAll(data);
              wallpaperAdapter.notifyDataSetChanged();
              wallpaperAdapter.getFilter().filter(filterText);
              // backupItems keeps only the last delivery; onResume copies it back when no delivery
              // (initLoader hands the loaded data again on each resume) has filled the list.
              backupItems.clear();
              backupItems.addAll(data);
          }
      });
  }

  @Override
  public void onClick(View v) {
    // Only the choose_image button routes here, and it is visible only while the lock or home
    // placement is selected.
    if (v.getId() == R.id.choose_image) {
      Intent intent = new Intent(this, Ev.class);
      intent.putExtra("picker", "1");
      intent.putExtra("awl", "1");
      startActivity(intent);
    }
  }

    /**
     * Converts using the display density and truncates the result; at density 3, 130dp gives
     * 390px.
     */
    private int dpToPx(int dp) {
        Resources resources = getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

  // Pads the view by the window insets and consumes them
  private static WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat insets) {
    // Each side of the container is padded by the larger of the system bar and cutout insets.
    // Returning CONSUMED stops the insets from reaching children again.
    androidx.core.graphics.Insets padding = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
    view.setPadding(padding.left, padding.top, padding.right, padding.bottom);
    return WindowInsetsCompat.CONSUMED;
  }
}
