/*
 * Runs a screen that lists apps in a RecyclerView and lets the user set a default lighting time,
 * per-app colors, a search filter and a disable-all action. onResume reloads the premium flag from
 * Prefs, preloads a rewarded ad for non-premium users and restarts the app loader, which clears
 * the shared apps list and refills it; onPause empties the list again. Premium users have time and
 * color choices written straight to Prefs. Other users are sent to an upgrade dialog whose free
 * option plays a rewarded ad, and a held color choice is written only once the reward arrives.
 * prefSuffix decides whether time keys carry the "_on" ending.
 */
package com.zenravia.aoe.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.LoaderManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.github.danielnilsson9.colorpickerview.dialog.ColorPickerDialogFragment;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zenravia.aoe.R;
import com.zenravia.aoe.app.App;

import app.adapter.AppListAdapter;
import app.lottie.wallpaper.AppListLoader;
import app.lottie.wallpaper.Prefs;
import helper.TouchCallback;
import app.lottie.wallpaper.ViewHolderCallback;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is itself the seek bar listener, the drag callback handed to the adapter and the
 * color picker listener, so those widgets call straight back into its methods and fields.
 */
public class Ac extends androidx.appcompat.app.AppCompatActivity implements SeekBar.OnSeekBarChangeListener, ViewHolderCallback, ColorPickerDialogFragment.ColorPickerDialogListener {


    public RecyclerView recyclerView;
    /**
     * The same list instance is passed to AppListAdapter in onCreate, so clearing or filling it
     * here and then calling notifyDataSetChanged is how the visible rows change.
     */
    public List apps = new ArrayList<>();
    public AppListAdapter adapter;
    /**
     * Replaced on each resume by loadPrefs; every write in this class goes through prefs.edit().
     */
    public Prefs.PrefsReader prefs;
    /**
     * Progress overlay shown while the loader runs or an ad is requested; onLoadResult is the step
     * that hides it.
     */
    public LinearLayout savingProgress;
    public boolean initialSetup;
    public String title;
    public ItemTouchHelper itemTouchHelper;
    public CharSequence query;
    /**
     * pendingColor holds a color chosen by a non-premium user until a reward is earned, with 0
     * meaning nothing is pending; colorPosition is the adapter row to refresh afterwards.
     */
    public int pendingColor, colorPosition;
    /**
     * Prefix of the two color keys written once the reward arrives, for example "x" gives
     * "x_colornum" and "x1".
     */
    public String pendingColorKey;
    public SeekBar timeSeekBar;
    public RewardedAd rewardedAd;
    /**
     * Last time in seconds read from or written to Prefs; 600 is shown as the "always" label.
     */
    public int defaultTime;
    /**
     * Either "" or "_on", chosen by the "on" radio button, so time keys become "default_time" or
     * "default_time_on".
     */
    public String prefSuffix;
    public TextView defaultLightingTimeText;
    /**
     * Mirrors the "p_new" preference and gates every write of times and colors.
     */
    public boolean premium;

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Shows the loaded ad if one is held; otherwise it starts a load so a later tap can succeed
     * and tells the user no ad is ready.
     */
    public void showRewardedAd() {
        if (rewardedAd != null) {
            rewardedAd.show(this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    rewardItem.getAmount();
                    // Read by the dismiss callback in loadRewardedAd, which sets it back to false.
                    rewardEarned = true;
                    // A held color of 0 cannot be told apart from "nothing pending", so in that
                    // case nothing is written.
                    if (pendingColor != 0) {
                        // This writes the same two keys as the premium path in onColorSelected, so
                        // colors are stored the same way whichever path is taken.
                        prefs.edit().putInt(pendingColorKey + "_colornum", 1).apply();
                        prefs.edit().putInt(pendingColorKey + "1", pendingColor).apply();
                        // Refreshes only the row whose color changed, then clears the pending
                        // color so a later reward does not write it again.
                        adapter.notifyItemChanged(colorPosition);
                        pendingColor = 0;
                    }
                }
            });
        } else {
            loadRewardedAd();
            Toast.makeText(this, "No Ads available now", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Allows one automatic reload after a failed load; nothing shown here sets it back to false,
     * so later failures in the same activity stop retrying.
     */
    public boolean adFailedOnce = false;
    public boolean rewardEarned;

    // Reads back a label made by formatSeconds as a number of seconds
    public final int parseSeconds(String label) {
        // Both parts start at "0" so a label without minutes still parses, e.g. "5 second" gives 0
        // * 60 + 5 = 5.
        String minutes = "0";
        String seconds = "0";
        label = label.replace("second", "");
        if (label.contains("minute")) {
            // Turns "1 minute and 5 second" into "1 : 5 " after the earlier removal of "second",
            // so splitting on ":" gives "1" and "5", and the result is 65.
            label = label.replace("minute and", ":");
            minutes = label.split(":")[0].trim();
            seconds = label.split(":")[1].trim();
        } else {
            seconds = label.trim();
        }
        return Integer.valueOf(minutes) * 60 + Integer.valueOf(seconds);
    }

    /**
     * Builds the labels that parseSeconds reads back, e.g. 125 gives minutes 125 / 60 = 2 and secs
     * 5, so "2 minute and 5 second"; below 60 the minute part is left out, as in "45 second".
     */
    public final String formatSeconds(int seconds) {
        // The % 3600 drops whole hours, so only values under 3600 round-trip through parseSeconds.
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        return (minutes > 0 ? minutes + " minute and " : "") + secs + " " + "second";


    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Called by adapter rows to begin a drag, which lets ItemTouchHelper and TouchCallback
        // reorder them.
        itemTouchHelper.startDrag(viewHolder);
    }

    public final int dpToPx(int dp) {
        // Converts using the current screen density, e.g. 75 dp at density 3 gives 225 px; the
        // cast truncates any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void loadRewardedAd() {
        // Loads only when no ad is held, so repeated calls from onResume or callbacks do not stack
        // requests.
        if (rewardedAd == null) {
            com.google.android.ump.ConsentInformation consentInfo = com.google.android.ump.UserMessagingPlatform.getConsentInformation(this);
            if (consentInfo == null) return;
            // Ads are requested only once the consent state from UserMessagingPlatform allows it;
            // otherwise the method does nothing.
            if (consentInfo.canRequestAds()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                RewardedAd.load(this, "ca-app-pub-0000000000000000/0000000000", adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {
                        rewardedAd = ad;
                        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // The ad object has been used up, so it is dropped and a fresh one
                                // is loaded for the next offer.
                                rewardedAd = null;
                                if (rewardEarned) {
                                    rewardEarned = false;

                                }
                                loadRewardedAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {

                                loadRewardedAd();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Cleared as soon as the ad is on screen, so showRewardedAd cannot
                                // show the same ad twice.
                                rewardedAd = null;
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                        // Dropping the reference lets the retry below pass the null check at the
                        // top of loadRewardedAd.
                        rewardedAd = null;
                        if (!adFailedOnce) {
                            adFailedOnce = true;

                            loadRewardedAd();
                        }
                    }
                });
            }
        }
    }

    /**
     * Asks for confirmation and, on yes, resets the enabled apps list and reloads the rows; no is
     * a no-op.
     */
    public final void showDisableAllDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new androidx.appcompat.view.ContextThemeWrapper(this, R.style.AlertDialogCustom));
        builder.setTitle(getString(R.string.disable_all));
        builder.setMessage(getString(R.string.areyousure));
        builder.setCancelable(true);

        builder.setPositiveButton(
                getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Leaves only this app's own package, followed by a comma, in the stored
                        // enabled list.
                        prefs.edit().putString("enabledApps_string", "com.zenravia.aoe,").apply();
                        App.getInstance().notifySubSettingsChanged(201);
                        // Restarts the loader, so the rows are rebuilt from the new preference.
                        loadApps();
                    }
                });

        builder.setNegativeButton(
                getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        AlertDialog alertDialog = builder.create();

        // Restyles the dialog when it appears: a full-width card pinned to the bottom with the
        // background dimmed; any failure is caught, so the dialog still shows unstyled.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                try {
                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                    int dialogWidth = displayMetrics.widthPixels;
                    Window window = ((AlertDialog) dialog).getWindow();
                    android.view.View decorView = window.getDecorView();
                    decorView.setBackground(androidx.core.content.ContextCompat.getDrawable(Ac.this, R.drawable.border_one_card));
                    decorView.setPadding(0, 0, 0, 0);
                    decorView.setMinimumWidth(dialogWidth);
                    WindowManager.LayoutParams windowParams = window.getAttributes();
                    windowParams.gravity = Gravity.BOTTOM;
                    window.setAttributes(windowParams);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                } catch (Exception e) {

                }
            }
        });

        // Skips showing while the activity is finishing, where showing a dialog can fail.
        if (!this.isFinishing()) alertDialog.show();
    }

    public void onDialogDismissed(int dialogId) {

    }

    /**
     * colorKey and position go into the fragment along with the starting color; the last flag is
     * true only for non-premium users.
     */
    public void showColorPicker(String colorKey, int initialColor, int position) {

        ColorPickerDialogFragment colorPicker =
                ColorPickerDialogFragment.newInstance(colorKey, position,
                        getString(R.string.choose_color),
                        getString(R.string.choose), getString(R.string.cancel),
                        initialColor, false, !premium);

        colorPicker.setStyle(DialogFragment.STYLE_NORMAL, R.style.AlertDialogCustom);
        // The picker uses the framework fragment manager, to match the android.app.DialogFragment
        // style call above.
        if (!this.isFinishing())
            colorPicker.show(getFragmentManager(), "0");

    }

    /**
     * Non-premium users get the premium thumb on the time seek bar and an ad preloaded for the
     * free unlock path; premium users see no change here.
     */
    public void updatePremiumUi() {
        if (!premium) {
            timeSeekBar.setThumb(getResources().getDrawable(R.drawable.premium));
        }
        if (!premium) loadRewardedAd();
    }

    public void loadPrefs() {
        prefs = Prefs.getReader(getApplicationContext());
        // Both flags fall back to their defaults when the keys have never been written.
        premium = prefs.getBoolean("p_new", false);
        canPee = prefs.getBoolean("userCanPee", true);
    }

    public final void loadApps() {
        // Each callback below works on the shared apps list and the adapter built in onCreate, so
        // those must exist before this runs.
        LoaderManager.LoaderCallbacks callbacks = new LoaderManager.LoaderCallbacks() {
            @Override
            public Loader onCreateLoader(int id, Bundle bundle) {
                // Shows progress and clears old rows before the load starts, so rows are not shown
                // twice once data arrives.
                savingProgress.setVisibility(View.VISIBLE);
                apps.clear();
                adapter.notifyDataSetChanged();
                return new AppListLoader(Ac.this);
            }

            @Override
            public void onLoadFinished(Loader loader, Object data) {
                onLoadResult(loader, (List) data);
            }

            public void onLoadResult(Loader loader, List data) {
                // Null data leaves the list empty and the progress overlay visible.
                if (data == null) {
                    return;
                }
                apps.addAll(data);
                adapter.notifyDataSetChanged();
                savingProgress.setVisibility(View.GONE);
            }

            @Override
            public void onLoaderReset(Loader loader) {
            }
        };
        // Loader id 0 is restarted, so onCreateLoader empties the list before a fresh load.
        getLoaderManager().restartLoader(0, new Bundle(), callbacks);
    }

    /**
     * Offers every seek bar value from 2 up to the maximum as a list, with the maximum shown as
     * "always".
     */
    public void showTimePicker(SeekBar seekBar) {

        List<String> labels = new ArrayList<>();
        // Index i of labels holds the value i + 2, e.g. with a maximum of 600 the first item is "2
        // second" and the 598th is "9 minute and 59 second".
        for (int i = 2; i <= seekBar.getMax(); i++) {
            String label;
            if (i == seekBar.getMax()) {
                label = getString(R.string.emoji_always);
            } else {
                label = formatSeconds(i);
            }
            labels.add(label);
        }
        final CharSequence[] items = labels.toArray(new String[labels.size()]);
        androidx.appcompat.view.ContextThemeWrapper themedContext = new androidx.appcompat.view.ContextThemeWrapper(this, R.style.AlertDialogCustom);
        AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
        builder.setTitle("Select value manually");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                int time;
                // 600 seconds stands for "always"
                if (labels.get(which).equals(getString(R.string.emoji_always))) {
                    time = 600;
                } else {
                    // The value comes from parsing the label text, not from the index, so it
                    // matches formatSeconds output.
                    time = parseSeconds(labels.get(which));
                }

                // setProgress reaches onProgressChanged, which saves the value for premium users;
                // for others it is only a visual change.
                seekBar.setProgress(time);
            }
        });
        AlertDialog alert = builder.create();

        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                try {
                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                    int dialogWidth = displayMetrics.widthPixels;
                    Window window = ((AlertDialog) dialog).getWindow();
                    android.view.View decorView = window.getDecorView();
                    decorView.setBackground(androidx.core.content.ContextCompat.getDrawable(Ac.this, R.drawable.border_one_card));
                    decorView.setPadding(0, 0, 0, 0);
                    decorView.setMinimumWidth(dialogWidth);
                    WindowManager.LayoutParams windowParams = window.getAttributes();
                    windowParams.gravity = Gravity.BOTTOM;
                    window.setAttributes(windowParams);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                } catch (Exception e) {

                }
            }
        });
        alert.show();
    }

    /**
     * Reads the saved time for the current suffix and shows it in the label and on the seek bar.
     */
    public final void updateTimeLabel(boolean fromSelection) {
        if (!prefSuffix.equals("")) {
            int alwaysTimeDefault = prefs.getInt("default_time", 8);
            // The "_on" time falls back to the plain "default_time" value, which itself falls back
            // to 8 seconds.
            defaultTime = prefs.getInt("default_time_on", alwaysTimeDefault);
        } else {
            defaultTime = prefs.getInt("default_time", 8);
        }

        String text;
        if (defaultTime == 600) {
            text = getString(R.string.default_lighting_time) + " " + getString(R.string.emoji_always);
        } else {
            text = getString(R.string.default_lighting_time) + " " + defaultTime + " " + getString(R.string.sec);
        }
        defaultLightingTimeText.setText(text);
        // Once the listener from onCreate is attached, a changed progress here calls
        // onProgressChanged, which for premium users writes this value under the current suffix
        // key.
        timeSeekBar.setProgress(defaultTime);
    }

    /**
     * showFree false is used when the seek bar is touched and keeps only the buy option; true is
     * used for colors and also offers the rewarded ad.
     */
    public final void showPremiumDialog(boolean showFree) {
        View dialogView = getLayoutInflater().inflate(R.layout.premium_dialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(new androidx.appcompat.view.ContextThemeWrapper(this, R.style.CustomBottomSheetStyle));
        builder.setCancelable(true);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();

        Button buyPremium = dialogView.findViewById(R.id.buy_premium);
        Button buyFree = dialogView.findViewById(R.id.buy_free);
        ProgressBar loader = dialogView.findViewById(R.id.progressBar);
        TextView dialogFreeWarning = dialogView.findViewById(R.id.buy_free_warning);
        TextView dialogPremiumContent = dialogView.findViewById(R.id.flatDialogContent);
        if (!showFree) {
            buyFree.setVisibility(View.GONE);
            dialogFreeWarning.setVisibility(View.GONE);
            dialogPremiumContent.setVisibility(View.GONE);
        }
        buyFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loader.setVisibility(View.VISIBLE);
                // The overlay is brought in front of the list while the ad is requested; a later
                // onLoadResult hides it.
                savingProgress.setVisibility(View.VISIBLE);
                savingProgress.bringToFront();
                showRewardedAd();
                // Dismissed after the ad is asked for, so the dialog is not left behind the ad.
                dialog.dismiss();
            }
        });

        buyPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Ac.this, SaPur.class);
                Ac.this.startActivity(intent);
            }
        });
        // Shown only if the activity is still running and this dialog is not already visible.
        if (!this.isFinishing() && !(dialog.isShowing()))
            dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 11 with RESULT_OK changes state; the flag is saved to "p_new" so
        // loadPrefs keeps it on the next resume.
        if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                premium = true;
                prefs.edit().putBoolean("p_new", true).apply();
            }
        }
    }

    public boolean canPee;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.ac);
        CoordinatorLayout container = findViewById(R.id.container);


        // The inset handler pads the container so content stays clear of system bars and cutouts.
        ViewCompat.setOnApplyWindowInsetsListener(container, Ac::applyWindowInsets);
        recyclerView = findViewById(R.id.rv);
        prefs = Prefs.getReader(getApplicationContext());
        // Only the presence of the extra is checked; its value is ignored.
        initialSetup = getIntent().hasExtra("initialSetup");
        title = getString(R.string.cat_appslist);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        }
        LinearLayout expandedLayout = findViewById(R.id.expanded_layout);
        AppBarLayout appBar = findViewById(R.id.appBarlayout);
        // App bar height is 75 dp plus 29% of the screen height, computed with integer steps, e.g.
        // 2400 px at density 3 gives 225 + 24 * 29 = 921 px.
        int appBarHeight = dpToPx(75) + getResources().getDisplayMetrics().heightPixels / 100 * 29;
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
        layoutParams.height = appBarHeight;
        appBar.setLayoutParams(layoutParams);

        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsingToolbarLayout);
        collapsingToolbar.setTitle(title);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = true;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Fades the expanded header: offset 0 gives alpha 1 and a fully collapsed bar,
                // where offset equals minus the range, gives 0.
                expandedLayout.setAlpha(1f - (Math.abs((float) (verticalOffset) / (float) appBarLayout.getTotalScrollRange())));
                if (scrollRange == -1) {
                    // The scroll range is cached on the first call and used for the collapse test
                    // below.
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // The title is set only when the bar is fully collapsed and cleared to a space
                // otherwise; isShow stops it being set again on every scroll step.
                if (scrollRange + verticalOffset == 0) {
                    if (!isShow) {
                        collapsingToolbar.setTitle(title);
                        if (getSupportActionBar() != null) {
                            getSupportActionBar().setTitle(title);
                        }
                        isShow = true;
                    }
                } else if (isShow) {
                    collapsingToolbar.setTitle(" ");
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setTitle(" ");
                    }
                    isShow = false;
                }
            }
        });
        savingProgress = findViewById(R.id.saving_progress);
        timeSeekBar = findViewById(R.id.defaultTimeSeekBar);
        defaultLightingTimeText = findViewById(R.id.default_lighting_time);
        ImageButton pickTimeButton = findViewById(R.id.defaultTimeSeekBarZoom);
        recyclerView.setHasFixedSize(true);
        // Turning off the item animator and predictive animations, and swallowing layout
        // exceptions and out-of-memory errors, keeps bulk clears and refills of the list from
        // crashing layout.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }

            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {

                } catch (OutOfMemoryError e) {

                }
            }
        });
        adapter = new AppListAdapter(this, apps, false, this);
        recyclerView.setAdapter(adapter);
        // TouchCallback gets the adapter, so drags and swipes reach the adapter's data.
        TouchCallback callback = new TouchCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // Must be set before updateTimeLabel, which calls prefSuffix.equals and would fail on
        // null.
        prefSuffix = "";
        // Runs before the seek bar listener is attached at the next steps, so this first
        // setProgress saves nothing.
        updateTimeLabel(false);
        pickTimeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showTimePicker(timeSeekBar);
            }
        });
        timeSeekBar.setOnSeekBarChangeListener(this);
        RadioButton timeOnRadio = findViewById(R.id.default_lighting_time_on);
        RadioButton timeOffRadio = findViewById(R.id.default_lighting_time_off);
        // Only the "on" button has a listener; checking the other button unchecks this one, which
        // sets the suffix back to "".
        timeOnRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    prefSuffix = "_on";
                } else {
                    prefSuffix = "";
                }
                updateTimeLabel(true);
            }
        });
    }

    /**
     * Pads the view by the combined system bar and cutout insets and returns CONSUMED, so child
     * views get no further insets.
     */
    public static WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        androidx.core.graphics.Insets inset = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        view.setPadding(inset.left, inset.top, inset.right, inset.bottom);
        return WindowInsetsCompat.CONSUMED;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.apps_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem == null) {
            return super.onCreateOptionsMenu(menu);
        }
        SearchView searchView = (SearchView) searchItem.getActionView();
        if (searchView == null) {
            return super.onCreateOptionsMenu(menu);
        }
        searchView.setQueryHint(getString(R.string.search));
        searchView.setMaxWidth(android.R.attr.width);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {

                // Clearing the text resets the filter at once; other typing has no effect until
                // the query is submitted.
                if (s.equals("")) {
                    if (recyclerView != null) {
                        recyclerView.stopScroll();
                    }
                    query = "";
                    if (adapter != null) {
                        // The adapter's filter works on its own data; query keeps the last text
                        // applied.
                        adapter.getFilter().filter(query);
                    }
                }
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {

                if (recyclerView != null) {
                    recyclerView.stopScroll();
                }

                query = s;
                if (adapter != null) {
                    adapter.getFilter().filter(query);
                }
                return true;

            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.disable_all) {
            showDisableAllDialog();
            return true;
        }
        // The up button is handled by onSupportNavigateUp, so other items return false here.
        return false;
    }

    @Override
    public void onPause() {
        // Scrolling stops before the rows are removed, so the RecyclerView is not mid-fling over
        // an empty list; onResume reloads them.
        recyclerView.stopScroll();
        apps.clear();
        adapter.notifyDataSetChanged();
        super.onPause();
    }

    @Override
    public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
        int newProgress = progress;
        // Values below 2 are raised to 2, the smallest time the picker offers.
        if (newProgress < 2) {
            newProgress = 2;
        }
        // Non-premium moves are not saved; onStopTrackingTouch resets the bar when the touch ends.
        if (premium) {
            defaultTime = newProgress;

            // The key follows the radio choice, e.g. "default_time_on" while "on" is checked.
            prefs.edit().putInt("default_time" + prefSuffix, newProgress).apply();


            String text;
            if (newProgress == 600) {
                text = getString(R.string.default_lighting_time) + " " + getString(R.string.emoji_always);
            } else {
                text = getString(R.string.default_lighting_time) + " " + newProgress + " " + getString(R.string.sec);
            }

            defaultLightingTimeText.setText(text);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Order matters: prefs and premium must be fresh before updatePremiumUi checks the flag
        // and before loadApps fills the rows.
        loadPrefs();
        updatePremiumUi();
        adapter.notifyDataSetChanged();
        loadApps();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
        // For non-premium users the bar snaps back to the saved time with its label, and the
        // buy-only upgrade dialog opens.
        if (!premium) {

            String text;
            if (defaultTime == 600) {
                text = getString(R.string.default_lighting_time) + " " + getString(R.string.emoji_always);
            } else {
                text = getString(R.string.default_lighting_time) + " " + defaultTime + " " + getString(R.string.sec);
            }

            defaultLightingTimeText.setText(text);
            seekBar.setProgress(defaultTime);
            showPremiumDialog(false);
        }
    }

    @Override
    public void onColorSelected(String key, int id, int color) {
        // Non-premium users get their choice held in pendingColorKey, pendingColor and
        // colorPosition, and the upgrade dialog is shown with the rewarded-ad option. The choice is
        // only written once a reward is earned.
        if (!premium) {
            pendingColorKey = key;
            this.pendingColor = color;
            colorPosition = id;
            showPremiumDialog(true);
        } else {
            // Stores a count of 1 and the color in slot "1", e.g. key "x" writes "x_colornum" = 1
            // and "x1" = color; id is the adapter row to redraw.
            prefs.edit().putInt(key + "_colornum", 1).apply();
            prefs.edit().putInt(key + "1", color).apply();
            adapter.notifyItemChanged(id);
        }

    }
}
